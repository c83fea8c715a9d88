/*
 * Turns a RecyclerView's scrolling into callbacks that subclasses override. onScrolled records the
 * last visible position and reports top, bottom, up or down. onScrollStateChanged later reads that
 * stored position to decide, when scrolling stops, whether to ask for more items. All callbacks
 * are empty here, so an instance used as is only keeps this bookkeeping.
 */
package com.obbelia.app.utils.recyclerview;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

/**
 * 描述：RecyclerView滑动监听：停在最后一项时回调 onLoadMoreItems（加载下一页），
 * 并报告向上/向下滚动、到顶、到底。需要的回调由子类覆盖。
 */
public class EndlessRecyclerOnScrollListener extends RecyclerView.OnScrollListener
        implements OnScrollStateListener, LoadmoreListener {

    /**
     * Position of the last item shown after the latest scroll.
     */
    private int lastVisibleItemPosition;

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // Stored for onScrollStateChanged, which gets no dy and relies on the position from the
        // latest scroll.
        lastVisibleItemPosition = findLastVisibleItemPosition(layoutManager);

        // The checks run in this order, so a list too short to scroll reports only top, and up or
        // down is reported only between the two ends.
        if (!recyclerView.canScrollVertically(-1)) {
            onScrolledToTop();
        } else if (!recyclerView.canScrollVertically(1)) {
            onScrolledToBottom();
        } else if (dy < 0) {
            onScrolledUp();
        } else if (dy > 0) {
            onScrolledDown();
        }
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager == null) {
            return;
        }
        // Example: with 20 items and last visible position 19, the test below gives 19 >= 19, so
        // more items are asked for. visibleItemCount > 0 keeps an empty list from asking.
        int visibleItemCount = layoutManager.getChildCount();
        int totalItemCount = layoutManager.getItemCount();
        // Asks once the list has come to rest on its last item.
        if (newState == RecyclerView.SCROLL_STATE_IDLE && visibleItemCount > 0
                && lastVisibleItemPosition >= totalItemCount - 1) {
            onLoadMoreItems();
        }
    }

    private int findLastVisibleItemPosition(RecyclerView.LayoutManager layoutManager) {
        if (layoutManager instanceof GridLayoutManager) {
            return ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();
        } else if (layoutManager instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            // Each staggered span has its own last position; the largest is taken, or NO_POSITION
            // when every span reports it.
            StaggeredGridLayoutManager staggered = (StaggeredGridLayoutManager) layoutManager;
            int[] positions = staggered.findLastVisibleItemPositions(null);
            int max = RecyclerView.NO_POSITION;
            for (int position : positions) {
                max = Math.max(max, position);
            }
            return max;
        }
        // Other or missing layout managers give NO_POSITION (-1), which reaches totalItemCount - 1
        // only for an empty list, where visibleItemCount blocks the load.
        return RecyclerView.NO_POSITION;
    }

    @Override
    public void onLoadMoreItems() {
        // Paging lists override this to ask for the next page.
    }

    @Override
    public void onScrolledToTop() {
    }

    @Override
    public void onScrolledUp() {
    }

    @Override
    public void onScrolledDown() {
    }

    @Override
    public void onScrolledToBottom() {
    }
}
