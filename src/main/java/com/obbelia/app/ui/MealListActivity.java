/*
 * Shows a paged list of meal packages: all of them, or a single photographer's when a pho_id extra
 * is present. Requests go through ServerApis, and their results come back as APICommonEvent in
 * onEvent. loadPage only sends a request; the MEAL_LIST completion handler uses the isRefresh flag
 * to either replace mDatas and reset page, or append and advance page. It then compares page with
 * totalPage to keep or remove the load-more footer. A successful meal-like change, or a successful
 * return from sign-in, reloads page one.
 */
package com.obbelia.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.obbelia.app.AppUtil;
import com.obbelia.app.R;
import com.obbelia.app.adapter.HomeItemAdapter;
import com.obbelia.app.event.APICommonEvent;
import com.obbelia.app.model.MealListPojo;
import com.obbelia.app.serverapis.ServerApis;
import com.obbelia.app.widget.DispatchTouchSwipeRefreshLayout;
import com.obbelia.app.widget.LoadMoreListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 套餐列表：首页的“套餐”入口打开全部套餐；个人主页带 extra "pho_id" 打开，只列这位摄影师的套餐。
 * 下拉刷新、滑到底部加载下一页，点击进入套餐详情，心形按钮喜欢/取消喜欢。
 */
public class MealListActivity extends BaseActivity {

    public static final String TAG_PHO_ID = "pho_id";
    /**
     * Page size sent with every list request.
     */
    private static final int PAGE_NUM = 15;

    Toolbar toolbar;
    TextView toolbar_title;
    DispatchTouchSwipeRefreshLayout swipeLayout;
    LoadMoreListView listView;
    TextView tv_empty;

