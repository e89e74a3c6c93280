/*
 * Exercises gallery import and the camera shot through a fake media store. Gallery answers
 * MediaStore queries under the "media" authority with the files each test writes, and ShadowStatFs
 * sets the free space the import sees. Tests check cells in TimeAlbumActivity or its preview,
 * start the import and wait for the progress dialog to close. They then compare the album's stored
 * entries and the copies in its folder with the originals. Other tests cover full storage, the
 * 50-item non-member limit, deleting originals, sortids beside binned items and a photo taken
 * through the camera intent. Native graphics mode gives real JPEG encoding.
 */
package com.dratavio.firstsecretary.album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.dratavio.firstsecretary.R;
import com.dratavio.firstsecretary.activity.MainActivity;
import com.dratavio.firstsecretary.activity.TimeAlbumActivity;
import com.dratavio.firstsecretary.activity.TimePreviewActivity;
import com.dratavio.firstsecretary.adapter.StickyXzAdapter;
import com.dratavio.firstsecretary.model.bean.Album;
import com.dratavio.firstsecretary.model.bean.Content;
import com.dratavio.firstsecretary.model.bean.GridItem;
import com.dratavio.firstsecretary.util.FileUtil;
import com.dratavio.firstsecretary.util.HorizontalListView;
import com.dratavio.firstsecretary.util.PathUtils;
import com.google.gson.Gson;
import com.stx.xhb.xbanner.XBanner;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/** Gallery import (space, compression, quota, deleting originals) and the camera shot. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AlbumImportTest extends AlbumTestBase {

    /** The phone's media store: the gallery files of the test, images or videos by the URI asked for. */
    public static class Gallery extends ContentProvider {
        /**
         * Static, so it is cleared before each test; the provider instance Robolectric creates
         * reads it directly.
         */
        static final List<File> FILES = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            for (File f : FILES) {
                // .mp4 files answer only URIs whose path contains "video", and every other file
                // answers only the image queries.
                if (f.getName().endsWith(".mp4") != uri.getPath().contains("video")) continue;
                Object[] row = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    switch (projection[i]) {
                        case "_data": row[i] = f.getPath(); break;
                        case "_display_name": row[i] = f.getName(); break;
                        case "_size": row[i] = f.length(); break;
                        // date_added is in seconds, as MediaStore keeps it; any other requested
                        // column gets 1000.
                        case "date_added": row[i] = f.lastModified() / 1000; break;
                        default: row[i] = 1000;
                    }
                }
                cursor.addRow(row);
            }
            return cursor;
        }

        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String selection, String[] args) { return 0; }
        public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Before
    public void gallery() {
        Gallery.FILES.clear();
        Robolectric.setupContentProvider(Gallery.class, "media");
        space(100);
    }

    /**
     * Writes a file of the given byte size under the storage root and lists it in the gallery.
     */
    private static String photo(String name, int size) {
        String path = write(PathUtils.SYSPATH + "/" + name, size);
        Gallery.FILES.add(new File(path));
        return path;
    }

    /** A JPEG of noise, well over 1 MB. */
    private static String bigPhoto(String name) throws Exception {
        // 1100 x 1100 opaque random pixels with a fixed seed. Noise at JPEG quality 100 barely
        // compresses, so the file passes 1 MB, as asserted later.
        Bitmap bitmap = Bitmap.createBitmap(1100, 1100, Bitmap.Config.ARGB_8888);
        int[] pixels = new int[1100 * 1100];
        Random random = new Random(1);
        for (int i = 0; i < pixels.length; i++) pixels[i] = 0xFF000000 | random.nextInt();
        bitmap.setPixels(pixels, 0, 1100, 0, 0, 1100, 1100);
        File f = new File(PathUtils.SYSPATH + "/" + name);
        try (OutputStream out = new FileOutputStream(f)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        Gallery.FILES.add(f);
        return f.getPath();
    }

    private static void space(int mb) {
        // ShadowStatFs uses 4096-byte blocks, so 256 blocks make 1 MB, and space(100) reports 100
        // MB total, free and available.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), mb * 256, mb * 256, mb * 256);
    }

    /**
     * Walks the views depth first, so boxes come back in layout order.
     */
    private static List<CheckBox> boxes(View v, List<CheckBox> found) {
        if (v instanceof CheckBox) found.add((CheckBox) v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) boxes(((ViewGroup) v).getChildAt(i), found);
        }
        return found;
    }

    private static String checked(Activity a) {
        return ((TextView) a.findViewById(R.id.check_num)).getText().toString();
    }

    /** Checks every gallery cell, imports, and waits for the progress dialog to close. */
    private static void importAll(TimeAlbumActivity a) throws Exception {
        for (CheckBox box : boxes(a.findViewById(R.id.asset_grid), new ArrayList<CheckBox>())) box.performClick();
        click(a, R.id.bt_album_import);
        Dialog progress = dialog();
        waitFor(() -> !progress.isShowing());
    }

    @Test
    public void checkedPhotosAndVideosAreCopiedInLargePhotosCompressedAndNotOfferedAgain() throws Exception {
        ArrayList<Album> list = seed("默认相册");
        String a = photo("DCIM/Camera/a.jpg", 2000);
        photo("Download/a.jpg", 2000);
        String big = bigPhoto("DCIM/Camera/big.jpg");
        String video = photo("DCIM/Camera/v.mp4", 3000);
        assertTrue(new File(big).length() > 1024 * 1024);

        importAll(start(TimeAlbumActivity.class, "ids", 0));
        // Compression of big.jpg can finish after the dialog closes, so the test waits for the
        // copy to shrink.
        String vault = list.get(0).getAlbumRoute();
        waitFor(() -> new File(vault + ".big.jpg").length() < new File(big).length());

        ArrayList<Content> stored = albums().get(0).getContentData();
        // Four gallery files end as three entries. The 2000-byte a.jpg is copied byte for byte,
        // while big.jpg ends smaller than its source.
        assertEquals(3, stored.size());
        assertEquals(2000, new File(vault + ".a.jpg").length());
        assertTrue(new File(vault + ".big.jpg").length() < new File(big).length());
        // The video is third, keeps its gallery path as the old route, and is marked "1" in
        // contentDistinguish; the original a.jpg stays in place.
        Content v = stored.get(2);
        assertEquals(vault + ".v.mp4", v.getContentRoute());
        assertEquals(video, v.getOldContentRoute());
        assertEquals("1", v.getContentDistinguish());
        assertTrue(new File(a).exists());

        TimeAlbumActivity again = start(TimeAlbumActivity.class, "ids", 0);
        // A second visit finds nothing left to offer.
        assertEquals(View.VISIBLE, again.findViewById(R.id.la_nodata).getVisibility());
        // getDateToString turns an epoch-milliseconds string into the same year-month-day text
        // form as the GridItem dates.
        assertEquals("2023年11月14日", FileUtil.getDateToString("1699963200000"));
    }

    /** "旅行" sorts after the bin and holds only x.a.jpg, in the bin with the sortid 99999999. */
    private ArrayList<Album> albumAfterTheBin() {
        ArrayList<Album> list = seed("默认相册", "旅行");
        // Sortid 100000000 puts "旅行" after the bin, at album index 2.
        list.get(1).setSortid(100000000);
        Content old = item(list, 1, "x.a.jpg", 99999999);
        old.setRecovery(false);
        db().cascade().save(list);
        // With no .a.jpg left in the folder, the existence check after import can only pass
        // because of the import.
        new File(list.get(1).getAlbumRoute() + ".a.jpg").delete();
        return list;
    }

    private static void assertImportedBesideTheOldItem(Album album) {
        assertEquals(2, album.getContentData().size());
        // The old item keeps first place, and the new one starts at sortid 1 because the only
        // other sortid is the bin mark.
        assertEquals("1_x.a.jpg", album.getContentData().get(0).getId());
        Content added = album.getContentData().get(1);
        assertEquals(".a.jpg", added.getContentName());
        assertEquals(1, added.getSortid());
        assertTrue(new File(added.getContentRoute()).exists());
    }

    @Test
    public void importKeepsItemsWithTheLastSortidAndTellsSimilarNamesApart() throws Exception {
        albumAfterTheBin();
        String a = photo("DCIM/Camera/a.jpg", 2000);
        // ids 2 is "旅行". Its album picker offers the bin row without a click listener and shows
        // the current album checked.
        TimeAlbumActivity t = start(TimeAlbumActivity.class, "ids", 2);
        click(t, R.id.la_xzxc);
        ListView rows = dialog().findViewById(R.id.xc_list);
        assertFalse(row(rows, 1).hasOnClickListeners());
        assertTrue(((CheckBox) row(rows, 2).findViewById(R.id.checkBox)).isChecked());
        click(dialog(), R.id.im_gbxz);
        importAll(t);
        assertImportedBesideTheOldItem(albums().get(2));

        albumAfterTheBin();
        // The preview reads its checked items as JSON from these preferences, so one GridItem for
        // a is written there.
        app.getSharedPreferences("mGirdList", 0).edit().putString("mGirdLists",
                new Gson().toJson(Collections.singletonList(new GridItem(a, a, "2024年01月01日", false, true, "")))).commit();
        TimePreviewActivity preview = start(TimePreviewActivity.class, "ids", 2);
        click(preview, R.id.la_xzxc_p);
        click(dialog(), R.id.im_gbxz);
        // The same import run from the preview gives the same result.
        click(preview, R.id.bt_album_import_p);
        Dialog progress = dialog();
        waitFor(() -> !progress.isShowing());
        assertImportedBesideTheOldItem(albums().get(2));
    }

    @Test
    public void previewStripFollowsTheChecksAndHighlightsTheShownItem() {
        seed("默认相册");
        String a = photo("DCIM/Camera/a.jpg", 100);
        String b = photo("DCIM/Camera/b.jpg", 100);
        app.getSharedPreferences("mGirdList", 0).edit().putString("mGirdLists", new Gson().toJson(Arrays.asList(
                new GridItem(a, a, "2024年01月01日", false, false, ""), new GridItem(b, b, "2024年01月01日", false, false, "")))).commit();
        TimePreviewActivity p = start(TimePreviewActivity.class, "ids", 0, "idss", 0);
        // Checking item 0 twice leaves it unchecked, so only item 1 ends checked: the count reads
        // 1 and the bottom bar shows.
        click(p, R.id.checkBox_p);
        click(p, R.id.checkBox_p);
        ((XBanner) p.findViewById(R.id.banner_p)).getViewPager().setCurrentItem(1, false);
        click(p, R.id.checkBox_p);
        assertEquals("选中1项", ((TextView) p.findViewById(R.id.check_num_p)).getText().toString());
        assertEquals(View.VISIBLE, p.findViewById(R.id.la_db3_p).getVisibility());

        StickyXzAdapter strip = (StickyXzAdapter) ((HorizontalListView) p.findViewById(R.id.xz_list_p)).getAdapter();
        // The strip holds only the checked b, at position 0. Binding the cell with a selected and
        // then rebinding it with b selected shows the highlight colour is applied to a recycled
        // view.
        strip.setSelectedPath(a);
        View cell = strip.getView(0, null, null);
        strip.setSelectedPath(b);
        strip.getView(0, cell, null);
        assertEquals(0x8086ADFF, ((ColorDrawable) cell.findViewById(R.id.fl_sj).getBackground()).getColor());
    }

    @Test
    public void importStopsWhenFreeSpaceRunsShort() throws Exception {
        seed("默认相册");
        photo("DCIM/Camera/a.jpg", 2000);
        // With 5 MB free the import stops: a notice with only a confirm button stays up, and the
        // album gets no content data.
        space(5);
        importAll(start(TimeAlbumActivity.class, "ids", 0));

        assertTrue(dialog().isShowing());
        assertTrue(dialog().findViewById(R.id.bt_confirm) != null && dialog().findViewById(R.id.bt_qx) == null);
        assertNull(albums().get(0).getContentData());
    }

    @Test
    public void nonMembersHoldAtMost50Items() {
        ArrayList<Album> list = seed("默认相册");
        // 49 stored items plus the first checked gallery file reach 50. The second check is
        // refused, and the notice sends the user to the member centre.
        for (int i = 0; i < 49; i++) item(list, 0, "s" + i + ".jpg", i + 1);
        photo("DCIM/Camera/a.jpg", 100);
        photo("DCIM/Camera/b.jpg", 100);
        TimeAlbumActivity t = start(TimeAlbumActivity.class, "ids", 0);
        List<CheckBox> cells = boxes(t.findViewById(R.id.asset_grid), new ArrayList<CheckBox>());
        cells.get(0).performClick();
        cells.get(1).performClick();
        idle();
        assertEquals("选中1项", checked(t));
        click(dialog(), R.id.bt_confirm);
        assertEquals("com.dratavio.firstsecretary.activity.MemberCenterActivity",
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        user(1, false);
        TimeAlbumActivity member = start(TimeAlbumActivity.class, "ids", 0);
        // A member can check both.
        for (CheckBox box : boxes(member.findViewById(R.id.asset_grid), new ArrayList<CheckBox>())) box.performClick();
        assertEquals("选中2项", checked(member));
    }

    @Test
    public void originalsAreDeletedWhenTheSettingIsOnAndTheUserConfirms() throws Exception {
        // user(0, true) turns on deleting originals. After import a dialog asks; bt_delete removes
        // the gallery file, and the last broadcast is a media scan.
        user(0, true);
        ArrayList<Album> list = seed("默认相册");
        String a = photo("DCIM/Camera/a.jpg", 2000);
        importAll(start(TimeAlbumActivity.class, "ids", 0));

        click(dialog(), R.id.bt_delete);
        assertFalse(new File(a).exists());
        assertTrue(new File(list.get(0).getAlbumRoute() + ".a.jpg").exists());
        Intent scan = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
    }

    @Test
    public void aPhotoTakenGoesIntoTheFirstAlbum() throws Exception {
        item(seed("默认相册", "旅行"), 0, "old.jpg", 99999999); // the album's only item is in the bin
        // Camera permission plus a resolvable capture activity let the app start the capture for a
        // result.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "Camera";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        MainActivity main = start(MainActivity.class);
        click(main, R.id.tab_xz);
        click(dialog(), R.id.tab_picture);

        // The picture bytes are written to the URI the app passed as EXTRA_OUTPUT, and RESULT_OK
        // then makes the app import it.
        ShadowActivity.IntentForResult shot = shadowOf(main).getNextStartedActivityForResult();
        Uri output = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream out = app.getContentResolver().openOutputStream(output)) {
            out.write(new byte[300]);
        }
        shadowOf(main).receiveResult(shot.intent, Activity.RESULT_OK, null);

        // The shot joins album 0 beside the binned item with sortid 1 and 300 bytes, and it is not
        // in the bin.
        Album first = albums().get(0);
        assertEquals(2, first.getContentData().size());
        Content c = first.getContentData().get(1);
        assertEquals(1, c.getSortid());
        assertTrue(c.getContentRoute().startsWith(first.getAlbumRoute()));
        assertEquals(300, new File(c.getContentRoute()).length());
        assertTrue(c.isRecovery());
    }
}
