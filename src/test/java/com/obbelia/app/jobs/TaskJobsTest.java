/*
 * Robolectric tests that drive the app's task screens: browsing and filtering the task list,
 * viewing and sharing a task, publishing one, bidding, refusing and accepting bids, and how lists
 * page and recover when the server fails. Each test seeds its data through direct api calls under
 * a session from sid, then signs in by storing credentials and running the app's auto-login. It
 * then clicks through activities and dialogs, waiting with idleUntil, settle or main-looper idling
 * before each check. Results are checked on screen (toasts, view text, started intents) and again
 * through the server API. The static helpers at the end assume a RecyclerView adapter whose last
 * item is a loading footer.
 */
package com.obbelia.app.jobs;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.obbelia.app.AppUtil;
import com.obbelia.app.R;
import com.obbelia.app.serverapis.ServerApis;
import com.obbelia.app.testing.AppTest;
import com.obbelia.app.ui.AddTaskNoteActivity;
import com.lhh.ptrrv.library.PullToRefreshRecyclerView;
import com.obbelia.app.ui.CitySelectActivity;
import com.obbelia.app.ui.PersonalIdentifyActivity;
import com.obbelia.app.ui.PublishTenderActivity;
import com.obbelia.app.ui.TenderDetailActivity;
import com.obbelia.app.ui.mine.MyTaskActivity;
import com.obbelia.app.ui.mine.MyTaskDetailActivity;
import com.obbelia.app.ui.mine.MyTenderActivity;
import com.obbelia.app.ui.PublishTaskActivity;
import com.obbelia.app.ui.HomeActivity;
import com.obbelia.app.ui.TaskDetailActivity;
import com.obbelia.app.utils.recyclerview.HeaderAndFooterRecyclerViewAdapter;
import com.obbelia.app.utils.recyclerview.LoadingFooter;
import com.obbelia.app.utils.recyclerview.RecyclerViewStateUtils;
import com.obbelia.stubserver.StubServer;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;


public class TaskJobsTest extends AppTest {

  // ------------------------------------------------------------------ jobs

  /** Job 1: task tab, type and region filters, then a task opens its detail. */
  @Test public void browseAndFilterTasks() {
    String owner = sid("13800000004");
    // Type code "6" must be what position 6 of the type spinner selects, since the seeded task has
    // to survive that filter in the wait below.
    String id = addTask(owner, "筛选用的任务", "6", "6403");
    HomeActivity home = home("13800000004");
    click(home.findViewById(R.id.tv_tab_task));
    RecyclerView list = home.findViewById(R.id.task_recyclerview);
    // The list loads after the tab is shown, so the test waits for a first row before touching the
    // filters.
    idleUntil(() -> count(list) > 0);
    settle();

    Spinner type = home.findViewById(R.id.task_spinner_type);
    assertEquals("旅拍", type.getItemAtPosition(6));
    type.setSelection(6);
    // rowsAll is true on an empty list, so the row count is checked too; otherwise the wait would
    // pass while the filtered page was still loading.
    idleUntil(() -> count(list) > 0 && rowsAll(list, "类型：旅拍"));

    click(home.findViewById(R.id.task_spinner_layout));
    CitySelectActivity cities = next(home, CitySelectActivity.class);
    RecyclerView cityList = cities.findViewById(R.id.recyclerView);
    idleUntil(() -> cityList.getAdapter() != null && cityList.getAdapter().getItemCount() > 0);
    // dali stays -1 until a matching row is clicked. If no row contains the city, nothing is
    // clicked and the isFinishing assertion fails.
    int dali = -1;
    for (int i = 0; i < cityList.getAdapter().getItemCount() && dali < 0; i++) {
      // A row has no view holder until it is laid out, so each position is scrolled into view and
      // the looper idled before findViewHolderForAdapterPosition.
      cityList.scrollToPosition(i);
      shadowOf(getMainLooper()).idle();
      RecyclerView.ViewHolder h = cityList.findViewHolderForAdapterPosition(i);
      if (h != null && textIn(h.itemView).contains("大理")) {
        click(h.itemView);
        dali = i;
      }
    }
    assertTrue(cities.isFinishing());
    // Clicking a city finishes the picker with a result, which deliver hands to the home screen's
    // onActivityResult.
    deliver(home, cities);
    assertEquals("大理", text(home, R.id.tv_task_region));
    // The region label alone does not prove the reload. The wait also needs every row to match
    // both filters and the seeded task to be among them.
    idleUntil(() -> rowsAll(list, "大理") && rowsAll(list, "类型：旅拍") && rowsText(list).contains("筛选用的任务"));
    assertTrue(textIn(holder(list, 0)).contains("筛选用的任务"));
    ((Spinner) home.findViewById(R.id.task_spinner_default)).setSelection(1);
    // Sort option 1 reorders the rows; the wait lasts until the top row shows this price and the
    // seeded task is still listed.
    idleUntil(() -> textIn(holder(list, 0)).contains("¥5000.00") && rowsText(list).contains("筛选用的任务"));
    int mine = 0;
    while (!textIn(holder(list, mine)).contains("筛选用的任务")) mine++;
    click(holder(list, mine));

    Intent detail = shadowOf(home).getNextStartedActivity();
    assertEquals(TaskDetailActivity.class.getName(), detail.getComponent().getClassName());
    // The extra must carry the id that addTask returned, which ties the tapped row to the seeded
    // task.
    assertEquals(id, detail.getStringExtra("detailId"));
  }

