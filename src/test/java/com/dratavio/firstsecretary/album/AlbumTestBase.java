package com.dratavio.firstsecretary.album;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.dratavio.firstsecretary.R;
import com.dratavio.firstsecretary.model.bean.Album;
import com.dratavio.firstsecretary.model.bean.Content;
import com.dratavio.firstsecretary.model.bean.UserData;
import com.dratavio.firstsecretary.util.PathUtils;
import com.dratavio.firstsecretary.util.ToastUtils;
import com.litesuits.orm.LiteOrm;
import com.litesuits.orm.db.assit.QueryBuilder;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** A user (PasSatatus 0), albums and vault files in the app's own tables and folders, and the screens under test. */
@RunWith(RobolectricTestRunner.class)
public abstract class AlbumTestBase {
    protected Application app;
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @Before
    public void resetStorage() {
        app = RuntimeEnvironment.getApplication();
        // each test is a fresh device with its own external storage, read once at start as the app does
        PathUtils.SYSPATH = Environment.getExternalStorageDirectory().getPath();
        user(0, false);
        // ToastUtils drops a message repeated within 2 s, also one left by the previous test
        ToastUtils.showMsg(app, "");
    }

    @After
    public void closeScreens() {
        for (ActivityController<?> c : screens) {
            try {
                c.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already destroyed by the screen itself
            }
        }
    }

    protected void user(int member, boolean deleteOldPhoto) {
        UserData u = new UserData();
        u.setId("0");
        u.setPasSatatus(0);
        u.setMember(member);
        u.setDeleteOldphoto(deleteOldPhoto);
        PathUtils.initLiteOrmUserData(app).save(u);
    }

    protected LiteOrm db() {
        return PathUtils.initLiteOrmAlbumData(app);
    }

    protected ArrayList<Album> albums() {
        return db().cascade().query(new QueryBuilder<>(Album.class).whereEquals("PasSatatus", "0").appendOrderAscBy("sortid"));
    }

    /** Albums with these names (sortid 1, 2, ...) and the recently-deleted album last, as the home screen seeds them. */
    protected ArrayList<Album> seed(String... names) {
        ArrayList<Album> list = new ArrayList<>();
        for (int i = 0; i <= names.length; i++) {
            boolean bin = i == names.length;
            Album a = new Album();
            a.setId("a" + i);
            a.setAlbumName(bin ? app.getString(R.string.recently_deleted) : names[i]);
            a.setAlbumCount("0");
            a.setPasSatatus(0);
            a.setSortid(bin ? 99999999 : i + 1);
            String folder = bin ? "recovery0" + app.getString(R.string.recycle_bin) : "album0" + names[i];
            PathUtils.SetFirstAlbumData(folder);
            a.setAlbumRoute(PathUtils.SYSPATH + "/FirstSecretary/" + (bin ? "recovery/" : "Album/") + folder + "/");
            a.setContentData(new ArrayList<Content>());
            list.add(a);
        }
        db().cascade().save(list);
        return list;
    }

    /** A vault file ".name" in the album folder and its Content, imported from DCIM/Camera/name; saved with the list. */
    protected Content item(ArrayList<Album> list, int album, String name, int sortid) {
        Album a = list.get(album);
        Content c = new Content();
        c.setId(album + "_" + name);
        c.setContentName("." + name);
        c.setContentRoute(write(a.getAlbumRoute() + "." + name, 64));
        c.setOldContentRoute(PathUtils.SYSPATH + "/DCIM/Camera/" + name);
        c.setImportTime("2024年01月0" + (sortid % 9 + 1) + "日");
        c.setContentDistinguish(name.endsWith(".mp4") ? "1" : "0");
        c.setSortid(sortid);
        a.getContentData().add(c);
        db().cascade().save(list);
        return c;
    }

    protected static String write(String path, int size) {
        File f = new File(path);
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[size]);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return path;
    }

    protected Content stored(String id) {
        return db().queryById(id, Content.class);
    }

    protected <T extends Activity> T start(Class<T> screen, Object... extras) {
        Intent intent = new Intent(app, screen);
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra((String) extras[i], (Integer) extras[i + 1]);
        }
        return start(screen, intent);
    }

    protected <T extends Activity> T start(Class<T> screen, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(screen, intent).setup().visible();
        screens.add(c);
        idle();
        return c.get();
    }

    /** The screen the app opened last, started as the system would. */
    protected Activity startNext() throws Exception {
        Intent next = shadowOf(app).getNextStartedActivity();
        return start(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What the app posts after every change: every open screen reloads. */
    protected static void reload() {
        Message message = new Message();
        message.what = 273;
        EventBus.getDefault().post(message);
        idle();
    }

    protected static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        idle();
    }

    protected static void click(Dialog d, int id) {
        d.findViewById(id).performClick();
        idle();
    }

    protected static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Runs the main looper until the condition holds (worker threads post back to it). */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 400 && !condition.call(); i++) {
            idle();
            Thread.sleep(25);
        }
        idle();
    }

    protected static View row(android.widget.ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }
}
