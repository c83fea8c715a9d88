/*
 * Sends a WeChat Pay request through the WeChat SDK, using payment fields supplied in the caller's
 * WeiXinPojo. One lazily created instance holds the SDK handle and a single PayReq, and each pay
 * call overwrites and then sends that request. The signature and nonce come from the model rather
 * than being computed here.
 */
package com.obbelia.app.utils.pay.weixin;

import android.content.Context;

import com.obbelia.app.model.WeiXinPojo;
import com.obbelia.app.utils.MD5;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.Map;
import java.util.Random;

/**
 * 微信支付工具类
 */
public class WxPayUtils {

    private static final String TAG = "wx_pay";
    private static WxPayUtils mWxPayUtilsInstance = null;
    private Context mContext;
    private IWXAPI msgApi = null;
    private PayReq req;
    private String notify_url;
    private Map<String, String> resultunifiedorder;
    private boolean isPaySuccess = false;

    private WxPayUtils(Context context) {
        mContext = context;
        // The SDK handle is created and registered once, in the only constructor, so every later
        // pay call reuses it.
        msgApi = WXAPIFactory.createWXAPI(mContext, null);
        msgApi.registerApp("YOUR_WX_APP_ID");
        req = new PayReq();
    }

    /**
     * Double-checked creation: the context from the first call is kept, and contexts passed later
     * are ignored.
     */
    public static WxPayUtils getInstance(Context context) {
        if (mWxPayUtilsInstance == null) {
            synchronized (WxPayUtils.class) {
                if (mWxPayUtilsInstance == null)
                    mWxPayUtilsInstance = new WxPayUtils(context);
            }
        }
        return mWxPayUtilsInstance;
    }

    /**
     * 支付
     *
     * @param model
     */
    public void pay(WeiXinPojo model) {
        genPayReq(model);    //生成PayReq信息
        sendPayReq();        //发起支付
    }

    /**
     * 生成参数（假数据）：字符串 NonceStr
     */
    private String genNonceStr() {
        Random random = new Random();
        // MD5 digest of a random integer from 0 to 9999.
        return MD5.digest(String.valueOf(random.nextInt(10000)));
    }

    /**
     * 生成发起支付信息
     */
    private void genPayReq(WeiXinPojo weiXinPojo) {
        final WeiXinPojo.ParamBean paramBean = weiXinPojo.getParam();
        req.appId = paramBean.getAppid();
        req.partnerId = paramBean.getPartnerid();
        req.prepayId = paramBean.getPrepayid();
        // A fixed package value, the one request field not taken from the model.
        req.packageValue = "Sign=WXPay";
        req.nonceStr = paramBean.getNoncestr();
        // Appending an empty string turns the timestamp into the String that the request field
        // needs.
        req.timeStamp = paramBean.getTimestamp() + "";
        req.sign = paramBean.getSign();
    }

    /**
     * 掉起微信支付界面，发起支付
     */
    private void sendPayReq() {
        msgApi.sendReq(req);
    }

}