  /** Job 2: a task's detail, then a share that reports no platform app. */
  @Test public void seeTaskAndShareIt() {
    String id = addTask(sid("13800000004"), "看看并分享", "2", "5201");
    TaskDetailActivity detail = start(TaskDetailActivity.class,
        new Intent(app(), TaskDetailActivity.class).putExtra("detailId", id));
    // The detail arrives from the server after the activity starts, so the test waits until the
    // name field holds the seeded title.
    idleUntil(() -> text(detail, R.id.task_detail_commodity_name).equals("看看并分享"));
    assertTrue(text(detail, R.id.task_detail_commodity_type).contains("个人写真"));
    assertTrue(text(detail, R.id.task_detail_commodity_city).contains("朝阳区"));

    click(detail.findViewById(R.id.toolbar_right_image));
    AlertDialog board = (AlertDialog) latest();
    ListView platforms = board.getListView();
    // The share board is a list dialog with five platform entries; entry 1 is tapped and the toast
    // is the app's report that the share failed.
    assertEquals(5, platforms.getCount());
    shadowOf(platforms).performItemClick(1);
    shadowOf(getMainLooper()).idle();
    assertTrue(ShadowToast.getTextOfLatestToast().contains("分享失败"));
  }


  /** Job 3: the task tab's button, the whole form with one wrong phone, a camera photo; the task is listed. */
  @Test public void publishTask() throws Exception {
    HomeActivity home = home("13800000004");
    click(home.findViewById(R.id.tv_tab_task));
    click(home.findViewById(R.id.task_floating_button));
    PublishTaskActivity form = next(home, PublishTaskActivity.class);
    // The nanoTime suffix keeps the title unique across runs, so find below matches only this
    // task.
    String title = "发布测试" + System.nanoTime();
    ((EditText) form.findViewById(R.id.publish_task_title)).setText(title);

    click(form.findViewById(R.id.publish_task_type_layout));
    // Position 2 of the type list shows this label and is sent as type "3", as the server check
    // below confirms.
    shadowOf(inDialog(ListView.class)).performItemClick(2);
    assertEquals("儿童摄影", text(form, R.id.publish_task_type));

    click(form.findViewById(R.id.publish_task_city_layout));
    idleUntil(() -> inDialog(android.widget.NumberPicker.class) != null);
    // The picker's wheels share one parent. Child 2 is the third wheel, and its value 1 gives the
    // district shown next and the city code "5202" checked later.
    ViewGroup wheels = (ViewGroup) inDialog(android.widget.NumberPicker.class).getParent();
    ((android.widget.NumberPicker) wheels.getChildAt(2)).setValue(1);
    ok();
    assertEquals("北京市 北京 海淀区", text(form, R.id.publish_task_city));

    click(form.findViewById(R.id.publish_task_begin_time_layout));
    // The begin time is set ten days ahead through the date dialog. ok() then confirms the dialog
    // that is latest after the date is accepted, and a colon in the field shows a time of day was
    // filled in.
    android.app.DatePickerDialog date = (android.app.DatePickerDialog) ShadowDialog.getLatestDialog();
    java.util.Calendar later = java.util.Calendar.getInstance();
    later.add(java.util.Calendar.DAY_OF_MONTH, 10);
    date.updateDate(later.get(java.util.Calendar.YEAR), later.get(java.util.Calendar.MONTH), later.get(java.util.Calendar.DAY_OF_MONTH));
    date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    // The 600 ms idle lets the next dialog appear before ok() reads the latest one.
    shadowOf(getMainLooper()).idleFor(Duration.ofMillis(600));
    ok();
    assertTrue(text(form, R.id.publish_task_begin_time).contains(":"));

    ((EditText) form.findViewById(R.id.publish_task_price)).setText("888");
    click(form.findViewById(R.id.ll_task_note));
    AddTaskNoteActivity note = next(form, AddTaskNoteActivity.class);
    ((EditText) note.findViewById(R.id.publish_task_note)).setText("要拍得自然");
    click(note.findViewById(R.id.btn_confirm));
    // The note comes back as the note screen's result, so it must be delivered before the form is
    // sent.
    deliver(form, note);
    ((EditText) form.findViewById(R.id.publish_task_contact)).setText("王女士");
    // Seven digits is not a valid phone, so the first send below stops with task_phone_error.
    type(form, R.id.publish_task_telephone, "1380000");
    ((CheckBox) form.findViewById(R.id.checkBox)).setChecked(true);

    android.widget.GridView grid = form.findViewById(R.id.gridview);
    takePhoto(form);
    // One photo plus the add cell gives the grid 2 items.
    assertEquals(2, grid.getAdapter().getCount());

    click(form.findViewById(R.id.publish_task_send));
    idleUntil(() -> getString(R.string.task_phone_error).equals(ShadowToast.getTextOfLatestToast()));
    takePhoto(form); // a photo added after the first photo's upload goes with the task too
    ((EditText) form.findViewById(R.id.publish_task_telephone)).setText("13800000004");
    click(form.findViewById(R.id.publish_task_send));
    idleUntil(() -> getString(R.string.publish_task_success).equals(ShadowToast.getTextOfLatestToast()));

    // perNum 1000 puts all of the owner's tasks on one page, so find can reach this one.
    JsonObject mine = find(api(sid("13800000004"), "/user/myTask", "perNum", "1000"), title);
    assertEquals("5202", mine.get("city").getAsString());
    assertEquals("3", mine.get("type").getAsString());
    // The price typed as 888 is stored with two decimals.
    assertEquals("888.00", mine.get("price").getAsString());
    assertEquals("要拍得自然", mine.get("note").getAsString());
    assertEquals(2, mine.getAsJsonArray("images").size());
    // The task also appears in the public list fetched without a session.
    assertTrue(find(api(null, "/taskList", "pageNum", "1000"), title) != null);
  }

