/*
 * Exercises each account flow as a user would, driving real activities under Robolectric against
 * the stub server, then checks the outcome both in the UI and on the server through direct api
 * calls. Each test builds its own accounts with newAccount and freshMobile, so no two tests share
 * a mobile number. Tests sign in either through the UI or through signedIn, which goes through
 * ServerApis.autoLogin as a launch does. Failures are injected with failNext and dropNext just
 * before the action they target. The lower tests pin down rules the flows rely on: time labels,
 * auto-login events and the refusal of empty fields.
 */
package com.obbelia.app.jobs;

import static android.app.Activity.RESULT_OK;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.obbelia.app.AppUtil;
import com.obbelia.app.R;
import com.obbelia.app.event.APICommonEvent;
import com.obbelia.app.global.Globals;
import com.obbelia.app.serverapis.ServerApis;
import com.obbelia.app.testing.AppTest;
import com.obbelia.app.ui.AddDescribeActivity;
import com.obbelia.app.ui.CitySelectActivity;
import com.obbelia.app.ui.FirstSignInVerificationActivity;
import com.obbelia.app.ui.HomeActivity;
import com.obbelia.app.ui.MineUpdateInfoActivity;
import com.obbelia.app.ui.PerfectUserProfileActivity;
import com.obbelia.app.ui.RebasePasswordActivity;
import com.obbelia.app.ui.SignInActivity;
import com.obbelia.app.ui.SignUpActivity;
import com.obbelia.app.ui.SplashScreenActivity;
import com.obbelia.app.ui.UserProtocolActivity;
import com.obbelia.stubserver.StubServer;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Random;

/** Accounts: sign up, sign in, launch sign-in, QQ sign-in, password reset, profile, signature, log out. */
public class AccountJobsTest extends AppTest {

  // ---------------------------------------------------------------- one test per job

