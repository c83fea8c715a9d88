package com.umeng.message.entity;

import java.util.HashMap;
import java.util.Map;

/**
 * Stands in for the Umeng push SDK's message: the fields a notification click is handled by.
 * after_open says what a click does (NOTIFICATION_GO_ACTIVITY opens `activity`, anything else
 * launches the app); extra holds the custom key/value pairs of the push.
 */
public class UMessage {

    /**
     * Only the app and activity targets exist; the real class also defines URL and custom ones.
     */
    public static final String NOTIFICATION_GO_APP = "go_app";
    public static final String NOTIFICATION_GO_ACTIVITY = "go_activity";

    public String title;
    public String text;
    public String after_open = NOTIFICATION_GO_APP;
    public String activity;
    public Map<String, String> extra = new HashMap<>();
}