  /** Job 4: mine, task centre, my task, its bidders, then cancel. */
  @Test public void myTasksBiddersAndCancel() {
    String title = "我的任务" + System.nanoTime();
    String id = addTask(sid("13800000004"), title, "1", "5301");
    // The bid by another user gives the task exactly one bidder row, shown as ¥1200.00.
    bid("13800000002", id, "1200");
    HomeActivity home = home("13800000004");
    click(home.findViewById(R.id.tv_tab_mine));
    android.widget.GridView grid = home.findViewById(R.id.mine_gridview);
    // The grid cell is located by its text, not a fixed index.
    shadowOf(grid).performItemClick(position(grid, "任务中心"));
    MyTaskActivity tasks = next(home, MyTaskActivity.class);
    ListView list = tasks.findViewById(R.id.task_listview);
    idleUntil(() -> position(list, title) >= 0);
    shadowOf(list).performItemClick(position(list, title));
    MyTaskDetailActivity detail = next(tasks, MyTaskDetailActivity.class);
    RecyclerView bids = ((PullToRefreshRecyclerView) detail.findViewById(R.id.mytask_detail_listview)).getRecyclerView();
    idleUntil(() -> count(bids) == 1 && text(detail, R.id.task_detail_commodity_name).equals(title));
    assertTrue(textIn(holder(bids, 0)).contains("¥1200.00"));

    click(detail.findViewById(R.id.mytask_detail_cancel_button));
    // ok here is a view inside the confirmation dialog's layout, not an AlertDialog button, so it
    // is clicked directly.
    latest().findViewById(R.id.ok).performClick();
    idleUntil(() -> "取消任务成功".equals(ShadowToast.getTextOfLatestToast()));
    assertEquals(View.GONE, detail.findViewById(R.id.mytask_detail_cancel_button).getVisibility());
    // After the cancel the server reports status "2", and the task has left the task centre list
    // that is still open.
    assertEquals("2", find(api(sid("13800000004"), "/user/myTask", "perNum", "1000"), title).get("status").getAsString());
    assertEquals(-1, position(list, title));
  }

  /** Job 5: a verified photographer bids (an empty note first); the owner has the bid and a bid message. */
  @Test public void bidOnTask() {
    String title = "参拍测试" + System.nanoTime();
    String id = addTask(sid("13800000004"), title, "4", "5401");
    // This user signs in as the bidding photographer; the owner is the user who seeded the task.
    signIn("13800000003");
    TaskDetailActivity detail = start(TaskDetailActivity.class, new Intent(app(), TaskDetailActivity.class).putExtra("detailId", id));
    idleUntil(() -> text(detail, R.id.task_detail_commodity_name).equals(title));
    click(detail.findViewById(R.id.task_detail_buy));
    PublishTenderActivity tender = next(detail, PublishTenderActivity.class);
    assertEquals(title, text(tender, R.id.tv_goods_name));
    type(tender, R.id.baojia, "1500");
    click(tender.findViewById(R.id.cityname_layout));
    idleUntil(() -> inDialog(android.widget.NumberPicker.class) != null);
    ok();
    // The region picker is accepted without turning a wheel, so the field shows the picker's
    // starting region.
    assertEquals("北京市 北京 朝阳区", text(tender, R.id.cityname));
    type(tender, R.id.tender_name, "张摄影");
    type(tender, R.id.tender_phone, "13800000003");
    click(tender.findViewById(R.id.publish_tender_send));
    // The empty note is rejected before any request, so the toast is checked without waiting.
    assertEquals(getString(R.string.please_input_tese), ShadowToast.getTextOfLatestToast());
    type(tender, R.id.tender_shuoming_edit, "擅长商业摄影");
    click(tender.findViewById(R.id.publish_tender_send));
    idleUntil(() -> getString(R.string.toast_terder_success).equals(ShadowToast.getTextOfLatestToast()));
    // Send stays disabled after success, so a second tap cannot submit the bid again.
    assertFalse(tender.findViewById(R.id.publish_tender_send).isEnabled());

    String owner = sid("13800000004");
    JsonArray bids = api(owner, "/pho/taskJoinList", "task_id", id).getAsJsonArray("list");
    assertEquals(1, bids.size());
    JsonObject bid = bids.get(0).getAsJsonObject();
    // The bid's user_id is "3" and its price carries two decimals: "1500" becomes "1500.00".
    assertEquals("3", bid.get("user_id").getAsString());
    assertEquals("1500.00", bid.get("price").getAsString());
    // The owner's category-1 messages are searched as serialized JSON for a node_id equal to the
    // new bid's id.
    assertTrue(api(owner, "/user/message", "cate", "1", "pageNum", "1000").toString().contains("\"node_id\":\"" + bid.get("id").getAsString() + "\""));
  }

