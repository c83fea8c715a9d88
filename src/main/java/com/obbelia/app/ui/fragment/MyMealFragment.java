/*
 * Shows the user's meal orders as a paged list of 15 per request through ServerApis.getMealOrder,
 * and opens an order's detail screen on tap. onViewCreated builds the list state, listeners and
 * adapter in initResource and sends the page-1 request. Responses arrive in onEvent, which clears
 * mDatas on a refresh or on any page-1 response, appends the rows and updates totalPage. The
 * fields page, totalPage and isRefresh are shared by the pull-to-refresh listener, the load-more
 * listener and the event handler. tab goes both to the adapter and to the detail screen as
 * tag_status.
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
import com.obbelia.app.adapter.MyMealOrderAdapter;
import com.obbelia.app.event.APICommonEvent;
import com.obbelia.app.model.OrderListPojo;
import com.obbelia.app.serverapis.ServerApis;
import com.obbelia.app.ui.BaseFragment;
import com.obbelia.app.ui.mine.MyWorkListDetailActivity;
import com.obbelia.app.utils.LogUtils;
import com.obbelia.app.widget.DispatchTouchSwipeRefreshLayout;
import com.obbelia.app.widget.LoadMoreListView;

import java.util.ArrayList;
import java.util.List;

public class MyMealFragment extends BaseFragment {

    public static final String MY_Meal = "MyMealFragment";

    DispatchTouchSwipeRefreshLayout swipe_layout;

    LoadMoreListView meal_listview;

    private MyMealOrderAdapter adapter;
    private List<OrderListPojo.ListBean> mDatas;

    /**
     * Never assigned elsewhere in this class, so the adapter and the detail screen both receive 0.
     */
    private int tab = 0;
    /**
     * page is the last page requested. totalPage is 0 until a response arrives, so a load-more
     * before then only removes the footer.
     */
    private int page = 1;
    private int totalPage;
    /**
     * True while the pending response answers a pull-to-refresh. Load-more sets it false.
     */
    private boolean isRefresh = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Inflated with a null root, so container gives no layout parameters to the layout's root.
        View view = inflater.inflate(R.layout.fragment_my_meal, null);
        swipe_layout = (DispatchTouchSwipeRefreshLayout) view.findViewById(R.id.swipe_layout);
        meal_listview = (LoadMoreListView) view.findViewById(R.id.meal_listview);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        getArguments();

        initResource();
    }


    /**
     * Creates a new mDatas on every call, so a rebuilt view drops earlier orders. The adapter made
     * below wraps this same list, which the event handler later fills.
     */
    private void initResource() {

        mDatas = new ArrayList<>();

        swipe_layout.setColorSchemeResources(R.color.pink_dark, R.color.pink_light, R.color.colorAccentDark, R.color.colorAccentLight);
        swipe_layout.setProgressViewOffset(false, -100, getResources().getDisplayMetrics().heightPixels / 10);
        swipe_layout.setRefreshing(false);

        swipe_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Without a network the spinner stops at once, and page and isRefresh are left
                // unchanged.
                if (AppUtil.getInstance().isNetworkAvailable()) {
                    isRefresh = true;
                    page = 1;
                    ServerApis.getMealOrder(page, 15);
                } else {
                    swipe_layout.setRefreshing(false);
                    showToast(R.string.check_network);
                }
            }
        });


        meal_listview.activateMoreRefresh(getString(R.string.x_list_view_footer_text_loading));
        meal_listview.setOnLoadMoreListViewListener(new LoadMoreListView.OnLoadMoreListViewListener() {
            @Override
            public void onLoadMore() {
                // Cleared first so the following response appends. Once page has reached totalPage
                // the footer is removed and no request is sent.
                isRefresh = false;
                if (page < totalPage) {
                    ++page;
                    ServerApis.getMealOrder(page, 15);
                } else {
                    meal_listview.removeFootView();
                }
            }
        });


        if (mDatas != null) {
            adapter = new MyMealOrderAdapter(getActivity(), mDatas, tab);
            meal_listview.setAdapter(adapter);
            meal_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // position indexes mDatas directly, and the order's id goes in
                    // tag_workorder_id.
                    Intent detailIntent = new Intent(getActivity(), MyWorkListDetailActivity.class);
                    detailIntent.putExtra("tag_status", tab);
                    detailIntent.putExtra("tag_workorder_id", mDatas.get(position).getId());
                    startActivity(detailIntent);
                }
            });

        }

        // The first page is requested once the listeners are in place; a view built again (the
        // fragment kept) starts again from page 1 too, since its list starts empty.
        page = 1;
        ServerApis.getMealOrder(page, 15);

    }


    @Override
    public void onEvent(APICommonEvent apiCommonEvent) {
        super.onEvent(apiCommonEvent);
        switch (apiCommonEvent.type) {
            case "startLoading":
                // Only meal-order loads show the progress view; other APIs passing through this
                // handler are ignored.
                switch (apiCommonEvent.api) {
                    case "/pho/myMealorder":
                        progressView.showProgress();
                        break;

                }
                break;
            case "loadingComplete":

                switch (apiCommonEvent.api) {
                    case "/pho/myMealorder":
                        // The progress view is dismissed only for meal-order responses.
                        progressView.dismiss();
                        String result = apiCommonEvent.getStringExtra("result", "");
                        // Logs the current page, tab and raw result before parsing.
                        LogUtils.logL("page==" + page + "==类型==" + tab + "==" + "resultTab====" + "我的订单==" + result);
                        OrderListPojo myOrderPojo = OrderListPojo.parseResponseToPojo(result);
                        if (isRefresh) {
                            swipe_layout.setRefreshing(false);
                            mDatas.clear();
                        }
                        // A page shorter than 15 rows ends paging, so 9 rows remove the footer. A
                        // full page of 15 keeps it, and the next load-more removes it when page
                        // equals totalPage.
                        if (myOrderPojo.getList().size() < 15) {
                            meal_listview.removeFootView();  //请求回来的数量小于pageNum，表示没有更多数据
                        } else {
                            meal_listview.doneMore();
                        }
                        // Taken again from each response, so the load-more check uses the newest
                        // page count.
                        totalPage = myOrderPojo.getPage();
                        // A page-1 response replaces the list even when isRefresh is false, as on
                        // the first load. On a refresh the earlier clear has already emptied the
                        // list, so this one finds nothing to remove.
                        if (page == 1) {
                            mDatas.clear();
                        }

                        mDatas.addAll(myOrderPojo.getList());
                        adapter.notifyDataSetChanged();
                        break;

                }
                break;

            case "loadingError":
                switch (apiCommonEvent.api) {
                    case "/pho/myMealorder":
                        // A failed load stops the spinner and the progress view as well as
                        // removing the footer.
                        if (swipe_layout.isRefreshing()) {
                            swipe_layout.setRefreshing(false);
                        }
                        progressView.dismiss();
                        meal_listview.removeFootView();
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


    /**
     * No arguments are set, because loading starts from onViewCreated.
     */
    public static MyMealFragment newInstance() {
        MyMealFragment fragment = new MyMealFragment();
        return fragment;
    }
}
