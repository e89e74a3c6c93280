/*
 * Holds one process-wide list of image files. Callers fill it with setSrcFiles before reading it
 * with getSrcFiles, which throws while the list is empty. The single instance is created lazily,
 * when the holder class is first loaded.
 */
package com.dratavio.firstsecretary.util;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AlbumHelper {
    private List<File> srcFiles = new ArrayList<File>();

    public static AlbumHelper getInstance() {
        return AlbumHelperHolder.instance;
    }

    private AlbumHelper() {
    }

    public List<File> getSrcFiles() {
        if (srcFiles.isEmpty()) {
            throw new IllegalStateException("Please setSrcFiles albumHelper first!!");
        }
        return srcFiles;
    }

    /**
     * you must set a image list first,or else you can't use it correctly
     */
    public AlbumHelper setSrcFiles(List<File> imageList) {
        // The list is emptied, then refilled from the argument, so the caller's list is not kept
        // and later changes to it are not seen here.
        srcFiles.clear();
        this.srcFiles.addAll(imageList);
        return this;
    }


    private static class AlbumHelperHolder {
        final static AlbumHelper instance = new AlbumHelper();
    }
}
