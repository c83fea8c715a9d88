package com.umeng.socialize.bean;

import com.umeng.socialize.shareboard.SnsPlatform;

/**
 * Stands in for the Umeng social SDK's platform list (only the platforms the app names). Each
 * platform knows the key of its display name, looked up through ResContainer.
 */
public enum SHARE_MEDIA {
    WEIXIN("umeng_socialize_text_weixin_key"),
    WEIXIN_CIRCLE("umeng_socialize_text_weixin_circle_key"),
    QQ("umeng_socialize_text_qq_key"),
    QZONE("umeng_socialize_text_qq_zone_key"),
    SINA("umeng_socialize_text_sina_key"),
    SMS("umeng_socialize_sms");

    private final String showWordKey;

    SHARE_MEDIA(String showWordKey) {
        this.showWordKey = showWordKey;
    }

    public SnsPlatform toSnsPlatform() {
        SnsPlatform platform = new SnsPlatform();
        // Only mShowWord is filled in. The SDK's SnsPlatform also carries the platform's keyword
        // and icons.
        platform.mShowWord = showWordKey;
        return platform;
    }
}
