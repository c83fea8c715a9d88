/*
 * Shows the user's liked photographers as a paged list of 15 rows per request, with
 * pull-to-refresh and load-more. Requests go out through ServerApis.getMyAttention with kind 0.
 * Results come back as APICommonEvent objects to onEvent, which parses them, clears mDatas first
 * when isRefresh is set, appends the rows and notifies the adapter. The fields page, totalPage and
 * isRefresh are shared by the refresh listener, the load-more listener and the event handler. A
 * completed photographer attention call removes that photographer's row, and tapping a row opens
 * the photographer's detail screen.
 */
package com.obbelia.app.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.obbelia.app.AppUtil;
import com.obbelia.app.R;
import com.obbelia.app.adapter.MyLikePhoAdapter;
import com.obbelia.app.event.APICommonEvent;
import com.obbelia.app.model.MyLikePhoPojo;
import com.obbelia.app.serverapis.ServerApis;
import com.obbelia.app.ui.BaseFragment;
import com.obbelia.app.ui.PhotographerDetailActivity;
import com.obbelia.app.utils.LogUtils;
import com.obbelia.app.widget.DispatchTouchSwipeRefreshLayout;
import com.obbelia.app.widget.LoadMoreListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的喜欢--摄影师
 */
public class MyLikePhoFragment extends BaseFragment {

    private DispatchTouchSwipeRefreshLayout fragment_swipe_layout;
    private LoadMoreListView listView;

    private List<MyLikePhoPojo.ListBean> mDatas;
    private MyLikePhoAdapter adapter;

    /**
     * page is the last page requested, not the last one received. totalPage is the page count from
     * the latest response and stays 0 until one arrives, so a load-more before then removes the
     * footer instead of sending a request.
     */
    private int page = 1;   //页码
    private int totalPage;
    /**
     * True while the pending response answers a pull-to-refresh, and the handler then empties
     * mDatas before appending. Load-more sets it false, and the first request leaves it as it
     * stands.
     */
    private boolean isRefresh = false;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Inflated with a null root, so the layout's root is not given layout parameters from
        // container.
        View view = inflater.inflate(R.layout.fragment_listview, null);

        initView(view);

