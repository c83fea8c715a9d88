/*
 * Hosts the five bottom-tab fragments in one container and switches between them by hiding and
 * showing. Each fragment is created the first time its tab is selected and then kept in the
 * fragments array, indexed by the TAB_ constants. onCreate builds the home tab, adds the message
 * fragment hidden, and routes any notification extra to that tab; onNewIntent does the same for
 * later pushes. The chosen city is held in cityId, cityName and AppUtil.currentCityId, and is
 * handed to the home and task fragments when they are created and again after CitySelectActivity
 * returns. Event-bus callbacks reload the circle list after a post and refresh the message-tab
 * badge.
 */
package com.obbelia.app.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.obbelia.app.AppUtil;
import com.obbelia.app.R;
import com.obbelia.app.event.APICommonEvent;
import com.obbelia.app.event.AppCommonEvent;
import com.obbelia.app.serverapis.ServerApis;
import com.obbelia.app.ui.fragment.CircleFragment;
import com.obbelia.app.ui.fragment.HomeFragment;
import com.obbelia.app.ui.fragment.MessageFragment;
import com.obbelia.app.ui.fragment.MineFragment;
import com.obbelia.app.ui.fragment.TaskFragment;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 主界面：底部五个标签（首页、定制、圈子、消息、我的），对应的Fragment放在同一个容器里，
 * 切换时只隐藏/显示，不重建。推送点击时（extra "notification"、"cate"）打开消息标签的对应分类。
 */
public class HomeActivity extends BaseActivity implements View.OnClickListener {

    /**
     * These constants are also indexes into fragments and tabViews, so their order must match the
     * tabViews array built in onCreate and stay within 0..4.
     */
    public static final int TAB_HOME = 0;
    public static final int TAB_TASK = 1;
    public static final int TAB_CIRCLE = 2;
    public static final int TAB_MESSAGE = 3;
    public static final int TAB_MINE = 4;

    private TextView[] tabViews;
    /**
     * Holds one slot per tab. A slot is null until that tab's fragment is created; after that the
     * fragment is reused and only hidden or shown.
     */
    private Fragment[] fragments = new Fragment[5];
    private TextView tv_message_badge;
    private TextView tv_city;
    /**
     * -1 means no tab has been selected yet, so the first selectTab call never takes the early
     * return.
     */
    private int currentTab = -1;

    /**
     * 首页和定制列表的城市。"" 即城市列表里的“全部城市”（AppUtil.saveCityProfile 放在第一位的那一项）。
     */
    private String cityId;
    private String cityName;

    private static final int CODE_CITY_SELECTED = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        // A null or empty AppUtil.currentCityId becomes "" before any fragment factory reads
        // cityId.
        cityId = TextUtils.isEmpty(AppUtil.currentCityId) ? "" : AppUtil.currentCityId;

        tabViews = new TextView[]{
                (TextView) findViewById(R.id.tv_tab_home),
                (TextView) findViewById(R.id.tv_tab_task),
                (TextView) findViewById(R.id.tv_tab_circle),
                (TextView) findViewById(R.id.tv_tab_message),
                (TextView) findViewById(R.id.tv_tab_mine)
        };
        for (TextView tab : tabViews) {
            tab.setOnClickListener(this);
        }
        tv_message_badge = (TextView) findViewById(R.id.tv_tab_message_badge);
        tv_city = (TextView) findViewById(R.id.tv_home_city);
        tv_city.setOnClickListener(this);
        // With no city chosen, cityName stays null and the view keeps its layout text; selectTab
        // relies on that null to skip setCityName on a new task fragment.
        if (!TextUtils.isEmpty(cityId)) {
            cityName = AppUtil.getInstance().findCityNameById(cityId);
            tv_city.setText(cityName);
        }

