/*
 * Shows a list of posts in a pull-to-refresh list and opens a post's detail screen when a row is
 * tapped. onCreate binds the views and initCircle attaches the adapter and listeners before the
 * first list request goes out, so the adapter is ready when a result arrives. Results come back as
 * events to onEvent, which refills the shared circleList and tells the adapter to redraw.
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

public class CardActivity extends BaseActivity {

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
    CircleAdapter circleAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_experience);
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);
        toolbar_title.setText("帖子列表");
        initCircle();
        // The "1" passed here is the type value that onEvent accepts. List responses with any
        // other type are ignored by this screen.
        ServerApis.getCircleDataList(true,"1","");

    }

    //圈
    public void initCircle() {
        circleAdapter = new CircleAdapter(this, circleList);
        experience_list.setAdapter(circleAdapter);
        experience_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(CardActivity.this, CircleDetailActivity.class);
                intent.putExtra("tag_from","from_home_tie");
                // The detail screen gets the tapped row's id under the key cardId, plus the
                // tag_from value from_home_tie.
                intent.putExtra("cardId", circleList.get(position).getId());
                startActivity(intent);

            }
        });

        home_swipe_layout.setColorSchemeResources(R.color.pink_dark, R.color.pink_light,
                R.color.colorAccentDark, R.color.colorAccentLight);
        // The spinner starts 100 px above the top and rests at a tenth of the screen height.
        home_swipe_layout.setProgressViewOffset(false,
                -100, getResources().getDisplayMetrics().heightPixels / 10);
        // The spinner starts hidden. The swipe gesture shows it, and onEvent or the offline branch
        // below hides it.
        home_swipe_layout.setRefreshing(false);
        home_swipe_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (AppUtil.getInstance().isNetworkAvailable()) {
                    //下拉刷新
                    isRefresh = true;
                    ServerApis.getCircleDataList(true,"1","");
                } else {
                    // When offline, no request is sent, so nothing else would stop the spinner the
                    // gesture started. It is stopped here and the user is told to check the
                    // network.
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

                if (event.api.equals("/circieList") && "1".equals(event.getStringExtra("type", ""))) {
                    // This local flag comes from the response and shadows the field. A missing
                    // extra counts as a refresh, and a response carrying false leaves the list as
                    // it is.
                    boolean isRefresh = event.getBooleanExtra("isRefresh", true);

                    if (isRefresh) {
                        home_swipe_layout.setRefreshing(false);
                        CircleDataPojo circleDataPojo = CircleDataPojo.parseResponseToPojo(event.getStringExtra("result", ""));
                        // Rows are replaced, not appended. The list is cleared and refilled in the
                        // same object the adapter holds, then the adapter is notified so it
                        // redraws.
                        circleList.clear();
                        circleList.addAll(circleDataPojo.getList());
                        circleAdapter.notifyDataSetChanged();
                    }

                }

                break;
            case "loadingError":
                // A failed list request stops the refresh spinner it started.
                if (event.api.equals("/circieList")) {
                    home_swipe_layout.setRefreshing(false);
                }
                // Any failed request ends here with a toast, not only the list request. The toast
                // shows the server's info text if there is one, and otherwise the generic
                // try-later string.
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
