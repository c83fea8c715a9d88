/*
 * View that paints a filled, anti-aliased circle in the circleBgColor attribute colour, which
 * defaults to opaque white.
 */
package com.obbelia.app.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.obbelia.app.R;

/**
 * 圆形背景图片
 */
public class CircleBg extends View {

    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    int bgColor = 0xFFFFFFFF;

    public CircleBg(Context context, AttributeSet attrs) {
        super(context, attrs);
        // This is the only constructor, so the view is built from layout XML or with an
        // AttributeSet.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.CircleBg);
        bgColor = array.getInt(R.styleable.CircleBg_circleBgColor, 0xFFFFFFFF);
        array.recycle();
        paint.setColor(bgColor);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        // A view 100 pixels wide gets a circle centred at (50, 50) with radius 50, touching the
        // top and both sides.
        int radius = w / 2;
        // Only the width sets the circle; height is ignored.
        canvas.drawCircle(radius, radius, radius, paint);
    }

}
