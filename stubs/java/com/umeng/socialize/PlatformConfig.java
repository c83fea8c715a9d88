package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.EnumMap;
import java.util.Map;

/**
 * Stands in for the Umeng social SDK's PlatformConfig: keeps the app id/key and secret given for
 * each platform (QQ zone keys serve QQ and QZONE; WeChat keys serve WEIXIN and WEIXIN_CIRCLE).
 */
public class PlatformConfig {

    private static final Map<SHARE_MEDIA, String[]> configs = new EnumMap<>(SHARE_MEDIA.class);

    public static void setWeixin(String appId, String appSecret) {
        configs.put(SHARE_MEDIA.WEIXIN, new String[] { appId, appSecret });
        configs.put(SHARE_MEDIA.WEIXIN_CIRCLE, new String[] { appId, appSecret });
    }

    public static void setQQZone(String appId, String appKey) {
        configs.put(SHARE_MEDIA.QQ, new String[] { appId, appKey });
        configs.put(SHARE_MEDIA.QZONE, new String[] { appId, appKey });
    }

    public static void setSinaWeibo(String appKey, String appSecret) {
        configs.put(SHARE_MEDIA.SINA, new String[] { appKey, appSecret });
    }

    /** Whether keys were configured for the platform (SMS needs none). */
    static boolean isConfigured(SHARE_MEDIA platform) {
        return platform == SHARE_MEDIA.SMS || configs.containsKey(platform);
    }
}
