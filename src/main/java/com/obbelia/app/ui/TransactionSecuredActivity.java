/*
 * Shows the trade-security note. After binding the views, it styles the toolbar, paints a blurred
 * copy of the launcher icon behind the content, and requests the note with
 * ServerApis.getSecureAPP. The reply arrives through onEvent. A complete event for
 * /index/tradeNote is parsed into a UserProtocolPojo whose description fills about_content, and an
 * error event for that path shows a toast.
 */
package com.obbelia.app.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.obbelia.app.R;
import com.obbelia.app.event.APICommonEvent;
import com.obbelia.app.model.UserProtocolPojo;
import com.obbelia.app.serverapis.ServerApis;
import com.obbelia.app.utils.image.BlurUtils;

public class TransactionSecuredActivity extends BaseActivity {

    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.toolbar_title)
    TextView toolbar_title;
    @Bind(R.id.about_content)
    TextView about_content;
    @Bind(R.id.rootview)
    LinearLayout rootview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transaction_secured);
        ButterKnife.bind(this);
        initResource();
    }

    private void initResource() {
        // The ARGB value has zero alpha, which makes the toolbar fully transparent so the blurred
        // background shows through.
        toolbar.setBackgroundColor(Color.parseColor("#00000000"));
        toolbar.setNavigationIcon(R.drawable.icon_cancel);
        setSupportActionBar(toolbar);

        toolbar_title.setText(R.string.title_transaction_secured);

        // The launcher icon is decoded and replaced by its blurred copy, which becomes the root
        // background.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.icon_launcher);
        bitmap = BlurUtils.blur(this, bitmap);
        // setBackground exists from API 16 (Jelly Bean) on; older devices use
        // setBackgroundDrawable for the same effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            rootview.setBackground(BlurUtils.bitmapToDrawable(this, bitmap));
        } else {
            rootview.setBackgroundDrawable(BlurUtils.bitmapToDrawable(this, bitmap));
        }
        ServerApis.getSecureAPP();
    }

    @Override
    public void onEvent(APICommonEvent apiEvent) {
        super.onEvent(apiEvent);
        switch (apiEvent.type) {
            case "startLoading":
                // Unlike the other branches, this shows progress when any request starts, not only
                // /index/tradeNote.
                progressView.showProgress();
                break;
            case "loadingComplete":
                switch (apiEvent.api) {
                    case "/index/tradeNote":
                        progressView.hideProgress();
                        String responResult = apiEvent.getStringExtra("result",
                                "");
                        UserProtocolPojo userinfo = UserProtocolPojo.parseResponseToPojo(responResult);
                        // Concatenating with an empty string turns the description into text, so a
                        // null description shows as the word null.
                        about_content.setText(""+userinfo.getDesc());
                        break;
                }
                break;
            case "loadingError":
                switch (apiEvent.api) {
                    case "/index/tradeNote":
                        progressView.hideProgress();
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
