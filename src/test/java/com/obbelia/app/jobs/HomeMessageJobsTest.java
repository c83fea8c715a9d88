/*
 * Robolectric tests of the home feed, the message tabs, pushes, static pages and the Alipay entry.
 * Each drives real activities and checks them against the server's answers from api. home()
 * optionally signs in, then asks for the category profile and waits for it before starting
 * HomeActivity. signIn stores the mobile and password and runs autoLogin, and AppUtil.isLogin and
 * Globals.SID carry between calls, so tests set them before starting screens. List helpers read
 * counts through the inner adapters, and pull() fires a SwipeRefreshLayout's listener fetched by
 * reflection; CircleJobsTest reuses it.
 */
package com.obbelia.app.jobs;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lhh.ptrrv.library.PullToRefreshRecyclerView;
import com.obbelia.app.AppUtil;
import com.obbelia.app.BuildConfig;
import com.obbelia.app.R;
import com.obbelia.app.global.Globals;
import com.obbelia.app.luo.CircleDetailActivity;
import com.obbelia.app.model.HomeDataPojo;
import com.obbelia.app.serverapis.ServerApis;
import com.obbelia.app.testing.AppTest;
import com.obbelia.app.ui.AboutUsActivity;
import com.obbelia.app.ui.AllPhotographersActivity;
import com.obbelia.app.ui.CardActivity;
import com.obbelia.app.ui.CitySelectActivity;
import com.obbelia.app.ui.ExperienceActivity;
import com.obbelia.app.ui.HomeActivity;
import com.obbelia.app.ui.MealListActivity;
import com.obbelia.app.ui.MineUpdateInfoActivity;
import com.obbelia.app.ui.PersonalActivity;
import com.obbelia.app.ui.PreviewSetDetailActivity;
import com.obbelia.app.ui.PublishTaskActivity;
import com.obbelia.app.ui.SignInActivity;
import com.obbelia.app.ui.SignUpActivity;
import com.obbelia.app.ui.TaskDetailActivity;
import com.obbelia.app.ui.TenderDetailActivity;
import com.obbelia.app.ui.UserProtocolActivity;
import com.obbelia.app.ui.WebViewActivity;
import com.obbelia.app.ui.WorkActivity;
import com.obbelia.app.ui.mine.MyAlipayActivity;
import com.obbelia.app.ui.mine.OrderDetailActivity;
import com.obbelia.stubserver.StubServer;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;


public class HomeMessageJobsTest extends AppTest {

  // ------------------------------------------------------------------ jobs

