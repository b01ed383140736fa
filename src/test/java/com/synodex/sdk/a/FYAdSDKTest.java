/*
 * Launches MainActivity under Robolectric with a remote ad config and lets AdBridge2 start
 * FYAdSDK. Each test then pumps the looper until the game has received given JSON messages or the
 * back end has received records of a given request id. It also reads or alters FYAdSDK's private
 * maps, timestamps and scheduler queue through TestSupport's reflection helper. Shifting stored
 * times into the past stands in for real waiting. setUp's reset runs before each test, and start
 * installs the remote config before the activity is built, so the config is in place when the SDK
 * first reads it.
 */
package com.synodex.sdk.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static testsupport.TestSupport.get;
import static testsupport.TestSupport.messages;
import static testsupport.TestSupport.pump;
import static testsupport.TestSupport.pumpUntil;
import static testsupport.TestSupport.received;
import static testsupport.TestSupport.records;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.ads.bridge.AdBridge2;
import com.gameanalytics.sdk.GameAnalytics;
import com.google.android.gms.ads.AdView;
import com.pribenia.idlestatue.MainActivity;
import com.synodex.sdk.a.utils.Kode2;
import com.synodex.sdk.a.utils.SDKRequest;
import com.synodex.sdk.a.utils.SharedPreferencesUtils;

import java.util.Collection;
import java.util.Map;
import java.util.concurrent.RunnableScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testsupport.TestSupport;

/** Jobs 13 to 16: FYAdSDK's start-up, remote config, rules and event log, started through AdBridge2. */
@RunWith(RobolectricTestRunner.class)
public class FYAdSDKTest {
    /**
     * As these tests use them, msgType 0 reports a load with hasAd, and msgType 2 reports play
     * status with adPlayStatus 1 counted as shown and 0 as closed; adType 1 is the interstitial
     * the sequences below fill.
     */
    private static final String LOADED_1 = "{\"msgType\":0,\"adType\":1,\"hasAd\":1}";
    private static final String SHOWN_1 = "{\"msgType\":2,\"adType\":1,\"adPlayStatus\":1}";
    private static final String CLOSED_1 = "{\"msgType\":2,\"adType\":1,\"adPlayStatus\":0}";
    private static final String SHOW_1 = "{\"adType\":1,\"adPlace\":0}";
    /**
     * Preference key in the "config" file under which the fetched config is stored encrypted.
     */
    private static final String SAVED_KEY = "ad_v2_1.0.1";
    /**
     * An empty sequence gives that ad type no platform at all.
     */
    private static final int[] NONE = {};
    /**
     * Application context used only for SharedPreferencesUtils reads and writes.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Clears what an earlier test's start left behind, so counts and received messages begin
        // empty.
        TestSupport.reset();
    }

    /**
     * Builds a config with unit id "unit-1", the three sequences and no native sequence, then lays
     * the top-level keys of extra over it; for example, extra {"maxClickTimes":2} adds that key
     * and leaves the rest as generated.
     */
    private static JSONObject config(int[] banner, int[] inter, int[] rewarded, String extra) throws Exception {
        JSONObject c = new JSONObject(TestSupport.adConfig("unit-1", banner, inter, rewarded, NONE));
        JSONObject e = new JSONObject(extra);
        // put replaces a key that is already there, so extra can override a generated value as
        // well as add one.
        for (String k : e.keySet()) c.put(k, e.get(k));
        return c;
    }

    /** The game starting its ads: the activity, then AdBridge2 (which configures and starts FYAdSDK). */
    private static AdBridge2 start(JSONObject adConfig) throws Exception {
        // Null installs nothing, so the start sees whatever remote config source was set up
        // beforehand.
        if (adConfig != null) TestSupport.remoteAdConfig(adConfig.toString());
        // setup() takes the activity through create, start and resume, which is what makes the
        // game start its ads.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        return AdBridge2.getInstance(activity);
    }

    /**
     * Returns the first AdLog among requestId 3 records whose flag is 1, or null so that pumpUntil
     * keeps polling.
     */
    private static JSONObject adLog(String flag) {
        for (JSONObject r : records(3)) {
            JSONObject log = r.optJSONObject("AdLog");
            if (log != null && log.optInt(flag) == 1) return log;
        }
        return null;
    }

