/*
 * Shows one category of messages in a pull-to-refresh list with a loading footer, 15 items per
 * request. Requests go out through ServerApis. Replies come back as APICommonEvent objects in
 * onEvent, which keeps only the message API replies for this fragment's category. A refresh reply
 * replaces the list and a page reply appends to it. The scroll listener, the retry footer and
 * onEvent all share page and totalPage, and onEvent moves page back when a page load fails.
 * Tapping an unread item asks the server to mark it read. The read reply then sets the local flag
 * and posts an AppCommonEvent tagged tender, as every list change here does.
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
import com.obbelia.app.ui.TenderDetailActivity;
import com.obbelia.app.utils.LogUtils;
import com.obbelia.app.utils.recyclerview.EndlessRecyclerOnScrollListener;
import com.obbelia.app.utils.recyclerview.HeaderAndFooterRecyclerViewAdapter;
import com.obbelia.app.utils.recyclerview.LoadingFooter;
import com.obbelia.app.utils.recyclerview.RecyclerViewStateUtils;
import com.obbelia.app.utils.recyclerview.RecyclerViewUtils;

import java.util.ArrayList;
import java.util.List;

public class MessageTenderFragment extends BaseFragment implements MessageFragment.UnreadMessageListener {

    @Bind(R.id.message_tender_recycler)
    PullToRefreshRecyclerView message_tender_recycler;

    /**
     * The adapter is given this list by reference. onEvent only clears it or adds to it in place,
     * then notifies the adapter, so it is never reassigned.
     */
    private List<MessagePojo.ListBean> mTenderDatas = new ArrayList<MessagePojo.ListBean>();
    private MessageTenderAdapter mAdapter;
    /**
     * Pages start at 1; a failed page request puts page back. totalPage comes from the server's
     * page count and starts at 0, so paging stays off until a first load completes.
     */
    private int page = 1;
    private int totalPage;
    /**
     * Sent with every request and compared with the cate extra of each reply. "1" stays when the
     * arguments carry no cate.
     */
    private String tenderCate = "1";


    /**
     * Stores the category under the key cate, which onViewCreated reads back before anything
     * loads.
     */
    public static MessageTenderFragment newInstance(String cate) {
        Bundle args = new Bundle();
        args.putString("cate", cate);
        MessageTenderFragment fragment = new MessageTenderFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_message_tender, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Arguments must have been set, as newInstance does; getArguments() is called with no null
        // check. The category is read before initResources and the first request, so both use it.
        tenderCate = getArguments().getString("cate", tenderCate);
        initResources();
        // The first page loads only when logged in. It is sent as a refresh, so its reply fills
        // the list and sets totalPage.
        if (AppUtil.isLogin)
            ServerApis.getMessageList(page, 15, tenderCate, true);
    }

    private void initResources() {
        // Must run after ButterKnife.bind in onCreateView, since message_tender_recycler is used
        // throughout.
        mAdapter = new MessageTenderAdapter(getActivity(), mTenderDatas);
        mAdapter.setOnClickEvent(new MessageTenderAdapter.OnClickEvent() {
            @Override
            public void onClick(View v, int position) {
                // Only unread items send a mark-read request. The detail screen opens either way,
                // with the item's node id.
                if (!mTenderDatas.get(position).isIsRead()) {
                    ServerApis.sendMessageReaded(mTenderDatas.get(position).getId());
                }
                Intent intent = new Intent(getActivity(), TenderDetailActivity.class);
                intent.putExtra("tag_tender_id", mTenderDatas.get(position).getNode_id());
                startActivity(intent);
            }
        });
        message_tender_recycler.setAdapter(mAdapter);
        message_tender_recycler.removeHeader();
        message_tender_recycler.setSwipeEnable(true);
        message_tender_recycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        message_tender_recycler.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Swipe refresh restarts at page 1 with isRefresh true, so the reply clears the
                // list before adding.
                page = 1;
                ServerApis.getMessageList(page, 15, tenderCate, true);
            }
        });
        //添加FooterView
        HeaderAndFooterRecyclerViewAdapter mHeaderAndFooterRecyclerViewAdapter = new HeaderAndFooterRecyclerViewAdapter(mAdapter);
        // This second setAdapter replaces the plain one set above. The wrapper holds mAdapter so a
        // footer can sit after the items, and data changes are still reported through mAdapter.
        message_tender_recycler.setAdapter(mHeaderAndFooterRecyclerViewAdapter);
        LoadingFooter mFooterView = new LoadingFooter(getActivity());
        RecyclerViewUtils.setFooterView(message_tender_recycler.getRecyclerView(), mFooterView);
        message_tender_recycler.getRecyclerView().addOnScrollListener(new EndlessRecyclerOnScrollListener() {
            @Override
            public void onLoadMoreItems() {
                super.onLoadMoreItems();
                // A footer still in Loading means a page request has not been answered, so further
                // scrolling sends nothing until onEvent moves the footer out of Loading.
                LoadingFooter.State state = RecyclerViewStateUtils.getFooterViewState(message_tender_recycler.getRecyclerView());
                if (state == LoadingFooter.State.Loading) {
                    LogUtils.d("@Cundong", "the state is Loading, just wait..");
                    return;
                }
                if (AppUtil.getInstance().isNetworkAvailable()) {
                    // Example: with totalPage 3, scrolling from page 1 asks for page 2, then page
                    // 3, and at page 3 the footer shows TheEnd. Before any load completes,
                    // totalPage is 0, so 1 < 0 fails and TheEnd shows at once.
                    if (page < totalPage) {
                        RecyclerViewStateUtils.setFooterViewState(getActivity(), message_tender_recycler.getRecyclerView(), 15, LoadingFooter.State.Loading, null);
                        // The page number advances before the request; onEvent puts it back if the
                        // request fails, so that page is asked again.
                        ServerApis.getMessageList(++page, 15, tenderCate, false);
                    } else {
                        //the end
                        RecyclerViewStateUtils.setFooterViewState(getActivity(), message_tender_recycler.getRecyclerView(), 15, LoadingFooter.State.TheEnd, null);
                    }
                } else {
                    // Offline, no request is sent and page is left as it is. The error footer gets
                    // mFooterClick so the user can retry.
                    RecyclerViewStateUtils.setFooterViewState(getActivity(), message_tender_recycler.getRecyclerView(), 15, LoadingFooter.State.NetWorkError, mFooterClick);
                }
            }
        });
    }

    /**
     * Retry from the error footer asks for the page after the last one shown, the one that failed
     * or was not sent.
     */
    private View.OnClickListener mFooterClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The footer goes to Loading before the request, so scrolling sends no second request
            // while this one is pending.
            RecyclerViewStateUtils.setFooterViewState(getActivity(), message_tender_recycler.getRecyclerView(), 15, LoadingFooter.State.Loading, null);
            ServerApis.getMessageList(++page, 15, tenderCate, false);
        }
    };

    /**
     * Sets fromNotification even when not logged in, then reloads page 1 as a refresh only when
     * logged in.
     */
    public void refreshDataFromNotification() {
        fromNotification = true;
        if (AppUtil.isLogin) {
            page = 1;
            ServerApis.getMessageList(page, 15, tenderCate, true);
        }
    }

    @Override
    public void onEvent(APICommonEvent apiCommonEvent) {
        super.onEvent(apiCommonEvent);
        // Only the message API paths are acted on. The error and list branches also need the cate
        // extra to equal tenderCate, so replies for other categories are ignored. The read reply
        // has no category check.
        switch (apiCommonEvent.type) {
            // A loading start for the message API has no effect here.
            case "startLoading":
                if (apiCommonEvent.api.equals("/user/message")) {
                }
                break;
            case "loadingError":
                if (apiCommonEvent.api.equals("/user/message") && tenderCate.equals(apiCommonEvent.getStringExtra("cate", ""))) {
                    String info = apiCommonEvent.getStringExtra("info", "");
                    if (TextUtils.isEmpty(info)) {
                        // An empty or missing info extra falls back to the generic try-later
                        // string.
                        showToast(R.string.try_later);
                    } else {
                        showToast(info);
                    }
                    if (!AppUtil.getInstance().isNetworkAvailable()) {
                        // Offline, this error footer is shown whatever the request was. For a page
                        // load, page is still put back below, and the footer stays in the error
                        // state.
                        RecyclerViewStateUtils.setFooterViewState(getActivity(), message_tender_recycler.getRecyclerView(), 15, LoadingFooter.State.NetWorkError, mFooterClick);
                    }
                    // A missing flag counts as a refresh. A refresh ends the swipe spinner; a page
                    // load puts page back and, online, the footer back to Normal so the user can
                    // scroll to ask that page again.
                    boolean isRefresh = apiCommonEvent.getBooleanExtra("isRefresh", true);
                    if (isRefresh)
                        message_tender_recycler.setOnRefreshComplete();
                    else {
                        page--;
                        if (AppUtil.getInstance().isNetworkAvailable())
                            RecyclerViewStateUtils.setFooterViewState(message_tender_recycler.getRecyclerView(), LoadingFooter.State.Normal);
                    }
                }
                break;
            case "loadingComplete":
                if (apiCommonEvent.api.equals("/user/message")) {
                    String curTenderCate = apiCommonEvent.getStringExtra("cate", "");
                    if (curTenderCate.equals(tenderCate)) {
                        // As in the error branch, a missing isRefresh flag counts as a refresh.
                        boolean isRefresh = apiCommonEvent.getBooleanExtra("isRefresh", true);
                        if (isRefresh) {
                            RecyclerViewStateUtils.setFooterViewState(message_tender_recycler.getRecyclerView(), LoadingFooter.State.Normal);
                            message_tender_recycler.setOnRefreshComplete();
                            // Refresh clears the list before adding the parsed page. The branch
                            // below only appends. Both set the footer to Normal and take totalPage
                            // from the reply.
                            MessagePojo pojo = new Gson().fromJson(apiCommonEvent.getStringExtra("result", ""), MessagePojo.class);
                            mTenderDatas.clear();
                            mTenderDatas.addAll(pojo.getList());
                            mAdapter.notifyDataSetChanged();
                            // totalPage is taken again from every reply, so the scroll check uses
                            // the latest page count.
                            totalPage = pojo.getPage();
                            AppCommonEvent messageReadEvent = new AppCommonEvent("tender");
                            messageReadEvent.postEvent();
                        } else {
                            // A page reply appends and leaves page where the request advanced it.
                            // The footer leaves Loading, so scrolling can ask for the next page.
                            RecyclerViewStateUtils.setFooterViewState(message_tender_recycler.getRecyclerView(), LoadingFooter.State.Normal);
                            MessagePojo pojo = new Gson().fromJson(apiCommonEvent.getStringExtra("result", ""), MessagePojo.class);
                            mTenderDatas.addAll(pojo.getList());
                            mAdapter.notifyDataSetChanged();
                            totalPage = pojo.getPage();
                            AppCommonEvent messageReadEvent = new AppCommonEvent("tender");
                            messageReadEvent.postEvent();
                        }
                    }
                } else if (apiCommonEvent.api.equals("/user/messageRead")) {
                    // Only the first item whose id matches is marked read, because the loop stops
                    // there. An empty id skips the update, the event and the adapter notification.
                    String id = apiCommonEvent.getStringExtra("id", "");
                    if (!TextUtils.isEmpty(id)) {
                        for (int i = 0; i < mTenderDatas.size(); i++) {
                            MessagePojo.ListBean bean = mTenderDatas.get(i);
                            if (bean.getId().equals(id)) {
                                bean.setIsRead(true);
                                break;
                            }
                        }
                        AppCommonEvent messageReadEvent = new AppCommonEvent("tender");
                        messageReadEvent.postEvent();
                        mAdapter.notifyDataSetChanged();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Counts unread items among those loaded so far, so items on pages not yet fetched are not
     * counted.
     */
    @Override
    public int getUnreadMsgCount() {
        int count = 0;
        for (MessagePojo.ListBean bean : mTenderDatas) {
            if (!bean.isIsRead()) {
                count++;
            }
        }
        return count;
    }
}