  /** Job 1: choose a city, refresh, each item and shortcut opens its screen, task/circle switch tabs. */
  @Test public void homeFeedByCity() {
    HomeActivity home = home(null);
    AdapterView<?> tasks = home.findViewById(R.id.home_task_horizonListView);
    // The feed is read signed out. The test waits until the task row has items.
    idleUntil(() -> tasks.getAdapter().getCount() > 0);

    click(home.findViewById(R.id.tv_home_city));
    // The city picker is started for a result. The test starts that screen itself from the same
    // intent and hands its result back later.
    ShadowActivity.IntentForResult asked = shadowOf(home).getNextStartedActivityForResult();
    CitySelectActivity cities = start(CitySelectActivity.class, asked.intent);
    RecyclerView cityList = cities.findViewById(R.id.recyclerView);
    idleUntil(() -> cityList.getAdapter() != null && cityList.getAdapter().getItemCount() > 0);
    View hangzhou = null;
    // Rows are only bound once they are scrolled into view. Each position is scrolled to and
    // looked up until the first row whose text contains 杭州.
    for (int i = 0; i < cityList.getAdapter().getItemCount() && hangzhou == null; i++) {
      cityList.scrollToPosition(i);
      shadowOf(getMainLooper()).idle();
      RecyclerView.ViewHolder h = cityList.findViewHolderForAdapterPosition(i);
      if (h != null && texts(h.itemView).contains("杭州")) hangzhou = h.itemView;
    }
    click(hangzhou);
    // The picker's result intent is delivered to home as if the picker had finished.
    shadowOf(home).receiveResult(asked.intent, Activity.RESULT_OK, shadowOf(cities).getResultIntent());
    assertEquals("杭州", text(home, R.id.tv_home_city));
    // The task row must match the /index task list for city "56".
    idleUntil(() -> titles(tasks).equals(titles(api(null, "/index", "city", "56").getAsJsonObject("taskList"))));

    // pull to refresh shows what the server has now, still for the chosen city
    addTask(sid("13800000004"), "杭州刷新任务" + System.nanoTime(), "5602");
    SwipeRefreshLayout swipe = home.findViewById(R.id.home_swipe_layout);
    pull(swipe);
    idleUntil(() -> !swipe.isRefreshing());
    assertEquals(titles(api(null, "/index", "city", "56").getAsJsonObject("taskList")), titles(tasks));

    // each item opens its screen with its id
    JsonObject feed = api(null, "/index", "city", "56");
    itemOpens(home, tasks, 0, TaskDetailActivity.class, "detailId", first(feed.getAsJsonObject("taskList"), "list"));
    itemOpens(home, home.findViewById(R.id.home_experience_horizonListView), 0, CircleDetailActivity.class, "experId", first(feed, "exper"));
    itemOpens(home, home.findViewById(R.id.home_work_horizonListView), 0, CircleDetailActivity.class, "workId", first(feed, "works"));
    itemOpens(home, home.findViewById(R.id.home_meal_horizonListView), 0, PreviewSetDetailActivity.class, "tag_meal_id",
        first(feed.getAsJsonObject("mealList"), "list"));
    itemOpens(home, home.findViewById(R.id.home_photographer_horizonListView), 0, PersonalActivity.class, "userId", first(feed, "hotPho"));
    // Position 1 of the story list must open the first card, so position 0 is taken by something
    // other than a card.
    itemOpens(home, home.findViewById(R.id.home_story_recycleview), 1, CircleDetailActivity.class, "cardId", first(feed, "card"));

    // shortcuts open their screens
    int[] shortcuts = {R.id.publish_task, R.id.home_meal, R.id.tv_look_meal, R.id.home_photographer, R.id.tv_look_photographer,
        R.id.tv_look_experience, R.id.tv_look_work, R.id.tv_look_tiezi};
    Class<?>[] screens = {PublishTaskActivity.class, MealListActivity.class, MealListActivity.class, AllPhotographersActivity.class,
        AllPhotographersActivity.class, ExperienceActivity.class, WorkActivity.class, CardActivity.class};
    // Each shortcut must start its screen. Only the started intent is checked; the screen itself
    // is not created.
    for (int i = 0; i < shortcuts.length; i++) {
      click(home.findViewById(shortcuts[i]));
      assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    // the task shortcuts switch to the task tab, now on the chosen city; the circle one to the circle tab
    click(home.findViewById(R.id.home_task));
    // The task shortcut selects the task tab, which then shows the chosen city and hides the home
    // city label.
    assertTrue(home.findViewById(R.id.tv_tab_task).isSelected());
    assertEquals("杭州", text(home, R.id.tv_task_region));
    assertEquals(View.GONE, home.findViewById(R.id.tv_home_city).getVisibility());
    click(home.findViewById(R.id.tv_tab_home));
    click(home.findViewById(R.id.tv_look_task));
    assertTrue(home.findViewById(R.id.tv_tab_task).isSelected());
    click(home.findViewById(R.id.tv_tab_home));
    click(home.findViewById(R.id.home_circle));
    assertTrue(home.findViewById(R.id.tv_tab_circle).isSelected());
  }

  /**
   * Job 2: the message tab pages the notices, opening one marks it read (a link opens the web page,
   * none opens nothing), unread counts follow; a bid opens its bid, an order its order.
   */
  @Test public void messages() {
    String me = sid("13800000001");
    // These comments and the received order below give the signed-in user notices and order
    // messages, more than one page of 15.
    for (int i = 0; i < 15; i++) api(sid("13800000004"), "/comCircie", "cir_id", "3", "info", "评论" + i);
    // begin_time is in seconds, one day (86400) from now.
    String order = api(me, "/user/inviteMeal", "node_id", "3", "begin_time", String.valueOf(System.currentTimeMillis() / 1000 + 86400),
        "address", "北京", "desc", "", "num", "1", "contact", "林", "mobile", "13800000001").get("id").getAsString();
    api(sid("13800000003"), "/pho/orderReceive", "id", order);
    HomeActivity home = home("13800000001");
    click(home.findViewById(R.id.tv_tab_message));
    RecyclerView notices = ((PullToRefreshRecyclerView) home.findViewById(R.id.message_notification_recycler)).getRecyclerView();
    // badge() is 0 while the badge is hidden, so this also waits for the unread count to appear.
    idleUntil(() -> rows(notices) == 15 && badge(home) > 0);
    int total = messages(me, "0").get("total").getAsInt();
    assertTrue(total > 15);

    // the end of the list loads the next page
    notices.scrollToPosition(notices.getAdapter().getItemCount() - 1);
    shadowOf(getMainLooper()).idle();
    notices.smoothScrollBy(0, 10000);
    shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
    idleUntil(() -> rows(notices) == total);

    // an unread notice without a link: marked read, nothing opens
    JsonObject first = messages(me, "0").getAsJsonArray("list").get(0).getAsJsonObject();
    click(row(notices, 0));
    // The badge must follow the server's unread count after each read.
    idleUntil(() -> badge(home) == unread(me));
    assertTrue(find(messages(me, "0"), first.get("id").getAsString()).get("isRead").getAsBoolean());
    assertNull(shadowOf(home).getNextStartedActivity());

    // the notice with a link opens it in the web page and is marked read
    JsonObject linked = find(messages(me, "0"), "10");
    click(row(notices, index(messages(me, "0"), "10")));
    WebViewActivity web = next(home, WebViewActivity.class);
    assertEquals(linked.get("link").getAsString(), shadowOf((WebView) web.findViewById(R.id.wv_web)).getLastLoadedUrl());
    idleUntil(() -> badge(home) == unread(me));
    assertTrue(find(messages(me, "0"), "10").get("isRead").getAsBoolean());

    // a bid message opens the bid, an order message the order (without its pay and cancel controls)
    click(home.findViewById(R.id.tv_message_tab_tender));
    RecyclerView bids = ((PullToRefreshRecyclerView) home.findViewById(R.id.message_tender_recycler)).getRecyclerView();
    idleUntil(() -> rows(bids) > 0);
    TextView status = row(bids, 0).findViewById(R.id.tv_status);
    assertEquals(View.VISIBLE, status.getVisibility()); // a message with a text shows its status
    // The status text must be the tag_go string.
    assertEquals(app().getString(R.string.tag_go), status.getText().toString());
    click(row(bids, 0));
    Intent bid = shadowOf(home).getNextStartedActivity();
    assertEquals(TenderDetailActivity.class.getName(), bid.getComponent().getClassName());
    // The bid screen receives the node_id of the first bid message as tag_tender_id.
    assertEquals(messages(me, "1").getAsJsonArray("list").get(0).getAsJsonObject().get("node_id").getAsString(), bid.getStringExtra("tag_tender_id"));
    // Started with that intent, the bid screen must stay open.
    assertFalse(start(TenderDetailActivity.class, bid).isFinishing());
    click(home.findViewById(R.id.tv_message_tab_order));
    RecyclerView orders = ((PullToRefreshRecyclerView) home.findViewById(R.id.message_order_recycler)).getRecyclerView();
    idleUntil(() -> rows(orders) > 0);
    click(row(orders, 0));
    Intent opened = shadowOf(home).getNextStartedActivity();
    assertEquals(OrderDetailActivity.class.getName(), opened.getComponent().getClassName());
    assertEquals(order, opened.getStringExtra("tag_order_id"));
    assertEquals("from_message", opened.getStringExtra("tag_from"));
    idleUntil(() -> badge(home) == unread(me));
  }

  /** A page of each message list that the server fails is asked again at the next scroll, not skipped. */
  @Test public void aFailedMessagePageIsAskedAgain() {
    // The number is 137 followed by eight digits: 10000000 plus nanoTime in microseconds modulo
    // 90000000, so it falls between 10000000 and 99999999 and gives each run its own account.
    String mobile = "137" + (10000000 + (System.nanoTime() / 1000) % 90000000);
    api(null, "/vercode", "mobile", mobile);
    // StubServer.lastCode supplies the verification code produced by the /vercode call.
    String me = api(null, "/regist", "mobile", mobile, "password", "123456", "vercode", StubServer.lastCode(mobile)).get("sid").getAsString();
    String post = api(me, "/addCircie", "type", "1", "title", "求评论", "txt", "[{\"text\":\"说说看\"}]").get("id").getAsString();
    String other = sid("13800000004");
    for (int i = 0; i < 16; i++) api(other, "/comCircie", "cir_id", post, "info", "评论" + i); // notices
    // Six tasks with three bidders each give 18 bids. Together with 16 notices and 16 orders,
    // every category exceeds a page of 15.
    for (int i = 0; i < 6; i++) {
      String task = TaskJobsTest.addTask(me, "参拍" + i, "1", "5201");
      for (String pho : new String[] {"13800000002", "13800000003", "13800000005"}) TaskJobsTest.bid(pho, task, "100"); // bids
    }
    String pho = sid("13800000003");
    for (int i = 0; i < 16; i++) { // orders
      String order = api(me, "/user/inviteMeal", "node_id", "3", "begin_time", String.valueOf(System.currentTimeMillis() / 1000 + 86400),
          "address", "北京", "desc", "", "num", "1", "contact", "林", "mobile", mobile).get("id").getAsString();
      api(pho, "/pho/orderReceive", "id", order);
    }
    HomeActivity home = home(mobile);
    click(home.findViewById(R.id.tv_tab_message));
    int[] tabs = {R.id.tv_message_tab_notification, R.id.tv_message_tab_tender, R.id.tv_message_tab_order};
    int[] lists = {R.id.message_notification_recycler, R.id.message_tender_recycler, R.id.message_order_recycler};
    for (int i = 0; i < 3; i++) {
      click(home.findViewById(tabs[i]));
      RecyclerView list = ((PullToRefreshRecyclerView) home.findViewById(lists[i])).getRecyclerView();
      // After home() runs, Globals.SID is the new user's session. Category i matches the tab
      // order: notices, bids, orders.
      int total = messages(Globals.SID, String.valueOf(i)).get("total").getAsInt();
      idleUntil(() -> rows(list) == 15);
      // Only the next /user/message call fails, which is the page request made by the first scroll
      // to the end.
      failNext("/user/message");
      TaskJobsTest.scrollToEnd(list);
      // The second scroll must ask for the same page again. Only then can the row count reach the
      // total.
      settle();
      TaskJobsTest.scrollToEnd(list);
      idleUntil(() -> rows(list) == total);
    }
  }

  /** Job 3: a tapped push opens the app, signed in from its stored session, on its message category; one for another screen opens nothing. */
  @Test public void pushOpensItsMessageCategory() {
    signIn("13800000001");
    // The stored session is kept while the app is made to look signed out and without a session.
    AppUtil.isLogin = false; // the app is not running: a stored session, nobody signed in yet
    Globals.SID = "";
    UMessage other = push("1");
    // A push that names another activity must start nothing.
    other.activity = "com.obbelia.app.ui.SplashScreenActivity";
    PushAgent.clickNotificationForTest(other);
    assertNull(shadowOf((android.app.Application) app()).getNextStartedActivity());

    PushAgent.clickNotificationForTest(push("1"));
    Intent intent = shadowOf((android.app.Application) app()).getNextStartedActivity();
    // The intent is resolved through the package manager, so it counts as long as it lands on
    // HomeActivity.
    assertEquals(HomeActivity.class.getName(), app().getPackageManager().resolveActivity(intent, 0).activityInfo.name);
    // Building the activity from that intent plays the cold start. cate "1" must select the bid
    // category.
    ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class, intent).setup();
    HomeActivity home = controller.get();
    assertTrue(home.findViewById(R.id.tv_tab_message).isSelected());
    assertTrue(home.findViewById(R.id.tv_message_tab_tender).isSelected());
    RecyclerView bids = ((PullToRefreshRecyclerView) home.findViewById(R.id.message_tender_recycler)).getRecyclerView();
    idleUntil(() -> rows(bids) > 0);

    // the app already running: the next push (an order) switches its category
    click(home.findViewById(R.id.tv_tab_home));
    PushAgent.clickNotificationForTest(push("2"));
    // newIntent delivers the second push, cate "2", to the running activity, which must switch to
    // the order category.
    controller.newIntent(shadowOf((android.app.Application) app()).getNextStartedActivity());
    shadowOf(getMainLooper()).idle();
    assertTrue(home.findViewById(R.id.tv_tab_message).isSelected());
    assertTrue(home.findViewById(R.id.tv_message_tab_order).isSelected());
  }

