package com.bigkoo.quicksidebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.bigkoo.quicksidebar.listener.OnQuickSideBarTouchListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stands in for Bigkoo's QuickSideBarView: draws its letters (A-Z and # until setLetters) one
 * below the other, centred; a touch reports the letter under the finger to the listener, once
 * per change of letter, and reports touching true on down and false on up or cancel.
 */
public class QuickSideBarView extends View {

    private static final String[] DEFAULT_LETTERS = { "A", "B", "C", "D", "E", "F", "G", "H", "I",
            "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };

    private List<String> mLetters = new ArrayList<>(Arrays.asList(DEFAULT_LETTERS));
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mItemHeight;
    private int mChoose = -1;
    private OnQuickSideBarTouchListener mListener;

    public QuickSideBarView(Context context) {
        this(context, null);
    }

    public QuickSideBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QuickSideBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Item height, text size and colours are fixed and attrs is never read, whereas the
        // library view takes them from its XML attributes.
        mItemHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics());
        mPaint.setColor(Color.GRAY);
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setLetters(List<String> letters) {
        mLetters = new ArrayList<>(letters);
        mChoose = -1;
        requestLayout();
        invalidate();
    }

    public void setOnQuickSideBarTouchListener(OnQuickSideBarTouchListener listener) {
        mListener = listener;
    }

    /** Top of the first letter: the column is centred vertically. */
    private float top() {
        return (getHeight() - mItemHeight * mLetters.size()) / 2f;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = resolveSize((int) (mItemHeight * 1.5f) + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize((int) (mItemHeight * mLetters.size()) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float top = top();
        Paint.FontMetrics metrics = mPaint.getFontMetrics();
        float baselineShift = (mItemHeight - metrics.ascent - metrics.descent) / 2f;
        for (int i = 0; i < mLetters.size(); i++) {
            mPaint.setColor(i == mChoose ? Color.BLACK : Color.GRAY);
            mPaint.setFakeBoldText(i == mChoose);
            canvas.drawText(mLetters.get(i), getWidth() / 2f, top + mItemHeight * i + baselineShift, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            mChoose = -1;
            invalidate();
            if (mListener != null) {
                mListener.onLetterTouching(false);
            }
            return true;
        }
        if (mLetters.isEmpty()) {
            return true;
        }
        int index = (int) ((event.getY() - top()) / mItemHeight);
        index = Math.max(0, Math.min(mLetters.size() - 1, index));
        if (action == MotionEvent.ACTION_DOWN && mListener != null) {
            mListener.onLetterTouching(true);
        }
        if (index != mChoose) {
            mChoose = index;
            invalidate();
            if (mListener != null) {
                mListener.onLetterChanged(mLetters.get(index), index, top() + mItemHeight * index + mItemHeight / 2f);
            }
        }
        return true;
    }
}
