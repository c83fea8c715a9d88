/*
 * Robolectric tests of the circle feature. They drive the real activities and check them against
 * what the server reports through newest, first, post and titles. Each test starts through home(),
 * which optionally signs in and waits for AppUtil.isLogin before starting HomeActivity. The test
 * then clicks views and polls with idleUntil until the screen matches the server. RecyclerView
 * helpers give the list a fixed 720 by 1280 layout before reading rows, because rows of a list
 * that was never laid out cannot be found. CircleFragment's static tab type is reset before every
 * test, since it outlives the test that changed it.
 */
package com.obbelia.app.jobs;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.obbelia.app.AppUtil;
import com.obbelia.app.R;
import com.obbelia.app.luo.CircleDetailActivity;
import com.obbelia.app.serverapis.ServerApis;
import com.obbelia.app.testing.AppTest;
import com.obbelia.app.global.Globals;
import com.obbelia.app.model.CircleDataPojo;
import com.obbelia.app.ui.CardActivity;
import com.obbelia.app.ui.CircleActivity;
import com.obbelia.app.ui.CircleAddActivity;
import com.obbelia.app.ui.ExperienceActivity;
import com.obbelia.app.ui.HomeActivity;
import com.obbelia.app.ui.PersonalActivity;
import com.obbelia.app.ui.PreviewSetDetailActivity;
import com.obbelia.app.ui.SignInActivity;
import com.obbelia.app.ui.WorkActivity;
import com.obbelia.app.ui.WorkListActivity;
import com.obbelia.app.ui.fragment.CircleFragment;
import com.obbelia.app.ui.fragment.MineFragment;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public class CircleJobsTest extends AppTest {

  /** CircleFragment keeps its tab's type in a static field, which outlives a test. */
  @Before public void circleTabStartsOnPosts() throws Exception {
    // Passing null to set works because the field is static. Setting it back to "1" makes every
    // test open the circle tab on type 1, which browse, post and signed-out tests expect as the
    // first list.
    java.lang.reflect.Field type = CircleFragment.class.getDeclaredField("type");
    type.setAccessible(true);
    type.set(null, "1");
  }

  /** Job 1: the circle tab lists posts (all of them, older than the newest 15 too), experiences and works by type; a row opens its detail. */
  @Test public void browseTheCircleAndOpenAPost() {
    HomeActivity home = home("13800000004");
    // Sixteen more type 1 posts make the server hold more than one page. The row count check below
    // then only passes if the tab loads the later pages as well.
    for (int i = 0; i < 16; i++) api(Globals.SID, "/addCircie", "type", "1", "meal", "", "title", "旧帖" + i, "txt", "[{\"text\":\"往下翻\"}]");
    // This count is taken after the inserts, with the same empty id that newest() uses, so it is
    // the full list the tab must end up showing.
    int posts = api(null, "/circieList", "type", "1", "id", "").getAsJsonArray("list").size();
    assertTrue(posts > 16);
    click(home.findViewById(R.id.tv_tab_circle));
    RecyclerView list = home.findViewById(R.id.circle_recyclerview);
    // Both the full count and the newest title on top are required, so a half-loaded list or a
    // stale order cannot pass.
    idleUntil(() -> rows(list) == posts && first("1").equals(rowText(list, 0, R.id.tv_circle_describe)));
    // Works and experiences reuse the same RecyclerView, so each wait compares the top row with
    // the newest entry of type 2, then of type 3.
    click(home.findViewById(R.id.title_work_tv));
    idleUntil(() -> first("2").equals(rowText(list, 0, R.id.tv_circle_describe)));
    click(home.findViewById(R.id.title_experience_tv));
    idleUntil(() -> first("3").equals(rowText(list, 0, R.id.tv_circle_describe)));
    // The title is read before the tap, because the detail is checked against the row the user
    // actually saw.
    String title = rowText(list, 0, R.id.tv_circle_describe);
    tap(list, 0);
    CircleDetailActivity detail = next(home, CircleDetailActivity.class);
    idleUntil(() -> title.equals(text(detail, R.id.tv_circle_describe)));
  }

  /**
   * Job 2: like and unlike a post, comment (an empty comment is refused) and reply; a commenter's
   * name opens their page, an experience's meal card the meal.
   */
  @Test public void likeCommentAndReplyOnAPost() {
    HomeActivity home = home("13800000004");
    click(home.findViewById(R.id.tv_tab_circle));
    RecyclerView list = home.findViewById(R.id.circle_recyclerview);
    // The id comes from the server before the UI is read, so later post(id) calls follow the same
    // post that the top row shows.
    String id = newest("1").get("id").getAsString();
    idleUntil(() -> rows(list) > 0 && first("1").equals(rowText(list, 0, R.id.tv_circle_describe)));
    tap(list, 0);
    CircleDetailActivity detail = next(home, CircleDetailActivity.class);
    idleUntil(() -> first("1").equals(text(detail, R.id.tv_circle_describe)));
    // This is the like count before the test touches it. The checks below compare against this
    // base rather than a fixed number.
    int likes = post(id).get("attentioned_num").getAsInt();

    click(detail.findViewById(R.id.iv_circle_collect));
    // The count text must change right after the click, while the heart drawable is only polled
    // until it turns red.
    assertEquals(String.valueOf(likes + 1), text(detail, R.id.tv_circle_collect));
    idleUntil(() -> heart(detail) == R.drawable.icon_heart_red);
    assertEquals(likes + 1, post(id).get("attentioned_num").getAsInt());
    // A second click unlikes the post. The heart returns to the off drawable, and both the server
    // count and the label go back to the base.
    click(detail.findViewById(R.id.iv_circle_collect));
    idleUntil(() -> heart(detail) == R.drawable.icon_heart_off_shadow);
    assertEquals(likes, post(id).get("attentioned_num").getAsInt());
    assertEquals(String.valueOf(likes), text(detail, R.id.tv_circle_collect));

    // The input is still empty here, so publishing must only raise the toast and leave the
    // server's comment array unchanged.
    int comments = post(id).getAsJsonArray("comment").size();
    click(detail.findViewById(R.id.tv_go_comment));
    idleUntil(() -> "评论内容不能为空".equals(ShadowToast.getTextOfLatestToast()));
    assertEquals(comments, post(id).getAsJsonArray("comment").size());
    RecyclerView commentList = detail.findViewById(R.id.comment_recyclerview);
    ((TextView) detail.findViewById(R.id.et_input_comment)).setText("学到了");
    click(detail.findViewById(R.id.tv_go_comment));
    // New comments are appended, so this one sits at index comments both in the list and in the
    // server array.
    idleUntil(() -> rows(commentList) == comments + 1);
    assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
    assertEquals("学到了", rowText(commentList, comments, R.id.tv_comment_content));
    // A successful send clears the input.
    assertEquals("", text(detail, R.id.et_input_comment));

    // Clicking the new comment's row turns the next send into a reply to it, which the hint shows.
    click(row(commentList, comments));
    assertEquals("回复王小明", ((TextView) detail.findViewById(R.id.et_input_comment)).getHint().toString());
    ((TextView) detail.findViewById(R.id.et_input_comment)).setText("补充一句");
    click(detail.findViewById(R.id.tv_go_comment));
    idleUntil(() -> rows(commentList) == comments + 2);
    // The reply lands right after its parent, at index comments + 1. Its parent_id must equal that
    // parent comment's id.
    JsonObject reply = post(id).getAsJsonArray("comment").get(comments + 1).getAsJsonObject();
    assertEquals(post(id).getAsJsonArray("comment").get(comments).getAsJsonObject().get("id"), reply.get("parent_id"));

    // Clicking the name view inside the row opens the commenter's personal page instead of
    // starting a reply.
    click(row(commentList, comments).findViewById(R.id.tv_comment_name));
    PersonalActivity personal = next(detail, PersonalActivity.class);
    idleUntil(() -> "王小明".equals(text(personal, R.id.tv_user_name)));

    // The home list is still live behind the detail screens, so the test switches it to
    // experiences and opens the newest one.
    click(home.findViewById(R.id.title_experience_tv));
    idleUntil(() -> first("3").equals(rowText(list, 0, R.id.tv_circle_describe)));
    tap(list, 0);
    CircleDetailActivity exper = next(home, CircleDetailActivity.class);
    idleUntil(() -> exper.findViewById(R.id.ll_meal).getVisibility() == View.VISIBLE);
    // The expected card is the first entry of the poster's meal array in the post detail. The
    // screen must show its title and cityName.
    JsonObject card = post(newest("3").get("id").getAsString()).getAsJsonObject("user").getAsJsonArray("meal").get(0).getAsJsonObject();
    assertEquals(card.get("title").getAsString(), text(exper, R.id.item_name));
    assertEquals(card.get("cityName").getAsString(), text(exper, R.id.item_location));
    click(exper.findViewById(R.id.ll_meal));
    PreviewSetDetailActivity meal = next(exper, PreviewSetDetailActivity.class);
    // The id handed to the meal screen must be the experience's own meal field as the server lists
    // it.
    String mealId = newest("3").get("meal").getAsString();
    assertEquals(mealId, meal.getIntent().getStringExtra("tag_meal_id"));
    idleUntil(() -> text(meal, R.id.tv_meal_title).length() > 0);
  }

  /**
   * Job 3: the circle tab's button opens the form; with no title it asks for one; a title, a text
   * and a photo from the gallery are uploaded and posted, and the circle then lists the post.
   */
  @Test public void postToTheCircle() throws Exception {
    HomeActivity home = home("13800000001");
    click(home.findViewById(R.id.tv_tab_circle));
    RecyclerView list = home.findViewById(R.id.circle_recyclerview);
    idleUntil(() -> first("1").equals(rowText(list, 0, R.id.tv_circle_describe)));
    click(home.findViewById(R.id.circle_floating_button));
    CircleAddActivity add = next(home, CircleAddActivity.class);

    ((TextView) add.findViewById(R.id.et_circle_content)).setText("第一次来圈子\n请多指教");
    // Content without a title is refused with a toast before anything is sent.
    click(add.findViewById(R.id.tv_circle_publish));
    assertEquals("请填写标题", ShadowToast.getTextOfLatestToast());
    ((TextView) add.findViewById(R.id.et_circle_title)).setText("新人报到");
    ((TextView) add.findViewById(R.id.et_circle_content)).setText(" ");
    click(add.findViewById(R.id.tv_circle_publish));
    // A content of one space with no image attached counts as empty.
    assertEquals("请填写内容或添加图片", ShadowToast.getTextOfLatestToast());
    ((TextView) add.findViewById(R.id.et_circle_content)).setText("第一次来圈子\n请多指教");
    // The click starts the picker. The test then writes a 40 by 30 PNG and returns its file Uri as
    // the picked result.
    click(add.findViewById(R.id.tv_circle_add_picture));
    File photo = File.createTempFile("photo", ".png");
    try (FileOutputStream out = new FileOutputStream(photo)) {
      Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    Intent pick = shadowOf(add).getNextStartedActivityForResult().intent;
    assertEquals(Intent.ACTION_PICK, pick.getAction());
    shadowOf(add).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
    // Choosing rb_circle_type_tie makes the entry type 1, which the newest("1") checks below rely
    // on.
    click(add.findViewById(R.id.rb_circle_type_tie));
    click(add.findViewById(R.id.tv_circle_publish));
    // The form finishes itself only after the upload and the post both succeed.
    idleUntil(add::isFinishing);
    assertEquals("发布成功", ShadowToast.getTextOfLatestToast());

    // The newest type 1 entry must now be this post: the signed-in user's nickname, the content
    // with its line break kept, and exactly one image.
    JsonObject post = newest("1");
    assertEquals("新人报到", post.get("title").getAsString());
    assertEquals("林小雨", post.getAsJsonObject("user").get("nickname").getAsString());
    assertEquals("第一次来圈子\n请多指教", post.get("content").getAsString());
    assertEquals(1, post.getAsJsonArray("images").size());
    // The circle list refreshes with the post on top, and its preview also keeps the newline.
    idleUntil(() -> "新人报到".equals(rowText(list, 0, R.id.tv_circle_describe)));
    assertEquals("第一次来圈子\n请多指教", rowText(list, 0, R.id.tie_content));
    tap(list, 0);
    CircleDetailActivity detail = next(home, CircleDetailActivity.class);
    // startsWith is used rather than equals, so anything the body renders after the text is
    // allowed.
    idleUntil(() -> text(detail, R.id.htmltv_tuwen).startsWith("第一次来圈子\n请多指教"));
  }

  /**
   * Job 4: from my page (Mine → 个人主页) my posts, where I delete one, and my works, each opening
   * the post.
   */
  @Test public void myPostsAndWorksAndDeleteMyPost() {
    HomeActivity home = home("13800000002");
    // This is posted with Globals.SID after home(), so it belongs to the signed-in user and
    // appears among their posts.
    String mine = api(Globals.SID, "/addCircie", "type", "1", "meal", "", "title", "过时的帖子", "txt", "[{\"text\":\"旧内容\"}]")
        .get("id").getAsString();
    click(home.findViewById(R.id.tv_tab_mine));
    // The home activity hosts several fragments, so the mine tab's view is taken from its
    // MineFragment.
    View mineTab = home.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof MineFragment).findFirst().get().getView();
    idleUntil(() -> "陈默".equals(((TextView) mineTab.findViewById(R.id.item_user_name)).getText().toString()));
    AdapterView<?> grid = mineTab.findViewById(R.id.mine_gridview);
    // The grid is searched by label rather than by position. Each cell is built from the adapter
    // to read its label, and a match is clicked at its index.
    for (int i = 0; i < grid.getCount(); i++) {
      View cell = grid.getAdapter().getView(i, null, grid);
      if ("个人主页".equals(((TextView) cell.findViewById(R.id.tv_item_grid)).getText().toString())) grid.performItemClick(cell, i, i);
    }
    PersonalActivity me = next(home, PersonalActivity.class);
    idleUntil(() -> "陈默".equals(text(me, R.id.tv_user_name)));

    click(me.findViewById(R.id.tv_look_tiezi));
    CircleActivity posts = next(me, CircleActivity.class);
    AdapterView<?> list = posts.findViewById(R.id.experience_list);
    idleUntil(() -> titles(list).contains("过时的帖子"));
    int at = titles(list).indexOf("过时的帖子");
    // The row is built from the unwrapped adapter at the title's index, so the delete button used
    // is the one bound to that post.
    rows(list).getView(at, null, list).findViewById(R.id.btnDelete).performClick();
    idleUntil(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast())); // once the server has deleted it
    // Once the post is deleted, /cirInfo answers error 2 for its id.
    assertEquals(2, api(null, "/cirInfo", "id", mine).get("error").getAsInt());
    // The list must then equal the server's list for id "2" with an empty type, which the removed
    // post is no longer part of.
    idleUntil(() -> titles(list).equals(titles(api(null, "/circieList", "type", "", "id", "2"))));
    String first = titles(list).get(0);
    rows(list).getView(0, null, list).findViewById(R.id.item_circle).performClick();
    CircleDetailActivity opened = next(posts, CircleDetailActivity.class);
    idleUntil(() -> first.equals(text(opened, R.id.tv_circle_describe)));

    click(me.findViewById(R.id.btn_check_work));
    WorkListActivity works = next(me, WorkListActivity.class);
    AdapterView<?> workList = works.findViewById(R.id.work_list);
    // The non-empty check stops two empty lists from matching.
    idleUntil(() -> titles(workList).equals(titles(api(null, "/circieList", "type", "2", "id", "2"))) && workList.getCount() > 0);
    String firstWork = titles(workList).get(0);
    workList.performItemClick(null, 0, 0);
    CircleDetailActivity work = next(works, CircleDetailActivity.class);
    idleUntil(() -> firstWork.equals(text(work, R.id.tv_circle_describe)));
  }

  /**
   * Job 5: the home page's "see more" lists of experiences, works and cards, each opening the post; each list, and
   * the circle tab left on its works, keeps its own type.
   */
  @Test public void homeSeeMoreListsOpenThePost() {
    HomeActivity home = home(null);
    // The circle tab is left on works first. The end of the test checks that the see-more screens
    // did not change its type.
    click(home.findViewById(R.id.tv_tab_circle));
    click(home.findViewById(R.id.title_work_tv));
    RecyclerView works = home.findViewById(R.id.circle_recyclerview);
    idleUntil(() -> first("2").equals(rowText(works, 0, R.id.tv_circle_describe)));
    click(home.findViewById(R.id.tv_tab_home));
    List<AdapterView<?>> opened = new ArrayList<>();
    // These four arrays run in parallel: for each index they give the link, the screen it starts,
    // the list id on that screen, and the type its entries must have.
    int[] links = {R.id.tv_look_experience, R.id.tv_look_work, R.id.tv_look_tiezi};
    Class<?>[] screens = {ExperienceActivity.class, WorkActivity.class, CardActivity.class};
    int[] lists = {R.id.experience_list, R.id.work_list, R.id.experience_list};
    String[] types = {"3", "2", "1"};
    for (int i = 0; i < 3; i++) {
      click(home.findViewById(links[i]));
      @SuppressWarnings("unchecked")
      Activity screen = next(home, (Class<Activity>) screens[i]);
      AdapterView<?> list = screen.findViewById(lists[i]);
      String type = types[i];
      // At least two rows are required, because row 1 is opened, and the titles must match the
      // server's list of that type.
      idleUntil(() -> list.getCount() > 1 && titles(list).equals(titles(api(null, "/circieList", "id", "", "type", type))));
      list.performItemClick(null, 1, 1);
      CircleDetailActivity detail = next(screen, CircleDetailActivity.class);
      // The detail opened from position 1 must show that row's title, so the tapped position
      // decides which post opens.
      idleUntil(() -> titles(list).get(1).equals(text(detail, R.id.tv_circle_describe)));
      opened.add(list);
    }
    // The lists are read again after all three screens were opened, so one screen loading its type
    // cannot have overwritten another's list.
    for (int i = 0; i < 3; i++) assertEquals(titles(api(null, "/circieList", "id", "", "type", types[i])), titles(opened.get(i)));
    click(home.findViewById(R.id.tv_tab_circle));
    // Back on the circle tab, the top row must still be the newest work.
    assertEquals(first("2"), rowText(works, 0, R.id.tv_circle_describe));
  }

  /**
   * A refresh that the server fails stops its spinner on each circle list screen: the home page's "see more" lists
   * and a user's posts and works.
   */
  @Test public void circleListRefreshThatFailsStopsTheSpinner() {
    HomeActivity home = home(null);
    click(home.findViewById(R.id.tv_look_work));
    Activity works = next(home, WorkActivity.class);
    click(home.findViewById(R.id.tv_look_experience));
    Activity experiences = next(home, ExperienceActivity.class);
    click(home.findViewById(R.id.tv_look_tiezi));
    Activity cards = next(home, CardActivity.class);
    // A user's page is opened directly for userId "2", without going through home.
    PersonalActivity page = start(PersonalActivity.class, new Intent(app(), PersonalActivity.class).putExtra("userId", "2"));
    click(page.findViewById(R.id.btn_check_work));
    Activity userWorks = next(page, WorkListActivity.class);
    click(page.findViewById(R.id.tv_look_tiezi));
    Activity userPosts = next(page, CircleActivity.class);
    // For each screen in turn, only the next /circieList call fails. The list is then pulled, and
    // its spinner must stop anyway.
    for (Activity screen : new Activity[] {works, experiences, cards, userWorks, userPosts}) {
      android.support.v4.widget.SwipeRefreshLayout swipe = screen.findViewById(R.id.home_swipe_layout);
      failNext("/circieList");
      HomeMessageJobsTest.pull(swipe);
      idleUntil(() -> !swipe.isRefreshing());
    }
  }

  /**
   * Opened from a user's page (from_personal) the detail loads itself; a post the viewer already
   * likes shows the red heart.
   */
  @Test public void aLikedPostFromAUsersPageShowsTheHeart() {
    home("13800000004");
    PersonalActivity page = start(PersonalActivity.class, new Intent(app(), PersonalActivity.class).putExtra("userId", "2"));
    AdapterView<?> posts = page.findViewById(R.id.mine_circle_list);
    idleUntil(() -> posts.getAdapter() != null && posts.getCount() > 0);
    // at stays -1 if the title is missing, and if the title appears twice the last match wins.
    int at = -1;
    for (int i = 0; i < posts.getCount(); i++) {
      if ("西湖晨雾".equals(((TextView) posts.getAdapter().getView(i, null, posts).findViewById(R.id.tv_personal_circle_title)).getText().toString())) at = i;
    }
    posts.performItemClick(null, at, at);
    CircleDetailActivity detail = next(page, CircleDetailActivity.class);
    // The like count is read from the server for the entry with id "1".
    int likes = post("1").get("attentioned_num").getAsInt();
    idleUntil(() -> "西湖晨雾".equals(text(detail, R.id.tv_circle_describe)));
    // heart() reads the resource id the icon's drawable was created from.
    assertEquals(R.drawable.icon_heart_red, heart(detail));
    assertEquals(String.valueOf(likes), text(detail, R.id.tv_circle_collect));
  }

  /** Signed out, the post button asks to sign in first, and a comment gets the server's refusal. */
  @Test public void signedOutTheCircleAsksToSignIn() {
    HomeActivity home = home(null);
    click(home.findViewById(R.id.tv_tab_circle));
    RecyclerView list = home.findViewById(R.id.circle_recyclerview);
    click(home.findViewById(R.id.circle_floating_button));
    assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
    // Only the low 16 bits of the request code are compared. A support fragment that starts an
    // activity for a result puts its own index in the upper bits.
    ShadowActivity.IntentForResult signIn = shadowOf(home).getNextStartedActivityForResult();
    assertEquals(SignInActivity.class.getName(), signIn.intent.getComponent().getClassName());
    assertTrue(signIn.intent.hasExtra("login_first"));
    assertEquals(0x10, signIn.requestCode & 0xffff);

    // The list also loads for a signed-out user.
    idleUntil(() -> first("1").equals(rowText(list, 0, R.id.tv_circle_describe)));
    String id = newest("1").get("id").getAsString();
    int comments = post(id).getAsJsonArray("comment").size();
    tap(list, 0);
    CircleDetailActivity detail = next(home, CircleDetailActivity.class);
    ((TextView) detail.findViewById(R.id.et_input_comment)).setText("路过");
    click(detail.findViewById(R.id.tv_go_comment));
    idleUntil(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
    // The refused comment leaves the server's comment count unchanged.
    assertEquals(comments, post(id).getAsJsonArray("comment").size());
  }

  // ------------------------------------------------------------------ helpers

  static HomeActivity home(String mobile) {
    // With a null mobile the home screen starts signed out. Otherwise the mobile and password are
    // stored before autoLogin runs, and the test waits until the app reports it is signed in.
    if (mobile != null) {
      app().getSharedPreferences("pShare@212", 0).edit().putString("mobile", mobile).putString("password", "123456").commit();
      ServerApis.autoLogin(app());
      idleUntil(() -> AppUtil.isLogin);
    }
    return start(HomeActivity.class, new Intent(app(), HomeActivity.class));
  }

  static int rows(RecyclerView list) {
    // This returns 0 until an adapter is set, so idleUntil conditions can poll it before the list
    // loads.
    return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
  }

  /** A list's own adapter, without its loading footer. */
  static BaseAdapter rows(AdapterView<?> list) {
    Adapter a = list.getAdapter();
    // Lists with a loading footer wrap their adapter in a HeaderViewListAdapter. Unwrapping it
    // gives counts and items without the footer row.
    return (BaseAdapter) (a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a);
  }

  /** Titles of the posts a circle list shows. */
  static List<String> titles(AdapterView<?> list) {
    List<String> titles = new ArrayList<>();
    for (int i = 0; i < rows(list).getCount(); i++) {
      // Every item must be a CircleDataPojo.ListBean, otherwise the cast throws.
      titles.add(((CircleDataPojo.ListBean) rows(list).getItem(i)).getTitle());
    }
    return titles;
  }

  /** Titles of the posts of a server answer. */
  static List<String> titles(JsonObject answer) {
    List<String> titles = new ArrayList<>();
    answer.getAsJsonArray("list").forEach(e -> titles.add(e.getAsJsonObject().get("title").getAsString()));
    return titles;
  }

  /** The newest circle entry of a type, as the server lists it. */
  static JsonObject newest(String type) {
    // get(0) fails when the server has no entry of that type.
    return api(null, "/circieList", "type", type, "id", "").getAsJsonArray("list").get(0).getAsJsonObject();
  }

  /** A post's full detail, as the server has it. */
  static JsonObject post(String id) {
    return api(null, "/cirInfo", "id", id).getAsJsonObject("list");
  }

  static int heart(Activity detail) {
    // Robolectric's drawable shadow records the resource id the drawable was loaded from, which
    // lets the test compare it with R.drawable values.
    return shadowOf(((android.widget.ImageView) detail.findViewById(R.id.iv_circle_collect)).getDrawable()).getCreatedFromResId();
  }

  static View row(RecyclerView list, int pos) {
    // The list is laid out first, because findViewByPosition gives null for rows that are not laid
    // out.
    layout(list);
    return list.getLayoutManager().findViewByPosition(pos);
  }

  /** The title of the newest circle entry of a type, as the server has it. */
  static String first(String type) {
    return newest(type).get("title").getAsString();
  }

  static void layout(View v) {
    // Measuring and laying out at an exact 720 by 1280 gives the view and its rows positions even
    // though no window lays them out.
    v.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
    v.layout(0, 0, 720, 1280);
  }

  static String rowText(RecyclerView list, int pos, int id) {
    layout(list);
    // A row that is not laid out yields null instead of throwing, so idleUntil conditions can keep
    // polling.
    if (list.getLayoutManager().findViewByPosition(pos) == null) return null;
    return ((TextView) list.getLayoutManager().findViewByPosition(pos).findViewById(id)).getText().toString();
  }

  /**
   * A finger tap on a row, as OnRecyclerItemClickListener's gesture detector sees it. The test's
   * clock hardly moves between taps: without the wait a user's taps have between them, the
   * detector takes a second tap near the first as a double tap, and no single tap comes.
   */
  static void tap(RecyclerView list, int pos) {
    layout(list);
    View row = list.getLayoutManager().findViewByPosition(pos);
    // These are the row's centre coordinates within the list.
    float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
    // idleFor moves the looper clock forward, and SystemClock.uptimeMillis reads the moved clock
    // for the event times below.
    shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getDoubleTapTimeout()));
    long t = SystemClock.uptimeMillis();
    list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
    // UP comes 30 ms after DOWN at the same point, well under the long-press timeout, so the
    // detector sees a tap.
    list.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, x, y, 0));
    // This runs whatever the touch events posted to the main looper.
    shadowOf(getMainLooper()).idle();
  }
}
