/*
 * Carries a named UI event with an optional message, set by chaining setMessage, and posts itself
 * on the default EventBus; the message stays null when never set.
 */
package com.obbelia.app.event;

import org.greenrobot.eventbus.EventBus;

/**
 * 界面通知事件：event 为事件名，message 为附带的文字
 *
 */
public class UINotifyEvent {

    private final String event;
    private String message;

    public UINotifyEvent(String event) {
        this.event = event;
    }

    public String getEvent() {
        return event;
    }

    public String getMessage() {
        return message;
    }

    public UINotifyEvent setMessage(String message) {
        this.message = message;
        return this;
    }

    public void postEvent() {
        EventBus.getDefault().post(this);
    }
}
