package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

/**
 * Stands in for the Umeng push SDK's PushAgent. There is no push server here: the agent keeps
 * whether push is enabled, the notification click handler and the tags (getTagManager()) the app
 * sets, and a test delivers a push click itself.
 *
 * Test hooks (tests only):
 *  - PushAgent.clickNotificationForTest(UMessage msg): as if the user tapped the notification of
 *    that push: calls the click handler's handleMessage(appContext, msg) at once (call on the main
 *    thread). Returns false, doing nothing, while push is not enabled or no handler is set.
 *  - getInstance(ctx).getTagManager().getTagsForTest(): the tags the app set.
 *  - isEnabled(): whether the app called enable().
 */
public class PushAgent {

    private static PushAgent instance;

    private Context appContext;
    private final TagManager tagManager = new TagManager();
    private UmengNotificationClickHandler clickHandler;
    private boolean enabled;

    private PushAgent() {
    }

    /** One agent per process; it follows the application context it was last asked with. */
    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        instance.appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        return instance;
    }

    /**
     * Only sets a flag; the real agent registers the device with the push service here.
     */
    public void enable() {
        enabled = true;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
        clickHandler = handler;
    }

    public TagManager getTagManager() {
        return tagManager;
    }

    /** Test hook: delivers a tap on the notification of the given push. */
    public static boolean clickNotificationForTest(UMessage msg) {
        PushAgent agent;
        synchronized (PushAgent.class) {
            agent = instance;
        }
        if (agent == null || !agent.enabled || agent.clickHandler == null) {
            return false;
        }
        agent.clickHandler.handleMessage(agent.appContext, msg);
        return true;
    }
}
