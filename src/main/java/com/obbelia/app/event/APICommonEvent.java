/*
 * Carries the state of one server API call to subscribers on the default EventBus: its type, its
 * api path and a map of extra values. Callers chain putExtra calls and then call postEvent.
 * Receivers read extras through typed getters that fall back to a default when a key is missing or
 * holds another kind of value.
 */
package com.obbelia.app.event;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * 接口请求事件：type 为 startLoading / loadingComplete / loadingError，api 为接口路径
 *
 */
public class APICommonEvent {

    public final String type;
    public final String api;

    /**
     * Holds only String, Boolean and Integer values; a second put with the same key replaces the
     * first.
     */
    private final Map<String, Object> extras = new HashMap<>();

    public APICommonEvent(String type, String api) {
        this.type = type;
        this.api = api;
    }

    public APICommonEvent putExtra(String key, String value) {
        extras.put(key, value);
        return this;
    }

    public APICommonEvent putExtra(String key, boolean value) {
        extras.put(key, value);
        return this;
    }

    public APICommonEvent putExtra(String key, int value) {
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

    /**
     * A Boolean is returned as is, and text is parsed ignoring case, so "TRUE" gives true and
     * "yes" gives false. An int or a missing key gives the default.
     */
    public boolean getBooleanExtra(String key, boolean defaultValue) {
        Object value = extras.get(key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof String) {
            return Boolean.parseBoolean((String) value);
        }
        return defaultValue;
    }

    /**
     * A text extra is read as a number; one that is not a number gives the default.
     */
    public int getIntExtra(String key, int defaultValue) {
        Object value = extras.get(key);
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        if (value instanceof String) {
            try {
                // Spaces are trimmed first, so " 12 " gives 12, while "12a" gives the default.
                return Integer.parseInt(((String) value).trim());
            } catch (NumberFormatException e) {
                return defaultValue;
            }
        }
        return defaultValue;
    }

    public void postEvent() {
        EventBus.getDefault().post(this);
    }

    @Override
    public String toString() {
        // Only the extra keys appear here, not their values.
        return "APICommonEvent{" + type + " " + api + " " + extras.keySet() + "}";
    }
}
