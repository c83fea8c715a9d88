/*
 * Hosts the three message category pages as child fragments in one container and switches between
 * them by showing one and hiding the others. All three therefore stay loaded and can report unread
 * counts even while hidden. Tabs call selectTab, while selectCategory, used for opened
 * notifications, also reloads the chosen page and keeps the request in pendingCate if the view is
 * not built yet. Badges are read from each page's getUnreadMsgCount when that page posts a
 * matching AppCommonEvent, and every built page is reloaded after a login completes.
 */
package com.obbelia.app.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obbelia.app.R;
import com.obbelia.app.event.APICommonEvent;
import com.obbelia.app.event.AppCommonEvent;
import com.obbelia.app.ui.BaseFragment;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 消息：三个分类——通知（cate "0"）、投标（"1"）、订单（"2"），每个分类一页，标签上显示未读数。
 */
public class MessageFragment extends BaseFragment {

    /**
     * 各消息分类页实现：报告自己的未读数，推送点开时重新加载第一页
     */
    public interface UnreadMessageListener {
        int getUnreadMsgCount();

        void refreshDataFromNotification();
    }

    /**
     * Index i in CATES, tabViews, badgeViews and mFragments always refers to the same category,
     * and these strings are the cate values selectCategory matches.
     */
    private static final String[] CATES = {"0", "1", "2"};

    /**
     * The page index is appended to tag each child, so a restored child manager can hand the same
     * pages back.
     */
    private static final String CHILD_TAG = "message_cate_";

    private View fragmentView;
    private TextView[] tabViews = new TextView[3];
    private TextView[] badgeViews = new TextView[3];
    /**
     * Null until initView runs; selectCategory, getUnreadCount and refreshBadge all check for
     * that.
     */
    private BaseFragment[] mFragments;

