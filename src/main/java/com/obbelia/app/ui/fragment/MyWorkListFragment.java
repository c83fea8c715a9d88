/*
 * Shows one work-order status tab as pages of 15 rows, with pull-to-refresh, a load-more footer,
 * and a tap that opens MyWorkListDetailActivity. The root view is built once and cached in
 * fragmentView, so initView wires the swipe and load-more listeners only once. On each
 * onViewCreated, the fragment reads the int tab from TAG_STATUS and calls getOrderDatas to reset
 * the adapter and fetch page 1. In onEvent, list answers are kept only when their int "tab" extra
 * matches this fragment's tab. Results of refusing or accepting an order either remove that
 * order's row or reload page 1, depending on the tab. The fields page, totalPage and isRefresh are
 * set when a request is sent and read when its answer arrives.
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
import com.obbelia.app.adapter.MyWorkItemAdapter;
import com.obbelia.app.event.APICommonEvent;
import com.obbelia.app.model.MyWorkOrderPojo;
import com.obbelia.app.serverapis.ServerApis;
import com.obbelia.app.ui.BaseFragment;
import com.obbelia.app.ui.mine.MyWorkListDetailActivity;
import com.obbelia.app.utils.LogUtils;
import com.obbelia.app.widget.DispatchTouchSwipeRefreshLayout;
import com.obbelia.app.widget.LoadMoreListView;

import java.util.ArrayList;
import java.util.List;

public class MyWorkListFragment extends BaseFragment {

    /**
     * Argument key holding the int tab; the same key carries the tab on the detail Intent.
     */
    public static final String TAG_STATUS = "tag_status";
    public static final String TAG_DATA = "tag_data";

    private View fragmentView;

    private LoadMoreListView listView;
    private DispatchTouchSwipeRefreshLayout fragment_swipe_layout;
    /**
     * Overwritten in onViewCreated from the arguments; Bundle.getInt yields 0 if TAG_STATUS was
     * never set.
     */
    private int tab = 1;
    /**
     * Created with the fragment and kept across view rebuilds together with fragmentView; each new
     * adapter is handed this same list.
     */
    private List<MyWorkOrderPojo.ListBean> mShowDatas = new ArrayList<>();
    private MyWorkItemAdapter adapter;

    /**
     * 1-based number of the last page requested.
     */
    private int page = 1;
    private int totalPage;//总页数

    /**
     * Pull-to-refresh sets it to true and load-more sets it to false. Page-1 reloads sent from
     * getOrderDatas or onEvent leave it unchanged, which is why the answer handler also clears the
     * list on page 1.
     */
    private boolean isRefresh = false;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Later calls return the cached view, keeping the list widgets and their listeners; only
        // the first call inflates the layout and runs initView.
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
                // are not touched.
                if (AppUtil.getInstance().isNetworkAvailable()) {
                    isRefresh = true;
                    page = 1;
                    ServerApis.getMyWorkerOrder(page, 15, tab);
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
                // Example: with totalPage 4, a scroll at page 4 removes the footer rather than
                // asking for page 5.
                if (page < totalPage) {
                    page++;
                    ServerApis.getMyWorkerOrder(page, 15, tab);
                } else {
                    listView.removeFootView();
                }
            }
        });
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // getArguments() must be non-null here. The value read decides which list answers onEvent
        // accepts and which refuse and receive branches run.
        tab = getArguments().getInt(TAG_STATUS);
        getOrderDatas();
    }

    private void getOrderDatas() {
        // Runs on every onViewCreated, so the adapter and click listener are rebuilt and the
        // first page is requested again; its answer replaces the kept rows (page 1 clears them).
        adapter = new MyWorkItemAdapter(getActivity(), mShowDatas, tab);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent detailIntent = new Intent(act, MyWorkListDetailActivity.class);
                // position is used directly as an index into mShowDatas, the list passed to the
                // adapter.
                detailIntent.putExtra("tag_workorder_id", mShowDatas.get(position).getId());
                detailIntent.putExtra(TAG_STATUS, tab);
                startActivity(detailIntent);
            }
        });
        page = 1;
        ServerApis.getMyWorkerOrder(page, 15, tab);

    }


    @Override
    public void onEvent(APICommonEvent apiCommonEvent) {
        super.onEvent(apiCommonEvent);
        switch (apiCommonEvent.type) {
            case "startLoading":
                switch (apiCommonEvent.api) {
                    case "/pho/myWorkorder":
                        progressView.showProgress();
                        break;
                    default:
                        break;
                }
                break;

            case "loadingComplete":
                switch (apiCommonEvent.api) {

                    case "/pho/myWorkorder":
                        progressView.dismiss();
                        String result;
                        // 只处理与当前 tab 对应的返回结果
                        int resultTab = apiCommonEvent.getIntExtra("tab", 0);
                        LogUtils.i("resultTab==" + resultTab);
                        if (tab == resultTab) {
                            result = apiCommonEvent.getStringExtra("result", "");
                            LogUtils.logL("类型" + tab + "==我的工作单==" + result);
                            MyWorkOrderPojo myWorkOrderPojo = MyWorkOrderPojo.parseResponseToPojo(result);
                            if (isRefresh) {
                                fragment_swipe_layout.setRefreshing(false);
                                mShowDatas.clear();
                            }
                            // Fewer than 15 rows ends paging by removing the footer; exactly 15
                            // calls doneMore and leaves the next step to the page < totalPage
                            // check.
                            if (myWorkOrderPojo.getList().size() < 15) {
                                listView.removeFootView();
                            } else {
                                listView.doneMore();
                            }
                            totalPage = myWorkOrderPojo.getPage();
                            // Covers page-1 answers that did not come from a pull-to-refresh, such
                            // as the first load or the reloads below, so they replace the rows
                            // rather than append. Example: after a reload on tab 3, page is 1 and
                            // the old rows are dropped before the new ones are added.
                            if (page == 1) {
                                mShowDatas.clear();
                            }
                            mShowDatas.addAll(myWorkOrderPojo.getList());
                            adapter.notifyDataSetChanged();
                        }
                        break;
                    case "/pho/orderRefuse":
                        //拒绝接单，刷新当前订单中列表的数据
                        switch (tab) {
                            case 0:
                                String orderId = apiCommonEvent.getStringExtra("orderId", "");
                                int deletePosition = -1;
                                // Linear search for the first row whose id equals the event's
                                // "orderId"; with no match, deletePosition stays -1 and the list
                                // is left unchanged.
                                for (int i = 0; i < mShowDatas.size(); i++) {
                                    MyWorkOrderPojo.ListBean listBean = mShowDatas.get(i);
                                    if (orderId.equals(listBean.getId())) {
                                        deletePosition = i;
                                        break;
                                    }
                                }
                                if (deletePosition != -1) {
                                    mShowDatas.remove(deletePosition);
                                    adapter.notifyDataSetChanged();
                                }
                                break;
                            case 3:
                                page = 1;
                                ServerApis.getMyWorkerOrder(page, 15, tab);
                                break;
                            default:
                                break;
                        }
                        break;
                    case "/pho/orderReceive":
                        //接单成功，刷新当前订单中列表的数据
                        switch (tab) {
                            case 0:
                                String refreshOrderId = apiCommonEvent.getStringExtra("orderId", "");
                                int refreshIndex = -1;
                                // Finds the first row whose id equals "orderId"; only that one row
                                // is removed, even if later rows share the id.
                                for (int i = 0; i < mShowDatas.size(); i++) {
                                    String id = mShowDatas.get(i).getId();
                                    if (id.equals(refreshOrderId)) {
                                        refreshIndex = i;
                                        break;
                                    }
                                }
                                if (refreshIndex != -1) {
                                    mShowDatas.remove(refreshIndex);
                                    adapter.notifyDataSetChanged();
                                }
                                break;
                            case 1:
                                page = 1;
                                ServerApis.getMyWorkerOrder(page, 15, tab);
                                break;
                            default:
                                break;
                        }
                        break;
                    default:
                        break;
                }
                break;

            case "loadingError":
                switch (apiCommonEvent.api) {

                    case "/pho/myWorkorder":
                        // A failed load stops the pull-to-refresh spinner and the progress view as
                        // well as removing the footer.
                        if (fragment_swipe_layout.isRefreshing()) {
                            fragment_swipe_layout.setRefreshing(false);
                        }
                        progressView.dismiss();
                        listView.removeFootView();
                        // The "info" extra is shown as it is; an empty or missing one falls back
                        // to the try_later message.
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


}
