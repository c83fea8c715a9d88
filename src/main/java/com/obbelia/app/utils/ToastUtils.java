/*
 * Shows short toasts in three ways. The first is a plain text toast. The second is a text toast
 * that cancels the previous one from the same method before showing. The third is an image-only
 * toast centred on screen.
 */
package com.obbelia.app.utils;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.Toast;

/**
 * Toast 工具类
 *
 */
public class ToastUtils {

    /**
     * Holds the last toast made by showToast so the next call can cancel it; it is built from the
     * application context, so holding it keeps no activity alive.
     */
    private static Toast sToast;

    public static void show(Context context, @StringRes int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    /**
     * 只保留一个 Toast：新的文字替换还在显示的那一个
     */
    public static void showToast(Context context, @StringRes int resId) {
        if (sToast != null) {
            sToast.cancel();
        }
        sToast = Toast.makeText(context.getApplicationContext(), resId, Toast.LENGTH_SHORT);
        sToast.show();
    }

    /**
     * 居中显示一张图片（如关注/取消关注的红心）
     */
    public static void showOnlyImage(Context context, @DrawableRes int drawableId) {
        ImageView imageView = new ImageView(context);
        imageView.setImageResource(drawableId);
        Toast toast = new Toast(context);
        toast.setView(imageView);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }
}