    @Test
    public void startUpReportsToTheBackEndAndFallsThroughToTheNextPlatform() throws Exception {
        // Sequence 4 then 3, with retry on load error switched on.
        start(config(NONE, new int[] {4, 3}, NONE, "{\"loadErrorRetry\":true}"));
        assertTrue(pumpUntil(() -> received(LOADED_1), 10000));
        // The init record (requestId 1) must also reach the back end.
        assertTrue(pumpUntil(() -> !records(1).isEmpty(), 5000));
        // 4 (no id of its own) failed first and its retry is counted
        assertEquals(1, ((Map<?, ?>) get(FYAdSDK.getInstance(), "maxFailReqTimes")).get("4_"));
    }

    /** The one-shot retry the SDK has scheduled (periodic checks and the 20 s offline wait aside). */
    private static RunnableScheduledFuture<?> retry() {
        // The SDK's service is a ScheduledThreadPoolExecutor, and its queue holds every pending
        // scheduled task.
        for (Runnable r : ((ScheduledThreadPoolExecutor) FYAdSDK.getInstance().service).getQueue()) {
            RunnableScheduledFuture<?> f = (RunnableScheduledFuture<?>) r;
            // The periodic checks are skipped, and so is the 20 s offline wait, by its delay; a 30
            // s retry read a moment later as 29 s still passes the over-20 test.
            if (!f.isPeriodic() && f.getDelay(TimeUnit.SECONDS) > 20) return f;
        }
        return null;
    }

    @Test
    public void loadErrorRetryWaits30Then120Then300Then600SecondsThenStops() throws Exception {
        // Platform 4 alone, so every load fails; the loop below expects four retries and then
        // none.
        start(config(NONE, new int[] {4}, NONE, "{\"loadErrorRetry\":true,\"loadErrorRetryTimes\":3}"));
        for (long after : new long[] {30, 120, 300, 600}) {
            assertTrue("retry after " + after, pumpUntil(() -> retry() != null, 8000));
            RunnableScheduledFuture<?> r = retry();
            long delay = r.getDelay(TimeUnit.SECONDS);
            // The retry must be due within 10 s below the expected wait, which allows for time
            // spent since it was scheduled; for 120 that means 111 to 120 s.
            assertTrue("delay " + delay, delay <= after && delay > after - 10);
            ((ScheduledThreadPoolExecutor) FYAdSDK.getInstance().service).remove(r);
            r.run(); // the retry now rather than after the wait: it fails again
        }
        pump(1500);
        // After the 600 s step has failed, no further one-shot retry is pending.
        assertNull(retry());
    }

    @Test
    public void fetchedConfigIsSavedEncryptedAndUsedByTheNextStart() throws Exception {
        JSONObject served = config(NONE, new int[] {3}, NONE, "{}");
        start(served);
        assertTrue(pumpUntil(() -> received(LOADED_1), 10000));
        String saved = SharedPreferencesUtils.getString(context, "config", SAVED_KEY);
        // The stored text lacks a key name that the plain JSON contains, so the plain JSON was not
        // stored as is.
        assertFalse(saved.contains("adSequeue"));
        // Decoding with Kode2 gives back exactly the served config.
        assertEquals(served.toString(), new JSONObject(Kode2.d(saved)).toString());

        TestSupport.reset(); // a new process whose remote config fetch fails
        // The remote config fetch is pointed at a file name that is not there, so this start gets
        // no config from it; the load that follows is expected to come from the config saved
        // above.
        System.setProperty("firebase.remoteconfig.file", "no-such-remote-config.json");
        start(null);
        assertTrue(pumpUntil(() -> received(LOADED_1), 10000));
    }

    @Test
    public void configWithoutCheckTimePlayIntervalAndDelayInitStillLoads() throws Exception {
        JSONObject c = config(NONE, new int[] {3}, NONE, "{}");
        // These three keys are dropped to show that the SDK loads without them.
        c.remove("checkTime");
        c.remove("playInterval");
        c.remove("delayInit");
        start(c);
        assertTrue(pumpUntil(() -> received(LOADED_1), 10000));
    }

