/*
 * Checks the home screen and album management. The home grid is shown by hosting HomepageFragment
 * in a bare FragmentActivity, while the settings, drag-order, cover and intruder screens are
 * started directly. Each test seeds albums or a member state and acts through clicks, typed dialog
 * text and raw touch events. It then reads the result back from albums(), stored(), toasts,
 * started intents and the file system. Several checks switch user(1, …) between non-member and
 * member and show the album count, the password gate and the intruder photos changing with it.
 */
package com.dratavio.firstsecretary.album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.dratavio.firstsecretary.R;
import com.dratavio.firstsecretary.activity.ContentActivity;
import com.dratavio.firstsecretary.activity.DragActivity;
import com.dratavio.firstsecretary.activity.IntrusionActivity;
import com.dratavio.firstsecretary.activity.MemberCenterActivity;
import com.dratavio.firstsecretary.activity.SetAlbumActivity;
import com.dratavio.firstsecretary.activity.SetAlbumCoverActivity;
import com.dratavio.firstsecretary.fragment.HomepageFragment;
import com.dratavio.firstsecretary.model.bean.Album;
import com.dratavio.firstsecretary.model.bean.Content;
import com.dratavio.firstsecretary.util.FileUtil;
import com.dratavio.firstsecretary.util.PathUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;

import me.minetsh.imaging.IMGEditActivity;

/** The home grid, album creation, order, settings, cover, password gate and intruder photos. */
public class AlbumHomeTest extends AlbumTestBase {