  /** The region picker of the task form and of the bid form, opened a second time, lists each province once. */
  @Test public void regionPickerOpenedAgainListsEachProvinceOnce() {
    String id = addTask(sid("13800000004"), "再选一次地区", "1", "5201");
    signIn("13800000003");
    TaskDetailActivity detail = start(TaskDetailActivity.class, new Intent(app(), TaskDetailActivity.class).putExtra("detailId", id));
    idleUntil(() -> text(detail, R.id.task_detail_commodity_name).equals("再选一次地区"));
    click(detail.findViewById(R.id.task_detail_buy));
    PublishTenderActivity tender = next(detail, PublishTenderActivity.class);
    // Both forms stay open together, so each picker is opened twice within the same activity
    // instance.
    PublishTaskActivity form = start(PublishTaskActivity.class, new Intent(app(), PublishTaskActivity.class));
    int provinces = api(null, "/tCitys").getAsJsonArray("province").size();
    for (View field : new View[] {form.findViewById(R.id.publish_task_city_layout), tender.findViewById(R.id.cityname_layout)}) {
      for (int time = 0; time < 2; time++) {
        // Holding the previous dialog lets the wait tell a newly shown picker from the one already
        // confirmed.
        Dialog before = latest();
        click(field);
        idleUntil(() -> latest() != before && inDialog(android.widget.NumberPicker.class) != null);
        // With the first wheel starting at 0, maxValue + 1 is its entry count. If /tCitys has 34
        // provinces the wheel must end at 33; a list that grew on each opening would give 67 the
        // second time.
        assertEquals(provinces, inDialog(android.widget.NumberPicker.class).getMaxValue() + 1);
        ok();
      }
    }
  }

  /** Job 6: the owner refuses one bid and accepts another, which becomes an order. */
  @Test public void acceptOrRefuseBid() {
    String title = "选标测试" + System.nanoTime();
    String id = addTask(sid("13800000004"), title, "5", "5501");
    // Two bids from different users at different prices let each row be identified by its price.
    String refused = bid("13800000002", id, "900");
    String chosen = bid("13800000005", id, "1100");
    signIn("13800000004");
    MyTaskDetailActivity detail = start(MyTaskDetailActivity.class, new Intent(app(), MyTaskDetailActivity.class).putExtra("tag_detail_id", id));
    RecyclerView bids = ((PullToRefreshRecyclerView) detail.findViewById(R.id.mytask_detail_listview)).getRecyclerView();
    idleUntil(() -> count(bids) == 2);
    // Each step holds the price shown in the row, the bid id and the action. The refusal runs
    // before the acceptance.
    for (String[] step : new String[][] {{"900", refused, "refuse"}, {"1100", chosen, "receive"}}) {
      // Rows can come back in either order, so the row is picked by its price text.
      int row = textIn(holder(bids, 0)).contains(step[0]) ? 0 : 1;
      click(holder(bids, row));
      TenderDetailActivity tender = next(detail, TenderDetailActivity.class);
      View button = tender.findViewById(step[2].equals("refuse") ? R.id.btn_tender_refuse : R.id.btn_tender_receive);
      // The owner's buttons show only after the bid detail has loaded.
      idleUntil(() -> button.getVisibility() == View.VISIBLE);
      click(button);
      ok();
      // The status view appears once the server has answered the confirmed action; its text must
      // be the refused or received string.
      idleUntil(() -> tender.findViewById(R.id.tv_tender_detail_status).getVisibility() == View.VISIBLE);
      assertEquals(getString(step[2].equals("refuse") ? R.string.tender_status_refused : R.string.tender_status_received),
          text(tender, R.id.tv_tender_detail_status));
    }
    JsonObject order = null;
    // Orders are matched by join_id against the accepted bid's id, skipping entries that have no
    // join_id.
    for (com.google.gson.JsonElement e : api(sid("13800000004"), "/user/myOrder", "perNum", "1000").getAsJsonArray("list")) {
      if (e.getAsJsonObject().has("join_id") && chosen.equals(e.getAsJsonObject().get("join_id").getAsString())) order = e.getAsJsonObject();
    }
    assertEquals("1100.00", order.get("price").getAsString());
    // Accepting a bid moves the task to status "1", unlike the "2" a cancel gives.
    assertEquals("1", find(api(sid("13800000004"), "/user/myTask", "perNum", "1000"), title).get("status").getAsString());
  }

  /** Job 7: mine, the photographer's "my bids", a bid's detail without the owner's buttons; and the task centre's second tab. */
  @Test public void myBids() {
    String title = "我的报名" + System.nanoTime();
    String id = addTask(sid("13800000004"), title, "3", "5701");
    bid("13800000005", id, "700");
    HomeActivity home = home("13800000005");
    click(home.findViewById(R.id.tv_tab_mine));
    click(home.findViewById(R.id.item_mine_tender));
    MyTenderActivity mine = next(home, MyTenderActivity.class);
    ListView list = mine.findViewById(R.id.listView);
    idleUntil(() -> position(list, title) >= 0);
    // getFragments().get(1) is the pager's second tab, so that tab's fragment must already exist
    // when this runs.
    ListView won = mine.getSupportFragmentManager().getFragments().get(1).getView().findViewById(R.id.listView);
    assertEquals(-1, position(won, title)); // the second tab lists only the bids that won
    shadowOf(list).performItemClick(position(list, title));
    TenderDetailActivity tender = next(mine, TenderDetailActivity.class);
    idleUntil(() -> text(tender, R.id.item_task_commodity_name).equals(title));
    assertEquals("700.00", text(tender, R.id.tv_baojia));
    // The photographer sees the bid's detail without the owner's accept button.
    assertEquals(View.GONE, tender.findViewById(R.id.btn_tender_receive).getVisibility());

    MyTaskActivity tasks = start(MyTaskActivity.class, new Intent(app(), MyTaskActivity.class));
    ((android.support.v4.view.ViewPager) tasks.findViewById(R.id.viewPager)).setCurrentItem(1);
    shadowOf(getMainLooper()).idle();
    // Tab 0 of this screen uses task_listview (see the cancel test), so listView resolves to the
    // second tab's list of joined tasks.
    ListView joined = tasks.findViewById(R.id.listView);
    idleUntil(() -> position(joined, title) >= 0);
  }

