package com.bigkoo.quicksidebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * Stands in for Bigkoo's QuickSideBarTipsView: a round bubble with the touched letter, drawn at
 * the height given (the y of the letter in the side bar, which sits at the same height).
 */
public class QuickSideBarTipsView extends View {

    private final Paint mBubblePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mRadius;
    private String mText = "";
    private float mCenterY = -1;

    public QuickSideBarTipsView(Context context) {
        this(context, null);
    }

    public QuickSideBarTipsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Radius, colour and text size are fixed here, and attrs only reach the View superclass,
     * whereas the library reads the bubble's colours and text size from its own XML attributes.
     */
    public QuickSideBarTipsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 28, getResources().getDisplayMetrics());
        mBubblePaint.setColor(Color.parseColor("#99000000"));
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 28, getResources().getDisplayMetrics()));
        mTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    /** Shows the letter in the bubble, centred at y. */
    public void setText(String text, int position, float y) {
        mText = text == null ? "" : text;
        mCenterY = y;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mText.length() == 0) {
            return;
        }
        float cy = Math.max(mRadius, Math.min(getHeight() - mRadius, mCenterY < 0 ? getHeight() / 2f : mCenterY));
        float cx = getWidth() - mRadius;
        canvas.drawCircle(cx, cy, mRadius, mBubblePaint);
        Paint.FontMetrics metrics = mTextPaint.getFontMetrics();
        canvas.drawText(mText, cx, cy - (metrics.ascent + metrics.descent) / 2f, mTextPaint);
    }
}
