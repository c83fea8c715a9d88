/*
 * Puts an optional header in front of a subclass's rows and moves it at half the list's scroll
 * speed. When a header is set every position shifts by one, so subclasses work in data positions
 * while RecyclerView sees the header at position 0. The scroll listener from setParallaxHeader
 * calls translateHeader, which reads the header's top, moves it down by half the scrolled
 * distance, trims the part the rows now cover through ClipWrapper, and reports the progress to
 * OnParallaxScroll.
 */
package com.obbelia.app.widget.parallaxrecyclerview;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.List;

/**
 * 带可选视差头部的RecyclerView适配器：setParallaxHeader 之后第0项是头部，列表上滑时头部以一半的速度移动，
 * 并通过 OnParallaxScroll 报告滑出的比例（0..1）。子类实现 onCreateViewHolderImpl / onBindViewHolderImpl /
 * getItemCountImpl，位置都是数据中的位置（不含头部）；条目点击通过 OnClickEvent 回调数据位置。
 */
public abstract class ParallaxRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /** The header moves this fraction of the distance the list scrolls. */
    public static final float SCROLL_MULTIPLIER = 0.5f;

    /**
     * Every data row gets VIEW_TYPE_NORMAL, so onCreateViewHolderImpl always receives 1.
     */
    private static final int VIEW_TYPE_NORMAL = 1;
    private static final int VIEW_TYPE_HEADER = 2;

    protected List<T> mData;
    private ClipWrapper mHeader;
    private RecyclerView mRecyclerView;
    private OnClickEvent mOnClickEvent;
    private OnParallaxScroll mParallaxScroll;
    private boolean mShouldClipView = true;

    public interface OnClickEvent {
        /**
         * @param position the item's position in the data (the header is not counted)
         */
        void onClick(View v, int position);
    }

    public interface OnParallaxScroll {
        /**
         * @param percentage how much of the header has scrolled away, 0..1
         * @param offset     how far the list has scrolled past its top, in pixels
         * @param parallax   the view holding the header
         */
        void onParallaxScroll(float percentage, float offset, View parallax);
    }

    public ParallaxRecyclerAdapter(List<T> data) {
        this.mData = data;
    }

    public abstract RecyclerView.ViewHolder onCreateViewHolderImpl(ViewGroup parent, int viewType);

    public abstract void onBindViewHolderImpl(RecyclerView.ViewHolder holder, int position);

    public abstract int getItemCountImpl();

    public List<T> getData() {
        return mData;
    }

    public void setOnClickEvent(OnClickEvent onClickEvent) {
        this.mOnClickEvent = onClickEvent;
    }

    public void setOnParallaxScroll(OnParallaxScroll parallaxScroll) {
        this.mParallaxScroll = parallaxScroll;
    }

    /**
     * Whether the part of the header that the rows scroll over is cut away. Call before
     * setParallaxHeader.
     */
    public void setShouldClipView(boolean shouldClip) {
        this.mShouldClipView = shouldClip;
        // An existing header wrapper takes the new setting as well.
        if (mHeader != null) {
            mHeader.shouldClip = shouldClip;
        }
    }

    /**
     * Shows header as the first row of recyclerView, moving at half the scroll speed.
     */
    public void setParallaxHeader(View header, final RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
        // The header goes inside a wrapper so the wrapper can clip it; the wrapper, not header,
        // becomes the list row.
        mHeader = new ClipWrapper(header.getContext(), mShouldClipView);
        mHeader.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // A view can have only one parent, so the header is detached from any layout it came from
        // before it is added here.
        if (header.getParent() instanceof ViewGroup) {
            ((ViewGroup) header.getParent()).removeView(header);
        }
        mHeader.addView(header, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                translateHeader();
            }
        });
        // Tells the list the rows changed, so the extra row at position 0 appears and every data
        // row moves down one.
        notifyDataSetChanged();
    }

    private boolean hasHeader() {
        return mHeader != null;
    }

    /** Moves the header by how far it has scrolled away, and reports it. */
    private void translateHeader() {
        if (mHeader == null || mRecyclerView == null) {
            return;
        }
        int height = mHeader.getHeight();
        RecyclerView.LayoutManager layoutManager = mRecyclerView.getLayoutManager();
        // findViewByPosition returns the header only while it is laid out; once it has scrolled
        // off, the full height is used.
        View first = layoutManager == null ? null : layoutManager.findViewByPosition(0);
        float offset;
        if (first == mHeader) {
            offset = -mHeader.getTop();
        } else {
            // Scrolled out of sight.
            offset = height;
        }
        // A header top below the list's top edge would give a negative offset, so it is held at 0.
        offset = Math.max(0, offset);
        // E.g. a 600px header with top at -200 gives offset 200, a 100px translation and clip, and
        // percentage 200 / 600 ≈ 0.33.
        float moved = offset * SCROLL_MULTIPLIER;
        mHeader.setTranslationY(moved);
        mHeader.setClipY(Math.round(moved));
        if (mParallaxScroll != null) {
            // A header of height 0 counts as fully scrolled away, with no division by zero.
            float percentage = height > 0 ? Math.min(1f, offset / height) : 1f;
            mParallaxScroll.onParallaxScroll(percentage, offset, mHeader);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_HEADER && mHeader != null) {
            // When a new header holder is made, the wrapper may still sit in the list from an
            // earlier one, so it is detached first to keep it to one parent.
            if (mHeader.getParent() instanceof ViewGroup) {
                ((ViewGroup) mHeader.getParent()).removeView(mHeader);
            }
            return new HeaderHolder(mHeader);
        }
        return onCreateViewHolderImpl(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The header gets no binding and no click listener.
        if (hasHeader() && position == 0) {
            return;
        }
        // Subtracts the header row: adapter position 3 is data position 2 when a header is set.
        final int dataPosition = hasHeader() ? position - 1 : position;
        onBindViewHolderImpl(holder, dataPosition);
        // Set on every bind so the captured position matches the row's current data.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnClickEvent != null) {
                    mOnClickEvent.onClick(v, dataPosition);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // One extra row for the header when one is set.
        return getItemCountImpl() + (hasHeader() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (hasHeader() && position == 0) {
            return VIEW_TYPE_HEADER;
        }
        return VIEW_TYPE_NORMAL;
    }

    private static class HeaderHolder extends RecyclerView.ViewHolder {
        HeaderHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Holds the header; when clipping, draws only the part the rows have not yet covered.
     */
    private static class ClipWrapper extends FrameLayout {
        /**
         * Package-visible so setShouldClipView can change it on a live wrapper.
         */
        boolean shouldClip;
        private int clipY;

        ClipWrapper(Context context, boolean shouldClip) {
            super(context);
            this.shouldClip = shouldClip;
        }

        void setClipY(int clipY) {
            this.clipY = clipY;
            invalidate();
        }

        @Override
        protected void dispatchDraw(Canvas canvas) {
            if (shouldClip) {
                // Translated down by clipY, the bottom clipY pixels lie under the rows.
                int save = canvas.save();
                // E.g. with clipY 100 on a 600px header, only the top 500px are drawn.
                canvas.clipRect(0, 0, getWidth(), getHeight() - clipY);
                super.dispatchDraw(canvas);
                canvas.restoreToCount(save);
            } else {
                super.dispatchDraw(canvas);
            }
        }
    }
}
