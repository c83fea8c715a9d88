/*
 * Presents the wrapped adapter's items first and then each footer view as one extra item.
 * Positions below the inner count map straight to the inner adapter and the rest map to footers.
 * View types, holder creation, binding, ids and recycling all branch on that split. Footer view
 * types are Integer.MIN_VALUE plus the footer's index, so the inner adapter must keep its own
 * types above that range. Changes from the inner adapter reach the RecyclerView through the
 * observer registered in the constructor.
 */
package com.obbelia.app.utils.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：包装另一个RecyclerView.Adapter，在它的最后加上底部View（如 LoadingFooter）。
 * 被包装的adapter的刷新通知（notifyXxx）会转发出来，位置不变（底部View在所有项之后）。
 */
public class HeaderAndFooterRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /** View types of the footers: far below the inner adapter's own types. */
    private static final int TYPE_FOOTER_VIEW = Integer.MIN_VALUE;

    private final RecyclerView.Adapter<RecyclerView.ViewHolder> mInnerAdapter;

    private final ArrayList<View> mFooterViews = new ArrayList<>();

    /**
     * Forwards each inner notification unchanged; positions need no shift because footers sit
     * after every inner item.
     */
    private final RecyclerView.AdapterDataObserver mDataObserver = new RecyclerView.AdapterDataObserver() {

        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            notifyItemRangeChanged(positionStart, itemCount);
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            notifyItemRangeChanged(positionStart, itemCount, payload);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            notifyItemRangeInserted(positionStart, itemCount);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            notifyItemRangeRemoved(positionStart, itemCount);
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            // A range move is forwarded as single-item moves, each from fromPosition + i to
            // toPosition + i.
            for (int i = 0; i < itemCount; i++) {
                notifyItemMoved(fromPosition + i, toPosition + i);
            }
        }
    };

    @SuppressWarnings("unchecked")
    public HeaderAndFooterRecyclerViewAdapter(RecyclerView.Adapter innerAdapter) {
        this.mInnerAdapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) innerAdapter;
        // The RecyclerView observes only this wrapper, so without this, changes sent through the
        // inner adapter's notify methods would not reach it.
        mInnerAdapter.registerAdapterDataObserver(mDataObserver);
    }

    public RecyclerView.Adapter getInnerAdapter() {
        return mInnerAdapter;
    }

    public void addFooterView(View footer) {
        if (footer == null) {
            throw new RuntimeException("footer is null");
        }
        mFooterViews.add(footer);
        // A full refresh is sent because the new footer adds a position at the end.
        notifyDataSetChanged();
    }

    /**
     * The first footer, or null when there is none.
     */
    public View getFooterView() {
        return getFooterViewsCount() > 0 ? mFooterViews.get(0) : null;
    }

    public int getFooterViewsCount() {
        return mFooterViews.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Example: with two footers the footer types are Integer.MIN_VALUE and Integer.MIN_VALUE +
        // 1, and subtracting TYPE_FOOTER_VIEW gives footer index 0 or 1. The inner adapter creates
        // holders for any other type.
        if (viewType >= TYPE_FOOTER_VIEW && viewType < TYPE_FOOTER_VIEW + getFooterViewsCount()) {
            return new ViewHolder(detach(mFooterViews.get(viewType - TYPE_FOOTER_VIEW)));
        }
        return mInnerAdapter.onCreateViewHolder(parent, viewType);
    }

    /** A footer view may be shown by one holder at a time. */
    private static View detach(View view) {
        // A View can have only one parent, so the footer is taken out of any holder layout it
        // still sits in before a new holder wraps it.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        // A footer added without layout params gets the full width and its own height.
        if (view.getLayoutParams() == null) {
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return view;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Footer positions get no binding, since their holders only wrap the footer view.
        if (position < mInnerAdapter.getItemCount()) {
            mInnerAdapter.onBindViewHolder(holder, position);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        if (position < mInnerAdapter.getItemCount()) {
            mInnerAdapter.onBindViewHolder(holder, position, payloads);
        }
    }

    @Override
    public int getItemCount() {
        return mInnerAdapter.getItemCount() + getFooterViewsCount();
    }

    @Override
    public int getItemViewType(int position) {
        int innerCount = mInnerAdapter.getItemCount();
        if (position < innerCount) {
            int innerItemViewType = mInnerAdapter.getItemViewType(position);
            // Example: with one footer, an inner type of Integer.MIN_VALUE would clash with footer
            // 0, so it is rejected.
            if (innerItemViewType < TYPE_FOOTER_VIEW + mFooterViews.size()) {
                throw new IllegalArgumentException("the inner adapter's view types must be above Integer.MIN_VALUE + footer count");
            }
            return innerItemViewType;
        }
        // Example: with 10 inner items, position 11 gives Integer.MIN_VALUE + 1, the second
        // footer.
        return TYPE_FOOTER_VIEW + position - innerCount;
    }

    @Override
    public long getItemId(int position) {
        if (position < mInnerAdapter.getItemCount()) {
            return mInnerAdapter.getItemId(position);
        }
        return RecyclerView.NO_ID;
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        // Footer holders are of the nested ViewHolder class and never came from the inner adapter,
        // so only other holders are passed back to it.
        if (!(holder instanceof ViewHolder)) {
            mInnerAdapter.onViewRecycled(holder);
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        mInnerAdapter.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        mInnerAdapter.onDetachedFromRecyclerView(recyclerView);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
