/*
 * Draws numStars five-pointed stars in a row and fills them from the left up to rating, cutting
 * the last star at its fractional part. The star size comes from an exact layout height or a 16dp
 * default, and drawing fits the stars to the width and height actually given. When the bar is
 * enabled and not an indicator, a touch sets the rating from the finger's x, rounded up to
 * stepSize and kept within 0..numStars by setRating.
 */
package com.obbelia.app.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * 简单的星级评分控件：画 numStars 颗星，按 rating 填充（支持半颗星）。
 * 布局里可用 android:numStars、android:rating、android:stepSize、android:isIndicator；
 * 不是 indicator 时可以点击/滑动选择星级（选到的星数按 stepSize 取整，默认整颗星）。
 */
public class SimpleRatingBar extends View {

    private static final int COLOR_FILLED = 0xFFFFB400;
    private static final int COLOR_EMPTY = 0xFFDDDDDD;
    /** Android's own attributes, in ascending id order as obtainStyledAttributes needs. */
    private static final int[] ATTRS = {
            android.R.attr.numStars,
            android.R.attr.rating,
            android.R.attr.stepSize,
            android.R.attr.isIndicator
    };

    private int numStars = 5;
    private float rating = 0f;
    private float stepSize = 1f;
    private boolean isIndicator = false;

    private final Paint filledPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint emptyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path starPath = new Path();
    private final int defaultStarSize;
    private final int starSpacing;

    public SimpleRatingBar(Context context) {
        this(context, null);
    }

    public SimpleRatingBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SimpleRatingBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        defaultStarSize = dp(16);
        starSpacing = dp(3);
        filledPaint.setColor(COLOR_FILLED);
        filledPaint.setStyle(Paint.Style.FILL);
        emptyPaint.setColor(COLOR_EMPTY);
        emptyPaint.setStyle(Paint.Style.FILL);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, ATTRS, defStyleAttr, 0);
            // At least one star, which starSize relies on when it divides the width by numStars.
            numStars = Math.max(1, a.getInt(0, numStars));
            stepSize = a.getFloat(2, stepSize);
            // A step of zero or less is replaced by whole stars, since ratingAt divides by it.
            if (stepSize <= 0) {
                stepSize = 1f;
            }
            isIndicator = a.getBoolean(3, isIndicator);
            // Read after numStars so clamp caps the rating at the star count from the same layout;
            // 7 with 5 stars becomes 5.
            rating = clamp(a.getFloat(1, rating));
            a.recycle();
        }
    }

    private int dp(float value) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics()));
    }

    private float clamp(float value) {
        // NaN is tested on its own because comparisons with it are false and Math.min would pass
        // it through.
        if (Float.isNaN(value) || value < 0) {
            return 0;
        }
        return Math.min(value, numStars);
    }

    public void setRating(float rating) {
        this.rating = clamp(rating);
        invalidate();
    }

    public float getRating() {
        return rating;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int starSize = defaultStarSize;
        // An exact height sets the star size; e.g. 30px high with no padding gives 30px stars and
        // a width of 5 × 30 + 4 × starSpacing for five stars.
        if (heightMode == MeasureSpec.EXACTLY) {
            starSize = Math.max(1, MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom());
        }
        int width = getPaddingLeft() + getPaddingRight() + numStars * starSize + (numStars - 1) * starSpacing;
        int height = getPaddingTop() + getPaddingBottom() + starSize;
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    private int starSize() {
        int byHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        // The stars must fit both ways, so the smaller of the height and each star's share of the
        // width wins.
        int byWidth = (getWidth() - getPaddingLeft() - getPaddingRight() - (numStars - 1) * starSpacing) / numStars;
        return Math.max(1, Math.min(byHeight, byWidth));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int size = starSize();
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2f;
        for (int i = 0; i < numStars; i++) {
            float left = getPaddingLeft() + i * (size + starSpacing);
            buildStar(left, top, size);
            canvas.drawPath(starPath, emptyPaint);
            // How much of star i is filled, 0..1: rating 2.5 gives 1, 1, 0.5, 0, 0 for five stars.
            float fill = Math.max(0f, Math.min(1f, rating - i));
            if (fill > 0f) {
                int save = canvas.save();
                // Clipping the whole star path to a rectangle cut at size × fill paints a partial
                // star over the grey one drawn before it.
                canvas.clipRect(left, top, left + size * fill, top + size);
                canvas.drawPath(starPath, filledPaint);
                canvas.restoreToCount(save);
            }
        }
    }

    /** A five-pointed star filling the square at (left, top) with side size. */
    private void buildStar(float left, float top, float size) {
        starPath.reset();
        float cx = left + size / 2f;
        // The lower points reach only about 0.81 of the radius below centre while the top point
        // reaches the full radius, so the centre moves down by 5% of the side to even the gaps.
        float cy = top + size / 2f + size * 0.05f;
        float outer = size / 2f;
        float inner = outer * 0.4f;
        for (int k = 0; k < 10; k++) {
            // Ten vertices 36° apart starting at the top point, alternating outer and inner
            // radius; y is subtracted because screen y grows downwards.
            double angle = Math.PI / 2 + k * Math.PI / 5;
            float r = (k % 2 == 0) ? outer : inner;
            float x = cx + (float) (r * Math.cos(angle));
            float y = cy - (float) (r * Math.sin(angle));
            if (k == 0) {
                starPath.moveTo(x, y);
            } else {
                starPath.lineTo(x, y);
            }
        }
        starPath.close();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isIndicator || !isEnabled()) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) {
                    // Keeps a scrolling parent from taking over a drag across the stars.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                // fall through
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                setRating(ratingAt(event.getX()));
                return true;
            case MotionEvent.ACTION_CANCEL:
                return true;
        }
        return super.onTouchEvent(event);
    }

    /** The rating for a touch at x: the star under the finger counts, rounded up to stepSize. */
    private float ratingAt(float x) {
        int size = starSize();
        // Turns x into a star count: with 40px stars, 8px spacing and no padding, x = 100 gives
        // 100 / 48 ≈ 2.08, which rounds up to 3 with step 1 or to 2.5 with step 0.5.
        float pos = (x - getPaddingLeft()) / (size + starSpacing);
        float raw = Math.max(0f, Math.min(numStars, pos));
        float stepped = (float) Math.ceil(raw / stepSize) * stepSize;
        // A touch at or left of the first star still gives at least one step.
        return Math.max(stepSize, stepped);
    }
}
