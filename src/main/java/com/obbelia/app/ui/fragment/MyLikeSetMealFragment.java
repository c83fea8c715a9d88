/*
 * Shows the user's liked meal packages as a paged list of 15 rows per request, fetched through
 * ServerApis.getMyAttention with kind 1. Unlike the photographer list, the list and the adapter
 * outlive the view: getSetMealData keeps mDatas once it is made, attaches the adapter to each new
 * list view and always reloads page 1. A star tap in a row sends postUserAttention, and when a
 * type-1 attention call completes, the matching row is taken out. onEvent shares page, totalPage
 * and isRefresh with the refresh and load-more listeners to decide between replacing rows and
 * appending them.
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
import com.obbelia.app.adapter.MyLikeSetMealAdapter;
import com.obbelia.app.event.APICommonEvent;
import com.obbelia.app.model.MyLikeMealPojo;
import com.obbelia.app.serverapis.ServerApis;
import com.obbelia.app.ui.BaseFragment;
import com.obbelia.app.ui.PreviewSetDetailActivity;
import com.obbelia.app.utils.LogUtils;
import com.obbelia.app.widget.DispatchTouchSwipeRefreshLayout;
import com.obbelia.app.widget.LoadMoreListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的喜欢--套餐
 */
public class MyLikeSetMealFragment extends BaseFragment {

    private DispatchTouchSwipeRefreshLayout fragment_swipe_layout;
    private LoadMoreListView listView;

    private List<MyLikeMealPojo.ListBean> mDatas;
    private MyLikeSetMealAdapter adapter;

