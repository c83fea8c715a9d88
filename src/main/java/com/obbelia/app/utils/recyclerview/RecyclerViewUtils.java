/*
 * Adds a footer to a RecyclerView only through a HeaderAndFooterRecyclerViewAdapter already set on
 * it, and leaves a list that already has a footer unchanged.
 */
package com.obbelia.app.utils.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 描述：给包了 HeaderAndFooterRecyclerViewAdapter 的 RecyclerView 设置底部View。
 */
public class RecyclerViewUtils {

    /**
     * Adds view as the footer, once. Does nothing when the RecyclerView's adapter is not a
     * HeaderAndFooterRecyclerViewAdapter (no adapter yet, or a plain one) or already has a footer.
     */
    public static void setFooterView(RecyclerView recyclerView, View view) {
        RecyclerView.Adapter outerAdapter = recyclerView.getAdapter();
        if (!(outerAdapter instanceof HeaderAndFooterRecyclerViewAdapter)) {
            return;
        }
        HeaderAndFooterRecyclerViewAdapter adapter = (HeaderAndFooterRecyclerViewAdapter) outerAdapter;
        // Calling this again, for example on every page load, adds no second footer.
        if (adapter.getFooterViewsCount() == 0) {
            adapter.addFooterView(view);
        }
    }
}
