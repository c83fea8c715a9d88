/*
 * Lists the entries for the user given by the userId intent extra; each row can be opened, or
 * deleted from its swipe menu. onCreate binds the views and sets up the adapter and refresh
 * listener in initCircle, then reads userId and requests that user's list. Results and failures of
 * both the list and the delete requests arrive in onEvent. A list response replaces circleList,
 * and a finished or failed delete triggers a fresh list request.
 */
package com.obbelia.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.mcxtzhang.swipemenulib.SwipeMenuLayout;
import com.obbelia.app.AppUtil;
import com.obbelia.app.R;
import com.obbelia.app.adapter.MineCircleAdapter;
import com.obbelia.app.event.APICommonEvent;
import com.obbelia.app.luo.CircleDetailActivity;
import com.obbelia.app.model.CircleDataPojo;
import com.obbelia.app.serverapis.ServerApis;
import com.obbelia.app.widget.DispatchTouchSwipeRefreshLayout;
import com.obbelia.app.widget.LoadMoreListView;

import java.util.ArrayList;
import java.util.List;

public class CircleActivity extends BaseActivity {

    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.home_swipe_layout)
    DispatchTouchSwipeRefreshLayout home_swipe_layout;
    @Bind(R.id.toolbar_title)
    TextView toolbar_title;

    private boolean isRefresh = false;
    @Bind(R.id.experience_list)
    LoadMoreListView experience_list;
    //圈
    private List<CircleDataPojo.ListBean> circleList = new ArrayList<CircleDataPojo.ListBean>();
    MineCircleAdapter circleAdapter;
    String userId;
    /**
     * Holds the last parsed list response; it is set only in onEvent.
     */
    private CircleDataPojo circleDataPojo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_circle);
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);
        toolbar_title.setText("圈");
        initCircle();
        // userId is read after initCircle but before any request. The refresh listener reads this
        // field when it fires, so every list request uses the same user. If the extra is absent,
        // null is passed on unchanged.
        userId = getIntent().getStringExtra("userId");
        ServerApis.getCircleDataList(true, "", userId);

    }

    //圈
    public void initCircle() {
        if (circleList != null) {
            circleAdapter = new MineCircleAdapter(this, circleList);
            circleAdapter.setItemClickListener(new MineCircleAdapter.ItemClickListener() {
                @Override
                public void onUpDownItemClick(int position) {
                    Intent intent = new Intent(CircleActivity.this, CircleDetailActivity.class);
                    intent.putExtra("tag_from", "from_home_experd");
                    // The detail screen gets the row id under the key experId with tag_from set to
                    // from_home_experd, not the cardId key that CardActivity uses.
                    intent.putExtra("experId", circleList.get(position).getId());
                    startActivity(intent);
                }

                @Override
                public void onDeleteItemClick(int position, SwipeMenuLayout swipeMenuLayout) {
                    // The id is read before circleList.remove below. After the removal, the same
                    // position would point at the next row.
                    ServerApis.circleDelete(circleList.get(position).getId());
                    // The row is removed locally without waiting for the server. Once the server
                    // has deleted it, the success toast is shown and the list is fetched again;
                    // if the delete fails, the list is fetched again and brings the row back.
                    circleList.remove(position);
                    // Closes the open swipe menu of that row before the adapter redraws.
                    swipeMenuLayout.smoothClose();
                    circleAdapter.notifyDataSetChanged();
                }
            });
            experience_list.setAdapter(circleAdapter);
        }

        experience_list.setAdapter(circleAdapter);
        home_swipe_layout.setColorSchemeResources(R.color.pink_dark, R.color.pink_light,
                R.color.colorAccentDark, R.color.colorAccentLight);
        home_swipe_layout.setProgressViewOffset(false,
                -100, getResources().getDisplayMetrics().heightPixels / 10);
        home_swipe_layout.setRefreshing(false);
        // Pull-to-refresh repeats the onCreate request for the same user. When offline, the
        // spinner is stopped at once because no response would arrive to stop it.
        home_swipe_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (AppUtil.getInstance().isNetworkAvailable()) {
                    //下拉刷新
                    isRefresh = true;
                    ServerApis.getCircleDataList(true, "", userId);
                } else {
                    home_swipe_layout.setRefreshing(false);
                    showToast(R.string.check_network);
                }
            }
        });

    }

    @Override
    public void onEvent(APICommonEvent event) {
        super.onEvent(event);
        switch (event.type) {
            case "loadingComplete":
                progressView.hideProgress();
                // The reload after a delete uses the same arguments as onCreate, so the list stays
                // limited to userId.
                if (event.api.equals("/circie/delCir")) {
                    showToast("删除成功");
                    ServerApis.getCircleDataList(true, "", userId);
                }

                // Only list responses of type "" are taken, which is the type this screen sends.
                // The "1" responses that CardActivity requests are ignored here.
                if (event.api.equals("/circieList") && "".equals(event.getStringExtra("type", ""))) {
                    boolean isRefresh = event.getBooleanExtra("isRefresh", true);

                    if (isRefresh) {
                        home_swipe_layout.setRefreshing(false);
                        circleDataPojo = CircleDataPojo.parseResponseToPojo(event.getStringExtra("result", ""));
                        // If parsing yields null, the current rows stay on screen, including any
                        // local deletions.
                        if (circleDataPojo != null) {
                            circleList.clear();
                            circleList.addAll(circleDataPojo.getList());
                            circleAdapter.notifyDataSetChanged();
                        }
                    }

                }

                break;
            case "loadingError":
                // A failed list request stops the refresh spinner it started.
                if (event.api.equals("/circieList")) {
                    home_swipe_layout.setRefreshing(false);
                }
                if (event.api.equals("/circie/delCir")) {
                    ServerApis.getCircleDataList(true, "", userId);
                }
                // Every failed request ends with a toast. It shows the server's info text if
                // present, and otherwise the generic try-later message.
                String info = event.getStringExtra("info", "");
                if (TextUtils.isEmpty(info)) {
                    showToast(R.string.try_later);
                } else {
                    showToast(info);
                }


                break;
            case "startLoading":
                break;
        }
    }
}
