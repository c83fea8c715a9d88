/*
 * Runs the second step of a third-party sign-in. The launching intent supplies the third-party id
 * and profile details; the screen then asks the server to text a verification code to a mobile
 * number and posts the number, code and third-party id to the login endpoint. getVerificationCode
 * and thirdPartySignIn share Globals.SID: the sid returned by the code request replaces the global
 * and is what the login request sends, so the code should be requested before signing in. A
 * successful login stores the user and sid in two preference files, posts events, and opens either
 * the home screen or the profile-completion screen depending on whether the user has a nickname.
 */
package com.obbelia.app.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.obbelia.app.AppUtil;
import com.obbelia.app.R;
import com.obbelia.app.serverapis.ServerApis;
import com.obbelia.app.event.APICommonEvent;
import com.obbelia.app.global.Globals;
import com.obbelia.app.model.UserProfilePojo;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class FirstSignInVerificationActivity extends BaseActivity {

    @Bind(R.id.toolbar_title) TextView toolbar_title;
    @Bind(R.id.toolbar) Toolbar toolbar;
    @Bind(R.id.mobile) EditText mobileNumber;
    @Bind(R.id.code) EditText codeEt;
    @Bind(R.id.next_step) Button next_stepBtn;
    @Bind(R.id.getCode) Button getCode;

    /**
     * True only when the intent's thirdType is "qqLogin"; it decides whether thirdId is sent as
     * qq_id or weixin_id.
     */
    private boolean isQQLogin;
    private String thirdId;
    private String nickName;
    private String avatar;
    private String birthday;
    /**
     * Seconds shown on the countdown label; the timer decrements it on each tick, and onFinish
     * puts it back to 59 for the next request.
     */
    private int countDown = 59;


    /**
     * Holds myid and sid; a stored myid triggers a reset of the current user when a login response
     * arrives.
     */
    private SharedPreferences _loginPrefrences;
    /**
     * Receives the third-party way and id, the mobile number, myid and mytype after a successful
     * login.
     */
    private SharedPreferences _prefPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_first_signin);
        ButterKnife.bind(this);
        // initResource uses the bound toolbar, buttons and input fields, so it must run after
        // ButterKnife.bind.
        initResource();
    }

    private void initResource() {

        _loginPrefrences = this.getSharedPreferences("pShare@sheying", MODE_PRIVATE);
        _prefPreferences = this.getSharedPreferences("pShare@212", MODE_PRIVATE);

        setSupportActionBar(toolbar);

        toolbar_title.setText(R.string.first_login);

        Intent intent = this.getIntent();
        if (intent.hasExtra("thirdId")) {
            thirdId = intent.getStringExtra("thirdId");
        }
        // Any thirdType other than "qqLogin", or no extra at all, leaves isQQLogin false, so the
        // id is then sent as weixin_id.
        if (intent.hasExtra("thirdType")) {
            isQQLogin = intent.getStringExtra("thirdType").equals("qqLogin");
        }
        if (intent.hasExtra("avatar")) {
            avatar = intent.getStringExtra("avatar");
        }
        if (intent.hasExtra("nickName")) {
            nickName = intent.getStringExtra("nickName");
        }
        if (intent.hasExtra("birthday")) {
            birthday = intent.getStringExtra("birthday");
        }

        codeEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Pressing Done in the code field runs the same validation and sign-in as tapping
                // the next-step button; other actions return false so their default handling still
                // applies.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    next_stepBtn.performClick();
                    handled = true;
                }
                return handled;
            }
        });

        getCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The trim makes a number made only of spaces count as empty here.
                if (mobileNumber.getText().toString().trim().equals("")){
                    mobileNumber.setError(getResources().getString(R.string.enter_phone_no));
                } else {

                    // The button stays disabled until the timer's onFinish, so at most one code
                    // request can be made per countdown.
                    getCode.setPressed(true);  
                    ((TextView) findViewById(R.id.countDown)).setVisibility(View.VISIBLE);
                    getCode.setEnabled(false);

                    // Runs for 61 seconds with a tick every second, updating the label from the
                    // shared countDown field.
                    new CountDownTimer(61000, 1000) {
                        public void onTick(long millisUntilFinished) {


                            // Pads single digits so the label stays two characters: 7 shows as
                            // "07", while 12 shows as "12".
                            if (countDown < 10) {

                                ((TextView) findViewById(R.id.countDown)).setText(String.valueOf("0" + countDown));
                            } else {

                                ((TextView) findViewById(R.id.countDown)).setText(String.valueOf(countDown));
                            }
                            countDown--;
                        }

                        public void onFinish() {
                            ((TextView) findViewById(R.id.countDown)).setVisibility(View.INVISIBLE);
                            getCode.setEnabled(true);

                            ((TextView) findViewById(R.id.countDown)).setText("00");
                            // Resetting here makes the next countdown start again from 59 instead
                            // of continuing from where this one stopped.
                            countDown = 59;
                        }
                    }.start();

                    // The request goes out after the timer has started, so the button stays locked
                    // for the full countdown even if the request fails.
                    getVerificationCode();

                }
            }
        });
        next_stepBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This check does not trim, so it rejects only a truly empty field.
                if (TextUtils.isEmpty(mobileNumber.getText())) {
                    mobileNumber.setError(getString(R.string.please_enter_mobile));
                } else if (TextUtils.isEmpty(codeEt.getText())) {
                    codeEt.setError(getString(R.string.please_enter_code));
                } else {
                    // Passes the intent values captured in initResource; any extra that was absent
                    // is passed as null.
                    thirdPartySignIn(isQQLogin, thirdId, mobileNumber.getText().toString(), codeEt.getText().toString(), nickName, avatar, birthday);
                }
            }
        });
    }
    
    /**
     * Sends the login request and, on success, records the user and sid and then leaves this
     * screen. The progress view shown at the start is dismissed in onError and again after the
     * try/catch in onResponse, so every outcome hides it.
     */
    private void thirdPartySignIn(final boolean isQQLogin, final String thirdId, final String mobile, final String vercode, String nickname, String avatar, String birthday) {

        progressView.showProgress();

        Map<String, String> params = new HashMap<>();
        // Exactly one of qq_id or weixin_id is sent, chosen by isQQLogin.
        params.put(isQQLogin ? "qq_id" : "weixin_id", thirdId);
        params.put("mobile", mobile);
        params.put("vercode", vercode);
        // Sends the sid most recently saved by getVerificationCode, or whatever Globals.SID held
        // before if no code request has succeeded.
        params.put("sid", Globals.SID);

        OkHttpUtils
                .post()
                .url(ServerApis.server("http://203.0.113.10") + "/login")
                .params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        progressView.dismiss();
                        showToast(R.string.try_later);
                    }

                    @Override
                    public void onResponse(String json) {
                        try {
                            JSONObject jsonObject = new JSONObject(json);

                            // This runs before the error check, so a previously stored user is
                            // reset even when the server rejects this login.
                            if (_loginPrefrences.contains("myid")) {
                                AppUtil.getInstance().resetCurrentUser();
                            }

                            // Only error == 0 counts as success; a response without an error key
                            // throws and ends in the catch block.
                            if (jsonObject != null && jsonObject.getInt("error") == 0) {
                                UserProfilePojo userProfilePojo = UserProfilePojo.parseResponseToPojo(jsonObject.getJSONObject("user"));
                                AppUtil.isLogin = true;
                                AppUtil.getInstance().setCurrentUserProfile(jsonObject.getJSONObject("user"));

                                SetUmengTagEvent umengTagEvent = new SetUmengTagEvent();
                                umengTagEvent.setTags(userProfilePojo.getMsgTags());
                                EventBus.getDefault().post(umengTagEvent);

                                // The sid from this response replaces the global one and is also
                                // written to the login preferences below.
                                Globals.SID = jsonObject.getString("sid");

                                // apply updates the in-memory preferences at once and writes to
                                // disk asynchronously, so later reads through these preferences
                                // already see the new values.
                                _prefPreferences.edit()
                                        .putBoolean("third_party_way", isQQLogin)
                                        .putString("third_party_id", thirdId)
                                        .putString("mobile", mobile)
                                        .putString("myid", userProfilePojo.getId())
                                        .putString("mytype", userProfilePojo.getMsgType())
                                        .apply();

                                new APICommonEvent("loadingComplete", "/login").postEvent();

                                _loginPrefrences.edit().
                                        putString("myid", userProfilePojo.getId()).
                                        putString("sid", jsonObject.getString("sid")).
                                        apply();

                                // A user with a nickname goes to the home screen with the task
                                // cleared, so Back does not return to the sign-in screens. A user
                                // without one is sent to complete the profile, and the back stack
                                // is kept.
                                if (!TextUtils.isEmpty(userProfilePojo.getNickname())) {
                                    showToast(R.string.login_successful);
                                    Intent intent = new Intent(FirstSignInVerificationActivity.this, HomeActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(intent);
                                    finish();
                                } else {
                                    showToast(R.string.signup_success);
                                    Intent intent = new Intent(FirstSignInVerificationActivity.this, PerfectUserProfileActivity.class);
                                    startActivity(intent);
                                    finish();
                                }

                            } else {
                                // Shows the server's info message when it supplies one, otherwise
                                // a generic login failure text.
                                String info = jsonObject.optString("info");
                                if (TextUtils.isEmpty(info)) {
                                    showToast(R.string.login_failed);
                                } else {
                                    showToast(info);
                                }
                            }
                        } catch (Exception e) {
                            // Reached on malformed JSON or a missing key such as user or sid; the
                            // login flag and current profile are cleared and a failure text is
                            // shown.
                            e.printStackTrace();
                            AppUtil.isLogin = false;
                            AppUtil.getInstance().setCurrentUserProfile(null);
                            showToast(R.string.login_failed);
                        }

                        // Runs after both the success and failure paths, including after finish
                        // has already been called.
                        progressView.dismiss();
                    }
                });
    }
    
    /**
     * Requests a verification code for the number currently in the field. On success the returned
     * sid becomes Globals.SID and is saved to the login preferences, and thirdPartySignIn then
     * sends that sid.
     */
    private void getVerificationCode() {
        progressView.showProgress();
        String mobile = mobileNumber.getText().toString();
        OkHttpUtils
                .get()
                .url(ServerApis.server("http://203.0.113.10") + "/vercode")
                .addParams("sid", Globals.SID)
                .addParams("mobile", mobile)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        progressView.dismiss();
                        showToast(R.string.try_later);
                    }

                    @Override
                    public void onResponse(String json) {
                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            // Only error == 0 is treated as a sent code; otherwise the server's
                            // info text is shown if present, else a generic failure text.
                            if (jsonObject != null && jsonObject.getInt("error") == 0) {
                                showToast(R.string.captcha_success);
                                String sid = jsonObject.getString("sid");
                                Globals.SID = sid;
                                _loginPrefrences.edit().putString("sid", jsonObject.getString("sid")).apply();
                            } else {
                                String info = jsonObject.optString("info");
                                if (TextUtils.isEmpty(info)) {
                                    showToast(R.string.captcha_fail);
                                } else {
                                    showToast(info);
                                }
                            }
                        } catch (Exception e) {
                            // Parse failures are only logged: no failure text is shown, and the
                            // countdown keeps running.
                            e.printStackTrace();
                        }

                        progressView.dismiss();
                    }
                });
    }
}
