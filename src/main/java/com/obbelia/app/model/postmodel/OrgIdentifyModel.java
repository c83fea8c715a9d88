/*
 * Carries an organization verification submission as nine strings fixed at construction. There are
 * no setters, so changing a value means building a new object. image1 and image2 are stored as
 * plain strings like the rest.
 */
package com.obbelia.app.model.postmodel;

import java.io.Serializable;

/**
 * 机构认证提交的内容，由 ServerApis.pho_org_identify 发送到 /pho/verPhoOrg。
 */
public class OrgIdentifyModel implements Serializable {
    private String orgName;
    private String orgaddress;
    private String realname;
    private String idno;
    private String alipay;
    private String worklink;
    private String city;
    private String image1;
    private String image2;

    /**
     * Every parameter is a String, so swapping two arguments still compiles; match this exact
     * order at each call site. Nothing is validated or trimmed, and null values are kept as null.
     */
    public OrgIdentifyModel(String orgName, String orgaddress, String realname, String idno, String alipay,
            String worklink, String city, String image1, String image2) {
        this.orgName = orgName;
        this.orgaddress = orgaddress;
        this.realname = realname;
        this.idno = idno;
        this.alipay = alipay;
        this.worklink = worklink;
        this.city = city;
        this.image1 = image1;
        this.image2 = image2;
    }

    public String getOrgName() {
        return orgName;
    }

    public String getOrgaddress() {
        return orgaddress;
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
}
