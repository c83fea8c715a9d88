package com.obbelia.app.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 可控制是否能左右滑动的ViewPager。默认不能滑动，只能通过标签（setCurrentItem）切换页面，
 * 避免和页面内列表的侧滑、下拉刷新冲突。
 */
public class ScrollControllViewPager extends ViewPager {

    private boolean scrollable = false;

    public ScrollControllViewPager(Context context) {
        super(context);
    }

    public ScrollControllViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * true lets the user swipe between pages; false (the default) leaves only setCurrentItem.
     */
    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return scrollable && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return scrollable && super.onTouchEvent(ev);
    }
}
