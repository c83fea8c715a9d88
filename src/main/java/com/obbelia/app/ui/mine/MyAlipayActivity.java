/*
 * Shows the user's Alipay account. onCreate inflates the layout, binds the views and sets the
 * toolbar and its title. It then fills the account and status text from the launching intent's
 * extra. onDestroy releases the bindings that onCreate made.
 */
package com.obbelia.app.ui.mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.obbelia.app.R;
import com.obbelia.app.ui.BaseActivity;

public class MyAlipayActivity extends BaseActivity {
    /**
     * This is the intent extra key under which callers pass the account string. If the extra is
     * absent, both text views keep their layout defaults.
     */
    public static final String TAG_ALIPAY_ACCOUNT = "tag_alipay_account";
    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.toolbar_title)
    TextView toolbar_title;
    @Bind(R.id.ll_item)
    RelativeLayout ll_item;
    @Bind(R.id.tv_my_alipay_account)
    TextView tv_my_alipay_account;
    @Bind(R.id.tv_my_alipay_status)
    TextView tv_my_alipay_status;

    /**
     * The field starts empty so it is non-null before the intent is read, though getStringExtra
     * may still set it to null.
     */
    private String alipayAccount = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_alipay);
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        toolbar_title.setText(R.string.activity_title_my_alipay);
        Intent fromIntent = getIntent();
        if(fromIntent.hasExtra(TAG_ALIPAY_ACCOUNT)){
            alipayAccount = fromIntent.getStringExtra(TAG_ALIPAY_ACCOUNT);
            // TextUtils.isEmpty treats null and "" alike. An extra that is present but null or
            // empty clears the account text and sets the unbound status. A non-empty account
            // leaves the status text untouched.
            if(!TextUtils.isEmpty(alipayAccount)) {
                tv_my_alipay_account.setText(alipayAccount);
            }else {
                tv_my_alipay_account.setText("");
                tv_my_alipay_status.setText(getString(R.string.my_alipay_status_unbind));
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
    }
}
