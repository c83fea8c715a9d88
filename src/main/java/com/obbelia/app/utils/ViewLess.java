/*
 * Generic findViewById helpers for an Activity, a View or a Dialog, each casting the result
 * unchecked to the caller's expected View type, so a mismatched type fails with ClassCastException
 * at the assignment.
 */
package com.obbelia.app.utils;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

/**
 * 查找控件工具类
 */
public class ViewLess {

    public static <T extends View> T $(Activity activity, int id) {
        return (T) activity.findViewById(id);
    }

    public static <T extends View> T $(View view, int id) {
        return (T) view.findViewById(id);
    }

    public static <T extends View> T $(Dialog dialog, int id) {
        return (T) dialog.findViewById(id);
    }

}
