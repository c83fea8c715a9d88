package com.obbelia.app.jobs;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obbelia.app.AppUtil;
import com.obbelia.app.R;
import com.obbelia.app.luo.CircleDetailActivity;
import com.obbelia.app.serverapis.ServerApis;
import com.obbelia.app.testing.AppTest;
import com.obbelia.app.ui.CircleAddActivity;
import com.obbelia.app.ui.HomeActivity;
import com.obbelia.app.ui.PersonalActivity;
import com.obbelia.app.ui.PreviewSetDetailActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

public class CircleJobsTest extends AppTest {

  /** Job 1: the circle tab lists posts, experiences and works by type; a row opens its detail. */
  @Test public void browseTheCircleAndOpenAPost() {
    HomeActivity home = home(null);
    click(home.findViewById(R.id.screen_home_tab_circle));
    RecyclerView list = home.findViewById(R.id.circle_recyclerview);
    idleUntil(() -> rows(list) > 0 && first("1").equals(rowText(list, 0, R.id.tv_circle_describe)));
    click(home.findViewById(R.id.title_work_tv));
    idleUntil(() -> first("2").equals(rowText(list, 0, R.id.tv_circle_describe)));
    click(home.findViewById(R.id.title_experience_tv));
    idleUntil(() -> first("3").equals(rowText(list, 0, R.id.tv_circle_describe)));
    String title = rowText(list, 0, R.id.tv_circle_describe);
    tap(list, 0);
    CircleDetailActivity detail = next(home, CircleDetailActivity.class);
    idleUntil(() -> title.equals(text(detail, R.id.tv_circle_describe)));
  }

