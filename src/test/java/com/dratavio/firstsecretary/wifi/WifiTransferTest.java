/*
 * Drives the app's Wi-Fi transfer end to end under Robolectric, with the other phone played by a
 * separate Java process (WifiPeer) over loopback whose output lines are collected into a list.
 * Before each test a member with an unexpired trial is stored and static flags are set, and after
 * each test every peer process is destroyed. To test receiving, the QR code shown by the receive
 * dialog is decoded with ZXing and handed to a peer started with "send". To test sending, a peer
 * started with "receive" prints its address, which goes through the scanner activity before photos
 * are picked and sent. Outcomes are read from dialog text, from the albums the app stores and from
 * file bytes on disk, and waitUntil polls while idling the main looper because the peer runs in
 * another process.
 */
package com.dratavio.firstsecretary.wifi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dratavio.firstsecretary.R;
import com.dratavio.firstsecretary.activity.ContentActivity;
import com.dratavio.firstsecretary.activity.MainActivity;
import com.dratavio.firstsecretary.activity.MemberCenterActivity;
import com.dratavio.firstsecretary.activity.WifiSocketActivity;
import com.dratavio.firstsecretary.album.AlbumTestBase;
import com.dratavio.firstsecretary.fragment.SetupFragment;
import com.dratavio.firstsecretary.model.bean.Album;
import com.dratavio.firstsecretary.model.bean.Content;
import com.dratavio.firstsecretary.model.bean.GridItem;
import com.dratavio.firstsecretary.util.PathUtils;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.yzq.zxinglibrary.android.CaptureActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowStatFs;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.function.BooleanSupplier;

/** Wi-Fi transfer with the other phone played by stubs/wifi/WifiPeer.java over loopback. */
public class WifiTransferTest extends AlbumTestBase {

    /**
     * The member's login id; it is also passed to every peer as peer.user and is expected back as
     * the sender's name, both in the offer dialog and in the peer's "offer of" line.
     */
    private static final String PHONE = "13800000000";
    /**
     * Every process that peer() starts is listed here so that stopPeers can end it after the test.
     */
    private final List<Process> peers = new ArrayList<>();

    /** A logged-in member with a trial, as login and the trial purchase store it; server calls go to a closed port. */
    @Before
    public void member() throws IOException {
        // Gives the external storage directory a StatFs entry of 100000 total, free and available
        // blocks, so size queries on it get an answer under Robolectric.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        // The due timestamp is seven days past the current time, so the trial is still running
        // while the test runs.
        app.getSharedPreferences("Member_DATA", 0).edit().putString("Member__id", "m1").putString("Member_loginid", PHONE)
                .putString("Member_state", "1").putString("Member_duedate", "2099-01-01T00:00:00")
                .putString("Member_duetimestamp", "" + (System.currentTimeMillis() + 7 * 86400000L)).commit();
        user(1, false);
        MainActivity.bgqx = MainActivity.bgqx1 = true;
        SetupFragment.xx91 = true;
    }

    @After
    public void stopPeers() {
        // Destroying each process also ends its pump thread's reads, which stop on the IOException
        // or end of stream.
        for (Process p : peers) {
            p.destroy();
        }
    }