  @Test public void signUpWithTheSmsCodeThenCompleteTheProfile() throws Exception {
    HomeActivity home = mineTab();
    // While signed out, the user icon leads to SignInActivity; once signed in it opens
    // MineUpdateInfoActivity instead, as editMyProfileAndSeeItOnTheMineTab shows.
    click(home.findViewById(R.id.item_user_icon));
    SignInActivity signIn = next(home, SignInActivity.class);
    click(signIn.findViewById(R.id.register_new_user));
    SignUpActivity up = next(signIn, SignUpActivity.class);
    String mobile = freshMobile();
    type(up, R.id.mobile, mobile);
    click(up.findViewById(R.id.getCode));
    idleUntil(() -> toastIs(R.string.captcha_success));
    // StubServer.lastCode reads back the code the stub issued for this mobile, the code a user
    // would receive by SMS.
    type(up, R.id.code, StubServer.lastCode(mobile));
    type(up, R.id.password, "secret1");
    click(up.findViewById(R.id.signup));
    // Without the protocol checkbox, sign-up is refused on the spot with a toast, so no idling is
    // needed.
    assertTrue(toastIs(R.string.please_selected_protocol));
    ((CheckBox) up.findViewById(R.id.checkbox)).setChecked(true);
    click(up.findViewById(R.id.signup));
    idleUntil(() -> shadowOf(up).peekNextStartedActivity() != null);
    PerfectUserProfileActivity profile = next(up, PerfectUserProfileActivity.class);

    pickAndCropAvatar(profile, R.id.iv_photo);
    click(profile.findViewById(R.id.et_birthday_hover));
    // Month 4 counts from zero, so this is 12 May 1990, which the server stores as 1990.05.12.
    pickDate(profile, "begin_date", 1990, 4, 12);
    type(profile, R.id.et_nickName, "小林");
    click(profile.findViewById(R.id.btn_next_step));
    idleUntil(() -> shadowOf(profile).peekNextStartedActivity() != null);
    // The profile screen leads to HomeActivity with the user signed in; the check below signs in
    // afresh to read what the server saved.
    assertEquals(HomeActivity.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
    assertTrue(AppUtil.isLogin);
    JsonObject user = signInOnServer(mobile, "secret1");
    assertEquals("小林", user.get("nickname").getAsString());
    assertEquals("1990.05.12", user.get("birthday").getAsString().trim());
    // The cropped avatar was uploaded, so the server holds a path under /upload/.
    assertTrue(user.get("avatar").getAsString().startsWith("/upload/"));
  }

  @Test public void theAgreementThatFailsToLoadLeavesNoProgressShowing() {
    SignUpActivity up = start(SignUpActivity.class, new Intent());
    // The next /agreement request fails, so the protocol screen must still dismiss its progress
    // dialog and show the try-later toast.
    failNext("/agreement");
    click(up.findViewById(R.id.tv_protocol));
    next(up, UserProtocolActivity.class);
    assertTrue(toastIs(R.string.try_later));
    assertFalse(ShadowDialog.getLatestDialog().isShowing());
  }

  @Test public void signInReturnsToTheCallerAndShowsTheServersReason() throws Exception {
    String mobile = newAccount("secret2", "阿二");
    HomeActivity home = mineTab();
    click(home.findViewById(R.id.item_user_icon));
    Intent toSignIn = shadowOf(home).peekNextStartedActivity();
    SignInActivity signIn = next(home, SignInActivity.class);
    type(signIn, R.id.mobile, mobile);
    click(signIn.findViewById(R.id.signin));
    // An empty password is caught locally as a field error before any request is made.
    assertEquals(app().getString(R.string.please_enter_password), error(signIn, R.id.password));
    type(signIn, R.id.password, "wrong22");
    click(signIn.findViewById(R.id.signin));
    // The server's own reason is shown word for word as a toast.
    idleUntil(() -> "密码错误".equals(lastToast()));
    type(signIn, R.id.password, "secret2");
    // With the next /login reply altered by dropNext, sign-in must report login_failed and keep no
    // signed-in state.
    dropNext("/login", "sid");
    click(signIn.findViewById(R.id.signin));
    idleUntil(() -> toastIs(R.string.login_failed));
    assertFalse(AppUtil.isLogin);
    assertNull(AppUtil.getInstance().getCurrentUserProfile());
    // The same credentials again, now unaltered, succeed.
    click(signIn.findViewById(R.id.signin));
    idleUntil(signIn::isFinishing);
    assertEquals(RESULT_OK, shadowOf(signIn).getResultCode());
    // When opened from home, sign-in returns RESULT_OK and starts nothing; compare the sign-in
    // reached after logging out, which starts HomeActivity.
    assertNull(shadowOf(signIn).getNextStartedActivity());
    // Under Robolectric the result is handed to home by hand; home must then show the signed-in
    // user's nickname.
    shadowOf(home).receiveResult(toSignIn, RESULT_OK, null);
    idleUntil(() -> "阿二".equals(text(home, R.id.item_user_name)));
  }

  @Test public void launchSignsInAgainWithTheStoredAccount() throws Exception {
    String mobile = newAccount("secret3", "阿三");
    storeAccount(mobile, "secret3");
    // The stored account is used by the splash screen without any sign-in screen appearing.
    SplashScreenActivity splash = start(SplashScreenActivity.class, new Intent());
    shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1600));
    idleUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
    HomeActivity home = next(splash, HomeActivity.class);
    assertTrue(AppUtil.isLogin);
    click(home.findViewById(R.id.tv_tab_mine));
    idleUntil(() -> "阿三".equals(text(home, R.id.item_user_name)));
  }

  @Test public void launchWithARefusedStoredAccountGoesHomeSignedOut() {
    // The stored password does not match, so the launch must still reach home, only signed out.
    storeAccount(newAccount("secret4", "阿四"), "wrong44");
    SplashScreenActivity splash = start(SplashScreenActivity.class, new Intent());
    shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1600));
    idleUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
    next(splash, HomeActivity.class);
    assertFalse(AppUtil.isLogin);

    storeAccount(newAccount("secret5", "阿五"), "secret5");
    // Second half: a correct stored account whose /login reply is altered by dropNext must also
    // leave nobody signed in.
    dropNext("/login", "sid");
    ServerApis.autoLogin(app());
    settle();
    assertFalse(AppUtil.isLogin);
    assertNull(AppUtil.getInstance().getCurrentUserProfile());
  }

  @Test public void qqSignInBindsAMobileByItsSmsCode() throws Exception {
    HomeActivity home = mineTab();
    click(home.findViewById(R.id.item_user_icon));
    SignInActivity signIn = next(home, SignInActivity.class);
    // WeChat is not installed under test, so its button only explains that with a toast.
    click(signIn.findViewById(R.id.wechat_login));
    assertTrue(toastIs(R.string.please_install_wechat));
    UMShareAPI.setInstalledForTest(SHARE_MEDIA.QQ, true);
    click(signIn.findViewById(R.id.qq_login));
    // A fresh openid on every run, so the stub has no account bound to it yet.
    String openid = "qq" + freshMobile();
    // Delivers the QQ authorisation result the sign-in screen waits for; an unbound openid sends
    // the user on to FirstSignInVerificationActivity.
    assertTrue(UMShareAPI.deliverOauthForTest(SHARE_MEDIA.QQ, Collections.singletonMap("openid", openid)));
    shadowOf(getMainLooper()).idle();
    FirstSignInVerificationActivity first = next(signIn, FirstSignInVerificationActivity.class);
    String mobile = freshMobile();
    type(first, R.id.mobile, mobile);
    click(first.findViewById(R.id.getCode));
    idleUntil(() -> toastIs(R.string.captcha_success));
    String code = StubServer.lastCode(mobile);
    // Flips the sixth character so the code is surely wrong: 123450 becomes 123451, and 123456
    // becomes 123450.
    type(first, R.id.code, code.substring(0, 5) + (code.charAt(5) == '0' ? '1' : '0'));
    click(first.findViewById(R.id.next_step));
    idleUntil(() -> "验证码错误".equals(lastToast()));
    type(first, R.id.code, code);
    dropNext("/login", "sid");
    click(first.findViewById(R.id.next_step));
    // A correct code with the login reply altered still fails without signing in; the next try
    // goes through.
    idleUntil(() -> toastIs(R.string.login_failed));
    assertFalse(AppUtil.isLogin);
    assertNull(AppUtil.getInstance().getCurrentUserProfile());
    click(first.findViewById(R.id.next_step));
    idleUntil(() -> shadowOf(first).peekNextStartedActivity() != null);
    next(first, PerfectUserProfileActivity.class);
    assertTrue(AppUtil.isLogin);
    // The QQ openid is kept under third_party_id in the pShare@212 preferences.
    assertEquals(openid, app().getSharedPreferences("pShare@212", 0).getString("third_party_id", ""));
    // Signing in by qq_id alone now yields the same user id, so the server bound the mobile to
    // this openid.
    JsonObject bound = api(null, "/login", "qq_id", openid);
    assertEquals(AppUtil.getInstance().getCurrentUserProfile().getId(), bound.getAsJsonObject("user").get("id").getAsString());
  }

  @Test public void resetAForgottenPasswordThenSignInWithIt() throws Exception {
    String mobile = newAccount("oldpass5", "阿五");
    HomeActivity home = mineTab();
    click(home.findViewById(R.id.item_user_icon));
    SignInActivity signIn = next(home, SignInActivity.class);
    click(signIn.findViewById(R.id.forget_password));
    RebasePasswordActivity reset = next(signIn, RebasePasswordActivity.class);
    type(reset, R.id.et_rebase_mobile, mobile);
    click(reset.findViewById(R.id.btn_rebase_get_code));
    idleUntil(() -> toastIs(R.string.rebase_code_sent));
    type(reset, R.id.et_rebase_code, StubServer.lastCode(mobile));
    type(reset, R.id.et_rebase_password, "newpass5");
    type(reset, R.id.et_rebase_password_again, "newpass6");
    click(reset.findViewById(R.id.btn_rebase_confirm));
    // Mismatched passwords are refused on the spot with a toast.
    assertTrue(toastIs(R.string.rebase_password_differ));
    type(reset, R.id.et_rebase_password_again, "newpass5");
    click(reset.findViewById(R.id.btn_rebase_confirm));
    // The reset screen closes back to the still-open sign-in screen, which must then accept the
    // new password.
    idleUntil(reset::isFinishing);
    type(signIn, R.id.mobile, mobile);
    type(signIn, R.id.password, "newpass5");
    click(signIn.findViewById(R.id.signin));
    idleUntil(signIn::isFinishing);
    assertEquals(RESULT_OK, shadowOf(signIn).getResultCode());
  }

  @Test public void editMyProfileAndSeeItOnTheMineTab() throws Exception {
    signedIn(newAccount("secret6", "旧名"), "secret6");
    HomeActivity home = mineTab();
    idleUntil(() -> "旧名".equals(text(home, R.id.item_user_name)));
    click(home.findViewById(R.id.item_user_icon));
    MineUpdateInfoActivity edit = next(home, MineUpdateInfoActivity.class);

    pickAndCropAvatar(edit, R.id.item_portrait);
    // Each edit is checked on the server through me(), so these waits prove the update was saved
    // and not only displayed.
    idleUntil(() -> me("avatar").startsWith("/upload/"));
    click(edit.findViewById(R.id.item_nick_name));
    // The nickname editor is a dialog; the latest dialog shown is the editor just opened.
    Dialog dialog = ShadowDialog.getLatestDialog();
    ((EditText) dialog.findViewById(R.id.et_content)).setText("新名");
    click(dialog.findViewById(R.id.btn_confirm));
    idleUntil(() -> "新名".equals(me("nickname")));
    click(edit.findViewById(R.id.item_gender));
    click(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_pick_male));
    // The server stores a choice of male as sex "1".
    idleUntil(() -> "1".equals(me("sex")));
    click(edit.findViewById(R.id.item_city));
    // Peeked rather than taken, so next() can still start the city screen from this intent and the
    // result can be routed back to it.
    Intent toCities = shadowOf(edit).peekNextStartedActivity();
    CitySelectActivity cities = next(edit, CitySelectActivity.class);
    RecyclerView list = cities.findViewById(R.id.recyclerView);
    // Rows exist only after the city list loads and lays out, so the first child is tapped only
    // once it is present.
    idleUntil(() -> list.getAdapter() != null && list.getChildCount() > 0);
    click(list.getChildAt(0));
    assertTrue(cities.isFinishing());
    String cityId = shadowOf(cities).getResultIntent().getStringExtra("cityId");
    // The city id from the list's result must end up as the user's city on the server.
    shadowOf(edit).receiveResult(toCities, RESULT_OK, shadowOf(cities).getResultIntent());
    idleUntil(() -> cityId.equals(me("city")));
    click(edit.findViewById(R.id.item_birthday));
    // Month 1 counts from zero, giving 3 February 1991, which this screen saves as 1991-02-03,
    // unlike the dotted form from sign-up.
    pickDate(edit, "birthday", 1991, 1, 3);
    idleUntil(() -> "1991-02-03".equals(me("birthday")));
    assertEquals("新名", text(edit, R.id.tv_nickname));
    // The home tab, still alive under the editor, picks up the new name too.
    idleUntil(() -> "新名".equals(text(home, R.id.item_user_name)));
  }

  @Test public void aProfileEditTheServerFailsLeavesNoProgressShowing() {
    signedIn(newAccount("secret6", "阿六"), "secret6");
    MineUpdateInfoActivity edit = start(MineUpdateInfoActivity.class, new Intent());
    // The next profile update fails; the progress dialog shown for it must still close.
    failNext("/user/profile");
    click(edit.findViewById(R.id.item_gender));
    click(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_pick_male));
    idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
  }

  /** My page from the mine tab's grid, tapped while the profile failed to load: it is fetched again, the next tap opens it. */
  @Test public void myPageWaitsForAFailedProfile() throws Exception {
    signedIn(newAccount("secret9", "阿九"), "secret9");
    failNext("/user");
    HomeActivity home = mineTab();
    android.widget.AdapterView<?> grid = home.findViewById(R.id.mine_gridview);
    grid.performItemClick(null, 0, 0); // 个人主页
    settle();
    // settle lets the repeated profile fetch finish, so the second tap finds the id it needs for
    // the userId extra.
    assertNull(shadowOf(home).getNextStartedActivity());
    grid.performItemClick(null, 0, 0);
    Intent page = shadowOf(home).getNextStartedActivity();
    assertEquals(com.obbelia.app.ui.PersonalActivity.class.getName(), page.getComponent().getClassName());
    assertEquals(me("id"), page.getStringExtra("userId"));
  }

  @Test public void editMySignatureAndSeeItOnReturn() throws Exception {
    signedIn(newAccount("secret7", "阿七"), "secret7");
    HomeActivity home = mineTab();
    idleUntil(() -> "阿七".equals(text(home, R.id.item_user_name)));
    click(home.findViewById(R.id.tv_description));
    Intent toDescribe = shadowOf(home).peekNextStartedActivity();
    AddDescribeActivity describe = next(home, AddDescribeActivity.class);
    click(describe.findViewById(R.id.tv_describe_save));
    // An empty signature is refused with a toast, and the screen stays open.
    assertTrue(toastIs(R.string.describe_empty));
    type(describe, R.id.et_describe, "爱拍风景");
    click(describe.findViewById(R.id.tv_describe_save));
    idleUntil(describe::isFinishing);
    // The describe screen's result is passed to home by hand; home must show the text straight
    // away, with no idling.
    shadowOf(home).receiveResult(toDescribe, shadowOf(describe).getResultCode(), shadowOf(describe).getResultIntent());
    assertEquals("爱拍风景", text(home, R.id.tv_description));
    assertEquals("爱拍风景", me("block_note"));
  }

  @Test public void logOutOpensSignInAndClearsTheMineTab() throws Exception {
    String mobile = newAccount("secret8", "阿八");
    signedIn(mobile, "secret8");
    HomeActivity home = mineTab();
    idleUntil(() -> "阿八".equals(text(home, R.id.item_user_name)));
    click(home.findViewById(R.id.item_user_icon));
    MineUpdateInfoActivity edit = next(home, MineUpdateInfoActivity.class);
    // Captured before logging out so the server can be asked about this session afterwards.
    String sid = Globals.SID;
    click(edit.findViewById(R.id.btn_exit));
    idleUntil(() -> shadowOf(edit).peekNextStartedActivity() != null);
    SignInActivity signIn = next(edit, SignInActivity.class);
    assertFalse(AppUtil.isLogin);
    assertEquals("", text(home, R.id.item_user_name));
    // The old sid no longer works: /user answers it with error 99.
    assertEquals(99, api(sid, "/user").get("error").getAsInt());
    // signed out, the sign-in screen leads home
    type(signIn, R.id.mobile, mobile);
    type(signIn, R.id.password, "secret8");
    click(signIn.findViewById(R.id.signin));
    idleUntil(() -> shadowOf(signIn).peekNextStartedActivity() != null);
    next(signIn, HomeActivity.class);
    // Signed in this way, the sign-in screen starts HomeActivity and nothing else.
    assertNull(shadowOf(signIn).getNextStartedActivity());
  }

  // ---------------------------------------------------------------- rules the jobs rest on

  @Test public void timeStatusBuckets() throws Exception {
    // Each case is an age in milliseconds before now, paired with its expected label. Hours, days,
    // weeks, months and years are rounded down, so 90 minutes reads 1小时前 and 10 days reads 1周前.
    long now = System.currentTimeMillis(), min = 60_000L, day = 24 * 60 * min;
    String[][] cases = {
        {"10000", "刚刚"}, {"" + 5 * min, "5分钟前"}, {"" + 90 * min, "1小时前"}, {"" + 23 * 60 * min, "23小时前"},
        {"" + 3 * day, "3天前"}, {"" + 10 * day, "1周前"}, {"" + 45 * day, "1个月前"}, {"" + 400 * day, "1年前"}};
    for (String[] c : cases) {
      assertEquals(c[1], AppUtil.getTimeStatus(new Date(now - Long.parseLong(c[0])), false));
    }
    java.util.Calendar cal = java.util.Calendar.getInstance();
    // Month 0 is January; with the flag true, the label is the absolute date without zero padding.
    cal.set(2020, 0, 5, 12, 0);
    assertEquals("2020-1-5", AppUtil.getTimeStatus(cal.getTime(), true));
    // The ISO string overload gives the same label as the Date form, here for just over three
    // days.
    assertEquals("3天前", AppUtil.getTimeStatus(AppUtil.getDateISO8061String(new Date(now - 3 * day - min)), false));
  }

  @Test public void autoLoginUsesTheStoredAccount() throws Exception {
    List<APICommonEvent> events = listen();
    ServerApis.autoLogin(app());
    // Before this test stores any account, autoLogin ends at once with loadingError and an empty
    // reason.
    assertEquals("loadingError", events.get(events.size() - 1).type);
    assertEquals("", events.get(events.size() - 1).getStringExtra("info", ""));

    String mobile = newAccount("secret9", "阿九");
    storeAccount(mobile, "wrong99");
    ServerApis.autoLogin(app());
    // Waits for four /login events across both calls; the last one must carry the server's refusal
    // reason.
    idleUntil(() -> events.size() == 4);
    assertEquals("密码错误", events.get(events.size() - 1).getStringExtra("info", ""));
    assertFalse(AppUtil.isLogin);

    // a QQ account bound before: the stored id signs in, and SignIn skips the SMS step for it
    String openid = "qq" + mobile;
    api(null, "/vercode", "mobile", mobile);
    api(null, "/login", "qq_id", openid, "mobile", mobile, "vercode", StubServer.lastCode(mobile));
    // A stored third-party id with third_party_way set is what lets the QQ sign-in below go
    // straight to home.
    app().getSharedPreferences("pShare@212", 0).edit().putString("third_party_id", openid)
        .putBoolean("third_party_way", true).apply();
    SignInActivity signIn = start(SignInActivity.class, new Intent());
    UMShareAPI.setInstalledForTest(SHARE_MEDIA.QQ, true);
    click(signIn.findViewById(R.id.qq_login));
    UMShareAPI.deliverOauthForTest(SHARE_MEDIA.QQ, Collections.singletonMap("openid", openid));
    idleUntil(() -> shadowOf(signIn).peekNextStartedActivity() != null);
    next(signIn, HomeActivity.class);
    assertTrue(AppUtil.isLogin);
    assertEquals("阿九", AppUtil.getInstance().getCurrentUserProfile().getNickname());
  }

  @Test public void emptyFieldsAreRefused() {
    SignInActivity signIn = start(SignInActivity.class, new Intent());
    click(signIn.findViewById(R.id.signin));
    // Sign-in with nothing typed marks the mobile field with an error.
    assertEquals(app().getString(R.string.please_enter_mobile), error(signIn, R.id.mobile));

    SignUpActivity up = start(SignUpActivity.class, new Intent());
    click(up.findViewById(R.id.getCode));
    assertEquals(app().getString(R.string.enter_phone_no), error(up, R.id.mobile));
    ((CheckBox) up.findViewById(R.id.checkbox)).setChecked(true);
    type(up, R.id.mobile, "13900000000");
    click(up.findViewById(R.id.signup));
    // With a mobile and the box ticked but no code, sign-up is refused by a toast rather than a
    // field error.
    assertTrue(toastIs(R.string.please_enter_code));

    FirstSignInVerificationActivity first = start(FirstSignInVerificationActivity.class, new Intent());
    type(first, R.id.mobile, "13900000000");
    click(first.findViewById(R.id.next_step));
    assertEquals(app().getString(R.string.please_enter_code), error(first, R.id.code));

    PerfectUserProfileActivity profile = start(PerfectUserProfileActivity.class, new Intent());
    click(profile.findViewById(R.id.btn_next_step));
    assertTrue(toastIs(R.string.please_enter_nickname));
    // A missing nickname keeps the profile screen from moving on.
    assertNull(shadowOf(profile).getNextStartedActivity());
  }

  // ---------------------------------------------------------------- helpers

  private static final Random RANDOM = new Random();

  private static String freshMobile() {
    // Eleven digits: 139 followed by the random draw padded to eight digits, so 42 gives
    // 13900000042.
    return "139" + String.format("%08d", RANDOM.nextInt(100_000_000));
  }

  /** A new account on the server, with a nickname. */
  private static String newAccount(String password, String nickname) {
    String mobile = freshMobile();
    api(null, "/vercode", "mobile", mobile);
    // Registers with the stub's SMS code and uses the returned sid to set the nickname before
    // returning the mobile.
    String sid = api(null, "/regist", "mobile", mobile, "password", password, "vercode", StubServer.lastCode(mobile)).get("sid").getAsString();
    api(sid, "/user/profile", "nickname", nickname);
    return mobile;
  }

  private static JsonObject signInOnServer(String mobile, String password) {
    return api(null, "/login", "mobile", mobile, "password", password).getAsJsonObject("user");
  }

  /** A field of the signed-in user as the server holds it. */
  private static String me(String key) {
    JsonElement value = api(Globals.SID, "/user").getAsJsonObject("user").get(key);
    // A field the server leaves out reads as an empty string.
    return value == null ? "" : value.getAsString();
  }

  /** The account a sign-in keeps for the next launch. */
  private static void storeAccount(String mobile, String password) {
    app().getSharedPreferences("pShare@212", 0).edit().putString("mobile", mobile).putString("password", password).apply();
    app().getSharedPreferences("pShare@sheying", 0).edit().putString("myid", "0").apply();
  }

  /** Signs in as the app does at launch: the stored account through ServerApis.autoLogin. */
  private static void signedIn(String mobile, String password) {
    storeAccount(mobile, password);
    ServerApis.autoLogin(app());
    // Blocks until autoLogin has signed in, so callers can open screens as a signed-in user.
    idleUntil(() -> AppUtil.isLogin);
  }

  private static HomeActivity mineTab() {
    HomeActivity home = start(HomeActivity.class, new Intent());
    click(home.findViewById(R.id.tv_tab_mine));
    return home;
  }

  /** Picks a gallery picture for the avatar and stands in for the crop screen. */
  private static void pickAndCropAvatar(Activity a, int avatarView) throws Exception {
    click(a.findViewById(avatarView));
    click(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_pick_picture));
    // The picture option starts an ACTION_PICK intent. Its result, carrying the PNG's uri, makes
    // the screen start the crop step. The crop output file, croppedAvatar in the cache dir, is
    // written before the crop result comes back.
    Intent pick = shadowOf(a).getNextStartedActivity();
    assertEquals(Intent.ACTION_PICK, pick.getAction());
    File picked = png(new File(a.getCacheDir(), "picked.png"));
    shadowOf(a).receiveResult(pick, RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
    Intent crop = shadowOf(a).getNextStartedActivity();
    png(new File(a.getCacheDir(), "croppedAvatar"));
    shadowOf(a).receiveResult(crop, RESULT_OK, new Intent());
  }

  private static File png(File f) throws Exception {
    Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
    // A solid-colour 64 by 64 image is enough to be a valid PNG upload.
    bitmap.eraseColor(0xff3366cc);
    try (FileOutputStream out = new FileOutputStream(f)) {
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    return f;
  }

  /** Picks a date on the date picker dialog just shown (month counted from 0). */
  private static void pickDate(Activity a, String tag, int year, int month, int day) {
    // Idling first lets the date picker's fragment be added before it is looked up by its tag.
    shadowOf(getMainLooper()).idle();
    DatePickerDialog picker = (DatePickerDialog) ((DialogFragment) a.getFragmentManager().findFragmentByTag(tag)).getDialog();
    picker.updateDate(year, month, day);
    click(picker.getButton(DatePickerDialog.BUTTON_POSITIVE));
  }

  /** Collects the "/login" events ServerApis posts. */
  public static class LoginEvents {
    final List<APICommonEvent> events = new ArrayList<>();

    @Subscribe public void onEvent(APICommonEvent e) {
      // Only /login events are kept, so other requests cannot shift the counts that
      // autoLoginUsesTheStoredAccount checks.
      if ("/login".equals(e.api)) events.add(e);
    }
  }

  private static List<APICommonEvent> listen() {
    LoginEvents listener = new LoginEvents();
    EventBus.getDefault().register(listener);
    return listener.events;
  }

  private static void type(Activity a, int id, String s) {
    ((EditText) a.findViewById(id)).setText(s);
  }

  private static String error(Activity a, int id) {
    CharSequence e = ((TextView) a.findViewById(id)).getError();
    // Returns null when the field shows no error.
    return e == null ? null : e.toString();
  }

  private static String lastToast() {
    return ShadowToast.getTextOfLatestToast();
  }

  private static boolean toastIs(int res) {
    // Compares the latest toast with a string resource; returns false when no toast has been
    // shown.
    return app().getString(res).equals(lastToast());
  }
}
