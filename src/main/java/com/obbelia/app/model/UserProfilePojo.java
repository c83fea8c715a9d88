/*
 * Turns a user JSONObject into typed fields by printing it to text and reparsing that text with
 * Gson. Keys without a matching field are dropped, and missing keys leave their fields null.
 */
package com.obbelia.app.model;

import com.google.gson.Gson;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.List;

/**
 * 登录用户的资料（登录/注册返回的 user 对象），由 AppUtil 保存为当前用户。
 */
public class UserProfilePojo implements Serializable {
    private String id;
    private String mobile;
    private String nickname;
    private String msgType;
    /**
     * Null when the key is missing, and empty when the JSON array is empty.
     */
    private List<String> msgTags;

    /**
     * json must not be null, because json.toString() would throw NullPointerException before Gson
     * runs.
     */
    public static UserProfilePojo parseResponseToPojo(JSONObject json) {
        return new Gson().fromJson(json.toString(), UserProfilePojo.class);
    }

    public String getId() {
        return id;
    }

    public String getMobile() {
        return mobile;
    }

    public String getNickname() {
        return nickname;
    }

    public String getMsgType() {
        return msgType;
    }

    public List<String> getMsgTags() {
        return msgTags;
    }
}
