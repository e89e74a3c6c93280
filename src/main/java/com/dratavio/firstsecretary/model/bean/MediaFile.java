/*
 * Classifies media files by extension alone, with case ignored. getExtension supplies the text
 * that is looked up in the image list and the video list.
 */
package com.dratavio.firstsecretary.model.bean;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * 按扩展名判断图片/视频（隐藏文件名如 .IMG_1.jpg 同样适用）
 */
public class MediaFile {

    /**
     * Lookup is a linear scan over these small lists; entries must stay lower-case to match
     * getExtension's output.
     */
    private static final List<String> IMAGE = Arrays.asList("jpg", "jpeg", "png", "gif", "bmp", "wbmp", "webp", "heic", "heif");
    private static final List<String> VIDEO = Arrays.asList("mp4", "m4v", "3gp", "3gpp", "3g2", "3gpp2", "mkv", "webm",
            "ts", "avi", "wmv", "asf", "mov", "flv", "mpg", "mpeg");

    public static boolean isImageFileType(String path) {
        return IMAGE.contains(getExtension(path));
    }

    public static boolean isVideoFileType(String path) {
        return VIDEO.contains(getExtension(path));
    }

    private static String getExtension(String path) {
        // No dot gives "", which is in neither list. Example: ".IMG_1.JPG" gives "jpg" (an image).
        // "a.b/file" gives "b/file", which matches nothing.
        if (path == null || path.lastIndexOf('.') < 0) return "";
        return path.substring(path.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
    }
}
