/*
 * Shared static helpers for the storage tree under SYSPATH + '/FirstSecretary', the two LiteOrm
 * databases, file copy and delete, and a few device queries. The databases are opened lazily and
 * cached per application context. checkDbContext drops both cached handles when a different
 * application context arrives, and the init methods are synchronized so concurrent callers share
 * one handle. ContentdescSort gives the order used when listing album content.
 */
package com.dratavio.firstsecretary.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Vibrator;

import com.dratavio.firstsecretary.model.bean.Content;
import com.litesuits.orm.LiteOrm;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;

//路径、数据库与文件工具
public class PathUtils {

    /**
     * 外部存储根目录，本应用目录为 SYSPATH + "/FirstSecretary"
     */
    public static String SYSPATH = Environment.getExternalStorageDirectory().getPath();

    /**
     * The application context the cached databases belong to; a different one resets both handles.
     */
    private static Context dbContext;
    private static LiteOrm userLiteOrm;
    private static LiteOrm albumLiteOrm;

    /**
     * 内容按 sortid 倒序（最新的在前）
     */
    public static Comparator<Content> ContentdescSort = new Comparator<Content>() {
        @Override
        public int compare(Content c1, Content c2) {
            // Reversed arguments give descending order, e.g. sortids 3 and 9 put 9 first.
            // Integer.compare cannot overflow, as subtraction could.
            return Integer.compare(c2.getSortid(), c1.getSortid());
        }
    };

    //用户数据库（只打开，不创建用户数据）
    public static synchronized LiteOrm initLiteOrmUserData(Context context) {
        checkDbContext(context);
        if (userLiteOrm == null) {
            // A plain single instance; the album database below uses a cascade instance, so saving
            // albums also saves their contents.
            userLiteOrm = LiteOrm.newSingleInstance(dbContext, "FirstSecretary_user.db");
        }
        return userLiteOrm;
    }

    //相册与内容数据库（级联）
    public static synchronized LiteOrm initLiteOrmAlbumData(Context context) {
        checkDbContext(context);
        if (albumLiteOrm == null) {
            albumLiteOrm = LiteOrm.newCascadeInstance(dbContext, "FirstSecretary_album.db");
        }
        return albumLiteOrm;
    }

    //数据库打开异常后重新打开相册数据库
    public static synchronized LiteOrm initLiteOrmAlbumDataS(Context context) {
        //旧实例可能仍被其他页面持有，不关闭
        albumLiteOrm = null;
        // With the cached handle cleared, initLiteOrmAlbumData opens a new instance on the same
        // file.
        return initLiteOrmAlbumData(context);
    }

    //每个应用实例一套数据库
    private static void checkDbContext(Context context) {
        Context app = context.getApplicationContext();
        // This is a reference comparison, so the same application object keeps the cached handles.
        if (app != dbContext) {
            dbContext = app;
            userLiteOrm = null;
            albumLiteOrm = null;
        }
    }

    //创建相册目录：回收站在 recovery 下，其余在 Album 下
    public static void SetFirstAlbumData(String name) {
        // Names starting with 'recovery' go under recovery, e.g. 'recovery1' becomes
        // SYSPATH/FirstSecretary/recovery/recovery1. mkdirs creates missing parents and leaves
        // existing folders as they are.
        String parent = name.startsWith("recovery") ? "/FirstSecretary/recovery/" : "/FirstSecretary/Album/";
        new File(SYSPATH + parent + name).mkdirs();
    }

    //入侵拍照目录（以"/"结尾）
    public static String getFirstSecretary_Invasion() {
        String path = SYSPATH + "/FirstSecretary/Invasion/";
        new File(path).mkdirs();
        return path;
    }

    public static void saveBitmap(Bitmap bitmap, String path) {
        if (bitmap == null) return;
        File file = new File(path);
        // Parent folders are created first. The path must have a parent, or getParentFile returns
        // null.
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            // The image is saved as JPEG at quality 90. try-with-resources closes the stream even
            // if writing fails, and errors are only printed.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    //复制文件（覆盖目标）
    public static void copyFile(String oldPath, String newPath) {
        File target = new File(newPath);
        target.getParentFile().mkdirs();
        // Copies in 8 KB chunks until read returns -1. If the source is missing or the target
        // cannot be written, the exception is printed and the target may be partial or empty.
        try (InputStream in = new FileInputStream(oldPath); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    //删除文件或目录
    public static void delete(String path) {
        FileUtil.DeleteFolder(path);
    }

    public static long getFileSize(File file) {
        return file.length();
    }

    //创建目录及空文件
    public static File makeFilePath(String filePath, String fileName) {
        new File(filePath).mkdirs();
        File file = new File(filePath + fileName);
        try {
            if (!file.exists()) {
                // createNewFile is tried only when the file is missing, so an existing file keeps
                // its content. filePath must end in '/', since it is joined directly with the
                // name.
                file.createNewFile();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }

    //目录不存在则创建
    public static boolean fileIsExists(String path) {
        File file = new File(path);
        // Returns true if the path exists, including as a plain file, or if it could be created as
        // a folder.
        return file.exists() || file.mkdirs();
    }

    //文件修改日期（文件尚不存在时取当前时间）
    public static String getFileLastModifiedTime(File file) {
        long time = file.exists() ? file.lastModified() : System.currentTimeMillis();
        // Formats in the default time zone, with zero-padded month and day.
        return new SimpleDateFormat("yyyy年MM月dd日").format(new Date(time));
    }

    //震动 times 次
    public static void shakePhone(int times, Context context) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator == null) return;
        // times 3 gives [100,300,100,300,100,300]. The pattern starts with a delay, so 100ms
        // pauses alternate with 300ms buzzes.
        long[] pattern = new long[times * 2];
        for (int i = 0; i < pattern.length; i += 2) {
            pattern[i] = 100;
            pattern[i + 1] = 300;
        }
        // A repeat index of -1 plays the pattern once.
        vibrator.vibrate(pattern, -1);
    }

    public static boolean isWeixinAvilible(Context context) {
        // Checks one fixed package name through isInstalled, as isQQClientAvailable does with its
        // own name.
        return isInstalled(context, "com.tencent.mm");
    }

    public static boolean isQQClientAvailable(Context context) {
        return isInstalled(context, "com.tencent.mobileqq");
    }

    private static boolean isInstalled(Context context, String packageName) {
        // Walks the full list of installed packages for an exact package-name match.
        for (PackageInfo info : context.getPackageManager().getInstalledPackages(0)) {
            if (packageName.equals(info.packageName)) {
                return true;
            }
        }
        return false;
    }
}