    @Test
    public void memberReceivesTwoPhotosIntoAlbumsOfTheirNames() throws Exception {
        seed("旅行");
        MainActivity main = start(MainActivity.class);
        click(main, R.id.tab_sz);
        click(main, R.id.rl_wifi);
        WifiSocketActivity wifi = (WifiSocketActivity) startNext();
        byte[] p1 = bytes(3000, 1), p2 = bytes(10, 2);
        String qr = qr(wifi);
        Dialog qrDialog = dialog();
        // Each argument is "album name/file path": p1 is sent under an album the vault already has
        // and p2 under a name it does not have yet.
        peer("send", qr, "旅行/" + file("peer/FirstSecretary/旅行/p1.jpg", p1), "家人/" + file("peer/FirstSecretary/家人/p2.jpg", p2));

        // Once the offer arrives, the QR dialog must already be closed, and the offer shows the
        // sender's id and a file count of 2.
        Dialog offer = offer();
        assertFalse(qrDialog.isShowing());
        assertEquals(PHONE, ((TextView) offer.findViewById(R.id.tx_username)).getText().toString());
        assertEquals("2", ((TextView) offer.findViewById(R.id.tx_sl)).getText().toString());
        // Accepting swaps bt_js for bt_csz; the progress must then move and the success text must
        // appear, and at that point the offer is closed and the bar is full.
        click(offer, R.id.bt_js);
        assertEquals(View.VISIBLE, offer.findViewById(R.id.bt_csz).getVisibility());
        assertEquals(View.GONE, offer.findViewById(R.id.bt_js).getVisibility());
        ProgressBar progress = offer.findViewById(R.id.progress_wi);
        waitUntil(() -> progress.getProgress() > 0);
        waitUntil(() -> shows("传输成功"));
        assertFalse(offer.isShowing());
        assertEquals(progress.getMax(), progress.getProgress());

        // the unknown name became an album of this vault, before the recycle bin
        ArrayList<Album> albums = albums();
        // The new album is placed before the recently-deleted album, which stays last.
        assertEquals(Arrays.asList("旅行", "家人", app.getString(R.string.recently_deleted)),
                Arrays.asList(albums.get(0).getAlbumName(), albums.get(1).getAlbumName(), albums.get(2).getAlbumName()));
        assertEquals(PathUtils.SYSPATH + "/FirstSecretary/Album/album0家人/", albums.get(1).getAlbumRoute());
        byte[][] sent = {p1, p2};
        // Received files are stored under their names with a leading dot added, so the route and
        // byte checks look for ".p1.jpg" and ".p2.jpg".
        String[] names = {".p1.jpg", ".p2.jpg"};
        for (int i = 0; i < 2; i++) {
            // Opens each album by index through the "ids" extra and checks that its grid lists
            // exactly the one received file, holding the bytes that were sent.
            GridView grid = start(ContentActivity.class, "ids", i).findViewById(R.id.album_gridview_ct);
            assertEquals(1, grid.getAdapter().getCount());
            String route = ((GridItem) grid.getAdapter().getItem(0)).getPath();
            assertEquals(albums.get(i).getAlbumRoute() + names[i], route);
            assertArrayEquals(sent[i], Files.readAllBytes(new File(route).toPath()));
        }
    }

    @Test
    public void memberSendsPhotosPickedByAlbumAndOneByOne() throws Exception {
        ArrayList<Album> list = seed("旅行", "家");
        byte[][] data = {bytes(2500, 1), bytes(700, 2), bytes(900, 3), bytes(1200, 4)};
        String[] names = {"a1.jpg", "a2.jpg", "b1.jpg", "b2.jpg"};
        for (int i = 0; i < 4; i++) {
            // i / 2 puts a1 and a2 in album 0 and b1 and b2 in album 1, with sortids 1 to 4.
            photo(list, i / 2, names[i], i + 1, data[i]);
        }
        File folder = inbox();
        WifiSocketActivity wifi = start(WifiSocketActivity.class);
        List<String> peer = peer("receive", folder.getPath());
        // The peer's first output line is its address; once it is scanned, the result view
        // svresult_wi must become visible.
        scan(wifi, peer.get(0));
        assertEquals(View.VISIBLE, wifi.findViewById(R.id.svresult_wi).getVisibility());

        TextView send = wifi.findViewById(R.id.btnyjkc);
        String okqt = app.getString(R.string.okqt);
        // Select-all toggles: the first tap picks all 4 photos and the label reads okqt(4), and
        // the second tap clears them and the label goes back to plain okqt.
        click(wifi, R.id.tx_select_wi);
        assertEquals(okqt + "(4)", send.getText().toString());
        click(wifi, R.id.tx_select_wi);
        assertEquals(okqt, send.getText().toString());
        GridView albumGrid = wifi.findViewById(R.id.album_gridview_wi);
        // Checking album 0's box picks both of its photos, so the count becomes 2.
        albumGrid.getAdapter().getView(0, null, albumGrid).findViewById(R.id.checkBox_wsbj).performClick();
        idle();
        assertEquals(okqt + "(2)", send.getText().toString());
        click(wifi, R.id.la_name_wi);
        ListView abList = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.ab_list);
        // Choosing row 2 of the album popup switches the name and the photo grid to album 家.
        abList.performItemClick(row(abList, 2), 2, 2);
        idle();
        assertEquals("家", ((TextView) wifi.findViewById(R.id.tx_name_wi)).getText().toString());
        GridView photos = wifi.findViewById(R.id.potho_gridview_wi);
        // Checking cell 1 alone picks b2, bringing the count to 3; b1 stays unpicked, which the
        // check at the end confirms.
        photos.getAdapter().getView(1, null, photos).findViewById(R.id.checkBox_wi).performClick();
        idle();
        assertEquals(okqt + "(3)", send.getText().toString());

