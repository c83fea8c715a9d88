/*
 * Lays out one equal-width title per tab and draws a line under the current one that slides with a
 * ViewPager. setTitles builds the title views and setViewPager hooks the pager's page callbacks;
 * both feed mSelected and mTranslationX, which updateTitleColors and dispatchDraw read. A tap on a
 * title goes through the pager when there is one, so the pager's callbacks do the update.
 */
package com.obbelia.app.widget.pageindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 简单的ViewPager标签栏：每个标题平分宽度，底部一条指示线随页面滑动，点击标题切换到对应页面。
 */
public class SimpleViewPagerIndicator extends LinearLayout {

    private static final int COLOR_INDICATOR = 0xFFFFFFFF;

    private String[] mTitles;
    private int mTabCount;
    private int mColorTextNormal = 0xCCFFFFFF;
    private int mColorTextSelected = 0xFFFFFFFF;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mIndicatorHeight;
    /** Left edge of the indicator line, in pixels. */
    private float mTranslationX;
    private int mSelected = 0;
    private ViewPager mViewPager;

    public SimpleViewPagerIndicator(Context context) {
        this(context, null);
    }

    public SimpleViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
        mPaint.setColor(COLOR_INDICATOR);
        mIndicatorHeight = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2,
                getResources().getDisplayMetrics()));
    }

    /**
     * Colour of the titles that are not selected.
     */
    public void setColorTextNormal(int color) {
        mColorTextNormal = color;
        updateTitleColors();
    }

    /**
     * One tab per title, in order.
     */
    public void setTitles(String[] titles) {
        mTitles = titles;
        mTabCount = titles.length;
        generateTitleView();
    }

    /**
     * Follows the pager's scrolling and lets a tab tap change its page. May be called before the
     * pager has an adapter.
     */
    public void setViewPager(ViewPager viewPager) {
        mViewPager = viewPager;
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // positionOffset runs 0..1 as the drag moves from position towards position + 1,
                // so the line follows the finger.
                scroll(position, positionOffset);
            }

            @Override
            public void onPageSelected(int position) {
                mSelected = position;
                updateTitleColors();
                // Places the line exactly on the selected tab with no offset.
                scroll(position, 0);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Takes the pager's current page at once, so the titles and line are right before any page
        // change.
        mSelected = viewPager.getCurrentItem();
        updateTitleColors();
        scroll(mSelected, 0);
    }

    /**
     * Places the indicator line under tab position, moved offset (0..1) of a tab towards the next.
     */
    private void scroll(int position, float offset) {
        if (mTabCount == 0) {
            return;
        }
        // Before layout getWidth is 0, which leaves the line at 0 until onSizeChanged places it;
        // e.g. 900px wide with 3 tabs, position 1 and offset 0.4 give 300 × 1.4 = 420.
        float tabWidth = getWidth() / (float) mTabCount;
        mTranslationX = tabWidth * (position + offset);
        invalidate();
    }

    private void generateTitleView() {
        removeAllViews();
        for (int i = 0; i < mTabCount; i++) {
            TextView tv = new TextView(getContext());
            // Zero width with weight 1 splits the width evenly between the titles.
            LayoutParams lp = new LayoutParams(0, LayoutParams.MATCH_PARENT);
            lp.weight = 1;
            tv.setGravity(Gravity.CENTER);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            tv.setText(mTitles[i]);
            tv.setLayoutParams(lp);
            final int index = i;
            tv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mViewPager != null) {
                        // The pager's onPageSelected then updates the colours and the line.
                        mViewPager.setCurrentItem(index);
                    } else {
                        // With no pager the tab updates itself directly.
                        mSelected = index;
                        updateTitleColors();
                        scroll(index, 0);
                    }
                }
            });
            addView(tv);
        }
        // The new title views have no selection colours yet.
        updateTitleColors();
    }

    private void updateTitleColors() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof TextView) {
                TextView tv = (TextView) child;
                // Child index equals tab index, since the layout holds only the titles.
                boolean selected = i == mSelected;
                tv.setTextColor(selected ? mColorTextSelected : mColorTextNormal);
                tv.setTypeface(null, selected ? Typeface.BOLD : Typeface.NORMAL);
                tv.setSelected(selected);
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The line position depends on the width, so it is recomputed whenever the size changes.
        scroll(mSelected, 0);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawn after the children, so the line lies on top of the titles along the bottom edge.
        super.dispatchDraw(canvas);
        if (mTabCount == 0) {
            return;
        }
        float tabWidth = getWidth() / (float) mTabCount;
        // One tab wide and mIndicatorHeight (2dp) high, at the bottom of the bar.
        canvas.drawRect(mTranslationX, getHeight() - mIndicatorHeight, mTranslationX + tabWidth, getHeight(), mPaint);
    }
}
