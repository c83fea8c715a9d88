/*
 * Shows a swipe-to-refresh list of works fetched from the server, and opens a detail screen for a
 * tapped work. onCreate binds the views, wires the adapter and listeners in initCircle, then
 * requests the list with type "2". Results come back through onEvent. A completed list response of
 * that type replaces the contents of circleList, while an error stops the spinner and shows a
 * toast. circleList is the state shared by the adapter, the click listener and the event handler.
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

public class WorkActivity extends BaseActivity {

    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.toolbar_title)
    TextView toolbar_title;
    @Bind(R.id.home_swipe_layout)
    DispatchTouchSwipeRefreshLayout home_swipe_layout;
    @Bind(R.id.work_list)
    LoadMoreListView work_list;
    private boolean isRefresh = false;
    CircleAdapter circleAdapter;
    /**
     * Backing list for the adapter; refilled in place by onEvent and indexed by tapped position in
     * the click listener.
     */
    private  List<CircleDataPojo.ListBean> circleList=new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work);
        // Binding must come before any use of the four view fields, which stay null until then.
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        toolbar_title.setText("作品列表");
        // initCircle runs before the request, so circleAdapter and the listeners exist by the time
        // onEvent handles a list result.
        initCircle();
        // Requests the list with type "2" and an empty last argument; onEvent only acts on
        // completions tagged with that same type.
        ServerApis.getCircleDataList(true, "2","");
    }

    public void initCircle() {

        circleAdapter = new CircleAdapter(this, circleList);
        work_list.setAdapter(circleAdapter);
        work_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(WorkActivity.this, CircleDetailActivity.class);
                intent.putExtra("tag_from","from_home_work");
                // position is used directly as an index into circleList, so the list must hold the
                // same items in the same order as the rows shown.
                intent.putExtra("workId",circleList.get(position).getId());
                startActivity(intent);
            }
        });
        home_swipe_layout.setColorSchemeResources(R.color.pink_dark,
                R.color.pink_light, R.color.colorAccentDark,
                R.color.colorAccentLight);
        // Spinner starts 100 px above the top and rests at a tenth of screen height.
        home_swipe_layout.setProgressViewOffset(false, -100, getResources()
                .getDisplayMetrics().heightPixels / 10);
        // Starts with the spinner hidden; only a swipe shows it.
        home_swipe_layout.setRefreshing(false);
        home_swipe_layout
                .setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

                    @Override
                    public void onRefresh() {
                        // A swipe has already shown the spinner, so with no network it is hidden
                        // at once, since no request is made and no event will stop it.
                        if (AppUtil.getInstance().isNetworkAvailable()) {
                            isRefresh = true;
                            ServerApis.getCircleDataList(true, "2","");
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
            case "startLoading": {

                break;
            }
            case "loadingComplete": {
                // Every completion hides the progress view, whatever API it came from.
                progressView.hideProgress();
                if (event.api.equals("/circieList") && "2".equals(event.getStringExtra("type", ""))) {
                    // A missing "isRefresh" extra counts as true, so such results also replace the
                    // list; results carrying false leave circleList unchanged.
                    boolean isReFresh = event.getBooleanExtra("isRefresh", true);
                    if (isReFresh) {
                        home_swipe_layout.setRefreshing(false);
                        CircleDataPojo circleDataPojo = CircleDataPojo
                                .parseResponseToPojo(event.getStringExtra("result",
                                        ""));
                        // The same list object is cleared and refilled rather than replaced, so
                        // the instance given to CircleAdapter keeps holding the data;
                        // notifyDataSetChanged then redraws the rows.
                        circleList.clear();
                        circleList.addAll(circleDataPojo.getList());
                        circleAdapter.notifyDataSetChanged();
                    }

                }
                break;
            }
            case "loadingError": {
                // A failed list request stops the refresh spinner it started.
                if (event.api.equals("/circieList")) {
                    home_swipe_layout.setRefreshing(false);
                }
                // Any failed API shows a toast: the "info" text when it is non-empty, otherwise
                // the generic try_later string.
                String errorString = event.getStringExtra(
                        "info", "");

                if (!TextUtils.isEmpty(errorString)) {
                    showToast(errorString);
                } else {
                    showToast(R.string.try_later);
                }
                break;
            }

            default:
                break;
        }
    }


}
