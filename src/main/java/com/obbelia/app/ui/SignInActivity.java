/*
 * Runs the sign-in screen, with password login against the server's /login endpoint and
 * third-party login through UMShareAPI for the WEIXIN and QQ platforms. onCreate binds the views,
 * initResource loads two SharedPreferences files, and a show/hide toggle is wired to the password
 * field. signIn validates input, posts the credentials and on success stores the user id, sid and
 * credentials before returning RESULT_OK or opening HomeActivity. Third-party results arrive as
 * EventBus events, and a known openid triggers autoLogin, whose /login events are acted on only
 * while waitAutoLogin is set.
 */
package com.obbelia.app.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obbelia.app.AppUtil;
import com.obbelia.app.R;
import com.obbelia.app.event.APICommonEvent;
import com.obbelia.app.event.AppCommonEvent;
import com.obbelia.app.global.Globals;
import com.obbelia.app.model.UserProfilePojo;
import com.obbelia.app.serverapis.ServerApis;
import com.obbelia.app.utils.ToastUtils;
import com.obbelia.app.utils.image.BlurUtils;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

public class SignInActivity extends BaseActivity {

    @Bind(R.id.toolbar)
    Toolbar toolbar;

    @Bind(R.id.toolbar_title)
    TextView toolbar_title;

    @Bind(R.id.id_signin_back)
    ImageView id_signin_back;

    @Bind(R.id.mobile)
    EditText et_mobile;

    @Bind(R.id.password)
    EditText et_password;

    @Bind(R.id.switch_password)
    ImageView switch_password;

    /**
     * Selects the branch of the next toggle call rather than the current state. While it is false,
     * the toggle applies a masked input type and sets it to true; while it is true, the toggle
     * applies a visible-password type and sets it to false.
     */
    private boolean passwordVisible;
    /**
     * Computed once in onCreate from the layout's input type, before any toggle rewrites it, so
     * the toggle keeps the number class on a numeric password field.
     */
    private boolean isNumericInputType;

    /**
     * Set when the launching intent carries a login_first extra, whatever its value. A password
     * login then finishes with RESULT_OK instead of opening HomeActivity.
     */
    private boolean loginFirst = false;
    private boolean waitAutoLogin = false;//只处理自己发起的 autoLogin 的 "/login" 事件

    /**
     * _prefPreferences keeps mobile, password, myid, mytype and the stored third_party_id.
     * _loginPrefrences keeps myid and sid, and an existing myid there causes the current user to
     * be reset on the next login response.
     */
    private SharedPreferences _loginPrefrences, _prefPreferences;

