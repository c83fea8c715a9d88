/*
 * Collects the fields of a join request through setters, every one a String stored as given.
 * Nothing is validated here, and unset fields stay null.
 */
package com.obbelia.app.model;

import java.io.Serializable;

/**
 * 参拍（投标）的请求实体，由 ServerApis.joinAddTask 发送到 /pho/taskJoinAdd。
 */
public class TenderJoinAddPojo implements Serializable {
    /**
     * Identifies the task being joined; nothing here checks that it was set before the object is
     * used.
     */
    private String task_id;
    /**
     * Kept as text, so any numeric format check belongs to the caller.
     */
    private String price;
    private String address;
    private String note;
    private String phone;
    private String contacts;

    public String getTask_id() {
        return task_id;
    }

    public void setTask_id(String task_id) {
        this.task_id = task_id;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getContacts() {
        return contacts;
    }

    public void setContacts(String contacts) {
        this.contacts = contacts;
    }
}
