/*
 * TextView that replaces normal text rendering with its own drawing: a filled circle with the text
 * centred on it. onMeasure squares the view, onLayout caches the final size, and onDraw draws from
 * those cached values. Because onDraw does not call the superclass, only this custom drawing
 * appears.
 */
package com.obbelia.app.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.util.AttributeSet;
import android.widget.TextView;

import com.obbelia.app.R;

/**
 * 数字背景WIDGET
 */
public class CircleBgTextView extends TextView {

    /**
     * Both paints are created in the three-argument constructor, which the others call.
     */
    Paint bgPaint, textPaint;
    /**
     * Turns on anti-aliasing and bitmap filtering for everything drawn on the canvas during
     * onDraw.
     */
    PaintFlagsDrawFilter pfd = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private int viewWidth;
    private int viewHeight;

    public CircleBgTextView(Context context) {
        this(context, null);
    }

    public CircleBgTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public CircleBgTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // If an attribute is absent, circleBgColor falls back to #FDD835 and circleTextColor to
        // opaque black.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.CircleBgTextView);
        //背景颜色
        int bgColor = array.hasValue(R.styleable.CircleBgTextView_circleBgColor) ? array.getInt(R.styleable.CircleBgTextView_circleBgColor, Color.parseColor("#FDD835")) : Color.parseColor("#FDD835");
        //文字颜色
        int textColor = array.hasValue(R.styleable.CircleBgTextView_circleTextColor) ? array.getInt(R.styleable.CircleBgTextView_circleTextColor, 0xFF000000) : 0xFF000000;
        array.recycle();

        bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bgPaint.setStyle(Paint.Style.FILL);
        bgPaint.setColor(bgColor);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        // Centre alignment makes the x passed to drawText the middle of the string, so viewWidth /
        // 2 centres it horizontally.
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(textColor);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int w = getMeasuredWidth();
        int h = getMeasuredHeight();
        // For example, a view 40 wide by 24 high becomes 40 by 40.
        int max = Math.max(w, h);
        // Squares the view on its larger side, so the circle fits.
        setMeasuredDimension(max, max);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // onDraw reads these cached sizes, so it reflects the most recent layout pass.
        viewWidth = getWidth();
        viewHeight = getHeight();
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.setDrawFilter(pfd);
        canvas.drawCircle(viewWidth / 2, viewHeight / 2, Math.max(viewWidth,viewHeight) / 2, bgPaint);
        // The text size is copied from the TextView on every draw, so setTextSize also resizes the
        // drawn text.
        textPaint.setTextSize(getTextSize());
        // For example, with height 100, ascent -30 and descent 8, the baseline is 50 - 8 + 19 =
        // 61.
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Centres the text vertically around the baseline.
        float top = viewHeight / 2 - fm.descent + (fm.descent - fm.ascent) / 2;
        canvas.drawText(getText().toString(), viewWidth / 2, top, textPaint);
    }

    @Override
    public void setBackgroundColor(int color) {
        super.setBackgroundColor(color);
        // Recolours the drawn circle as well as the view background behind it.
        bgPaint.setColor(color);
    }

    public void setTextPaintColor(int color) {
        textPaint.setColor(color);
    }

}
