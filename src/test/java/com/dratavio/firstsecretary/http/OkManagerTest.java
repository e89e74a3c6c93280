package com.dratavio.firstsecretary.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.ServerSocket;

/**
 * OkManager: the firstsecretary.server setting sends albumserver calls to the local stand-in server, the parsed
 * reply comes back on the main thread, and a failed call calls nothing back.
 */
@RunWith(RobolectricTestRunner.class)
public class OkManagerTest {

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
        Process server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/server/AlbumServer.java", "0").redirectError(ProcessBuilder.Redirect.INHERIT).start();
        try {
            String first = new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
            System.setProperty("firstsecretary.server", "http://127.0.0.1:" + first.substring("listening on ".length()));
            OkManager.getInstance().sendStringByPost("http://albumserver.example/Member/baseConf", "{\"uuid\":\"test\"}", callBack);
            waitForReply(20000);
            assertEquals("000", reply[0].getString("status"));
            assertEquals("0", reply[0].getJSONObject("data").getString("androidcharge"));
            assertSame(Looper.getMainLooper().getThread(), replyThread[0]);
        } finally {
            server.destroy();
        }
    }

    @Test
    public void failedCallCallsNothingBack() throws Exception {
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        System.setProperty("firstsecretary.server", "http://127.0.0.1:" + closedPort);
        OkManager.getInstance().asyncJsonObjectByUrl("http://albumserver.example/Member/qrySetMealList", callBack);
        waitForReply(2000);
        assertNull(replyThread[0]);
    }

    private void waitForReply(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (replyThread[0] == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