  /** A failed reload of either task-centre tab (my tasks, my bids) stops its spinner and closes its loading dialog. */
  @Test public void taskCentreReloadFailureStopsTheSpinnerAndTheDialog() {
    signIn("13800000005");
    MyTaskActivity tasks = start(MyTaskActivity.class, new Intent(app(), MyTaskActivity.class));
    String[] paths = {"/user/myTask", "/pho/myJoin"};
    for (int tab = 0; tab < 2; tab++) {
      // Each tab's fragment has its own swipe layout, so the refresh is pulled on that tab's page.
      android.support.v4.widget.SwipeRefreshLayout swipe = MealOrderJobsTest.page(tasks, tab).getView().findViewById(R.id.swipe_layout);
      // failNext makes the next request on that path fail at the server, and the pull below sends
      // it.
      failNext(paths[tab]);
      HomeMessageJobsTest.pull(swipe);
      settle();
      assertFalse(paths[tab], swipe.isRefreshing());
      // Any dialog still showing fails the check, whichever code opened it.
      assertFalse(paths[tab], ShadowDialog.getShownDialogs().stream().anyMatch(Dialog::isShowing));
    }
  }

  // ------------------------------------------------------------------ rules

  /** The publish form's checks, in the order the form makes them (the contact is the server's), each stopping the publish. */
  @Test public void publishFormChecksEachField() throws Exception {
    signIn("13800000004");
    PublishTaskActivity form = start(PublishTaskActivity.class, new Intent(app(), PublishTaskActivity.class));
    String title = "检查表单" + System.nanoTime();
    click(form.findViewById(R.id.publish_task_send));
    // With no photo the form stops at its first check, before the title is looked at.
    assertEquals(getString(R.string.upload_photo_hint), ShadowToast.getTextOfLatestToast());
    takePhoto(form);
    click(form.findViewById(R.id.publish_task_send));
    EditText titleField = form.findViewById(R.id.publish_task_title);
    // Unlike the checks after it, the title error is awaited rather than asserted at once.
    idleUntil(() -> titleField.getError() != null);
    titleField.setText(title);
    click(form.findViewById(R.id.publish_task_send));
    assertTrue(((EditText) form.findViewById(R.id.publish_task_price)).getError() != null);
    ((EditText) form.findViewById(R.id.publish_task_price)).setText("100");
    click(form.findViewById(R.id.publish_task_send));
    assertEquals(getString(R.string.yuepai_time_error), ShadowToast.getTextOfLatestToast());
    ((android.widget.TextView) form.findViewById(R.id.publish_task_begin_time)).setText("2099.01.02 10:00");
    click(form.findViewById(R.id.publish_task_send));
    assertEquals(getString(R.string.task_note_empty), ShadowToast.getTextOfLatestToast());
    ((android.widget.TextView) form.findViewById(R.id.publish_task_note)).setText("备注");
    // The contact is left empty, so every local check passes and only the server's check can stop
    // the publish.
    type(form, R.id.publish_task_telephone, "13800000004");
    ((CheckBox) form.findViewById(R.id.checkBox)).setChecked(false);
    click(form.findViewById(R.id.publish_task_send));
    assertEquals("请同意摄影师平台服务协议", ShadowToast.getTextOfLatestToast());
    ((CheckBox) form.findViewById(R.id.checkBox)).setChecked(true);
    click(form.findViewById(R.id.publish_task_send));
    idleUntil(() -> "请填写联系人".equals(ShadowToast.getTextOfLatestToast())); // the server's check
    // None of the rejected attempts created a task with this title.
    assertEquals(null, find(api(sid("13800000004"), "/user/myTask", "perNum", "1000"), title));
  }

  /**
   * The task list pages 15 at a time as it is scrolled to its end; a city from the region picker or the home tab's
   * city bar, and a pull to refresh, start again from page 1.
   */
  @Test public void taskListPagesAndRefreshes() throws Exception {
    String owner = sid("13800000004");
    for (int i = 0; i < 16; i++) addTask(owner, "分页" + i, "1", "5801"); // 南京
    // total and inNanjing are the full list sizes the two later page counts are capped by.
    int total = api(null, "/taskList", "pageNum", "1000").getAsJsonArray("list").size();
    int inNanjing = api(null, "/taskList", "city", "58", "pageNum", "1000").getAsJsonArray("list").size();
    HomeActivity home = home("13800000004");
    click(home.findViewById(R.id.tv_tab_task));
    RecyclerView list = home.findViewById(R.id.task_recyclerview);
    // Page 1 holds 15 rows; count excludes the footer.
    idleUntil(() -> count(list) == 15);
    settle();
    scrollToEnd(list);
    // The second page adds up to 15 more: with 40 tasks the list shows 30, with 20 it shows 20.
    idleUntil(() -> count(list) == Math.min(total, 30));
    Intent nanjing = new Intent().putExtra("cityName", "南京").putExtra("cityId", "58");
    click(home.findViewById(R.id.task_spinner_layout));
    // answer returns the city extras as the region picker's result. The list then restarts at 15
    // rows, since at least 16 tasks are in that city.
    answer(home, nanjing);
    idleUntil(() -> count(list) == 15);
    settle();
    scrollToEnd(list);
    idleUntil(() -> count(list) == Math.min(inNanjing, 30));
    click(home.findViewById(R.id.tv_tab_home));
    click(home.findViewById(R.id.tv_home_city));
    // The city chosen from the home tab's bar also resets the task list to page 1 when the task
    // tab is shown again.
    answer(home, nanjing);
    click(home.findViewById(R.id.tv_tab_task));
    idleUntil(() -> count(list) == 15);
    settle();
    scrollToEnd(list);
    idleUntil(() -> count(list) == Math.min(inNanjing, 30));
    // Calling the refresh listener directly stands in for a pull and must bring the list back to
    // one page.
    HomeMessageJobsTest.refreshListener(home.findViewById(R.id.fragment_swipe_layout)).onRefresh();
    idleUntil(() -> count(list) == 15);
  }

