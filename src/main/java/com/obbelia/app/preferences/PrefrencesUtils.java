/*
 * Stores the current user profile as JSON text, and three cached text blobs, under fixed keys
 * spread over two SharedPreferences handles. Writes use apply, so a new value is visible to later
 * reads at once while the disk write finishes in the background. The profile getter turns missing,
 * empty or unparsable text into null.
 */
package com.obbelia.app.preferences;

import android.content.SharedPreferences;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 本地存储工具类
 * SHARED_PREFERENCES（pShare@212）存放账号与缓存的分类、城市数据；
 * LOGIN_PREFERENCES（pShare@sheying）存放登录状态与当前用户资料，登出时整体清空。
 * 两者都由 AppUtil.onCreate 在使用前赋值。
 */
public class PrefrencesUtils {

    /**
     * Both stay null until assigned, and every method dereferences one of them, so any call made
     * before that throws NullPointerException.
     */
    public static SharedPreferences SHARED_PREFERENCES;
    public static SharedPreferences LOGIN_PREFERENCES;

    /**
     * Stored data is found only under these exact names; renaming a key leaves earlier values
     * unread.
     */
    private static final String KEY_USER_PROFILE = "user_profile";
    private static final String KEY_CATEGORY = "category_profile";
    private static final String KEY_CITYS = "citys_profile";
    private static final String KEY_ALL_CITYS = "all_citys_profile";

    /**
     * A null profile removes the stored one.
     */
    public static void saveUserProfile(JSONObject profile) {
        if (profile == null) {
            LOGIN_PREFERENCES.edit().remove(KEY_USER_PROFILE).apply();
        } else {
            LOGIN_PREFERENCES.edit().putString(KEY_USER_PROFILE, profile.toString()).apply();
        }
    }

    /**
     * Null when nothing is stored or the stored text is not JSON.
     */
    public static JSONObject getUserProfile() {
        // The empty-string default lets one isEmpty check cover both a missing key and a stored
        // empty string.
        String profile = LOGIN_PREFERENCES.getString(KEY_USER_PROFILE, "");
        if (TextUtils.isEmpty(profile)) {
            return null;
        }
        try {
            // Stored text "{}" yields an empty JSONObject here, not null.
            return new JSONObject(profile);
        } catch (JSONException e) {
            return null;
        }
    }

    public static void saveCategoryProfile(String data) {
        // Passing null as data removes the key, because SharedPreferences treats a null string
        // value as removal, so the matching getter then returns null; the same holds for the two
        // city setters below.
        SHARED_PREFERENCES.edit().putString(KEY_CATEGORY, data).apply();
    }

    /**
     * Null when nothing is stored.
     */
    public static String getCategoryProfile() {
        return SHARED_PREFERENCES.getString(KEY_CATEGORY, null);
    }

    public static void saveCitysProfile(String data) {
        SHARED_PREFERENCES.edit().putString(KEY_CITYS, data).apply();
    }

    /**
     * Null when nothing is stored.
     */
    public static String getCitysProfile() {
        return SHARED_PREFERENCES.getString(KEY_CITYS, null);
    }

    public static void saveAllCitysProfile(String data) {
        SHARED_PREFERENCES.edit().putString(KEY_ALL_CITYS, data).apply();
    }

    /**
     * Null when nothing is stored.
     */
    public static String getAllCitysProfile() {
        return SHARED_PREFERENCES.getString(KEY_ALL_CITYS, null);
    }
}
