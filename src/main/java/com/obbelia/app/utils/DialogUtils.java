/*
 * Creates dialogs around a given content view with the core_dialog style and sizes a view as a
 * fraction of the screen using ScreenUtils. createDialog does not show the dialog, so
 * setDialogSize can be applied to the content view before the caller calls show.
 */
package com.obbelia.app.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obbelia.app.R;

/**
 * 对话框工具类
 *
 */
public class DialogUtils {

    /**
     * 以 view 为内容创建一个无标题、透明背景的对话框（未显示，由调用方 show）
     */
    public static Dialog createDialog(Context context, View view) {
        Dialog dialog = new Dialog(context, R.style.core_dialog);
        dialog.setContentView(view);
        return dialog;
    }

    /**
     * 按屏幕比例设置对话框内容的大小
     * @param widthRatio 宽度占屏幕宽度的比例，不大于 0 时自适应内容
     * @param heightRatio 高度占屏幕高度的比例，不大于 0 时自适应内容
     * @param view 要设定大小的控件
     */
    public static void setDialogSize(Context context, float widthRatio, float heightRatio, View view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // A view not yet attached to a parent has no layout params, so a WRAP_CONTENT pair is
        // created to carry the new size.
        if (params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // The product is truncated toward zero, e.g. a ratio of 0.8 on a 1080 px wide screen gives
        // 864 px.
        params.width = widthRatio > 0
                ? (int) (ScreenUtils.getScreenWidth(context) * widthRatio)
                : ViewGroup.LayoutParams.WRAP_CONTENT;
        params.height = heightRatio > 0
                ? (int) (ScreenUtils.getScreenHeight(context) * heightRatio)
                : ViewGroup.LayoutParams.WRAP_CONTENT;
        view.setLayoutParams(params);
    }
}
