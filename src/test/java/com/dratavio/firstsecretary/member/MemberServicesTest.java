/*
 * Drives the member-facing screens under Robolectric against the server that MemberTestBase starts
 * before each test. The covered areas are the avatar picker, invite and share, feedback checks and
 * sending, the cache size on the help screen, the manual version check, and the album statistics
 * the app reports. Each test builds state with the base helpers (account on the server, login
 * through the login screen, open for a screen). It then checks toasts, shared preferences, started
 * intents, or the output lines the server printed. Work done in the background is awaited with
 * waitFor, which idles the main looper until the condition holds.
 */
package com.dratavio.firstsecretary.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.dratavio.firstsecretary.R;
import com.dratavio.firstsecretary.activity.BzYzcActivity;
import com.dratavio.firstsecretary.activity.FeedBackActivity;
import com.dratavio.firstsecretary.activity.MainActivity;
import com.dratavio.firstsecretary.activity.SetVipTxActivity;
import com.dratavio.firstsecretary.activity.TabWabActivity;
import com.dratavio.firstsecretary.activity.YqynActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/** The member's avatar, invite and share, feedback, help, and the usage statistics. */
public class MemberServicesTest extends MemberTestBase {

    @Test
    public void avatarPicker() throws Exception {
        // Registered under the "media" authority before the picker opens, so the picker's gallery
        // query is answered by this provider with one row.
        ShadowContentResolver.registerProviderInternal("media", new ContentProvider() {
            @Override
            public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
                // The cursor takes the columns the app asks for; the row below has four values, so
                // MatrixCursor accepts it only for a four-column projection, and the first column
                // gets the file path.
                MatrixCursor photos = new MatrixCursor(projection);
                photos.addRow(new Object[]{"/sdcard/DCIM/me.jpg", "me.jpg", "2048", "1700000000"});
                return photos;
            }

            @Override
            public boolean onCreate() {
                return true;
            }

            @Override
            public String getType(Uri uri) {
                return null;
            }

            @Override
            public Uri insert(Uri uri, ContentValues values) {
                return null;
            }

            @Override
            public int delete(Uri uri, String selection, String[] args) {
                return 0;
            }

            @Override
            public int update(Uri uri, ContentValues values, String selection, String[] args) {
                return 0;
            }
        });
        account("13800000201", "pw");
        login("13800000201", "pw");
        SetVipTxActivity picker = open(SetVipTxActivity.class);
        GridView photos = picker.findViewById(R.id.album_gridview_tx);
        // One row from the provider gives exactly one cell in the grid.
        assertEquals(1, photos.getAdapter().getCount());
        // Clicking position 0 stores that path under "Member_TX" plus the phone number, in the
        // "Member_DATA_T" file rather than the "Member_DATA" file that prefs() reads.
        photos.performItemClick(null, 0, 0);
        assertEquals("/sdcard/DCIM/me.jpg", app.getSharedPreferences("Member_DATA_T", 0).getString("Member_TX13800000201", ""));
        assertToast(R.string.avatar_set_successfully);
        assertTrue(picker.isFinishing());
    }

    @Test
    public void inviteAndShareWithoutWeChatOrQQ() throws Exception {
        account("13800000202", "pw");
        login("13800000202", "pw");
        // The member id stored at login is what the invite screen shows as the code, and what the
        // record link carries as its code parameter.
        String id = prefs().getString("Member__id", "");
        YqynActivity invite = open(YqynActivity.class);
        assertEquals(id, ((TextView) invite.findViewById(R.id.tx_yqm)).getText().toString());
        invite.findViewById(R.id.tx_yqhy).performClick();
        // The share sheet is the latest dialog; no WeChat or QQ is installed under Robolectric, so
        // each tab ends in the matching toast.
        Dialog share = ShadowDialog.getLatestDialog();
        share.findViewById(R.id.tab_wx).performClick();
        assertToast(R.string.you_have_not_installed_wechat);
        share.findViewById(R.id.tab_qq).performClick();
        assertToast(R.string.you_have_not_installed_qq);
        invite.findViewById(R.id.tx_yqjl).performClick();
        // Started intents are queued on the application, so the next one is the record screen
        // opened by the click above.
        Intent record = shadowOf(app).getNextStartedActivity();
        assertEquals(TabWabActivity.class.getName(), record.getComponent().getClassName());
        assertTrue(record.getStringExtra("url").endsWith("inviteQ.html?code=" + id));

        BzYzcActivity help = open(BzYzcActivity.class);
        help.findViewById(R.id.rl_share).performClick();
        // The help screen's share opens the same kind of dialog, and its tab_pyq option also
        // reports WeChat as missing.
        ShadowDialog.getLatestDialog().findViewById(R.id.tab_pyq).performClick();
        assertToast(R.string.you_have_not_installed_wechat);
    }

    @Test
    public void feedbackNeedsTextAndEmail() throws Exception {
        // No login is needed here; next() builds the FeedBackActivity that the help screen
        // started.
        open(BzYzcActivity.class).findViewById(R.id.rl_feedback).performClick();
        FeedBackActivity feedback = next(FeedBackActivity.class);
        // With both fields empty, the missing text is reported first.
        feedback.findViewById(R.id.bt_confirm).performClick();
        assertToast(R.string.please_enter_your_question_or_suggestion);
        type(feedback, R.id.ed_problem, "albums load slowly");
        type(feedback, R.id.ed_mailbox, "me@mail");
        feedback.findViewById(R.id.bt_confirm).performClick();
        assertToast(R.string.please_input_your_email);

        type(feedback, R.id.ed_mailbox, "me@mail.com");
        feedback.findViewById(R.id.bt_confirm).performClick();
        waitFor(() -> feedback.findViewById(R.id.la_nodata).getVisibility() == View.VISIBLE);
        // Exactly one FEEDBACK line shows that the refused attempts never reached the server and
        // the accepted one was sent once.
        assertEquals(1, lines("FEEDBACK android me@mail.com albums load slowly").size());
    }

    @Test
    public void helpShowsAndClearsCache() throws Exception {
        File cached = new File(app.getCacheDir(), "thumb.jpg");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            // 3072 bytes is 3 × 1024, which the help screen shows with two decimals as "3.00KB".
            out.write(new byte[3072]);
        }
        BzYzcActivity help = open(BzYzcActivity.class);
        TextView size = help.findViewById(R.id.tx_cachesize);
        assertEquals("3.00KB", size.getText().toString());
        help.findViewById(R.id.rl_clearallcache).performClick();
        // An empty cache is shown as "0K", a different format from the nonzero size.
        assertEquals("0K", size.getText().toString());
        assertFalse(cached.exists());
    }

    @Test
    public void manualVersionCheck() throws Exception {
        BzYzcActivity help = open(BzYzcActivity.class);
        help.findViewById(R.id.rl_version).performClick();
        // The server from @Before offers version 1, which the app treats as up to date, so only a
        // toast follows.
        waitFor(() -> app.getString(R.string.is_the_latest_version).equals(toast()));

        startServer("2"); // the server now offers version 2
        help.findViewById(R.id.rl_version).performClick();
        // startServer has moved the server setting to the new process, so this second check is
        // answered with version 2.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog's title and message come from the version 2 answer.
        assertEquals("发现新版本(2.0)", shadowOf(update).getTitle().toString());
        assertEquals("版本 2\n修复已知问题", shadowOf(update).getMessage().toString());
        // both checks (at start and here) over https, so no one on the way can swap the download link
        assertTrue(requested.containsAll(List.of("https://albumserver.example/VerC/new?channel=0", "https://albumserver.example/VerC/new/")));
    }

    @Test
    public void usageStatisticsAtStartAndAfterChanges() throws Exception {
        // The first two ALBUMS lines are sent during start-up, before the test touches anything.
        waitFor(() -> lines("ALBUMS ").size() >= 2);
        assertTrue(lines("ALBUMS ").get(0).endsWith(" 1 0 0")); // first run
        assertTrue(lines("ALBUMS ").get(1).endsWith(" 2 0 0")); // default album and recycle bin
        // Waiting for the address lookup lets start-up finish, so the count taken next includes
        // all of start-up's reports.
        waitFor(() -> "127.0.0.1".equals(MainActivity.ipstr)); // the public-IP lookup, answered by the stand-in
        int sent = lines("ALBUMS ").size();
        main.findViewById(R.id.tab_sz).performClick();
        waitFor(() -> main.findViewById(R.id.la_deleteoldphoto) != null);
        // Deleting old photos from Settings makes the app send another ALBUMS report.
        main.findViewById(R.id.la_deleteoldphoto).performClick();
        waitFor(() -> lines("ALBUMS ").size() > sent);
        // "ALBUM " with its space does not match "ALBUMS " lines, whose sixth character is "S", so
        // these are separate per-album lines.
        assertTrue(lines("ALBUM ").size() >= 2);
    }
}