  /** Job 4: the user agreement, about us, and a link in a post's text opening the web page. */
  @Test public void staticPages() {
    SignUpActivity signUp = start(SignUpActivity.class, new Intent(app(), SignUpActivity.class));
    click(signUp.findViewById(R.id.tv_protocol));
    UserProtocolActivity protocol = next(signUp, UserProtocolActivity.class);
    // The protocol screen must show exactly the desc of /agreement.
    String agreement = api(null, "/agreement").get("desc").getAsString();
    idleUntil(() -> agreement.equals(text(protocol, R.id.about_content)));

    signIn("13800000004");
    MineUpdateInfoActivity profile = start(MineUpdateInfoActivity.class, new Intent(app(), MineUpdateInfoActivity.class));
    click(profile.findViewById(R.id.btn_about_us));
    AboutUsActivity about = next(profile, AboutUsActivity.class);
    // The about title must contain BuildConfig.VERSION_NAME, and its content must be the desc of
    // /about.
    assertTrue(text(about, R.id.tv_about_title).contains(BuildConfig.VERSION_NAME));
    String aboutText = api(null, "/about").get("desc").getAsString();
    idleUntil(() -> aboutText.equals(text(about, R.id.tv_about_content)));

    String url = "https://www.example.com/guide";
    String post = api(sid("13800000004"), "/addCircie", "type", "1", "title", "拍摄攻略",
        "txt", "[{\"text\":\"攻略见<a href='" + url + "'>这里</a>\"}]").get("id").getAsString();
    // The detail is started directly with the new post's id under cardId and from_home_tie as
    // tag_from.
    CircleDetailActivity detail = start(CircleDetailActivity.class,
        new Intent(app(), CircleDetailActivity.class).putExtra("tag_from", "from_home_tie").putExtra("cardId", post));
    TextView body = detail.findViewById(R.id.htmltv_tuwen);
    idleUntil(() -> body.getText().toString().contains("这里"));
    // The anchor in the post's HTML must become exactly one AppUtil.AppURLSpan. Clicking it opens
    // WebViewActivity on the href.
    AppUtil.AppURLSpan[] links = ((Spanned) body.getText()).getSpans(0, body.length(), AppUtil.AppURLSpan.class);
    assertEquals(1, links.length);
    links[0].onClick(body);
    WebViewActivity web = next(detail, WebViewActivity.class);
    assertEquals(url, shadowOf((WebView) web.findViewById(R.id.wv_web)).getLastLoadedUrl());
  }

