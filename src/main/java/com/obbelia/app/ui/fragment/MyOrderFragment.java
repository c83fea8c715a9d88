/*
 * Shows one status tab of the user's orders as a list that loads 15 rows per page, with
 * pull-to-refresh and a load-more footer. onCreateView builds and keeps the view once, and
 * onViewCreated reads the tab from the arguments before binding the adapter and asking for page 1
 * through ServerApis.getMyOrder. Replies come back later as APICommonEvent in onEvent; a reply is
 * applied only when its "tab" extra equals this fragment's tab, and it then appends to or replaces
 * mShowDatas. The fields page, totalPage and isRefresh are shared by the refresh, load-more and
 * reply handlers. UI events for cancelled or paid orders drop the matching row locally or reset
 * the page.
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
import com.obbelia.app.event.UINotifyEvent;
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
 *    我的订单
 */
public class MyOrderFragment extends BaseFragment {
    /**
     * Kept across view re-creation, so later onCreateView calls return the same view and initView
     * runs once per fragment instance.
     */
    private View fragmentView;
    /**
     * Argument key holding the int status tab that onViewCreated reads into tab.
     */
    public static final String TAG_STATUS="tag_status";
    public static final String TAG_DATA="tag_data";
    private LoadMoreListView listView;
    private DispatchTouchSwipeRefreshLayout fragment_swipe_layout;
    private MyOrderItemAdapter adapter;
    /**
     * Status tab; the handlers below act on the values 0 to 4.
     */
    private int tab=0;
    /**
     * The adapter's backing list: each handler changes it in place and then calls
     * notifyDataSetChanged.
     */
    private List<MyOrderPojo.ListBean> mShowDatas=new ArrayList<>();
    /**
     * page is the last page asked for, and totalPage is the page count from the latest reply;
     * onLoadMore compares the two.
     */
    private int page=1,totalPage;//页数
    /**
     * True after a pull-to-refresh and false after a load-more; the reply handler uses it to stop
     * the spinner and clear the rows first.
     */
    private boolean isRefresh=false;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (fragmentView == null) {
            View fragmentView = inflater.inflate(R.layout.fragment_listview, null);
            this.fragmentView = fragmentView;
            initView(fragmentView);
        }

