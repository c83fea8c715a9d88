package com.umeng.socialize.media;

import android.app.Activity;
import android.os.Bundle;

/**
 * Stands in for the Umeng social SDK's Sina Weibo share-return activity. Weibo is never installed
 * here, so nothing ever comes back through it: it closes as soon as it opens.
 */
public class WBShareCallBackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
