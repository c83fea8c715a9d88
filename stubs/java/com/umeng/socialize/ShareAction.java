package com.umeng.socialize;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.common.ResContainer;
import com.umeng.socialize.media.UMImage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stands in for the Umeng social SDK's ShareAction: collects the share content, and open() shows
 * a share board (a list dialog of the display list). Picking a platform performs the share.
 * No platform app is installed on this machine, so the share reports onError to the callback;
 * only a platform marked installed by a test (UMShareAPI.setInstalledForTest) reports onResult.
 */
public class ShareAction {

    private final Activity activity;
    private final List<SHARE_MEDIA> displayList = new ArrayList<>();
    /**
     * The title, text, target URL and image set by the with... calls are stored, but share() reads
     * none of them. The Umeng SDK sends this content to the chosen platform.
     */
    private String title;
    private String text;
    private String targetUrl;
    private UMImage media;
    private UMShareListener callback;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... platforms) {
        displayList.clear();
        displayList.addAll(Arrays.asList(platforms));
        return this;
    }

    public ShareAction withTitle(String title) {
        this.title = title;
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction withTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
        return this;
    }

    public ShareAction withMedia(UMImage media) {
        this.media = media;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    /** Shows the share board; a tap on a platform shares to it. */
    public void open() {
        String[] names = new String[displayList.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = ResContainer.getString(activity, displayList.get(i).toSnsPlatform().mShowWord);
        }
        new AlertDialog.Builder(activity)
                .setTitle("分享到")
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        share(displayList.get(which));
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    private void share(SHARE_MEDIA platform) {
        if (callback == null) {
            return;
        }
        if (!PlatformConfig.isConfigured(platform)) {
            callback.onError(platform, new IllegalStateException("未配置" + platform + "的平台参数"));
        } else if (!UMShareAPI.isInstalled(platform)) {
            callback.onError(platform, new IllegalStateException("没有安装应用"));
        } else {
            callback.onResult(platform);
        }
    }
}
