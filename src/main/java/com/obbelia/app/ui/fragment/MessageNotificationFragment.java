/*
 * Shows one category of messages as a paged pull-to-refresh list and keeps it in step with server
 * responses. The category comes from the "cate" argument. Page 1 is loaded when the view is
 * created, on pull-down and from refreshDataFromNotification, and later pages are added when
 * scrolling reaches the footer. Requests go out through ServerApis, and results come back as
 * APICommonEvent objects in onEvent. onEvent replaces or extends the shared mNotificationDatas
 * list, stores the page total and marks items as read, and getUnreadMsgCount counts the unread
 * items in that same list.
 */
package com.obbelia.app.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.lhh.ptrrv.library.PullToRefreshRecyclerView;
import com.obbelia.app.AppUtil;
import com.obbelia.app.R;
import com.obbelia.app.adapter.MessageNotificationAdapter;
import com.obbelia.app.event.APICommonEvent;
import com.obbelia.app.event.AppCommonEvent;
import com.obbelia.app.model.MessagePojo;
import com.obbelia.app.serverapis.ServerApis;
import com.obbelia.app.ui.BaseFragment;
import com.obbelia.app.ui.WebViewActivity;
import com.obbelia.app.utils.LogUtils;
import com.obbelia.app.utils.recyclerview.EndlessRecyclerOnScrollListener;
import com.obbelia.app.utils.recyclerview.HeaderAndFooterRecyclerViewAdapter;
import com.obbelia.app.utils.recyclerview.LoadingFooter;
import com.obbelia.app.utils.recyclerview.RecyclerViewStateUtils;
import com.obbelia.app.utils.recyclerview.RecyclerViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as an UnreadMessageListener by counting the unread entries among the messages it has
 * loaded.
 */
public class MessageNotificationFragment extends BaseFragment implements MessageFragment.UnreadMessageListener {
    /**
     * Handed to the adapter and only ever changed in place with clear, addAll and item setters,
     * never reassigned, so the adapter and this fragment work on the same list.
     */
    private List<MessagePojo.ListBean> mNotificationDatas = new ArrayList<>();
    private MessageNotificationAdapter mAdapter;

    /**
     * Set by the view binder during onCreateView, so everything that touches it must run after
     * binding.
     */
    @Bind(R.id.message_notification_recycler)
    PullToRefreshRecyclerView message_notification_recycler;

    /**
     * Last page requested, starting at 1. Load-more raises it before sending the request, so it
     * can run one ahead of the data actually shown; a failed request puts it back.
     */
    private int page = 1;
    /**
     * Sent with every request and compared with each event's "cate" extra, so events meant for
     * other message fragments are skipped; the default "0" is replaced by the argument in
     * onViewCreated.
     */
    private String notificationCate = "0";
    /**
     * Page total from the last successful response. It starts at 0, so load-more shows the end
     * footer until the first page arrives. Example: with totalPage 3, scrolling at page 1 asks for
     * page 2, then page 3, and at page 3 the footer switches to TheEnd.
     */
    private int totalPage;

    /**
     * onViewCreated reads the category back from this bundle, so instances are expected to be
     * created through this factory.
     */
    public static MessageNotificationFragment newInstance(String cate) {
        Bundle bundle = new Bundle();
        bundle.putString("cate", cate);
        MessageNotificationFragment messageNotificationFragment = new MessageNotificationFragment();
        messageNotificationFragment.setArguments(bundle);
        return messageNotificationFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_message_notification, container, false);
        // Must run before initResources, which uses message_notification_recycler.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Falls back to the current default "0" when the bundle has no "cate" entry.
        notificationCate = getArguments().getString("cate", notificationCate);
        // The adapter and listeners are set up before the first request, so the list is ready when
        // the response event arrives.
        initResources();