  /** Job 5: a photographer's Alipay account from the mine tab's work page; signed out, sign in first. */
  @Test public void myAlipayAccount() {
    HomeActivity home = home(null);
    click(home.findViewById(R.id.tv_tab_mine));
    // Child 1 of simpleIndicator is the mine tab's second tab.
    click(((ViewGroup) home.findViewById(R.id.simpleIndicator)).getChildAt(1));
    click(home.findViewById(R.id.item_mine_alipay));
    assertEquals(app().getString(R.string.please_login_first), ShadowToast.getTextOfLatestToast());
    assertEquals(SignInActivity.class.getName(), shadowOf(home).getNextStartedActivityForResult().intent.getComponent().getClassName());

    // Signing in while home stays open must update the status text in place.
    signIn("13800000002");
    TextView status = home.findViewById(R.id.tv_my_alipay);
    idleUntil(() -> app().getString(R.string.my_alipay_status_bind).equals(status.getText().toString()));
    click(home.findViewById(R.id.item_mine_alipay));
    MyAlipayActivity alipay = next(home, MyAlipayActivity.class);
    assertEquals("13800000002", text(alipay, R.id.tv_my_alipay_account));
  }

  // ------------------------------------------------------------------ helpers

  static HomeActivity home(String mobile) {
    if (mobile != null) signIn(mobile);
    // The home screen reads the category profile, so it is requested and waited for first.
    ServerApis.getCategory(); // as the splash screen does
    idleUntil(() -> AppUtil.getInstance().getCategoryProfile() != null);
    return start(HomeActivity.class, new Intent(app(), HomeActivity.class));
  }

