/*
 * Shows one tab's tender list as pages of 15 rows, with pull-to-refresh, a load-more footer, and a
 * tap that opens TenderDetailActivity for the tapped row's id. Requests go out through
 * ServerApis.getMyTenderList. Their answers come back as APICommonEvent instances in onEvent,
 * which filters them by API path and by the tab string carried in the event. The fields page,
 * totalPage and isRefresh are set when a request is sent and read when its answer arrives, so
 * onEvent decides whether to clear or append from what the last request left there. The fragment
 * must be built through newInstance, because onViewCreated reads the tab from the arguments.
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
import com.obbelia.app.adapter.MyTenderItemAdapter;
import com.obbelia.app.event.APICommonEvent;
import com.obbelia.app.model.MyTenderListPojo;
import com.obbelia.app.model.MyTenderPojo;
import com.obbelia.app.serverapis.ServerApis;
import com.obbelia.app.ui.BaseFragment;
import com.obbelia.app.ui.TenderDetailActivity;
import com.obbelia.app.utils.LogUtils;
import com.obbelia.app.widget.DispatchTouchSwipeRefreshLayout;
import com.obbelia.app.widget.LoadMoreListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的投标 view
 */
public class MyTenderFragment extends BaseFragment {

    /**
     * Extra key put on the detail Intent with an empty value, next to the tender id.
     */
    public static final String MY_TENDER = "MyTenderFragment";
    DispatchTouchSwipeRefreshLayout swipe_layout;

    LoadMoreListView listView;

    /**
     * Tab string from the arguments; it is sent with every request and compared with the "tab"
     * extra of each answer.
     */
    private String tab;

    public static final String TAG_TAB = "tag_tab";

    private List<MyTenderPojo> mDatas;

    private MyTenderItemAdapter adapter;

    /**
     * 1-based number of the last page requested; refresh and the initial load reset it to 1, and
     * only load-more advances it.
     */
    private int page = 1;
    /**
     * Taken from the last successful answer; load-more stops once page reaches it.
     */
    private int totalPage;//总页数

    /**
     * Pull-to-refresh sets it to true and load-more sets it to false; while it is true, the next
     * list answer clears mDatas before adding rows.
     */
    private boolean isRefresh = false;


    /**
     * Stores the tab under TAG_TAB so onViewCreated can read it back; getArguments() would be null
     * for an instance created with the plain constructor.
     */
    public static MyTenderFragment newInstance(String tab) {
        Bundle args = new Bundle();
        args.putString(TAG_TAB, tab);
        MyTenderFragment fragment = new MyTenderFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_tender, null);
        swipe_layout = (DispatchTouchSwipeRefreshLayout) view.findViewById(R.id.swipe_layout);
        listView = (LoadMoreListView) view.findViewById(R.id.listView);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Read here, before initResource, because initResource sends the first request with this
        // tab.
        tab = getArguments().getString(TAG_TAB);
        initResource();
    }


    private void initResource() {
        mDatas = new ArrayList<>();
        swipe_layout.setColorSchemeResources(R.color.pink_dark, R.color.pink_light,
                R.color.colorAccentDark, R.color.colorAccentLight);

        // The spinner starts 100 px above the top and settles at a tenth of the screen height, for
        // example 192 px on a 1920 px tall display.
        swipe_layout.setProgressViewOffset(false, -100, getResources().getDisplayMetrics().heightPixels / 10);
        swipe_layout.setRefreshing(false);
        swipe_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Without a network, the spinner stops at once and no request is sent, so page and
                // isRefresh keep their old values.
                if (AppUtil.getInstance().isNetworkAvailable()) {
                    isRefresh = true;
                    page = 1;
                    ServerApis.getMyTenderList(page, 15, tab);
                } else {
                    swipe_layout.setRefreshing(false);
                    showToast(R.string.check_network);
                }
            }
        });
        listView.activateMoreRefresh(getString(R.string.x_list_view_footer_text_loading));
        listView.setOnLoadMoreListViewListener(new LoadMoreListView.OnLoadMoreListViewListener() {
            @Override
            public void onLoadMore() {
                isRefresh = false;

                // Example: with totalPage 3, page 2 becomes 3 and page 3 is requested; a later
                // scroll with page 3 removes the footer instead.
                if (page < totalPage) {
                    page++;
                    ServerApis.getMyTenderList(page, 15, tab);
                } else {
                    listView.removeFootView();
                }
            }
        });

        adapter = new MyTenderItemAdapter(getActivity(), mDatas);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent detailIntent = new Intent(getActivity(), TenderDetailActivity.class);
                detailIntent.putExtra(MY_TENDER, "");
                // position is used directly as an index into mDatas, the same list that was passed
                // to the adapter.
                detailIntent.putExtra("tag_tender_id", mDatas.get(position).getId());
                startActivity(detailIntent);
            }
        });

        // Each new view loads from page 1 into its new, empty list.
        page = 1;
        ServerApis.getMyTenderList(page, 15, tab);
    }


    @Override
    public void onEvent(APICommonEvent apiCommonEvent) {
        super.onEvent(apiCommonEvent);
        // Dispatches first on the event type and then on the API path; events for any other path
        // fall to default and are ignored.
        switch (apiCommonEvent.type) {
            case "startLoading":
                switch (apiCommonEvent.api) {
                    case "/pho/myJoin":
                        progressView.showProgress();
                        break;
                    default:
                        break;
                }
                break;

            case "loadingComplete":
                switch (apiCommonEvent.api) {
                    case "/pho/myJoin":
                        progressView.dismiss();
                        // Both tabs listen: keep only the answer to this tab's own request.
                        if (!tab.equals(apiCommonEvent.getStringExtra("tab", ""))) {
                            break;
                        }

                        String result = apiCommonEvent.getStringExtra("result", "");
                        LogUtils.logL("类型" + tab + "==我的投标==" + result);

                        MyTenderListPojo tenderListPojo = MyTenderListPojo.parseResponseToPojo(result);
                        // The list is cleared before addAll, so a refresh replaces the old rows
                        // instead of appending page 1 after them.
                        if (isRefresh) {
                            swipe_layout.setRefreshing(false);
                            mDatas.clear();
                        }

                        // A page shorter than 15 rows is treated as the last one and the footer is
                        // removed; a full page of 15 calls doneMore and leaves further paging to
                        // the page < totalPage check.
                        if (tenderListPojo.getMyTenderPojo().size() < 15) {
                            listView.removeFootView();
                        } else {
                            listView.doneMore();
                        }
                        totalPage = tenderListPojo.getPage();
                        mDatas.addAll(tenderListPojo.getMyTenderPojo());
                        adapter.notifyDataSetChanged();

                        break;
                    default:
                        break;
                }
                break;

            case "loadingError":
                switch (apiCommonEvent.api) {
                    case "/pho/myJoin":
                        // A failed load stops the spinner and the progress view as well as
                        // removing the footer.
                        if (swipe_layout.isRefreshing()) {
                            swipe_layout.setRefreshing(false);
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
