package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;
import java.util.Set;

/**
 * Stands in for the Umeng social SDK's UMShareAPI (OAuth sign-in through WeChat/QQ). No platform
 * app is installed here: isInstall answers false and doOauthVerify only remembers the listener,
 * reporting nothing by itself.
 *
 * Test hooks (tests only; the app never calls them):
 *  - setInstalledForTest(platform, installed): makes isInstall (and ShareAction shares) see the
 *    platform as installed or not.
 *  - deliverOauthForTest(platform, data): hands an OAuth result to the listener of the last
 *    doOauthVerify for that platform (onComplete(platform, ACTION_AUTHORIZE, data)); returns false
 *    when no verify for it is pending.
 *  - resetForTest(): forgets installed marks and pending verifies.
 */
public class UMShareAPI {

    /** The action code passed to UMAuthListener for an OAuth verify. */
    public static final int ACTION_AUTHORIZE = 0;

    private static UMShareAPI instance;
    private static final Set<SHARE_MEDIA> installed = EnumSet.noneOf(SHARE_MEDIA.class);
    private static final Map<SHARE_MEDIA, UMAuthListener> pendingAuth = new EnumMap<>(SHARE_MEDIA.class);

    private UMShareAPI() {
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    /**
     * The activity is not used and the device is not checked for the platform's app, as the SDK
     * does. Only the marks made by setInstalledForTest count here.
     */
    public boolean isInstall(Activity activity, SHARE_MEDIA platform) {
        return isInstalled(platform);
    }

    /** Starts an OAuth verify: the platform's answer arrives later through the listener. */
    public void doOauthVerify(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        synchronized (UMShareAPI.class) {
            pendingAuth.put(platform, listener);
        }
    }

    /** The platform apps answer through activity results; none is installed, so none comes. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    static synchronized boolean isInstalled(SHARE_MEDIA platform) {
        return installed.contains(platform);
    }

    /** Test hook: marks the platform's app installed (or not). */
    public static synchronized void setInstalledForTest(SHARE_MEDIA platform, boolean isInstalled) {
        if (isInstalled) {
            installed.add(platform);
        } else {
            installed.remove(platform);
        }
    }

    /** Test hook: delivers an OAuth result to the pending verify of the platform (call on the main thread). */
    public static boolean deliverOauthForTest(SHARE_MEDIA platform, Map<String, String> data) {
        UMAuthListener listener;
        synchronized (UMShareAPI.class) {
            listener = pendingAuth.remove(platform);
        }
        if (listener == null) {
            return false;
        }
        listener.onComplete(platform, ACTION_AUTHORIZE, data);
        return true;
    }

    /** Test hook: back to the state of a fresh machine. */
    public static synchronized void resetForTest() {
        installed.clear();
        pendingAuth.clear();
    }
}
