/*
 * Decodes image files at a reduced size to limit memory and writes bitmaps out as JPEG files in
 * the app cache. getBitmapFromFile decodes twice. A bounds-only pass reads the width and height
 * for calculateInSampleSize, and the real decode then uses the power-of-two factor it picks.
 * saveBitmapToLocal stands alone and returns the absolute path of the new file, or null on any
 * failure.
 */
package com.obbelia.app.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片加载、保存工具类
 *
 */
public class BitmapLoader {

    /** 保存到本地时的 JPEG 质量 */
    private static final int JPEG_QUALITY = 85;

    /**
     * 按目标大小缩小采样读出图片，避免大图占满内存
     * @return 图片，路径为空或无法解码时为 null
     */
    public static Bitmap getBitmapFromFile(String path, int reqWidth, int reqHeight) {
        if (path == null || !new File(path).exists()) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeFile allocates no pixels and only fills outWidth and
        // outHeight, which calculateInSampleSize reads next; the flag must be cleared again before
        // the second decode or no bitmap comes back.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * 取不小于 1 的 2 的幂，使采样后的宽高仍不小于目标宽高
     */
    static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;
        // A zero or negative target turns downsampling off, so the full-size image is decoded.
        if (reqWidth <= 0 || reqHeight <= 0) {
            return inSampleSize;
        }
        // Doubles only while the next halving still meets both targets, e.g. 4000x3000 with target
        // 1000x700: 2 gives 2000x1500 (ok), 4 gives 1000x750 (ok), 8 gives 500x375 (fails), so 4
        // is returned.
        while (height / (inSampleSize * 2) >= reqHeight && width / (inSampleSize * 2) >= reqWidth) {
            inSampleSize *= 2;
        }
        return inSampleSize;
    }

    /**
     * 把图片压缩成 JPEG 存到应用缓存目录
     * @return 文件路径，图片为 null 或写入失败时为 null
     */
    public static String saveBitmapToLocal(Context context, Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        File dir = new File(context.getCacheDir(), "upload");
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        // The millisecond clock plus the last three digits of nanoTime keep names apart for saves
        // within the same millisecond; a file with an equal name would be overwritten.
        File file = new File(dir, "img_" + System.currentTimeMillis() + "_" + System.nanoTime() % 1000 + ".jpg");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // compress returns false when the bitmap cannot be encoded, and the caller then gets
            // null just as for an I/O error.
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out)) {
                return null;
            }
            out.flush();
            return file.getAbsolutePath();
        } catch (IOException e) {
            LogUtils.i("BitmapLoader save: " + e);
            return null;
        } finally {
            // Runs on every path, including the early return after a failed compress, so the
            // stream is always closed.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
