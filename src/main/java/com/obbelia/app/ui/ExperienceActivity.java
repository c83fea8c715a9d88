/*
 * Shows a pull-to-refresh list of circle entries requested from ServerApis with the type "3", and
 * opens CircleDetailActivity for a tapped entry. onCreate binds the views, wires the list and the
 * refresh layout in initCircle, then sends the first request. Results arrive through onEvent,
 * which replaces the contents of circleList and notifies circleAdapter. A swipe repeats the same
 * request when the network is available.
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

import butterknife.Bind;
import butterknife.ButterKnife;

import com.obbelia.app.AppUtil;
import com.obbelia.app.R;
import com.obbelia.app.adapter.CircleAdapter;
import com.obbelia.app.event.APICommonEvent;
import com.obbelia.app.luo.CircleDetailActivity;
import com.obbelia.app.model.CircleDataPojo;
import com.obbelia.app.serverapis.ServerApis;
import com.obbelia.app.widget.DispatchTouchSwipeRefreshLayout;
import com.obbelia.app.widget.LoadMoreListView;

import java.util.ArrayList;
import java.util.List;

public class ExperienceActivity extends BaseActivity {
    @Bind(R.id.toolbar)
    Toolbar toolbar;

    @Bind(R.id.toolbar_title)
    TextView toolbar_title;

    @Bind(R.id.home_swipe_layout)
    DispatchTouchSwipeRefreshLayout home_swipe_layout;

    @Bind(R.id.experience_list)
    LoadMoreListView experience_list;

    CircleAdapter circleAdapter;

    private boolean isRefresh = false;

    /**
     * Passed to the adapter and read by the click handler; item positions index straight into it.
     */
    private List<CircleDataPojo.ListBean> circleList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_experience);
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        toolbar_title.setText("体验列表");

        initCircle();

        // The first load uses the same arguments as a swipe refresh, so onEvent handles its
        // response the same way.
        ServerApis.getCircleDataList(true, "3", "");
    }

    public void initCircle(){
        circleAdapter = new CircleAdapter(this,circleList);
        experience_list.setAdapter(circleAdapter);
        experience_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(ExperienceActivity.this, CircleDetailActivity.class);
                intent.putExtra("tag_from", "from_home_experd");
                intent.putExtra("experId", circleList.get(position).getId());
                startActivity(intent);
            }
        });
        // Without a network, the refresh spinner stops at once and a toast is shown instead of
        // sending a request.
        home_swipe_layout.setColorSchemeResources(R.color.pink_dark, R.color.pink_light, R.color.colorAccentDark, R.color.colorAccentLight);
        // Starts the spinner 100px above the top and pulls it to a tenth of the screen height.
        home_swipe_layout.setProgressViewOffset(false, -100, getResources().getDisplayMetrics().heightPixels / 10);
        home_swipe_layout.setRefreshing(false);
        home_swipe_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (AppUtil.getInstance().isNetworkAvailable()) {
                    isRefresh = true;
                    ServerApis.getCircleDataList(true, "3", "");
                } else {
                    home_swipe_layout.setRefreshing(false);
                    showToast(R.string.check_network);
                }
            }
        });
    }

    @Override
    public void onEvent(APICommonEvent apiCommonEvent) {
        super.onEvent(apiCommonEvent);
        switch (apiCommonEvent.type) {
            case "startLoading":

                break;
            case "loadingComplete":
                // Progress is hidden for every completed API, not only the list request.
                progressView.hideProgress();
                // Only /circieList responses whose type extra is "3" change this screen; other
                // responses fall through.
                if (apiCommonEvent.api.equals("/circieList") && "3".equals(apiCommonEvent.getStringExtra("type", ""))) {
                    // This local shadows the field and defaults to true, so a response without the
                    // extra counts as a refresh; a response carrying false leaves the list
                    // unchanged.
                    boolean isRefresh = apiCommonEvent.getBooleanExtra("isRefresh", true);
                    if (isRefresh) {
                        home_swipe_layout.setRefreshing(false);
                        CircleDataPojo circleDataPojo = CircleDataPojo.parseResponseToPojo(apiCommonEvent.getStringExtra("result", ""));
                        // The list is cleared and refilled in place rather than replaced, and
                        // notifyDataSetChanged then redraws the rows.
                        circleList.clear();
                        circleList.addAll(circleDataPojo.getList());
                        circleAdapter.notifyDataSetChanged();
                    }
                }
                break;
            case "loadingError":
                // A failed list request stops the refresh spinner it started.
                if (apiCommonEvent.api.equals("/circieList")) {
                    home_swipe_layout.setRefreshing(false);
                }
                // Any API error shows a toast: the info extra when it is non-empty, otherwise a
                // generic retry string.
                String info = apiCommonEvent.getStringExtra("info", "");
                if (TextUtils.isEmpty(info)) {
                    showToast(R.string.try_later);
                } else {
                    showToast(info);
                }

                break;
        }
    }
}
