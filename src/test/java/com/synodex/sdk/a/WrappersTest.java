/*
 * Drives each ad platform wrapper through AdBridge2 and FYAdSDK with a remote config holding just
 * the given sequences. It then checks the JSON messages the game receives, the views attached
 * under the content view and the AdLog records sent to the back end. cycle stops the executor from
 * the previous start and resets before calling run, and stopSdk also runs after every test. run
 * waits for and shows the banner, interstitial, rewarded video and native ad, in that order, for
 * each type that has a sequence. Several tests move stored timestamps back to trigger reloads and
 * re-inits without waiting.
 */
package com.synodex.sdk.a;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static testsupport.TestSupport.adConfig;
import static testsupport.TestSupport.get;
import static testsupport.TestSupport.messages;
import static testsupport.TestSupport.pumpUntil;
import static testsupport.TestSupport.received;
import static testsupport.TestSupport.records;
import static testsupport.TestSupport.remoteAdConfig;
import static testsupport.TestSupport.set;
import static testsupport.TestSupport.withText;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.ads.bridge.AdBridge2;
import com.pribenia.idlestatue.MainActivity;
import com.synodex.sdk.a.utils.SDKRequest;
import com.synodex.sdk.a.utils.SharedPreferencesUtils;
import com.unity3d.player.UnityPlayer;

import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testsupport.TestSupport;

