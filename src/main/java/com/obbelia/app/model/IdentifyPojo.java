/*
 * Holds a photographer's verification record as read-only data: each field name is the JSON key it
 * maps to, and there are no setters or constructor arguments, so an instance carries only what a
 * field-by-name deserializer put into it.
 */
package com.obbelia.app.model;

import java.io.Serializable;

/**
 * 摄影师认证资料（/pho/verPhoDetail、/pho/verPhoOrgDetail），status：0 审核中 1 通过 2 失败 3 未认证。
 */
public class IdentifyPojo implements Serializable {
    /**
     * Kept as a String, so callers compare it with "1" rather than the integer 1. A missing key
     * leaves it null, which matches none of the listed codes.
     */
    private String status;
    private String realname;
    private String idno;
    private String alipay;
    private String worklink;
    private String city;
    private String image1;
    private String image2;
    private String image3;
    private String orgname;
    private String org_address;

    public String getStatus() {
        return status;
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

    public String getOrgname() {
        return orgname;
    }

    public String getOrg_address() {
        return org_address;
    }
}