  /** A page or a pull to refresh that the server fails: the next scroll asks for that page again, the spinner stops. */
  @Test public void taskListAfterAServerFault() throws Exception {
    String owner = sid("13800000004");
    for (int i = 0; i < 16; i++) addTask(owner, "出错" + i, "1", "5201");
    int total = api(null, "/taskList", "pageNum", "1000").getAsJsonArray("list").size();
    HomeActivity home = home("13800000004");
    click(home.findViewById(R.id.tv_tab_task));
    RecyclerView list = home.findViewById(R.id.task_recyclerview);
    idleUntil(() -> count(list) == 15);
    settle();
    failNext("/taskList");
    // This scroll's page request fails, so the list keeps 15 rows.
    scrollToEnd(list);
    settle();
    // The second scroll must ask for the same page 2 again; only then does the count reach
    // min(total, 30).
    scrollToEnd(list);
    idleUntil(() -> count(list) == Math.min(total, 30));
    android.support.v4.widget.SwipeRefreshLayout swipe = home.findViewById(R.id.fragment_swipe_layout);
    failNext("/taskList");
    HomeMessageJobsTest.pull(swipe);
    settle();
    assertFalse(swipe.isRefreshing());
  }

  /** A task's bidders load a further page when scrolled to the end, added below the first (not in its place). */
  @Test public void biddersPageWithoutReplacing() {
    String id = addTask(sid("13800000004"), "很多人参拍", "1", "5201");
    // Sixteen bidders give a full first page of 15 and one row on page 2.
    bidders(id, 16);
    signIn("13800000004");
    MyTaskDetailActivity detail = start(MyTaskDetailActivity.class, new Intent(app(), MyTaskDetailActivity.class).putExtra("tag_detail_id", id));
    RecyclerView bids = ((PullToRefreshRecyclerView) detail.findViewById(R.id.mytask_detail_listview)).getRecyclerView();
    idleUntil(() -> count(bids) == 15);
    scrollToEnd(bids);
    // 16 rows means page 2 was appended; had it replaced page 1, only one row would remain.
    idleUntil(() -> count(bids) == 16);
  }

  /** A bidders page the server fails shows the retry footer, whose tap loads the page below the first. */
  @Test public void biddersPageFailedIsRetriedFromTheFooter() {
    String id = addTask(sid("13800000004"), "参拍翻页出错", "1", "5201");
    bidders(id, 16);
    signIn("13800000004");
    MyTaskDetailActivity detail = start(MyTaskDetailActivity.class, new Intent(app(), MyTaskDetailActivity.class).putExtra("tag_detail_id", id));
    RecyclerView bids = ((PullToRefreshRecyclerView) detail.findViewById(R.id.mytask_detail_listview)).getRecyclerView();
    idleUntil(() -> count(bids) == 15);
    failNext("/pho/taskJoinList");
    scrollToEnd(bids);
    // The footer sits right after the last row: with 15 rows, count is 15 and the footer is at
    // adapter position 15.
    idleUntil(() -> textIn(holder(bids, count(bids))).contains(getString(R.string.loading_footer_network_error)));
    click(holder(bids, count(bids)));
    idleUntil(() -> count(bids) == 16);
  }

  /** The join button tapped before the task's detail has landed does nothing; the detail then shows. */
  @Test public void joinTappedBeforeTheTaskLoads() {
    String id = addTask(sid("13800000004"), "还没加载完", "1", "5201");
    signIn("13800000003");
    // The activity is only created, not started or resumed, so the detail request's answer has not
    // been handled yet.
    org.robolectric.android.controller.ActivityController<TaskDetailActivity> opening = org.robolectric.Robolectric.buildActivity(
        TaskDetailActivity.class, new Intent(app(), TaskDetailActivity.class).putExtra("detailId", id)).create();
    TaskDetailActivity detail = opening.get();
    assertEquals("", text(detail, R.id.task_detail_commodity_name)); // the answer has not landed yet
    detail.findViewById(R.id.task_detail_buy).performClick();
    // No activity was started, so the tap on the empty detail did nothing.
    assertEquals(null, shadowOf(detail).getNextStartedActivity());
    // Finishing the lifecycle lets the queued answer arrive, and the detail fills in.
    opening.start().resume().visible();
    idleUntil(() -> text(detail, R.id.task_detail_commodity_name).equals("还没加载完"));
  }

