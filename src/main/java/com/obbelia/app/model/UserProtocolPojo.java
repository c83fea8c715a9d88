/*
 * Wraps one text field that Gson reads from a JSON reply.
 */
package com.obbelia.app.model;

import com.google.gson.Gson;

import java.io.Serializable;

/**
 * 用户协议、交易保障等静态文本（/agreement、/index/tradeNote）。
 */
public class UserProtocolPojo implements Serializable {
    private String desc;

    /**
     * Returns null for null or empty input, and getDesc returns null when the reply lacks desc.
     */
    public static UserProtocolPojo parseResponseToPojo(String json) {
        return new Gson().fromJson(json, UserProtocolPojo.class);
    }

    public String getDesc() {
        return desc;
    }
}
