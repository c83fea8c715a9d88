/*
 * Drives the app's photographer screens end to end under Robolectric: the photographer list,
 * personal and detail pages, editing one's own page, verification forms and city picking. Each
 * test signs in or stays signed out through launch, which runs the splash screen until categories
 * and cities are loaded. It then walks screens with next or start and checks views, toasts,
 * dialogs and private fields read through field. Server state is read back with api calls to
 * confirm what a screen sent. Results from CitySelectActivity or the photo picker must be handed
 * back to the calling screen with receiveResult before its fields change. Tests that add accounts
 * or meals or set stub.reviewSeconds undo those changes in finally blocks.
 */
package com.obbelia.app.jobs;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.obbelia.app.AppUtil;
import com.obbelia.app.R;
import com.obbelia.app.event.APICommonEvent;
import com.obbelia.app.global.Globals;
import com.obbelia.app.model.CityPojo;
import com.obbelia.app.model.HomeDataPojo;
import com.obbelia.app.model.PhoListPojo;
import com.obbelia.app.testing.AppTest;
import com.obbelia.app.ui.AllPhotographersActivity;
import com.obbelia.app.ui.CircleActivity;
import com.obbelia.app.ui.CitySelectActivity;
import com.obbelia.app.ui.HomeActivity;
import com.obbelia.app.ui.MealListActivity;
import com.obbelia.app.ui.OrgIdentifyActivity;
import com.obbelia.app.ui.PersonalActivity;
import com.obbelia.app.ui.PersonalIdentifyActivity;
import com.obbelia.app.ui.PhotographerDetailActivity;
import com.obbelia.app.ui.PhotographerHomeActivity;
import com.obbelia.app.ui.PreviewSetDetailActivity;
import com.obbelia.app.ui.PublishTenderActivity;
import com.obbelia.app.ui.SignInActivity;
import com.obbelia.app.ui.SplashScreenActivity;
import com.obbelia.app.ui.TaskDetailActivity;
import com.obbelia.app.ui.WorkListActivity;
import com.obbelia.app.ui.mine.MyLikeActivity;
import com.obbelia.app.ui.mine.MyWorkListActivity;
import com.obbelia.app.utils.recyclerview.HeaderAndFooterRecyclerViewAdapter;
import com.obbelia.app.utils.recyclerview.LoadingFooter;
import com.obbelia.app.utils.recyclerview.RecyclerViewStateUtils;
import com.obbelia.stubserver.StubServer;


import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

/** Photographers, personal pages, verification, city picking. */
public class PhotographerJobsTest extends AppTest {

  // ---------------------------------------------------------------- job 1: browse photographers