  /** Signs in as the app does at launch: stored mobile and password, then /login. */
  static void signIn(String mobile) {
    app().getSharedPreferences("pShare@212", 0).edit().putString("mobile", mobile).putString("password", "123456").commit();
    ServerApis.autoLogin(app());
    idleUntil(() -> AppUtil.isLogin);
  }

  static UMessage push(String cate) {
    // This builds a click that opens an activity: after_open is the go-activity action, activity
    // names the target class, and the cate extra carries the message category.
    UMessage msg = new UMessage();
    msg.after_open = UMessage.NOTIFICATION_GO_ACTIVITY;
    msg.activity = "com.obbelia.app.ui.HomeActivity";
    msg.extra.put("cate", cate);
    return msg;
  }

  static void itemOpens(HomeActivity home, AdapterView<?> list, int pos, Class<? extends Activity> screen, String key, String id) {
    // The click must start screen with the item's id under key.
    list.performItemClick(null, pos, pos);
    Intent i = shadowOf(home).getNextStartedActivity();
    assertEquals(screen.getName(), i.getComponent().getClassName());
    assertEquals(id, i.getStringExtra(key));
    // the screen takes the id (it finishes without one); closed again so that only the home screen stays
    ActivityController<? extends Activity> opened = Robolectric.buildActivity(screen, i).setup();
    shadowOf(getMainLooper()).idle();
    assertFalse(opened.get().isFinishing());
    opened.pause().stop().destroy();
  }

