/*
 * Popup window showing an inflated download prompt. Its cancel icon dismisses it, and show
 * attaches the caller's download action and displays the popup at the bottom centre of the
 * anchor's window.
 */
package com.obbelia.app.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obbelia.app.R;

/**
 * 描述：下载应用弹窗
 */

public class DownloadAppPop extends PopupWindow {
    private View view;
    private Context mContext;
    private int mScreenHeight;
    private int mScreenWidth;
    private int popupGravity = Gravity.BOTTOM | Gravity.CENTER;
    private ImageView image_cancel;
    private TextView downloadApp;

    public DownloadAppPop(Context context) {
        // Defaults to full width, with a height that wraps the content.
        this(context, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public DownloadAppPop(Context context, int widthPix, int heightPix) {
        mContext = context;
        // A focusable popup takes input focus, so the back key dismisses it.
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);
        //获取屏幕宽高
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        mScreenWidth = windowManager.getDefaultDisplay().getWidth();
        mScreenHeight = windowManager.getDefaultDisplay().getHeight();
        //设置弹窗宽高
        setWidth(widthPix);
        setHeight(heightPix);
        //设置弹窗背景
        setBackgroundDrawable(new BitmapDrawable());
        // The layout is inflated with no parent, so the popup's own width and height set its size.
        view = LayoutInflater.from(mContext).inflate(R.layout.layout_download_app_pop, null);
        image_cancel = (ImageView) view.findViewById(R.id.image_cancel);
        downloadApp = (TextView) view.findViewById(R.id.download_app);

        image_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(view);
        setAnimationStyle(R.style.DownloadPopAnim);
    }


    public void show(View ancorView, View.OnClickListener downloadListener) {
        // Each call replaces the previous download listener; the anchor view only supplies the
        // window to show over.
        downloadApp.setOnClickListener(downloadListener);
        // Offsets of 0 place the popup flush with the bottom edge and centred horizontally.
        this.showAtLocation(ancorView, popupGravity, 0, 0);
    }
}