        return fragmentView;
    }

    private void initView(View view) {
        listView= (LoadMoreListView) view.findViewById(R.id.listView);
        fragment_swipe_layout= (DispatchTouchSwipeRefreshLayout) view.findViewById(R.id.fragment_swipe_layout);
        fragment_swipe_layout.setColorSchemeResources(R.color.pink_dark, R.color.pink_light, R.color.colorAccentDark, R.color.colorAccentLight);
        // The spinner starts 100 px above the top and settles at a tenth of the screen height,
        // e.g. 192 px on a 1920 px screen.
        fragment_swipe_layout.setProgressViewOffset(false, -100, getResources().getDisplayMetrics().heightPixels / 10);
        fragment_swipe_layout.setRefreshing(false);
        fragment_swipe_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // With no network the spinner is stopped at once and page is left alone.
                if(AppUtil.getInstance().isNetworkAvailable()) {
                    isRefresh=true;
                    page=1;
                    // The page size of 15 matches the size < 15 test in the reply handler that
                    // decides whether more pages exist.
                    ServerApis.getMyOrder(page, 15, tab);
                }else{
                    fragment_swipe_layout.setRefreshing(false);
                    showToast(R.string.check_network);
                }
            }
        });
        listView.activateMoreRefresh(getString(R.string.x_list_view_footer_text_loading));
        listView.setOnLoadMoreListViewListener(new LoadMoreListView.OnLoadMoreListViewListener() {
            @Override
            public void onLoadMore() {
                isRefresh=false;
                // For example, with page 2 and totalPage 3 this asks for page 3; at page 3 nothing
                // is requested and the footer is removed.
                if (page < totalPage) {
                    page++;
                    ServerApis.getMyOrder(page, 15, tab);
                } else {

                     listView.removeFootView();
                }
            }
        });
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // tab must be read before getOrderDatas, because the adapter and the first request both
        // use it.
        tab=getArguments().getInt(TAG_STATUS);
        getOrderDatas();
    }

    /**
     *  初始化
     */
    private void getOrderDatas() {
        // A new adapter is built on the same mShowDatas each time the view is created.
        adapter=new MyOrderItemAdapter(getActivity(),mShowDatas,tab);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent detailIntent=new Intent(act,OrderDetailActivity.class);
                // position indexes mShowDatas directly, since that list is what the adapter shows.
                detailIntent.putExtra("tag_order_id",mShowDatas.get(position).getId());
                detailIntent.putExtra("tag_status",tab);//传输订单状态
                startActivity(detailIntent);
            }
        });
        // Each view, also one built again for a kept fragment, loads the first page; its answer
        // replaces the kept rows (page 1 clears them).
        page=1;
        ServerApis.getMyOrder(page,15,tab);
    }

    @Override
    public void onEvent(APICommonEvent apiCommonEvent) {
        super.onEvent(apiCommonEvent);
        // type is startLoading, loadingComplete or loadingError, and api names the request it
        // belongs to.
        switch (apiCommonEvent.type){
            case "startLoading":
                switch (apiCommonEvent.api) {
                    case "/user/myOrder":
                        progressView.showProgress();
                        break;
                }
                break;
            case "loadingComplete":
                switch (apiCommonEvent.api){
                    // A finished order is dropped from tab 2 and makes tab 3 reload page 1; other
                    // tabs ignore it.
                    case "/user/orderDone":
                        switch (tab){
                            case 2://订单完成移除
                                String orderId=apiCommonEvent.getStringExtra("orderId","");
                                int deletePosition=-1;
                                for(int i=0;i<mShowDatas.size();i++){
                                    String id=mShowDatas.get(i).getId();
                                    if(id.equals(orderId)){
                                        deletePosition=i;
                                        break;
                                    }
                                }
                                // -1 means no row has that id, so the list is left as it is.
                                if(deletePosition!=-1){
                                    mShowDatas.remove(deletePosition);
                                    adapter.notifyDataSetChanged();
                                }
                                break;
                            case 3://重新加载第一页
                                // isRefresh is not touched here; the page == 1 check in the reply
                                // clears the rows instead.
                                page=1;
                                ServerApis.getMyOrder(page,15,tab);
                                break;
                            default:
                                break;
                        }

                        break;
                    case "/user/myOrder":
                        progressView.dismiss();
                        // The default of -1 makes a reply without a tab extra match no tab, so
                        // only the fragment whose tab asked for it applies it.
                        final int resultTab=apiCommonEvent.getIntExtra("tab",-1);
                        if(tab==resultTab){
                            String result=apiCommonEvent.getStringExtra("result","");
                            LogUtils.logL("page=="+page+"=="+"类型=="+tab+"==resultTab=="+resultTab+"=="+"我的订单=="+result);
                            MyOrderPojo myOrderPojo=MyOrderPojo.parseResponseToPojo(result);
                            if (isRefresh) {
                                fragment_swipe_layout.setRefreshing(false);
                                //刷新列表前清除数据
                                mShowDatas.clear();
                            }
                            // A short page is the last one and loses its footer; e.g. 7 rows call
                            // removeFootView, 15 rows call doneMore.
                            if (myOrderPojo.getList().size() < 15) {
                                listView. removeFootView();
                            } else {
                                listView.doneMore();
                            }
                            totalPage=myOrderPojo.getPage();
                            // Page 1 always replaces the rows, so the first load and the tab-3
                            // reload do not append to old data.
                            if(page==1){
                                mShowDatas.clear();
                            }
                            mShowDatas.addAll(myOrderPojo.getList());
                            adapter.notifyDataSetChanged();
                        }
                        break;
                    default:
                        break;
                }
                break;
            case "loadingError":
                switch (apiCommonEvent.api){
                    case "/user/myOrder":
                        // On failure the spinner and footer are removed, and an empty info falls
                        // back to a generic message.
                        if(fragment_swipe_layout.isRefreshing()){
                            fragment_swipe_layout.setRefreshing(false);
                        }
                        listView. removeFootView();
                        String error = apiCommonEvent.getStringExtra("info","");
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

    @Override
    public void onUIEvent(UINotifyEvent event) {
        super.onUIEvent(event);
        switch (event.getEvent()){
            case "event_cancel_order"://订单取消
                String orderId=event.getMessage();
                // A cancelled order is dropped from tabs 0 to 2; tab 4 only resets page, so a
                // later load-more asks for page 2 and appends it.
                switch (tab){
                    case 0:
                    case 1:
                    case 2:
                        int position=-1;
                        for (int i=0;i<mShowDatas.size();i++){
                            MyOrderPojo.ListBean mShowData=mShowDatas.get(i);
                            String id=mShowData.getId();
                            if(id.equals(orderId)){
                                position=i;
                                break;
                            }
                        }
                        if(position!=-1){
                            mShowDatas.remove(position);
                            adapter.notifyDataSetChanged();
                        }
                        break;
                    case 4:
                        page=1;
                        break;
                }
                break;
            case "event_alipay_success":
                String pay_orderId=event.getMessage();
                // An empty order id is ignored.
                if(!TextUtils.isEmpty(pay_orderId)){
                    switch (tab){
                        // A paid order is dropped from tab 0, and tab 1 only resets its page
                        // counter.
                        case 0://移除订单
                            int deletePosition=-1;
                         for(int i=0;i<mShowDatas.size();i++){
                          MyOrderPojo.ListBean listBean=mShowDatas.get(i);
                           if(pay_orderId.equals(listBean.getId())){
                               deletePosition=i;
                               break;
                           }
                         }
                            if(deletePosition!=-1){
                                mShowDatas.remove(deletePosition);
                                adapter.notifyDataSetChanged();
                            }
                            break;
                        case 1://重置页码
                            page=1;
                            break;
                        default:
                            break;
                    }
                }
                break;
        }
    }


}
