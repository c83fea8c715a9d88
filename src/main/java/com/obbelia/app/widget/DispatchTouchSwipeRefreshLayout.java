/*
 * Decides per gesture whether the pull-to-refresh parent may intercept touches. The DOWN position
 * is recorded. Once a MOVE has gone more than the touch slop sideways and further sideways than
 * vertically, interception is refused for the rest of that gesture. Otherwise SwipeRefreshLayout's
 * own logic decides.
 */
package com.obbelia.app.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * 下拉刷新布局：横向滑动（如首页横向列表、侧滑删除）时不拦截事件，只有纵向滑动才交给下拉刷新处理。
 */
public class DispatchTouchSwipeRefreshLayout extends SwipeRefreshLayout {

    private final int mTouchSlop;
    private float mStartX;
    private float mStartY;
    /**
     * Set once a gesture has moved further sideways than down; the rest of that gesture then goes
     * to the children.
     */
    private boolean mHorizontalDrag;

    public DispatchTouchSwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public DispatchTouchSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The slop is the system's scaled distance a finger may move before the movement counts as
        // a drag.
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mStartX = ev.getX();
                mStartY = ev.getY();
                mHorizontalDrag = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mHorizontalDrag) {
                    return false;
                }
                float dx = Math.abs(ev.getX() - mStartX);
                float dy = Math.abs(ev.getY() - mStartY);
                // Example: with a slop of 16 px, a move of 20 px across and 5 px down counts as
                // horizontal, while 10 px across stays under the slop and goes on to the
                // superclass.
                if (dx > mTouchSlop && dx > dy) {
                    mHorizontalDrag = true;
                    return false;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The flag is cleared at the end of a gesture as well as on DOWN, so no new
                // gesture inherits it.
                mHorizontalDrag = false;
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
