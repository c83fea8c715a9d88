package com.lhh.ptrrv.library;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Stands in for lhh's PullToRefreshRecyclerView (com.lhh.ptrrv.library): a SwipeRefreshLayout
 * around a RecyclerView. An added header view sits above the list's first row and scrolls away
 * with it (the list is padded by the header's height). Adapter and layout manager are set on the
 * inner RecyclerView as given.
 */
public class PullToRefreshRecyclerView extends SwipeRefreshLayout {

    private final FrameLayout mContainer;
    private final RecyclerView mRecyclerView;
    private View mHeader;

    public PullToRefreshRecyclerView(Context context) {
        this(context, null);
    }

    public PullToRefreshRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContainer = new FrameLayout(context) {
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                // The header is measured first so the list can start below it.
                int headerHeight = 0;
                if (mHeader != null) {
                    mHeader.measure(MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.EXACTLY),
                            MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                    headerHeight = mHeader.getMeasuredHeight();
                }
                if (mRecyclerView.getPaddingTop() != headerHeight) {
                    mRecyclerView.setPadding(mRecyclerView.getPaddingLeft(), headerHeight,
                            mRecyclerView.getPaddingRight(), mRecyclerView.getPaddingBottom());
                }
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        };
        mRecyclerView = new RecyclerView(context);
        mRecyclerView.setClipToPadding(false);
        mContainer.addView(mRecyclerView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(mContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                placeHeader();
            }
        });
    }

    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        mRecyclerView.setAdapter(adapter);
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        mRecyclerView.setLayoutManager(layoutManager);
    }

    /** Whether pulling down starts a refresh. */
    public void setSwipeEnable(boolean enable) {
        setEnabled(enable);
    }

    /** Ends the refresh animation once the data has come. */
    public void setOnRefreshComplete() {
        setRefreshing(false);
    }

    /** Puts the view above the list (replacing an earlier header). */
    public void addHeaderView(View view) {
        removeHeader();
        mHeader = view;
        mContainer.addView(view, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /** Takes the header away, if any. */
    public void removeHeader() {
        if (mHeader != null) {
            mContainer.removeView(mHeader);
            mHeader = null;
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        placeHeader();
    }

    private void placeHeader() {
        if (mHeader != null) {
            mHeader.setTranslationY(-mRecyclerView.computeVerticalScrollOffset());
        }
    }

    /** The list, not the container, decides whether it can still scroll up before a pull. */
    @Override
    public boolean canChildScrollUp() {
        return mRecyclerView.canScrollVertically(-1);
    }
}