  @Test public void browsePhotographersBySortGoodAtAndRegionThenOpenOne() {
    // Starting signed out matters at the end, where the floating button must send the user to sign
    // in.
    HomeActivity home = launch(null);
    click(home.findViewById(R.id.home_photographer));
    AllPhotographersActivity list = next(home, AllPhotographersActivity.class);
    // This is the activity's own list object, so the conditions below see its contents change as
    // responses arrive. That holds only while the activity fills this list in place rather than
    // assigning a new one.
    List<PhoListPojo.ListBean> rows = field(list, "mPhoDatas");
    idleUntil(() -> rows.size() >= 3);

    ((Spinner) list.findViewById(R.id.spinner_default)).setSelection(2); // 价格最低
    // Waits until the shown order matches the server's own answer for that sort.
    idleUntil(() -> rows.size() >= 3 && priceAscending(rows));
    ((Spinner) list.findViewById(R.id.spinner_type)).setSelection(7); // 人像
    // With the type filter added to the sort, the seed data leaves exactly two rows, and each must
    // list that type among its skills.
    idleUntil(() -> rows.size() == 2);
    for (PhoListPojo.ListBean row : rows) assertTrue(row.getGood_at().contains("人像"));

    click(list.findViewById(R.id.region_layout));
    CitySelectActivity city = next(list, CitySelectActivity.class);
    // pickCity hands the chosen city back to the list screen, which then reloads with the region
    // added to the other filters.
    pickCity(list, city, "北京");
    assertEquals("北京", text(list, R.id.tv_region));
    idleUntil(() -> rows.size() == 1 && "光影工作室".equals(rows.get(0).getNickname()));

    // The list sits inside a pull-to-refresh wrapper, so view holders come from its inner
    // RecyclerView.
    RecyclerView rv = ((com.lhh.ptrrv.library.PullToRefreshRecyclerView) list.findViewById(R.id.recyclerview)).getRecyclerView();
    // A view holder exists only once the row has been laid out, so the click waits for it.
    idleUntil(() -> rv.findViewHolderForAdapterPosition(0) != null);
    click(rv.findViewHolderForAdapterPosition(0).itemView);
    // The row opens the personal page, passing that row's user id as a string extra.
    Intent personal = shadowOf(list).getNextStartedActivity();
    assertEquals(PersonalActivity.class.getName(), personal.getComponent().getClassName());
    assertEquals("3", personal.getStringExtra("userId"));

    // signed out, "become a photographer" asks to sign in first
    click(list.findViewById(R.id.floating_button));
    // Two checks follow in order: the toast first, then the started sign-in screen.
    assertEquals(app().getString(R.string.please_login_first), ShadowToast.getTextOfLatestToast());
    assertEquals(SignInActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
  }

  /**
   * Fetches page 1 (15 per page) with sort 2 and compares user_id position by position against the
   * shown rows. Any mismatch returns false, which keeps idleUntil waiting. It assumes rows holds
   * no more entries than the server's list.
   */
  private static boolean priceAscending(List<PhoListPojo.ListBean> rows) {
    JsonObject answer = api(Globals.SID, "/phoList", "sort", "2", "page", "1", "pageNum", "15");
    for (int i = 0; i < rows.size(); i++) {
      if (!rows.get(i).getUser_id().equals(answer.getAsJsonArray("list").get(i).getAsJsonObject().get("user_id").getAsString())) return false;
    }
    return true;
  }

  /** A next page the server fails is offered again from the list's footer, and loads when tapped. */
  @Test public void photographerListOffersAFailedNextPageAgain() {
    while (api(null, "/phoList", "page", "1", "pageNum", "15").get("total").getAsInt() <= 15) MealOrderJobsTest.newPho();
    // Read after the loop, so it counts the photographers just added.
    int total = api(null, "/phoList", "page", "1", "pageNum", "15").get("total").getAsInt();
    HomeActivity home = launch(null);
    click(home.findViewById(R.id.home_photographer));
    AllPhotographersActivity list = next(home, AllPhotographersActivity.class);
    List<PhoListPojo.ListBean> rows = field(list, "mPhoDatas");
    idleUntil(() -> rows.size() == 15);
    RecyclerView rv = ((com.lhh.ptrrv.library.PullToRefreshRecyclerView) list.findViewById(R.id.recyclerview)).getRecyclerView();
    // Per this test's doc comment, that call fails the next /phoList page and then retries it from
    // the footer.
    TaskJobsTest.failNextPageThenRetry(rv, "/phoList");
    // Two pages of 15 at most. A total of 16 expects 16 rows, and a total of 40 expects 30.
    idleUntil(() -> rows.size() == Math.min(total, 30));
  }

  // ---------------------------------------------------------------- job 2: a user's personal page

  @Test public void personalPageOfAPhotographerLeadsToMealsPostsWorksAndMealList() {
    // Signed in as a plain user, so the checks below cover how a photographer's page looks to
    // someone else.
    launch("13800000001"); // a plain user views a photographer
    PersonalActivity page = start(PersonalActivity.class, new Intent(app(), PersonalActivity.class).putExtra("userId", "2"));
    idleUntil(() -> text(page, R.id.tv_user_name).equals("陈默"));
    // Opening another user's page must not change the viewer's own photographer flag.
    assertFalse("the viewer stays a plain user", AppUtil.getInstance().isPho);
    AdapterView<?> meals = page.findViewById(R.id.meal_gridview);
    assertEquals(View.VISIBLE, page.findViewById(R.id.ll_meal).getVisibility());
    assertEquals(2, meals.getAdapter().getCount());
    // The add-meal entry shows only when the page is one's own.
    assertEquals(View.GONE, page.findViewById(R.id.add_meal).getVisibility()); // not my page

    // A null view is enough here, because the grid's listener uses only the position.
    meals.performItemClick(null, 0, 0);
    Intent meal = shadowOf(page).getNextStartedActivity();
    assertEquals(PreviewSetDetailActivity.class.getName(), meal.getComponent().getClassName());
    // Either of the two meals may come first, so both ids are accepted.
    assertTrue(meal.getStringExtra("tag_meal_id").matches("[12]"));
    click(page.findViewById(R.id.tv_look_tiezi));
    // Each link passes on the viewed user's id, not the viewer's.
    assertEquals("2", next(page, CircleActivity.class).getIntent().getStringExtra("userId"));
    click(page.findViewById(R.id.btn_check_work));
    assertEquals("2", next(page, WorkListActivity.class).getIntent().getStringExtra("userId"));
    click(page.findViewById(R.id.tv_look_set));
    MealListActivity mealList = next(page, MealListActivity.class);
    AdapterView<?> listed = mealList.findViewById(R.id.lv_meal_list);
    // The meal list loads asynchronously, so its adapter stays null until the response arrives.
    idleUntil(() -> listed.getAdapter() != null && listed.getCount() >= 2);
  }

  /**
   * The reverse case: a photographer views a plain user. Meal and work sections follow the viewed
   * user's type.
   */
  @Test public void personalPageFollowsTheViewedUsersTypeNotTheViewers() {
    launch("13800000003"); // a photographer views a plain user
    assertTrue(AppUtil.getInstance().isPho);
    PersonalActivity page = start(PersonalActivity.class, new Intent(app(), PersonalActivity.class).putExtra("userId", "1"));
    idleUntil(() -> text(page, R.id.tv_user_name).equals("林小雨"));
    assertEquals(View.GONE, page.findViewById(R.id.ll_meal).getVisibility());
    assertEquals(View.GONE, page.findViewById(R.id.btn_check_work).getVisibility());
    assertTrue("the viewer's flag stays", AppUtil.getInstance().isPho);
  }

  // ---------------------------------------------------------------- job 3: photographer detail

  @Test public void photographerDetailFromMyLikesFollowReportShare() {
    HomeActivity home = mineTab(launch("13800000001"));
    ((AdapterView<?>) home.findViewById(R.id.mine_gridview)).performItemClick(null, 4, 4); // 我喜欢的
    MyLikeActivity likes = next(home, MyLikeActivity.class);
    ListView liked = likes.findViewById(R.id.listView);
    // getCount includes footer views, so a count above the footers means at least one real row has
    // loaded.
    idleUntil(() -> liked.getAdapter() != null && liked.getCount() > liked.getFooterViewsCount());
    liked.performItemClick(null, 0, 0);
    PhotographerDetailActivity detail = next(likes, PhotographerDetailActivity.class);
    idleUntil(() -> text(detail, R.id.toolbar_title).equals("陈默"));

    // The heart is a private field with no view id used here, so it is read by reflection.
    View heart = field(detail, "pho_star");
    click(heart);
    // The detail was reached from the likes list, so it starts followed. Each tap toggles the
    // follow on the server, and liked reads the result back.
    idleUntil(() -> !liked("2"));
    click(heart);
    idleUntil(() -> liked("2"));

    // A direct request without a reason is refused with a nonzero error. This is what an OK tap
    // with no reason picked would hit.
    int reports = api(Globals.SID, "/user/phoReport", "pho_id", "2").get("error").getAsInt(); // no reason: refused
    assertTrue(reports != 0);
    click(field(detail, "tv_report_photographers"));
    Dialog report = ShadowDialog.getLatestDialog();
    click(report.findViewById(R.id.ok)); // no reason picked: nothing is sent
    // Clears toasts from the first attempt, so the count below covers only the second submission.
    ShadowToast.reset();
    click(field(detail, "tv_report_photographers"));
    report = ShadowDialog.getLatestDialog();
    ListView reasons = report.findViewById(R.id.listView);
    // getView builds a fresh row for the second reason and clicks it, which selects that reason in
    // the dialog.
    reasons.getAdapter().getView(1, null, reasons).performClick();
    ((EditText) report.findViewById(R.id.et_input_reason)).setText("作品不是本人拍的");
    click(report.findViewById(R.id.ok));
    idleUntil(() -> app().getString(R.string.tip_report_pho).equals(ShadowToast.getTextOfLatestToast()));
    assertEquals(1, ShadowToast.shownToastCount());

    click(detail.findViewById(R.id.toolbar_right_image));
    // Picks the second share entry. In this environment sharing ends in a toast that contains the
    // failure word checked below.
    ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1);
    // Runs the queued main-thread work so the share result's toast appears before the check.
    shadowOf(getMainLooper()).idle();
    assertTrue(ShadowToast.getTextOfLatestToast().contains("失败"));
  }

