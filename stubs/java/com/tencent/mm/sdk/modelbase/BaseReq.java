package com.tencent.mm.sdk.modelbase;

/**
 * Stands in for the WeChat SDK's request base.
 */
public abstract class BaseReq {
    public String transaction;
    public String openId;

    /**
     * Unlike the real request base, no toBundle or fromBundle is declared.
     */
    public abstract int getType();

    public abstract boolean checkArgs();
}
