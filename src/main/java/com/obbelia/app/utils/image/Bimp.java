/*
 * Loads picked images through BitmapLoader at a size limited to about 1080x1920 and makes
 * rounded-corner thumbnails. createFramedPhoto draws an opaque rounded rectangle on a new x by y
 * bitmap as a mask. It then draws the centre-cropped image over it with SRC_IN, so only pixels
 * inside the rounded shape remain.
 */
package com.obbelia.app.utils.image;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import com.obbelia.app.utils.BitmapLoader;

/**
 * 选图工具：读出所选图片、生成圆角缩略图
 *
 */
public class Bimp {

    /** 读本地图片时的最大宽高，超过则缩小采样 */
    private static final int MAX_WIDTH = 1080;
    private static final int MAX_HEIGHT = 1920;

    /**
     * 读出本地图片
     * @return 图片，文件不存在或无法解码时为 null
     */
    public static Bitmap getLoacalBitmap(String path) {
        return BitmapLoader.getBitmapFromFile(path, MAX_WIDTH, MAX_HEIGHT);
    }

    /**
     * 把图片居中裁成 x * y 的圆角图
     * @param outerRadiusRat 圆角半径（px）
     * @return 新图；原图为 null 时为 null
     */
    public static Bitmap createFramedPhoto(int x, int y, Bitmap image, int outerRadiusRat) {
        if (image == null) {
            return null;
        }
        Bitmap output = Bitmap.createBitmap(x, y, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        RectF outer = new RectF(0, 0, x, y);
        canvas.drawRoundRect(outer, outerRadiusRat, outerRadiusRat, paint);
        // SRC_IN keeps source pixels only where the destination already has alpha, so the rounded
        // rectangle must be drawn before the image.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        // 居中裁剪：取原图中与 x:y 同比例的最大区域
        int srcW = image.getWidth();
        int srcH = image.getHeight();
        Rect src;
        // Compares aspect ratios by cross-multiplying in long to avoid overflow, e.g. a 4000x3000
        // source into 100x100 is wider, giving cropW 3000, left 500 and a source rect from 500 to
        // 3500 across the full height.
        if ((long) srcW * y > (long) srcH * x) {
            int cropW = (int) ((long) srcH * x / y);
            int left = (srcW - cropW) / 2;
            src = new Rect(left, 0, left + cropW, srcH);
        } else {
            int cropH = (int) ((long) srcW * y / x);
            int top = (srcH - cropH) / 2;
            src = new Rect(0, top, srcW, top + cropH);
        }
        canvas.drawBitmap(image, src, new Rect(0, 0, x, y), paint);
        return output;
    }
}
