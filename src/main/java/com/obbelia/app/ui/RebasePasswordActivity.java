/*
 * Resets a forgotten password in two steps. The get-code button sends the mobile number to the SMS
 * code endpoint and locks itself for 60 seconds; the confirm button checks the form and hands
 * mobile, code and new password to ServerApis.resetPassword. Progress for the reset arrives as
 * APICommonEvent through onEvent. On success, onEvent replaces the saved auto-login password when
 * the saved mobile matches, then closes the screen. Globals.SID is sent with the code request and
 * replaced by the sid the server returns.
 */
package com.obbelia.app.ui;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.obbelia.app.R;
import com.obbelia.app.event.APICommonEvent;
import com.obbelia.app.global.Globals;
import com.obbelia.app.serverapis.ServerApis;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import org.json.JSONObject;

import okhttp3.Call;

/**
 * 找回密码：手机号取短信验证码，再用验证码设置新密码（/user/passReset）。
 */
public class RebasePasswordActivity extends BaseActivity implements View.OnClickListener {

    Toolbar toolbar;
    TextView toolbar_title;
    EditText et_mobile;
    EditText et_code;
    EditText et_password;
    EditText et_password_again;
    Button btn_get_code;
    Button btn_confirm;

    /**
     * Non-null only while a countdown is running; stopCountDown and onDestroy cancel it.
     */
    private CountDownTimer timer;
    /**
     * mobile and password keep the values that were actually sent, so the later loadingComplete
     * event can compare and store them.
     */
    private String mobile;
    private String password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rebase_password);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar_title = (TextView) findViewById(R.id.toolbar_title);
        et_mobile = (EditText) findViewById(R.id.et_rebase_mobile);
        et_code = (EditText) findViewById(R.id.et_rebase_code);
        et_password = (EditText) findViewById(R.id.et_rebase_password);
        et_password_again = (EditText) findViewById(R.id.et_rebase_password_again);
        btn_get_code = (Button) findViewById(R.id.btn_rebase_get_code);
        btn_confirm = (Button) findViewById(R.id.btn_rebase_confirm);

        setSupportActionBar(toolbar);
        toolbar_title.setText(R.string.rebase_title);
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btn_get_code.setOnClickListener(this);
        btn_confirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_rebase_get_code:
                getVerificationCode();
                break;
            case R.id.btn_rebase_confirm:
                resetPassword();
                break;
        }
    }

    /**
     * 与注册时一样：GET /vercode 带 sid、mobile，返回的 sid 与验证码绑定，重置密码时要带上它
     */
    private void getVerificationCode() {
        String phone = et_mobile.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            et_mobile.setError(getString(R.string.rebase_enter_mobile));
            return;
        }
        // The countdown starts before the request, so a second tap cannot send another one; every
        // failure path below calls stopCountDown to unlock the button at once.
        startCountDown();
        progressView.showProgress();
        OkHttpUtils.get().url(ServerApis.API_SERVER_ROOT + ServerApis.GETCODE)
                .addParams("sid", Globals.SID)
                .addParams("mobile", phone)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        progressView.dismiss();
                        showToast(R.string.try_later);
                        stopCountDown();
                    }

                    @Override
                    public void onResponse(String json) {
                        progressView.dismiss();
                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            // Only error 0 counts as sent, and in that case the countdown keeps
                            // running until its 60 seconds end.
                            if (jsonObject.getInt("error") == 0) {
                                showToast(R.string.rebase_code_sent);
                                Globals.SID = jsonObject.getString("sid");
                            } else {
                                String info = jsonObject.optString("info");
                                showToast(TextUtils.isEmpty(info) ? getString(R.string.rebase_code_fail) : info);
                                stopCountDown();
                            }
                        } catch (Exception e) {
                            // A body that is not JSON, or that lacks error or sid, lands here and
                            // is treated like a failed send.
                            e.printStackTrace();
                            showToast(R.string.rebase_code_fail);
                            stopCountDown();
                        }
                    }
                });
    }

    /**
     * 60 秒内不能再取验证码，按钮上显示剩余秒数
     */
    private void startCountDown() {
        btn_get_code.setEnabled(false);
        // Ticks every 1000 ms over 60000 ms; millisUntilFinished / 1000 truncates, so 42500 ms
        // left shows as 42.
        timer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                btn_get_code.setText(getString(R.string.rebase_count_down, millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                // Ending on its own restores the button the same way a failed request does.
                stopCountDown();
            }
        };
        timer.start();
    }

    private void stopCountDown() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        btn_get_code.setEnabled(true);
        btn_get_code.setText(R.string.rebase_get_code);
    }

    private void resetPassword() {
        String phone = et_mobile.getText().toString().trim();
        String code = et_code.getText().toString().trim();
        // Passwords are not trimmed, so spaces count as characters in the length and match checks.
        String newPassword = et_password.getText().toString();
        String again = et_password_again.getText().toString();
        // The checks run in order and only the first failing one is reported: a 5-character
        // password that also differs from the repeat only reports that it is too short.
        if (TextUtils.isEmpty(phone)) {
            showToast(R.string.rebase_enter_mobile);
        } else if (TextUtils.isEmpty(code)) {
            showToast(R.string.rebase_enter_code);
        } else if (TextUtils.isEmpty(newPassword)) {
            showToast(R.string.rebase_enter_password);
        } else if (newPassword.length() < 6) {
            showToast(R.string.rebase_password_short);
        } else if (!newPassword.equals(again)) {
            showToast(R.string.rebase_password_differ);
        } else {
            mobile = phone;
            password = newPassword;
            closeWindowSoftInput(btn_confirm);
            // The outcome does not come back as a return value; it arrives later through onEvent
            // as RESET_PASSWORD events.
            ServerApis.resetPassword(phone, code, newPassword);
        }
    }

    @Override
    public void onEvent(APICommonEvent apiEvent) {
        super.onEvent(apiEvent);
        // Events for other APIs get only the base handling above.
        if (!ServerApis.RESET_PASSWORD.equals(apiEvent.api)) {
            return;
        }
        switch (apiEvent.type) {
            case "startLoading":
                progressView.showProgress();
                // Confirm stays disabled during the request so the reset cannot be sent twice; it
                // is re-enabled only on error, because success finishes the screen.
                btn_confirm.setEnabled(false);
                break;
            case "loadingComplete":
                progressView.hideProgress();
                // 自动登录用的是保存的手机号和密码：同一个号码就换成新密码，下次启动仍能自动登录
                SharedPreferences prefs = getSharedPreferences("pShare@212", MODE_PRIVATE);
                // The stored password is replaced only when the reset number equals the stored
                // mobile. For another number the saved login is left alone, and mobile is null if
                // no reset was sent from this screen.
                if (mobile != null && mobile.equals(prefs.getString("mobile", ""))) {
                    prefs.edit().putString("password", password).apply();
                }
                showToast(R.string.rebase_success);
                finish();
                break;
            case "loadingError":
                progressView.hideProgress();
                btn_confirm.setEnabled(true);
                String info = apiEvent.getStringExtra("info", "");
                if (TextUtils.isEmpty(info)) {
                    showToast(R.string.try_later);
                } else {
                    showToast(info);
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling keeps onTick and onFinish from writing to the button of a destroyed activity.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }
}
