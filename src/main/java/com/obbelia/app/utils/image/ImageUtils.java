/*
 * Reads an image file from the given path by handing it, with fixed bounds of 720 by 1280, to
 * BitmapLoader.getBitmapFromFile, which does the decoding.
 */
package com.obbelia.app.utils.image;

import android.graphics.Bitmap;

import com.obbelia.app.utils.BitmapLoader;

/**
 * 本地图片工具类
 *
 */
public class ImageUtils {

    /** 读本地图片时的最大宽高，超过则缩小采样 */
    private static final int MAX_WIDTH = 720;
    private static final int MAX_HEIGHT = 1280;

    /**
     * 读出本地图片（按屏幕大小缩小采样）
     * @return 图片，文件不存在或无法解码时为 null
     */
    public static Bitmap getBitmapFromSDCard(String path) {
        return BitmapLoader.getBitmapFromFile(path, MAX_WIDTH, MAX_HEIGHT);
    }
}
