/*
 * ImageView that paints a filled circle beneath its image, in the circleBgColor colour, which
 * defaults to opaque white.
 */
package com.obbelia.app.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.obbelia.app.R;

/**
 * 圆形背景ImageView
 */
public class CircleImageView extends ImageView {

    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    int bgColor = 0xFFFFFFFF;

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Reads the CircleBg attributes.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.CircleBg);
        bgColor = array.getInt(R.styleable.CircleBg_circleBgColor, 0xFFFFFFFF);
        paint.setColor(bgColor);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int radius = w / 2;
        // Drawing the circle before super.onDraw keeps the image on top; a width of 80 gives
        // radius 40, centred at (40, 40).
        canvas.drawCircle(radius, radius, radius, paint);
        super.onDraw(canvas);
    }

}
