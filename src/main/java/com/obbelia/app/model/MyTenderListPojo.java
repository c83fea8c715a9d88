/*
 * Parses one page of the photographer's bids through Gson. The list field's name is the JSON key
 * Gson matches, so renaming it leaves the list null.
 */
package com.obbelia.app.model;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;

/**
 * 我的投标（/pho/myJoin）：列表键名为 myTenderPojo，总页数 page。
 */
public class MyTenderListPojo implements Serializable {
    private List<MyTenderPojo> myTenderPojo;
    private int page;

    public static MyTenderListPojo parseResponseToPojo(String json) {
        return new Gson().fromJson(json, MyTenderListPojo.class);
    }

    public List<MyTenderPojo> getMyTenderPojo() {
        return myTenderPojo;
    }

    public int getPage() {
        return page;
    }
}
