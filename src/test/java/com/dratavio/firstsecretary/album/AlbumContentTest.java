/*
 * Drives the album screens end to end under Robolectric. Each test seeds albums, starts an
 * activity with an album index under "ids" and an item position under "idss", and clicks through
 * grids, pickers and dialogs. It then checks the views and what albums() and stored() read back
 * from the database and the files on disk. Positions count only live items, newest first by
 * sortid, so p2, which twoAlbums puts in the bin, never takes a grid slot.
 */
package com.dratavio.firstsecretary.album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dratavio.firstsecretary.R;
import com.dratavio.firstsecretary.activity.ContentActivity;
import com.dratavio.firstsecretary.activity.PreviewActivity;
import com.dratavio.firstsecretary.activity.RecoveryActivity;
import com.dratavio.firstsecretary.activity.RecoveryPreviewActivity;
import com.dratavio.firstsecretary.activity.SetAlbumActivity;
import com.dratavio.firstsecretary.activity.TimeAlbumActivity;
import com.dratavio.firstsecretary.model.bean.Album;
import com.dratavio.firstsecretary.model.bean.Content;
import com.dratavio.firstsecretary.model.bean.GridItem;
import com.stx.xhb.xbanner.XBanner;

import org.junit.Test;

import java.io.File;
import java.util.ArrayList;

/** Opening an album, its preview, move, delete to the bin, restore, delete permanently and export. */
public class AlbumContentTest extends AlbumTestBase {

    /**
     * Set by twoAlbums; tests that seed their own albums assign it directly.
     */
    private ArrayList<Album> list;
    /**
     * Kept so asserts can compare ids and file routes after the screens have moved, binned or
     * deleted the items.
     */
    private Content p1, p2, p3, v4;

    /** Album "旅行" holds p1, p2 (in the bin), p3 and the video v4; album "家" holds q1. */
    private void twoAlbums() {
        list = seed("旅行", "家");
        p1 = item(list, 0, "p1.jpg", 1);
        p2 = item(list, 0, "p2.jpg", 2);
        // A false recovery flag plus a seconds timestamp in aLong is how a binned item looks; the
        // delete test later checks that timestamp against the clock.
        p2.setRecovery(false);
        p2.setaLong(System.currentTimeMillis() / 1000);
        p3 = item(list, 0, "p3.jpg", 3);
        v4 = item(list, 0, "v4.mp4", 4);
        item(list, 1, "q1.jpg", 5);
    }

    /**
     * Reads a cell's file path straight from the adapter, so the order checks need no rendered
     * child views.
     */
    private static String path(GridView grid, int i) {
        return ((GridItem) grid.getAdapter().getItem(i)).getPath();
    }