    /**
     * page is the last page requested. totalPage comes from the latest response and is 0 before
     * the first one, so an early load-more drops the footer without sending a request.
     */
    private int page = 1;   //页码
    private int totalPage;
    private int cancelId = -1;
    /**
     * Pull-to-refresh and each new view set this and load-more clears it. It decides whether the
     * next response replaces mDatas or appends to it.
     */
    private boolean isRefresh = false;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated with a null root, as in the photographer list.
        View view = inflater.inflate(R.layout.fragment_listview, null);
        initView(view);
        return view;
    }

    /**
     * Only wires the views and their listeners and sends no request. The first request comes from
     * getSetMealData after the adapter is attached.
     */
    private void initView(View view) {
        listView = (LoadMoreListView) view.findViewById(R.id.listView);

        fragment_swipe_layout = (DispatchTouchSwipeRefreshLayout) view.findViewById(R.id.fragment_swipe_layout);
        fragment_swipe_layout.setColorSchemeResources(R.color.pink_dark, R.color.pink_light, R.color.colorAccentDark, R.color.colorAccentLight);
        // Same spinner travel as the other lists: from 100 px above the top to a tenth of the
        // screen height.
        fragment_swipe_layout.setProgressViewOffset(false, -100, getResources().getDisplayMetrics().heightPixels / 10);
        fragment_swipe_layout.setRefreshing(false);

        fragment_swipe_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Without a network the spinner stops at once, and page and isRefresh stay
                // unchanged, so the kept rows remain.
                if (AppUtil.getInstance().isNetworkAvailable()) {
                    isRefresh = true;
                    page = 1;
                    ServerApis.getMyAttention(1, page, 15);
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
                // Cleared first so a following response appends. When page has reached totalPage
                // the footer is removed and nothing is sent.
                isRefresh = false;
                if (page < totalPage) {
                    ++page;
                    ServerApis.getMyAttention(1, page, 15);
                } else {
                    listView.removeFootView();
                }
            }
        });
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getSetMealData();
    }

    private void getSetMealData() {
        // The list and adapter are created only while mDatas is still null; each new list view
        // gets the adapter and click listener. The request at the end runs every time and, as a
        // pull-to-refresh does, reloads page 1 in place of the kept rows.
        if (mDatas == null) {
            mDatas = new ArrayList<>();
            adapter = new MyLikeSetMealAdapter(getActivity(), mDatas);
            // The adapter reports each star tap with the meal id and type; isLike true sends "1"
            // and false sends "2" as the third argument. The list is not touched here. Rows are
            // removed only when the /user/attention completion event arrives, and that removal
            // keys only on type and node_id.
            adapter.setOnAttentionListener(new MyLikeSetMealAdapter.AttentionListener() {
                @Override
                public void onStarClickEvent(String id, String type, boolean isLike) {

                    ServerApis.postUserAttention(id, type, isLike ? "1" : "2");

                }
            });
        }

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Rows without a meal object do nothing when tapped.
                if (mDatas.get(position).getMeal() != null) {
                    Intent intent = new Intent(act, PreviewSetDetailActivity.class);
                    intent.putExtra("tag_from", "from_detail");
                    intent.putExtra("tag_meal_id", mDatas.get(position).getMeal().getId());

                    startActivity(intent);
                }
            }
        });

        // For example, with 30 rows kept from pages 1 and 2, the response clears them and leaves
        // the 15 rows of page 1; load-more then resumes from page 2.
        isRefresh = true;
        page = 1;
        ServerApis.getMyAttention(1, page, 15);

    }


    /**
     * No arguments are set, because loading starts from onViewCreated.
     */
    public static MyLikeSetMealFragment newInstance() {
        MyLikeSetMealFragment fragment = new MyLikeSetMealFragment();
        return fragment;
    }


    @Override
    public void onEvent(APICommonEvent apiCommonEvent) {
        // The base class handles the event first; this class then reacts only to the attention
        // endpoints.
        super.onEvent(apiCommonEvent);
        switch (apiCommonEvent.type) {
            case "startLoading":
                switch (apiCommonEvent.api) {
                    case "/user/myAttention":
                    case "/user/attention":

                        // Both list loads and star toggles show the progress view until their
                        // completion or error event.
                        progressView.showProgress();
                        break;


                }
                break;

            case "loadingComplete":
                // Dismissed for every completed call, before the api is checked.
                progressView.dismiss();
                switch (apiCommonEvent.api) {
                    case "/user/myAttention":
                        // A response without a type counts as a meal response ("1"). Photographer
                        // responses ("0") also arrive here and are skipped.
                        String type = apiCommonEvent.getStringExtra("type", "1");
                        if ("1".equals(type)) {
                            String result = apiCommonEvent.getStringExtra("result", "");
                            LogUtils.i("我的喜欢-套餐==" + result);
                            MyLikeMealPojo myLikeMealPojo = MyLikeMealPojo.parseResponseToPojo(result);

                            if (isRefresh) {
                                fragment_swipe_layout.setRefreshing(false);
                                mDatas.clear();
                            }
                            // With 15 rows asked for, a page of 9 removes the footer. A full page
                            // of 15 keeps it, and the next load-more removes it once page has
                            // reached totalPage.
                            if (myLikeMealPojo.getList().size() < 15) {
                                listView.removeFootView();  //请求回来的数量小于pageNum，表示没有更多数据
                            } else {
                                listView.doneMore();
                            }

                            // Refreshed on each response, so the load-more check always compares
                            // against the newest page count.
                            totalPage = myLikeMealPojo.getPage();
                            mDatas.addAll(myLikeMealPojo.getList());
                            adapter.notifyDataSetChanged();
                        }
                        break;

                    case "/user/attention":
                        // The first meal row whose id equals node_id is removed. If no row
                        // matches, nothing changes. Likes of other kinds (type other than "1")
                        // carry ids of other tables and are ignored.
                        if (!"1".equals(apiCommonEvent.getStringExtra("type", ""))) {
                            break;
                        }
                        String node_id = apiCommonEvent.getStringExtra("node_id", "");
                        int position = -1;
                        for (int i = 0; i < mDatas.size(); i++) {
                            MyLikeMealPojo.ListBean listbean = mDatas.get(i);
                            if (listbean.getMeal() != null && listbean.getMeal().getId().equals(node_id)) {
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
                    case "/user/myAttention":
                    case "/user/attention":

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
