/*
 * Shows the user's tasks as a list that loads 15 rows per page, with pull-to-refresh and a
 * load-more footer. Each new view goes through initResource, which creates a fresh mDatas and
 * adapter and asks for page 1 through ServerApis.getMyTask. Replies come back as APICommonEvent in
 * onEvent and are applied only when their "tab" extra equals this fragment's tab string; they then
 * replace or extend mDatas. The fields currentIndex, totalPage and isRefresh are shared by the
 * refresh, load-more and reply handlers. Task cancel and confirm events either drop the matching
 * row or reload page 1, depending on tab.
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
import com.obbelia.app.adapter.MineItemTaskAdapter;
import com.obbelia.app.event.APICommonEvent;
import com.obbelia.app.event.UINotifyEvent;
import com.obbelia.app.model.TaskDataPojo;
import com.obbelia.app.serverapis.ServerApis;
import com.obbelia.app.ui.BaseFragment;
import com.obbelia.app.ui.mine.MyTaskDetailActivity;
import com.obbelia.app.widget.DispatchTouchSwipeRefreshLayout;
import com.obbelia.app.widget.LoadMoreListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的任务　页面
 */
public class MyTaskFragment extends BaseFragment {

    /**
     * Both views are looked up in onCreateView and set up in initResource.
     */
    DispatchTouchSwipeRefreshLayout swipe_layout;
    LoadMoreListView task_listview;
  /**
   * Argument key for the tab; newInstance passes no arguments.
   */
  public static final   String  TAG_TAB="tag_tab";
    /**
     * Compared as a string with the "tab" extra of each reply; nothing in this class assigns it
     * after its "0" start value.
     */
    private String tab="0";
    /**
     * Created in initResource and handed to the adapter, so every change is followed by
     * notifyDataSetChanged.
     */
    private List<TaskDataPojo.TaskList> mDatas;
    private MineItemTaskAdapter adapter;
    private int totalPage;
    /**
     * True after a pull-to-refresh and false after a load-more; the reply handler uses it to stop
     * the spinner and clear the rows.
     */
    private boolean isRefresh = false;
    /**
     * Page last asked for, starting at 1.
     */
    private int currentIndex = 1;



    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A new view is inflated on every call, unlike the order list, so initResource rewires
        // everything each time.
        View view=inflater.inflate(R.layout.fragment_my_task, null);
        swipe_layout = (DispatchTouchSwipeRefreshLayout) view.findViewById(R.id.swipe_layout);
        task_listview = (LoadMoreListView) view.findViewById(R.id.task_listview);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initResource needs the views that onCreateView has already looked up.
        initResource();
    }

    private void initResource() {
        mDatas = new ArrayList<>();
        swipe_layout.setColorSchemeResources(R.color.pink_dark, R.color.pink_light, R.color.colorAccentDark, R.color.colorAccentLight);
        swipe_layout.setProgressViewOffset(false, -100, getResources().getDisplayMetrics().heightPixels / 10);
        swipe_layout.setRefreshing(false);
        swipe_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // With no network the spinner stops at once and currentIndex is left as it is.
                if(AppUtil.getInstance().isNetworkAvailable()) {
                    isRefresh=true;
                    currentIndex=1;
                    ServerApis.getMyTask(currentIndex, 15);
                }else{
                    swipe_layout.setRefreshing(false);
                    showToast(R.string.check_network);
                }
            }
        });
        task_listview.activateMoreRefresh(getString(R.string.x_list_view_footer_text_loading));
        task_listview.setOnLoadMoreListViewListener(new LoadMoreListView.OnLoadMoreListViewListener() {
            @Override
            public void onLoadMore() {
                isRefresh=false;
                // For example, with currentIndex 1 and totalPage 2 this asks for page 2; once
                // currentIndex reaches totalPage the footer is removed instead.
                if (currentIndex < totalPage) {
                    currentIndex++;
                    ServerApis.getMyTask(currentIndex, 15);
                } else {

                    task_listview.removeFootView();
                }
            }
        });
        adapter = new MineItemTaskAdapter(getActivity(), mDatas);
        task_listview.setAdapter(adapter);
        task_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent detailIntent = new Intent(getActivity(), MyTaskDetailActivity.class);
                // position indexes mDatas directly, since that list backs the adapter.
                detailIntent.putExtra("tag_detail_id", mDatas.get(position).getId());
                startActivity(detailIntent);
            }
        });
        // A new view starts again from the first page, since mDatas starts empty.
        currentIndex = 1;
        ServerApis.getMyTask(currentIndex, 15);
    }

    @Override
    public void onEvent(APICommonEvent apiCommonEvent) {
        super.onEvent(apiCommonEvent);
        switch (apiCommonEvent.type) {
            case "startLoading":
                switch (apiCommonEvent.api) {
                    // Only the task list shows the progress view; the join request is matched but
                    // does nothing.
                    case  "/user/myTask":
                         progressView.showProgress();
                        break;
                    case  "/pho/myJoin":

                        break;
                }
                break;
            case "loadingComplete":
                switch (apiCommonEvent.api) {
                    case "/user/taskCancel":
                        // A cancelled task is dropped on tab "0"; on tab "1", page 1 is loaded
                        // again.
                        String taskId=apiCommonEvent.getStringExtra("taskId","0");
                        switch (tab){//任务取消
                            case "0"://取消成功移除　待完成
                                int deletePosition=-1;
                                for(int i=0;i<mDatas.size();i++){
                                    String id=mDatas.get(i).getId();
                                    if(taskId.equals(id)){
                                        deletePosition=i;
                                       break;
                                    }
                                }
                                if(deletePosition!=-1){
                                    mDatas.remove(deletePosition);
                                    adapter.notifyDataSetChanged();
                                }
                                break;
                            case "1"://已完成--重新加载第一页
                                currentIndex=1;
                                ServerApis.getMyTask(currentIndex, 15);
                                break;
                            default:
                                break;
                        }
                        break;
                    case "/user/myTask":
                        progressView.dismiss();
                        // The default "0" lets a reply without a tab extra match this fragment's
                        // starting tab.
                        final String resultTab=apiCommonEvent.getStringExtra("tab","0");
                        if(this.tab.equals(resultTab)){
                            String result=apiCommonEvent.getStringExtra("result","");
                            final TaskDataPojo taskDataPojo=TaskDataPojo.parseResponseToPojo(result);
                            if (isRefresh) {
                                swipe_layout.setRefreshing(false);
                                //刷新列表前清除数据
                                mDatas.clear();
                            }
                            // Fewer than 15 rows marks the last page and removes the footer, while
                            // a full page keeps load-more active.
                            if (taskDataPojo.getList().size() < 15) {
                                task_listview. removeFootView();
                            } else {
                                task_listview.doneMore();
                            }
                            // Read by onLoadMore to decide whether another page exists.
                            totalPage=taskDataPojo.getPage();
                            // Page 1 always replaces the rows, so the first load and reloads do
                            // not append to stale data.
                            if(currentIndex==1){
                                mDatas.clear();
                            }
                            mDatas.addAll(taskDataPojo.getList());
                            adapter.notifyDataSetChanged();
                        }
                        break;

                }

                break;
            case "loadingError":
                switch (apiCommonEvent.api) {
                    case "/user/myTask":
                        // On failure the spinner, the progress view and the footer are removed. An
                        // empty info falls back to a generic message.
                        if (swipe_layout.isRefreshing()) {
                            swipe_layout.setRefreshing(false);
                        }
                        progressView.dismiss();
                        task_listview.removeFootView();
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
        switch (event.getEvent()) {
            // A confirmed task is dropped from tab "0", while tab "1" reloads from page 1.
            case "event_task_confirm"://任务确认完成
                String taskId = event.getMessage();
                switch (tab){
                    case "0"://任务确认--移除待完成 任务
                        int deletePosition=-1;
                        for(int i=0;i<mDatas.size();i++){
                            String id=mDatas.get(i).getId();
                            if(taskId.equals(id)){
                                deletePosition=i;
                                break;
                            }
                        }
                        // -1 means no row carries that id, so nothing changes.
                        if(deletePosition!=-1){
                            mDatas.remove(deletePosition);
                            adapter.notifyDataSetChanged();
                        }
                        break;
                    case "1"://重新刷新页面
                        currentIndex=1;
                        ServerApis.getMyTask(currentIndex, 15);
                        break;
                }
                break;
        }
    }

    /**
     * Builds the fragment without arguments, so it relies on the "0" start value of tab.
     */
    public  static   MyTaskFragment    newInstance( ){
        MyTaskFragment myTaskFragment=new MyTaskFragment();
        return myTaskFragment;
    }


}