    @Test
    public void albumShowsItsItemsNewestFirstAsGridAndListAndOpensThePreview() {
        twoAlbums();
        // ids 0 selects "旅行". The grid leaves out the binned p2, which gives 3 cells, and newest
        // first by sortid gives v4 (4), p3 (3), p1 (1).
        ContentActivity a = start(ContentActivity.class, "ids", 0);
        GridView grid = a.findViewById(R.id.album_gridview_ct);

        assertEquals("旅行", ((TextView) a.findViewById(R.id.tx_albumname)).getText().toString());
        assertEquals(3, grid.getAdapter().getCount());
        assertEquals(v4.getContentRoute(), path(grid, 0));
        assertEquals(p1.getContentRoute(), path(grid, 2));

        // List mode shows the ListView. Row 1 is p3 under the same order, labelled with the
        // dot-prefixed name that stored copies carry in the album folder.
        click(a, R.id.la_mode_ct);
        ListView listView = a.findViewById(R.id.album_listview_ct);
        assertEquals(View.VISIBLE, listView.getVisibility());
        View row = row(listView, 1);
        assertEquals(".p3.jpg", ((TextView) row.findViewById(R.id.tx_albumname)).getText().toString());
        assertEquals(p3.getImportTime(), ((TextView) row.findViewById(R.id.tx_albumtime)).getText().toString());

        row.performClick();
        // The preview gets the album index and the clicked position, not an item id.
        Intent preview = shadowOf(app).getNextStartedActivity();
        assertEquals(PreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(0, preview.getIntExtra("ids", -1));
        assertEquals(1, preview.getIntExtra("idss", -1));

        // The import button opens the gallery picker for this same album; the settings button
        // opens SetAlbumActivity.
        click(a, R.id.la_import_ct);
        Intent add = shadowOf(app).getNextStartedActivity();
        assertEquals(TimeAlbumActivity.class.getName(), add.getComponent().getClassName());
        assertEquals(0, add.getIntExtra("ids", -1));
        click(a, R.id.la_setup_ct);
        assertEquals(SetAlbumActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void previewSlidesThroughTheAlbumAndPlaysVideos() {
        twoAlbums();
        // Position 1 is p3, so the counter reads 2/3 and the play button stays hidden for a photo.
        PreviewActivity a = start(PreviewActivity.class, "ids", 0, "idss", 1);
        TextView counter = a.findViewById(R.id.tx_dj_pv);

        assertEquals("2/3", counter.getText().toString());
        assertEquals(View.GONE, a.findViewById(R.id.vedio_play_pv).getVisibility());
        ((XBanner) a.findViewById(R.id.banner_pv)).getViewPager().setCurrentItem(0, false);
        assertEquals("1/3", counter.getText().toString());
        // Position 0 is v4, the only video, so its play control opens the video layer and the back
        // button hides it again.
        click(a, R.id.vedio_play_pv);
        assertEquals(View.VISIBLE, a.findViewById(R.id.rl_video).getVisibility());
        click(a, R.id.la_video_back);
        assertEquals(View.GONE, a.findViewById(R.id.rl_video).getVisibility());
    }

    @Test
    public void selectedItemsMoveWithTheirFilesToTheChosenAlbum() {
        twoAlbums();
        ContentActivity a = start(ContentActivity.class, "ids", 0);
        GridView grid = a.findViewById(R.id.album_gridview_ct);
        // Selection mode comes first; grid position 1 is p3, and the header counts one selected
        // item.
        click(a, R.id.select_ct);
        grid.performItemClick(null, 1, 1);
        idle();
        assertEquals("选中1项", ((TextView) a.findViewById(R.id.check_num_ct)).getText().toString());

        click(a, R.id.la_move_ct);
        // Row 1 of the move picker stands for "家", index 1 in albums().
        row((ListView) dialog().findViewById(R.id.xc_list), 1).performClick();
        idle();

        ArrayList<Album> now = albums();
        // p3 lands after q1 and takes sortid 6, one past q1's 5, with a route in the new album's
        // folder. The old file is gone, so the file is moved, not copied.
        Content moved = now.get(1).getContentData().get(1);
        assertEquals(p3.getId(), moved.getId());
        assertEquals(now.get(1).getAlbumRoute() + ".p3.jpg", moved.getContentRoute());
        assertEquals(6, moved.getSortid());
        assertTrue(new File(moved.getContentRoute()).exists());
        assertFalse(new File(p3.getContentRoute()).exists());
        // The source album's data still lists p1, p2 and v4, the binned p2 included, while its
        // grid drops to p1 and v4.
        assertEquals(3, now.get(0).getContentData().size());
        assertEquals(2, grid.getAdapter().getCount());
        assertFalse(dialog().isShowing());
    }

    @Test
    public void deletedItemsWaitInTheBinAndComeBackFromItsGridAndPreview() {
        twoAlbums();
        ContentActivity a = start(ContentActivity.class, "ids", 0);
        click(a, R.id.select_ct);
        // Select-all covers only the three live cells, so p1, p3 and v4 go to the bin.
        click(a, R.id.tx_all_ct);
        click(a, R.id.la_delete_ct);

        // Binning keeps the sortid and the file; only the recovery flag and a fresh seconds
        // timestamp change.
        Content binned = stored(p1.getId());
        assertFalse(binned.isRecovery());
        assertTrue(System.currentTimeMillis() / 1000 - binned.getaLong() < 5);
        assertEquals(1, binned.getSortid());
        assertTrue(new File(p1.getContentRoute()).exists());
        assertEquals(0, ((GridView) a.findViewById(R.id.album_gridview_ct)).getAdapter().getCount());

        RecoveryActivity bin = start(RecoveryActivity.class);
        GridView binGrid = bin.findViewById(R.id.album_gridview_rc);
        // The bin lists p2 plus the three items just deleted.
        assertEquals(4, binGrid.getAdapter().getCount());
        View cell = binGrid.getAdapter().getView(0, null, binGrid);
        // Days left out of 30; both 29 and 30 pass, so rounding of the just-set timestamp does not
        // matter.
        assertTrue(((TextView) cell.findViewById(R.id.time_rc)).getText().toString().matches("(29|30)天"));
        click(bin, R.id.select_rc);
        // Bin cell 0 is v4, the item restored through the confirm dialog below.
        binGrid.performItemClick(binGrid.getChildAt(0), 0, 0);
        click(bin, R.id.la_recovery_rc);
        click(dialog(), R.id.bt_recovery);
        assertTrue(stored(v4.getId()).isRecovery());

        // With v4 out of the bin, bin position 0 is p3.
        RecoveryPreviewActivity binPreview = start(RecoveryPreviewActivity.class, "idss", 0);
        click(binPreview, R.id.la_recovery_rc);
        click(dialog(), R.id.bt_recovery);
        assertTrue(stored(p3.getId()).isRecovery());
        // The content screen started earlier now shows v4 and p3 again, so restores reach a screen
        // that is already open.
        assertEquals(2, ((GridView) a.findViewById(R.id.album_gridview_ct)).getAdapter().getCount());
    }

    @Test
    public void itemsRestoredWhereEveryOtherSortidIsTheBinMarkStartAtOne() {
        // Both items carry 99999999, the bin album's own sortid, so neither album holds a live
        // item whose sortid a restore could follow.
        list = seed("旅行", "家");
        for (Content c : new Content[]{item(list, 0, "p1.jpg", 99999999), item(list, 1, "q1.jpg", 99999999)}) {
            c.setRecovery(false);
            c.setaLong(System.currentTimeMillis() / 1000);
        }
        db().cascade().save(list);

        RecoveryPreviewActivity binPreview = start(RecoveryPreviewActivity.class, "idss", 0);
        click(binPreview, R.id.la_recovery_rc);
        click(dialog(), R.id.bt_recovery);
        // Ids read album index, underscore, file name. With no other live sortid in the album, the
        // restored item starts at 1.
        assertTrue(stored("0_p1.jpg").isRecovery());
        assertEquals(1, stored("0_p1.jpg").getSortid());

        RecoveryActivity bin = start(RecoveryActivity.class);
        GridView binGrid = bin.findViewById(R.id.album_gridview_rc);
        click(bin, R.id.select_rc);
        // p1 is already back, so bin cell 0 is now q1.
        binGrid.performItemClick(binGrid.getChildAt(0), 0, 0);
        click(bin, R.id.la_recovery_rc);
        click(dialog(), R.id.bt_recovery);
        assertTrue(stored("1_q1.jpg").isRecovery());
        assertEquals(1, stored("1_q1.jpg").getSortid());
    }

    @Test
    public void movePickersSkipTheBinWhereverItSorts() {
        twoAlbums();
        // Sorting "家" past the bin's 99999999 puts the bin at picker row 1 and "家" at row 2, as
        // albums().get(2) below confirms.
        list.get(1).setSortid(100000000);
        db().cascade().save(list);
        ContentActivity a = start(ContentActivity.class, "ids", 0);
        click(a, R.id.select_ct);
        ((GridView) a.findViewById(R.id.album_gridview_ct)).performItemClick(null, 0, 0);
        click(a, R.id.la_move_ct);
        ListView rows = dialog().findViewById(R.id.xc_list);
        // The bin row has no click listener, so it cannot be picked as a move target.
        assertFalse(row(rows, 1).hasOnClickListeners());
        row(rows, 2).performClick();
        idle();
        assertEquals(albums().get(2).getAlbumRoute() + ".v4.mp4", stored(v4.getId()).getContentRoute());

        // With v4 gone, preview position 0 is p3, and the preview's own picker skips the bin the
        // same way.
        PreviewActivity preview = start(PreviewActivity.class, "ids", 0, "idss", 0);
        click(preview, R.id.la_move_pv);
        row((ListView) dialog().findViewById(R.id.xc_list), 2).performClick();
        idle();
        assertEquals(albums().get(2).getAlbumRoute() + ".p3.jpg", stored(p3.getId()).getContentRoute());
    }

    @Test
    public void deletingPermanentlyRemovesTheFileAndTheRow() {
        twoAlbums();
        // p2 is the only binned item, so bin position 0 is p2; a permanent delete drops both its
        // row and its file.
        RecoveryPreviewActivity binPreview = start(RecoveryPreviewActivity.class, "idss", 0);
        click(binPreview, R.id.la_delete_rc);
        click(dialog(), R.id.bt_delete);
        assertNull(stored(p2.getId()));
        assertFalse(new File(p2.getContentRoute()).exists());

        // Position 2 is p1. The preview's delete only bins it, with no dialog, and leaves v4 and
        // p3, so the counter shows 2/2.
        PreviewActivity preview = start(PreviewActivity.class, "ids", 0, "idss", 2);
        click(preview, R.id.la_delete_pv);
        assertFalse(stored(p1.getId()).isRecovery());
        assertEquals("2/2", ((TextView) preview.findViewById(R.id.tx_dj_pv)).getText().toString());

        RecoveryActivity bin = start(RecoveryActivity.class);
        // Delete with nothing selected, then confirm. p1, by now the only binned item, loses its
        // row and its file, while the live p3 keeps its file.
        click(bin, R.id.la_delete_rc);
        click(dialog(), R.id.bt_delete);
        assertNull(stored(p1.getId()));
        assertFalse(new File(p1.getContentRoute()).exists());
        assertTrue(new File(p3.getContentRoute()).exists());
    }

    @Test
    public void exportPutsFilesBackInTheGalleryAndTakesThemOutOfTheVault() {
        twoAlbums();
        // cam.jpg has no old route, so export writes it to the public Pictures folder under its
        // own name.
        Content shot = item(list, 0, "cam.jpg", 9);
        shot.setOldContentRoute(null);
        db().cascade().save(list);
        ContentActivity a = start(ContentActivity.class, "ids", 0);
        click(a, R.id.select_ct);
        GridView grid = a.findViewById(R.id.album_gridview_ct);
        // Newest first gives cam (9), v4, p3, p1, so positions 0 and 3 select cam.jpg and p1.
        grid.performItemClick(null, 0, 0);
        grid.performItemClick(null, 3, 3);
        click(a, R.id.la_export_ct);

        File pictures = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "cam.jpg");
        assertTrue(pictures.exists());
        // p1 goes back to its old route. Both items leave the vault and the database, which leaves
        // p2, p3 and v4 in the album data.
        assertTrue(new File(p1.getOldContentRoute()).exists());
        assertFalse(new File(shot.getContentRoute()).exists());
        assertNull(stored(p1.getId()));
        assertEquals(3, albums().get(0).getContentData().size());
        // A media-scan broadcast for the Pictures copy makes the system gallery index it.
        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(i.getAction())
                && pictures.getPath().equals(i.getData().getPath())));
    }

    @Test
    public void previewMovesAndExportsTheShownItem() {
        twoAlbums();
        // Position 0 is v4. Moving it to row 1 ("家") leaves p3 and p1, so the preview shows 1/2.
        PreviewActivity a = start(PreviewActivity.class, "ids", 0, "idss", 0);
        click(a, R.id.la_move_pv);
        Dialog picker = dialog();
        row((ListView) picker.findViewById(R.id.xc_list), 1).performClick();
        idle();
        assertEquals(albums().get(1).getAlbumRoute() + ".v4.mp4", stored(v4.getId()).getContentRoute());
        assertEquals("1/2", ((TextView) a.findViewById(R.id.tx_dj_pv)).getText().toString());

        // Each export takes the shown item: first p3, then p1. After the second there is nothing
        // left, and the preview finishes.
        click(a, R.id.la_export_pv);
        assertTrue(new File(p3.getOldContentRoute()).exists());
        click(a, R.id.la_export_pv);
        assertTrue(new File(p1.getOldContentRoute()).exists());
        assertTrue(a.isFinishing());
    }
}
