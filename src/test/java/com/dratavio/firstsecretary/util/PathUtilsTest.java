/*
 * Checks PathUtils helpers under Robolectric: album and recovery folders created from a name, a
 * file's modification day formatted as text with today's date used for a file that is not on disk,
 * a descending sort of Content by sortid, media typing by extension in MediaFile, and
 * YMComparator's ordering of gallery items by day.
 */
package com.dratavio.firstsecretary.util;

import com.dratavio.firstsecretary.model.bean.Content;
import com.dratavio.firstsecretary.model.bean.GridItem;
import com.dratavio.firstsecretary.model.bean.MediaFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PathUtilsTest {

    @Test
    public void albumFolderGoesUnderAlbumAndBinFolderUnderRecovery() {
        // The name's prefix picks the parent folder: a name starting with "album" goes under Album
        // and one starting with "recovery" goes under recovery, as the assertions below expect.
        PathUtils.SetFirstAlbumData("album0默认相册");
        PathUtils.SetFirstAlbumData("recovery0回收站");

        assertTrue(new File(PathUtils.SYSPATH + "/FirstSecretary/Album/album0默认相册").isDirectory());
        assertTrue(new File(PathUtils.SYSPATH + "/FirstSecretary/recovery/recovery0回收站").isDirectory());
        // Guards against the recovery folder also being created under Album.
        assertFalse(new File(PathUtils.SYSPATH + "/FirstSecretary/Album/recovery0回收站").exists());
    }

    @Test
    public void importTimeIsFileDateOrTodayForAFileNotYetWritten() throws Exception {
        SimpleDateFormat day = new SimpleDateFormat("yyyy年MM月dd日");
        // The returned file must already exist on disk, or setLastModified on the next line has no
        // effect and the 2021-03-05 check fails.
        File file = PathUtils.makeFilePath(PathUtils.SYSPATH + "/FirstSecretary/Album/album0a/", ".x.jpg");
        file.setLastModified(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse("2021-03-05 12:00").getTime());

        assertEquals("2021年03月05日", PathUtils.getFileLastModifiedTime(file));
        // A file that was never written has no modification time, so the expected text is today's
        // date in the same pattern.
        assertEquals(day.format(new Date()), PathUtils.getFileLastModifiedTime(new File(file.getParent(), ".missing.jpg")));
    }

    @Test
    public void contentdescSortPutsHighestSortidFirst() {
        // The large value 99999999 must still come first; the list is copied into an ArrayList
        // because Collections.sort needs a list it can change.
        List<Content> contents = new ArrayList<>(Arrays.asList(content(3), content(99999999), content(1), content(7)));

        Collections.sort(contents, PathUtils.ContentdescSort);

        assertEquals(Arrays.asList(99999999, 7, 3, 1), Arrays.asList(contents.get(0).getSortid(),
                contents.get(1).getSortid(), contents.get(2).getSortid(), contents.get(3).getSortid()));
    }

    @Test
    public void mediaTypeFollowsExtensionAlsoOnHiddenNames() {
        assertTrue(MediaFile.isImageFileType("/a/FirstSecretary/Album/album0x/.IMG_1.JPG"));
        assertFalse(MediaFile.isVideoFileType("/a/.IMG_1.jpg"));
        assertTrue(MediaFile.isVideoFileType("/a/.VID_2.mp4"));
        assertFalse(MediaFile.isImageFileType("/a/.VID_2.mp4"));
        // The dot in the folder name must not be taken as an extension when the file name has
        // none.
        assertFalse(MediaFile.isImageFileType("/a.b/noextension"));
        // A null path gives false rather than an exception.
        assertFalse(MediaFile.isVideoFileType(null));
    }

    @Test
    public void galleryIsOrderedNewestDayFirstKeepingOrderWithinADay() {
        GridItem a = new GridItem("a", "a", "2020年12月31日", false, false, "");
        GridItem b = new GridItem("b", "b", "2021年01月02日", false, false, "");
        GridItem c = new GridItem("c", "c", "2021年01月02日", true, false, "");
        GridItem d = new GridItem("d", "d", "2021年01月10日", false, false, "");
        List<GridItem> items = new ArrayList<>(Arrays.asList(a, b, c, d));

        // Days sort newest first, and b and c share a day; Collections.sort is stable, so when the
        // comparator reports them equal b stays ahead of c.
        Collections.sort(items, new YMComparator());

        assertEquals(Arrays.asList(d, b, c, a), items);
    }

    /**
     * Sets only sortid, which is all that ContentdescSort reads here.
     */
    private static Content content(int sortid) {
        Content content = new Content();
        content.setSortid(sortid);
        return content;
    }
}
