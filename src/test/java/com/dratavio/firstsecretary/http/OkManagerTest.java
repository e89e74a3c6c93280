/*
 * Checks the app's two networking paths in JUnit under Robolectric. Two tests drive OkManager
 * against a real local socket, one with a separate server process and one with a port nothing
 * listens on, and wait for the callback by idling the main looper. A third calls HTTPInterface's
 * listener() and error() actions directly, with a JSON reply and an exception, and records the
 * order in which the overridden callbacks fire.
 */
package com.dratavio.firstsecretary.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dratavio.firstsecretary.http.api.http.HTTPInterface;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

/**
 * OkManager: the firstsecretary.server setting sends albumserver calls to the local stand-in server, the parsed
 * reply comes back on the main thread, and a failed call calls nothing back. HTTPInterface, the Retrofit stack's
 * callbacks: a success with no data and a failed request each reach their callbacks and the finish.
 */
@RunWith(RobolectricTestRunner.class)
public class OkManagerTest {

    /**
     * One-element arrays let the lambda below write results although it can capture only
     * effectively final locals; a non-null replyThread is the sign that a callback ran.
     */
    private final JSONObject[] reply = new JSONObject[1];
    private final Thread[] replyThread = new Thread[1];
    private final OkManager.Fun4 callBack = result -> {
        reply[0] = result;
        replyThread[0] = Thread.currentThread();
    };

    private final String setting = System.getProperty("firstsecretary.server");

    @After
    public void restoreSetting() {
        System.setProperty("firstsecretary.server", setting);
    }

    @Test
    public void postReachesConfiguredServerAndAnswersOnMainThread() throws Exception {
        // Starts a separate JVM that runs the server source file directly; its stderr is
        // inherited, so server errors appear in the test output.
        Process server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/server/AlbumServer.java", "0").redirectError(ProcessBuilder.Redirect.INHERIT).start();
        try {
            String first = new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
            // Takes the port from the server's first stdout line, expected to read "listening on "
            // followed by the port.
            System.setProperty("firstsecretary.server", "http://127.0.0.1:" + first.substring("listening on ".length()));
            OkManager.getInstance().sendStringByPost("http://albumserver.example/Member/baseConf", "{\"uuid\":\"test\"}", callBack);
            waitForReply(20000);
            assertEquals("000", reply[0].getString("status"));
            assertEquals("0", reply[0].getJSONObject("data").getString("androidcharge"));
            // Only passes if OkManager handed the reply to the main looper, whose queue
            // waitForReply runs.
            assertSame(Looper.getMainLooper().getThread(), replyThread[0]);
        } finally {
            // In finally, so the server process is ended even when an assertion fails.
            server.destroy();
        }
    }

    @Test
    public void failedCallCallsNothingBack() throws Exception {
        int closedPort;
        // Port 0 makes the OS choose a free port, and closing the socket at once leaves an address
        // where connections are refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        System.setProperty("firstsecretary.server", "http://127.0.0.1:" + closedPort);
        OkManager.getInstance().asyncJsonObjectByUrl("http://albumserver.example/Member/qrySetMealList", callBack);
        waitForReply(2000);
        // A null thread after the full wait means no callback of any kind ran.
        assertNull(replyThread[0]);
    }

    @Test
    public void retrofitCallbacksForNullDataAndFailure() throws Exception {
        List<String> calls = new ArrayList<>();
        HTTPInterface callbacks = new HTTPInterface() {
            public void onStateSuccess(int state, String info, Object o) { calls.add("success"); }
            public void onStateSuccessDataNull(String info) { calls.add("null " + info); }
            public void onError(Throwable e, String info) { calls.add("error"); }
            public void onStateFinish() { calls.add("finish"); }
        };
        // A head with status 1 and a null data field must reach onStateSuccessDataNull with the
        // head's info ("ok"), then onStateFinish.
        callbacks.listener().call(new JSONObject("{\"result\":{\"head\":{\"status\":1,\"info\":\"ok\"},\"data\":null}}"));
        assertEquals(List.of("null ok", "finish"), calls);
        calls.clear();
        callbacks.error().call(new IOException("timeout"));
        assertEquals(List.of("error", "finish"), calls);
    }

    /**
     * Polls until a callback thread is recorded or the time is up. Each round idles the main
     * looper so that replies posted to it run, and then sleeps 20 ms so the worker thread can
     * progress. A timeout returns quietly and leaves the outcome to the caller's asserts.
     */
    private void waitForReply(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (replyThread[0] == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
