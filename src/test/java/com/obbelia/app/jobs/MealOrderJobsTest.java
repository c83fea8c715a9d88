/*
 * Drives the app's meal, like, order and payment screens end to end under Robolectric against the
 * stub server. Each test makes fresh accounts through api calls and signs one in with home, which
 * also loads the category profile that the screens read. It then clicks through activities, taking
 * each started intent with next and waiting with idleUntil. Server state is read back through api
 * to check what the screens sent. The static helpers build users, photographers, meals and
 * invites, and find rows, lists and text inside views. The static seq is shared by every test in
 * the JVM, and forgetWxPayUtils resets a payment static after each test.
 */
package com.obbelia.app.jobs;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.obbelia.app.AppUtil;
import com.obbelia.app.R;
import com.obbelia.app.serverapis.ServerApis;
import com.obbelia.app.testing.AppTest;
import com.obbelia.app.ui.CreateNewSetActivity;
import com.obbelia.app.ui.HomeActivity;
import com.obbelia.app.ui.MealListActivity;
import com.obbelia.app.ui.PersonalActivity;
import com.obbelia.app.ui.PhotographerDetailActivity;
import com.obbelia.app.ui.PhotographerHomeActivity;
import com.obbelia.app.ui.PreviewSetDetailActivity;
import com.obbelia.app.ui.SubmitInviteActivity;
import com.obbelia.app.ui.mine.MyLikeActivity;
import com.obbelia.app.ui.mine.MyOrderActivity;
import com.obbelia.app.ui.mine.MyWorkListActivity;
import com.obbelia.app.ui.mine.MyWorkListDetailActivity;
import com.obbelia.app.ui.mine.OrderDetailActivity;
import com.obbelia.app.utils.recyclerview.HeaderAndFooterRecyclerViewAdapter;
import com.obbelia.app.widget.SimpleRatingBar;
import com.obbelia.app.widget.parallaxrecyclerview.ParallaxRecyclerAdapter;
import com.obbelia.app.wxapi.WXPayEntryActivity;
import com.obbelia.stubserver.StubServer;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Calendar;
import java.util.List;


/** Set meals, likes, orders and pay. */
public class MealOrderJobsTest extends AppTest {