    /**
     * 界面还没建好时收到的分类（推送），建好后再切过去
     */
    private String pendingCate;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept and returned again on later calls, so tabs and pages are set
        // up once per fragment instance.
        if (fragmentView == null) {
            fragmentView = inflater.inflate(R.layout.fragment_message, container, false);
            initView(fragmentView);
        }
        return fragmentView;
    }

    private void initView(View view) {
        tabViews[0] = (TextView) view.findViewById(R.id.tv_message_tab_notification);
        tabViews[1] = (TextView) view.findViewById(R.id.tv_message_tab_tender);
        tabViews[2] = (TextView) view.findViewById(R.id.tv_message_tab_order);
        badgeViews[0] = (TextView) view.findViewById(R.id.tv_message_badge_notification);
        badgeViews[1] = (TextView) view.findViewById(R.id.tv_message_badge_tender);
        badgeViews[2] = (TextView) view.findViewById(R.id.tv_message_badge_order);

        for (int i = 0; i < tabViews.length; i++) {
            final int position = i;
            tabViews[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTab(position);
                }
            });
        }

        // 三页一开始就都加进来（不显示的隐藏），这样即使消息页还没打开，每个分类也会加载并算出未读数
        FragmentManager fm = getChildFragmentManager();
        mFragments = new BaseFragment[CATES.length];
        FragmentTransaction transaction = fm.beginTransaction();
        for (int i = 0; i < CATES.length; i++) {
            Fragment existing = fm.findFragmentByTag(CHILD_TAG + i);
            if (existing instanceof BaseFragment) {
                // 重建时子FragmentManager已经恢复了这一页
                mFragments[i] = (BaseFragment) existing;
            } else {
                // createPage must return a page that implements UnreadMessageListener, because
                // every method here casts the pages to it.
                mFragments[i] = createPage(i);
                transaction.add(R.id.fl_message_container, mFragments[i], CHILD_TAG + i);
            }
        }
        // commitAllowingStateLoss lets the pages be added even after state was saved. selectTab's
        // transaction on the same manager runs after this one, so it shows and hides pages that
        // are already added.
        transaction.commitAllowingStateLoss();
        selectTab(0);
    }

    private BaseFragment createPage(int position) {
        switch (position) {
            case 0:
                return MessageNotificationFragment.newInstance(CATES[0]);
            case 1:
                return MessageTenderFragment.newInstance(CATES[1]);
            default:
                return MessageOrderFragment.newInstance(CATES[2]);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // onCreateView has run by now, so the pages exist and a category that came in early can be
        // applied.
        if (pendingCate != null) {
            String cate = pendingCate;
            pendingCate = null;
            selectCategory(cate);
        }
        refreshBadges();
    }

    private void selectTab(int position) {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        for (int i = 0; i < mFragments.length; i++) {
            if (i == position) {
                transaction.show(mFragments[i]);
            } else {
                transaction.hide(mFragments[i]);
            }
        }
        transaction.commitAllowingStateLoss();
        for (int i = 0; i < tabViews.length; i++) {
            tabViews[i].setSelected(i == position);
        }
    }

    /**
     * 切到某个分类（"0" 通知，"1" 投标，"2" 订单）并重新加载它的第一页；推送点开主界面时调用。
     * 未知或空的分类只打开消息页，停在当前分类。
     */
    public void selectCategory(String cate) {
        if (mFragments == null) {
            // A null category is stored as "" so the non-null check in onViewCreated still fires;
            // it then only opens the page, because an empty cate returns below.
            pendingCate = cate == null ? "" : cate;
            return;
        }
        // Unknown values such as "5" match no entry in the loop and change nothing.
        if (TextUtils.isEmpty(cate)) {
            return;
        }
        for (int i = 0; i < CATES.length; i++) {
            if (CATES[i].equals(cate)) {
                selectTab(i);
                ((UnreadMessageListener) mFragments[i]).refreshDataFromNotification();
                break;
            }
        }
    }

    /**
     * 三个分类的未读数之和
     */
    public int getUnreadCount() {
        if (mFragments == null) {
            return 0;
        }
        int count = 0;
        for (BaseFragment fragment : mFragments) {
            count += ((UnreadMessageListener) fragment).getUnreadMsgCount();
        }
        return count;
    }

    /**
     * 未登录时分类页不请求消息，所以登录成功后把三个分类都重新加载一遍
     */
    @Override
    public void onEvent(APICommonEvent event) {
        super.onEvent(event);
        // Only a completed "/login" call triggers this, and only once the pages exist.
        if ("loadingComplete".equals(event.type) && "/login".equals(event.api) && mFragments != null) {
            for (BaseFragment fragment : mFragments) {
                // 页面还没建好时不请求：它建好后自己会加载第一页
                if (fragment.getView() != null) {
                    ((UnreadMessageListener) fragment).refreshDataFromNotification();
                }
            }
        }
    }

    /**
     * 分类页加载完列表或有消息被读后发来的刷新未读数事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AppCommonEvent event) {
        switch (event.type) {
            case "notification":
                refreshBadge(0);
                break;
            case "tender":
                refreshBadge(1);
                break;
            case "order":
                refreshBadge(2);
                break;
        }
    }

    private void refreshBadges() {
        for (int i = 0; i < badgeViews.length; i++) {
            refreshBadge(i);
        }
    }

    private void refreshBadge(int position) {
        // badgeViews is filled in initView, so before that this call does nothing.
        if (mFragments == null || badgeViews[position] == null) {
            return;
        }
        int count = ((UnreadMessageListener) mFragments[position]).getUnreadMsgCount();
        TextView badge = badgeViews[position];
        if (count > 0) {
            // Counts above 99 are capped in the label: 150 shows "99+" and 7 shows "7", while 0 or
            // a negative count hides the badge.
            badge.setText(count > 99 ? "99+" : String.valueOf(count));
            badge.setVisibility(View.VISIBLE);
        } else {
            badge.setVisibility(View.GONE);
        }
    }
}
