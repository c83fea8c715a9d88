/*
 * Shows the messages of one category as a paged pull-to-refresh list and opens the linked order
 * when an item is tapped. The category comes from the "cate" argument. Page 1 is requested on view
 * creation, on pull-down and from refreshDataFromNotification, and later pages are requested as
 * scrolling reaches the footer. Responses arrive as APICommonEvent objects in onEvent, which
 * replaces or extends the shared mOrderDatas list, updates the page total, marks items as read and
 * posts an "order" event. getUnreadMsgCount counts the unread items in that list.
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
import com.obbelia.app.adapter.MessageTenderAdapter;
import com.obbelia.app.event.APICommonEvent;
import com.obbelia.app.event.AppCommonEvent;
import com.obbelia.app.model.MessagePojo;
import com.obbelia.app.serverapis.ServerApis;
import com.obbelia.app.ui.BaseFragment;
import com.obbelia.app.ui.mine.OrderDetailActivity;
import com.obbelia.app.utils.LogUtils;
import com.obbelia.app.utils.recyclerview.EndlessRecyclerOnScrollListener;
import com.obbelia.app.utils.recyclerview.HeaderAndFooterRecyclerViewAdapter;
import com.obbelia.app.utils.recyclerview.LoadingFooter;
import com.obbelia.app.utils.recyclerview.RecyclerViewStateUtils;
import com.obbelia.app.utils.recyclerview.RecyclerViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as an UnreadMessageListener by counting unread entries among the loaded messages.
 */
public class MessageOrderFragment extends BaseFragment implements MessageFragment.UnreadMessageListener {

    /**
     * Passed to the adapter and only changed in place, never reassigned, so the adapter and this
     * fragment use the same list.
     */
    private List<MessagePojo.ListBean> mOrderDatas = new ArrayList<>();
    private MessageTenderAdapter mAdapter;

    /**
     * Filled by the view binder during onCreateView, so initResources and onEvent depend on
     * binding having run.
     */
    @Bind(R.id.message_order_recycler)
    PullToRefreshRecyclerView message_order_recycler;

    /**
     * Last page requested, starting at 1. Load-more raises it before sending, and a failed request
     * puts it back, so the next load-more or retry asks for that page again.
     */
    private int page = 1;
    /**
     * Sent with each request and matched against each event's "cate" extra so that other
     * categories' events are ignored; the default "2" gives way to the argument in onViewCreated.
     */
    private String orderCate = "2";
    /**
     * Page total from the last successful response, starting at 0, so load-more reports the end
     * until the first page arrives. Example: totalPage 2 at page 1 asks for page 2, and at page 2
     * the footer shows TheEnd.
     */
    private int totalPage;

    /**
     * onViewCreated reads "cate" from this bundle, so the fragment is expected to be created here.
     */
    public static MessageOrderFragment newInstance(String cate) {
        Bundle bundle = new Bundle();
        bundle.putString("cate", cate);
        MessageOrderFragment messageOrderFragment = new MessageOrderFragment();
        messageOrderFragment.setArguments(bundle);
        return messageOrderFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_message_order, container, false);
        // Binding has to come first, because initResources uses message_order_recycler.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Keeps the default "2" when the bundle has no "cate" entry.
        orderCate = getArguments().getString("cate", orderCate);
        initResources();

