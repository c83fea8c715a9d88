/*
 * Shows an order list as pages of 15 rows, with pull-to-refresh, a load-more footer, and a tap
 * that opens OrderDetailActivity with the row's id. The root view is inflated once and cached, its
 * listeners are wired once in initView, and each onViewCreated rebuilds the adapter and requests
 * page 1. Every request goes through ServerApis.getMyOrder with -1 as its last argument. onEvent
 * applies answers for "/user/myOrder" without any tab filter. tab is never reassigned, so it stays
 * 0 for the adapter and the detail Intent.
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
import com.obbelia.app.adapter.MyOrderItemAdapter;
import com.obbelia.app.event.APICommonEvent;
import com.obbelia.app.model.MyOrderPojo;
import com.obbelia.app.serverapis.ServerApis;
import com.obbelia.app.ui.BaseFragment;
import com.obbelia.app.ui.mine.OrderDetailActivity;
import com.obbelia.app.utils.LogUtils;
import com.obbelia.app.widget.DispatchTouchSwipeRefreshLayout;
import com.obbelia.app.widget.LoadMoreListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单view
 */
public class OrderFragment extends BaseFragment {
    public static final String TAG_STATUS = "tag_status";
    public static final String TAG_DATA = "tag_data";

    private View fragmentView;

    private LoadMoreListView listView;
    private DispatchTouchSwipeRefreshLayout fragment_swipe_layout;
    /**
     * Never changed from its default, so the adapter and the detail Intent always receive 0;
     * requests do not use it.
     */
    private int tab = 0;
    private List<MyOrderPojo.ListBean> mShowDatas = new ArrayList<>();
    private MyOrderItemAdapter adapter;

    /**
     * 1-based number of the last page requested; refresh and getOrderDatas reset it to 1, and only
     * load-more advances it.
     */
    private int page = 1;
    private int totalPage;//总页数

    /**
     * Pull-to-refresh sets it to true and load-more sets it to false; while it is true, the next
     * answer clears the rows before adding new ones.
     */
    private boolean isRefresh = false;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Later calls return the cached view, so initView and its listeners run only for the first
        // inflation.
        if (fragmentView == null) {
            View rootView = inflater.inflate(R.layout.fragment_listview, null);
            fragmentView = rootView;
            initView(rootView);

        }
        return fragmentView;
    }

    private void initView(View view) {
        listView = (LoadMoreListView) view.findViewById(R.id.listView);
        fragment_swipe_layout = (DispatchTouchSwipeRefreshLayout) view.findViewById(R.id.fragment_swipe_layout);

        fragment_swipe_layout.setColorSchemeResources(R.color.pink_dark, R.color.pink_light,
                R.color.colorAccentDark, R.color.colorAccentLight);

        // The spinner starts 100 px above the top and settles at a tenth of the screen height, for
        // example 192 px on a 1920 px display.
        fragment_swipe_layout.setProgressViewOffset(false, -100, getResources().getDisplayMetrics().heightPixels / 10);
        fragment_swipe_layout.setRefreshing(false);
        fragment_swipe_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Without a network, the spinner stops and a toast is shown; page and isRefresh
                // keep their values.
                if (AppUtil.getInstance().isNetworkAvailable()) {
                    isRefresh = true;
                    page = 1;
                    ServerApis.getMyOrder(page, 15, -1);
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
                isRefresh = false;
                // Example: with totalPage 2, a scroll at page 1 requests page 2, and a scroll at
                // page 2 removes the footer.
                if (page < totalPage) {
                    page++;
                    ServerApis.getMyOrder(page, 15, -1);
                } else {
                    listView.removeFootView();
                }
            }
        });
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Every view creation requests the first page again; its answer replaces the kept rows
        // (page 1 clears them).
        getOrderDatas();
    }

    private void getOrderDatas() {

        adapter = new MyOrderItemAdapter(getActivity(), mShowDatas, tab);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent detailIntent = new Intent(act, OrderDetailActivity.class);
                // position is used directly as an index into mShowDatas, the list passed to the
                // adapter.
                detailIntent.putExtra("tag_order_id", mShowDatas.get(position).getId());
                detailIntent.putExtra(TAG_STATUS, tab);
                startActivity(detailIntent);
            }
        });
        page = 1;
        ServerApis.getMyOrder(page, 15, -1);

    }


    @Override
    public void onEvent(APICommonEvent apiCommonEvent) {
        super.onEvent(apiCommonEvent);
        switch (apiCommonEvent.type) {
            case "startLoading":
                switch (apiCommonEvent.api) {
                    case "/user/myOrder":
                        progressView.showProgress();
                        break;
                    default:
                        break;
                }
                break;

            case "loadingComplete":
                switch (apiCommonEvent.api) {

                    case "/user/myOrder":
                        // No tab check is made, so any answer for this path updates this list.
                        progressView.dismiss();
                        String result;

                        result = apiCommonEvent.getStringExtra("result", "");
                        LogUtils.logL("page==" + page + "==类型==" + tab + "==resultTab====我的订单==" + result);
                        MyOrderPojo myOrderPojo = MyOrderPojo.parseResponseToPojo(result);
                        if (isRefresh) {
                            fragment_swipe_layout.setRefreshing(false);
                            mShowDatas.clear();
                        }
                        // Fewer than 15 rows ends paging by removing the footer; a full page calls
                        // doneMore and leaves further paging to the page < totalPage check.
                        if (myOrderPojo.getList().size() < 15) {
                            listView.removeFootView();
                        } else {
                            listView.doneMore();
                        }
                        totalPage = myOrderPojo.getPage();
                        // Page-1 answers replace the rows even when they do not come from a
                        // refresh, for example the load that follows a view rebuild.
                        if (page == 1) {
                            mShowDatas.clear();
                        }
                        mShowDatas.addAll(myOrderPojo.getList());
                        adapter.notifyDataSetChanged();
                        break;
                    default:
                        break;
                }
                break;

            case "loadingError":
                switch (apiCommonEvent.api) {

                    case "/user/myOrder":
                        // The spinner is stopped only if it is running; the footer is then removed
                        // and the "info" text, or try_later when it is empty, is shown.
                        if (fragment_swipe_layout.isRefreshing()) {
                            fragment_swipe_layout.setRefreshing(false);
                        }
                        listView.removeFootView();
                        String error = apiCommonEvent.getStringExtra("info", "");
                        if (TextUtils.isEmpty(error)) {
                            showToast(R.string.try_later);
                        } else {
                            showToast(error);
                        }
                        break;
                    default:
                        break;
                }
                break;
        }
    }


    /**
     * No arguments are set, and none are needed because onViewCreated reads nothing from them.
     */
    public static OrderFragment newInstance() {
        OrderFragment fragment = new OrderFragment();
        return fragment;
    }


}
