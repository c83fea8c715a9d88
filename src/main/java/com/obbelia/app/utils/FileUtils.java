/*
 * Turns a Uri, such as one from the gallery picker, into a local file path that can be opened.
 * getPath returns file Uris and scheme-less Uris as their path. For content Uris it first asks the
 * provider for the media DATA column and keeps that path only if the file exists. Otherwise
 * copyToCache streams the content into a new cache file. Every failure in these methods ends in
 * null rather than a thrown exception.
 */
package com.obbelia.app.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件工具类
 *
 */
public class FileUtils {

    /**
     * 取 Uri 对应的本地文件路径
     * file:// 直接取路径；content:// 先查媒体库的 _data 列，查不到时把内容复制到缓存目录再返回该文件。
     * @return 路径，无法取得时为 null
     */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        // A Uri without a scheme is treated as a plain path; schemes other than file and content
        // return null below.
        if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
            return uri.getPath();
        }
        if (!ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            return null;
        }
        String path = queryDataColumn(context, uri);
        // The DATA column can name a file that no longer exists, so the path is checked before use
        // and copying is the fallback.
        if (path != null && new File(path).exists()) {
            return path;
        }
        return copyToCache(context, uri);
    }

    /**
     * Returns the DATA value of the first row, or null when there is no cursor, no row, no such
     * column, or the query throws; the cursor is closed on every path.
     */
    private static String queryDataColumn(Context context, Uri uri) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri,
                    new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                if (index >= 0) {
                    return cursor.getString(index);
                }
            }
        } catch (Exception e) {
            // 提供方没有 _data 列或拒绝查询
            LogUtils.i("FileUtils query " + uri + ": " + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    private static String copyToCache(Context context, Uri uri) {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            File dir = new File(context.getCacheDir(), "picked");
            if (!dir.exists() && !dir.mkdirs()) {
                return null;
            }
            // Each call writes a new file named by the millisecond clock with a .jpg suffix
            // whatever the content type, and nothing here deletes these files.
            File file = new File(dir, "picked_" + System.currentTimeMillis() + ".jpg");
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return file.getAbsolutePath();
        } catch (IOException | SecurityException e) {
            LogUtils.i("FileUtils copy " + uri + ": " + e);
            return null;
        } finally {
            // Both streams are closed on every path; closeQuietly skips null, so this also works
            // when opening failed early.
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