        click(wifi, R.id.btnyjkc);
        waitUntil(() -> shows("传输成功"));
        // The peer reports the offer with its file count and the sender's id; passing
        // peer.toString() as the message prints all of the peer's output if the check fails.
        assertTrue(peer.toString(), peer.stream().anyMatch(l -> l.startsWith("offer of 3 file(s) from " + PHONE)));
        String[] arrived = {"旅行/.a1.jpg", "旅行/.a2.jpg", "家/.b2.jpg"};
        // Maps each arrived file to its source data: a1, a2 and b2.
        int[] which = {0, 1, 3};
        for (int i = 0; i < 3; i++) {
            assertArrayEquals(data[which[i]], Files.readAllBytes(new File(folder, arrived[i]).toPath()));
        }
        assertFalse(new File(folder, "家/.b1.jpg").exists());
    }

    @Test
    public void aSystemAlbumPhotoIsSavedToStorageAndOnlyScanned() throws Exception {
        seed("旅行");
        WifiSocketActivity wifi = start(WifiSocketActivity.class);
        // an album with no contents is offered with a count of 0
        GridView albumGrid = wifi.findViewById(R.id.album_gridview_wi);
        View cell = albumGrid.getAdapter().getView(0, null, albumGrid);
        assertEquals("0", ((TextView) cell.findViewById(R.id.tx_albumcountss_wsbj)).getText().toString());
        byte[] data = bytes(1500, 5);
        // The system album name as prefix makes the file go to device storage instead of into a
        // vault album.
        peer("send", qr(wifi), app.getString(R.string.system_album) + "/" + file("DCIM/Camera/IMG_1.jpg", data));
        click(offer(), R.id.bt_js);
        waitUntil(() -> shows("传输成功"));

        // The file is saved at the root of external storage under its own name, with no leading
        // dot.
        File saved = new File(Environment.getExternalStorageDirectory(), "IMG_1.jpg");
        assertArrayEquals(data, Files.readAllBytes(saved.toPath()));
        List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
        // The last broadcast must ask the media scanner to scan the saved file.
        Intent scan = broadcasts.get(broadcasts.size() - 1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.fromFile(saved), scan.getData());
        ArrayList<Album> albums = albums();
        // Only the seeded album and the recently-deleted album exist, so no album was made for the
        // system album, and the seeded album stays empty.
        assertEquals(2, albums.size());
        assertTrue(albums.get(0).getContentData() == null || albums.get(0).getContentData().isEmpty());
    }

    @Test
    public void aRefusalIsToldToTheOtherPhone() throws Exception {
        ArrayList<Album> list = seed("旅行");
        photo(list, 0, "a1.jpg", 1, bytes(100, 6));
        WifiSocketActivity wifi = start(WifiSocketActivity.class);
        // the member refuses an offer: the sender hears it
        List<String> sender = peer("send", qr(wifi), "旅行/" + file("peer/FirstSecretary/旅行/p1.jpg", bytes(10, 7)));
        Dialog offer = offer();
        // bt_jj refuses the offer: the dialog closes and the sending peer prints "refused".
        click(offer, R.id.bt_jj);
        assertFalse(offer.isShowing());
        waitUntil(() -> sender.contains("refused"));
        // The album's one earlier photo is still its only content, since nothing was accepted.
        assertEquals(1, albums().get(0).getContentData().size());

        // the other phone refuses what the member sends: the refused dialog
        File folder = inbox();
        // The extra "reject" argument makes the receiving peer turn down whatever it is offered.
        List<String> receiver = peer("receive", folder.getPath(), "reject");
        scan(wifi, receiver.get(0));
        GridView albumGrid = wifi.findViewById(R.id.album_gridview_wi);
        albumGrid.getAdapter().getView(0, null, albumGrid).findViewById(R.id.checkBox_wsbj).performClick();
        click(wifi, R.id.btnyjkc);
        waitUntil(() -> shows("对方已拒绝接收"));
        // The refusal leaves nothing written to the peer's inbox.
        assertEquals(0, folder.list().length);
    }

    @Test
    public void aReceivedPhotoJoinsAnAlbumWhoseItemsAreAllUnnumbered() throws Exception {
        ArrayList<Album> list = seed("旅行");
        // Unlike photo(), this writes no bytes; the stored item just carries sortid 99999999.
        item(list, 0, "old.jpg", 99999999);
        WifiSocketActivity wifi = start(WifiSocketActivity.class);
        peer("send", qr(wifi), "旅行/" + file("peer/FirstSecretary/旅行/p1.jpg", bytes(10, 8)));
        click(offer(), R.id.bt_js);
        waitUntil(() -> shows("传输成功"));
        // the stored item stays and the new one is numbered from 1
        int[] sortids = albums().get(0).getContentData().stream().mapToInt(Content::getSortid).sorted().toArray();
        // The existing item keeps 99999999 and the received one gets 1.
        assertArrayEquals(new int[] {1, 99999999}, sortids);
    }

    @Test
    public void aPickedPhotoGoneFromStorageFailsTheSendBeforeAnyOfferAndTheNextSendGoesThrough() throws Exception {
        ArrayList<Album> list = seed("旅行", "家");
        Content gone = photo(list, 0, "a1.jpg", 1, bytes(100, 9));
        byte[] data = bytes(200, 10);
        photo(list, 1, "b1.jpg", 1, data);
        WifiSocketActivity wifi = start(WifiSocketActivity.class);
        // The file is deleted after the activity has loaded its lists, so the photo can still be
        // picked but is missing when the send reads it; the send then shows the failure text.
        assertTrue(new File(gone.getContentRoute()).delete());
        File folder = inbox();
        List<String> peer = peer("receive", folder.getPath());
        scan(wifi, peer.get(0));
        GridView albumGrid = wifi.findViewById(R.id.album_gridview_wi);
        albumGrid.getAdapter().getView(0, null, albumGrid).findViewById(R.id.checkBox_wsbj).performClick();
        click(wifi, R.id.btnyjkc);
        waitUntil(() -> shows("传输失败"));

        // The first tap unchecks album 0 and the second checks album 1, so only b1 goes out; its
        // arrival shows that the failed send did not block the next one.
        albumGrid.getAdapter().getView(0, null, albumGrid).findViewById(R.id.checkBox_wsbj).performClick();
        albumGrid.getAdapter().getView(1, null, albumGrid).findViewById(R.id.checkBox_wsbj).performClick();
        click(wifi, R.id.btnyjkc);
        waitUntil(() -> shows("传输成功"));
        assertArrayEquals(data, Files.readAllBytes(new File(folder, "家/.b1.jpg").toPath()));
    }

    @Test
    public void anUnusableScanIsIgnoredAndAnUnreachablePeerIsReported() throws Exception {
        seed("旅行");
        WifiSocketActivity wifi = start(WifiSocketActivity.class);
        // An address with no port and one whose port is not a number are both ignored, so the
        // result view stays hidden.
        scan(wifi, "127.0.0.1");
        scan(wifi, "127.0.0.1:abc");
        assertEquals(View.GONE, wifi.findViewById(R.id.svresult_wi).getVisibility());
        int closed;
        // Binds a free loopback port and closes the socket at once, leaving a port number that
        // nothing listens on, so the connection attempt fails.
        try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closed = s.getLocalPort();
        }
        scan(wifi, "127.0.0.1:" + closed);
        waitUntil(() -> shows("传输失败"));
    }

    @Test
    public void aNonMemberIsSentToTheMemberCentre() {
        // With the member record cleared, tapping Wi-Fi must start MemberCenterActivity and
        // nothing more, which the second, null getNextStartedActivity check confirms.
        app.getSharedPreferences("Member_DATA", 0).edit().clear().commit();
        user(0, false);
        MainActivity main = start(MainActivity.class);
        click(main, R.id.tab_sz);
        click(main, R.id.rl_wifi);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MemberCenterActivity.class.getName(), next.getComponent().getClassName());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** Starts the other phone; its output lines (the first is its address or QR text) fill the returned list. */
    private List<String> peer(String... args) throws Exception {
        // Runs WifiPeer.java straight from source with the same JDK as the tests, using UTF-8 so
        // album names in arguments and output keep their characters, and with peer.user set to
        // PHONE.
        List<String> cmd = new ArrayList<>(Arrays.asList(System.getProperty("java.home") + "/bin/java", "-Dfile.encoding=UTF-8", "-Dpeer.user=" + PHONE, "stubs/wifi/WifiPeer.java"));
        cmd.addAll(Arrays.asList(args));
        // The peer's error output goes to the test's own error stream so that its failures are
        // visible.
        Process p = new ProcessBuilder(cmd).redirectError(ProcessBuilder.Redirect.INHERIT).start();
        peers.add(p);
        // Synchronized because the pump thread adds lines while the test thread reads the list.
        List<String> out = Collections.synchronizedList(new ArrayList<>());
        BufferedReader reader = new BufferedReader(new InputStreamReader(p.getInputStream(), StandardCharsets.UTF_8));
        Thread pump = new Thread(() -> {
            try {
                for (String line; (line = reader.readLine()) != null; ) {
                    out.add(line);
                }
            } catch (IOException e) {
                // peer ended
            }
        });
        // A daemon thread, so a reader still blocked on the peer cannot keep the JVM alive.
        pump.setDaemon(true);
        pump.start();
        // Returns only after the first line has arrived, since callers read the address or QR text
        // from out.get(0).
        waitUntil(() -> !out.isEmpty());
        return out;
    }

    /** Taps receive and reads the QR code shown, as the sending phone's camera would. */
    private String qr(WifiSocketActivity wifi) throws Exception {
        click(wifi, R.id.btnreceive);
        // Takes the bitmap shown in im_ewm of the receive dialog.
        Bitmap code = ((BitmapDrawable) ((ImageView) dialog().findViewById(R.id.im_ewm)).getDrawable()).getBitmap();
        int w = code.getWidth(), h = code.getHeight();
        int[] pixels = new int[w * h];
        code.getPixels(pixels, 0, w, 0, 0, w, h);
        // Decodes the pixels with ZXing's QR reader into the text a sending phone would scan.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)))).getText();
    }

    /** Taps scan and types the other phone's QR text into the scanner stand-in. */
    private void scan(WifiSocketActivity wifi, String text) {
        click(wifi, R.id.btnscan);
        // The intent that the scan button fired is captured and used to start the capture
        // activity, so the result can be returned to that same request.
        Intent request = shadowOf(app).getNextStartedActivity();
        CaptureActivity scanner = start(CaptureActivity.class, request);
        ViewGroup form = (ViewGroup) ((ViewGroup) scanner.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) form.getChildAt(0)).setText(text);
        // Child 0 of the form is the text field and child 1 the button that confirms it.
        form.getChildAt(1).performClick();
        // Hands the scanner's result code and data back to the activity, then idles so the result
        // is handled before the caller checks views.
        shadowOf(wifi).receiveResult(request, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        idle();
    }

    private static Dialog offer() throws Exception {
        // The offer dialog is told apart from the QR dialog by having a bt_js button.
        waitUntil(() -> dialog() != null && dialog().isShowing() && dialog().findViewById(R.id.bt_js) != null);
        return dialog();
    }

    private static boolean shows(String text) {
        Dialog d = dialog();
        // Looks for the text anywhere in the showing dialog's views, so it is false while no
        // dialog is up or the latest one is closed.
        return d != null && d.isShowing() && shadowOf(d.getWindow().getDecorView()).innerText().contains(text);
    }

    /**
     * Adds the content item through item() and then writes the data to its route, so the photo
     * exists on disk.
     */
    private Content photo(ArrayList<Album> list, int album, String name, int sortid, byte[] data) throws IOException {
        Content c = item(list, album, name, sortid);
        Files.write(new File(c.getContentRoute()).toPath(), data);
        return c;
    }

    private static String file(String path, byte[] data) throws IOException {
        // Makes the parent folders first, and returns the full path that callers pass to the peer
        // after an album prefix.
        File f = new File(Environment.getExternalStorageDirectory(), path);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), data);
        return f.getPath();
    }

    /** Where the other phone files what it receives. */
    private static File inbox() {
        File f = new File(Environment.getExternalStorageDirectory(), "peer-inbox");
        f.mkdirs();
        return f;
    }

    /**
     * A fixed seed gives the same bytes on every run and different bytes for different seeds, so
     * the byte checks tell the files apart.
     */
    private static byte[] bytes(int size, long seed) {
        byte[] b = new byte[size];
        new Random(seed).nextBytes(b);
        return b;
    }

    private static void waitUntil(BooleanSupplier done) throws InterruptedException {
        // Fails with "timed out" once 20 seconds pass without the condition becoming true.
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Runs the work posted to the main looper between polls, so UI updates from the
            // transfer can take place while the test waits.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }
}
