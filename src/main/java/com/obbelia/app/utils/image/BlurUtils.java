/*
 * Blurs a bitmap in plain Java by scaling it down by SCALE, running PASSES rounds of horizontal
 * then vertical box blur over an ARGB int array, and scaling the result back to the original size.
 * Three box passes approximate a Gaussian. Working at a quarter size makes each pass cheaper and
 * spreads the blur over about RADIUS times SCALE original pixels. The source bitmap is never
 * recycled here; only the intermediate bitmaps are.
 */
package com.obbelia.app.utils.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * 图片模糊工具类（纯 Java 实现：缩小后做三遍盒式模糊，近似高斯模糊，再放大回原尺寸）
 *
 */
public class BlurUtils {

    /** 先缩小的倍数，缩小后模糊更快、更柔和 */
    private static final int SCALE = 4;
    /** 盒式模糊半径（缩小后的像素） */
    private static final int RADIUS = 6;
    private static final int PASSES = 3;

    /**
     * @return 与原图同尺寸的模糊图；原图为 null 时为 null
     */
    public static Bitmap blur(Context context, Bitmap source) {
        if (source == null) {
            return null;
        }
        int width = source.getWidth();
        int height = source.getHeight();
        // Integer division with a floor of 1 keeps tiny images valid, e.g. a 3x10 image is blurred
        // at 1x2.
        int w = Math.max(1, width / SCALE);
        int h = Math.max(1, height / SCALE);
        Bitmap small = Bitmap.createScaledBitmap(source, w, h, true);

        int[] pixels = new int[w * h];
        small.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] buffer = new int[w * h];
        // Each round blurs pixels into buffer across rows, then back into pixels down columns, so
        // after the loop the result sits in pixels and buffer is only scratch space.
        for (int i = 0; i < PASSES; i++) {
            boxBlurHorizontal(pixels, buffer, w, h, RADIUS);
            boxBlurVertical(buffer, pixels, w, h, RADIUS);
        }

        Bitmap blurred = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        blurred.setPixels(pixels, 0, w, 0, 0, w, h);
        // createScaledBitmap can return the source itself when the size is unchanged, and the
        // caller's bitmap must not be recycled.
        if (small != source) {
            small.recycle();
        }
        // When no downscaling happened, the blurred bitmap already has the original size and is
        // returned as it is.
        if (w == width && h == height) {
            return blurred;
        }
        Bitmap result = Bitmap.createScaledBitmap(blurred, width, height, true);
        if (result != blurred) {
            blurred.recycle();
        }
        return result;
    }

    public static Drawable bitmapToDrawable(Context context, Bitmap bitmap) {
        return new BitmapDrawable(context.getResources(), bitmap);
    }

    /**
     * 每个像素取同一行左右 radius 范围内（超出边界的按边缘像素算）的平均值
     */
    private static void boxBlurHorizontal(int[] in, int[] out, int w, int h, int radius) {
        // The first window is centred on x = 0, with indexes below zero clamped, so with RADIUS 6
        // it sums 13 pixels: 7 copies of pixel 0 plus pixels 1 to 6.
        int window = radius * 2 + 1;
        for (int y = 0; y < h; y++) {
            int row = y * w;
            int a = 0, r = 0, g = 0, b = 0;
            for (int i = -radius; i <= radius; i++) {
                int p = in[row + clamp(i, w)];
                a += p >>> 24;
                r += (p >> 16) & 0xff;
                g += (p >> 8) & 0xff;
                b += p & 0xff;
            }
            for (int x = 0; x < w; x++) {
                // Each output is the integer average of the current window; the window then slides
                // one step by dropping its leftmost pixel and adding the next, so a row costs the
                // same for any radius. Alpha uses >>> so it stays unsigned.
                out[row + x] = ((a / window) << 24) | ((r / window) << 16) | ((g / window) << 8) | (b / window);
                int pOut = in[row + clamp(x - radius, w)];
                int pIn = in[row + clamp(x + radius + 1, w)];
                a += (pIn >>> 24) - (pOut >>> 24);
                r += ((pIn >> 16) & 0xff) - ((pOut >> 16) & 0xff);
                g += ((pIn >> 8) & 0xff) - ((pOut >> 8) & 0xff);
                b += (pIn & 0xff) - (pOut & 0xff);
            }
        }
    }

    /**
     * 每个像素取同一列上下 radius 范围内的平均值
     */
    private static void boxBlurVertical(int[] in, int[] out, int w, int h, int radius) {
        int window = radius * 2 + 1;
        for (int x = 0; x < w; x++) {
            int a = 0, r = 0, g = 0, b = 0;
            for (int i = -radius; i <= radius; i++) {
                // Same sliding window as the horizontal pass, but run down each column, where the
                // pixel at row y and column x sits at index y * w + x.
                int p = in[clamp(i, h) * w + x];
                a += p >>> 24;
                r += (p >> 16) & 0xff;
                g += (p >> 8) & 0xff;
                b += p & 0xff;
            }
            for (int y = 0; y < h; y++) {
                out[y * w + x] = ((a / window) << 24) | ((r / window) << 16) | ((g / window) << 8) | (b / window);
                int pOut = in[clamp(y - radius, h) * w + x];
                int pIn = in[clamp(y + radius + 1, h) * w + x];
                a += (pIn >>> 24) - (pOut >>> 24);
                r += ((pIn >> 16) & 0xff) - ((pOut >> 16) & 0xff);
                g += ((pIn >> 8) & 0xff) - ((pOut >> 8) & 0xff);
                b += (pIn & 0xff) - (pOut & 0xff);
            }
        }
    }

    /**
     * Indexes outside 0 to size - 1 map to the nearest edge, so edge pixels are repeated rather
     * than averaged with missing values.
     */
    private static int clamp(int i, int size) {
        return i < 0 ? 0 : (i >= size ? size - 1 : i);
    }
}
