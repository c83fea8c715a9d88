/*
 * Gathers a new task's fields on the client through plain setters so the object can be turned into
 * a request. Nothing is validated or defaulted here: unset strings stay null, begin_time stays 0
 * and images stays null until set.
 */
package com.obbelia.app.model;

import java.io.Serializable;
import java.util.List;

/**
 * 发布任务的请求实体，由 ServerApis.postTaskAdd 发送到 /user/taskAdd。
 * begin_time 是毫秒时间戳，发送时取前 10 位（秒）。
 */
public class TaskAddPojo implements Serializable {
    private String title;
    private String type;
    private String city;
    /**
     * For a 13-digit millisecond value, keeping the first ten digits equals integer division by
     * 1000, so 1234567890123 becomes 1234567890. Values with any other digit count break that
     * equivalence.
     */
    private long begin_time;
    private String contacts;
    private String phone;
    private String price;
    private String note;
    /**
     * The caller's list is stored by reference, so later changes to that list show up here too.
     */
    private List<String> images;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public long getBegin_time() {
        return begin_time;
    }

    public void setBegin_time(long begin_time) {
        this.begin_time = begin_time;
    }

    public String getContacts() {
        return contacts;
    }

    public void setContacts(String contacts) {
        this.contacts = contacts;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public List<String> getImages() {
        return images;
    }

    public void setImages(List<String> images) {
        this.images = images;
    }
}
