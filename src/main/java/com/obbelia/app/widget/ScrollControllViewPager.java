/*
 * A ViewPager that ignores touch entirely, so pages change only through setCurrentItem.
 */
package com.obbelia.app.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 不能左右滑动的ViewPager，只能通过标签（setCurrentItem）切换页面，
 * 避免和页面内列表的侧滑、下拉刷新冲突。
 */
public class ScrollControllViewPager extends ViewPager {

    public ScrollControllViewPager(Context context) {
        super(context);
    }

    public ScrollControllViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Never intercepting leaves every gesture to the views inside the pages.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Not consuming a drag means swiping never moves between pages.
        return false;
    }
}
