/*
 * Turns raw touches on a RecyclerView into item taps and long presses. Every event goes to one
 * GestureDetectorCompat. Its listener finds the row under the touch point and hands that row's
 * ViewHolder to the subclass's onItemClick or onItemLOngClick. Touches between rows, or on rows
 * that have no adapter position, produce no callback.
 */
package com.obbelia.app.luo;

import android.support.v4.view.GestureDetectorCompat;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * RecyclerView 的条目点击/长按监听：用手势识别找出被点的条目，回调它的 ViewHolder。
 * 用法：recyclerView.addOnItemTouchListener(new OnRecyclerItemClickListener(recyclerView) {...})
 */
public abstract class OnRecyclerItemClickListener implements RecyclerView.OnItemTouchListener {

    private final GestureDetectorCompat mGestureDetector;
    private final RecyclerView recyclerView;

    public OnRecyclerItemClickListener(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        // One detector per listener, built with the list's context; both touch paths below feed
        // this same instance.
        mGestureDetector = new GestureDetectorCompat(recyclerView.getContext(), new ItemTouchHelperGestureListener());
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        mGestureDetector.onTouchEvent(e);
        // Never takes the gesture away from the rows or from scrolling.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        mGestureDetector.onTouchEvent(e);
    }

    /**
     * Nothing is tracked across gestures, so there is nothing to reset when a child asks to keep
     * its events.
     */
    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    private class ItemTouchHelperGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            RecyclerView.ViewHolder vh = holderUnder(e);
            if (vh != null) {
                onItemClick(vh);
            }
            // Both callers discard the detector's result, so this return value has no effect on
            // the RecyclerView.
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            RecyclerView.ViewHolder vh = holderUnder(e);
            if (vh != null) {
                onItemLOngClick(vh);
            }
        }
    }

    /** The holder of the row under the touch, or null (between rows, or a row being removed). */
    private RecyclerView.ViewHolder holderUnder(MotionEvent e) {
        // Coordinates from the event are relative to the RecyclerView, which is the space
        // findChildViewUnder expects.
        View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
        if (child == null) {
            return null;
        }
        RecyclerView.ViewHolder vh = recyclerView.getChildViewHolder(child);
        // Because of this filter, the callbacks never receive a holder whose getAdapterPosition()
        // is NO_POSITION.
        if (vh == null || vh.getAdapterPosition() == RecyclerView.NO_POSITION) {
            return null;
        }
        return vh;
    }

    public abstract void onItemClick(RecyclerView.ViewHolder vh);

    public abstract void onItemLOngClick(RecyclerView.ViewHolder vh);
}