        // A user who is not logged in gets no initial load, and the list stays empty.
        if (AppUtil.isLogin) {
            ServerApis.getMessageList(page, 15, notificationCate, true);
        }
    }

    private void initResources() {
        mAdapter = new MessageNotificationAdapter(getActivity(), mNotificationDatas);
        mAdapter.setOnClickEvent(new MessageNotificationAdapter.OnClickEvent() {
            @Override
            public void onClick(View v, int position) {
                // position indexes mNotificationDatas directly, so it relies on the adapter's
                // positions matching this list.
                MessagePojo.ListBean listBean = mNotificationDatas.get(position);
                // Only unread items send the read call. The local flag changes later, when the
                // "/user/messageRead" completion event comes back.
                if (!listBean.isIsRead()) {
                    // 发送已读调用
                    ServerApis.sendMessageReaded(listBean.getId());
                }

                String link = listBean.getLink();
                // An item without a link is still marked as read but opens nothing.
                if (!TextUtils.isEmpty(link)) {
                    startActivity(new Intent(getActivity(), WebViewActivity.class).putExtra("url", link));
                }
            }
        });

        message_notification_recycler.removeHeader();
        message_notification_recycler.setSwipeEnable(true);
        message_notification_recycler.setLayoutManager(new LinearLayoutManager(getActivity()));

        // 设置下拉刷新
        message_notification_recycler.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Pull-down always starts again at page 1, and its response replaces the whole
                // list.
                page = 1;
                ServerApis.getMessageList(page, 15, notificationCate, true);
            }
        });
        // The message adapter is wrapped so that a loading footer can follow the message rows.
        HeaderAndFooterRecyclerViewAdapter mHeaderAndFooterRecyclerViewAdapter = new HeaderAndFooterRecyclerViewAdapter(mAdapter);
        message_notification_recycler.setAdapter(mHeaderAndFooterRecyclerViewAdapter);
        final LoadingFooter mFooter = new LoadingFooter(getActivity());
        RecyclerViewUtils.setFooterView(message_notification_recycler.getRecyclerView(), mFooter);
        message_notification_recycler.getRecyclerView().addOnScrollListener(new EndlessRecyclerOnScrollListener() {
            public void onLoadMoreItems() {
                super.onLoadMoreItems();
                // A footer already in Loading state means a page request is running. Returning
                // here stops repeated scroll callbacks from sending duplicate requests.
                LoadingFooter.State state = RecyclerViewStateUtils.getFooterViewState(message_notification_recycler.getRecyclerView());
                if (state == LoadingFooter.State.Loading) {
                    LogUtils.d("@Cundong", "the state is Loading, just wait..");
                    return;
                }
                if (AppUtil.getInstance().isNetworkAvailable()) {

                    if (page < totalPage) {
                        // loading more
                        RecyclerViewStateUtils.setFooterViewState(getActivity(), message_notification_recycler.getRecyclerView(), 15, LoadingFooter.State.Loading, null);

                        // Pre-increment: the request goes out for the next page, and onEvent puts
                        // page back if the request fails.
                        ServerApis.getMessageList(++page, 15, notificationCate, false);
                    } else {
                        // the end
                        RecyclerViewStateUtils.setFooterViewState(getActivity(), message_notification_recycler.getRecyclerView(), 15, LoadingFooter.State.TheEnd, null);
                    }
                } else {
                    // network error
                    RecyclerViewStateUtils.setFooterViewState(getActivity(), message_notification_recycler.getRecyclerView(), 15, LoadingFooter.State.NetWorkError, mFooterClick);
                }

            }
        });
    }

    /**
     * Retry from the network-error footer. It asks for the page after the last one shown, the one
     * that failed or was not sent.
     */
    private View.OnClickListener mFooterClick = new View.OnClickListener() {
        // Puts the footer into Loading first, so scroll-triggered load-more waits while this
        // request is running.
        @Override
        public void onClick(View v) {
            // loading more
            RecyclerViewStateUtils.setFooterViewState(getActivity(), message_notification_recycler.getRecyclerView(), 15, LoadingFooter.State.Loading, null);
            ServerApis.getMessageList(++page, 15, notificationCate, false);
        }
    };

    @Override
    public void onEvent(APICommonEvent event) {
        // The base class handles the event first.
        super.onEvent(event);
        switch (event.type) {
            case "startLoading"://开始网络请求
                if (event.api.equals("/user/message")) {
                }
                break;
            case "loadingError":// 网络加载错误
                // Only errors for this API and this category are handled, because several message
                // fragments receive the same events.
                if (event.api.equals("/user/message") && notificationCate.equals(event.getStringExtra("cate", ""))) {
                    // 显示我们的错误界面
                    String info = event.getStringExtra("info", "");
                    if (TextUtils.isEmpty(info)) {
                        showToast(R.string.try_later);
                    } else {
                        showToast(info);
                    }

                    // When offline, the footer offers a tap-to-retry; other failures only show the
                    // toast.
                    if (!AppUtil.getInstance().isNetworkAvailable()) {
                        RecyclerViewStateUtils.setFooterViewState(getActivity(), message_notification_recycler.getRecyclerView(), 15, LoadingFooter.State.NetWorkError, mFooterClick);
                    }

                    // A missing isRefresh extra counts as a refresh.
                    boolean isRefresh = event.getBooleanExtra("isRefresh", true);
                    if (isRefresh) {
                        // A failed refresh only stops the spinner; the list and page are left as
                        // they were.
                        message_notification_recycler.setOnRefreshComplete();
                    } else {
                        // The failed page is asked again by the next load-more or the retry.
                        page--;
                        // When the network is up, the footer goes back to Normal so the next
                        // scroll can load again. When offline, it keeps the retry footer set
                        // above.
                        if (AppUtil.getInstance().isNetworkAvailable())
                            RecyclerViewStateUtils.setFooterViewState(message_notification_recycler.getRecyclerView(), LoadingFooter.State.Normal);
                    }
                }
                break;
            case "loadingComplete"://网络加载完成
                if (event.api.equals("/user/message")) {
                    boolean isRefresh = event.getBooleanExtra("isRefresh", true);
                    String cate = event.getStringExtra("cate", "");
                    // A response for another category leaves this list alone.
                    if (cate.equals(notificationCate)) {
                        if (isRefresh) {
                            RecyclerViewStateUtils.setFooterViewState(message_notification_recycler.getRecyclerView(), LoadingFooter.State.Normal);
                            message_notification_recycler.setOnRefreshComplete();
                            String result = event.getStringExtra("result", "");
                            Gson gson = new Gson();
                            MessagePojo messagePojo = gson.fromJson(result, MessagePojo.class);

                            // A refresh replaces the list's contents in place, and totalPage is
                            // taken from the same response.
                            mNotificationDatas.clear();
                            mNotificationDatas.addAll(messagePojo.getList());
                            mAdapter.notifyDataSetChanged();
                            totalPage = messagePojo.getPage();

                            // 发送更新消息列表小红点事件
                            new AppCommonEvent("notification").postEvent();
                        } else {
                            RecyclerViewStateUtils.setFooterViewState(message_notification_recycler.getRecyclerView(), LoadingFooter.State.Normal);
                            String result = event.getStringExtra("result", "");

                            Gson gson = new Gson();
                            MessagePojo messagePojo = gson.fromJson(result, MessagePojo.class);

                            // Load-more appends to the list; page already holds the number of the
                            // page just received.
                            mNotificationDatas.addAll(messagePojo.getList());
                            mAdapter.notifyDataSetChanged();
                            // Unlike the refresh path, appending a page posts no "notification"
                            // event.
                            totalPage = messagePojo.getPage();
                        }
                    }

                } else if (event.api.equals("/user/messageRead")) {// 消息已读
                    String id = event.getStringExtra("id", "");

                    if (!TextUtils.isEmpty(id)) {
                        // 找到对应id的消息，把已读状态改为已读
                        for (int i = 0; i < mNotificationDatas.size(); i++) {
                            MessagePojo.ListBean listBean = mNotificationDatas.get(i);
                            // Only the first matching id is marked. If no item matches, the list
                            // is unchanged, but the event is still posted and the list redrawn.
                            if (listBean.getId().equals(id)) {
                                listBean.setIsRead(true);
                                break;
                            }
                        }
                        // 发送更新消息列表小红点事件
                        new AppCommonEvent("notification").postEvent();
                        // The whole list is redrawn because the position of the changed item is
                        // not kept.
                        mAdapter.notifyDataSetChanged();
                    }


                }
                break;
            default:
                break;
        }
    }

    public void refreshDataFromNotification() {
        // Sets the flag inherited from BaseFragment, then reloads page 1 the same way pull-down
        // does, but only for a logged-in user.
        fromNotification = true;
        if (AppUtil.isLogin) {
            page = 1;
            ServerApis.getMessageList(page, 15, notificationCate, true);
        }
    }

    @Override
    public int getUnreadMsgCount() {
        int unreadMessageCount = 0;
        // Counts only the pages loaded so far. Example: 20 items loaded with 4 unread gives 4,
        // even if later pages hold more unread messages.
        for (MessagePojo.ListBean listBean : mNotificationDatas) {
            if (!listBean.isIsRead()) {
                unreadMessageCount++;
            }
        }
        return unreadMessageCount;
    }
}