  static String first(JsonObject answer, String key) {
    // Returns the id of the first element of the array answer[key]. It fails if the array is
    // empty.
    return answer.getAsJsonArray(key).get(0).getAsJsonObject().get("id").getAsString();
  }

  /** A user's pull to refresh: the spinner shows and the list's listener runs. */
  static void pull(SwipeRefreshLayout swipe) {
    // setRefreshing(true) only shows the spinner and does not call the listener, so the listener
    // is called directly.
    swipe.setRefreshing(true);
    refreshListener(swipe).onRefresh();
  }

  static SwipeRefreshLayout.OnRefreshListener refreshListener(SwipeRefreshLayout swipe) {
    try {
      // mListener is where SwipeRefreshLayout keeps the listener given to setOnRefreshListener.
      java.lang.reflect.Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
      f.setAccessible(true);
      return (SwipeRefreshLayout.OnRefreshListener) f.get(swipe);
    } catch (ReflectiveOperationException e) {
      // A missing or unreadable field fails the test instead of returning null.
      throw new AssertionError(e);
    }
  }

  static int badge(HomeActivity home) {
    TextView b = home.findViewById(R.id.tv_tab_message_badge);
    // A hidden badge counts as 0. A visible one must hold a plain integer, otherwise parseInt
    // throws.
    return b.getVisibility() == View.VISIBLE ? Integer.parseInt(b.getText().toString()) : 0;
  }

