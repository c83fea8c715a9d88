/*
 * Wraps one ProgressDialog per activity, created on first use and then reused. showProgress builds
 * and shows it, while hideProgress and dismiss both close it, so repeated show or hide calls do
 * nothing extra.
 */
package com.obbelia.app.ui;

import android.app.Activity;
import android.app.ProgressDialog;

import com.obbelia.app.R;

/**
 * 加载中提示框：请求开始时 showProgress，完成或出错时 hideProgress / dismiss
 *
 */
public class ProgressView {

    private final Activity activity;
    private ProgressDialog dialog;

    public ProgressView(Activity activity) {
        this.activity = activity;
    }

    /**
     * Shows the indeterminate dialog, unless it is already showing or the screen is closing.
     */
    public void showProgress() {
        // A finishing activity gets no dialog, so a request that starts while the screen is
        // closing shows nothing.
        if (activity.isFinishing()) {
            return;
        }
        if (dialog == null) {
            dialog = new ProgressDialog(activity);
            dialog.setIndeterminate(true);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setMessage(activity.getString(R.string.core_loading));
        }
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    public void hideProgress() {
        dismiss();
    }

    /**
     * Closes the dialog if it is showing; does nothing otherwise.
     */
    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
