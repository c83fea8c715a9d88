/*
 * Shows a list of circle posts for one of three tabs, with swipe-to-refresh, row taps that open a
 * detail screen, and a button that opens the posting screen or sign-in. initCircleView runs from
 * onViewCreated, sets up the list and requests the current tab's data through ServerApis. Results
 * come back as APICommonEvent objects to onEvent, which replaces circleList and rebuilds the
 * adapter. The static type string ties these together: tab clicks set it, requests carry it, and
 * onEvent ignores results whose type differs from it.
 */
package com.obbelia.app.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.obbelia.app.AppUtil;
import com.obbelia.app.R;
import com.obbelia.app.adapter.CircleItemAdapter;
import com.obbelia.app.adapter.CircleTieAdapter;
import com.obbelia.app.event.APICommonEvent;
import com.obbelia.app.luo.CircleDetailActivity;
import com.obbelia.app.luo.OnRecyclerItemClickListener;
import com.obbelia.app.model.CircleDataPojo;
import com.obbelia.app.serverapis.ServerApis;
import com.obbelia.app.ui.BaseFragment;
import com.obbelia.app.ui.CircleAddActivity;
import com.obbelia.app.ui.SignInActivity;
import com.obbelia.app.utils.recyclerview.LoadingFooter;
import com.obbelia.app.utils.recyclerview.RecyclerViewUtils;
import com.obbelia.app.widget.DispatchTouchSwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class CircleFragment extends BaseFragment {
    /**
     * Kept after the first inflation, so a later onCreateView reuses the same view tree instead of
     * inflating again. ButterKnife rebinds the fields to it each time.
     */
    public View fragmentView;

    @Bind(R.id.fragment_swipe_layout)
    DispatchTouchSwipeRefreshLayout home_swipe_layout;

    @Bind(R.id.circle_recyclerview)
    RecyclerView circleRecyclerview;

    @Bind(R.id.circle_floating_button)
    FloatingActionButton circleFloatingButton;

    @Bind(R.id.title_tie_tv)
    TextView titleTieTv;

    @Bind(R.id.title_experience_tv)
    TextView titleExperienceTv;

    @Bind(R.id.title_work_tv)
    TextView titleWorkTv;


    CircleItemAdapter circleItemAdapter;
    CircleTieAdapter circleTieAdapter;
    /**
     * The row tap listener on the kept list. onDestroyView takes it off, so a recreated view
     * gets only the one initCircleView adds again.
     */
    private OnRecyclerItemClickListener itemClickListener;
    /**
     * The adapters and the row tap handler both read this list, so it is refilled in place rather
     * than replaced.
     */
    private List<CircleDataPojo.ListBean> circleList = new ArrayList<>();
    /**
     * Every refresh result is appended here, and filiterList filters from it.
     */
    private List<CircleDataPojo.ListBean> circleListspare = new ArrayList<>();
    private boolean isRefresh = false;

    /**
     * Static, so the chosen tab outlives this instance and is shared by every CircleFragment. "1"
     * is the first title tab, "2" the work tab and "3" the experience tab, as set in onClick.
     */
    static String type = "1";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Takes no arguments; all state comes from the static type and the server results.
     */
    public static CircleFragment newInstance() {
        CircleFragment fragment = new CircleFragment();
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (fragmentView == null) {
            View view = inflater.inflate(R.layout.fragment_circle, null);
            fragmentView = view;
        }
        ButterKnife.bind(this, fragmentView);
        // Fresco is initialized with downsampling enabled every time the view is created.
        ImagePipelineConfig config = ImagePipelineConfig.newBuilder(getActivity())
                .setDownsampleEnabled(true)
                .build();
        Fresco.initialize(getActivity(), config);
        return fragmentView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initCircleView();
    }

    private void initHeadView() {

    }

    private void initCircleView() {
        home_swipe_layout.setColorSchemeResources(R.color.pink_dark,
                R.color.pink_light,
                R.color.colorAccentDark,
                R.color.colorAccentLight);
        // The spinner starts 100 px above the top and settles at a tenth of the screen height, for
        // example 192 px on a 1920 px tall display.
        home_swipe_layout.setProgressViewOffset(false,
                -100,
                getResources().getDisplayMetrics().heightPixels / 10);
        home_swipe_layout.setRefreshing(false);
        home_swipe_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Without a network no request is sent, so the spinner is stopped here. Otherwise
                // it keeps spinning until onEvent handles the refresh result.
                if (AppUtil.getInstance().isNetworkAvailable()) {
                    isRefresh = true;
                    ServerApis.getCircleDataList(true, type, "");
                } else {
                    home_swipe_layout.setRefreshing(false);
                    showToast(R.string.check_network);
                }
            }
        });
        circleRecyclerview.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Tab "1" uses CircleTieAdapter and every other type uses CircleItemAdapter. Both wrap
        // circleList, and onEvent repeats this choice.
        if (type.equals("1")) {
            circleTieAdapter = new CircleTieAdapter(getActivity(), circleList);
            circleRecyclerview.setAdapter(circleTieAdapter);
        } else {
            circleItemAdapter = new CircleItemAdapter(getActivity(), circleList);
            circleRecyclerview.setAdapter(circleItemAdapter);
        }

        RecyclerViewUtils.setFooterView(circleRecyclerview, new LoadingFooter(getActivity()));
        circleRecyclerview.addOnItemTouchListener(itemClickListener = new OnRecyclerItemClickListener(circleRecyclerview) {
            @Override
            public void onItemClick(RecyclerView.ViewHolder vh) {
                // The tapped row's adapter position indexes circleList directly. The detail data
                // request is sent before the detail screen opens, and the id is passed along as an
                // extra.
                String id = circleList.get(vh.getAdapterPosition()).getId();
                ServerApis.getCircleDetailData(id);
                Intent i = new Intent(getActivity(), CircleDetailActivity.class);
                i.putExtra("tag_from", "from_circle");
                i.putExtra("id", id);
                startActivity(i);
            }

            @Override
            public void onItemLOngClick(RecyclerView.ViewHolder vh) {

            }
        });
        circleRecyclerview.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        // Initial load for the current type; its result arrives through onEvent.
        ServerApis.getCircleDataList(true, type, "");
        titleTieTv.setSelected(true);
    }

    @Override
    public void onEvent(APICommonEvent apiCommonEvent) {
        super.onEvent(apiCommonEvent);
        switch (apiCommonEvent.type) {
            case "startLoading":
                break;
            case "loadingComplete":
                progressView.hideProgress();
                // Only results for "/circieList" of the current tab's type are handled, and the api
                // string must match exactly as written.
                if (apiCommonEvent.api.equals("/circieList") && type.equals(apiCommonEvent.getStringExtra("type", ""))) {
                    // This local comes from the event and defaults to true. Only refresh results
                    // are shown; a result marked false is dropped here.
                    boolean isRefresh = apiCommonEvent.getBooleanExtra("isRefresh", true);
                    if (isRefresh) {
                        home_swipe_layout.setRefreshing(false);
                        CircleDataPojo circleDataPojo = CircleDataPojo.parseResponseToPojo(apiCommonEvent.getStringExtra("result", ""));
                        // If parsing gives null, the old rows stay, but the spinner is still
                        // stopped and the adapter below is still rebuilt.
                        if (circleDataPojo != null) {
                            circleList.clear();
                            circleList.addAll(circleDataPojo.getList());
                            circleListspare.addAll(circleDataPojo.getList());
                        }
                        // A new adapter is set on each result, so after a tab switch the list gets
                        // the adapter class that matches the new type.
                        if (type.equals("1")) {
                            circleTieAdapter = new CircleTieAdapter(getActivity(), circleList);
                            circleRecyclerview.setAdapter(circleTieAdapter);
                            circleTieAdapter.notifyDataSetChanged();
                        } else {
                            circleItemAdapter = new CircleItemAdapter(getActivity(), circleList);
                            circleRecyclerview.setAdapter(circleItemAdapter);
                            circleItemAdapter.notifyDataSetChanged();
                        }
                    }
                }
                break;
            case "loadingError":
                String info = apiCommonEvent.getStringExtra("info", "");
                // An error with no message falls back to a generic try-later toast.
                if (TextUtils.isEmpty(info)) {
                    showToast(R.string.try_later);
                } else {
                    showToast(info);
                }
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Must run before ButterKnife.unbind, which sets circleRecyclerview to null.
        circleRecyclerview.removeOnItemTouchListener(itemClickListener);
        ButterKnife.unbind(this);
    }

    /**
     * Reloads the list of the current tab's type (HomeActivity calls it after a post).
     */
    public void loadCircleData() {
        ServerApis.getCircleDataList(true, type, "");
    }

    @OnClick({R.id.title_tie_tv, R.id.title_experience_tv, R.id.title_work_tv, R.id.circle_floating_button})
    public void onClick(View view) {
        // Each tab click marks only its own title selected, stores its type in the static field
        // and requests that type's list. The result shows only once onEvent sees it with the
        // matching type.
        switch (view.getId()) {
            case R.id.title_tie_tv:
                titleTieTv.setSelected(true);
                titleExperienceTv.setSelected(false);
                titleWorkTv.setSelected(false);
                type = "1";
                ServerApis.getCircleDataList(true, "1", "");
                break;
            case R.id.title_experience_tv:
                titleTieTv.setSelected(false);
                titleExperienceTv.setSelected(true);
                titleWorkTv.setSelected(false);
                type = "3";
                ServerApis.getCircleDataList(true, "3", "");
                break;
            case R.id.title_work_tv:
                titleTieTv.setSelected(false);
                titleExperienceTv.setSelected(false);
                titleWorkTv.setSelected(true);
                type = "2";
                ServerApis.getCircleDataList(true, "2", "");
                break;
            case R.id.circle_floating_button:
                // Posting needs a signed-in user. Otherwise a toast is shown and the sign-in
                // screen opens with request code 16 and a "login_first" extra.
                if (AppUtil.isLogin) {
                    startActivity(new Intent(getActivity(), CircleAddActivity.class));
                } else {
                    showToast(R.string.please_login_first);
                    Intent intent = new Intent(getActivity(), SignInActivity.class);
                    intent.putExtra("login_first", "");
                    startActivityForResult(intent, 16);
                }
                break;
        }
    }

    /**
     * Rebuilds circleList from a copy of circleListspare, keeping rows whose getType equals the
     * argument. It notifies circleItemAdapter only when at least one row matched.
     */
    private void filiterList(String type) {
        List<CircleDataPojo.ListBean> newList = new ArrayList<>();
        newList.addAll(circleListspare);
        circleList.clear();
        for (CircleDataPojo.ListBean databean : newList) {
            if (databean.getType().equals(type)) {
                circleList.add(databean);
            }
        }
        if (circleList.size() > 0) {
            circleItemAdapter.notifyDataSetChanged();
        }

    }


}
