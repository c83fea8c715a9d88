/*
 * Runs the phone-number sign-up screen: the user requests a verification code, types the code and
 * a password, ticks the protocol checkbox and submits. Views come from the generated binder, then
 * initResource sets up the blurred background and the password show/hide toggle. A code request
 * starts a countdown that locks the request button, and both server calls replace the shared
 * session id in Globals and in a private preferences file. A successful registration stores the
 * credentials and user id, posts a loading-complete event tagged /login and moves on to the
 * profile-completion screen.
 */
package com.obbelia.app.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obbelia.app.AppUtil;
import com.obbelia.app.R;
import com.obbelia.app.serverapis.ServerApis;
import com.obbelia.app.event.APICommonEvent;
import com.obbelia.app.global.Globals;
import com.obbelia.app.model.UserProfilePojo;
import com.obbelia.app.utils.image.BlurUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class SignUpActivity extends BaseActivity {

  @Bind(R.id.toolbar) Toolbar toolbar;
  @Bind(R.id.toolbar_title) TextView toolbar_title;
  @Bind(R.id.id_signup_back) ImageView id_signup_back;

  @Bind(R.id.mobile) EditText et_mobile;
  @Bind(R.id.code) EditText et_code;
  @Bind(R.id.getCode) TextView btn_getCode;
  @Bind(R.id.countDown) TextView tv_countDown;
  /**
   * Seconds shown by the countdown; decremented once per tick and reset to 59 in onFinish so the
   * next request starts from the top again.
   */
  private int countDown = 59;
  CountDownTimer timer;
  @Bind(R.id.password) EditText pet_password;
  /**
   * Show/hide flag for the password field; starts false and is inverted at the end of every
   * handlePasswordInputVisibility call.
   */
  private boolean passwordVisible;
  /**
   * Computed once from the layout's input type, so the toggle keeps a numeric keyboard when the
   * field started out numeric.
   */
  private boolean isNumericInputType;
  @Bind(R.id.switch_password) ImageView switch_password;
  @Bind(R.id.signup) Button btn_signup;
  @Bind(R.id.checkbox) CheckBox checkbox;

  /**
   * Both point at named private preference files opened in initResource; the first receives the
   * session id and user id, the second the mobile, password, id and type.
   */
  private SharedPreferences _loginPrefrences;
  private SharedPreferences _prefPreferences;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_sign_up);
    // Binding must come before initResource, which uses the bound views straight away.
    ButterKnife.bind(this);
    initResource();
  }

  private void initResource() {
    _loginPrefrences = getSharedPreferences("pShare@sheying", MODE_PRIVATE);
    _prefPreferences = getSharedPreferences("pShare@212", MODE_PRIVATE);
    // A fully transparent toolbar lets the blurred image behind it show through.
    toolbar.setBackgroundColor(Color.parseColor("#00000000"));
    setSupportActionBar(toolbar);
    toolbar_title.setText(R.string.signup);
    Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_login);
    id_signup_back.setImageBitmap(BlurUtils.blur(this, bitmap));

    // Must run before any call to handlePasswordInputVisibility, because that call overwrites the
    // input type read here.
    isNumericInputType = matchNumericalInputType();

    pet_password.addTextChangedListener(new TextWatcher() {
      public void beforeTextChanged(CharSequence s, int start, int count, int after){

      }
      public void onTextChanged(CharSequence s, int start, int before, int count){

      }
      // Shows the eye icon only while text is present; clearing the field hides the icon and runs
      // the toggle once, which also inverts passwordVisible.
      public void afterTextChanged(Editable s) {
        if(s.length() > 0) {
          switch_password.setVisibility(View.VISIBLE);
        } else {
          switch_password.setVisibility(View.INVISIBLE);
          handlePasswordInputVisibility();
        }
      }
    });

    switch_password.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        handlePasswordInputVisibility();
      }
    });
  }

  /**
   * If passwordVisible is true on entry, the field gets a visible-password type and the eye-off
   * icon; otherwise it gets a hidden password type and the eye-on icon. The flag is then inverted.
   * Starting from false, the first call therefore applies the hidden type and the second call the
   * visible one.
   */
  private void handlePasswordInputVisibility() {
    if (passwordVisible) {
      switch_password.setImageResource(R.drawable.icon_eye_off);
      if(isNumericInputType) {
        pet_password.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
      } else {
        pet_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
      }
    } else {
      switch_password.setImageResource(R.drawable.icon_eye_on);
      // The numeric password variation needs API 11 (Honeycomb); on older versions even a numeric
      // field falls back to a hidden text password.
      if(isNumericInputType && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
        pet_password.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
      } else {
        pet_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
      }
    }
    passwordVisible = !passwordVisible;
    // Changing the input type can move the caret, so it is put back at the end of the text.
    pet_password.setSelection(pet_password.getText().length());
  }

  private boolean matchNumericalInputType(){
    int prevInputType = pet_password.getInputType();
    // Bit test on the raw input type. A number-password layout type, 0x2 | 0x10 = 0x12, gives 0x12
    // & 0x2 = 0x2, so classNumber is true. A text password, 0x1 | 0x80 = 0x81, matches neither
    // mask and yields false.
    boolean classNumber = (prevInputType & InputType.TYPE_CLASS_NUMBER) == InputType.TYPE_CLASS_NUMBER;
    boolean numberVariation = false;
    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
      numberVariation = (prevInputType & InputType.TYPE_NUMBER_VARIATION_PASSWORD) == InputType.TYPE_NUMBER_VARIATION_PASSWORD;
    }
    return (classNumber || numberVariation);
  }

  /**
   * Single handler for the three views the binder routes here: getCode starts the countdown and
   * code request, tv_protocol opens the protocol screen, signup submits.
   */
  @OnClick({ R.id.getCode, R.id.tv_protocol, R.id.signup }) public void onClick(View view) {
    switch (view.getId()) {
      case R.id.getCode:
        startCountDown();
        break;
      case R.id.tv_protocol:
        Intent webIntent = new Intent(this, UserProtocolActivity.class);
        startActivity(webIntent);
        break;
      case R.id.signup:
        signUp();
        break;
    }
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
    // Adds a slide-right exit animation to the default back behaviour.
    overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    // Whatever the superclass does with the item, the same slide-right animation is applied
    // afterwards.
    boolean result = super.onOptionsItemSelected(item);
    overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    return result;
  }

  private void signUp() {
    final String mobile = et_mobile.getText().toString();
    final String password = pet_password.getText().toString();
    final String vercode = et_code.getText().toString();
    // The protocol checkbox is checked first and returns early. After that only the first empty
    // field among mobile, code and password is reported, in that order, and nothing is sent.
    if (!checkbox.isChecked()) {
      showToast(R.string.please_selected_protocol);
      return;
    }
    if (TextUtils.isEmpty(mobile)) {
      showToast(R.string.please_enter_mobile);
    } else if (TextUtils.isEmpty(vercode)) {
      showToast(R.string.please_enter_code);
    } else if (TextUtils.isEmpty(password)) {
      showToast(R.string.please_enter_password);
    } else {
      progressView.showProgress();
      // Posts sid, mobile, password and vercode as form parameters to the regist endpoint; both
      // callbacks below take the progress view down.
      OkHttpUtils.post().url(ServerApis.server("http://203.0.113.19") + "/regist")
          .addParams("sid", Globals.SID)
          .addParams("mobile", mobile)
          .addParams("password", password)
          .addParams("vercode", vercode)
          .build()
          .execute(new StringCallback() {
            @Override public void onError(Call call, Exception e) {
              progressView.hideProgress();
              showToast(getResources().getString(R.string.try_later));
            }
            @Override public void onResponse(String json) {
              try {
                JSONObject jsonObject = new JSONObject(json);
                // A user id already stored in the login preferences resets the current user before
                // the reply is checked, whether or not registration succeeded.
                if(_loginPrefrences.contains("myid")) {
                  AppUtil.getInstance().resetCurrentUser();
                }
                // A reply without an integer error field throws here and lands in the catch below,
                // so nothing is stored and no toast is shown.
                if (jsonObject != null && jsonObject.getInt("error") == 0) {
                  AppUtil.isLogin = true;
                  AppUtil.getInstance().setCurrentUserProfile(jsonObject.getJSONObject("user"));
                  UserProfilePojo userProfilePojo = UserProfilePojo.parseResponseToPojo(jsonObject.getJSONObject("user"));
                  SetUmengTagEvent umengTagEvent = new SetUmengTagEvent();
                  umengTagEvent.setTags(userProfilePojo.getMsgTags());
                  EventBus.getDefault().post(umengTagEvent);

                  // Writes mobile, password, id and message type to one file and id plus the new
                  // session id to the other; apply writes them asynchronously.
                  _prefPreferences.edit()
                      .putString("mobile", mobile)
                      .putString("password", password)
                      .putString("myid", userProfilePojo.getId())
                      .putString("mytype", userProfilePojo.getMsgType())
                      .apply();
                  _loginPrefrences.edit()
                      .putString("myid", userProfilePojo.getId())
                      .putString("sid", jsonObject.getString("sid"))
                      .apply();
                  // The session id returned by registration replaces the global one that later
                  // requests send.
                  Globals.SID = jsonObject.getString("sid");
                  // Tagged /login, so anything listening for a completed login also reacts to the
                  // new account.
                  new APICommonEvent("loadingComplete", "/login").postEvent();
                  showToast(R.string.registered_successfully);
                  startActivity(PerfectUserProfileActivity.class);
                  finish();
                } else {
                  String info = jsonObject.optString("info");
                  if (TextUtils.isEmpty(info)) {
                    showToast(R.string.registration_failed);
                  } else {
                    showToast(info);
                  }
                }
              } catch (Exception e) {
                e.printStackTrace();
              }
              // Reached after success, a failure reply or a parse exception alike, so the progress
              // view never stays up once a response arrives.
              progressView.dismiss();
            }
          });
    }
  }

  private void startCountDown(){
    // An empty or whitespace-only mobile number marks the field with an error and starts neither
    // the timer nor the request.
    if(et_mobile.getText().toString().trim().equals("")) {
      et_mobile.setError(getResources().getString(R.string.enter_phone_no));
    } else {
      tv_countDown.setVisibility(View.VISIBLE);
      btn_getCode.setEnabled(false);
      btn_getCode.setText("后重新获取");
      // Runs 61 seconds with a tick each second. Each tick shows countDown, zero-padded below ten
      // (9 shows as 09), then decrements it.
      timer = new CountDownTimer(61000, 1000) {

        @Override public void onTick(long millisUntilFinished) {
          if (countDown < 10) {
            tv_countDown.setText(String.valueOf("0" + countDown));
          } else {
            tv_countDown.setText(String.valueOf(countDown));
          }
          countDown--;
        }

        // Restores the button and resets countDown so a later request counts from 59 again.
        @Override public void onFinish() {
          tv_countDown.setVisibility(View.GONE);
          btn_getCode.setEnabled(true);
          btn_getCode.setText(R.string.get_it);
          countDown = 59;
        }
      };
      timer.start();
      // The request goes out after the timer starts, so the button stays locked for the whole
      // countdown even if the request fails.
      getVerificationCode();
    }
  }

  /**
   * Sends a GET to the vercode endpoint with the current session id and mobile number. When error
   * is 0 it stores the returned sid in Globals and in the login preferences. Otherwise it shows
   * the server's info text, or a generic failure message when info is empty.
   */
  private void getVerificationCode() {
    progressView.showProgress();
    String mobile = et_mobile.getText().toString();
    OkHttpUtils.get().url(ServerApis.server("http://203.0.113.19") + "/vercode")
        .addParams("sid", Globals.SID)
        .addParams("mobile", mobile)
        .build()
        .execute(new StringCallback() {
          @Override public void onError(Call call, Exception e) {
            progressView.dismiss();
            showToast(getResources().getString(R.string.try_later));
          }

          @Override public void onResponse(String json) {
            try {
              JSONObject jsonObject = new JSONObject(json);
              if (jsonObject != null && jsonObject.getInt("error") == 0) {
                showToast(getResources().getString(R.string.captcha_success));
                Globals.SID = jsonObject.getString("sid");
                _loginPrefrences.edit().putString("sid",  jsonObject.getString("sid")).apply();
              } else {
                String info = jsonObject.optString("info");
                if (TextUtils.isEmpty(info)) {
                  showToast(R.string.captcha_fail);
                } else {
                  showToast(info);
                }
              }
            } catch (Exception e) {
              e.printStackTrace();
            }
            progressView.dismiss();
          }
        });
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    ButterKnife.unbind(this);
    // Cancelling stops further ticks from touching views that unbind has just cleared.
    if(timer != null) {
      timer.cancel();
    }
  }
}
