/*
 * Starts the system gallery picker or camera, with the result delivered to the calling activity's
 * onActivityResult under the given requestCode.
 */
package com.obbelia.app.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * 相机、相册工具类：结果回到 activity 的 onActivityResult(requestCode)
 *
 */
public class CameraUtils {

    /**
     * 打开相册选一张图片，结果 Intent 的 data 为所选图片的 Uri
     */
    public static void openPhotos(Activity activity, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 打开相机拍照，照片存到 outFile
     * @throws android.content.ActivityNotFoundException 没有可拍照的应用
     */
    public static void openCamera(Activity activity, int requestCode, File outFile) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera app writes the photo to outFile, so the caller reads the picture from that
        // file rather than from the result Intent.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(outFile));
        activity.startActivityForResult(intent, requestCode);
    }
}
