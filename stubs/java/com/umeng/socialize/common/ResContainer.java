package com.umeng.socialize.common;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Stands in for the Umeng social SDK's resource lookup: a string resource by name from the app's
 * package; when the app ships none under that name, the SDK's own default Chinese text.
 */
public class ResContainer {

    private static final Map<String, String> DEFAULT_TEXTS = new HashMap<>();

    static {
        DEFAULT_TEXTS.put("umeng_socialize_text_weixin_key", "微信");
        DEFAULT_TEXTS.put("umeng_socialize_text_weixin_circle_key", "朋友圈");
        DEFAULT_TEXTS.put("umeng_socialize_text_qq_key", "QQ");
        DEFAULT_TEXTS.put("umeng_socialize_text_qq_zone_key", "QQ空间");
        DEFAULT_TEXTS.put("umeng_socialize_text_sina_key", "新浪微博");
        DEFAULT_TEXTS.put("umeng_socialize_sms", "短信");
    }

    public static String getString(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        if (id != 0) {
            return context.getString(id);
        }
        String text = DEFAULT_TEXTS.get(name);
        return text != null ? text : name;
    }
}
