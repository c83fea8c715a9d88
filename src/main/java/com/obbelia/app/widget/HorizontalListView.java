/*
 * Lays out a horizontal strip of adapter views by scroll offset. Touch gestures and the Scroller
 * only change mNextX and request a layout. onLayout then drops children that have left the view,
 * adds adapter views at either end and shifts all children by the difference between mCurrentX and
 * mNextX. Removed children go to mRemovedViewQueue and come back as convertView in
 * adapter.getView. mMaxX stays open until the last item has been laid out, and offsets are clamped
 * to it after that.
 */
package com.obbelia.app.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import java.util.LinkedList;
import java.util.Queue;

/**
 * 横向滚动的列表（首页的体验、任务、作品、套餐、摄影师横向列表）。
 * 只创建可见的项并复用滑出屏幕的项；支持拖动、快速滑动和点击（OnItemClickListener）。
 * 高度为 wrap_content 时按第一项的高度测量。
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter mAdapter;
    /** Adapter position of the child just left of the first shown one (-1 at the start). */
    private int mLeftViewIndex = -1;
    /** Adapter position of the next child to add on the right. */
    private int mRightViewIndex = 0;
    /** Scroll offset already laid out, and the one to lay out next, in pixels from the start. */
    private int mCurrentX;
    private int mNextX;
    /** Largest scroll offset; known once the last item has been laid out. */
    private int mMaxX = Integer.MAX_VALUE;
    /** Left edge of the first child relative to this view. */
    private int mDisplayOffset = 0;
    private Scroller mScroller;
    private GestureDetector mGesture;
    /**
     * Holds views removed by scrolling or kept from onMeasure, which are handed back to the
     * adapter as convertView.
     */
    private final Queue<View> mRemovedViewQueue = new LinkedList<>();
    /**
     * Set by the data observer and read by onLayout while holding the same lock on this view, so a
     * change is handled in the next layout pass.
     */
    private boolean mDataChanged = false;
    private final Rect mHitRect = new Rect();

    private final DataSetObserver mDataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            synchronized (HorizontalListView.this) {
                mDataChanged = true;
            }
            invalidate();
            requestLayout();
        }

        @Override
        public void onInvalidated() {
            // Invalidation forgets the scroll position and all children, unlike onChanged, which
            // keeps the offset.
            reset();
            invalidate();
            requestLayout();
        }
    };

    public HorizontalListView(Context context) {
        this(context, null);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * Clears scroll and index state but keeps the Scroller and GestureDetector once they exist;
     * callers remove the children separately.
     */
    private synchronized void initView() {
        mLeftViewIndex = -1;
        mRightViewIndex = 0;
        mDisplayOffset = 0;
        mCurrentX = 0;
        mNextX = 0;
        mMaxX = Integer.MAX_VALUE;
        if (mScroller == null) {
            mScroller = new Scroller(getContext());
        }
        if (mGesture == null) {
            mGesture = new GestureDetector(getContext(), mOnGesture);
        }
    }

    private synchronized void reset() {
        initView();
        removeAllViewsInLayout();
        requestLayout();
    }

    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mDataObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mDataObserver);
        }
        // Views from the old adapter are dropped so the new adapter is never handed them as
        // convertView.
        mRemovedViewQueue.clear();
        reset();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
        // No selection in this list.
    }

    private void addAndMeasureChild(final View child, int viewPos) {
        LayoutParams params = child.getLayoutParams();
        // A view without layout params defaults to its own width and the list's full height.
        if (params == null) {
            params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        }
        // addViewInLayout adds the child during layout without requesting another layout; viewPos
        // -1 appends on the right and 0 inserts on the left.
        addViewInLayout(child, viewPos, params, true);
        measureChild(child);
    }

    private void measureChild(View child) {
        int widthSpec = childWidthSpec(child);
        int available = getHeight() - getPaddingTop() - getPaddingBottom();
        // Before the first layout getHeight() is 0, so the child is measured without a height
        // limit.
        int heightSpec = available > 0
                ? MeasureSpec.makeMeasureSpec(available, MeasureSpec.AT_MOST)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        child.measure(widthSpec, heightSpec);
    }

    /**
     * A fixed layout_width is kept; otherwise an item may be at most as wide as this list (an item
     * inflated without a parent has lost its layout_width).
     */
    private int childWidthSpec(View child) {
        LayoutParams params = child.getLayoutParams();
        if (params != null && params.width > 0) {
            return MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY);
        }
        // The measured width is used during onMeasure, when getWidth may still be 0; UNSPECIFIED
        // is the fallback when neither is known.
        int available = getMeasuredWidth() > 0 ? getMeasuredWidth() : getWidth();
        if (available > 0) {
            return MeasureSpec.makeMeasureSpec(available, MeasureSpec.AT_MOST);
        }
        return MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        if (heightMode != MeasureSpec.EXACTLY && mAdapter != null && mAdapter.getCount() > 0) {
            // wrap_content: as tall as the first item.
            View first = getChildCount() > 0 ? getChildAt(0) : mAdapter.getView(0, mRemovedViewQueue.poll(), this);
            first.measure(childWidthSpec(first), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            if (first.getParent() == null) {
                mRemovedViewQueue.offer(first);
            }
            int height = first.getMeasuredHeight() + getPaddingTop() + getPaddingBottom();
            // Example: a 150 px item with 10 px top and bottom padding needs 170 px, and an
            // AT_MOST limit of 160 px cuts that to 160.
            if (heightMode == MeasureSpec.AT_MOST) {
                height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
            }
            setMeasuredDimension(getMeasuredWidth(), height);
        }
    }

    @Override
    protected synchronized void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mAdapter == null) {
            return;
        }
        // After a data change the children are rebuilt from item 0 with mNextX set to the old
        // offset, so the shift below moves them back to where the list was. mMaxX is open again
        // until the last item is reached.
        if (mDataChanged) {
            int oldCurrentX = mCurrentX;
            initView();
            removeAllViewsInLayout();
            mNextX = oldCurrentX;
            mDataChanged = false;
        }
        // While a fling runs, each layout pass takes the Scroller's current position as the
        // target.
        if (mScroller.computeScrollOffset()) {
            mNextX = mScroller.getCurrX();
        }
        // Clamping to 0 and to mMaxX also stops a fling that reaches either end.
        if (mNextX <= 0) {
            mNextX = 0;
            mScroller.forceFinished(true);
        }
        if (mNextX >= mMaxX) {
            mNextX = mMaxX;
            mScroller.forceFinished(true);
        }

        // dx is negative when scrolling toward later items: mCurrentX 100 and mNextX 130 give dx
        // -30, so every child is tested and placed 30 px further left.
        int dx = mCurrentX - mNextX;
        // The steps run in this order because removal adjusts mDisplayOffset before positionItems
        // adds dx to it, and filling measures against edges that do not yet include dx.
        removeNonVisibleItems(dx);
        fillList(dx);
        positionItems(dx);
        mCurrentX = mNextX;

        // The last item may now be known: scroll back if we went past the end.
        if (mNextX > mMaxX) {
            mNextX = mMaxX;
            // Posted rather than requested at once, so a fresh pass runs after this one has
            // finished.
            post(mRequestLayoutRunnable);
        } else if (!mScroller.isFinished()) {
            // A running fling schedules the next pass, which is how it advances frame by frame.
            post(mRequestLayoutRunnable);
        }
    }

    private final Runnable mRequestLayoutRunnable = new Runnable() {
        @Override
        public void run() {
            requestLayout();
        }
    };

    /**
     * The right side is filled first, from the last child's right edge, and then the left side
     * from the first child's left edge; with no children both edges start at 0.
     */
    private void fillList(final int dx) {
        int edge = 0;
        View child = getChildAt(getChildCount() - 1);
        if (child != null) {
            edge = child.getRight();
        }
        fillListRight(edge, dx);

        edge = 0;
        child = getChildAt(0);
        if (child != null) {
            edge = child.getLeft();
        }
        fillListLeft(edge, dx);
    }

    private void fillListRight(int rightEdge, final int dx) {
        // Adds items while the left edge of the next one, after the shift, still falls inside the
        // width.
        while (rightEdge + dx < getWidth() && mRightViewIndex < mAdapter.getCount()) {
            View child = mAdapter.getView(mRightViewIndex, mRemovedViewQueue.poll(), this);
            addAndMeasureChild(child, -1);
            rightEdge += child.getMeasuredWidth();
            // Example: at mCurrentX 0, width 1000 and three 400 px items, the last item brings
            // rightEdge to 1200, so mMaxX = 200. If all the items fit, the result is 0.
            if (mRightViewIndex == mAdapter.getCount() - 1) {
                mMaxX = Math.max(0, mCurrentX + rightEdge - getWidth());
            }
            mRightViewIndex++;
        }
        if (mAdapter.getCount() == 0) {
            mMaxX = 0;
        }
    }

    private void fillListLeft(int leftEdge, final int dx) {
        // Left filling stops after adapter position 0, when mLeftViewIndex reaches -1.
        while (leftEdge + dx > 0 && mLeftViewIndex >= 0) {
            View child = mAdapter.getView(mLeftViewIndex, mRemovedViewQueue.poll(), this);
            addAndMeasureChild(child, 0);
            leftEdge -= child.getMeasuredWidth();
            mLeftViewIndex--;
            // mDisplayOffset moves left by each added width, so the first child starts that far
            // before the old one.
            mDisplayOffset -= child.getMeasuredWidth();
        }
    }

    private void removeNonVisibleItems(final int dx) {
        View child = getChildAt(0);
        // A child whose right edge would be at or left of 0 after the shift is removed, and its
        // width moves mDisplayOffset right so the next child keeps its place.
        while (child != null && child.getRight() + dx <= 0) {
            mDisplayOffset += child.getMeasuredWidth();
            mRemovedViewQueue.offer(child);
            removeViewInLayout(child);
            mLeftViewIndex++;
            child = getChildAt(0);
        }

        child = getChildAt(getChildCount() - 1);
        // A child whose left edge would be at or past the width is removed, and mRightViewIndex
        // steps back so it is added again when it scrolls into view.
        while (child != null && child.getLeft() + dx >= getWidth()) {
            mRemovedViewQueue.offer(child);
            removeViewInLayout(child);
            mRightViewIndex--;
            child = getChildAt(getChildCount() - 1);
        }
    }

    private void positionItems(final int dx) {
        if (getChildCount() > 0) {
            // Children are placed edge to edge from mDisplayOffset at the top padding, each at its
            // measured size.
            mDisplayOffset += dx;
            int left = mDisplayOffset;
            int top = getPaddingTop();
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                int childWidth = child.getMeasuredWidth();
                child.layout(left, top, left + childWidth, top + child.getMeasuredHeight());
                left += childWidth;
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Children get the event first, and the gesture detector always sees it too, so a drag
        // that starts over a clickable item still scrolls the list.
        boolean handled = super.dispatchTouchEvent(ev);
        handled |= mGesture.onTouchEvent(ev);
        return handled;
    }

    private boolean onFling(float velocityX) {
        synchronized (HorizontalListView.this) {
            // The velocity is negated because a leftward swipe gives a negative velocityX but
            // moves toward larger offsets. The fling is bounded to 0..mMaxX, which is still
            // Integer.MAX_VALUE before the end is known, and onLayout clamps it later.
            mScroller.fling(mNextX, 0, (int) -velocityX, 0, 0, mMaxX, 0, 0);
        }
        requestLayout();
        return true;
    }

    private boolean onDown() {
        // Stops a running fling; returning true lets the detector go on to report scrolls, flings
        // and taps for this gesture.
        mScroller.forceFinished(true);
        return true;
    }

    /** Index among the children of the child under (x, y), or -1. */
    private int childIndexAt(float x, float y) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Hit rects are in this view's coordinates, the same as the tap's x and y.
            child.getHitRect(mHitRect);
            if (mHitRect.contains((int) x, (int) y)) {
                return i;
            }
        }
        return -1;
    }

    private final GestureDetector.OnGestureListener mOnGesture = new GestureDetector.SimpleOnGestureListener() {

        @Override
        public boolean onDown(MotionEvent e) {
            return HorizontalListView.this.onDown();
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return HorizontalListView.this.onFling(velocityX);
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (Math.abs(distanceX) > Math.abs(distanceY)) {
                // A sideways drag belongs to this list, not to an enclosing vertical list.
                ViewGroup parent = (ViewGroup) getParent();
                if (parent != null) {
                    parent.requestDisallowInterceptTouchEvent(true);
                }
            }
            synchronized (HorizontalListView.this) {
                // distanceX is positive when the finger moves left, which increases the offset.
                mNextX += (int) distanceX;
            }
            requestLayout();
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            int i = childIndexAt(e.getX(), e.getY());
            if (i >= 0) {
                View child = getChildAt(i);
                // Example: with mLeftViewIndex 2, the third child (i = 2) is adapter position 5.
                int position = mLeftViewIndex + 1 + i;
                OnItemClickListener listener = getOnItemClickListener();
                if (listener != null) {
                    playSoundEffect(android.view.SoundEffectConstants.CLICK);
                    listener.onItemClick(HorizontalListView.this, child, position, mAdapter.getItemId(position));
                }
            }
            return true;
        }
    };
}