  /**
   * Looks through the first 50 followed photographers (type 0) for one whose nested pho.id
   * matches. A follow beyond the first 50 would read as not liked.
   */
  private static boolean liked(String phoId) {
    for (com.google.gson.JsonElement e : api(Globals.SID, "/user/myAttention", "type", "0", "page", "1", "perNum", "50").getAsJsonArray("list")) {
      if (phoId.equals(e.getAsJsonObject().getAsJsonObject("pho").get("id").getAsString())) return true;
    }
    return false;
  }

  /**
   * The detail's meal pages: reached offline, the footer's retry then loads the next page (not the
   * first again); a page the server fails is offered again and loads when tapped.
   */
  @Test public void photographerDetailMealPagesAfterOfflineAndAServerFault() {
    // A fresh photographer with its own session, so the meal count is known exactly.
    String pho = MealOrderJobsTest.newPho();
    String phoSid = sid(pho);
    List<String> added = new java.util.ArrayList<>();
    // 31 meals give pages of 15, 15 and 1. The third page is the one the server fault later holds
    // back.
    for (int i = 0; i < 31; i++) added.add(MealOrderJobsTest.addMeal(phoSid, "分页套餐" + i, "100"));
    // Cleanup sits in finally so the meals are removed even when an assertion fails.
    try {
      launch(null);
      PhotographerDetailActivity detail = start(PhotographerDetailActivity.class,
          new Intent(app(), PhotographerDetailActivity.class).putExtra(PhotographerDetailActivity.TAG_PHO_ID, MealOrderJobsTest.profileId(pho)));
      // The activity's live meal list, which the idleUntil conditions watch.
      List<HomeDataPojo.MealListBean.ListBeanX> meals = field(detail, "mMealDatas");
      RecyclerView rv = detail.findViewById(R.id.loadmore_recyclerview);
      idleUntil(() -> meals.size() == 15);

      ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
      NetworkInfo online = cm.getActiveNetworkInfo();
      // A null active network makes the app see itself as offline. The previous value is kept so
      // it can be restored.
      shadowOf(cm).setActiveNetworkInfo(null);
      TaskJobsTest.scrollToEnd(rv);
      // Scrolling to the end while offline must leave the footer in its network-error state
      // instead of loading.
      assertEquals(LoadingFooter.State.NetWorkError, RecyclerViewStateUtils.getFooterViewState(rv));
      shadowOf(cm).setActiveNetworkInfo(online);
      // Tapping the footer retries once the network is back.
      click(((HeaderAndFooterRecyclerViewAdapter) rv.getAdapter()).getFooterView());
      idleUntil(() -> meals.size() == 30);
      // Thirty distinct ids show the retry fetched page 2. Reloading page 1 would repeat ids.
      assertEquals(30, meals.stream().map(HomeDataPojo.MealListBean.ListBeanX::getId).distinct().count());

      TaskJobsTest.failNextPageThenRetry(rv, "/mealList");
      idleUntil(() -> meals.size() == 31);
    } finally {
      for (String id : added) api(phoSid, "/pho/mealDel", "id", id); // newest first, they'd push the other tests' meals off page 1
    }
  }

