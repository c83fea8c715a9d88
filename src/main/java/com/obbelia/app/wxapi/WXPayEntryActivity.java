/*
 * Runs one WeChat Pay order from the request to the result screen. When opened with an order id
 * extra, it shows a paying state and asks ServerApis.getPayInfo for pay parameters. The CHECKOUT
 * events that come back through onEvent either hand a parsed WeiXinPojo to WxPayUtils or show a
 * failure. When WeChat returns, its intent reaches onCreate or onNewIntent, and api.handleIntent
 * routes it to onResp, which fills the result texts and turns the single button into done or pay
 * again. orderId and paySuccess decide what that button does.
 */
package com.obbelia.app.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.obbelia.app.R;
import com.obbelia.app.event.APICommonEvent;
import com.obbelia.app.event.UINotifyEvent;
import com.obbelia.app.model.WeiXinPojo;
import com.obbelia.app.serverapis.ServerApis;
import com.obbelia.app.ui.BaseActivity;
import com.obbelia.app.utils.pay.weixin.WxPayUtils;
import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信支付：订单详情“去支付”带 extra "tag_order_id" 打开，向服务端下单（/user/checkout）取得支付参数，
 * 由 WxPayUtils 调起微信；微信支付完成后回到本界面（handleIntent → onResp）显示结果，
 * 成功时发 UINotifyEvent "event_alipay_success"，订单列表和订单详情据此刷新。
 */
public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler, View.OnClickListener {

    /**
     * Intent extra holding the order id; without it, and when the intent is not a WeChat result,
     * the screen closes at once.
     */
    public static final String TAG_ORDER_ID = "tag_order_id";
    /**
     * /user/checkout 的支付方式：微信支付
     */
    public static final int PAY_WEIXIN = 2;

    Toolbar toolbar;
    TextView toolbar_title;
    TextView tv_result;
    TextView tv_result_desc;
    Button btn_action;

    private IWXAPI api;
    /**
     * Null when the activity was started by WeChat's result intent rather than by an order screen;
     * onClick and onResp then offer only closing.
     */
    private String orderId;
    /**
     * Set only by onResp on ERR_OK and never reset, so every later tap on the button finishes the
     * screen.
     */
    private boolean paySuccess = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wx_pay_entry);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar_title = (TextView) findViewById(R.id.toolbar_title);
        tv_result = (TextView) findViewById(R.id.tv_pay_result);
        tv_result_desc = (TextView) findViewById(R.id.tv_pay_result_desc);
        btn_action = (Button) findViewById(R.id.btn_pay_action);

        setSupportActionBar(toolbar);
        toolbar_title.setText(R.string.pay_title);
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btn_action.setOnClickListener(this);

        // 与 WxPayUtils 注册的是同一个应用
        api = WXAPIFactory.createWXAPI(this, null);
        api.registerApp("YOUR_WX_APP_ID");

        // 微信把支付结果交回来时，意图里带着结果；否则是从订单详情来发起支付
        if (!api.handleIntent(getIntent(), this)) {
            orderId = getIntent().getStringExtra(TAG_ORDER_ID);
            if (TextUtils.isEmpty(orderId)) {
                finish();
                return;
            }
            startPay();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that later getIntent calls see WeChat's result intent
        // rather than the launch one.
        setIntent(intent);
        // The return value is ignored here; an intent WeChat does not recognise simply produces no
        // onResp.
        api.handleIntent(intent, this);
    }

    private void startPay() {
        tv_result.setText(R.string.pay_paying);
        tv_result_desc.setText("");
        // Hidden so the user cannot start a second checkout while one is in flight; onResp or
        // payInfoFailed shows it again.
        btn_action.setVisibility(View.GONE);
        ServerApis.getPayInfo(orderId, PAY_WEIXIN);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_pay_action) {
            // 成功后“完成”，失败后“重新支付”
            if (paySuccess || TextUtils.isEmpty(orderId)) {
                finish();
            } else {
                startPay();
            }
        }
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only pay responses matter; any other WeChat response type leaves the screen unchanged.
        if (resp.getType() != ConstantsAPI.COMMAND_PAY_BY_WX) {
            return;
        }
        progressView.hideProgress();
        btn_action.setVisibility(View.VISIBLE);
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                paySuccess = true;
                tv_result.setText(R.string.pay_success);
                tv_result_desc.setText(R.string.pay_success_desc);
                btn_action.setText(R.string.pay_done);
                new UINotifyEvent("event_alipay_success").postEvent();
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                tv_result.setText(R.string.pay_cancel);
                tv_result_desc.setText("");
                // On a cancel, the button retries when there is an order id; after a result-only
                // launch it can only close.
                btn_action.setText(TextUtils.isEmpty(orderId) ? R.string.pay_done : R.string.pay_again);
                break;
            default:
                tv_result.setText(R.string.pay_fail);
                tv_result_desc.setText(TextUtils.isEmpty(resp.errStr) ? "" : resp.errStr);
                btn_action.setText(TextUtils.isEmpty(orderId) ? R.string.pay_done : R.string.pay_again);
                break;
        }
    }

    @Override
    public void onEvent(APICommonEvent apiEvent) {
        super.onEvent(apiEvent);
        // super.onEvent runs first for every API event; only the checkout request drives this
        // screen.
        if (!ServerApis.CHECKOUT.equals(apiEvent.api)) {
            return;
        }
        switch (apiEvent.type) {
            case "startLoading":
                progressView.showProgress();
                break;
            case "loadingComplete":
                progressView.hideProgress();
                // A missing result extra defaults to an empty string, which Gson parses to null,
                // so that case falls into payInfoFailed below.
                WeiXinPojo weiXinPojo = new Gson().fromJson(apiEvent.getStringExtra("result", ""), WeiXinPojo.class);
                if (weiXinPojo == null || weiXinPojo.getParam() == null) {
                    payInfoFailed("");
                    break;
                }
                // 调起微信支付，结果经 handleIntent 回到 onResp
                WxPayUtils.getInstance(getApplicationContext()).pay(weiXinPojo);
                break;
            case "loadingError":
                progressView.hideProgress();
                payInfoFailed(apiEvent.getStringExtra("info", ""));
                break;
        }
    }

    /**
     * Shows a failed checkout; an empty server message is replaced by the generic try-later text.
     */
    private void payInfoFailed(String info) {
        tv_result.setText(R.string.pay_fail);
        tv_result_desc.setText(TextUtils.isEmpty(info) ? getString(R.string.try_later) : info);
        btn_action.setText(R.string.pay_again);
        btn_action.setVisibility(View.VISIBLE);
    }
}