    @Test
    public void loadedRewardedVideoIsNotRequestedAgainByTheCheck() throws Exception {
        start(config(NONE, NONE, new int[] {14}, "{}"));
        assertTrue(pumpUntil(() -> received("{\"msgType\":0,\"adType\":2,\"hasAd\":1}"), 10000));
        FYAdSDK sdk = FYAdSDK.getInstance();
        // Request counts keyed by platform number, here 14.
        Map<?, ?> requests = (Map<?, ?>) get(sdk, "requestTimes");
        Object before = requests.get(14);
        // Shifting every init time back six minutes makes the periodic check act as if that much
        // time had passed; the count for 14 must stay as it was because its video is already
        // loaded.
        sdk.initTimes.replaceAll((k, t) -> t - 360_000); // the last request 6 minutes ago
        pump(2500);
        assertEquals(before, requests.get(14));
    }

    @Test
    public void savedConfigIsNotReadWhenPreferenceConfigIsOff() throws Exception {
        start(config(NONE, new int[] {3}, NONE, "{}"));
        assertTrue(pumpUntil(() -> received(LOADED_1), 10000));
        FYAdSDK sdk = FYAdSDK.getInstance();
        // With the config saved by this start, the saved config can be read back.
        assertNotNull(sdk.loadPreferenceConfig());
        sdk.setLoadPreferenceConfig(false);
        // Once switched off, the same call gives null even though the saved config is still
        // stored.
        assertNull(sdk.loadPreferenceConfig());
    }

    @Test
    public void platformPastUserMaxRequestTimesIsDisabledAndReported() throws Exception {
        // Platform 3 is allowed one request by the userMaxRequestTimes map.
        AdBridge2 bridge = start(config(NONE, new int[] {3}, NONE, "{\"userMaxRequestTimes\":{\"3\":1}}"));
        assertTrue(pumpUntil(() -> received(LOADED_1), 10000));
        bridge.showAd(SHOW_1); // shown, closed and loaded again: the second load is past the count
        // Allows up to 25 s for the interstitial to be shown, closed and asked for again, and for
        // the maxReqDisable log to be posted.
        assertTrue(pumpUntil(() -> adLog("maxReqDisable") != null, 25000));
        assertEquals(3, adLog("maxReqDisable").getInt("adPlatform"));
        bridge.showAd(SHOW_1);
        // The second show yields a second close message but no second shown message, so it closed
        // without showing.
        assertTrue(pumpUntil(() -> messages(CLOSED_1).size() == 2, 3000));
        assertEquals(1, messages(SHOWN_1).size());
    }