    private HomeItemAdapter adapter;
    private List<MealListPojo.ListBean> mDatas = new ArrayList<>();
    /**
     * Empty means no photographer filter. It is never null, so the request always gets a string.
     */
    private String phoId = "";
    /**
     * page is the last page applied to mDatas. It advances only when a load-more response arrives,
     * not when one is requested.
     */
    private int page = 1;
    /**
     * Taken from the latest response's getPage(). It is 0 until the first response, so an early
     * onLoadMore removes the footer.
     */
    private int totalPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meal_list);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar_title = (TextView) findViewById(R.id.toolbar_title);
        swipeLayout = (DispatchTouchSwipeRefreshLayout) findViewById(R.id.swipe_meal_list);
        listView = (LoadMoreListView) findViewById(R.id.lv_meal_list);
        tv_empty = (TextView) findViewById(R.id.tv_meal_empty);

        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        if (getIntent().hasExtra(TAG_PHO_ID)) {
            phoId = getIntent().getStringExtra(TAG_PHO_ID);
            // getStringExtra returns null when the extra is present but was stored as null, so
            // this fallback keeps phoId non-null.
            if (phoId == null) {
                phoId = "";
            }
        }
        toolbar_title.setText(TextUtils.isEmpty(phoId) ? R.string.meal_list_title : R.string.meal_list_title_pho);

        initList();
        loadPage(1, true);
    }

    private void initList() {
        adapter = new HomeItemAdapter(this, mDatas);
        adapter.setOnAttentionListener(new HomeItemAdapter.AttentionListener() {
            @Override
            public void onStarClickEvent(String id, String type, boolean isLike) {
                // When not logged in, this asks the user to sign in with request code 16, which
                // onActivityResult matches, and sends no like request.
                if (!AppUtil.isLogin) {
                    showToast(R.string.please_login_first);
                    Intent intent = new Intent(act, SignInActivity.class);
                    intent.putExtra("login_first", "");
                    startActivityForResult(intent, 16);
                    return;
                }
                // isLike 为要变成的状态：true 喜欢（"1"），false 取消（"2"）
                ServerApis.postUserAttention(id, type, isLike ? "1" : "2");
            }
        });
        listView.setAdapter(adapter);
        listView.setEmptyView(tv_empty);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 底部的“加载中”不是套餐
                if (position >= mDatas.size()) {
                    return;
                }
                Intent intent = new Intent(act, PreviewSetDetailActivity.class);
                // The detail screen gets the tapped row's meal id and FROM_DETAIL as its origin.
                intent.putExtra(PreviewSetDetailActivity.TAG_FROM, PreviewSetDetailActivity.FROM_DETAIL);
                intent.putExtra(PreviewSetDetailActivity.TAG_MEAL_ID, mDatas.get(position).getId());
                startActivity(intent);
            }
        });
        listView.setOnLoadMoreListViewListener(new LoadMoreListView.OnLoadMoreListViewListener() {
            @Override
            public void onLoadMore() {
                // Requests page+1 only while pages remain; page itself advances only when that
                // response is handled.
                if (page < totalPage) {
                    loadPage(page + 1, false);
                } else {
                    listView.removeFootView();
                }
            }
        });
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadPage(1, true);
            }
        });
    }

    private void loadPage(int pageToLoad, boolean isRefresh) {
        // isRefresh is passed along, and the completion handler reads an isRefresh extra from the
        // event to choose between replacing and appending.
        ServerApis.getMealList(pageToLoad, PAGE_NUM, phoId, false, isRefresh);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 登录回来后重新加载，心形按钮显示的是这个用户的喜欢状态
        if (requestCode == 16 && resultCode == RESULT_OK) {
            loadPage(1, true);
        }
    }

    @Override
    public void onEvent(APICommonEvent apiEvent) {
        super.onEvent(apiEvent);
        switch (apiEvent.type) {
            case "loadingComplete":
                switch (apiEvent.api) {
                    case ServerApis.MEAL_LIST:
                        // Stops the spinner first, so it ends even when the result cannot be
                        // parsed.
                        swipeLayout.setRefreshing(false);
                        // Defaults to true, so an event without the flag is treated as a refresh
                        // and replaces the list.
                        boolean isRefresh = apiEvent.getBooleanExtra("isRefresh", true);
                        MealListPojo mealListPojo = new Gson().fromJson(apiEvent.getStringExtra("result", ""), MealListPojo.class);
                        // Gson returns null for an empty string, so an empty result leaves the
                        // list and page untouched.
                        if (mealListPojo == null) {
                            break;
                        }
                        // Example with totalPage 3: a refresh sets page to 1, each load-more
                        // response adds one to reach 2 and then 3, and at 3 the footer is removed.
                        if (isRefresh) {
                            mDatas.clear();
                            page = 1;
                        } else {
                            page++;
                        }
                        if (mealListPojo.getList() != null) {
                            mDatas.addAll(mealListPojo.getList());
                        }
                        // Every response overwrites totalPage, so a refresh also picks up a
                        // changed page count.
                        totalPage = mealListPojo.getPage();
                        adapter.notifyDataSetChanged();
                        if (page < totalPage) {
                            // The footer stays active while pages remain, so scrolling to the
                            // bottom can call onLoadMore again.
                            listView.activateMoreRefresh(getString(R.string.loading_more));
                            listView.doneMore();
                        } else {
                            listView.removeFootView();
                        }
                        break;
                    case ServerApis.ATTENTION:
                        // 套餐的喜欢状态变了（type "1"）：重新取第一页，心形按钮按服务端的状态显示
                        if ("1".equals(apiEvent.getStringExtra("type", ""))) {
                            loadPage(1, true);
                        }
                        break;
                }
                break;
            case "loadingError":
                switch (apiEvent.api) {
                    case ServerApis.MEAL_LIST:
                        // A failed list load clears the refresh and load-more state but leaves
                        // page unchanged, so the next load-more asks for the same page.
                        swipeLayout.setRefreshing(false);
                        listView.doneMore();
                        // fall through: 显示错误信息
                    case ServerApis.ATTENTION:
                        String info = apiEvent.getStringExtra("info", "");
                        // Shows the server's info text when it is present; otherwise a generic
                        // try-later toast.
                        if (TextUtils.isEmpty(info)) {
                            showToast(R.string.try_later);
                        } else {
                            showToast(info);
                        }
                        break;
                }
                break;
        }
    }
}
