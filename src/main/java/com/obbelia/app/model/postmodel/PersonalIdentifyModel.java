/*
 * Carries a personal verification submission as eight strings set once in the constructor and read
 * back through getters, with no setters.
 */
package com.obbelia.app.model.postmodel;

import java.io.Serializable;

/**
 * 个人认证提交的内容，由 ServerApis.pho_personal_identify 发送到 /pho/verPho。
 */
public class PersonalIdentifyModel implements Serializable {
    private String realname;
    private String idno;
    private String alipay;
    private String worklink;
    private String city;
    /**
     * Three image fields, where OrgIdentifyModel has two.
     */
    private String image1;
    private String image2;
    private String image3;

    /**
     * All eight parameters are Strings, so a misordered call still compiles; keep the order
     * realname, idno, alipay, worklink, city, image1, image2, image3. Values are stored unchecked
     * and may be null.
     */
    public PersonalIdentifyModel(String realname, String idno, String alipay, String worklink, String city,
            String image1, String image2, String image3) {
        this.realname = realname;
        this.idno = idno;
        this.alipay = alipay;
        this.worklink = worklink;
        this.city = city;
        this.image1 = image1;
        this.image2 = image2;
        this.image3 = image3;
    }

    public String getRealname() {
        return realname;
    }

    public String getIdno() {
        return idno;
    }

    public String getAlipay() {
        return alipay;
    }

    public String getWorklink() {
        return worklink;
    }

    public String getCity() {
        return city;
    }

    public String getImage1() {
        return image1;
    }

    public String getImage2() {
        return image2;
    }

    public String getImage3() {
        return image3;
    }
}