  static int rows(RecyclerView list) {
    RecyclerView.Adapter<?> a = list.getAdapter();
    // These lists wrap their adapter in HeaderAndFooterRecyclerViewAdapter. Counting the inner
    // adapter leaves the header and footer rows out.
    return a == null ? 0 : ((com.obbelia.app.utils.recyclerview.HeaderAndFooterRecyclerViewAdapter) a).getInnerAdapter().getItemCount();
  }

  static View row(RecyclerView list, int pos) {
    // Scrolling and then idling binds the holder. findViewHolderForAdapterPosition returns null
    // for an unbound position, which would throw here.
    list.scrollToPosition(pos);
    shadowOf(getMainLooper()).idle();
    return list.findViewHolderForAdapterPosition(pos).itemView;
  }

  static String texts(View v) {
    // A TextView returns its own text. A ViewGroup returns its children's texts, depth first and
    // with no separator.
    if (v instanceof TextView) return ((TextView) v).getText().toString();
    StringBuilder s = new StringBuilder();
    if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) s.append(texts(((ViewGroup) v).getChildAt(i)));
    return s.toString();
  }

  static List<String> titles(AdapterView<?> list) {
    List<String> t = new ArrayList<>();
    // Every item must be a HomeDataPojo.TaskListBean.ListBean, otherwise the cast throws.
    for (int i = 0; i < list.getAdapter().getCount(); i++) t.add(((HomeDataPojo.TaskListBean.ListBean) list.getAdapter().getItem(i)).getTitle());
    return t;
  }

  static List<String> titles(JsonObject answer) {
    List<String> t = new ArrayList<>();
    for (JsonElement e : answer.getAsJsonArray("list")) t.add(e.getAsJsonObject().get("title").getAsString());
    return t;
  }

  static JsonObject messages(String sid, String cate) {
    return api(sid, "/user/message", "cate", cate, "pageNum", "100");
  }

  static int unread(String sid) {
    // The unread count is read with an empty cate.
    return messages(sid, "").get("unread").getAsInt();
  }

  static JsonObject find(JsonObject answer, String id) {
    return answer.getAsJsonArray("list").get(index(answer, id)).getAsJsonObject();
  }

  static int index(JsonObject answer, String id) {
    for (int i = 0; i < answer.getAsJsonArray("list").size(); i++) {
      if (id.equals(answer.getAsJsonArray("list").get(i).getAsJsonObject().get("id").getAsString())) return i;
    }
    // An id that is not found fails the test instead of returning -1.
    throw new AssertionError("no message " + id);
  }

  static void addTask(String sid, String title, String city) {
    // begin_time lies seven days (7 * 86400 seconds) from now.
    JsonObject r = api(sid, "/user/taskAdd", "title", title, "type", "6", "city", city,
        "begin_time", String.valueOf(System.currentTimeMillis() / 1000 + 7 * 86400), "contacts", "测试", "phone", "13900000000",
        "price", "500", "note", "说明", "images[0]", "/upload/seed/task1.png");
    // The whole server answer is the assertion message, so a refused task shows why it was
    // refused.
    assertEquals(r.toString(), 0, r.get("error").getAsInt());
  }
}
