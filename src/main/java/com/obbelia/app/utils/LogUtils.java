/*
 * Thin wrappers over the Android Log class that print a null message as the text "null"; logL
 * splits long messages so each piece fits in one logcat line.
 */
package com.obbelia.app.utils;

import android.util.Log;

/**
 * 日志工具类
 *
 */
public class LogUtils {

    private static final String TAG = "obbelia";
    /** logcat cuts a line near 4 KB, so long texts are written in pieces of this size. */
    private static final int CHUNK = 3000;

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    /**
     * 打印长日志（如接口返回的整段 JSON），分段输出
     */
    public static void logL(String msg) {
        String text = String.valueOf(msg);
        // Pieces are cut by character count, e.g. a 7000-character text prints as 3000, 3000 and
        // 1000; an empty text prints nothing.
        for (int start = 0; start < text.length(); start += CHUNK) {
            Log.i(TAG, text.substring(start, Math.min(text.length(), start + CHUNK)));
        }
    }
}
