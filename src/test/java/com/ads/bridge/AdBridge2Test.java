/*
 * Exercises AdBridge2 under Robolectric the way the game calls it. Each test resets TestSupport's
 * shared state, installs a remote ad config, builds MainActivity and takes the bridge singleton,
 * then pumps the main looper until the expected messages appear in UnityPlayer.received. Results
 * are checked through those messages, the UMGameAgent event list, back-end records, views laid
 * over android.R.id.content, saved preferences and the ad requests held by the SDK singletons.
 * pumpUntil returns false on timeout, so every wait is wrapped in assertTrue.
 */
package com.ads.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.TestSupport.adConfig;
import static testsupport.TestSupport.get;
import static testsupport.TestSupport.messages;
import static testsupport.TestSupport.pump;
import static testsupport.TestSupport.pumpUntil;
import static testsupport.TestSupport.received;
import static testsupport.TestSupport.records;
import static testsupport.TestSupport.remoteAdConfig;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.pribenia.idlestatue.MainActivity;
import com.synodex.sdk.a.AdmobSDK;
import com.synodex.sdk.a.AdxSDK;
import com.synodex.sdk.a.FYAdSDK;
import com.synodex.sdk.a.FilletFrameLayout;
import com.synodex.sdk.a.utils.SharedPreferencesUtils;
import com.umeng.analytics.game.UMGameAgent;
import com.unity3d.player.UnityPlayer;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import testsupport.TestSupport;