    /**
     * commitNow builds the fragment's view before returning, so the grid can be looked up straight
     * away.
     */
    private GridView home() {
        FragmentActivity host = start(FragmentActivity.class);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new HomepageFragment()).commitNow();
        idle();
        return host.findViewById(R.id.album_gridview_ho);
    }

    /**
     * Fills the name or password field of an input dialog and confirms; the name, password and
     * gate dialogs all share these ids.
     */
    private static void type(Dialog d, String text) {
        ((EditText) d.findViewById(R.id.ed_albumname)).setText(text);
        click(d, R.id.bt_confirm);
    }

    /** The dialog on top is the members-only notice: its button leads to the member centre. */
    private void assertMembersOnly() {
        click(dialog(), R.id.bt_confirm);
        assertEquals(MemberCenterActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void homeSeedsTheDefaultAlbumAndTheBin() {
        // On an empty database the home screen creates "默认相册" with its folder and the bin at
        // sortid 99999999, and shows both in the grid.
        GridView grid = home();

        ArrayList<Album> list = albums();
        assertEquals(2, list.size());
        assertEquals("默认相册", list.get(0).getAlbumName());
        assertEquals(99999999, list.get(1).getSortid());
        assertTrue(new File(list.get(0).getAlbumRoute()).isDirectory());
        assertEquals(2, grid.getAdapter().getCount());

        // the view is made again for the same fragment, as on coming back from the back stack
        FragmentActivity host = (FragmentActivity) grid.getContext();
        // Detaching and attaching rebuilds the view. The count staying at 2 shows the adapter is
        // not filled twice.
        Fragment fragment = host.getSupportFragmentManager().getFragments().get(0);
        host.getSupportFragmentManager().beginTransaction().detach(fragment).commitNow();
        host.getSupportFragmentManager().beginTransaction().attach(fragment).commitNow();
        assertEquals(2, ((GridView) host.findViewById(R.id.album_gridview_ho)).getAdapter().getCount());
    }

    @Test
    public void binItemsOlderThan30DaysArePurgedWithTheirFiles() {
        ArrayList<Album> list = seed("默认相册");
        // Times are in seconds and 86400 is one day, so old sits 31 days back and recent 29.
        long now = System.currentTimeMillis() / 1000;
        Content old = item(list, 0, "old.jpg", 1);
        old.setRecovery(false);
        old.setaLong(now - 31 * 86400);
        Content recent = item(list, 0, "recent.jpg", 2);
        recent.setRecovery(false);
        recent.setaLong(now - 29 * 86400);
        db().cascade().save(list);

        // Opening home purges bin entries past 30 days, files included, and keeps the rest.
        home();

        ArrayList<Content> left = albums().get(0).getContentData();
        assertEquals(1, left.size());
        assertEquals(recent.getId(), left.get(0).getId());
        assertFalse(new File(old.getContentRoute()).exists());
        assertTrue(new File(recent.getContentRoute()).exists());
    }

    @Test
    public void newAlbumsNeedAUniqueNameAndMembershipPastTwo() {
        seed("默认相册");
        Activity host = (Activity) home().getContext();
        host.findViewById(R.id.im_xzxc).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.la_custom0).performClick();
        Dialog d = dialog();

        // A blank name and a name already in use each stop with a toast and leave the dialog open
        // for the next try.
        type(d, " ");
        assertEquals("请输入相册名称", ShadowToast.getTextOfLatestToast());
        type(d, "默认相册");
        assertEquals("相册名称不能相同", ShadowToast.getTextOfLatestToast());
        type(d, "旅行");
        // The new album follows the default album with sortid 2 and gets a folder named album0
        // plus its name under the app's Album directory.
        assertEquals("旅行", albums().get(1).getAlbumName());
        assertEquals(2, albums().get(1).getSortid());
        assertTrue(new File(PathUtils.SYSPATH + "/FirstSecretary/Album/album0旅行").isDirectory());

        host.findViewById(R.id.im_xzxc).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.la_custom0).performClick();
        // A further album is refused for a non-member. The count stays 3 (default, "旅行", bin), and
        // the members-only notice appears.
        type(dialog(), "山");
        assertEquals(3, albums().size());
        assertMembersOnly();

        // As a member, after reload, the same name goes through.
        user(1, false);
        reload();
        host.findViewById(R.id.im_xzxc).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.la_custom0).performClick();
        type(dialog(), "山");
        assertEquals(4, albums().size());
    }

    @Test
    public void dragReordersTheAlbums() {
        seed("A", "B", "C");
        DragActivity a = start(DragActivity.class);
        ListView rows = a.findViewById(R.id.dragListView);
        // The drag starts on the handle of row 2 ("C") and ends 5 px below the top of row 0. The
        // three events share one down time, 50 ms apart.
        View handle = rows.getChildAt(2).findViewById(R.id.la_drag);
        int[] from = new int[2];
        int[] to = new int[2];
        handle.getLocationInWindow(from);
        rows.getChildAt(0).getLocationInWindow(to);
        float x = from[0] + handle.getWidth() / 2f;
        long t = SystemClock.uptimeMillis();
        View window = a.getWindow().getDecorView();
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, from[1] + handle.getHeight() / 2f, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, to[1] + 5, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, to[1] + 5, 0));
        // Saving writes the new order C, A, B and closes the screen.
        click(a, R.id.la_setdrag);

        ArrayList<Album> list = albums();
        assertEquals("C", list.get(0).getAlbumName());
        assertEquals("A", list.get(1).getAlbumName());
        assertEquals("B", list.get(2).getAlbumName());
        assertTrue(a.isFinishing());
    }

    @Test
    public void albumPasswordGatesTheAlbumForMembersOnly() throws Exception {
        user(1, false);
        seed("旅行");
        SetAlbumActivity settings = start(SetAlbumActivity.class, "ids", 0);
        // Setting the code 123 stores it and leaves the lock flag false; the password toggle that
        // follows leaves the flag false too.
        click(settings, R.id.rl_albumocde);
        type(dialog(), "123");
        assertFalse(albums().get(0).isAlbumLockStatus());
        assertEquals("123", albums().get(0).getAlbumpassword());
        click(settings, R.id.rl_albumpassword);
        click(dialog(), R.id.im_gb);
        assertFalse(albums().get(0).isAlbumLockStatus());

        GridView grid = home();
        // Tapping the cover brings up the password gate. A wrong code shows a toast and starts
        // nothing; the right one opens the album with its index.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.la_albumcoverss).performClick();
        Dialog gate = dialog();
        type(gate, "9");
        assertEquals("相册密码错误", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
        type(gate, "123");
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(ContentActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(0, open.getIntExtra("ids", -1));

        // As a non-member, opening the settings screen sets the lock flag to true. After reload,
        // the cover opens the album with no gate.
        user(0, false);
        start(SetAlbumActivity.class, "ids", 0);
        assertTrue(albums().get(0).isAlbumLockStatus());
        reload();
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.la_albumcoverss).performClick();
        assertEquals(ContentActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void settingsRenameAndDeleteTheAlbumWithItsFiles() {
        ArrayList<Album> list = seed("旅行", "家");
        Content p1 = item(list, 0, "p1.jpg", 1);
        // Both lock flags of "家" start false, so the check after the delete shows they are kept.
        list.get(1).setAlbumLockStatus(false);
        list.get(1).setAllAlbumLockStatus(false);
        db().cascade().save(list);
        // An open content screen for the same album shows renames arriving and closes when the
        // album is deleted.
        ContentActivity open = start(ContentActivity.class, "ids", 0);
        SetAlbumActivity a = start(SetAlbumActivity.class, "ids", 0);

        click(a, R.id.rl_albumname);
        Dialog d = dialog();
        type(d, "家");
        assertEquals("相册名称不能相同", ShadowToast.getTextOfLatestToast());
        type(d, "山水");
        assertEquals("山水", albums().get(0).getAlbumName());
        assertEquals("山水", ((TextView) open.findViewById(R.id.tx_albumname)).getText().toString());

        click(a, R.id.bt_delete);
        click(dialog(), R.id.bt_delete);
        ArrayList<Album> left = albums();
        // Two albums remain, "家" and the bin. The deleted album's folder and p1's row are gone.
        assertEquals(2, left.size());
        assertEquals("家", left.get(0).getAlbumName());
        assertFalse(left.get(0).isAlbumLockStatus());
        assertFalse(new File(list.get(0).getAlbumRoute()).exists());
        assertNull(stored(p1.getId()));
        assertTrue(open.isFinishing());
        assertTrue(a.isFinishing());
    }

    @Test
    public void coverIsSetThroughTheImageEditor() throws Exception {
        ArrayList<Album> list = seed("旅行");
        item(list, 0, "p1.jpg", 1);
        Content p3 = item(list, 0, "p3.jpg", 3);
        SetAlbumCoverActivity a = start(SetAlbumCoverActivity.class, "ids", 0);
        GridView grid = a.findViewById(R.id.album_gridview_fm);
        // Position 0 is p3, the newest item; the click starts the image editor with a save path
        // for the cover.
        grid.performItemClick(null, 0, 0);

        Intent edit = shadowOf(app).getNextStartedActivity();
        String cover = edit.getStringExtra("IMAGE_SAVE_PATH");
        // The editor runs on that intent, and its result code is handed back to the cover screen
        // as on a normal return.
        Activity editor = Robolectric.buildActivity(IMGEditActivity.class, edit).setup().get();
        shadowOf(a).receiveResult(edit, shadowOf(editor).getResultCode(), null);

        assertEquals(cover, albums().get(0).getAlbumCover());
        // The cover file has p3's length and lies inside the album folder.
        assertEquals(new File(p3.getContentRoute()).length(), new File(cover).length());
        assertTrue(cover.startsWith(list.get(0).getAlbumRoute()));
        assertTrue(a.isFinishing());
    }

    @Test
    public void intruderPhotosAreFullForMembersAndBlurredBehindMembershipForOthers() throws Exception {
        // the folder the list reads: FileUtil keeps the one it saw when it was first loaded (shared by earlier tests)
        Field folder = FileUtil.class.getDeclaredField("intrusionurl");
        // Reflection reads the static folder path; the folder is then cleared and given two fresh
        // files.
        folder.setAccessible(true);
        String dir = (String) folder.get(null);
        PathUtils.delete(dir);
        write(dir + "a.jpg", 64);
        write(dir + "b.jpg", 64);
        IntrusionActivity a = start(IntrusionActivity.class);
        // The dialog shown on start counts the intruder photos, here 2.
        assertEquals("2", ((TextView) dialog().findViewById(R.id.tx_jl)).getText().toString());
        ListView rows = a.findViewById(R.id.id_listview);
        // Non-members see no delete control, and tapping a row leads to the membership notice
        // instead of the preview.
        assertEquals(View.GONE, row(rows, 0).findViewById(R.id.la_delete).getVisibility());
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        idle();
        assertMembersOnly();
        assertEquals(View.GONE, a.findViewById(R.id.la_yl).getVisibility());

        user(1, false);
        IntrusionActivity member = start(IntrusionActivity.class);
        rows = member.findViewById(R.id.id_listview);
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        assertEquals(View.VISIBLE, member.findViewById(R.id.la_yl).getVisibility());
        // Row 1's label is its file name; deleting it removes that file and one row.
        View r = rows.getChildAt(1);
        assertNotNull(r);
        String path = ((TextView) r.findViewById(R.id.tx_albumname)).getText().toString();
        r.findViewById(R.id.la_delete).performClick();
        assertFalse(new File(dir + path).exists());
        assertEquals(1, rows.getAdapter().getCount());
    }
}