  // ---------------------------------------------------------------- job 4: edit my photographer page

  @Test public void editMyPhotographerPageAndSeeMyMeals() throws Exception {
    // Each test uses its own mobile number, so registration never collides with another test's
    // account.
    String mobile = "13912080004";
    String sid = register(mobile);
    // The calls below rely on the verification being reviewed at once. The property is cleared in
    // finally so it cannot reach other tests.
    System.setProperty("stub.reviewSeconds", "0");
    try {
      // City 52 and the seeded upload paths make a complete verification request.
      api(sid, "/pho/verPho", "realname", "钱四", "idno", "110105199001014321", "alipay", "q4@example.com",
          "city", "52", "image1", "/upload/seed/id1.png", "image2", "/upload/seed/id2.png", "image3", "/upload/seed/id3.png");
      api(sid, "/pho/mealAdd", "title", "胡同写真", "price", "399", "meal_bg", "/upload/seed/id3.png", "city", "52");
    } finally {
      System.clearProperty("stub.reviewSeconds");
    }
    HomeActivity home = mineTab(launch(mobile));
    click(home.findViewById(R.id.item_mine_homepage));
    PhotographerHomeActivity page = next(home, PhotographerHomeActivity.class);
    // The screen's private meal list. The one meal added above should appear.
    List<?> meals = field(page, "mData");
    idleUntil(() -> meals.size() == 1);

    // tv_uoload_back triggers the background upload. Success shows as a pho_bg path under
    // /upload/.
    pickPhoto(page, field(page, "tv_uoload_back"));
    idleUntil(() -> myPho().get("pho_bg").getAsString().startsWith("/upload/"));

    click(field(page, "tv_city_layout"));
    pickCity(page, next(page, CitySelectActivity.class), "南京");
    // 58 is the id that cityLookupsAfterSaveCityProfile shows for 南京.
    idleUntil(() -> "58".equals(myPho().get("service_city").getAsString()));
    assertEquals("", myPho().get("good_at").getAsString()); // none chosen yet: the placeholder isn't sent

    click(field(page, "tv_good_in_layout"));
    Dialog types = ShadowDialog.getLatestDialog();
    ListView goodAts = types.findViewById(R.id.listView);
    // Four skills are ticked, and confirming is refused with the max_goods_at toast. Unticking the
    // fourth leaves three, which are sent comma-joined in list order.
    for (int i = 0; i < 4; i++) goodAts.setItemChecked(i, true);
    click(types.findViewById(R.id.dialog_confirm));
    assertEquals(app().getString(R.string.max_goods_at), ShadowToast.getTextOfLatestToast());
    goodAts.setItemChecked(3, false);
    click(types.findViewById(R.id.dialog_confirm));
    idleUntil(() -> "婚纱,写真,儿童".equals(myPho().get("good_at").getAsString()));

    click(field(page, "tv_tips"));
    Dialog intro = ShadowDialog.getLatestDialog();
    ((EditText) intro.findViewById(R.id.edittext)).setText("胡同里的光影");
    click(intro.findViewById(R.id.ok));
    idleUntil(() -> "胡同里的光影".equals(myPho().get("inshort").getAsString()));
    assertEquals("58", myPho().get("service_city").getAsString()); // earlier edits kept
  }

  /**
   * Reads the signed-in user's id from the pShare@212 preferences and returns the pho object of
   * that user's /phoDetail answer. The session is the current Globals.SID.
   */
  private static JsonObject myPho() {
    return api(Globals.SID, "/phoDetail", "id", app().getSharedPreferences("pShare@212", 0).getString("myid", "")).getAsJsonObject("pho");
  }

  // ---------------------------------------------------------------- work orders

