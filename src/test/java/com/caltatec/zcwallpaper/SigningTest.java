/*
 * Checks request signing and the server time sync against real local HTTP servers. signedRequests
 * signs a list query with RequestUrlBuilder and fetches it directly, then changes one signed value
 * and expects the refusal. It then sets a tampering proxy between MainActivity and the test server
 * and waits for the refusal toast. serverTime points ApiConfig.API_URL at a scripted server and
 * reaches ServerTime's private static retryCount by reflection. Both tests swap static config
 * fields and put them back in finally, so that later tests don't reach a stopped server.
 */
package com.caltatec.zcwallpaper;

import static org.junit.Assert.*;

import com.caltatec.zcwallpaper.activity.MainActivity;
import com.caltatec.zcwallpaper.util.RequestUrlBuilder;
import com.caltatec.zcwallpaper.util.ServerTime;
import com.config.ApiConfig;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SigningTest {

    /** The server takes a signed request and refuses it once a signed value is changed; the app toasts why. */
    @Test
    public void signedRequests() throws Exception {
        Ui.server();
        Map<String, String> params = new HashMap<>();
        params.put("type", "video");
        params.put("page_no", "1");
        params.put("page_size", "3");
        // The URL is signed over these three params; a plain text replace afterwards changes a
        // value without re-signing it, which the server must notice.
        String url = RequestUrlBuilder.buildSignedUrl(ApiConfig.BASE_URL + ApiConfig.LIST_PATH, params);
        JSONObject answer = new JSONObject(new String(fetch(url), StandardCharsets.UTF_8));
        // "10000" is the success code the server answers with.
        assertEquals("10000", answer.getString("code"));
        JSONArray res = answer.getJSONArray("res");
        assertEquals(3, res.length());
        // Index 2 is the last of the three items, and it too must match the type filter.
        assertEquals("video", res.getJSONObject(2).getString("type"));
        answer = new JSONObject(new String(fetch(url.replace("page_size=3", "page_size=4")), StandardCharsets.UTF_8));
        assertEquals("签名错误", answer.getString("message"));

        // The home lists' page size changed on the way: the server's refusal reaches the user.
        String saved = ApiConfig.BASE_URL;
        // The proxy drops the leading slash of the request path (BASE_URL already ends with one),
        // turns page_size=15 into 16 and forwards the request, so MainActivity's own signed
        // request arrives altered.
        HttpServer proxy = start(ex -> reply(ex, 200,
                fetch(saved + ex.getRequestURI().toString().substring(1).replace("page_size=15", "page_size=16"))));
        try {
            // BASE_URL is a mutable static that the app reads when it builds its URLs, so
            // MainActivity now talks to the proxy.
            ApiConfig.BASE_URL = "http://127.0.0.1:" + proxy.getAddress().getPort() + "/";
            Robolectric.buildActivity(MainActivity.class).setup();
            assertTrue(Ui.waitUntil(() -> "签名错误".equals(ShadowToast.getTextOfLatestToast()), 10));
        } finally {
            ApiConfig.BASE_URL = saved;
            proxy.stop(0);
        }
    }

    /**
     * A failing time server is retried three times, then the sync ends unsynced; a later sync applies
     * its offset; a server that isn't there (no body) is retried and given up the same way.
     */
    @Test
    public void serverTime() throws Exception {
        Ui.server();
        // Arrays let the handler thread write the counts. A serverTime of 0 makes the handler
        // answer 500 "down", and any other value makes it answer a success body with that value as
        // res.
        int[] hits = { 0 };
        long[] serverTime = { 0 };
        HttpServer time = start(ex -> {
            hits[0]++;
            if (serverTime[0] == 0) reply(ex, 500, "down".getBytes());
            else reply(ex, 200, ("{\"code\":\"10000\",\"res\":" + serverTime[0] + "}").getBytes());
        });
        String saved = ApiConfig.API_URL;
        java.lang.reflect.Field retries = ServerTime.class.getDeclaredField("retryCount");
        retries.setAccessible(true);
        try {
            ApiConfig.API_URL = "http://127.0.0.1:" + time.getAddress().getPort() + "/";
            // The static retry counter survives from earlier syncs, so it is zeroed to give this
            // sync its full retries.
            retries.set(null, 0);
            boolean[] done = { false };
            ServerTime.syncServerTime(() -> done[0] = true);
            assertTrue(Ui.waitUntil(() -> done[0], 20));
            // Four hits are the first attempt plus three retries, all answered with 500.
            assertEquals(4, hits[0]);
            assertFalse(ServerTime.synced);
            // Unsynced, the timestamp falls back to local time, within 1000 ms.
            assertEquals(ServerTime.localTimeMillis(), Long.parseLong(ServerTime.getTimestamp()), 1000);

            // Puts the server one hour (3600000 ms) ahead, so a successful sync must shift
            // getTimestamp by that hour.
            serverTime[0] = ServerTime.localTimeMillis() + 3600000;
            done[0] = false;
            ServerTime.syncServerTime(() -> done[0] = true);
            assertTrue(Ui.waitUntil(() -> done[0], 10));
            assertTrue(ServerTime.synced);
            assertEquals(ServerTime.localTimeMillis() + 3600000, Long.parseLong(ServerTime.getTimestamp()), 1000);

            // Binding a loopback socket and closing it at once leaves a free port with nothing
            // listening, so the connection is refused instead of answered.
            java.net.ServerSocket closed = new java.net.ServerSocket(0, 0, java.net.InetAddress.getLoopbackAddress());
            closed.close();
            ApiConfig.API_URL = "http://127.0.0.1:" + closed.getLocalPort() + "/";
            retries.set(null, 0);
            done[0] = false;
            ServerTime.syncServerTime(() -> done[0] = true);
            assertTrue(Ui.waitUntil(() -> done[0], 20));
            assertEquals(0, retries.get(null)); // given up: the next sync retries again
            assertFalse(ServerTime.synced);
        } finally {
            ApiConfig.API_URL = saved;
            // synced and retryCount are statics that outlive this test; resetting them makes later
            // tests start unsynced.
            ServerTime.synced = false;
            retries.set(null, 0);
            time.stop(0);
        }
    }

    private static HttpServer start(HttpHandler handler) throws Exception {
        // Port 0 lets the system choose a free port, which callers read back from getAddress().
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", handler);
        server.start();
        return server;
    }

    private static void reply(com.sun.net.httpserver.HttpExchange ex, int status, byte[] body) throws java.io.IOException {
        // The header gives the exact body length, and closing the exchange ends the response.
        ex.sendResponseHeaders(status, body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }

    private static byte[] fetch(String url) throws java.io.IOException {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }
}
