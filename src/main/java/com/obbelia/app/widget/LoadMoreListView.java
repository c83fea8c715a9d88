/*
 * Pages a ListView by its scroll position: activateMoreRefresh adds a loading footer and turns
 * paging on, onScroll calls onLoadMore once the last item shows, and the caller answers with
 * doneMore or removeFootView. The flags moreActivated, footAdded and loadingMore gate every
 * request, so only one callback is outstanding until an answer clears loadingMore. The view stays
 * its own scroll listener and forwards each event to any listener a caller sets.
 */
package com.obbelia.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 滑到底部自动加载更多的ListView。
 * activateMoreRefresh 之后列表底部显示“加载中”的footer，滑到最后一项时回调 OnLoadMoreListViewListener；
 * 数据回来后调用 doneMore（还有更多）或 removeFootView（没有更多）。
 */
public class LoadMoreListView extends ListView implements AbsListView.OnScrollListener {

    public interface OnLoadMoreListViewListener {
        void onLoadMore();
    }

    private OnLoadMoreListViewListener onLoadMoreListViewListener;
    private OnScrollListener outerScrollListener;

    private LinearLayout footView;
    private TextView footTextView;

    /** activateMoreRefresh was called: this list pages. */
    private boolean moreActivated = false;
    /** The footer is in the list, so reaching it asks for more. */
    private boolean footAdded = false;
    /** A load-more callback went out and doneMore/removeFootView has not answered yet. */
    private boolean loadingMore = false;

    public LoadMoreListView(Context context) {
        super(context);
        init();
    }

    public LoadMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LoadMoreListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Goes through super because the overridden setOnScrollListener only records an outside
        // listener; this is the one place the list's real listener is set.
        super.setOnScrollListener(this);
    }

    public void setOnLoadMoreListViewListener(OnLoadMoreListViewListener listener) {
        this.onLoadMoreListViewListener = listener;
    }

    /**
     * Turns paging on and adds the footer that shows {@code loadingText} while a page loads.
     */
    public void activateMoreRefresh(String loadingText) {
        // The footer is built once and reused across refreshes; createFootView also creates
        // footTextView, so the text can only be set after this check.
        if (footView == null) {
            footView = createFootView();
        }
        footTextView.setText(loadingText);
        moreActivated = true;
        // Clearing loadingMore here lets a fresh activation ask again even if an earlier request
        // never got an answer.
        loadingMore = false;
        addFoot();
    }

    /**
     * The page asked for has arrived and more may follow: the footer stays (or comes back after a
     * refresh) and the next scroll to the bottom asks again.
     */
    public void doneMore() {
        loadingMore = false;
        if (moreActivated) {
            addFoot();
        }
    }

    /**
     * No more pages (or the request failed): the footer goes and the bottom no longer asks for
     * more until doneMore or activateMoreRefresh.
     */
    public void removeFootView() {
        loadingMore = false;
        // footAdded is cleared even when there was no footer, and that alone stops onScroll from
        // asking.
        if (footView != null && footAdded) {
            removeFooterView(footView);
        }
        footAdded = false;
    }

    private void addFoot() {
        // The flag keeps the same footer from being added a second time when doneMore runs while
        // it is still shown.
        if (!footAdded) {
            // Passed with no data and as not selectable, so the footer does not act like a data
            // row.
            addFooterView(footView, null, false);
            footAdded = true;
        }
    }

    private LinearLayout createFootView() {
        Context context = getContext();
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                context.getResources().getDisplayMetrics());
        int progressSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20,
                context.getResources().getDisplayMetrics());

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER);
        layout.setPadding(padding, padding, padding, padding);
        layout.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.WRAP_CONTENT));

        ProgressBar progressBar = new ProgressBar(context);
        progressBar.setIndeterminate(true);
        LinearLayout.LayoutParams progressParams = new LinearLayout.LayoutParams(progressSize, progressSize);
        progressParams.rightMargin = padding / 2;
        layout.addView(progressBar, progressParams);

        footTextView = new TextView(context);
        footTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        footTextView.setTextColor(0xFF999999);
        layout.addView(footTextView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        return layout;
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        // Our own listener stays installed; the caller's one is called from it.
        this.outerScrollListener = l;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (outerScrollListener != null) {
            outerScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (outerScrollListener != null) {
            outerScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
        // No request while paging is off, the footer is gone, one is already pending or nobody
        // listens.
        if (!moreActivated || !footAdded || loadingMore || onLoadMoreListViewListener == null) {
            return;
        }
        // Only once data rows exist: an empty list showing just the footer waits for page 1.
        ListAdapter adapter = getAdapter();
        // Once any footer is added, getCount includes header and footer rows, so they are
        // subtracted to leave data rows; e.g. 20 rows plus the footer give 21 - 0 - 1 = 20.
        int dataCount = adapter == null ? 0 : adapter.getCount() - getHeaderViewsCount() - getFooterViewsCount();
        if (dataCount <= 0) {
            return;
        }
        // Fires when the last visible position reaches the end: with 21 items, first 14 and 7
        // visible make 14 + 7 = 21, so the footer is on screen; a visibleItemCount of 0 is
        // ignored.
        if (visibleItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
            // Set before the callback so scroll events that arrive while the page loads do not ask
            // again.
            loadingMore = true;
            onLoadMoreListViewListener.onLoadMore();
        }
    }

}