    /**
     * Finds the AdView the SDK added to the content view; null until one is attached.
     */
    private static AdView banner(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof AdView) return (AdView) content.getChildAt(i);
        }
        return null;
    }

    @Test
    public void admobClicksUpToMaxClickTimesDisableThatPlacement() throws Exception {
        // Banner platform 1 with at most two clicks allowed.
        AdBridge2 bridge = start(config(new int[] {1}, NONE, NONE, "{\"maxClickTimes\":2}"));
        Activity activity = (Activity) get(bridge, "activity");
        FYAdSDK sdk = FYAdSDK.getInstance();
        // Waits until the AdView holds its one child, the loaded ad.
        assertTrue(pumpUntil(() -> banner(activity) != null && banner(activity).getChildCount() == 1, 10000));
        for (int click = 1; click <= 2; click++) {
            View ad = banner(activity).getChildAt(0);
            ad.performClick(); // each click-out loads a fresh banner
            // A new child in the AdView means a fresh banner was attached after the click.
            assertTrue(pumpUntil(() -> banner(activity).getChildAt(0) != ad, 3000));
            // After click 1 the banner is still loaded; after click 2, the limit, it is not.
            assertEquals(click < 2, sdk.isLoadedBanner());
        }
        // The placement's disabling is also reported to GameAnalytics under this event name.
        assertTrue(GameAnalytics.events.contains("disable_platform:ADMOB_BANNER:"));
    }

    @Test
    public void adLoadedMoreThanAnHourAgoDisablesItsPlatformOnResume() throws Exception {
        // a second platform in the sequence, else the game is not told of the loss (no platform left)
        AdBridge2 bridge = start(config(NONE, new int[] {3, 4}, NONE, "{}"));
        assertTrue(pumpUntil(() -> received(LOADED_1), 10000));
        // 3,700,000 ms is 61 minutes 40 seconds, just past an hour.
        long hourAgo = System.currentTimeMillis() - 3_700_000;
        @SuppressWarnings("unchecked")
        Map<String, Long> loaded = (Map<String, Long>) get(FYAdSDK.getInstance(), "adLoadedTime");
        loaded.put("1_3_", hourAgo); // loaded over an hour ago
        // Pausing first lets the values written next stand in for what a pause records.
        bridge.pauseAds();
        SharedPreferencesUtils.setLong(context, "config", "onPauseTime", hourAgo); // in the background since
        // Both onPauseTime and initTime are moved back so that resume sees an hour spent in the
        // background.
        SharedPreferencesUtils.setLong(context, "config", "initTime", hourAgo);
        bridge.resumeAds();
        // With platform 3 disabled, the game is told that the interstitial is no longer available.
        assertTrue(pumpUntil(() -> received("{\"msgType\":0,\"adType\":1,\"hasAd\":0}"), 3000));
        assertTrue(GameAnalytics.events.stream().anyMatch(e -> e.startsWith("sdk_disable:loaded_timeout:3:")));
        // queued for the back end (not posted: onResume has shut down the service that posts the queue)
        assertTrue(((Collection<?>) get(SDKRequest.class, "jobQueue")).stream()
                .anyMatch(q -> q.toString().contains("\"timeoutDisable\":1")));
    }

    @Test
    public void interstitialInsideThePlayIntervalClosesWithoutShowing() throws Exception {
        // Play interval per ad type in ms; only type 1, the interstitial, has a one-minute gap.
        AdBridge2 bridge = start(config(NONE, new int[] {3}, NONE, "{\"playInterval\":{\"0\":0,\"1\":60000,\"2\":0,\"3\":0}}"));
        FYAdSDK sdk = FYAdSDK.getInstance();
        assertTrue(pumpUntil(() -> received(LOADED_1), 10000));
        bridge.showAd(SHOW_1);
        // Waits for the first show to close and the next interstitial to load before the second
        // show.
        assertTrue(pumpUntil(() -> messages(CLOSED_1).size() == 1 && sdk.isLoadedInterstitial(), 3000));
        bridge.showAd(SHOW_1); // within the minute
        assertTrue(pumpUntil(() -> messages(CLOSED_1).size() == 2, 3000));
        // The second show closed but was never counted as shown.
        assertEquals(1, messages(SHOWN_1).size());
        ((long[]) get(sdk, "lastPlayTime"))[1] -= 61000; // the last play more than a minute ago
        // Once the last play time has been moved past the minute, the show goes ahead.
        bridge.showAd(SHOW_1);
        assertTrue(pumpUntil(() -> messages(SHOWN_1).size() == 2, 3000));
    }

    @Test
    public void exclusiveRewardedPlacementGetsItsOwnStatus() throws Exception {
        // adBatchFetch is read from the ad-param key "", so only an object there reaches it; the
        // rewarded ids end up one placement, so the batch (several placements) is out of reach
        JSONObject c = config(NONE, NONE, new int[] {8}, "{}");
        // Puts the rewarded platform 8 and its exclusive flag under the empty ad-param key.
        c.getJSONObject("adParams").put("", new JSONObject("{\"8\":1,\"8_exclusive\":1}"));
        start(c);
        String loaded = "{\"msgType\":0,\"adType\":2,\"hasAd\":1}";
        // Two rewarded load messages, the second from the exclusive placement's own status.
        assertTrue(pumpUntil(() -> messages(loaded).size() == 2, 10000));
    }

    @Test
    public void purchaseEventReachesTheBackEndAndOtherEventsSendNothing() throws Exception {
        start(config(NONE, NONE, NONE, "{}"));
        // Waits for the init record, so the event records follow it on the back end.
        assertTrue(pumpUntil(() -> !records(1).isEmpty(), 10000));
        FYAdSDK.getInstance().eventLog("{\"eventType\":2,\"buyMoney\":1,\"buyProductName\":\"coins\"}");
        FYAdSDK.getInstance().eventLog("{\"eventType\":1,\"buyMoney\":4.99,\"buyProductName\":\"gems\"}");
        assertTrue(pumpUntil(() -> !records(5).isEmpty(), 10000));
        // Only the type-1 event became a record; it was posted after the type-2 event, so a type-2
        // record would have been received first.
        assertEquals(1, records(5).size()); // the queue is in order: a type-2 record would have come first
        JSONObject event = records(5).get(0).getJSONObject("EventLog");
        assertEquals(1, event.getInt("eventType"));
        // Delta 0: the amount must come back exactly.
        assertEquals(4.99, event.getDouble("buyMoney"), 0);
        assertEquals("gems", event.getString("buyProductName"));
    }
}