  /**
   * Job 2: like and unlike a post, comment (an empty comment is refused) and reply; a commenter's
   * name opens their page, an experience's meal card the meal.
   */
  @Test public void likeCommentAndReplyOnAPost() throws Exception {
    HomeActivity home = home("13800000004");
    click(home.findViewById(R.id.screen_home_tab_circle));
    RecyclerView list = home.findViewById(R.id.circle_recyclerview);
    String id = newest("1").get("id").getAsString();
    idleUntil(() -> rows(list) > 0 && first("1").equals(rowText(list, 0, R.id.tv_circle_describe)));
    tap(list, 0);
    CircleDetailActivity detail = next(home, CircleDetailActivity.class);
    idleUntil(() -> first("1").equals(text(detail, R.id.tv_circle_describe)));
    int likes = post(id).get("attentioned_num").getAsInt();

    click(detail.findViewById(R.id.iv_circle_collect));
    assertEquals(String.valueOf(likes + 1), text(detail, R.id.tv_circle_collect));
    idleUntil(() -> heart(detail) == R.drawable.icon_heart_red);
    assertEquals(likes + 1, post(id).get("attentioned_num").getAsInt());
    click(detail.findViewById(R.id.iv_circle_collect));
    idleUntil(() -> heart(detail) == R.drawable.icon_heart_off_shadow);
    assertEquals(likes, post(id).get("attentioned_num").getAsInt());
    assertEquals(String.valueOf(likes), text(detail, R.id.tv_circle_collect));

    int comments = post(id).getAsJsonArray("comment").size();
    click(detail.findViewById(R.id.tv_go_comment));
    idleUntil(() -> "评论内容不能为空".equals(ShadowToast.getTextOfLatestToast()));
    assertEquals(comments, post(id).getAsJsonArray("comment").size());
    RecyclerView commentList = detail.findViewById(R.id.comment_recyclerview);
    ((TextView) detail.findViewById(R.id.et_input_comment)).setText("学到了");
    click(detail.findViewById(R.id.tv_go_comment));
    idleUntil(() -> rows(commentList) == comments + 1);
    assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
    assertEquals("学到了", rowText(commentList, comments, R.id.tv_comment_content));
    assertEquals("", text(detail, R.id.et_input_comment));

    click(row(commentList, comments));
    assertEquals("回复王小明", ((TextView) detail.findViewById(R.id.et_input_comment)).getHint().toString());
    ((TextView) detail.findViewById(R.id.et_input_comment)).setText("补充一句");
    click(detail.findViewById(R.id.tv_go_comment));
    idleUntil(() -> rows(commentList) == comments + 2);
    JsonObject reply = post(id).getAsJsonArray("comment").get(comments + 1).getAsJsonObject();
    assertEquals(post(id).getAsJsonArray("comment").get(comments).getAsJsonObject().get("id"), reply.get("parent_id"));

    click(row(commentList, comments).findViewById(R.id.tv_comment_name));
    PersonalActivity personal = next(detail, PersonalActivity.class);
    idleUntil(() -> "王小明".equals(text(personal, R.id.tv_user_name)));

    click(home.findViewById(R.id.title_experience_tv));
    idleUntil(() -> first("3").equals(rowText(list, 0, R.id.tv_circle_describe)));
    tap(list, 0);
    CircleDetailActivity exper = next(home, CircleDetailActivity.class);
    idleUntil(() -> exper.findViewById(R.id.ll_meal).getVisibility() == View.VISIBLE);
    click(exper.findViewById(R.id.ll_meal));
    PreviewSetDetailActivity meal = next(exper, PreviewSetDetailActivity.class);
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
    click(home.findViewById(R.id.screen_home_tab_circle));
    RecyclerView list = home.findViewById(R.id.circle_recyclerview);
    idleUntil(() -> first("1").equals(rowText(list, 0, R.id.tv_circle_describe)));
    click(home.findViewById(R.id.circle_floating_button));
    CircleAddActivity add = next(home, CircleAddActivity.class);

    ((TextView) add.findViewById(R.id.screen_circle_content)).setText("第一次来圈子\n请多指教");
    click(add.findViewById(R.id.screen_circle_publish));
    assertEquals("请填写标题", ShadowToast.getTextOfLatestToast());
    ((TextView) add.findViewById(R.id.screen_circle_title)).setText("新人报到");
    click(add.findViewById(R.id.screen_circle_add_picture));
    File photo = File.createTempFile("photo", ".png");
    try (FileOutputStream out = new FileOutputStream(photo)) {
      Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    Intent pick = shadowOf(add).getNextStartedActivityForResult().intent;
    assertEquals(Intent.ACTION_PICK, pick.getAction());
    shadowOf(add).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
    click(add.findViewById(R.id.screen_circle_publish));
    idleUntil(add::isFinishing);
    assertEquals("发布成功", ShadowToast.getTextOfLatestToast());

    JsonObject post = newest("1");
    assertEquals("新人报到", post.get("title").getAsString());
    assertEquals("林小雨", post.getAsJsonObject("user").get("nickname").getAsString());
    assertEquals("第一次来圈子<br/>请多指教", post.get("content").getAsString());
    assertEquals(1, post.getAsJsonArray("images").size());
    idleUntil(() -> "新人报到".equals(rowText(list, 0, R.id.tv_circle_describe)));
  }

  // ------------------------------------------------------------------ helpers

  static HomeActivity home(String mobile) {
    if (mobile != null) {
      app().getSharedPreferences("pShare@212", 0).edit().putString("mobile", mobile).putString("password", "123456").commit();
      ServerApis.autoLogin(app());
      idleUntil(() -> AppUtil.isLogin);
    }
    return start(HomeActivity.class, new Intent(app(), HomeActivity.class));
  }

  static int rows(RecyclerView list) {
    return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
  }

  /** The newest circle entry of a type, as the server lists it. */
  static JsonObject newest(String type) throws Exception {
    return get("/circieList?type=" + type + "&id=").getAsJsonArray("list").get(0).getAsJsonObject();
  }

  /** A post's full detail, as the server has it. */
  static JsonObject post(String id) throws Exception {
    return get("/cirInfo?id=" + id).getAsJsonObject("list");
  }

  static int heart(Activity detail) {
    return shadowOf(((android.widget.ImageView) detail.findViewById(R.id.iv_circle_collect)).getDrawable()).getCreatedFromResId();
  }

  static View row(RecyclerView list, int pos) {
    layout(list);
    return list.getLayoutManager().findViewByPosition(pos);
  }

  /** The title of the newest circle entry of a type, as the server has it. */
  static String first(String type) {
    try {
      return get("/circieList?type=" + type + "&id=").getAsJsonArray("list").get(0).getAsJsonObject().get("title").getAsString();
    } catch (Exception e) {
      throw new AssertionError(e);
    }
  }

  static void layout(View v) {
    v.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
    v.layout(0, 0, 720, 1280);
  }

  static String rowText(RecyclerView list, int pos, int id) {
    layout(list);
    if (list.getLayoutManager().findViewByPosition(pos) == null) return null;
    return ((TextView) list.getLayoutManager().findViewByPosition(pos).findViewById(id)).getText().toString();
  }

  /** A finger tap on a row, as OnRecyclerItemClickListener's gesture detector sees it. */
  static void tap(RecyclerView list, int pos) {
    layout(list);
    View row = list.getLayoutManager().findViewByPosition(pos);
    float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
    long t = SystemClock.uptimeMillis();
    list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
    list.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, x, y, 0));
    shadowOf(getMainLooper()).idle();
  }

  /** The server's answer to a GET, e.g. get("/cirInfo?id=3"). */
  static JsonObject get(String path) throws Exception {
    HttpURLConnection c = (HttpURLConnection) new URL(server.url() + path).openConnection();
    try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
      return JsonParser.parseString(s.next()).getAsJsonObject();
    }
  }
}
