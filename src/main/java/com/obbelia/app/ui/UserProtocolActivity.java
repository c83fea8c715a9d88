/*
 * Shows the user agreement text. onCreate binds the views and calls initResource, which sets the
 * toolbar and title and starts ServerApis.getAgreement. onEvent reacts only to events whose api is
 * /agreement. It shows progress on start, fills about_content with the parsed description on
 * completion, and on error toasts the server's info or a fallback message.
 */
package com.obbelia.app.ui;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.obbelia.app.R;
import com.obbelia.app.event.APICommonEvent;
import com.obbelia.app.model.UserProtocolPojo;
import com.obbelia.app.serverapis.ServerApis;

public class UserProtocolActivity extends BaseActivity {


    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.toolbar_title)
    TextView toolbar_title;
    @Bind(R.id.about_image)
    SimpleDraweeView about_image;
    @Bind(R.id.about_title)
    TextView about_title;
    @Bind(R.id.about_content)
    TextView about_content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_protocol);
        ButterKnife.bind(this);
        initResource();
    }

    private void initResource() {
        setSupportActionBar(toolbar);
        toolbar_title.setText(R.string.user_protocol);
        // The request starts only after the views are bound, because its events fill
        // about_content.
        ServerApis.getAgreement();
    }

    @Override
    public void onEvent(APICommonEvent apiEvent) {
        // The base handler runs first for every event; the nested switches then ignore any api
        // path other than /agreement.
        super.onEvent(apiEvent);
        switch (apiEvent.type) {
            case "startLoading":
                switch (apiEvent.api) {
                    case "/agreement":
                        progressView.showProgress();
                        break;
                }
                break;
            case "loadingComplete":
                switch (apiEvent.api) {
                    case "/agreement":
                        progressView.hideProgress();
                        String responResult = apiEvent.getStringExtra("result",
                                "");
                        // The result extra is parsed by UserProtocolPojo.parseResponseToPojo, the
                        // same parser the trade-security screen uses.
                        UserProtocolPojo userinfo = UserProtocolPojo.parseResponseToPojo(responResult);
                        about_content.setText(""+userinfo.getDesc());
                        break;
                }
                break;
            case "loadingError":
                switch (apiEvent.api) {
                    case "/agreement":
                        progressView.hideProgress();
                        // An empty or absent info string falls back to the generic try-later text.
                        String errorInfo = apiEvent.getStringExtra("info", "");
                        if (TextUtils.isEmpty(errorInfo)) {
                            showToast(R.string.try_later);
                        } else {
                            showToast(errorInfo);
                        }
                        break;
                }
                break;
        }
    }
}
