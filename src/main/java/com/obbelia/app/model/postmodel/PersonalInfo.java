/*
 * Carries profile edits as six strings fixed at construction, and exposes five of them through
 * getters.
 */
package com.obbelia.app.model.postmodel;

import java.io.Serializable;

/**
 * 修改个人资料提交的内容，由 ServerApis.updatePersonalInfo 发送到 /user/profile。
 * tel 只随对象保存，不发送（手机号不能在这里修改）。
 */
public class PersonalInfo implements Serializable {
    /**
     * Has no getter, so code outside this class can reach it only through reflection or Java
     * serialization.
     */
    private String tel;
    private String nickname;
    private String avatar;
    private String birthday;
    private String city;
    private String sex;

    /**
     * Every parameter is a String and tel comes first; swapping two arguments still compiles and
     * silently puts values into the wrong fields.
     */
    public PersonalInfo(String tel, String nickname, String avatar, String birthday, String city, String sex) {
        this.tel = tel;
        this.nickname = nickname;
        this.avatar = avatar;
        this.birthday = birthday;
        this.city = city;
        this.sex = sex;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getCity() {
        return city;
    }

    public String getSex() {
        return sex;
    }
}
