/*
 * Scans directories for media files and wraps each in a list item, formats timestamps and video
 * durations as text, and deletes files or directory trees. The directory paths and date formatters
 * are static fields resolved once when the class loads. The listing methods use the formatters,
 * and DeleteFolder dispatches to deleteFile or to the recursive deleteDirectory.
 */
package com.dratavio.firstsecretary.util;

import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.text.TextUtils;

import com.dratavio.firstsecretary.model.bean.GridItem;
import com.dratavio.firstsecretary.model.bean.IntrusionBean;
import com.dratavio.firstsecretary.model.bean.MediaFile;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class FileUtil {
    /**
     * Second-precision pattern, used for intrusion entries via paserTimeToYMS.
     */
    static SimpleDateFormat formatS= new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    static String intrusionurl= PathUtils.getFirstSecretary_Invasion();

    /**
     * Date-only pattern with no time part, used by paserTimeToYM for the grid items' date text.
     */
    static SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日");
    static String url =Environment.getExternalStorageDirectory().toString().trim() + "/DCIM/Camera";
    /**
     * Lists the camera folder only, without descending into subfolders; if the folder is missing
     * or unreadable, listFiles gives null and an empty list comes back.
     */
    public static ArrayList getAllFile(){
        ArrayList targetList = new ArrayList();
        GridItem mGridItem;
        int num = 0;
        File[] files = new File(url).listFiles();
            if (files == null) return targetList;
        num = files.length;
        targetList.clear();
        for (int i = 0; i < num; i++) {
            boolean isVideo = false;
            // The image check runs first, so a path matching both types counts as an image
            // (isVideo false). Video gives true.
            if (MediaFile.isImageFileType(files[i].getAbsolutePath())) {
                isVideo = false;
            } else if (MediaFile.isVideoFileType(files[i].getAbsolutePath())) {
                isVideo = true;
            } else {
                continue;
            }
            // The modification time is stored twice: as day-level date text and as the raw
            // millisecond value.
            mGridItem = new GridItem("", files[i].getAbsolutePath(), paserTimeToYM(files[i].lastModified()), isVideo, false,String.valueOf(files[i].lastModified()));
            targetList.add(mGridItem);
        }
        return targetList;
        }

    /**
     * Same filtering as the no-argument version, but over the given directory.
     */
    public static ArrayList getAllFile(String url){
        ArrayList targetList = new ArrayList();
        GridItem mGridItem;
        int num = 0;
        File[] files = new File(url).listFiles();
        if (files == null) return targetList;
        num = files.length;
        targetList.clear();
        for (int i = 0; i < num; i++) {
            boolean isVideo = false;
            if (MediaFile.isImageFileType(files[i].getAbsolutePath())) {
                isVideo = false;
            } else if (MediaFile.isVideoFileType(files[i].getAbsolutePath())) {
                isVideo = true;
            } else {
                continue;
            }
            mGridItem = new GridItem("", files[i].getAbsolutePath(), paserTimeToYM(files[i].lastModified()), isVideo, false,String.valueOf(files[i].lastModified()));
            targetList.add(mGridItem);
        }
        return targetList;
    }

    public static String paserTimeToYM(long timeStamp){
        return format.format(new Date(timeStamp));
    }
    public static String paserTimeToYMS(long timeStamp){
        return formatS.format(new Date(timeStamp));
    }

    /**
     * Takes seconds rather than milliseconds: 86400 becomes 86400000 ms, which is one day after
     * the epoch.
     */
    public static String stampToDate(long s){
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy年MM月dd日");
        Date date = new Date(s* 1000);
        return simpleDateFormat.format(date);
    }

    public static String getDateToString(String milSecond) {
        // Throws NumberFormatException for non-numeric or null text; the value must be epoch
        // milliseconds.
        long milong = new Long(milSecond);
        return paserTimeToYM(milong);
    }

    /**
     * Returns an empty string if the source can't be read or has no duration. For example, 3725000
     * ms gives s=3725, which becomes "01:02:05", while 65000 ms gives "01:05" because the hour is
     * dropped when it is zero.
     */
    public static String getDuration(String url) {
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        String duration;
        try {
            mmr.setDataSource(url);
            duration = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        } catch (Exception e) {
            e.printStackTrace();
            duration = null;
        }

        // Release runs after both success and failure, so the retriever is freed before the
        // parsing below.
        try {
            mmr.release();
        } catch (IOException e) {
            e.printStackTrace();
        }

        if(!TextUtils.isEmpty(duration)) {
            int s = (int) (Long.parseLong(duration) / 1000);
            int second = s % 60;
            int minute = (s / 60) % 60;
            int hour = s / 3600;
            return hour > 0 ? String.format("%02d:%02d:%02d", hour, minute, second) : String.format("%02d:%02d", minute, second);
        } else {
            return "";
        }

    }

    /**
     * Unlike getAllFile, this takes every entry in the directory with no type check, including any
     * subfolders.
     */
    public static ArrayList getAllIntrusionFile(){
        ArrayList<IntrusionBean> targetList = new ArrayList<IntrusionBean>();
        IntrusionBean mGridItem;
        int num = 0;
        File[] files = new File(intrusionurl).listFiles();
        if (files == null) return targetList;
        num = files.length;
        targetList.clear();
        for (int i = 0; i < num; i++) {
            mGridItem = new IntrusionBean( files[i].getAbsolutePath(), paserTimeToYMS(files[i].lastModified()));
            targetList.add(mGridItem);
        }
        return targetList;
    }

    public static boolean deleteFile(String filePath) {
        File file = new File(filePath);
        // Returns false for directories and missing paths, so callers can tell a skipped delete
        // from a failed one.
        if (file.isFile() && file.exists()) {
            return file.delete();
        }
        return false;
    }
    public static boolean deleteDirectory(String filePath) {
        // The trailing separator is added only to normalise the path; File treats both forms
        // alike.
        if (!filePath.endsWith(File.separator)) {
            filePath = filePath + File.separator;
        }
        File dirFile = new File(filePath);
        if (!dirFile.exists() || !dirFile.isDirectory()) {
            return false;
        }
        boolean flag = true;
        File[] files = dirFile.listFiles();
        // A null listing means the directory could not be read, so nothing is deleted.
        if (files == null) return false;
        // Stops at the first child that fails to delete, so later entries stay and the directory
        // itself is kept; earlier deletions are not undone.
        for (int i = 0; i < files.length; i++) {
            if (files[i].isFile()) {
                flag = deleteFile(files[i].getAbsolutePath());
                if (!flag) break;
            }
            else {
                flag = deleteDirectory(files[i].getAbsolutePath());
                if (!flag) break;
            }
        }
        if (!flag) return false;
        // The directory can only be removed once it is empty, so it is deleted after its children.
        if (dirFile.delete()) {
            return true;
        }
        else {
            return false;
        }
    }
    /**
     * Returns false when nothing exists at the path; otherwise it deletes a single file or a whole
     * tree.
     */
    public static boolean DeleteFolder(String filePath) {
        File file = new File(filePath);
        if (!file.exists()) {
            return false;
        }
        else {
            if (file.isFile()) {
                return deleteFile(filePath);
            }
            else {
                return deleteDirectory(filePath);
            }
        }
    }
}