  /** A failed reload of a work-order tab closes the loading dialog the reload opened. */
  @Test public void workOrderReloadFailureClosesTheLoadingDialog() {
    // Signed in as account 13800000002, and its work-order list is opened from the mine tab.
    HomeActivity home = mineTab(launch("13800000002"));
    click(home.findViewById(R.id.item_mine_wokr_ticket));
    MyWorkListActivity work = next(home, MyWorkListActivity.class);
    // The swipe layout of the first tab's fragment. Pulling it reloads that tab.
    android.support.v4.widget.SwipeRefreshLayout swipe = MealOrderJobsTest.page(work, 0).getView().findViewById(R.id.fragment_swipe_layout);
    // Makes the next /pho/myWorkorder request fail, so the reload takes its error path.
    failNext("/pho/myWorkorder");
    HomeMessageJobsTest.pull(swipe);
    settle();
    // No dialog may still be showing, including the loading dialog the reload opened.
    assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(Dialog::isShowing));
  }

  // ---------------------------------------------------------------- job 5: verification

  @Test public void personalVerificationPendingShownAgainThenVerifiedCanBid() throws Exception {
    String mobile = "13912080005";
    register(mobile);
    HomeActivity home = mineTab(launch(mobile));
    PersonalIdentifyActivity form = openIdentify(home, R.id.ll_personal_ident, PersonalIdentifyActivity.class);
    // Submitting the empty form is refused with the first error tip, before anything is sent.
    click(form.findViewById(R.id.btn_submit));
    assertEquals(app().getString(R.string.submit_error_tip1), ShadowToast.getTextOfLatestToast());

    ((EditText) form.findViewById(R.id.et_name)).setText("孙五");
    ((EditText) form.findViewById(R.id.et_idcard_num)).setText("320102199203045678");
    ((EditText) form.findViewById(R.id.et_alipay_number)).setText("s5@example.com");
    click(form.findViewById(R.id.rl_your_city));
    pickCity(form, next(form, CitySelectActivity.class), "南京");
    // The array's 0 entry is unused so that i maps straight to the photo view. slot is a final
    // copy the lambda can capture.
    for (int i = 1; i <= 3; i++) {
      int slot = i;
      pickPhoto(form, form.findViewById(new int[] {0, R.id.simple_photo1, R.id.simple_photo2, R.id.simple_photo3}[i]));
      idleUntil(() -> field(form, "imageUrl" + slot) != null);
    }
    // The checkbox is ticked only now, just before the accepted submit.
    click(form.findViewById(R.id.checkbox));
    click(form.findViewById(R.id.btn_submit));
    // The form finishing means the submission was accepted.
    idleUntil(form::isFinishing);
    TextView become = home.findViewById(R.id.btn_become_photoGrapher);
    // The mine tab switches to the pending label and disables the button, so the form cannot be
    // sent again.
    assertEquals(app().getString(R.string.mine_my_identifing), become.getText().toString());
    assertFalse(become.isEnabled());

    // opened again while the staff have not reviewed it: the form shows what was sent
    home = mineTab(relaunch());
    PersonalIdentifyActivity again = openIdentify(home, R.id.ll_personal_ident, PersonalIdentifyActivity.class);
    assertEquals("0", again.getIntent().getStringExtra("verifyStatus"));
    idleUntil(() -> text(again, R.id.et_name).equals("孙五"));
    assertEquals("320102199203045678", text(again, R.id.et_idcard_num));
    assertEquals("南京", text(again, R.id.et_your_city));
    // While the status is pending, the form shows what was sent but keeps submit disabled.
    assertFalse(again.findViewById(R.id.btn_submit).isEnabled());

    // reviewed: a photographer now, with the work tab filled, and bidding opens the bid form
    System.setProperty("stub.reviewSeconds", "0");
    try {
      home = mineTab(relaunch());
    } finally {
      System.clearProperty("stub.reviewSeconds");
    }
    assertTrue(AppUtil.getInstance().isPho);
    assertEquals(View.GONE, home.findViewById(R.id.btn_become_photoGrapher).getVisibility());
    assertEquals(app().getString(R.string.format_mine_work_tender, 0, 0), text(home, R.id.tv_my_tender_count));
    TaskDetailActivity task = start(TaskDetailActivity.class, new Intent(app(), TaskDetailActivity.class).putExtra("detailId", "1"));
    // The task must have loaded before the bid button can open the bid form.
    idleUntil(() -> field(task, "mTaskBean") != null);
    click(task.findViewById(R.id.task_detail_buy));
    next(task, PublishTenderActivity.class);
  }

  @Test public void aPhotoPickedWhileTheFormIsRecreatedFillsItsSlot() throws Exception {
    String mobile = "13912080008";
    register(mobile);
    HomeActivity home = mineTab(launch(mobile));
    click(home.findViewById(R.id.btn_become_photoGrapher));
    click(ShadowDialog.getLatestDialog().findViewById(R.id.ll_personal_ident));
    // Built through a controller so the same form can be recreated mid-flow.
    ActivityController<PersonalIdentifyActivity> form =
        Robolectric.buildActivity(PersonalIdentifyActivity.class, shadowOf(home).getNextStartedActivity()).setup();
    click(form.get().findViewById(R.id.simple_photo2));
    click(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_pick_picture));
    // The gallery request is captured before recreation, so the new instance can receive its
    // answer.
    Intent pick = shadowOf(form.get()).getNextStartedActivityForResult().intent;
    form.recreate(); // by the system, while the gallery is in front
    PersonalIdentifyActivity again = form.get();
    File picked = new File(again.getCacheDir(), "croppedAvatar"); // the gallery's picture, kept as cropped
    try (FileOutputStream out = new FileOutputStream(picked)) {
      Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    // The answer goes to the recreated instance, which must still know the request was for the
    // second slot.
    shadowOf(again).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
    // The next request for a result is the cropper. An empty OK result suffices because the
    // cropped file is already in the cache directory.
    shadowOf(again).receiveResult(shadowOf(again).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent());
    idleUntil(() -> field(again, "imageUrl2") != null);
  }

  @Test public void organisationVerificationSentAndShownAgain() throws Exception {
    String mobile = "13912080006";
    register(mobile);
    HomeActivity home = mineTab(launch(mobile));
    click(home.findViewById(R.id.btn_become_photoGrapher));
    // The become-photographer button has already opened the chooser, so only the choice is made
    // here.
    OrgIdentifyActivity form = chooseIdentify(home, R.id.ll_orgni_ident, OrgIdentifyActivity.class);
    ((EditText) form.findViewById(R.id.et_org_name)).setText("西湖影像");
    ((EditText) form.findViewById(R.id.et_org_location)).setText("杭州市西湖区1号");
    ((EditText) form.findViewById(R.id.et_principal_name)).setText("吴六");
    ((EditText) form.findViewById(R.id.et_principal_idcard)).setText("330106198805066789");
    ((EditText) form.findViewById(R.id.et_alipay_number)).setText("w6@example.com");
    click(form.findViewById(R.id.rl_your_city));
    pickCity(form, next(form, CitySelectActivity.class), "杭州");
    pickPhoto(form, form.findViewById(R.id.simple_photo1));
    // The organisation form keeps its uploads in imagePath fields, where the personal form uses
    // imageUrl fields.
    idleUntil(() -> field(form, "imagePath1") != null);
    pickPhoto(form, form.findViewById(R.id.simple_photo2));
    idleUntil(() -> field(form, "imagePath2") != null);
    click(form.findViewById(R.id.checkbox));
    click(form.findViewById(R.id.btn_submit));
    idleUntil(form::isFinishing);

    home = mineTab(relaunch());
    OrgIdentifyActivity again = openIdentify(home, R.id.ll_orgni_ident, OrgIdentifyActivity.class);
    idleUntil(() -> text(again, R.id.et_org_name).equals("西湖影像"));
    assertEquals("杭州市西湖区1号", text(again, R.id.et_org_location));
    assertEquals("杭州", text(again, R.id.et_your_city));
  }

  @Test public void aFailedPhotoUploadOnTheOrganisationFormLeavesNoProgressShowing() throws Exception {
    launch("13800000004");
    OrgIdentifyActivity form = start(OrgIdentifyActivity.class, new Intent(app(), OrgIdentifyActivity.class));
    // Makes the next image upload fail, so the picker's upload takes its error path.
    failNext("/file/image");
    pickPhoto(form, form.findViewById(R.id.simple_photo1));
    idleUntil(() -> app().getString(R.string.try_later).equals(ShadowToast.getTextOfLatestToast()));
    // The latest dialog is the upload's progress dialog. It must be closed after the failure
    // toast.
    assertFalse(ShadowDialog.getLatestDialog().isShowing());
  }

  @Test public void refusedOrganisationVerificationSentAgainWithItsCityAndPhotos() throws Exception {
    String mobile = "13912080007";
    // The verification is sent directly with a 17-character ID number. The existing comment below
    // says this is why it is refused.
    api(register(mobile), "/pho/verPhoOrg", "orgname", "湖畔影像", "orgaddress", "杭州市西湖区2号", "realname", "郑七",
        "idno", "33010619880506678", "alipay", "z7@example.com", "city", "52", "image1", "/upload/seed/id1.png", "image2", "/upload/seed/id2.png");
    HomeActivity home = mineTab(launch(mobile)); // the tab shows it pending
    System.setProperty("stub.reviewSeconds", "0");
    try {
      // refused (the ID number lacks a digit) by the time the form is opened from the tab
      OrgIdentifyActivity form = openIdentify(home, R.id.ll_orgni_ident, OrgIdentifyActivity.class);
      // The submit button shows the refused label once the refused status has loaded into the
      // form.
      idleUntil(() -> text(form, R.id.btn_submit).equals(app().getString(R.string.pho_identify_failed)));
      ((EditText) form.findViewById(R.id.et_principal_idcard)).setText("330106198805066789");
      click(form.findViewById(R.id.checkbox));
      click(form.findViewById(R.id.btn_submit));
      idleUntil(form::isFinishing);
      // Reads back what the server stored, to confirm the corrected ID number was sent.
      JsonObject sent = api(Globals.SID, "/pho/verPhoOrgDetail");
      assertEquals("330106198805066789", sent.get("idno").getAsString());
      assertEquals("1", sent.get("status").getAsString()); // sent with its city and photos, and approved
    } finally {
      System.clearProperty("stub.reviewSeconds");
    }
  }

  /** The mine tab's verification entry, by the status the profile carries. */
  @Test public void verificationStatusBranchesOnTheMineTab() {
    // Signed in as account 13800000005. Each step below posts a profile with a different
    // verification status and taps the grid's third entry.
    HomeActivity home = mineTab(launch("13800000005")); // the tab was built for a photographer
    AdapterView<?> grid = home.findViewById(R.id.mine_gridview);

    profile(null, "普通用户");
    grid.performItemClick(null, 2, 2);
    // With no pho object, the chooser passes an empty status.
    assertChooser(home, "");
    profile("0", "普通用户");
    grid.performItemClick(null, 2, 2);
    assertChooser(home, "0");

    profile("1", "个人摄影师");
    // Clearing dialogs first lets the null check below show that no chooser opened for an approved
    // user.
    ShadowDialog.reset();
    grid.performItemClick(null, 2, 2);
    assertEquals(app().getString(R.string.pho_identify_success), ShadowToast.getTextOfLatestToast());
    assertEquals(null, ShadowDialog.getLatestDialog());

    profile("2", "普通用户");
    grid.performItemClick(null, 2, 2);
    assertEquals(app().getString(R.string.mine_my_identft_fail), ShadowToast.getTextOfLatestToast());
    Dialog failed = ShadowDialog.getLatestDialog();
    assertEquals(app().getString(R.string.identify_fail_title), ((TextView) failed.findViewById(R.id.title)).getText().toString());
    click(failed.findViewById(R.id.confirm));
    // The chooser opens about 300 ms after the failure dialog is confirmed, so the looper is
    // advanced that far.
    shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
    assertChooser(home, "2");

    // revoked: the photographer flag goes and the chooser opens again
    profile("3", "个人摄影师");
    // Posting the revoked profile alone clears the photographer flag, before any tap.
    assertFalse(AppUtil.getInstance().isPho);
    assertEquals(app().getString(R.string.mine_my_identft_cancel), ShadowToast.getTextOfLatestToast());
    grid.performItemClick(null, 2, 2);
    assertChooser(home, "3");
  }

  /**
   * Posts a /user loadingComplete event with a built answer, then idles the main looper so
   * subscribers run. For example, status "0" gives {"status":"0","type":"1"} as pho, and a null
   * status gives a literal null.
   */
  private static void profile(String status, String msgType) {
    String pho = status == null ? "null" : "{\"status\":\"" + status + "\",\"type\":\"1\"}";
    new APICommonEvent("loadingComplete", "/user")
        .putExtra("result", "{\"error\":0,\"user\":{\"id\":\"1\",\"nickname\":\"林小雨\",\"msgType\":\"" + msgType + "\",\"pho\":" + pho + "}}")
        .postEvent();
    shadowOf(getMainLooper()).idle();
  }

  /**
   * Checks that the chooser is showing and that its personal option starts
   * PersonalIdentifyActivity with the given status as verifyStatus.
   */
  private static void assertChooser(HomeActivity home, String status) {
    Dialog chooser = ShadowDialog.getLatestDialog();
    assertTrue(chooser.isShowing());
    click(chooser.findViewById(R.id.ll_personal_ident));
    Intent i = shadowOf(home).getNextStartedActivity();
    assertEquals(PersonalIdentifyActivity.class.getName(), i.getComponent().getClassName());
    assertEquals(status, i.getStringExtra("verifyStatus"));
  }

  // ---------------------------------------------------------------- job 6: pick a city

  @Test public void pickACityWithTheLetterSideBar() {
    launch(null);
    CitySelectActivity city = start(CitySelectActivity.class, new Intent(app(), CitySelectActivity.class));
    RecyclerView rv = city.findViewById(R.id.recyclerView);
    // By default the first row is the all-cities entry.
    assertEquals("全部城市", ((TextView) rv.findViewHolderForAdapterPosition(0).itemView).getText().toString());
    View bar = city.findViewById(R.id.quickSideBarView);
    // A touch one pixel above the bar's bottom lands on its last letter.
    bar.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 5, bar.getHeight() - 1, 0));
    // Measuring and laying out again applies the scroll the bar requested, so the target row gets
    // a view holder.
    rv.measure(View.MeasureSpec.makeMeasureSpec(rv.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(rv.getHeight(), View.MeasureSpec.EXACTLY));
    rv.layout(rv.getLeft(), rv.getTop(), rv.getRight(), rv.getBottom());
    // letters maps each letter to the adapter position where its group starts. The explicit type
    // argument is needed because field is generic only in its return type.
    int x = PhotographerJobsTest.<java.util.Map<String, Integer>>field(city, "letters").get("X");
    TextView row = (TextView) rv.findViewHolderForAdapterPosition(x).itemView; // scrolled into view
    assertEquals("西安", row.getText().toString()); // the last letter, X, starts with 西安
    click(row);
    assertEquals(Activity.RESULT_OK, shadowOf(city).getResultCode());
    // The result carries the city id and name as strings, with RESULT_OK.
    assertEquals("60", shadowOf(city).getResultIntent().getStringExtra("cityId"));
    assertEquals("西安", shadowOf(city).getResultIntent().getStringExtra("cityName"));

    // the identification forms open it without the "all cities" entry
    CitySelectActivity noAll = start(CitySelectActivity.class, new Intent(app(), CitySelectActivity.class).putExtra(CitySelectActivity.TAG_CONTANT_ALL, false));
    RecyclerView rv2 = noAll.findViewById(R.id.recyclerView);
    // With the flag false, the list starts straight at the first city.
    assertEquals("北京", ((TextView) rv2.findViewHolderForAdapterPosition(0).itemView).getText().toString());
  }

  /** AppUtil's lookups over the list saveCityProfile keeps. */
  @Test public void cityLookupsAfterSaveCityProfile() {
    AppUtil util = AppUtil.getInstance();
    util.saveCityProfile(api(Globals.SID, "/citys").toString());
    List<CityPojo.City> cities = util.getCityProfile();
    // The saved list starts with the all-cities entry, whose id is empty.
    assertEquals("", cities.get(0).getId());
    assertEquals("全部城市", cities.get(0).getCityName());
    assertEquals("北京", cities.get(1).getCityName()); // letter groups in order: B first
    assertEquals("58", util.findCityIdByName("南京"));
    // findCityIdByName needs the exact name, while the Baidu variant also accepts the name with
    // the 市 suffix.
    assertEquals("", util.findCityIdByName("南京市"));
    assertEquals("58", util.findCityIdByNameFromBaidu("南京市"));
    assertEquals("南京", util.findCityNameById("58"));
    // Only city ids match. A district id returns an empty name.
    assertEquals("", util.findCityNameById("5801")); // a district is no city
    assertEquals("全部城市", util.findCityNameById(""));
    assertEquals("玄武区", util.findRegionByCityId("58").get(0).getName());
    assertEquals(3, util.findRegionByCityName("北京").size());
    // An unknown city id gives an empty list, not null.
    assertTrue(util.findRegionByCityId("999").isEmpty());
  }

  // ---------------------------------------------------------------- helpers

  /** Starts the app as the launcher does, signed in with the stored account when a mobile is given. */
  private static HomeActivity launch(String mobile) {
    // With a mobile given, the stored credentials let the splash screen sign in automatically. A
    // null mobile leaves the stored state as it is.
    if (mobile != null) {
      app().getSharedPreferences("pShare@212", 0).edit().putString("mobile", mobile).putString("password", "123456").commit();
      app().getSharedPreferences("pShare@sheying", 0).edit().putString("myid", "?").commit();
    }
    SplashScreenActivity splash = start(SplashScreenActivity.class, new Intent(Intent.ACTION_MAIN));
    // Advances the clock past the splash screen's delay before polling.
    shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1600));
    // Waits until the splash has started its next screen and both category and city lists are
    // loaded, since later steps read them.
    idleUntil(() -> shadowOf(splash).peekNextStartedActivity() != null
        && AppUtil.getInstance().getCategoryProfile() != null && AppUtil.getInstance().getCityProfile() != null);
    return next(splash, HomeActivity.class);
  }

  /** The app started again with the stored account (what the launch screen runs), its home screen anew. */
  private static HomeActivity relaunch() {
    String oldSid = Globals.SID;
    com.obbelia.app.serverapis.ServerApis.autoLogin(app());
    // A changed SID shows that the new sign-in has finished.
    idleUntil(() -> !oldSid.equals(Globals.SID));
    // A new home screen is started so the tab is rebuilt from the new profile.
    return start(HomeActivity.class, new Intent());
  }

  /** The mine tab, once its profile has loaded. */
  private static HomeActivity mineTab(HomeActivity home) {
    click(home.findViewById(R.id.tv_tab_mine));
    // Signed out, the tab never fills the count, so no wait is needed.
    idleUntil(() -> !AppUtil.isLogin || text(home, R.id.tv_my_task_count).length() > 0);
    return home;
  }

  private static <T extends Activity> T openIdentify(HomeActivity home, int choice, Class<T> type) {
    ((AdapterView<?>) home.findViewById(R.id.mine_gridview)).performItemClick(null, 2, 2); // 摄影师认证
    return chooseIdentify(home, choice, type);
  }

  private static <T extends Activity> T chooseIdentify(HomeActivity home, int choice, Class<T> type) {
    // The latest dialog is the verification chooser that the previous tap opened.
    click(ShadowDialog.getLatestDialog().findViewById(choice));
    return next(home, type);
  }

  /**
   * Walks the adapter positions one by one, forcing a 720 by 1200 layout after each scroll so the
   * row gets a view holder. The first row whose text equals name is clicked, and the picker's
   * result is handed to the caller. Throws when no row matches.
   */
  private static void pickCity(Activity caller, CitySelectActivity city, String name) {
    RecyclerView rv = city.findViewById(R.id.recyclerView);
    for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
      rv.scrollToPosition(i);
      rv.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
      rv.layout(0, 0, 720, 1200);
      RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(i);
      if (h != null && name.equals(((TextView) h.itemView).getText().toString())) {
        click(h.itemView);
        shadowOf(caller).receiveResult(shadowOf(caller).getNextStartedActivityForResult().intent,
            shadowOf(city).getResultCode(), shadowOf(city).getResultIntent());
        // Lets the caller handle the result before the test continues.
        shadowOf(getMainLooper()).idle();
        return;
      }
    }
    throw new AssertionError("no city " + name);
  }

  /** The picture dialog, the gallery's answer, then the cropper's answer written where the screen reads it. */
  private static void pickPhoto(Activity a, View trigger) throws Exception {
    click(trigger);
    Dialog dialog = ShadowDialog.getLatestDialog();
    click(dialog.findViewById(R.id.dialog_pick_picture));
    File picked = new File(a.getCacheDir(), "picked.png");
    try (FileOutputStream out = new FileOutputStream(picked)) {
      Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
    // The first request must be the gallery pick. A different flow would fail here rather than
    // later.
    assertEquals(Intent.ACTION_PICK, pick.getAction());
    shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
    Intent crop = shadowOf(a).getNextStartedActivityForResult().intent;
    // Copied before the crop result is delivered, because the screen reads that file when the
    // result arrives.
    java.nio.file.Files.copy(picked.toPath(), new File(a.getCacheDir(), "croppedAvatar").toPath(),
        java.nio.file.StandardCopyOption.REPLACE_EXISTING);
    shadowOf(a).receiveResult(crop, Activity.RESULT_OK, new Intent());
    shadowOf(getMainLooper()).idle();
  }

  /** A new account, made through /vercode and /regist; returns its session. */
  private static String register(String mobile) {
    // Requests a code for the mobile, then registers with the code StubServer last issued for it.
    // Returns the session from the /regist answer.
    String sid = api(Globals.SID, "/vercode", "mobile", mobile).get("sid").getAsString();
    return api(sid, "/regist", "mobile", mobile, "password", "123456", "vercode", StubServer.lastCode(mobile)).get("sid").getAsString();
  }

  /**
   * Looks only at fields declared on the runtime class itself, not on its superclasses. A missing
   * field becomes an AssertionError, while a wrong expected type surfaces as a ClassCastException
   * at the caller.
   */
  @SuppressWarnings("unchecked")
  private static <T> T field(Object o, String name) {
    try {
      java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
      f.setAccessible(true);
      return (T) f.get(o);
    } catch (ReflectiveOperationException e) {
      throw new AssertionError(e);
    }
  }
}
