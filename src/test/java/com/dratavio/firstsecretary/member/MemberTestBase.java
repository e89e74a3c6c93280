package com.dratavio.firstsecretary.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.dratavio.firstsecretary.R;
import com.dratavio.firstsecretary.activity.MainActivity;
import com.dratavio.firstsecretary.activity.MemberCenterActivity;
import com.dratavio.firstsecretary.activity.MemberLoginActivity;
import com.dratavio.firstsecretary.fragment.SetupFragment;
import com.dratavio.firstsecretary.http.OkManager;
import com.dratavio.firstsecretary.model.bean.UserData;
import com.dratavio.firstsecretary.util.PathUtils;
import com.dratavio.firstsecretary.util.ToastUtils;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.function.BiFunction;
import java.util.function.BooleanSupplier;

/**
 * Shared by the member tests: the stand-in server (stubs/server/AlbumServer.java) as a process, a live MainActivity
 * on EventBus as the app has it, the screens the test opens (destroyed after), and waiting on the main looper.
 * OkManager is one that notes the addresses it is given. The stand-in confirms no payment; a test that needs one answers the app from a test-only server of its own (serve).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class MemberTestBase {

    final List<Process> servers = new ArrayList<>();
    final List<HttpServer> testServers = new ArrayList<>();
    final List<String> out = Collections.synchronizedList(new ArrayList<>());
    final List<String> requested = new ArrayList<>(); // the addresses the app hands OkManager
    final List<ActivityController<?>> opened = new ArrayList<>();
    final String setting = System.getProperty("firstsecretary.server");
    Application app;
    MainActivity main;

    @Before
    public void startApp() throws Exception {
        startServer("1");
        MainActivity.bgqx = MainActivity.bgqx1 = true;
        MainActivity.banben = 0;
        MainActivity.ipstr = "";
        SetupFragment.xx91 = true;
        Field oldMsg = ToastUtils.class.getDeclaredField("oldMsg");
        oldMsg.setAccessible(true);
        oldMsg.set(null, null);
        manager().set(null, new OkManager() {
            @Override
            public void sendStringByPost(String url, String body, Fun4 callBack) {
                requested.add(url);
                super.sendStringByPost(url, body, callBack);
            }

            @Override
            public void asyncJsonObjectByUrl(String url, Fun4 callBack) {
                requested.add(url);
                super.asyncJsonObjectByUrl(url, callBack);
            }
        });
        app = RuntimeEnvironment.getApplication();
        PathUtils.initLiteOrmUserData(app).save(new UserData());
        main = open(MainActivity.class);
        waitFor(() -> !MainActivity.bgqx); // the start-up baseConf has been answered
    }

    static Field manager() throws NoSuchFieldException {
        Field manager = OkManager.class.getDeclaredField("manager");
        manager.setAccessible(true);
        return manager;
    }

    @After
    public void stop() throws Exception {
        manager().set(null, null);
        for (int i = opened.size() - 1; i >= 0; i--) {
            try {
                opened.get(i).pause().stop().destroy();
            } catch (RuntimeException e) {
                // already gone
            }
        }
        for (Process server : servers) {
            server.destroy();
        }
        for (HttpServer server : testServers) {
            server.stop(0);
        }
        if (setting == null) {
            System.clearProperty("firstsecretary.server");
        } else {
            System.setProperty("firstsecretary.server", setting);
        }
    }

    /** Starts a stand-in server answering versioncode as its newest version and points the app at it. */
    void startServer(String versionCode) throws IOException {
        Process server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/server/AlbumServer.java", "0", versionCode)
                .redirectError(ProcessBuilder.Redirect.INHERIT).start();
        servers.add(server);
        BufferedReader reader = new BufferedReader(new InputStreamReader(server.getInputStream(), StandardCharsets.UTF_8));
        String first = reader.readLine();
        Thread pump = new Thread(() -> {
            try {
                for (String line; (line = reader.readLine()) != null; ) {
                    out.add(line);
                }
            } catch (IOException e) {
                // server ended
            }
        });
        pump.setDaemon(true);
        pump.start();
        System.setProperty("firstsecretary.server", "http://127.0.0.1:" + first.substring("listening on ".length()));
    }

    /** A line to the server's standard input, as its operator ("FREEZE phone"). */
    void tell(String line) throws Exception {
        Process server = servers.get(servers.size() - 1);
        server.getOutputStream().write((line + "\n").getBytes(StandardCharsets.UTF_8));
        server.getOutputStream().flush();
        String[] w = line.split(" ");
        waitFor(() -> out.contains("OK " + w[0] + " " + w[1]));
        out.remove("OK " + w[0] + " " + w[1]);
    }

    /** The verification code the server "sent" by SMS. */
    String sms(String phone, String type) throws Exception {
        String prefix = "SMS " + phone + " " + type + " ";
        waitFor(() -> lines(prefix).size() > 0);
        List<String> sent = lines(prefix);
        return sent.get(sent.size() - 1).substring(prefix.length());
    }

    List<String> lines(String prefix) {
        List<String> found = new ArrayList<>();
        synchronized (out) {
            for (String line : out) {
                if (line.startsWith(prefix)) {
                    found.add(line);
                }
            }
        }
        return found;
    }

    /** An account made on the server directly (not through the app): code by SMS, then register. */
    void account(String phone, String pwd) throws Exception {
        call("/Member/sendVerfCode", "{\"loginid\":\"" + phone + "\",\"type\":\"0\"}");
        String answer = call("/Member/register", "{\"loginid\":\"" + phone + "\",\"loginpwd\":\"" + pwd
                + "\",\"verfcode\":\"" + sms(phone, "0") + "\"}");
        assertTrue(answer, answer.contains("\"000\""));
    }

    /**
     * From here on the app talks to a test-only server in place of the stand-in (the setting goes back after the
     * test): answer(path, request body) is the JSON reply, null a 404.
     */
    void serve(BiFunction<String, String, String> answer) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String reply = answer.apply(exchange.getRequestURI().getPath(),
                    new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            byte[] bytes = reply == null ? new byte[0] : reply.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(reply == null ? 404 : 200, reply == null ? -1 : bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        testServers.add(server);
        System.setProperty("firstsecretary.server", "http://127.0.0.1:" + server.getAddress().getPort());
    }

    /** A year paid and confirmed, which only a test's server can say: from here the member's status is a paid year. */
    void paidYear() throws IOException {
        String packages = call("/Member/qrySetMealList", ""); // the stand-in's packages, still offered
        long due = System.currentTimeMillis() + 365 * 24 * 3600 * 1000L;
        String status = "{\"status\":\"000\",\"data\":{\"duedate\":\"" + new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date(due))
                + "\",\"state\":\"1\",\"duetimestamp\":\"" + due + "\"}}";
        serve((path, body) -> "/Member/chkStatus".equals(path) ? status : "/Member/qrySetMealList".equals(path) ? packages : null);
    }

    /** Takes the free trial in the member centre and waits for the app's recount that follows. */
    void trial(MemberCenterActivity centre) throws Exception {
        ListView packages = centre.findViewById(R.id.list_tc);
        waitFor(() -> packages.getAdapter() != null);
        centre.findViewById(R.id.bt_confirm_m).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_zf).performClick();
        waitFor(() -> prefs().getString("Member_duetimestamp", "").matches("\\d+") && !MainActivity.bgqx);
    }

    String call(String path, String body) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("firstsecretary.server") + path).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** Logs in on the login screen and waits for the app's status refresh that follows. */
    MemberLoginActivity login(String phone, String pwd) throws Exception {
        MemberLoginActivity login = open(MemberLoginActivity.class);
        type(login, R.id.ed_sjh, phone);
        type(login, R.id.ed_mm, pwd);
        login.findViewById(R.id.btn_login).performClick();
        waitFor(() -> !prefs().getString("Member__id", "").isEmpty() && !MainActivity.bgqx);
        return login;
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    SharedPreferences prefs() {
        return app.getSharedPreferences("Member_DATA", 0);
    }

    int member() {
        return PathUtils.initLiteOrmUserData(app).queryById("0", UserData.class).getMember();
    }

    <T extends Activity> T open(Class<T> screen) {
        return open(new Intent(app, screen), screen);
    }

    <T extends Activity> T open(Intent intent, Class<T> screen) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    /** Opens the screen the app started last of that class, as Android would. */
    <T extends Activity> T next(Class<T> screen) {
        Intent started = null;
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (screen.getName().equals(i.getComponent().getClassName())) {
                started = i;
            }
        }
        assertTrue(screen.getSimpleName() + " not started", started != null);
        return open(started, screen);
    }

    String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    void assertToast(int text) {
        assertEquals(app.getString(text), toast());
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }
}
