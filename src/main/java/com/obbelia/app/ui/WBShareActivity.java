package com.obbelia.app.ui;

import com.umeng.socialize.media.WBShareCallBackActivity;

/**
 * 微博分享回调类
 */
public class WBShareActivity extends WBShareCallBackActivity {
}