    private UMShareAPI umShareAPI;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_in);
        ButterKnife.bind(this);

        initResource();

        isNumericInputType = matchNumericalInputType();
        et_password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The eye icon shows only while there is text. When the field is emptied, the icon
                // is hidden and the masking mode is flipped once through the same toggle a tap
                // uses.
                if (s.length() > 0) {
                    switch_password.setVisibility(View.VISIBLE);
                } else {
                    switch_password.setVisibility(View.INVISIBLE);
                    handlePasswordInputVisibility();
                }
            }
        });
        switch_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handlePasswordInputVisibility();
            }
        });
    }

    /**
     * Example for a numeric field: on the first tap the flag is false, so the field becomes
     * TYPE_CLASS_NUMBER | TYPE_NUMBER_VARIATION_PASSWORD with the eye_on icon and the flag becomes
     * true. The second tap applies TYPE_TEXT_VARIATION_VISIBLE_PASSWORD with eye_off and resets
     * the flag.
     */
    private void handlePasswordInputVisibility(){
        if (passwordVisible) {
            switch_password.setImageResource(R.drawable.icon_eye_off);
            if (isNumericInputType) {
                et_password.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            } else {
                et_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            }
        } else {
            switch_password.setImageResource(R.drawable.icon_eye_on);
            // TYPE_NUMBER_VARIATION_PASSWORD exists only from HONEYCOMB, so older releases fall
            // back to a masked text field even for numeric input.
            if (isNumericInputType && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                et_password.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
            } else {
                et_password.setInputType(InputType.TYPE_CLASS_TEXT
                        | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            }
        }
        passwordVisible = !passwordVisible;
        // Setting a new input type can move the caret, so it is put back after the last character
        // for continued typing.
        et_password.setSelection(et_password.getText().length());
    }

    @SuppressWarnings("deprecation")
    private boolean matchNumericalInputType() {
        int type = et_password.getInputType();
        boolean isTypeNumberVariantPassword = false;
        boolean isTypeNumeric = (type & InputType.TYPE_CLASS_NUMBER) == InputType.TYPE_CLASS_NUMBER;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            isTypeNumberVariantPassword = (type & InputType.TYPE_NUMBER_VARIATION_PASSWORD) == InputType.TYPE_NUMBER_VARIATION_PASSWORD;
        }
        return isTypeNumeric || isTypeNumberVariantPassword;
    }

    private void initResource() {
        if (getIntent() != null && getIntent().hasExtra("login_first")) {
            loginFirst = true;
        }

        _prefPreferences = getSharedPreferences("pShare@212",MODE_PRIVATE);
        _loginPrefrences = getSharedPreferences("pShare@sheying",MODE_PRIVATE);
        umShareAPI = UMShareAPI.get(this);

        toolbar.setBackgroundColor(Color.parseColor("#00000000"));
        setSupportActionBar(toolbar);
        toolbar_title.setText(R.string.sign_in);

        // The background is the icon_login drawable decoded and passed through BlurUtils, once per
        // onCreate on the main thread.
        Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.icon_login);
        Bitmap blurBg = BlurUtils.blur(this, bm);
        id_signin_back.setImageBitmap(blurBg);
    }

    @OnClick({R.id.signin, R.id.forget_password, R.id.qq_login, R.id.wechat_login, R.id.register_new_user})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.forget_password:
                startActivity(RebasePasswordActivity.class);
                break;
            case R.id.signin:
                signIn();
                break;
            case R.id.register_new_user:
                startActivity(SignUpActivity.class);
                overridePendingTransition(R.anim.push_left, R.anim.push_out);
                break;
            case R.id.wechat_login:
                // OAuth starts only if the platform's app is installed. Its outcome goes to the
                // shared listener in AppUtil, and the flow also relies on the forwarding in
                // onActivityResult.
                if(umShareAPI.isInstall(this,SHARE_MEDIA.WEIXIN)){
                    umShareAPI.doOauthVerify(this,SHARE_MEDIA.WEIXIN,AppUtil.getInstance().umAuthListener);
                }else {
                    ToastUtils.show(this,R.string.please_install_wechat);
                }
                break;
            case R.id.qq_login:
                if(umShareAPI.isInstall(this,SHARE_MEDIA.QQ)){
                    umShareAPI.doOauthVerify(this,SHARE_MEDIA.QQ,AppUtil.getInstance().umAuthListener);
                }else {
                    ToastUtils.show(this,R.string.please_install_qq);
                }
                break;

        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = super.onOptionsItemSelected(item);
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        return ret;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding lets UMShareAPI complete an OAuth flow started by doOauthVerify when the
        // platform app returns.
        umShareAPI.onActivityResult(requestCode, resultCode, data);
    }

    @Subscribe
    public void onEvent(final AppCommonEvent event) {
        // Any type other than authCancel or authFail counts as a completed authorization and is
        // passed on as thirdType. An empty userdata extra ends here with no action.
        if(event.type.equals("authCancel")){
            showToast(R.string.auth_cancel);
        }else if(event.type.equals("authFail")) {
            showToast(R.string.auth_fail);
        }else{
            String _prefId = _prefPreferences.getString("third_party_id", "");
            String userdata = event.getStringExtra("userdata", "");
            if(!TextUtils.isEmpty(userdata)){
                Gson gSon = new Gson();
                Map<String,String> map = gSon.fromJson(userdata,new TypeToken<Map<String,String>>(){}.getType());
                String thirdId = map.get("openid");
                // A non-empty stored third_party_id equal to the returned openid starts autoLogin
                // and sets waitAutoLogin so the /login handler below reacts. Any other openid
                // opens FirstSignInVerificationActivity with an empty thirdParty extra.
                if(!TextUtils.isEmpty(_prefId) && thirdId.equals(_prefId)){
                    waitAutoLogin = true;
                    ServerApis.getInstance().autoLogin(this);
                }else{
                    Intent intent = new Intent(this,FirstSignInVerificationActivity.class);
                    intent.putExtra("thirdParty","");
                    intent.putExtra("thirdType",event.type);
                    intent.putExtra("thirdId", thirdId);
                    startActivity(intent);
                }
            }
        }
    }

    private void signIn() {
        final String mobile = et_mobile.getText().toString();
        final String password = et_password.getText().toString();

        // Checks run in order, so with both fields empty only the mobile field gets the error and
        // toast, and nothing is posted.
        if (TextUtils.isEmpty(mobile)) {
            et_mobile.setError(getString(R.string.please_enter_mobile));
            showToast(R.string.please_enter_mobile);
        } else if (TextUtils.isEmpty(password)) {
            et_password.setError(getString(R.string.please_enter_password));
            showToast(R.string.please_enter_password);
        } else {
            // The progress view is dismissed on every path: in onError, and after the try/catch in
            // onResponse.
            progressView.showProgress();
            OkHttpUtils.post().url(ServerApis.server("http://203.0.113.19") + "/login")
                    .addParams("mobile", mobile)
                    .addParams("password", password)
                    .build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e) {
                    progressView.dismiss();
                    showToast(R.string.try_later);
                }

                @Override
                public void onResponse(String response) {
                    try {
                        JSONObject result = new JSONObject(response);
                        // A stored myid from an earlier session causes the current user to be
                        // reset before the error code is examined, even if this login then fails.
                        // getCategory likewise runs regardless of the error code.
                        if (_loginPrefrences.contains("myid")) {
                            AppUtil.getInstance().resetCurrentUser();
                        }
                        ServerApis.getCategory();
                        if (result != null && result.getInt("error") == 0) {
                            AppUtil.isLogin = true;
                            AppUtil.getInstance().setCurrentUserProfile(result.getJSONObject("user"));
                            UserProfilePojo profilePojo = UserProfilePojo.parseResponseToPojo(result.getJSONObject("user"));
                            // isPho becomes false only when the message type exactly matches this
                            // fixed string. Any other value, including null, sets it to true.
                            if ("\u666e\u901a\u7528\u6237".equals(profilePojo.getMsgType())) {
                                AppUtil.getInstance().isPho = false;
                            } else {
                                AppUtil.getInstance().isPho = true;
                            }
                            //友盟推送添加tag标签
                            SetUmengTagEvent setUmengTag = new SetUmengTagEvent();
                            setUmengTag.setTags(profilePojo.getMsgTags());
                            EventBus.getDefault().post(setUmengTag);
                            showToast(R.string.login_successful);
                            // The sid goes to both _loginPrefrences and Globals.SID before
                            // loadingComplete is posted. The /login handler in this class acts on
                            // such events only while waitAutoLogin is set.
                            _prefPreferences.edit().putString("mobile", mobile).putString("password", password).
                                    putString("myid", profilePojo.getId()).putString("mytype", profilePojo.getMsgType()).apply();
                            _loginPrefrences.edit().putString("myid", profilePojo.getId()).putString("sid",
                                    result.getString("sid")).apply();
                            Globals.SID = result.getString("sid");
                            new APICommonEvent("loadingComplete", "/login").postEvent();
                            // With loginFirst, the caller receives RESULT_OK and this screen
                            // closes. Otherwise HomeActivity opens without clearing the task,
                            // unlike the autoLogin path.
                            if (loginFirst) {
                                setResult(RESULT_OK);
                                SignInActivity.this.finish();
                            } else {
                                Intent intent = new Intent(SignInActivity.this, HomeActivity.class);
                                startActivity(intent);
                                finish();
                            }
                        } else {
                            // A server failure shows its info text, or the generic message when
                            // info is absent or empty.
                            String message = result.optString("info");
                            if (TextUtils.isEmpty(message))
                                showToast(R.string.login_failed);
                            else
                                showToast(message);
                        }
                    } catch (Exception e) {
                        // Malformed JSON or a missing error, user or sid field lands here. Login
                        // flags and the profile are then cleared, even if some state was already
                        // set.
                        e.printStackTrace();
                        AppUtil.isLogin = false;
                        AppUtil.getInstance().isPho = false;
                        AppUtil.getInstance().setCurrentUserProfile(null);
                        showToast(R.string.login_failed);
                    }
                    progressView.dismiss();
                }
            });
        }
    }

    @Override
    public void onEvent(APICommonEvent apiCommonEvent) {
        // Base handling runs first, and this override only adds navigation for the autoLogin this
        // activity started.
        super.onEvent(apiCommonEvent);
        if (waitAutoLogin && apiCommonEvent.api.equals("/login")) {
            switch (apiCommonEvent.type) {
                case "loadingComplete":
                    showToast(R.string.login_successful);
                    Intent intent = new Intent(SignInActivity.this, HomeActivity.class);
                    // CLEAR_TASK with NEW_TASK empties the back stack, so pressing back from
                    // HomeActivity does not return to sign-in.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                            | Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    finish();
                    break;
                case "loadingError":
                    // The server's info extra is shown, defaulting to the generic failure text.
                    // startLoading needs no action.
                    showToast(apiCommonEvent.getStringExtra("info", getString(R.string.login_failed)));
                    break;
                case "startLoading":
                    break;
            }
        }
    }
}