/** Jobs 4 to 12: AdBridge2, the game's bridge to the mediation SDK, as the game calls it. */
@RunWith(RobolectricTestRunner.class)
public class AdBridge2Test {
    /**
     * An empty array configures no ad units of that type.
     */
    private static final int[] NONE = {};
    /**
     * These are partial messages matched against what the game received. msgType 0 with hasAd 1
     * reports a load, and msgType 2 reports playback, where adPlayStatus 1 means shown and 0 means
     * closed.
     */
    private static final String INTER_LOADED = "{\"msgType\":0,\"adType\":1,\"hasAd\":1,\"function\":\"receivedAdMsg\"}";
    private static final String INTER_SHOWN = "{\"msgType\":2,\"adType\":1,\"adPlatform\":0,\"adPlayStatus\":1}";
    private static final String INTER_CLOSED = "{\"msgType\":2,\"adType\":1,\"adPlatform\":0,\"adPlayStatus\":0}";
    private static final String NATIVE_LOADED = "{\"msgType\":0,\"adType\":3,\"hasAd\":1}";
    /**
     * This is set by start and read by shown, so shown can only be used after a start.
     */
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        // This clears messages, events and records left by earlier tests, which share static
        // state.
        TestSupport.reset();
    }

    private AdBridge2 start(String config) throws Exception {
        // The config must be in place before the activity is built, so that the start-up triggered
        // by setup sees it.
        remoteAdConfig(config);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        return AdBridge2.getInstance(activity);
    }

    private AdBridge2 start(int[] banner, int[] interstitial, int[] rewarded, int[] natives) throws Exception {
        // All four ad types share the unit id "unit-1", and the int arrays are passed to adConfig
        // unchanged in banner, interstitial, rewarded, native order.
        return start(adConfig("unit-1", banner, interstitial, rewarded, natives));
    }

    /** The ad view of that type laid over the game, or null. */
    private <T extends View> T shown(Class<T> type) {
        // Only the direct children of the content frame are checked, and the first one of the type
        // wins.
        ViewGroup content = activity.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            if (type.isInstance(content.getChildAt(i))) return type.cast(content.getChildAt(i));
        }
        return null;
    }

    /** Where the game got the first message matching json. */
    private static int index(String json) {
        // messages(json).get(0) throws if nothing matches. Comparing the string form against the
        // received list gives the message's arrival position, so two indexes tell their order.
        int i = UnityPlayer.received.indexOf(messages(json).get(0).toString());
        assertTrue(i >= 0);
        return i;
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void startAddsItsParamsAndKeepsOneInstance() throws Exception {
        AdBridge2 bridge = start(NONE, NONE, NONE, NONE);
        JSONObject params = new JSONObject(bridge.params);
        // With xhdpi's density of 2.0, 120 px is a 60 dp banner height.
        assertEquals(120, params.getInt("bannerHeight"));
        assertEquals(0, params.getInt("buildType"));
        assertEquals(0, params.getInt("isCommonLog"));
        // A second getInstance call must return the same object rather than building another
        // bridge.
        assertSame(bridge, AdBridge2.getInstance(activity));
    }

    @Test
    public void loadedInterstitialReachesTheGameAndCountsAsAFill() throws Exception {
        start(NONE, new int[] {3}, NONE, NONE);
        assertTrue(pumpUntil(() -> received(INTER_LOADED), 5000));
        assertTrue(UMGameAgent.events.contains("FILL_INTERSTITIAL"));
    }

    @Test
    public void interstitialShowsThenCloses() throws Exception {
        AdBridge2 bridge = start(NONE, new int[] {3}, NONE, NONE);
        assertTrue(pumpUntil(() -> received(INTER_LOADED), 5000));
        // adPlace is an arbitrary placement number that the bridge passes along.
        bridge.showAd("{\"adType\":1,\"adPlace\":4}");
        assertTrue(pumpUntil(() -> received(INTER_CLOSED), 3000));
        // The shown report must arrive before the closed report.
        assertTrue(index(INTER_SHOWN) < index(INTER_CLOSED));
        assertTrue(UMGameAgent.events.contains("IMP_INTERSTITIAL"));
    }

    @Test
    public void interstitialWithNothingLoadedClosesAtOnceAndLogsNoAdToTheBackEnd() throws Exception {
        AdBridge2 bridge = start(NONE, NONE, NONE, NONE);
        // The test waits for records(1) to be non-empty before showing, with no interstitial
        // configured.
        assertTrue(pumpUntil(() -> !records(1).isEmpty(), 5000));
        bridge.showAd("{\"adType\":1,\"adPlace\":7}");
        // There is no pump before this check, so the closed message must be sent within the showAd
        // call itself.
        assertTrue(received(INTER_CLOSED));
        assertFalse(received(INTER_SHOWN));
        // The no-ad log reaches the back end later, so the test allows up to 6 s, then checks that
        // it carries the show's adPlace of 7.
        assertTrue(pumpUntil(() -> !records(3).isEmpty(), 6000));
        JSONObject log = records(3).get(0).getJSONObject("AdLog");
        assertEquals(1, log.getInt("noAd"));
        assertEquals(7, log.getInt("adPlace"));
    }

    @Test
    public void rewardedVideoRewardsTheGameThenCloses() throws Exception {
        AdBridge2 bridge = start(NONE, NONE, new int[] {14}, NONE);
        // adType 2 is the rewarded video, and this waits for its load report.
        assertTrue(pumpUntil(() -> received("{\"msgType\":0,\"adType\":2,\"hasAd\":1}"), 5000));
        bridge.showAd("{\"adType\":2,\"adPlace\":2}");
        String closed = "{\"msgType\":2,\"adType\":2,\"adPlayStatus\":0}";
        assertTrue(pumpUntil(() -> received(closed), 3000));
        String reward = "{\"msgType\":1,\"adType\":2,\"function\":\"receivedAdMsg\"}";
        // Only a positive reward amount is required, not a fixed value.
        assertTrue(messages(reward).get(0).getInt("reward") > 0);
        // The reward must reach the game before the close.
        assertTrue(index(reward) < index(closed));
    }

    @Test
    public void loadedBannerIsShownAtTheTopBelowTheNotch() throws Exception {
        start(new int[] {1}, NONE, NONE, NONE);
        // No showAd call is made here: a loaded banner is laid over the game on its own.
        assertTrue(pumpUntil(() -> shown(AdView.class) != null, 5000));
        assertTrue(received("{\"msgType\":0,\"adType\":0,\"hasAd\":1}"));
        FrameLayout.LayoutParams p = (FrameLayout.LayoutParams) shown(AdView.class).getLayoutParams();
        // Masking keeps only the vertical gravity bits, so horizontal gravity flags do not affect
        // the check.
        assertEquals(android.view.Gravity.TOP, p.gravity & android.view.Gravity.VERTICAL_GRAVITY_MASK);
        assertEquals(FYAdSDK.getInstance().getNotchHeight(), p.topMargin);
    }

    @Test
    public void nativeIsShownBelowTheGivenTopAndOnlyClosedByType3() throws Exception {
        AdBridge2 bridge = start(NONE, NONE, NONE, new int[] {42});
        assertTrue(pumpUntil(() -> received(NATIVE_LOADED), 5000));
        // Without positionWidth this show puts nothing on screen, which the assertion after the
        // 500 ms pump confirms.
        bridge.showAd("{\"adType\":3,\"adPlace\":3,\"positionTop\":100}");
        pump(500);
        assertNull(shown(FilletFrameLayout.class));
        bridge.showAd("{\"adType\":3,\"adPlace\":3,\"positionTop\":100,\"positionWidth\":0}");
        assertTrue(pumpUntil(() -> shown(FilletFrameLayout.class) != null, 3000));
        FilletFrameLayout nativeAd = shown(FilletFrameLayout.class);
        // This converts 5 dp to pixels, rounded to nearest. For example, at density 2.0 it is 10,
        // so the expected topMargin is 110.
        int fiveDp = (int) (5 * activity.getResources().getDisplayMetrics().density + 0.5f);
        assertEquals(100 + fiveDp, ((FrameLayout.LayoutParams) nativeAd.getLayoutParams()).topMargin);
        // The rounded frame holds exactly one child, the native ad's view.
        assertEquals(1, nativeAd.getChildCount());
        // Closing type 1 must leave the native ad on screen, checked as the very same view
        // instance.
        bridge.closeAd("{\"adType\":1}");
        pump(300);
        assertSame(nativeAd, shown(FilletFrameLayout.class));
        bridge.closeAd("{\"adType\":3}");
        // Only a close of type 3 removes the native frame.
        assertTrue(pumpUntil(() -> shown(FilletFrameLayout.class) == null, 2000));
    }

    @Test
    public void pauseStopsTheChecksAndResumeStartsThemAgain() throws Exception {
        AdBridge2 bridge = start(NONE, new int[] {3}, new int[] {14}, NONE);
        // Pausing right after start stops the periodic checks, so for 2.5 s no interstitial load
        // reaches the game.
        bridge.pauseAds();
        pump(2500);
        assertFalse(received(INTER_LOADED));
        bridge.resumeAds();
        // After resumeAds, the same configured interstitial loads within 5 s.
        assertTrue(pumpUntil(() -> received(INTER_LOADED), 5000));
    }

    @Test
    public void resumeAfterAnHourInTheBackgroundReinitialisesAndShowsTheBannerAgain() throws Exception {
        AdBridge2 bridge = start(new int[] {1}, NONE, new int[] {14}, new int[] {42});
        // Both the banner and a native load must be in place before pausing, so the
        // reinitialisation has something to rebuild.
        assertTrue(pumpUntil(() -> shown(AdView.class) != null && received(NATIVE_LOADED), 5000));
        AdView first = shown(AdView.class);
        bridge.pauseAds();
        // Both onPauseTime and initTime are written into the "config" file two hours back, far
        // past the one hour in the test's name.
        long twoHoursAgo = System.currentTimeMillis() - 2 * 3600_000L;
        // paused two hours ago, in a session started before that
        SharedPreferencesUtils.setLong(activity, "config", "onPauseTime", twoHoursAgo);
        SharedPreferencesUtils.setLong(activity, "config", "initTime", twoHoursAgo);
        bridge.resumeAds();
        // The reinitialisation shows a new AdView, not the first one again.
        assertTrue(pumpUntil(() -> shown(AdView.class) != null && shown(AdView.class) != first, 5000));
        // The old banner is detached, so only one banner is over the game.
        assertNull(first.getParent());
        // A native ad still shows and closes after the reinitialisation.
        bridge.showAd("{\"adType\":3,\"adPlace\":3,\"positionTop\":100,\"positionWidth\":0}");
        assertTrue(pumpUntil(() -> shown(FilletFrameLayout.class) != null, 3000));
        bridge.closeAd("{\"adType\":3}");
        assertTrue(pumpUntil(() -> shown(FilletFrameLayout.class) == null, 2000));
    }

    @Test
    public void nonPersonalizedConsentIsSavedAndMakesAdMobAndAdxRequestsNonPersonalized() throws Exception {
        // Two interstitial entries are configured, so both the AdMob and the Adx SDK singletons
        // build requests whose npa extra can be checked after the choice.
        AdBridge2 bridge = start(NONE, new int[] {3, 39}, NONE, NONE);
        assertTrue(pumpUntil(() -> received(INTER_LOADED), 5000));
        bridge.showConsent();
        pump(200);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        // The dialog's view is a TextView whose URL spans come in order: policy first, then terms.
        TextView links = (TextView) shadowOf(dialog).getView();
        assertEquals("https://privacy.example/policy", links.getUrls()[0].getURL());
        assertEquals("https://privacy.example/terms", links.getUrls()[1].getURL());
        assertNotNull(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
        assertNotNull(dialog.getButton(AlertDialog.BUTTON_NEUTRAL));
        // Clicking the negative button is the non-personalised choice, saved as consentStatus in
        // "config".
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        pump(200);
        assertEquals("NON_PERSONALIZED", SharedPreferencesUtils.getString(activity, "config", "consentStatus"));
        // Both SDKs' requests must now carry npa "1" in their AdMobAdapter extras.
        assertEquals("1", npa(get(AdmobSDK.getInstance(), "adRequest")));
        assertEquals("1", npa(get(AdxSDK.getInstance(), "adRequest")));
    }

    @Test
    public void savedConsentChoiceSkipsTheConsentRequestAtStart() throws Exception {
        Context context = org.robolectric.RuntimeEnvironment.getApplication();
        // The status is saved in the application context before start, so start-up finds it
        // already set.
        SharedPreferencesUtils.setString(context, "config", "consentStatus", "NON_PERSONALIZED");
        AdBridge2 bridge = start(NONE, new int[] {3}, NONE, NONE);
        assertTrue(pumpUntil(() -> received(INTER_LOADED), 5000));
        // The saved choice alone makes the request non-personalised, without showing the form.
        assertEquals("1", npa(get(AdmobSDK.getInstance(), "adRequest")));
        // a consent request would have put the status back to unknown and the form would open
        bridge.showConsent();
        pump(200);
        // No dialog opens, because the saved status is still NON_PERSONALIZED.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    private static String npa(Object request) {
        android.os.Bundle extras = ((AdRequest) request).getNetworkExtrasBundle(AdMobAdapter.class);
        // This returns null when the request has no extras for AdMobAdapter.
        return extras == null ? null : extras.getString("npa");
    }

    @Test
    public void deviceHelpersFallBackToAndroidIdVibrateAndFindNoNotch() throws Exception {
        // No ad units are configured, so only the device helpers are in play.
        AdBridge2 bridge = start(NONE, NONE, NONE, NONE);
        // Android answers Settings.System's android_id from Settings.Secure; Robolectric keeps two tables
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
        Settings.System.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
        // the game asks from its own thread, as the advertising id may not be read on the main one
        String id = CompletableFuture.supplyAsync(bridge::getDeviceId).get(10, TimeUnit.SECONDS);
        assertEquals("a1b2c3d4", id);
        bridge.vibrator(300);
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        // The vibrator is asked for exactly the 300 ms passed in.
        assertTrue(pumpUntil(() -> shadowOf(vibrator).getMilliseconds() == 300, 2000));
        // The Robolectric device has no notch, so the height reads 0.
        assertEquals(0, bridge.getNotchHeight3());
    }
}
