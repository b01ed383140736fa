/*
 * Checks SDKRequest's reporting to the back end: a test starts the game, then reads the records
 * the back end received, grouped by request id. setUp installs a config with every sequence empty,
 * and a test may replace it before startGame. Some tests point the synodex.backend.url property at
 * a closed port or at a local HttpServer, to check that queued logs are sent later and how often a
 * log answered with status 0 is sent again. Each of these restores the property in finally.
 */
package com.synodex.sdk.a.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static testsupport.TestSupport.pump;
import static testsupport.TestSupport.pumpUntil;
import static testsupport.TestSupport.records;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.LocaleList;

import com.ads.bridge.AdBridge2;
import com.gameanalytics.sdk.GameAnalytics;
import com.pribenia.idlestatue.MainActivity;
import com.synodex.sdk.a.FYAdSDK;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import testsupport.TestSupport;

/** Job 25: reporting to the back end through SDKRequest. */
@RunWith(RobolectricTestRunner.class)
public class SDKRequestTest {
    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        // All four sequences are empty, so no platform loads unless a test says otherwise.
        TestSupport.remoteAdConfig(TestSupport.adConfig("u", new int[] {}, new int[] {}, new int[] {}, new int[] {}));
    }

    private static AdBridge2 startGame() {
        return AdBridge2.getInstance(Robolectric.buildActivity(MainActivity.class).setup().get());
    }

    /**
     * True when some record of this requestId has this part with key equal to value; value.equals
     * needs the same boxed type that opt returns.
     */
    private static boolean has(int requestId, String part, String key, Object value) {
        for (JSONObject r : records(requestId)) {
            JSONObject o = r.optJSONObject(part);
            if (o != null && value.equals(o.opt(key))) return true;
        }
        return false;
    }

    @Test
    public void initAdLogAndHeartbeatReachTheBackEndOnce() throws Exception {
        // Interstitial 3 makes a fill AdLog possible.
        TestSupport.remoteAdConfig(TestSupport.adConfig("u", new int[] {}, new int[] {3}, new int[] {}, new int[] {}));
        startGame();
        assertTrue(pumpUntil(() -> !records(1).isEmpty(), 5000));
        assertEquals(TestSupport.PACKAGE, records(1).get(0).getJSONObject("DeviceInfo").getString("packageName"));
        // The heartbeat is sent as requestId 4 and carries DeviceInfo.
        SDKRequest.hearbeat();
        assertTrue(pumpUntil(() -> has(3, "AdLog", "fill", 1) && !records(4).isEmpty(), 8000));
        assertTrue(records(4).get(0).has("DeviceInfo"));
        pump(2000); // status 1: nothing is sent again
        // The log was answered with status 1, so exactly one fill log was received.
        assertEquals(1, records(3).stream().filter(r -> r.optJSONObject("AdLog").optInt("fill") == 1).count());
    }

    @Test
    public void logPostedWhileTheBackEndIsUnreachableIsSentLater() throws Exception {
        String backEnd = System.getProperty("synodex.backend.url");
        // Port 0 gets a free port; closing the socket at the end of the try leaves nothing
        // listening there, so posts to it fail.
        try (ServerSocket closed = new ServerSocket(0, 0, InetAddress.getLoopbackAddress())) {
            System.setProperty("synodex.backend.url", "http://127.0.0.1:" + closed.getLocalPort() + "/sdk");
        }
        try {
            startGame();
            FYAdSDK.getInstance().eventLog("{\"eventType\":1,\"buyMoney\":1,\"buyProductName\":\"coins\"}");
            // the init request and the event log's first post fail
            assertTrue(pumpUntil(() -> SDKRequest.jobQueue.stream().noneMatch(q -> q.toString().startsWith("0$"))
                    && GameAnalytics.events.stream().filter(e -> e.startsWith("ad_get_config_error")).count() >= 2, 8000));
        } finally {
            // Restoring the URL lets the queued event log reach the test back end as a requestId 5
            // record.
            System.setProperty("synodex.backend.url", backEnd);
        }
        assertTrue(pumpUntil(() -> !records(5).isEmpty(), 5000));
    }

    @Test
    public void initRecordCarriesThePreferredLocale() throws Exception {
        Configuration config = Resources.getSystem().getConfiguration();
        LocaleList locales = config.getLocales();
        // French first, then US English; finally restores the previous list.
        config.setLocales(new LocaleList(Locale.FRANCE, Locale.US));
        try {
            startGame();
            assertTrue(pumpUntil(() -> !records(1).isEmpty(), 5000));
        } finally {
            config.setLocales(locales);
        }
        JSONObject info = records(1).get(0).getJSONObject("DeviceInfo");
        // Language and country both come from the first preferred locale.
        assertEquals("fr", info.getString("language"));
        assertEquals("FR", info.getString("localCountryCode"));
    }

    @Test
    public void logAnsweredWithStatusZeroIsSentAgainUpToTheLimitEveryOneAndAHalfSeconds() throws Exception {
        // The server handler adds from its own threads while the test reads.
        List<Long> adLogPosts = new CopyOnWriteArrayList<>();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", ex -> {
            try {
                // Unwraps with decompress using "1" and then decode using "2"; the reply below is
                // wrapped in the reverse order.
                JSONObject req = new JSONObject(Encrypt2.decode(Encrypt2.decompress(ex.getRequestBody(), "1"), "2"));
                // Only the times of ad log posts (requestId 3) are kept.
                if (req.optInt("requestId") == 3) adLogPosts.add(System.currentTimeMillis());
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                // Every request is answered with status 0.
                Encrypt2.compress(body, Encrypt2.encode("{\"result\":{\"status\":0,\"msg\":\"busy\"}}", "2"), "1");
                ex.sendResponseHeaders(200, body.size());
                ex.getResponseBody().write(body.toByteArray());
            } catch (Exception e) {
                throw new RuntimeException(e);
            } finally {
                ex.close();
            }
        });
        server.start();
        String backEnd = System.getProperty("synodex.backend.url");
        System.setProperty("synodex.backend.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/sdk");
        try {
            // An interstitial show with no platform configured still produces an ad log.
            startGame().showAd("{\"adType\":1,\"adPlace\":4}");
            assertTrue(pumpUntil(() -> adLogPosts.size() >= 6, 15000));
            pump(2500);
            // After 2.5 s more, still six posts, so no resend came past the limit.
            assertEquals(6, adLogPosts.size()); // the first post and 5 more
            // Each gap must be at least 1400 ms, that is 1.5 s less 100 ms of slack.
            for (int i = 1; i < 6; i++) assertTrue(adLogPosts.get(i) - adLogPosts.get(i - 1) >= 1400);
        } finally {
            System.setProperty("synodex.backend.url", backEnd);
            server.stop(0);
        }
    }
}