        // Order matters: home is shown first, then the message fragment is added hidden, and only
        // then is the notification handled, because handleNotification casts
        // fragments[TAB_MESSAGE] and needs it to exist.
        selectTab(TAB_HOME);
        addMessageFragment();
        handleNotification(getIntent());
        // 推送点开时不经过启动页：未登录但存有会话，就像启动页那样自动登录，"/login" 完成后消息页会加载
        if (!AppUtil.isLogin && getSharedPreferences("pShare@sheying", MODE_PRIVATE).contains("myid")) {
            ServerApis.autoLogin(this);
        }
    }

    /**
     * 消息页一开始就隐藏着加进来，这样不用先点开它，“消息”标签上也能显示未读数
     */
    private void addMessageFragment() {
        // Once this slot is filled, selectTab's created check finds it non-null and only shows it,
        // so the message fragment is never added twice.
        fragments[TAB_MESSAGE] = createFragment(TAB_MESSAGE);
        getSupportFragmentManager().beginTransaction()
                .add(R.id.fl_home_container, fragments[TAB_MESSAGE])
                .hide(fragments[TAB_MESSAGE])
                .commitAllowingStateLoss();
        // Runs the add at once so the fragment is attached before handleNotification calls
        // selectCategory on it.
        getSupportFragmentManager().executePendingTransactions();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so later getIntent() calls return it, and the extra removed in
        // handleNotification stays removed.
        setIntent(intent);
        handleNotification(intent);
    }

    /**
     * 推送点击：AppUtil 的通知点击处理以 action 启动本界面，带 "notification" 和 "cate"
     */
    private void handleNotification(Intent intent) {
        if (intent == null || !intent.hasExtra("notification")) {
            return;
        }
        // cate may be null when the sender omitted it; it is passed to selectCategory unchanged.
        String cate = intent.getStringExtra("cate");
        // 只处理一次，界面重建时不再重复跳转
        intent.removeExtra("notification");
        // selectTab executes its transaction immediately, so the message fragment is visible
        // before its category is chosen.
        selectTab(TAB_MESSAGE);
        ((MessageFragment) fragments[TAB_MESSAGE]).selectCategory(cate);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_tab_home:
                selectTab(TAB_HOME);
                break;
            case R.id.tv_tab_task:
                selectTab(TAB_TASK);
                break;
            case R.id.tv_tab_circle:
                selectTab(TAB_CIRCLE);
                break;
            case R.id.tv_tab_message:
                selectTab(TAB_MESSAGE);
                break;
            case R.id.tv_tab_mine:
                selectTab(TAB_MINE);
                break;
            case R.id.tv_home_city:
                startActivityForResult(new Intent(this, CitySelectActivity.class), CODE_CITY_SELECTED);
                break;
        }
    }

    /**
     * 选了城市：首页按新城市重新加载，已建好的定制页也换到这个城市
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores other request codes, a cancelled selection and a missing result intent.
        if (requestCode != CODE_CITY_SELECTED || resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        cityId = data.getStringExtra("cityId");
        cityName = data.getStringExtra("cityName");
        // Writing the choice back to AppUtil makes it the starting city the next time onCreate
        // runs.
        AppUtil.currentCityId = cityId;
        tv_city.setText(cityName);
        ((HomeFragment) fragments[TAB_HOME]).setCityId(cityId);
        TaskFragment taskFragment = (TaskFragment) fragments[TAB_TASK];
        // The task fragment is updated only when it exists and has a view. If it is created later,
        // createFragment reads the new cityId and selectTab sets cityName.
        if (taskFragment != null && taskFragment.getView() != null) {
            taskFragment.setCityId(cityId);
            taskFragment.setCityName(cityName);
        }
    }

    /**
     * 切换到定制（任务）标签，首页的任务入口调用
     */
    public void goTask() {
        selectTab(TAB_TASK);
    }

    /**
     * 切换到圈子标签，首页的圈子入口调用
     */
    public void goCircle() {
        selectTab(TAB_CIRCLE);
    }

    /**
     * Maps a tab index to a new fragment; any value other than 0 to 3 yields MineFragment. Home
     * and task read cityId at this moment, so they start with the current city.
     */
    private Fragment createFragment(int tab) {
        switch (tab) {
            case TAB_HOME:
                return HomeFragment.newInstance(cityId);
            case TAB_TASK:
                return TaskFragment.newInstance(cityId);
            case TAB_CIRCLE:
                return CircleFragment.newInstance();
            case TAB_MESSAGE:
                return new MessageFragment();
            default:
                return new MineFragment();
        }
    }

    private void selectTab(int tab) {
        // Re-selecting the visible tab does nothing. The null check makes sure the first call for
        // a tab never returns before the fragment is created.
        if (tab == currentTab && fragments[tab] != null) {
            return;
        }
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // Every other created, visible fragment is hidden in the same transaction as the show or
        // add, so two tabs never show at once. For example, going from home to circle while
        // message sits hidden hides only home.
        for (int i = 0; i < fragments.length; i++) {
            if (i != tab && fragments[i] != null && !fragments[i].isHidden()) {
                transaction.hide(fragments[i]);
            }
        }
        boolean created = fragments[tab] == null;
        if (created) {
            fragments[tab] = createFragment(tab);
            transaction.add(R.id.fl_home_container, fragments[tab]);
        } else {
            transaction.show(fragments[tab]);
        }
        // Allows the switch even after the activity state is saved, such as when it is triggered
        // by a notification; the transaction may then be lost on restore.
        transaction.commitAllowingStateLoss();
        // 立即执行，调用方（推送、首页入口）紧接着要用到这个Fragment
        fm.executePendingTransactions();
        // cityName is set only on first creation; later city changes reach the task fragment
        // through onActivityResult.
        if (created && tab == TAB_TASK && cityName != null) {
            ((TaskFragment) fragments[tab]).setCityName(cityName);
        }
        // 城市栏只属于首页
        tv_city.setVisibility(tab == TAB_HOME ? View.VISIBLE : View.GONE);

        // The highlighted tab follows setSelected, so index i in tabViews must match the TAB_
        // constant.
        currentTab = tab;
        for (int i = 0; i < tabViews.length; i++) {
            tabViews[i].setSelected(i == tab);
        }
    }

    /**
     * 发布到圈子成功后（CircleAddActivity），圈子页重新加载列表，新帖子就出现在里面
     */
    @Override
    public void onEvent(APICommonEvent apiCommonEvent) {
        super.onEvent(apiCommonEvent);
        // Only a loadingComplete for CIRCLE_ADD reloads the list, and only once the circle
        // fragment has been created.
        if ("loadingComplete".equals(apiCommonEvent.type) && ServerApis.CIRCLE_ADD.equals(apiCommonEvent.api)
                && fragments[TAB_CIRCLE] != null) {
            ((CircleFragment) fragments[TAB_CIRCLE]).loadCircleData();
        }
    }

    /**
     * 消息列表刷新或有消息被读后，三个消息页会发 "notification"、"tender"、"order"，据此更新“消息”标签上的未读数
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AppCommonEvent event) {
        switch (event.type) {
            case "notification":
            case "tender":
            case "order":
                MessageFragment messageFragment = (MessageFragment) fragments[TAB_MESSAGE];
                // The unread count comes from the message fragment, not from the event, so all
                // three event types share one path; it is 0 while the fragment is null.
                int count = messageFragment == null ? 0 : messageFragment.getUnreadCount();
                showMessageBadge(count);
                break;
        }
    }

    private void showMessageBadge(int count) {
        if (count > 0) {
            // Counts above 99 show as "99+": 120 gives "99+" and 42 gives "42". Zero or a negative
            // count hides the badge.
            tv_message_badge.setText(count > 99 ? "99+" : String.valueOf(count));
            tv_message_badge.setVisibility(View.VISIBLE);
        } else {
            tv_message_badge.setVisibility(View.GONE);
        }
    }
}
