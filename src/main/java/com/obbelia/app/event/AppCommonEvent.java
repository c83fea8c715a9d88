/*
 * Carries an in-app event named by type, with a map of String or Integer extras, to subscribers on
 * the default EventBus. Callers chain putExtra and then postEvent, and receivers read values as
 * text with a default.
 */
package com.obbelia.app.event;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * 应用内事件（第三方登录结果、未读消息刷新等），type 为事件名
 *
 */
public class AppCommonEvent {

    public final String type;

    private final Map<String, Object> extras = new HashMap<>();

    public AppCommonEvent(String type) {
        this.type = type;
    }

    public AppCommonEvent putExtra(String key, String value) {
        extras.put(key, value);
        return this;
    }

    public AppCommonEvent putExtra(String key, int value) {
        extras.put(key, value);
        return this;
    }

    /**
     * A missing or null extra gives the default; any other value is given as its text.
     */
    public String getStringExtra(String key, String defaultValue) {
        Object value = extras.get(key);
        return value == null ? defaultValue : String.valueOf(value);
    }

    public void postEvent() {
        EventBus.getDefault().post(this);
    }
}
