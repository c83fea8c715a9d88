/*
 * Edits the user's signature. The current value arrives in the intent, and a counter under the
 * field tracks its length. The save button sends the trimmed text with ServerApis.addDescribe, and
 * the outcome arrives as an APICommonEvent. On success the saved text goes back to the caller as
 * the result extra under the same key and the screen closes. On failure the button is enabled
 * again for another try.
 */
package com.obbelia.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obbelia.app.R;
import com.obbelia.app.event.APICommonEvent;
import com.obbelia.app.serverapis.ServerApis;

/**
 * 个性签名：编辑后提交到 "/user/proNote"，成功后把新签名以 "tag_describe" 交回个人中心。
 */
public class AddDescribeActivity extends BaseActivity {

    /**
     * The same key carries the incoming current signature and the outgoing saved one.
     */
    public static final String TAG_DESCRIBE = "tag_describe";
    /**
     * Used only as the second number of the counter text, e.g. 12 typed characters give a counter
     * built from 12 and 30.
     */
    private static final int MAX_LENGTH = 30;

    Toolbar toolbar;
    TextView toolbar_title;
    TextView toolbar_right;
    EditText et_describe;
    TextView tv_count;

    /**
     * Holds the text actually sent; the success branch returns this rather than the field, so
     * edits made while the request runs are not reported back.
     */
    private String describe;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_describe);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar_title = (TextView) findViewById(R.id.toolbar_title);
        toolbar_right = (TextView) findViewById(R.id.tv_describe_save);
        et_describe = (EditText) findViewById(R.id.et_describe);
        tv_count = (TextView) findViewById(R.id.tv_describe_count);

        setSupportActionBar(toolbar);
        toolbar_title.setText(R.string.describe_title);
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        et_describe.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every change, including the setText below, because the watcher is added
                // first.
                tv_count.setText(getString(R.string.describe_count, s.length(), MAX_LENGTH));
            }
        });
        // 个人中心把当前签名（可能为空）带过来，从它开始编辑
        CharSequence current = getIntent().getCharSequenceExtra(TAG_DESCRIBE);
        et_describe.setText(current == null ? "" : current);
        // Puts the caret after the existing text so that typing appends.
        et_describe.setSelection(et_describe.getText().length());
        tv_count.setText(getString(R.string.describe_count, et_describe.getText().length(), MAX_LENGTH));

        toolbar_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Input made only of whitespace trims to empty and is refused before any request.
                describe = et_describe.getText().toString().trim();
                if (TextUtils.isEmpty(describe)) {
                    showToast(R.string.describe_empty);
                    return;
                }
                closeWindowSoftInput(et_describe);
                ServerApis.addDescribe(describe);
            }
        });
    }

    @Override
    public void onEvent(APICommonEvent apiEvent) {
        super.onEvent(apiEvent);
        if (!ServerApis.ADD_DESCRIBE.equals(apiEvent.api)) {
            return;
        }
        switch (apiEvent.type) {
            case "startLoading":
                progressView.showProgress();
                // Disabled while the request runs so a second tap cannot send twice; only the
                // error branch enables it again, because success closes the screen.
                toolbar_right.setEnabled(false);
                break;
            case "loadingComplete":
                progressView.hideProgress();
                showToast(R.string.describe_success);
                setResult(RESULT_OK, new Intent().putExtra(TAG_DESCRIBE, describe));
                finish();
                break;
            case "loadingError":
                progressView.hideProgress();
                toolbar_right.setEnabled(true);
                String info = apiEvent.getStringExtra("info", "");
                if (TextUtils.isEmpty(info)) {
                    showToast(R.string.try_later);
                } else {
                    showToast(info);
                }
                break;
        }
    }
}
