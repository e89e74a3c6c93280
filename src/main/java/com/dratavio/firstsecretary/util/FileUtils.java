/*
 * Thin wrappers that pass a File's path or a path string straight to FileUtil.DeleteFolder.
 */
package com.dratavio.firstsecretary.util;

import java.io.File;

//删除文件或整个目录（目录递归删除）
public class FileUtils {

    public static void deleteFile(File file) {
        FileUtil.DeleteFolder(file.getPath());
    }

    public static void deleteFolder(String path) {
        FileUtil.DeleteFolder(path);
    }
}