        return view;
    }

    /**
     * Wires the swipe layout and the list, attaches their listeners and sends the first request.
     * mDatas and adapter are not created here but in onViewCreated, and the response handler needs
     * both before it can clear or add rows.
     */
    private void initView(View view) {

        listView = (LoadMoreListView) view.findViewById(R.id.listView);

        fragment_swipe_layout = (DispatchTouchSwipeRefreshLayout) view.findViewById(R.id.fragment_swipe_layout);
        fragment_swipe_layout.setColorSchemeResources(R.color.pink_dark, R.color.pink_light, R.color.colorAccentDark, R.color.colorAccentLight);
        // The spinner travels from 100 px above the top down to a tenth of the screen height, for
        // example 192 px on a screen 1920 px tall; false keeps it from scaling as it appears.
        fragment_swipe_layout.setProgressViewOffset(false, -100, getResources().getDisplayMetrics().heightPixels / 10);
        fragment_swipe_layout.setRefreshing(false);

        fragment_swipe_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Without a network the spinner is stopped at once, and page and isRefresh are
                // left as they were, so the list keeps its rows.
                if (AppUtil.getInstance().isNetworkAvailable()) {
                    isRefresh = true;
                    // Going back to page 1 makes the response replace the list, and later
                    // load-more counting starts again from 1.
                    page = 1;

                    ServerApis.getMyAttention(0, page, 15);
                } else {
                    fragment_swipe_layout.setRefreshing(false);
                    showToast(R.string.check_network);
                }
            }
        });

        listView.activateMoreRefresh(getString(R.string.x_list_view_footer_text_loading));
        listView.setOnLoadMoreListViewListener(new LoadMoreListView.OnLoadMoreListViewListener() {
            @Override
            public void onLoadMore() {
                // Cleared before the check, so any response that follows is appended rather than
                // replacing the list.
                isRefresh = false;
                // With totalPage 3 and page 3 this branch is skipped and the footer removed, so
                // page never goes past totalPage.
                if (page < totalPage) {
                    ++page;
                    ServerApis.getMyAttention(0, page, 15);
                } else {
                    listView.removeFootView();
                }
            }
        });


        // The first page is requested as soon as the view is built; a view built again (the
        // fragment kept) starts again from page 1 too, since its list starts empty.
        page = 1;
        ServerApis.getMyAttention(0, page, 15);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getLikePhoData();
    }

    /**
     * Each call replaces mDatas and adapter with new ones, so rows from an earlier view are
     * dropped and the click listener reads the new list.
     */
    private void getLikePhoData() {
        mDatas = new ArrayList<>();
        adapter = new MyLikePhoAdapter(getActivity(), mDatas);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // position indexes mDatas directly. Rows whose pho is null do nothing when tapped,
                // and the others pass the photographer id as tag_pho_id.
                MyLikePhoPojo.ListBean listBean = mDatas.get(position);
                if (listBean.getPho() != null) {

                    String userId = listBean.getPho().getId();
                    Intent intent = new Intent();
                    intent.setClass(act, PhotographerDetailActivity.class);
                    intent.putExtra("tag_pho_id", userId);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * No arguments are set, because the fragment loads everything itself once its view exists.
     */
    public static MyLikePhoFragment newInstance() {
        MyLikePhoFragment fragment = new MyLikePhoFragment();
        return fragment;
    }

    @Override
    public void onEvent(APICommonEvent apiCommonEvent) {
        // The base class handles the event first; this class then acts only on the two attention
        // endpoints.
        super.onEvent(apiCommonEvent);
        switch (apiCommonEvent.type) {
            case "startLoading":
                switch (apiCommonEvent.api) {
                    case "/user/myAttention":      //我的喜欢摄影师
                    case "/user/attention":        //关注摄影师

                        progressView.showProgress();
                        break;


                }
                break;

            case "loadingComplete":
                // The progress view is dismissed for every completed call, before the api is
                // checked.
                progressView.dismiss();
                switch (apiCommonEvent.api) {
                    case "/user/myAttention":      //我的喜欢摄影师
                        // A response without a type counts as a photographer response ("0"). Other
                        // kinds, such as the meal list's "1", are skipped, so each list fragment
                        // handles only its own rows.
                        String type = apiCommonEvent.getStringExtra("type", "0");
                        if ("0".equals(type)) {
                            String result = apiCommonEvent.getStringExtra("result", "");
                            LogUtils.i("我的喜欢-摄影师==" + result);
                            MyLikePhoPojo myLikePhoPojo = MyLikePhoPojo.parseResponseToPojo(result);

                            if (isRefresh) {
                                fragment_swipe_layout.setRefreshing(false);
                                mDatas.clear();
                            }
                            // A short page ends paging: if 15 rows are asked for and 9 come back,
                            // the footer is removed. Exactly 15 keeps it through doneMore, even on
                            // the last page, and the next load-more then finds page equal to
                            // totalPage and removes it.
                            if (myLikePhoPojo.getList().size() < 15) {
                                listView.removeFootView();  //请求回来的数量小于pageNum，表示没有更多数据
                            } else {
                                listView.doneMore();
                            }

                            // totalPage is taken again from each response, so paging follows the
                            // server if the page count changes between requests.
                            totalPage = myLikePhoPojo.getPage();
                            mDatas.addAll(myLikePhoPojo.getList());
                            adapter.notifyDataSetChanged();
                        }
                        break;

                    case "/user/attention":        //关注摄影师
                        // After a follow toggle completes, the first photographer row whose id
                        // equals node_id is dropped. If no row matches, the list is left
                        // unchanged. Likes of other kinds (type other than "0") carry ids of
                        // other tables and are ignored.
                        if (!"0".equals(apiCommonEvent.getStringExtra("type", ""))) {
                            break;
                        }
                        String node_id = apiCommonEvent.getStringExtra("node_id", "");
                        int position = -1;
                        for (int i = 0; i < mDatas.size(); i++) {
                            MyLikePhoPojo.ListBean listbean = mDatas.get(i);
                            if (listbean.getPho() != null && listbean.getPho().getId().equals(node_id)) {
                                position = i;
                                break;
                            }
                        }

                        if (position >= 0) {
                            mDatas.remove(position);
                            adapter.notifyDataSetChanged();
                        }
                        break;

                }
                break;

            case "loadingError":
                switch (apiCommonEvent.api) {
                    case "/user/myAttention":      //我的喜欢摄影师
                    case "/user/attention":        //关注摄影师

                        // Any error stops the spinner and the progress view, removes the loading
                        // footer and shows the server's "info" text, or a generic message if it is
                        // empty.
                        if (fragment_swipe_layout.isRefreshing()) {
                            fragment_swipe_layout.setRefreshing(false);
                        }
                        progressView.dismiss();
                        listView.removeFootView();
                        String error = apiCommonEvent.getStringExtra("info", "");
                        if (TextUtils.isEmpty(error)) {
                            showToast(R.string.try_later);
                        } else {
                            showToast(error);
                        }

                        break;
                }
                break;

        }
    }
}
