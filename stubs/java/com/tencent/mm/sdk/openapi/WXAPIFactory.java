package com.tencent.mm.sdk.openapi;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

/**
 * Stands in for the WeChat SDK's factory, as a billing stand-in that answers unpaid: WeChat is not
 * installed here, so a pay request never succeeds. sendReq(PayReq) answers the way WeChat would,
 * by starting the app's `<package>.wxapi.WXPayEntryActivity` with the response in the intent;
 * that activity's api.handleIntent(intent, this) then calls onResp with a PayResp whose errCode
 * is BaseResp.ErrCode.ERR_COMM (-1, errStr "微信未安装") unless a test set another answer.
 * A request that fails checkArgs() is not sent (sendReq returns false).
 *
 * Test hooks (tests only):
 *  - setPayAnswerForTest(int errCode): the errCode the next pay responses carry (ERR_OK = 0 for a
 *    paid order); resetForTest() goes back to ERR_COMM.
 *  - lastRequestForTest(): the last request handed to sendReq (null if none).
 */
public class WXAPIFactory {

    private static final int DEFAULT_ANSWER = BaseResp.ErrCode.ERR_COMM;
    private static volatile int payAnswer = DEFAULT_ANSWER;
    private static volatile BaseReq lastRequest;

    private WXAPIFactory() {
    }

    /**
     * The real factory also has an overload taking a checkSignature flag; only this form exists
     * here.
     */
    public static IWXAPI createWXAPI(Context context, String appId) {
        return new LocalWXApi(context, appId);
    }

    /** Test hook: sets the errCode of the pay responses from now on. */
    public static void setPayAnswerForTest(int errCode) {
        payAnswer = errCode;
    }

    /** Test hook: the last request sent. */
    public static BaseReq lastRequestForTest() {
        return lastRequest;
    }

    /** Test hook: back to answering unpaid, no request seen. */
    public static void resetForTest() {
        payAnswer = DEFAULT_ANSWER;
        lastRequest = null;
    }

    private static final class LocalWXApi implements IWXAPI {
        private final Context context;
        private String appId;

        LocalWXApi(Context context, String appId) {
            this.context = context;
            this.appId = appId;
        }

        @Override
        public boolean registerApp(String appId) {
            // Only stores the id and returns true; the real SDK registers the app with WeChat.
            this.appId = appId;
            return true;
        }

        @Override
        public boolean isWXAppInstalled() {
            return false;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            if (req == null || !req.checkArgs()) {
                return false;
            }
            lastRequest = req;
            // Other request kinds are recorded but never delivered and give false, whereas the
            // real SDK passes every kind to WeChat.
            if (!(req instanceof PayReq)) {
                return false;
            }
            PayResp resp = new PayResp();
            resp.errCode = payAnswer;
            resp.errStr = resp.errCode == BaseResp.ErrCode.ERR_OK ? null : "微信未安装";
            resp.transaction = req.transaction;
            resp.openId = req.openId;
            resp.prepayId = ((PayReq) req).prepayId;
            resp.extData = ((PayReq) req).extData;
            Bundle extras = new Bundle();
            resp.toBundle(extras);
            extras.putString("_wxapi_appid", appId);
            String pkg = context.getPackageName();
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(pkg, pkg + ".wxapi.WXPayEntryActivity"));
            intent.putExtras(extras);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            context.startActivity(intent);
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (intent == null || handler == null || !intent.hasExtra("_wxapi_command_type")) {
                return false;
            }
            Bundle extras = intent.getExtras();
            // Only pay responses are handled and onReq is never called; the real handleIntent also
            // parses requests and other command types.
            if (extras.getInt("_wxapi_command_type") != com.tencent.mm.sdk.constants.ConstantsAPI.COMMAND_PAY_BY_WX) {
                return false;
            }
            PayResp resp = new PayResp();
            resp.fromBundle(extras);
            handler.onResp(resp);
            return true;
        }
    }
}