        // Without a login no request is sent, and the list stays empty.
        if (AppUtil.isLogin) {
            ServerApis.getMessageList(page, 15, orderCate, true);
        }
    }

    private void initResources() {
        mAdapter = new MessageTenderAdapter(getActivity(), mOrderDatas);
        mAdapter.setOnClickEvent(new MessageTenderAdapter.OnClickEvent() {
            @Override
            public void onClick(View v, int position) {
                // position indexes mOrderDatas directly. The item's read flag is set only when the
                // "/user/messageRead" completion event returns.
                if (!mOrderDatas.get(position).isIsRead()) {
                    // 发送已读调用
                    ServerApis.sendMessageReaded(mOrderDatas.get(position).getId());
                }
                Intent intent = new Intent(getActivity(), OrderDetailActivity.class);
                // The order screen is opened for every tap, read or unread, using the item's node
                // id and a "from_message" origin tag.
                intent.putExtra("tag_order_id", mOrderDatas.get(position).getNode_id());
                intent.putExtra("tag_from", "from_message");
                startActivity(intent);
            }
        });

        message_order_recycler.removeHeader();
        message_order_recycler.setSwipeEnable(true);
        message_order_recycler.setLayoutManager(new LinearLayoutManager(getActivity()));

        // 设置下拉刷新
        message_order_recycler.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Pull-down starts again at page 1, and its response replaces the list.
                page = 1;
                ServerApis.getMessageList(page, 15, orderCate, true);
            }
        });
        // The wrapper adapter lets a loading footer sit below the message rows.
        HeaderAndFooterRecyclerViewAdapter mHeaderAndFooterRecyclerViewAdapter = new HeaderAndFooterRecyclerViewAdapter(mAdapter);
        message_order_recycler.setAdapter(mHeaderAndFooterRecyclerViewAdapter);
        final LoadingFooter mFooter = new LoadingFooter(getActivity());
        RecyclerViewUtils.setFooterView(message_order_recycler.getRecyclerView(), mFooter);
        message_order_recycler.getRecyclerView().addOnScrollListener(new EndlessRecyclerOnScrollListener() {
            public void onLoadMoreItems() {
                super.onLoadMoreItems();
                // A footer in Loading state means a request is already running, so this call
                // returns without sending another.
                LoadingFooter.State state = RecyclerViewStateUtils.getFooterViewState(message_order_recycler.getRecyclerView());
                if (state == LoadingFooter.State.Loading) {
                    LogUtils.d("@Cundong", "the state is Loading, just wait..");
                    return;
                }
                if (AppUtil.getInstance().isNetworkAvailable()) {

                    if (page < totalPage) {
                        // loading more
                        RecyclerViewStateUtils.setFooterViewState(getActivity(), message_order_recycler.getRecyclerView(), 15, LoadingFooter.State.Loading, null);

                        // The page number is raised before the request is sent and is put back
                        // in onEvent if the request fails.
                        ServerApis.getMessageList(++page, 15, orderCate, false);
                    } else {
                        // the end
                        RecyclerViewStateUtils.setFooterViewState(getActivity(), message_order_recycler.getRecyclerView(), 15, LoadingFooter.State.TheEnd, null);
                    }
                } else {
                    // network error
                    RecyclerViewStateUtils.setFooterViewState(getActivity(), message_order_recycler.getRecyclerView(), 15, LoadingFooter.State.NetWorkError, mFooterClick);
                }

            }
        });
    }


    /**
     * Retry from the network-error footer. It asks for the page after the last one shown, the one
     * that failed or was not sent.
     */
    private View.OnClickListener mFooterClick = new View.OnClickListener() {
        // Sets the footer to Loading before sending, so scroll-driven load-more waits for this
        // request.
        @Override
        public void onClick(View v) {
            // loading more
            RecyclerViewStateUtils.setFooterViewState(getActivity(), message_order_recycler.getRecyclerView(), 15, LoadingFooter.State.Loading, null);
            ServerApis.getMessageList(++page, 15, orderCate, false);
        }
    };

    @Override
    public void onEvent(APICommonEvent event) {
        // The base class sees the event before this fragment does.
        super.onEvent(event);
        switch (event.type) {
            case "startLoading"://开始网络请求
                if (event.api.equals("/user/message")) {
                }
                break;
            case "loadingError":// 网络加载错误
                // Only errors for this API and this category are handled, since other message
                // fragments share the same events.
                if (event.api.equals("/user/message") && orderCate.equals(event.getStringExtra("cate", ""))) {
                    // 显示我们的错误界面
                    String info = event.getStringExtra("info", "");
                    if (TextUtils.isEmpty(info)) {
                        showToast(R.string.try_later);
                    } else {
                        showToast(info);
                    }

                    // Offline failures get the retry footer; any other failure only shows the
                    // toast.
                    if (!AppUtil.getInstance().isNetworkAvailable()) {
                        RecyclerViewStateUtils.setFooterViewState(getActivity(), message_order_recycler.getRecyclerView(), 15, LoadingFooter.State.NetWorkError, mFooterClick);
                    }

                    // isRefresh defaults to true when the extra is missing.
                    boolean isRefresh = event.getBooleanExtra("isRefresh", true);
                    if (isRefresh) {
                        // After a failed refresh only the spinner stops; data and page stay the
                        // same.
                        message_order_recycler.setOnRefreshComplete();
                    } else {
                        // The failed page is asked again by the next load-more or the retry.
                        page--;
                        // With a working network, the footer goes back to Normal so scrolling can
                        // retry; offline, it keeps the retry footer.
                        if (AppUtil.getInstance().isNetworkAvailable())
                            RecyclerViewStateUtils.setFooterViewState(message_order_recycler.getRecyclerView(), LoadingFooter.State.Normal);
                    }
                }
                break;
            case "loadingComplete"://网络加载完成
                if (event.api.equals("/user/message")) {
                    boolean isRefresh = event.getBooleanExtra("isRefresh", true);
                    String cate = event.getStringExtra("cate", "");
                    // Responses tagged with another category are dropped.
                    if (cate.equals(orderCate)) {
                        if (isRefresh) {
                            RecyclerViewStateUtils.setFooterViewState(message_order_recycler.getRecyclerView(), LoadingFooter.State.Normal);
                            message_order_recycler.setOnRefreshComplete();
                            String result = event.getStringExtra("result", "");
                            Gson gson = new Gson();
                            MessagePojo messagePojo = gson.fromJson(result, MessagePojo.class);

                            // A refresh empties and refills the list in place, then takes
                            // totalPage from the same response.
                            mOrderDatas.clear();
                            mOrderDatas.addAll(messagePojo.getList());
                            mAdapter.notifyDataSetChanged();
                            totalPage = messagePojo.getPage();
                            // 发送更新消息列表小红点事件
                            new AppCommonEvent("order").postEvent();
                        } else {
                            RecyclerViewStateUtils.setFooterViewState(message_order_recycler.getRecyclerView(), LoadingFooter.State.Normal);
                            String result = event.getStringExtra("result", "");

                            Gson gson = new Gson();
                            MessagePojo messagePojo = gson.fromJson(result, MessagePojo.class);

                            // Load-more appends the new page, and unlike the notification list it
                            // also posts the "order" event below.
                            mOrderDatas.addAll(messagePojo.getList());
                            mAdapter.notifyDataSetChanged();
                            totalPage = messagePojo.getPage();
                            // 发送更新消息列表小红点事件
                            new AppCommonEvent("order").postEvent();
                        }
                    }

                } else if (event.api.equals("/user/messageRead")) {// 消息已读
                    String id = event.getStringExtra("id", "");

                    if (!TextUtils.isEmpty(id)) {
                        // 找到对应id的消息，把已读状态改为已读
                        for (int i = 0; i < mOrderDatas.size(); i++) {
                            MessagePojo.ListBean listBean = mOrderDatas.get(i);
                            // Stops at the first item with a matching id; with no match the list
                            // stays as it is, but the event and redraw still happen.
                            if (listBean.getId().equals(id)) {
                                listBean.setIsRead(true);
                                break;
                            }
                        }
                        // 发送更新消息列表小红点事件
                        new AppCommonEvent("order").postEvent();
                        // The whole list is redrawn because the changed position is not tracked.
                        mAdapter.notifyDataSetChanged();
                    }


                }
                break;
            default:
                break;
        }
    }

    public void refreshDataFromNotification() {
        // Sets the inherited BaseFragment flag, then reloads page 1 the same way pull-down does,
        // but only when logged in.
        fromNotification = true;
        if (AppUtil.isLogin) {
            page = 1;
            ServerApis.getMessageList(page, 15, orderCate, true);
        }
    }

    @Override
    public int getUnreadMsgCount() {
        int unreadMessageCount = 0;
        // Counts only what has been loaded. Example: 15 items with 3 unread returns 3, whatever
        // later pages may hold.
        for (MessagePojo.ListBean listBean : mOrderDatas) {
            if (!listBean.isIsRead()) {
                unreadMessageCount++;
            }
        }
        return unreadMessageCount;
    }
}
