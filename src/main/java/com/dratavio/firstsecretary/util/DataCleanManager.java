/*
 * Measures and empties the app's internal cache folder and, when external storage is mounted, its
 * external cache folder. The size is a recursive sum of file lengths, formatted as K/KB/MB/GB.
 * Clearing passes each child of the cache folders to FileUtil.DeleteFolder and leaves the folders
 * themselves in place.
 */
package com.dratavio.firstsecretary.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;

//缓存大小与清理
public class DataCleanManager {

    public static String getTotalCacheSize(Context context) throws Exception {
        long cacheSize = getFolderSize(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            cacheSize += getFolderSize(context.getExternalCacheDir());
        }
        return getFormatSize(cacheSize);
    }

    public static void clearAllCache(Context context) {
        deleteChildren(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            deleteChildren(context.getExternalCacheDir());
        }
    }

    private static void deleteChildren(File dir) {
        // A null folder, or listFiles returning null, means there is nothing to delete.
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) return;
        for (File child : children) {
            FileUtil.DeleteFolder(child.getPath());
        }
    }

    private static long getFolderSize(File file) {
        // Missing paths add 0, files add their length, and folders recurse into their children.
        if (file == null || !file.exists()) return 0;
        if (file.isFile()) return file.length();
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    //格式化大小，如 0K、12.50KB、1.20MB
    private static String getFormatSize(double size) {
        double kb = size / 1024;
        // Under 1024 bytes gives '0K'. 1536 bytes is 1.5 KB and gives '1.50KB'; 5 MB gives
        // '5.00MB'.
        if (kb < 1) return "0K";
        double mb = kb / 1024;
        if (mb < 1) return format(kb) + "KB";
        double gb = mb / 1024;
        if (gb < 1) return format(mb) + "MB";
        return format(gb) + "GB";
    }

    private static String format(double value) {
        // new BigDecimal(double) takes the exact binary value, which is then rounded half up to 2
        // places.
        return new BigDecimal(value).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }
}
