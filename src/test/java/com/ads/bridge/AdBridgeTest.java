/*
 * Exercises AdBridge, which loads ads itself, under Robolectric. Each test resets TestSupport's
 * state and builds MainActivity, then either calls AdBridge.getInstance and waits for the bridge's
 * pools to fill, or starts a loopback control server to gate loading. Checks read the bridge's
 * public pools, containers and flags, count UMGameAgent events, and match the game's received
 * messages. Some calls are made from a separate thread, as the game makes them, and the bridge's
 * own threads are interrupted after each test.
 */
package com.ads.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.TestSupport.messages;
import static testsupport.TestSupport.pump;
import static testsupport.TestSupport.pumpUntil;
import static testsupport.TestSupport.received;
import static testsupport.TestSupport.withText;

import android.os.Vibrator;
import android.provider.Settings;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.pribenia.idlestatue.MainActivity;
import com.synodex.sdk.a.utils.Utils;
import com.sun.net.httpserver.HttpServer;
import com.umeng.analytics.game.UMGameAgent;
import com.unity3d.player.UnityPlayer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import testsupport.TestSupport;

/** Jobs 26 to 28: AdBridge, the game's bridge straight to the TT SDK. */
@RunWith(RobolectricTestRunner.class)
public class AdBridgeTest {
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        // This clears events and messages, since UMGameAgent.events and UnityPlayer.received are
        // shared across tests.
        TestSupport.reset();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        // the bridge's own refill and retry threads would outlive the test
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            // Threads are matched by class-name prefix, so only thread subclasses declared inside
            // AdBridge are interrupted, and interrupting only signals them to stop.
            if (t.getClass().getName().startsWith("com.ads.bridge.AdBridge$")) t.interrupt();
        }
    }

    private static int count(String event) {
        // Duplicates are counted, so exact request totals can be asserted.
        return Collections.frequency(UMGameAgent.events, event);
    }

    private AdBridge startWithPoolsFull() throws Exception {
        AdBridge bridge = AdBridge.getInstance(activity);
        // The pools are full at 5 full-screen videos, 3 reward videos and one banner. The 12 s
        // limit covers every load that start-up triggers.
        assertTrue(pumpUntil(() -> bridge.fullScreenVideos.size() == 5 && bridge.ttRewardVideoAds.size() == 3
                && bridge.bannerAd != null, 12000));
        return bridge;
    }

    /** Pools n native ads; AdBridge's own native id is empty, so they are loaded with another one. */
    private static void poolNatives(AdBridge bridge, int n) throws Exception {
        // This sets up mTTAdNative at 263 by 257, and the same size is requested under code id
        // "native". Each load adds its ads to the pool, while errors are ignored, so a failed load
        // shows up only as the timeout below.
        bridge.initTTNative(263, 257);
        AdSlot slot = new AdSlot.Builder().setCodeId("native").setExpressViewAcceptedSize(263, 257).build();
        for (int i = 0; i < n; i++) bridge.mTTAdNative.loadNativeExpressAd(slot, new TTAdNative.NativeExpressAdListener() {
            public void onError(int code, String message) {
            }

            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                bridge.ttNativeExpressAds.addAll(ads);
            }
        });
        // The check uses exact equality, so an extra ad in the pool fails it as well.
        assertTrue(pumpUntil(() -> bridge.ttNativeExpressAds.size() == n, 2000));
    }

    /** Calls from the game's own thread, as Unity makes them (not the UI thread). */
    private static void fromGame(Runnable calls) throws InterruptedException {
        Thread game = new Thread(calls);
        game.start();
        // join makes sure every call has returned before the test goes on. UI work those calls
        // posted still needs a pump.
        game.join();
    }

    @Test
    public void nothingLoadsUntilTheControlServerAnswersOkOnALaterCheck() throws Exception {
        // The server thread adds to this list while the test thread reads it, so a copy-on-write
        // list avoids concurrent modification.
        List<Long> checks = new CopyOnWriteArrayList<>();
        // Port 0 lets the system pick a free loopback port, which is read back for the property.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", ex -> {
            checks.add(System.currentTimeMillis());
            // The first check is answered "no" and every later one "OK".
            byte[] b = (checks.size() == 1 ? "no" : "OK").getBytes();
            ex.sendResponseHeaders(200, b.length);
            ex.getResponseBody().write(b);
            ex.close();
        });
        server.start();
        // The old value is kept so the finally block can restore it for other tests.
        String control = System.getProperty("adbridge.control.url");
        System.setProperty("adbridge.control.url", "http://127.0.0.1:" + server.getAddress().getPort());
        try {
            AdBridge bridge = AdBridge.getInstance(activity);
            // After the first "no", a further 1.5 s with no banner, no load message and no events
            // shows that the refusal blocks every ad type.
            assertTrue(pumpUntil(() -> checks.size() == 1, 3000));
            pump(1500);
            assertNull(bridge.bannerAd);
            assertTrue(messages("{\"msgType\":0}").isEmpty());
            assertTrue(UMGameAgent.events.isEmpty());
            // The 20 s limit covers the wait until the next check and the loads that follow it.
            assertTrue(pumpUntil(() -> received("{\"msgType\":0,\"adType\":1,\"hasAd\":1}")
                    && received("{\"msgType\":0,\"adType\":2,\"hasAd\":1}") && bridge.bannerAd != null, 20000));
            // The second check comes at least 14 s after the first, which allows slack on a
            // roughly 15 s check period.
            assertTrue(checks.get(1) - checks.get(0) >= 14000);
        } finally {
            System.setProperty("adbridge.control.url", control);
            server.stop(0);
        }
    }

    @Test
    public void startKeepsOneBannerShownAndFullPoolsWithNativeOff() throws Exception {
        AdBridge bridge = startWithPoolsFull();
        // Waiting another 2.5 s with full pools shows that nothing refills beyond capacity:
        // requests stay at exactly 5 and 3.
        pump(2500);
        assertEquals(5, bridge.fullScreenVideos.size());
        assertEquals(3, bridge.ttRewardVideoAds.size());
        assertEquals(5, count("REQ_INTERSTITIAL"));
        assertEquals(3, count("REQ_REWARDVIDEO"));
        assertEquals(1, count("REQ_BANNER"));
        assertEquals(1, count("FILL_BANNER"));
        // Only at least one fill of each type is required.
        assertTrue(count("FILL_INTERSTITIAL") >= 1 && count("FILL_REWARDVIDEO") >= 1);
        // Native is off, so there are no requests and the native pool stays empty.
        assertEquals(0, count("REQ_NATIVE"));
        assertTrue(bridge.ttNativeExpressAds.isEmpty());
        // the banner shows itself: its view is on the screen
        assertTrue(bridge.nativeBannerContainer.getChildCount() == 1
                && bridge.nativeBannerContainer.getChildAt(0).isAttachedToWindow());
        assertTrue(received("{\"msgType\":0,\"adType\":0,\"hasAd\":1}"));
        assertTrue(received("{\"msgType\":2,\"adType\":0,\"adPlayStatus\":1}"));
        // its dislike control takes it off the screen; the ad is kept
        withText(bridge.nativeBannerContainer, "x").performClick();
        assertNull(bridge.nativeBannerContainer.getParent());
        assertNotNull(bridge.bannerAd);
    }

    @Test
    public void showsPlayTheOldestPooledVideosAndReportToTheGame() throws Exception {
        AdBridge bridge = startWithPoolsFull();
        // A show takes the oldest ad from the head of the pool, so that ad must be gone
        // afterwards.
        Object oldest = bridge.fullScreenVideos.get(0);
        bridge.showAd("{\"adType\":1,\"adPlace\":2}");
        assertTrue(pumpUntil(() -> received("{\"msgType\":2,\"adType\":1,\"adPlayStatus\":0}"), 3000));
        // The show report must come before the close report.
        assertTrue(UnityPlayer.received.indexOf(messages("{\"msgType\":2,\"adType\":1,\"adPlayStatus\":1}").get(0).toString())
                < UnityPlayer.received.indexOf(messages("{\"msgType\":2,\"adType\":1,\"adPlayStatus\":0}").get(0).toString()));
        assertFalse(bridge.fullScreenVideos.contains(oldest));
        assertEquals(1, count("IMP_INTERSTITIAL"));

        Object oldestReward = bridge.ttRewardVideoAds.get(0);
        bridge.showAd("{\"adType\":2,\"adPlace\":3}");
        // The reward message carries a reward of exactly 1.
        assertTrue(pumpUntil(() -> received("{\"msgType\":1,\"adType\":2,\"reward\":1}"), 3000));
        assertTrue(received("{\"msgType\":2,\"adType\":2,\"adPlayStatus\":1}"));
        assertTrue(pumpUntil(() -> received("{\"msgType\":2,\"adType\":2,\"adPlayStatus\":0}"), 3000));
        assertFalse(bridge.ttRewardVideoAds.contains(oldestReward));
        assertEquals(1, count("IMP_REWARDVIDEO"));

        // native is off: a show finds nothing, and hideAd type 3 withdraws the wish to show
        bridge.showAd("{\"adType\":3,\"adPlace\":1,\"positionTop\":10,\"positionWidth\":0}");
        // With no native ad pooled, the show only records the wish, nativeCanShow, which hideAd
        // then clears.
        assertTrue(bridge.nativeCanShow);
        bridge.hideAd("{\"adType\":3}");
        pump(300);
        assertFalse(bridge.nativeCanShow);
        assertFalse(received("{\"msgType\":2,\"adType\":3}"));
    }

    @Test
    public void twoShowsCloseTogetherWithOnePooledAdShowItOnce() throws Exception {
        AdBridge bridge = startWithPoolsFull();
        poolNatives(bridge, 1);
        // Clearing sublists cuts each pool to its oldest ad: indexes 1 to 4 of the videos and 1 to
        // 2 of the rewards are removed.
        bridge.fullScreenVideos.subList(1, 5).clear();
        bridge.ttRewardVideoAds.subList(1, 3).clear();
        fromGame(() -> {
            // Each type is shown twice in a row from one thread, so the second show of each finds
            // the first one has already taken the only pooled ad.
            for (String type : "1 1 2 2 3 3".split(" ")) {
                bridge.showAd("{\"adType\":" + type + ",\"adPlace\":1,\"positionTop\":100,\"positionWidth\":0}");
            }
        });
        pump(1000);
        // One impression per type means the second show of each type played nothing.
        assertEquals(1, count("IMP_INTERSTITIAL"));
        assertEquals(1, count("IMP_REWARDVIDEO"));
        assertEquals(1, count("IMP_NATIVE"));
    }

    @Test
    public void twoNativeShowsCloseTogetherLeaveTheNewerAdAtTheRequestedTop() throws Exception {
        AdBridge bridge = startWithPoolsFull();
        poolNatives(bridge, 2);
        String show = "{\"adType\":3,\"adPlace\":1,\"positionTop\":100,\"positionWidth\":0}";
        // the first ad's render is still under way when the second request replaces it
        fromGame(() -> { bridge.showAd(show); bridge.showAd(show); });
        pump(500);
        FrameLayout container = bridge.nativeContainer;
        // The container holds one child, and that child is attached to the window.
        assertTrue(container.getChildCount() == 1 && container.getChildAt(0).isAttachedToWindow());
        // The margin is the requested positionTop of 100 plus 5 dp.
        assertEquals(Utils.dip2px(activity, 5) + 100, ((FrameLayout.LayoutParams) container.getLayoutParams()).topMargin);
    }

    @Test
    public void failedLoadRetriesAfterTwentySecondsWhileTheBannerStaysTheSame() throws Exception {
        AdBridge bridge = startWithPoolsFull();
        Object banner = bridge.bannerAd;
        long start = System.currentTimeMillis();
        // A native load with an empty code id always fails, which starts the retry timer.
        bridge.initTTNative(263, 257); // the native code id is empty, so the load fails
        pump(500);
        // Within 500 ms the first attempt has been counted.
        assertEquals(1, count("REQ_NATIVE"));
        assertTrue(pumpUntil(() -> count("REQ_NATIVE") == 2, 25000));
        // The second attempt must come no earlier than 19.5 s after the start, which allows half a
        // second of slack on the 20 s retry.
        assertTrue(System.currentTimeMillis() - start >= 19500);
        // the 15 s check has run again meanwhile: no second banner
        assertSame(banner, bridge.bannerAd);
        // Still one banner request after the check has rerun, so a banner that is already held is
        // not reloaded.
        assertEquals(1, count("REQ_BANNER"));
    }

    @Test
    public void helpersVibrateTenMsFallBackToAndroidIdAndReadNoNotch() throws Exception {
        AdBridge bridge = AdBridge.getInstance(activity);
        bridge.vibrator(500);
        Vibrator vibrator = (Vibrator) activity.getSystemService("vibrator");
        // The requested 500 ms is not used: the vibrator always runs for 10 ms.
        assertTrue(pumpUntil(() -> shadowOf(vibrator).getMilliseconds() == 10, 2000));
        // the code reads Settings.System; Android answers that key from Secure (MOVED_TO_SECURE),
        // Robolectric's settings do not, so the id is in both tables
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        Settings.System.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        // The device id falls back to the Android ID written into both tables above.
        assertEquals("a1b2c3", bridge.getDeviceId());
        // The Robolectric device has no notch, so the height reads 0.
        assertEquals(0, bridge.getNotchHeight2());
    }
}
