/*
 * Shows the app name and version, and below them an introduction text fetched from the server.
 * onCreate fills the static parts and then calls ServerApis.getAboutAPP(). The reply comes back
 * later as an APICommonEvent through the EventBus subscription that BaseActivity registers.
 * onEvent then drives the progress view and either fills the body or shows a toast.
 */
package com.obbelia.app.ui;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.obbelia.app.BuildConfig;
import com.obbelia.app.R;
import com.obbelia.app.event.APICommonEvent;
import com.obbelia.app.model.UserProtocolPojo;
import com.obbelia.app.serverapis.ServerApis;

/**
 * 关于我们：应用名和版本号，下面是从 "/about" 取得的介绍文字。个人资料界面的“关于我们”打开。
 */
public class AboutUsActivity extends BaseActivity {

    Toolbar toolbar;
    TextView toolbar_title;
    TextView about_title;
    TextView about_content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar_title = (TextView) findViewById(R.id.toolbar_title);
        about_title = (TextView) findViewById(R.id.tv_about_title);
        about_content = (TextView) findViewById(R.id.tv_about_content);

        setSupportActionBar(toolbar);
        toolbar_title.setText(R.string.about_title);
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The version heading comes from the build, so it shows at once without waiting for the
        // request.
        about_title.setText(getString(R.string.about_version, getString(R.string.app_name), BuildConfig.VERSION_NAME));
        ServerApis.getAboutAPP();
    }

    @Override
    public void onEvent(APICommonEvent apiEvent) {
        super.onEvent(apiEvent);
        // Every registered screen receives every API event, so replies to other requests are
        // dropped here.
        if (!ServerApis.GET_ABOUT_APP.equals(apiEvent.api)) {
            return;
        }
        switch (apiEvent.type) {
            case "startLoading":
                progressView.showProgress();
                break;
            case "loadingComplete":
                progressView.hideProgress();
                // 与用户协议一样，正文在 desc 里
                UserProtocolPojo about = UserProtocolPojo.parseResponseToPojo(apiEvent.getStringExtra("result", ""));
                // A reply that fails to parse or has an empty desc leaves the body as laid out,
                // with no message.
                if (about != null && !TextUtils.isEmpty(about.getDesc())) {
                    about_content.setText(about.getDesc());
                }
                break;
            case "loadingError":
                progressView.hideProgress();
                String errorInfo = apiEvent.getStringExtra("info", "");
                // The server's message is preferred; the generic retry text is used only when info
                // is missing or empty.
                if (TextUtils.isEmpty(errorInfo)) {
                    showToast(R.string.try_later);
                } else {
                    showToast(errorInfo);
                }
                break;
        }
    }
}
