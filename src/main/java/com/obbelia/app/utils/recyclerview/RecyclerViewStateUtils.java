/*
 * Finds the footer of a RecyclerView whose adapter is a HeaderAndFooterRecyclerViewAdapter and,
 * when that footer is a LoadingFooter, sets or reads its state. The first setter may also create
 * and add the footer, ties the tap listener to the NetWorkError state and scrolls so the footer
 * shows. The second setter only changes a footer already present. The getter falls back to Normal.
 */
package com.obbelia.app.utils.recyclerview;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 描述：读取/设置 RecyclerView 底部 LoadingFooter 的状态（加载中、到底了、网络错误、正常）。
 */
public class RecyclerViewStateUtils {

    /**
     * Sets the footer's state. Only lists holding at least one page (pageSize items) show it,
     * so a short list never shows "loading" or "the end". A footer is added if the list has none.
     *
     * @param errorListener called when the footer is tapped in the NetWorkError state
     */
    public static void setFooterViewState(Activity instance, RecyclerView recyclerView, int pageSize,
                                          LoadingFooter.State state, View.OnClickListener errorListener) {
        // Nothing is done for a missing activity or one that is finishing.
        if (instance == null || instance.isFinishing()) {
            return;
        }
        RecyclerView.Adapter outerAdapter = recyclerView.getAdapter();
        if (!(outerAdapter instanceof HeaderAndFooterRecyclerViewAdapter)) {
            return;
        }
        HeaderAndFooterRecyclerViewAdapter adapter = (HeaderAndFooterRecyclerViewAdapter) outerAdapter;
        // Example: with pageSize 10 and 7 inner items, the method returns here and the footer
        // keeps its state.
        if (adapter.getInnerAdapter().getItemCount() < pageSize) {
            return;
        }

        LoadingFooter footerView;
        // Only the first footer is looked at; if it is some other view, nothing is changed.
        if (adapter.getFooterViewsCount() > 0 && adapter.getFooterView() instanceof LoadingFooter) {
            footerView = (LoadingFooter) adapter.getFooterView();
        } else if (adapter.getFooterViewsCount() == 0) {
            footerView = new LoadingFooter(instance);
            adapter.addFooterView(footerView);
        } else {
            return;
        }
        footerView.setState(state);
        // setOnClickListener makes a view clickable, so clearing the listener alone would leave
        // taps consumed; setClickable(false) is needed as well.
        if (state == LoadingFooter.State.NetWorkError && errorListener != null) {
            footerView.setOnClickListener(errorListener);
        } else {
            footerView.setOnClickListener(null);
            footerView.setClickable(false);
        }
        // Shows the footer.
        recyclerView.scrollToPosition(adapter.getItemCount() - 1);
    }

    /**
     * Sets the state of the footer already there; nothing happens without one.
     */
    public static void setFooterViewState(RecyclerView recyclerView, LoadingFooter.State state) {
        RecyclerView.Adapter outerAdapter = recyclerView.getAdapter();
        if (outerAdapter instanceof HeaderAndFooterRecyclerViewAdapter) {
            View footer = ((HeaderAndFooterRecyclerViewAdapter) outerAdapter).getFooterView();
            if (footer instanceof LoadingFooter) {
                ((LoadingFooter) footer).setState(state);
                // In the NetWorkError state, any listener set earlier is left in place.
                if (state != LoadingFooter.State.NetWorkError) {
                    footer.setOnClickListener(null);
                    footer.setClickable(false);
                }
            }
        }
    }

    /**
     * The footer's state; Normal when the list has no LoadingFooter.
     */
    public static LoadingFooter.State getFooterViewState(RecyclerView recyclerView) {
        RecyclerView.Adapter outerAdapter = recyclerView.getAdapter();
        if (outerAdapter instanceof HeaderAndFooterRecyclerViewAdapter) {
            View footer = ((HeaderAndFooterRecyclerViewAdapter) outerAdapter).getFooterView();
            if (footer instanceof LoadingFooter) {
                return ((LoadingFooter) footer).getState();
            }
        }
        return LoadingFooter.State.Normal;
    }
}