  /** A plain user's bid leads to the verification choice instead of the bid form. */
  @Test public void plainUserIsLedToVerification() {
    String id = addTask(sid("13800000004"), "普通用户参拍", "1", "5201");
    signIn("13800000001");
    TaskDetailActivity detail = start(TaskDetailActivity.class, new Intent(app(), TaskDetailActivity.class).putExtra("detailId", id));
    idleUntil(() -> text(detail, R.id.task_detail_commodity_name).equals("普通用户参拍"));
    click(detail.findViewById(R.id.task_detail_buy));
    // The first dialog's ok leads to a second dialog offering verification, which appears after a
    // 400 ms fade.
    latest().findViewById(R.id.ok).performClick();
    shadowOf(getMainLooper()).idleFor(Duration.ofMillis(400));
    latest().findViewById(R.id.ll_personal_ident).performClick();
    assertEquals(PersonalIdentifyActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
  }

  // ------------------------------------------------------------------ helpers

  /** Scrolls a list to its last row and lets the scroll come to rest there. */
  static void scrollToEnd(RecyclerView list) {
    // Jumping to the last position and idling lays that row out before the scroll below.
    list.scrollToPosition(list.getAdapter().getItemCount() - 1);
    shadowOf(getMainLooper()).idle();
    // A real 100 px scroll makes the list move and settle, so listeners that act on scroll state
    // or distance see the end reached; the 1000 ms idle lets the smooth scroll finish.
    list.smoothScrollBy(0, 100);
    shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1000));
  }

  /** The next page on this path fails at the server: scrolling on shows the retry footer, which is tapped. */
  static void failNextPageThenRetry(RecyclerView list, String path) {
    failNext(path);
    scrollToEnd(list);
    // The footer is tapped only once its state shows the network error, because that state is what
    // offers the retry.
    idleUntil(() -> RecyclerViewStateUtils.getFooterViewState(list) == LoadingFooter.State.NetWorkError);
    click(((HeaderAndFooterRecyclerViewAdapter) list.getAdapter()).getFooterView());
  }

  /** The camera button of the photo grid, and a picture written where the camera was asked to put it. */
  static void takePhoto(PublishTaskActivity form) throws Exception {
    // External storage is reported as mounted so the camera path is offered.
    org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
    android.widget.GridView grid = form.findViewById(R.id.gridview);
    noScrollBars(form.getWindow().getDecorView()); // Robolectric's frames never finish fading them in
    shadowOf(form).setCurrentFocus(form.findViewById(R.id.publish_task_title)); // a device focuses the first field
    shadowOf(grid).performItemClick(grid.getAdapter().getCount() - 1); // the add cell comes after the photos
    shadowOf(getMainLooper()).idleFor(Duration.ofMillis(400)); // the menu fades in
    click(((View) ShadowPopupWindowLatest()).findViewById(R.id.dialog_pick_camera));
    org.robolectric.shadows.ShadowActivity.IntentForResult camera = shadowOf(form).getNextStartedActivityForResult();
    // The form chooses the output location; its path is used as a file path, so a file URI is
    // expected.
    android.net.Uri out = camera.intent.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
    android.graphics.Bitmap bmp = android.graphics.Bitmap.createBitmap(40, 40, android.graphics.Bitmap.Config.ARGB_8888);
    try (java.io.FileOutputStream f = new java.io.FileOutputStream(out.getPath())) {
      bmp.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, f);
    }
    // The result carries no data intent, because the picture is already at the location the form
    // asked for.
    shadowOf(form).receiveResult(camera.intent, Activity.RESULT_OK, null);
  }

  /**
   * Turns scroll bars off on this view and, recursively, on every descendant.
   */
  static void noScrollBars(View v) {
    v.setVerticalScrollBarEnabled(false);
    v.setHorizontalScrollBarEnabled(false);
    if (v instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) noScrollBars(((ViewGroup) v).getChildAt(i));
    }
  }

  static void signIn(String mobile) {
    // commit writes the credentials before it returns, so the auto-login below reads them. Mode 0
    // is Context.MODE_PRIVATE.
    app().getSharedPreferences("pShare@212", 0).edit().putString("mobile", mobile).putString("password", "123456").commit();
    ServerApis.autoLogin(app());
    idleUntil(() -> AppUtil.isLogin);
    // The category profile is fetched only after the login has finished, and the wait lasts until
    // it is stored.
    ServerApis.getCategory();
    idleUntil(() -> AppUtil.getInstance().getCategoryProfile() != null);
  }

  /** The position of the first row of a list whose texts contain the given one, or -1. */
  static int position(android.widget.AbsListView list, String text) {
    if (list.getAdapter() == null) return -1;
    for (int i = 0; i < list.getAdapter().getCount(); i++) {
      // getView with a null convert view builds a fresh row for each position, so rows off screen
      // are found too.
      if (textIn(list.getAdapter().getView(i, null, list)).contains(text)) return i;
    }
    return -1;
  }

  /** New photographers, each reviewed at once, bid on the task. */
  static void bidders(String taskId, int n) {
    // The property is cleared after the loop, so instant review applies only to these
    // photographers.
    System.setProperty("stub.reviewSeconds", "0"); // the staff review each photographer at once
    for (int i = 0; i < n; i++) {
      // The mobile is "139" plus an 8-digit number from 10000000 to 99999999. For example, a
      // microsecond count ending in 1234567 gives 13911234567.
      String mobile = "139" + (10000000 + (System.nanoTime() / 1000) % 90000000);
      api(null, "/vercode", "mobile", mobile);
      // The code is read from the stub after /vercode sent it, so those two calls must come in
      // this order.
      String sid = api(null, "/regist", "mobile", mobile, "password", "123456", "vercode", StubServer.lastCode(mobile)).get("sid").getAsString();
      api(sid, "/pho/verPho", "realname", "摄影师", "idno", "11010119900101123X", "alipay", "a@b.c", "city", "52",
          "image1", "/upload/seed/task1.png", "image2", "/upload/seed/task1.png", "image3", "/upload/seed/task1.png");
      // Prices run 100, 101, … so each bidder's row differs; 16 bidders span 100 to 115.
      bid(mobile, taskId, String.valueOf(100 + i));
    }
    System.clearProperty("stub.reviewSeconds");
  }

  static String bid(String mobile, String taskId, String price) {
    JsonObject r = api(sid(mobile), "/pho/taskJoinAdd", "task_id", taskId, "price", price, "address", "北京", "note", "报名",
        "phone", mobile, "contacts", "摄影师");
    // A non-zero error fails the test with the whole response as the message. The new bid's id is
    // then returned.
    assertEquals(r.toString(), 0, r.get("error").getAsInt());
    return r.get("id").getAsString();
  }

  /** Typing into a field focuses it first (Robolectric's activity tracks the focus itself). */
  static void type(Activity a, int id, String text) {
    EditText field = a.findViewById(id);
    field.requestFocus();
    shadowOf(a).setCurrentFocus(field);
    field.setText(text);
  }

  static Dialog latest() {
    // Robolectric's record of the dialog shown most recently in the test.
    return ShadowDialog.getLatestDialog();
  }

  /** The first view of a type in the latest dialog. */
  static <T extends View> T inDialog(Class<T> type) {
    // The search covers the whole decor view of the latest dialog, depth first.
    return first(latest().getWindow().getDecorView(), type);
  }

  @SuppressWarnings("unchecked")
  static <T extends View> T first(View v, Class<T> type) {
    // The root itself is checked first, then children in order, so the shallowest first match in
    // document order wins.
    if (type.isInstance(v)) return (T) v;
    if (v instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
        T found = first(((ViewGroup) v).getChildAt(i), type);
        if (found != null) return found;
      }
    }
    return null;
  }

  static void ok() {
    Dialog d = latest();
    // Only the platform AlertDialog and the support AlertDialog are handled; any other dialog
    // fails the cast. The idle lets the button's handlers run.
    if (d instanceof AlertDialog) ((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    else ((android.support.v7.app.AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    shadowOf(getMainLooper()).idle();
  }

  static View ShadowPopupWindowLatest() {
    // The content view of the latest popup window Robolectric recorded for the application, such
    // as the photo menu.
    return shadowOf((android.app.Application) app()).getLatestPopupWindow().getContentView();
  }

  static String getString(int id) {
    // Resolves a string resource through the application, matching the texts the app puts in its
    // toasts.
    return app().getString(id);
  }

  /** The row of a list answer with this title. */
  static JsonObject find(JsonObject answer, String title) {
    for (com.google.gson.JsonElement e : answer.getAsJsonArray("list")) {
      // Rows are matched by exact title; null is returned when none matches, which the form-checks
      // test relies on.
      if (title.equals(e.getAsJsonObject().get("title").getAsString())) return e.getAsJsonObject();
    }
    return null;
  }

  /** Signs in as the app does at launch (stored mobile and password, /login, /category), then home. */
  static HomeActivity home(String mobile) {
    signIn(mobile);
    return start(HomeActivity.class, new Intent(app(), HomeActivity.class));
  }

  /** Answers the screen the activity started for a result last (a picker) with data. */
  static void answer(Activity a, Intent data) {
    shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK, data);
    settle();
  }

  static void deliver(Activity to, Activity from) {
    // The parent's last started-for-result intent is paired with the result code and intent that
    // the finished child set.
    Intent asked = shadowOf(to).getNextStartedActivityForResult().intent;
    shadowOf(to).receiveResult(asked, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    shadowOf(getMainLooper()).idle();
  }

  /** Rows of a list wrapped with a loading footer. */
  static int count(RecyclerView list) {
    // The last adapter item is the loading footer, so a list of 15 tasks has 16 items; a list
    // without an adapter has 0 rows.
    return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount() - 1;
  }

  static View holder(RecyclerView list, int position) {
    // The row is scrolled in and laid out first, since findViewHolderForAdapterPosition only finds
    // bound rows.
    list.scrollToPosition(position);
    shadowOf(getMainLooper()).idle();
    return list.findViewHolderForAdapterPosition(position).itemView;
  }

  static boolean rowsAll(RecyclerView list, String text) {
    // Each row is scrolled into view in turn, so the check covers rows off screen as well.
    for (int i = 0; i < count(list); i++) {
      if (!textIn(holder(list, i)).contains(text)) return false;
    }
    return true;
  }

  static String rowsText(RecyclerView list) {
    StringBuilder s = new StringBuilder();
    for (int i = 0; i < count(list); i++) s.append(textIn(holder(list, i))).append('\n');
    return s.toString();
  }

  static String textIn(View v) {
    // Every TextView, EditText included, adds its text followed by "|". A row with texts "A" and
    // "B" yields "A|B|".
    if (v instanceof android.widget.TextView) return ((android.widget.TextView) v).getText() + "|";
    StringBuilder s = new StringBuilder();
    // Leaf views that are not TextViews add nothing.
    if (v instanceof android.view.ViewGroup) {
      android.view.ViewGroup g = (android.view.ViewGroup) v;
      for (int i = 0; i < g.getChildCount(); i++) s.append(textIn(g.getChildAt(i)));
    }
    return s.toString();
  }

  static String addTask(String sid, String title, String type, String city) {
    // The begin time is in seconds, one week ahead: now plus 7 × 86400 = 604800.
    long begin = System.currentTimeMillis() / 1000 + 7 * 86400;
    JsonObject r = api(sid, "/user/taskAdd", "title", title, "type", type, "city", city, "begin_time", String.valueOf(begin),
        "contacts", "测试", "phone", "13900000000", "price", "500", "note", "说明", "images[0]", "/upload/seed/task1.png");
    // The task must be created (error 0) before its id is returned for the test to use.
    assertEquals(r.toString(), 0, r.get("error").getAsInt());
    return r.get("id").getAsString();
  }
}