/** Jobs 17 to 24: each platform wrapper driven through AdBridge2 and FYAdSDK as the game drives them. */
@RunWith(RobolectricTestRunner.class)
public class WrappersTest {
    /**
     * An empty sequence leaves that ad type without a platform.
     */
    private static final int[] NONE = {};

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
    }

    /** Lets no SDK thread of this start run on into the next one. */
    @After
    public void stopSdk() throws Exception {
        // The service of the instance the last start used; shutdownNow interrupts its running
        // tasks and drops queued ones, and the wait allows up to 2 s for them to end.
        ExecutorService service = FYAdSDK.getInstance().service;
        service.shutdownNow();
        service.awaitTermination(2, TimeUnit.SECONDS);
    }

    @Test
    public void admobBannerInterstitialAndRewardedVideo() throws Exception {
        // AdMob banner 1, interstitial 3 and rewarded 14.
        cycle("unit", new int[] {1}, new int[] {3}, new int[] {14}, NONE);
    }

    @Test
    public void admobNativeBannerShownOverTwoMinutesAgoIsLoadedAgain() throws Exception {
        run("unit", new int[] {2}, NONE, NONE, NONE);
        // First request of the native banner (platform 2).
        assertTrue(pumpUntil(() -> requests(FYAdSDK.AdPlatform.ADMOB_NATIVEBANNER) == 1, 5000));
        set(AdmobSDK.getInstance(), "nativeBannerShowTimestmp", System.currentTimeMillis() - 121_000);
        assertTrue(pumpUntil(() -> requests(FYAdSDK.AdPlatform.ADMOB_NATIVEBANNER) == 2, 6000));
    }

    /**
     * Counts requestId 3 AdLogs that have request set to 1 and this platform's number.
     */
    private static long requests(FYAdSDK.AdPlatform platform) {
        return records(3).stream().map(r -> r.optJSONObject("AdLog")).filter(log -> log.optInt("request") == 1
                && log.optInt("adPlatform") == platform.getValue()).count();
    }

    @Test
    public void admobNativeInterstitialLoadsWithItsOwnId() throws Exception {
        // the ad config sets no id of its own for the native interstitial; the config's id is empty
        FYAdSDK.ADMOB_NATIVE_INTERSTITIAL_ID = "native-unit";
        run("", NONE, new int[] {4}, NONE, NONE);
    }

    @Test
    public void adxBannerInterstitialAndRewardedVideo() throws Exception {
        // AdX banner 38, interstitial 39 and rewarded 40.
        cycle("unit", new int[] {38}, new int[] {39}, new int[] {40}, NONE);
    }

    @Test
    public void appLovinBannerInterstitialAndRewardedVideo() throws Exception {
        // AppLovin 17, 18 and 19; after the cycle, a pause and resume two hours apart.
        cycle("unit", new int[] {17}, new int[] {18}, new int[] {19}, NONE);
        // re-initialised after two hours in the background, the interstitial loads again
        Activity activity = FYAdSDK.getInstance().getActivity();
        AdBridge2.getInstance(activity).pauseAds();
        long twoHoursAgo = System.currentTimeMillis() - 2 * 3600_000L;
        // onPauseTime and initTime are both written two hours back after the pause so that resume
        // takes the re-init path.
        SharedPreferencesUtils.setLong(activity, "config", "onPauseTime", twoHoursAgo);
        SharedPreferencesUtils.setLong(activity, "config", "initTime", twoHoursAgo);
        // Clearing the game's messages makes the check below see only a load that came after the
        // resume.
        UnityPlayer.received.clear();
        AdBridge2.getInstance(activity).resumeAds();
        assertTrue(pumpUntil(() -> received(load(1)), 8000));
    }

    /** Show tapped twice: the second finds no video and closes at once; one show and one showOver log. */
    @Test
    public void rewardedVideoShownTwice() throws Exception {
        // Records still waiting in SDKRequest's queue, counted with those already posted.
        Collection<?> queue = (Collection<?>) get(SDKRequest.class, "jobQueue");
        // AdX, AppLovin, IronSource mediation and demand-only, TT (which writes no ad logs)
        for (String c : new String[] {"40 unit", "19 unit", "27 DefaultPlacement", "27 instance1", "35 unit"}) {
            // TT (35) is expected to write neither a show log nor a showOver log, every other
            // platform one of each.
            int type = Integer.parseInt(c.split(" ")[0]), want = type == 35 ? 0 : 1;
            // Each platform gets a fresh start with only its rewarded sequence.
            stopSdk();
            TestSupport.reset();
            AdBridge2 bridge = AdBridge2.getInstance(start(c.split(" ")[1], NONE, NONE, new int[] {type}, NONE));
            assertTrue(c, pumpUntil(() -> received(load(2)), 8000));
            bridge.showAd("{\"adType\":2,\"adPlace\":2}");
            // Second tap straight after the first, while the video is still being shown.
            bridge.showAd("{\"adType\":2,\"adPlace\":2}");
            // Two close messages (adPlayStatus 0) for the two taps, plus the expected log counts.
            assertTrue(c, pumpUntil(() -> messages(play(2, 0)).size() == 2
                    && adLogs(queue, "showOver", type) == want && adLogs(queue, "show", type) == want, 4000));
        }
    }

    /** Ad logs of this platform with field 1, sent to the back end or still queued. */
    private static long adLogs(Collection<?> queue, String field, int type) {
        // Matches the platform number followed by a comma or closing brace, so that 4 does not
        // match 40, and the field equal to exactly 1.
        return Stream.concat(records(3).stream(), queue.stream()).map(Object::toString).filter(s ->
                s.matches("(?s).*\"adPlatform\":" + type + "[,}].*") && s.matches("(?s).*\"" + field + "\":1[,}].*")).count();
    }

    @Test
    public void facebookBannersInterstitialsAndRewardedVideo() throws Exception {
        // Facebook banner 13, interstitial 7, rewarded 8; then native banner 6 and interstitial
        // 12.
        cycle("unit", new int[] {13}, new int[] {7}, new int[] {8}, NONE);
        cycle("unit", new int[] {6}, new int[] {12}, NONE, NONE);
    }

    @Test
    public void facebookNativeBannerAndInterstitialThatFailedLoadAgainTenMinutesLater() throws Exception {
        // An empty native banner id and an empty unit id make both loads fail, leaving two entries
        // in adLoadFailTime.
        FYAdSDK.NATIVE_BANNER_ID = "";
        start("", new int[] {6}, new int[] {7}, NONE, NONE);
        @SuppressWarnings("unchecked")
        Map<String, Long> failed = (Map<String, Long>) get(FYAdSDK.getInstance(), "adLoadFailTime");
        assertTrue(pumpUntil(() -> failed.size() == 2, 8000));
        // Moving both failure times back 601 s puts them past ten minutes, which should bring a
        // second request from each platform.
        failed.replaceAll((key, time) -> time - 601_000);
        assertTrue(pumpUntil(() -> requests(FYAdSDK.AdPlatform.FBADS_NATIVEBANNER) == 2
                && requests(FYAdSDK.AdPlatform.FBADS_INTERSTITIAL) == 2, 10000));
    }

    @Test
    public void facebookBannerRefreshTakesTheOldOneAwayAndResumeAfterAnHourLoadsTheInterstitialAgain() throws Exception {
        MainActivity activity = start("unit", new int[] {13}, new int[] {7}, NONE, NONE);
        FBAdsSDK fb = FBAdsSDK.getInstance();
        // Waits until the banner has been shown and the interstitial has loaded.
        assertTrue(pumpUntil(() -> fb.getBannerShowTimestmp() > 0 && fb.isLoadedFBInterstitial(), 8000));
        // Keeps the current container to check below that the refresh detached it.
        FrameLayout old = fb.bannerAdContainer;
        long shown = System.currentTimeMillis() - 121_000;
        fb.setBannerShowTimestmp(shown); // left two minutes: loaded again
        // A new show timestamp means the banner was loaded and shown again.
        assertTrue(pumpUntil(() -> fb.getBannerShowTimestmp() != shown, 8000));
        assertNull(old.getParent());
        AdBridge2 bridge = AdBridge2.getInstance(activity);
        // Two hours in the background, set up as in the AppLovin test; the interstitial is then
        // expected to be loaded again.
        bridge.pauseAds();
        long twoHoursAgo = System.currentTimeMillis() - 7_200_000;
        SharedPreferencesUtils.setLong(activity, "config", "onPauseTime", twoHoursAgo);
        SharedPreferencesUtils.setLong(activity, "config", "initTime", twoHoursAgo);
        bridge.resumeAds();
        assertTrue(pumpUntil(fb::isLoadedFBInterstitial, 8000));
    }

    @Test
    public void ironSourceMediationInterstitialAndRewardedVideo() throws Exception {
        // With unit id DefaultPlacement the SDK uses IronSource mediation.
        cycle("DefaultPlacement", NONE, new int[] {26}, new int[] {27}, NONE);
        assertTrue(FYAdSDK.getInstance().isIronSrcMediation);
    }

    @Test
    public void ironSourceDemandOnlyInterstitialAndRewardedVideo() throws Exception {
        // With unit id instance1 it uses demand-only instead.
        cycle("instance1", NONE, new int[] {26}, new int[] {27}, NONE);
        assertFalse(FYAdSDK.getInstance().isIronSrcMediation);
    }

    @Test
    public void ttBannerInterstitialsRewardedVideoAndNative() throws Exception {
        // TT banner 33, interstitial 34, rewarded 35 and native 42; then interstitial 36.
        cycle("unit", new int[] {33}, new int[] {34}, new int[] {35}, new int[] {42});
        cycle("unit", NONE, new int[] {36}, NONE, NONE);
    }

    @Test
    public void unityAdsVideoInterstitialAndRewardedVideo() throws Exception {
        // Unity Ads interstitial 11, then rewarded 5 under its own cycle.
        cycle("unit", NONE, new int[] {11}, NONE, NONE);
        // the rewarded video is recorded under the game id and looked up under the rewarded id,
        // and every ad-param key is "", so only this value makes the two meet
        cycle("applovin_reward_id", NONE, NONE, new int[] {5}, NONE);
    }

    @Test
    public void vungleInterstitialAndRewardedVideo() throws Exception {
        cycle("unit", NONE, new int[] {21}, new int[] {22}, NONE);
    }

    @Test
    public void emptyUnitIdLoadsNothing() throws Exception {
        // Empty unit id with banner 1 and interstitial 3: both loads are expected to fail.
        start("", new int[] {1}, new int[] {3}, NONE, NONE);
        Map<?, ?> failed = (Map<?, ?>) get(FYAdSDK.getInstance(), "adLoadFailTime");
        assertTrue(pumpUntil(() -> failed.size() == 2, 8000));
        // No load message reporting an ad may reach the game.
        assertFalse(received("{\"msgType\":0,\"hasAd\":1}"));
    }

    /** A fresh start with a config of just these sequences: waits for each type to load, shows it, checks the game. */
    private void cycle(String unit, int[] banner, int[] inter, int[] rewarded, int[] natives) throws Exception {
        stopSdk();
        TestSupport.reset();
        run(unit, banner, inter, rewarded, natives);
    }

    private void run(String unit, int[] banner, int[] inter, int[] rewarded, int[] natives) throws Exception {
        // Starts the game; the waits below run in the order banner, interstitial, rewarded,
        // native.
        MainActivity activity = start(unit, banner, inter, rewarded, natives);
        AdBridge2 bridge = AdBridge2.getInstance(activity);
        if (banner.length > 0) {
            View content = activity.findViewById(android.R.id.content);
            // A load message alone is not enough: the "Ad" placeholder must also be attached under
            // the content view.
            assertTrue("banner " + banner[0], pumpUntil(() -> received(load(0)) && hasAd(content), 8000));
            if (banner[0] == 33) { // a reason chosen in the TT banner's dislike control takes it away
                // Clicking the view with text "x" chooses a reason, after which the banner is gone
                // at once.
                withText(content, "x").performClick();
                assertFalse(hasAd(content));
            }
        }
        if (inter.length > 0) {
            // Waits for the interstitial load, shows it, then waits for the shown message (status
            // 1).
            assertTrue("interstitial " + inter[0], pumpUntil(() -> received(load(1)), 8000));
            bridge.showAd("{\"adType\":1,\"adPlace\":1}");
            assertTrue("interstitial " + inter[0], pumpUntil(() -> received(play(1, 1)), 3000));
            // a native interstitial stays until the player taps its close button
            View close = activity.findViewById(com.synodex.a.R.id.fb_native_interstitial_close_btn);
            // Other interstitials close by themselves; only the native one has this button.
            if (close != null) close.performClick();
            assertTrue("interstitial " + inter[0], pumpUntil(() -> received(play(1, 0)), 3000));
        }
        if (rewarded.length > 0) {
            // The rewarded video must report closed, then shown, and a msgType 1 message with a
            // reward above 0.
            assertTrue("rewarded " + rewarded[0], pumpUntil(() -> received(load(2)), 8000));
            bridge.showAd("{\"adType\":2,\"adPlace\":2}");
            assertTrue("rewarded " + rewarded[0], pumpUntil(() -> received(play(2, 0)), 3000));
            assertTrue("rewarded " + rewarded[0], received(play(2, 1)));
            assertTrue("rewarded " + rewarded[0], messages("{\"msgType\":1,\"adType\":2}").stream().anyMatch(m -> m.optInt("reward") > 0));
        }
        if (natives.length > 0) {
            // The native ad is shown 100 px from the top, with width 0.
            assertTrue("native " + natives[0], pumpUntil(() -> received(load(3)), 8000));
            bridge.showAd("{\"adType\":3,\"adPlace\":3,\"positionTop\":100,\"positionWidth\":0}");
            assertTrue("native " + natives[0], pumpUntil(() -> received(play(3, 1)), 3000));
            // a load that finishes while the shown ad is held replaces it, and no other load follows
            Object ad = TTSDK.getInstance().nativeAd;
            // Loads again while the shown native ad is held; the held ad must then be replaced.
            TTSDK.getInstance().loadTTNative(-1);
            assertTrue(pumpUntil(() -> TTSDK.getInstance().nativeAd != ad, 3000));
        }
    }

    /** Launches the app as a first launch (no splash) with this remote ad config and starts AdBridge2. */
    private static MainActivity start(String unit, int[] banner, int[] inter, int[] rewarded, int[] natives) throws Exception {
        // Clearing game_info makes this launch a first launch, so no splash comes first.
        RuntimeEnvironment.getApplication().getSharedPreferences("game_info", 0).edit().clear().commit();
        remoteAdConfig(adConfig(unit, banner, inter, rewarded, natives));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AdBridge2.getInstance(activity);
        return activity;
    }

    /**
     * load(2) gives {"msgType":0,"adType":2,"hasAd":1}.
     */
    private static String load(int type) {
        return "{\"msgType\":0,\"adType\":" + type + ",\"hasAd\":1}";
    }

    /**
     * play(1, 0) gives {"msgType":2,"adType":1,"adPlayStatus":0}.
     */
    private static String play(int type, int status) {
        return "{\"msgType\":2,\"adType\":" + type + ",\"adPlayStatus\":" + status + "}";
    }

    /** True when an ad's placeholder ("Ad") is attached under v. */
    private static boolean hasAd(View v) {
        // withText gives null when no view with that text is found.
        return withText(v, "Ad") != null;
    }
}
