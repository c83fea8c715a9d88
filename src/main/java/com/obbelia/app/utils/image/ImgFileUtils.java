/*
 * Builds paths under two fixed folders on external storage: it checks whether a name under SDPATH
 * exists, creates a folder there, and deletes any folder tree given by its full path. The exists
 * and create helpers only ever use SDPATH; SDPATH1 is only exposed as a constant here.
 */
package com.obbelia.app.utils.image;

import android.os.Environment;

import java.io.File;
import java.io.IOException;

/**
 * 选图临时文件目录工具类
 *
 */
public class ImgFileUtils {

    /** 拍照、裁剪的临时图片目录 */
    public static final String SDPATH = Environment.getExternalStorageDirectory() + "/sheying/formats/";
    /** 压缩后的临时图片目录 */
    public static final String SDPATH1 = Environment.getExternalStorageDirectory() + "/sheying/formats1/";

    /**
     * SDPATH 下的文件（或 "" 即 SDPATH 本身）是否存在
     */
    public static boolean isFileExist(String fileName) {
        return new File(SDPATH + fileName).exists();
    }

    /**
     * 在 SDPATH 下建目录（"" 即 SDPATH 本身）
     * @throws IOException 建不成时
     */
    public static File createSDDir(String dirName) throws IOException {
        File dir = new File(SDPATH + dirName);
        // The exists check comes first because mkdirs returns false when nothing was created, so
        // an existing folder would otherwise count as a failure; mkdirs also creates missing
        // parent folders.
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        return dir;
    }

    /**
     * 删除目录下的所有文件与子目录，再删目录本身
     */
    public static void deleteDir(String path) {
        File dir = new File(path);
        if (!dir.exists()) {
            return;
        }
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    deleteDir(file.getAbsolutePath());
                } else {
                    file.delete();
                }
            }
        }
        // The folder is deleted last because File.delete removes a folder only once it is empty.
        dir.delete();
    }
}