  /**
   * Runs as a guest because home(null) skips the login. Marking WeChat as installed through the
   * UMShareAPI test hook lets the share go through, so the toast is expected to report success.
   */
  @Test public void browseMealsAndShareOne() {
    HomeActivity home = home(null);
    click(home.findViewById(R.id.home_meal));
    MealListActivity meals = next(home, MealListActivity.class);
    ListView list = meals.findViewById(R.id.lv_meal_list);
    // The adapter can still be null when the activity opens, so it is checked before its count.
    // More than one row means the meal list has arrived.
    idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
    list.performItemClick(null, 0, 0);
    PreviewSetDetailActivity preview = next(meals, PreviewSetDetailActivity.class);
    // A non-empty title shows that the meal detail has loaded, so the toolbar's share button acts
    // on a real meal.
    idleUntil(() -> !text(preview, R.id.tv_meal_title).isEmpty());
    UMShareAPI.setInstalledForTest(SHARE_MEDIA.WEIXIN, true);
    click(preview.findViewById(R.id.toolbar_right_image));
    // The share board is the latest dialog and a framework AlertDialog, so its entries are reached
    // through getListView.
    ListView board = ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
    board.performItemClick(null, 1, 1); // 微信
    // Idling the main looper runs the posted share result so that its toast exists before the
    // assertion.
    shadowOf(getMainLooper()).idle();
    assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("成功"));
  }

  /** A photographer's meal list, pulled again after a meal with tags gave way to one without: the row shows no tags. */
  @Test public void aRefreshedMealRowShowsOnlyItsOwnTags() {
    // The tagged meal is added with a raw api call because addMeal sends no "tag" field.
    String pho = newPho();
    String tagged = api(sid(pho), "/pho/mealAdd", "title", "有标签的套餐", "tag", "全天跟拍,精修30张", "price", "100",
        "meal_bg", "/upload/seed/task1.png", "city", "56", "type", "1", "min_buy_num", "1").get("id").getAsString();
    home(null);
    // PersonalActivity is given the photographer's profile id, which profileId reads by logging in
    // again.
    PersonalActivity page = start(PersonalActivity.class, new Intent(app(), PersonalActivity.class).putExtra("userId", profileId(pho)));
    click(page.findViewById(R.id.tv_look_set));
    MealListActivity meals = next(page, MealListActivity.class);
    ListView list = meals.findViewById(R.id.lv_meal_list);
    idleUntil(() -> textIn(list).contains("有标签的套餐"));
    assertTrue(textIn(row(list, "有标签的套餐")).contains("全天跟拍"));
    // The untagged meal is added before the tagged one is deleted. After the refresh, any "全天跟拍"
    // in the untagged meal's row can only be left over from the deleted meal.
    addMeal(sid(pho), "没有标签的套餐", "200");
    api(sid(pho), "/pho/mealDel", "id", tagged);
    // Calls the swipe layout's refresh listener directly through HomeMessageJobsTest instead of
    // simulating a pull.
    HomeMessageJobsTest.refreshListener(meals.findViewById(R.id.swipe_meal_list)).onRefresh();
    idleUntil(() -> textIn(list).contains("没有标签的套餐"));
    assertFalse(textIn(row(list, "没有标签的套餐")).contains("全天跟拍"));
  }

  @Test public void createASetMealThatShowsOnMyPage() throws Exception {
    String pho = newPho();
    HomeActivity home = home(pho);
    click(home.findViewById(R.id.tv_tab_mine));
    click(home.findViewById(R.id.item_mine_homepage));
    PhotographerHomeActivity page = next(home, PhotographerHomeActivity.class);
    android.support.v7.widget.RecyclerView meals = page.findViewById(R.id.loadmore_recyclerview);
    // The first load must finish before the count is taken as the baseline. The confirm step later
    // expects exactly one more item.
    idleUntil(() -> meals.getAdapter().getItemCount() > 0);
    int before = meals.getAdapter().getItemCount();
    click(page.findViewById(R.id.photo_home_meal_add));
    CreateNewSetActivity form = next(page, CreateNewSetActivity.class);
    androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnPause(page); // the form covers it
    pick(form, R.id.fl_set_bg, picture("bg"));
    // bgImagePath is a private field of the form, read by reflection. Waiting for it keeps the
    // preview click from failing on a missing background instead of a missing title.
    idleUntil(() -> !isFieldEmpty(form, "bgImagePath"));
    click(form.findViewById(R.id.btn_set_preview)); // no title yet
    assertTrue(ShadowToast.showedToast(form.getString(R.string.set_need_title)));
    ((EditText) form.findViewById(R.id.et_set_title)).setText("湖边毕业照");
    ((EditText) form.findViewById(R.id.et_set_price)).setText("520");
    ((EditText) form.findViewById(R.id.et_set_contacts)).setText("陈");
    click(form.findViewById(R.id.tv_set_city));
    // The city picker is started for a result. That request is taken here and answered by hand
    // with a name and an id.
    Intent asked = shadowOf(form).getNextStartedActivityForResult().intent;
    // The same request also sits in the plain started-activity queue. Dropping it keeps the
    // preview as the next activity that next finds.
    shadowOf(form).getNextStartedActivity();
    shadowOf(form).receiveResult(asked, Activity.RESULT_OK, new Intent().putExtra("cityName", "杭州").putExtra("cityId", "56"));
    click(form.findViewById(R.id.tv_set_type));
    // The type chooser's list is found by walking the dialog's decor view, because the dialog's
    // class is not fixed here. Then the first type is clicked.
    ListView types = findList(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    types.performItemClick(null, 0, 0);
    // Exactly one sample is added, which the server check later expects as one image.
    pick(form, R.id.tv_set_add_sample, picture("s1"));
    click(form.findViewById(R.id.btn_set_preview));
    // Uses peek, so next can still take the preview. If nothing started, the latest toast becomes
    // the failure message.
    assertNotNull(ShadowToast.getTextOfLatestToast(), shadowOf(form).peekNextStartedActivity());
    PreviewSetDetailActivity preview = next(form, PreviewSetDetailActivity.class);
    click(preview.findViewById(R.id.btn_confirm));
    // Confirming saves the meal, closes the preview and adds one item to the page.
    idleUntil(() -> preview.isFinishing() && meals.getAdapter().getItemCount() == before + 1);
    // Index 0 is the newest meal, because the list returns the newest first.
    JsonObject mine = api(sid(pho), "/mealList", "pho_id", profileId(pho)).getAsJsonArray("list").get(0).getAsJsonObject();
    assertEquals("湖边毕业照", mine.get("title").getAsString());
    assertEquals(1, mine.getAsJsonArray("images").size());
    assertTrue(textIn(meals).contains("湖边毕业照"));
  }

  @Test public void deleteMySetMealAndItLeavesMyPage() {
    String pho = newPho();
    addMeal(sid(pho), "要删除的套餐", "300");
    home(pho);
    // Starts the photographer home page directly instead of through the mine tab.
    PhotographerHomeActivity page = start(PhotographerHomeActivity.class, new Intent(app(), PhotographerHomeActivity.class));
    android.support.v7.widget.RecyclerView meals = page.findViewById(R.id.loadmore_recyclerview);
    idleUntil(() -> textIn(meals).contains("要删除的套餐"));
    click(row(meals, "要删除的套餐"));
    deleteMeal(next(page, PreviewSetDetailActivity.class));
    assertFalse(textIn(meals).contains("要删除的套餐"));

    // my personal page drops the meal deleted from it when the preview returns (added only now: the
    // page lists the newest meal first, and below the tall header the second row lies off screen)
    addMeal(sid(pho), "个人主页的套餐", "400");
    PersonalActivity personal = start(PersonalActivity.class, new Intent(app(), PersonalActivity.class).putExtra("userId", profileId(pho)));
    AdapterView<?> grid = personal.findViewById(R.id.meal_gridview);
    // Only the meal added just before should be listed, because the first meal was already
    // deleted.
    idleUntil(() -> grid.getAdapter() != null && grid.getCount() == 1);
    grid.performItemClick(null, 0, 0);
    // The request is kept so that the preview's result can be handed back to it.
    Intent asked = shadowOf(personal).getNextStartedActivityForResult().intent;
    PreviewSetDetailActivity preview = next(personal, PreviewSetDetailActivity.class);
    deleteMeal(preview);
    // The preview's result code and intent are delivered to the personal page by hand. The grid is
    // expected to drop the deleted meal in response.
    shadowOf(personal).receiveResult(asked, shadowOf(preview).getResultCode(), shadowOf(preview).getResultIntent());
    assertEquals(0, grid.getCount());
    // Checks that the server has no meals left for this photographer either.
    assertEquals(0, api(sid(pho), "/mealList", "pho_id", profileId(pho)).getAsJsonArray("list").size());
  }

  /** A page of my meals the server fails is offered again from the list's footer, and loads when tapped. */
  @Test public void myPageOffersAFailedMealPageAgain() {
    // Sixteen meals make a first page of fifteen and one more meal on the next page.
    String pho = newPho();
    String phoSid = sid(pho);
    List<String> added = new java.util.ArrayList<>();
    for (int i = 0; i < 16; i++) added.add(addMeal(phoSid, "我的分页套餐" + i, "100"));
    try {
      home(pho);
      PhotographerHomeActivity page = start(PhotographerHomeActivity.class, new Intent(app(), PhotographerHomeActivity.class));
      android.support.v7.widget.RecyclerView meals = page.findViewById(R.id.loadmore_recyclerview);
      // Unwraps the header/footer adapter and the parallax adapter to reach their data list. The
      // same list object fills as pages arrive, so its size can be watched live.
      List<?> mine = ((ParallaxRecyclerAdapter<?>) ((HeaderAndFooterRecyclerViewAdapter) meals.getAdapter()).getInnerAdapter()).getData();
      idleUntil(() -> mine.size() == 15);
      // TaskJobsTest's helper fails the next "/mealList" page and then taps the footer to ask for
      // it again.
      TaskJobsTest.failNextPageThenRetry(meals, "/mealList");
      idleUntil(() -> mine.size() == 16);
    } finally {
      // The finally block deletes the meals even when an assertion above fails.
      for (String id : added) api(phoSid, "/pho/mealDel", "id", id); // newest first, they'd push the other tests' meals off page 1
    }
  }

  /**
   * Waits for the delete icon to show, then confirms through two dialogs: first the custom one
   * with its "ok" view, then an AlertDialog. The preview is expected to finish after the delete.
   */
  private static void deleteMeal(PreviewSetDetailActivity preview) {
    View delete = preview.findViewById(R.id.toolbar_delete_image);
    idleUntil(() -> delete.getVisibility() == View.VISIBLE);
    click(delete);
    click(ShadowDialog.getLatestDialog().findViewById(R.id.ok));
    positive();
    idleUntil(preview::isFinishing);
  }

  /**
   * Books through the screens as a new buyer and then checks both sides of the order on the
   * server.
   */
  @Test public void bookASetMeal() {
    String pho = newPho();
    String mealId = addMeal(sid(pho), "预约测试套餐", "699");
    String buyer = newUser();
    home(buyer);
    // Opens the preview in its from_detail mode for this meal id, so its confirm button leads to
    // SubmitInviteActivity.
    PreviewSetDetailActivity preview = start(PreviewSetDetailActivity.class, new Intent(app(), PreviewSetDetailActivity.class)
        .putExtra("tag_from", "from_detail").putExtra("tag_meal_id", mealId));
    idleUntil(() -> !text(preview, R.id.tv_meal_title).isEmpty());
    click(preview.findViewById(R.id.btn_confirm));
    SubmitInviteActivity invite = next(preview, SubmitInviteActivity.class);
    ((EditText) invite.findViewById(R.id.invite_jianshu)).setText("2");
    // The button's total is quantity times price: 2 × 699 = 1398.0.
    assertEquals("提交邀约（¥1398.0）", text(invite, R.id.btn_order));
    // Picks a date three days ahead, so the chosen time lies in the future.
    Calendar day = Calendar.getInstance();
    day.add(Calendar.DAY_OF_MONTH, 3);
    click(invite.findViewById(R.id.invite_time));
    android.app.DatePickerDialog date = (android.app.DatePickerDialog) ShadowDialog.getLatestDialog();
    date.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
    click(date.getButton(DialogInterface.BUTTON_POSITIVE));
    // After the date is set, a time dialog appears on a delay. Idling 400 ms shows it, and
    // positive then accepts it, so the field gains a time with ":".
    shadowOf(getMainLooper()).idleFor(Duration.ofMillis(400));
    positive();
    assertTrue(text(invite, R.id.invite_time).contains(":"));
    click(invite.findViewById(R.id.invite_cityname_layout));
    // The city row opens another dialog. The wait ends only when the latest dialog is no longer
    // the date picker and is showing.
    idleUntil(() -> ShadowDialog.getLatestDialog() != date && ShadowDialog.getLatestDialog().isShowing());
    positive();
    ((EditText) invite.findViewById(R.id.invite_liuyan)).setText("草地上拍");
    EditText contact = invite.findViewById(R.id.invite_contact);
    click(invite.findViewById(R.id.btn_order)); // a new account has no nickname: the contact is empty
    // The empty contact is reported as a field error on the EditText, and no request is sent.
    assertNotNull(contact.getError());
    contact.setText("小李");
    click(invite.findViewById(R.id.btn_order));
    idleUntil(() -> "邀约成功".equals(ShadowToast.getTextOfLatestToast()));
    // The buyer is new, so index 0 is the only order.
    JsonObject order = api(sid(buyer), "/user/myOrder").getAsJsonArray("list").get(0).getAsJsonObject();
    assertEquals(mealId, order.get("node_id").getAsString());
    assertEquals("2", order.get("num").getAsString());
    assertEquals("小李", order.get("contact").getAsString());
    // The photographer's tab "0" of work orders lists the same order id first.
    assertEquals(order.get("id"), api(sid(pho), "/pho/myWorkorder", "tab", "0").getAsJsonArray("list").get(0).getAsJsonObject().get("id"));
  }

  @Test public void likeAndUnlikePhotographersAndMeals() {
    // Meal 3 and photographer 3 share an id: unliking the one must leave the other in my likes.
    String buyer = newUser();
    // Type "0" marks a photographer and type "1" a meal, as the liked checks below read them. This
    // line likes photographer 3 directly on the server.
    api(sid(buyer), "/user/attention", "node_id", "3", "type", "0", "status", "1");
    HomeActivity home = home(buyer);
    click(home.findViewById(R.id.home_meal));
    MealListActivity meals = next(home, MealListActivity.class);
    ListView list = meals.findViewById(R.id.lv_meal_list);
    idleUntil(() -> list.getAdapter() != null && textIn(list).contains("企业形象照"));
    // The star in the row laid out for "企业形象照" likes that meal. It is expected to be meal id 3.
    click(row(list, "企业形象照").findViewById(R.id.item_star));
    idleUntil(() -> liked(buyer, "1", "3"));
    click(home.findViewById(R.id.tv_tab_mine));
    clickGrid(home, "我喜欢的");
    MyLikeActivity likes = next(home, MyLikeActivity.class);
    // Pager fragments are found by tag: tab 0 holds photographers and tab 1 holds meals.
    ListView phos = (ListView) page(likes, 0).getView().findViewById(R.id.listView);
    ListView likedMeals = (ListView) page(likes, 1).getView().findViewById(R.id.listView);
    idleUntil(() -> rows(phos) == 1 && rows(likedMeals) == 1);
    phos.performItemClick(null, 0, 0);
    PhotographerDetailActivity detail = next(likes, PhotographerDetailActivity.class);
    // The toolbar title shows once the photographer's detail has loaded, so the star then acts on
    // a loaded record.
    idleUntil(() -> text(detail, R.id.toolbar_title).equals("光影工作室"));
    click(detail.findViewById(R.id.pho_star));
    idleUntil(() -> phos.getAdapter().getCount() == 0);
    assertFalse(liked(buyer, "0", "3"));
    assertEquals(1, rows(likedMeals));
    // Builds a fresh row from the adapter, because the list may have no laid-out children to
    // click.
    View row = likedMeals.getAdapter().getView(0, null, likedMeals);
    click(row.findViewById(R.id.iv_like_meal_heart));
    idleUntil(() -> likedMeals.getAdapter().getCount() == 0);
    assertFalse(liked(buyer, "1", "3"));
  }

  /** A failed reload of either likes tab stops its spinner; a failed unlike leaves no loading dialog open. */
  @Test public void myLikesFailuresStopTheSpinnerAndTheDialog() {
    String buyer = newUser();
    // Likes meal 3 directly on the server, so the meal tab starts with one row.
    api(sid(buyer), "/user/attention", "node_id", "3", "type", "1", "status", "1");
    HomeActivity home = home(buyer);
    click(home.findViewById(R.id.tv_tab_mine));
    clickGrid(home, "我喜欢的");
    MyLikeActivity likes = next(home, MyLikeActivity.class);
    ListView likedMeals = (ListView) page(likes, 1).getView().findViewById(R.id.listView);
    idleUntil(() -> rows(likedMeals) == 1);
    // For each tab, the next "/user/myAttention" call is made to fail, a pull starts a refresh,
    // and after settling the spinner must be off.
    for (int tab = 0; tab < 2; tab++) {
      SwipeRefreshLayout swipe = page(likes, tab).getView().findViewById(R.id.fragment_swipe_layout);
      failNext("/user/myAttention");
      HomeMessageJobsTest.pull(swipe);
      settle();
      assertFalse("tab " + tab, swipe.isRefreshing());
    }
    // Fails the unlike request itself. Afterwards no dialog that was shown may still be showing.
    failNext("/user/attention");
    click(likedMeals.getAdapter().getView(0, null, likedMeals).findViewById(R.id.iv_like_meal_heart));
    assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(Dialog::isShowing));
  }

  @Test public void myOrdersCancelConfirmDoneAndDial() {
    String pho = newPho();
    String mealId = addMeal(sid(pho), "订单测试套餐", "100");
    String buyer = newUser();
    // The first invite stays at status "0". The second is received by the photographer, which
    // moves it to another tab.
    String open = invite(sid(buyer), mealId);
    String shooting = invite(sid(buyer), mealId);
    api(sid(pho), "/pho/orderReceive", "id", shooting);
    HomeActivity home = home(buyer);
    click(home.findViewById(R.id.tv_tab_mine));
    clickGrid(home, "我的订单");
    MyOrderActivity orders = next(home, MyOrderActivity.class);
    // Tab 1 is read as the awaiting orders and tab 2 as the ones in progress.
    ListView awaiting = orderList(orders, 1);
    idleUntil(() -> rows(awaiting) == 1);
    awaiting.performItemClick(null, 0, 0);
    OrderDetailActivity detail = next(orders, OrderDetailActivity.class);
    idleUntil(() -> text(detail, R.id.tv_order_name).contains("订单测试套餐"));
    click(detail.findViewById(R.id.tv_apply_quite));
    Dialog reasons = ShadowDialog.getLatestDialog();
    click(reasons.findViewById(R.id.dialog_confirm)); // no reason picked: nothing is sent
    assertEquals("0", status(buyer, open));
    click(detail.findViewById(R.id.tv_apply_quite));
    reasons = ShadowDialog.getLatestDialog();
    ListView why = reasons.findViewById(R.id.listView);
    // Clicks the second reason's row. Together with the typed text, this makes the dialog send a
    // cancel.
    click(why.getAdapter().getView(1, null, why));
    ((EditText) reasons.findViewById(R.id.et_input_reason)).setText("时间冲突");
    click(reasons.findViewById(R.id.dialog_confirm));
    // The cancelled order reaches status "8", and the server records cancel_type "2" for this
    // choice.
    idleUntil(() -> "8".equals(status(buyer, open)));
    assertEquals("订单已取消", text(detail, R.id.tv_order_status));
    assertEquals("2", order(buyer, open).get("cancel_type").getAsString());

    ListView doing = orderList(orders, 2);
    idleUntil(() -> rows(doing) == 1);
    doing.performItemClick(null, 0, 0);
    OrderDetailActivity second = next(orders, OrderDetailActivity.class);
    // The visible button shows that the received order's detail has loaded.
    idleUntil(() -> second.findViewById(R.id.btn_order).getVisibility() == View.VISIBLE);
    click(second.findViewById(R.id.tv_phone));
    Intent dial = shadowOf(second).getNextStartedActivity();
    assertEquals(Intent.ACTION_DIAL, dial.getAction());
    // The dial intent uses the photographer's mobile, which is the account name newPho returns.
    assertEquals("tel:" + pho, dial.getDataString());
    click(second.findViewById(R.id.btn_order));
    Dialog rate = ShadowDialog.getLatestDialog();
    ((SimpleRatingBar) rate.findViewById(R.id.item_rating_bar)).setRating(4);
    // Rating 4 and confirming marks the order done (status "2") with star 4.0. The order then
    // moves from tab 2 to tab 3.
    click(rate.findViewById(R.id.ok));
    idleUntil(() -> "2".equals(status(buyer, shooting)));
    assertEquals(4.0, order(buyer, shooting).get("star").getAsDouble(), 0.01);
    idleUntil(() -> doing.getAdapter().getCount() == 0 && rows(orderList(orders, 3)) == 1);
  }

  /**
   * The photographer works through two invites: it receives the first and refuses the second.
   */
  @Test public void workOrdersReceiveAndRefuse() {
    String pho = newPho();
    String mealId = addMeal(sid(pho), "工作单套餐", "100");
    String buyer = newUser();
    String first = invite(sid(buyer), mealId);
    String second = invite(sid(buyer), mealId);
    HomeActivity home = home(pho);
    click(home.findViewById(R.id.tv_tab_mine));
    click(home.findViewById(R.id.item_mine_wokr_ticket));
    MyWorkListActivity work = next(home, MyWorkListActivity.class);
    ListView awaiting = orderList(work, 0);
    idleUntil(() -> rows(awaiting) == 2);
    for (String id : new String[] {first, second}) {
      // Finds each order's row by id, because the test does not assume the order of the rows.
      int at = 0;
      while (!id.equals(((com.obbelia.app.model.MyWorkOrderPojo.ListBean) awaiting.getAdapter().getItem(at)).getId())) at++;
      awaiting.performItemClick(null, at, at);
      MyWorkListDetailActivity detail = next(work, MyWorkListDetailActivity.class);
      idleUntil(() -> detail.findViewById(R.id.btn_work_receive).getVisibility() == View.VISIBLE);
      click(detail.findViewById(id.equals(first) ? R.id.btn_work_receive : R.id.btn_work_refuse));
      positive();
      // Waits until the buyer sees the status leave "0". Receiving gives "1" and refusing gives
      // "9".
      idleUntil(() -> !"0".equals(status(buyer, id)));
    }
    assertEquals("1", status(buyer, first));
    assertEquals("9", status(buyer, second));
    idleUntil(() -> awaiting.getAdapter().getCount() == 0 && rows(orderList(work, 1)) == 1);
  }

  /**
   * Pays an unpaid order through WeChat. The checkout reports WeChat as not installed, so the
   * order stays unpaid.
   */
  @Test public void payAnUnpaidOrderWithWeChatStaysUnpaid() {
    String pho = newPho();
    String buyer = newUser();
    String id = invite(sid(buyer), addMeal(sid(pho), "付款套餐", "88"));
    home(buyer);
    OrderDetailActivity detail = start(OrderDetailActivity.class, new Intent(app(), OrderDetailActivity.class)
        .putExtra("tag_order_id", id).putExtra("tag_status", 0));
    View pay = detail.findViewById(R.id.btn_order);
    idleUntil(() -> pay.getVisibility() == View.VISIBLE);
    assertEquals("待付款", text(detail, R.id.tv_order_status));
    click(pay);
    WXPayEntryActivity checkout = next(detail, WXPayEntryActivity.class);
    // The pay answer is started as an activity from the application context, so it is read from
    // the application's queue.
    idleUntil(() -> shadowOf((android.app.Application) app()).peekNextStartedActivity() != null);
    Intent answer = shadowOf((android.app.Application) app()).getNextStartedActivity();
    // The request handed to WXAPIFactory carries "wx" plus the order's order_sn as its prepayId.
    assertEquals("wx" + order(buyer, id).get("order_sn").getAsString(),
        ((com.tencent.mm.sdk.modelpay.PayReq) com.tencent.mm.sdk.openapi.WXAPIFactory.lastRequestForTest()).prepayId);
    // Feeding the answer intent into a new WXPayEntryActivity shows the result: payment failed,
    // with WeChat not installed.
    WXPayEntryActivity result = start(WXPayEntryActivity.class, answer);
    assertEquals(result.getString(R.string.pay_fail), text(result, R.id.tv_pay_result));
    assertEquals("微信未安装", text(result, R.id.tv_pay_result_desc));
    assertEquals("0", order(buyer, id).get("pay_status").getAsString());
    assertFalse(checkout.isFinishing());
  }

  // ------------------------------------------------------------------ rules

  /** Each order status lands in its own tab of MyOrderActivity and gets its own detail header. */
  @Test public void orderStatusesPickTabAndDetail() {
    // Builds one order for each status: unpaid, received, received then rated, cancelled by the
    // buyer, and refused by the photographer.
    String pho = newPho();
    String mealId = addMeal(sid(pho), "状态套餐", "10");
    String buyer = newUser();
    String[] ids = new String[5];
    for (int i = 0; i < 5; i++) ids[i] = invite(sid(buyer), mealId);
    api(sid(pho), "/pho/orderReceive", "id", ids[1]);
    api(sid(pho), "/pho/orderReceive", "id", ids[2]);
    api(sid(buyer), "/user/orderDone", "id", ids[2], "star", "5");
    api(sid(buyer), "/user/orderCancel", "id", ids[3], "cancel_type", "1");
    api(sid(pho), "/pho/orderRefuse", "id", ids[4]);
    home(buyer);
    MyOrderActivity orders = start(MyOrderActivity.class, new Intent(app(), MyOrderActivity.class));
    int[] counts = {1, 1, 1, 1, 2}; // unpaid, awaiting, in progress, done, closed
    for (int tab = 0; tab < 5; tab++) {
      ListView list = orderList(orders, tab);
      // Copied into an effectively final local so that the lambda can use it.
      int want = counts[tab];
      idleUntil(() -> rows(list) == want);
    }
    String[] headers = {"待付款", "待评价", "已评价", "订单已取消", "订单已关闭"};
    for (int i = 0; i < 5; i++) {
      // Each detail is opened by order id alone, so the header must come from the loaded order.
      // Waiting for the name ensures the header has been set.
      OrderDetailActivity d = start(OrderDetailActivity.class, new Intent(app(), OrderDetailActivity.class).putExtra("tag_order_id", ids[i]));
      idleUntil(() -> !text(d, R.id.tv_order_name).isEmpty());
      assertEquals(headers[i], text(d, R.id.tv_order_status));
    }
  }

  /** The button shows quantity times price, rounded to cents, and falls back to its title on a non-number. */
  @Test public void liveTotalFollowsTheQuantity() {
    // A null min_num is passed on purpose. The price of 19.99 tests rounding: 3 × 19.99 = 59.97.
    SubmitInviteActivity invite = start(SubmitInviteActivity.class, new Intent(app(), SubmitInviteActivity.class)
        .putExtra("meal_id", "1").putExtra("min_num", (String) null).putExtra("price", "19.99")
        .putExtra("contactName", "a").putExtra("contactMobile", "13900000000"));
    EditText num = invite.findViewById(R.id.invite_jianshu);
    num.setText("3");
    assertEquals("提交邀约（¥59.97）", text(invite, R.id.btn_order));
    num.setText("1");
    assertEquals("提交邀约（¥19.99）", text(invite, R.id.btn_order));
    num.setText("x");
    assertEquals("提交邀约", text(invite, R.id.btn_order));
    // Without price and contact extras, the screen finishes at once.
    SubmitInviteActivity none = start(SubmitInviteActivity.class, new Intent(app(), SubmitInviteActivity.class).putExtra("meal_id", "1"));
    assertTrue(none.isFinishing());
  }

  /** Checkout refused (another buyer's order): the pay screen says why and offers to try again; paid answers report success. */
  @Test public void payScreenAnswers() {
    // Order "1" belongs to another buyer, so the server refuses checkout. The screen shows "没有权限"
    // and a pay-again button.
    String buyer = newUser();
    home(buyer);
    WXPayEntryActivity refused = start(WXPayEntryActivity.class, new Intent(app(), WXPayEntryActivity.class).putExtra("tag_order_id", "1"));
    idleUntil(() -> refused.findViewById(R.id.btn_pay_action).getVisibility() == View.VISIBLE);
    assertEquals("没有权限", text(refused, R.id.tv_pay_result_desc));
    assertEquals(refused.getString(R.string.pay_again), text(refused, R.id.btn_pay_action));

    String pho = newPho();
    String id = invite(sid(buyer), addMeal(sid(pho), "已付套餐", "1"));
    // Makes the WeChat answer report success (code 0), so the answering screen shows pay_success.
    com.tencent.mm.sdk.openapi.WXAPIFactory.setPayAnswerForTest(0);
    start(WXPayEntryActivity.class, new Intent(app(), WXPayEntryActivity.class).putExtra("tag_order_id", id));
    idleUntil(() -> shadowOf((android.app.Application) app()).peekNextStartedActivity() != null);
    WXPayEntryActivity paid = start(WXPayEntryActivity.class, shadowOf((android.app.Application) app()).getNextStartedActivity());
    assertEquals(paid.getString(R.string.pay_success), text(paid, R.id.tv_pay_result));
  }

  // ------------------------------------------------------------------ helpers

  /** WxPayUtils keeps the first Application it saw in a static; each test has its own. */
  @org.junit.After public void forgetWxPayUtils() throws Exception {
    // Clears the static instance by reflection, so the next test's Application is the one
    // WxPayUtils keeps.
    java.lang.reflect.Field f = com.obbelia.app.utils.pay.weixin.WxPayUtils.class.getDeclaredField("mWxPayUtilsInstance");
    f.setAccessible(true);
    f.set(null, null);
  }

  static HomeActivity home(String mobile) {
    // A null mobile leaves the session as a guest. Otherwise the saved mobile and the shared
    // password let autoLogin sign in, and the wait ends once AppUtil reports a login.
    if (mobile != null) {
      app().getSharedPreferences("pShare@212", 0).edit().putString("mobile", mobile).putString("password", "123456").commit();
      ServerApis.autoLogin(app());
      idleUntil(() -> AppUtil.isLogin);
    }
    ServerApis.getCategory();
    // The category profile must be loaded before HomeActivity starts.
    idleUntil(() -> AppUtil.getInstance().getCategoryProfile() != null);
    return start(HomeActivity.class, new Intent(app(), HomeActivity.class));
  }

  static void positive() {
    // The latest dialog may be a framework or a support AlertDialog, and any other dialog type
    // throws a ClassCastException. Either way, its positive button is clicked.
    Dialog d = ShadowDialog.getLatestDialog();
    View b = d instanceof android.app.AlertDialog ? ((android.app.AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE)
        : ((android.support.v7.app.AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE);
    click(b);
  }

  static void clickGrid(HomeActivity home, String label) {
    AdapterView<?> grid = home.findViewById(R.id.mine_gridview);
    // Builds every grid item from the adapter and clicks the first one whose text contains the
    // label. It idles so that the started activity is queued, and throws AssertionError with the
    // label if no item matches.
    for (int i = 0; i < grid.getAdapter().getCount(); i++) {
      if (textIn(grid.getAdapter().getView(i, null, (ViewGroup) grid)).contains(label)) {
        grid.performItemClick(null, i, i);
        shadowOf(getMainLooper()).idle();
        return;
      }
    }
    throw new AssertionError(label);
  }

  static Fragment page(AppCompatActivity a, int i) {
    // FragmentPagerAdapter tags its fragments "android:switcher:<pager id>:<position>". The result
    // is null for a page that has not been created.
    return a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + i);
  }

  /** The data rows of a list, without the loading footer of a LoadMoreListView that waits for its page. */
  static int rows(ListView l) {
    // For example, one order plus a loading footer gives a count of 2 and 1 row.
    return l.getAdapter().getCount() - l.getFooterViewsCount();
  }

  static ListView orderList(AppCompatActivity a, int tab) {
    return (ListView) page(a, tab).getView().findViewById(R.id.listView);
  }

  /** The child of a list whose texts contain text (laid out first). */
  static View row(ViewGroup list, String text) {
    // Lays the list out at 720 × 4000 px so that it has children without a window. A row laid out
    // below that height is not among the children and is not found.
    list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
    list.layout(0, 0, 720, 4000);
    for (int i = 0; i < list.getChildCount(); i++) {
      if (textIn(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
    }
    throw new AssertionError(text + " not in " + textIn(list));
  }

  static ListView findList(View v) {
    // Searches depth first and returns the first ListView found, or null if there is none.
    if (v instanceof ListView) return (ListView) v;
    if (v instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
        ListView l = findList(((ViewGroup) v).getChildAt(i));
        if (l != null) return l;
      }
    }
    return null;
  }

  static String textIn(View v) {
    // Each text ends with "|", so neighbouring texts stay apart: "a" and "b" give "a|b|".
    if (v instanceof TextView) return ((TextView) v).getText() + "|";
    StringBuilder s = new StringBuilder();
    // An AdapterView is read through its adapter, including items off screen, and its laid-out
    // children are skipped. An AdapterView without an adapter adds nothing.
    if (v instanceof AdapterView && ((AdapterView<?>) v).getAdapter() != null) {
      AdapterView<?> a = (AdapterView<?>) v;
      for (int i = 0; i < a.getAdapter().getCount(); i++) s.append(textIn(a.getAdapter().getView(i, null, (ViewGroup) v)));
    } else if (v instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) s.append(textIn(((ViewGroup) v).getChildAt(i)));
    }
    return s.toString();
  }

  static boolean isFieldEmpty(Object o, String name) {
    try {
      // getDeclaredField sees only fields of the object's own class, not inherited ones. A missing
      // field becomes an AssertionError.
      java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
      f.setAccessible(true);
      Object v = f.get(o);
      return v == null || v.toString().isEmpty();
    } catch (ReflectiveOperationException e) {
      throw new AssertionError(e);
    }
  }

  /** Answers the album pick the screen starts on click with a picture file. */
  static void pick(Activity a, int button, File picture) {
    // Clicks the button and takes the album request, which must be ACTION_PICK. It drops the
    // duplicate request from the started queue, answers with the file's Uri and idles so the
    // screen handles it.
    click(a.findViewById(button));
    Intent asked = shadowOf(a).getNextStartedActivityForResult().intent;
    shadowOf(a).getNextStartedActivity();
    assertEquals(Intent.ACTION_PICK, asked.getAction());
    shadowOf(a).receiveResult(asked, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
    shadowOf(getMainLooper()).idle();
  }

  static File picture(String name) throws Exception {
    // Writes an 8 × 8 PNG into the cache dir. Reusing a name overwrites the earlier file.
    File f = new File(app().getCacheDir(), name + ".png");
    try (FileOutputStream out = new FileOutputStream(f)) {
      Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    return f;
  }

  static String profileId(String mobile) {
    // Logs in without a session, using the shared password, and returns user.id from the answer.
    return api(null, "/login", "mobile", mobile, "password", "123456").getAsJsonObject("user").get("id").getAsString();
  }

  /**
   * Seeded from the clock, so accounts from another run are unlikely to collide. Each call to
   * newUser raises it by one.
   */
  private static long seq = System.nanoTime() % 90000000L;

  static String newUser() {
    // 10000000 + (seq % 89999999) lies between 10000000 and 99999998, so the number always has 8
    // digits. For example, seq 5 gives "13910000005".
    String mobile = "139" + String.format("%08d", 10000000 + (seq++ % 89999999));
    // The sid returned by "/vercode" must go with "/regist". StubServer.lastCode supplies the code
    // that was sent.
    String sid = api(null, "/vercode", "mobile", mobile).get("sid").getAsString();
    JsonObject r = api(sid, "/regist", "mobile", mobile, "password", "123456", "vercode", StubServer.lastCode(mobile));
    assertEquals(r.toString(), 0, r.get("error").getAsInt());
    return mobile;
  }

  static String newPho() {
    String mobile = newUser();
    System.setProperty("stub.reviewSeconds", "0"); // the staff review it at the next request
    // Submits the photographer application, and the answer must carry error 0.
    JsonObject r = api(sid(mobile), "/pho/verPho", "realname", "测试", "idno", "11010119900307123X", "alipay", "a@b.c", "city", "56",
        "worklink", "", "image1", "/upload/seed/task1.png", "image2", "/upload/seed/task1.png", "image3", "/upload/seed/task1.png");
    assertEquals(r.toString(), 0, r.get("error").getAsInt());
    // The "/user" request is the next request that the existing comment refers to. The property is
    // cleared after it, so the zero review time covers only this account.
    api(sid(mobile), "/user");
    System.clearProperty("stub.reviewSeconds");
    return mobile;
  }

  static String addMeal(String sid, String title, String price) {
    // Every meal gets the seed background, city 56, type 1, a minimum of 1 and one sample image.
    // The server's id is returned.
    JsonObject r = api(sid, "/pho/mealAdd", "title", title, "price", price, "meal_bg", "/upload/seed/task1.png", "city", "56", "type", "1",
        "min_buy_num", "1", "images[0]", "/upload/seed/task1.png");
    assertEquals(r.toString(), 0, r.get("error").getAsInt());
    return r.get("id").getAsString();
  }

  static String invite(String sid, String mealId) {
    // begin_time is in seconds, five days ahead: now + 432000. Each invite is for one unit.
    JsonObject r = api(sid, "/user/inviteMeal", "node_id", mealId, "begin_time", String.valueOf(System.currentTimeMillis() / 1000 + 86400 * 5),
        "num", "1", "contact", "买家", "mobile", "13900000000", "address", "杭州", "desc", "");
    assertEquals(r.toString(), 0, r.get("error").getAsInt());
    return r.get("id").getAsString();
  }

  static JsonObject order(String buyer, String id) {
    // Reads the order with the buyer's session, so it only works for the buyer's own orders.
    return api(sid(buyer), "/user/orderDetail", "id", id).getAsJsonObject("order");
  }

  static String status(String buyer, String id) {
    return order(buyer, id).get("status").getAsString();
  }

  static boolean liked(String mobile, String type, String id) {
    // Scans the user's likes of the given type and compares node_id as a string. Returns false
    // when no like matches.
    for (JsonElement e : api(sid(mobile), "/user/myAttention", "type", type).getAsJsonArray("list")) {
      if (id.equals(e.getAsJsonObject().get("node_id").getAsString())) return true;
    }
    return false;
  }
}
