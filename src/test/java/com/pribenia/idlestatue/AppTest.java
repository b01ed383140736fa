/*
 * Runs the app under Robolectric to check three things: MyApplication's TT SDK set-up,
 * MainActivity's launch counting and splash rules kept in the "game_info" preferences, and the
 * on-screen ad buttons. Each test resets shared state first, and many seed preferences before
 * building the activity so that onCreate reads them.
 */
package com.pribenia.idlestatue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static testsupport.TestSupport.get;
import static testsupport.TestSupport.pump;
import static testsupport.TestSupport.pumpUntil;
import static testsupport.TestSupport.received;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.synodex.sdk.a.utils.SharedPreferencesUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import testsupport.TestSupport;

/** Jobs 1 to 3: the app's start, the launch with its splash, and the ad buttons. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {
    /**
     * Under Robolectric the application built from the manifest is MyApplication, as the first
     * test asserts.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
    }

    @Test
    public void appStartInitialisesTheTtSdkWithTheAppIdAndLabel() throws Exception {
        assertTrue(context instanceof MyApplication);
        // The SDK's config is read from a static field on TTAdSdk, then its appId and appName are
        // read.
        Object config = get(TTAdSdk.class, "config");
        assertEquals(BuildConfig.TTAppId, get(config, "appId"));
        assertEquals("Idle Statue", get(config, "appName"));
    }

    @Test
    public void firstLaunchCountsAndShowsNoSplash() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        pump(300);
        // enterNum goes from a missing value, which reads 0, to 1, and the first launch shows no
        // splash.
        assertEquals(1, SharedPreferencesUtils.getInt(context, "game_info", "enterNum"));
        assertNull(splash(activity).getParent());
    }

    @Test
    public void laterLaunchShowsTheSplashOverTheGameUntilItsTimeIsOver() throws Exception {
        // A count of 1 makes this a later launch, so the splash is shown.
        SharedPreferencesUtils.setInt(context, "game_info", "enterNum", 1);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(pumpUntil(() -> splash(activity).getParent() != null, 2000));
        assertEquals(1, splash(activity).getChildCount());
        // Showing the splash writes the show time, which must be within the last 5 s.
        long shownAt = SharedPreferencesUtils.getLong(context, "game_info", "splash_show_timestamp");
        assertTrue(System.currentTimeMillis() - shownAt < 5000);
        // The splash removes itself within 5 s.
        assertTrue(pumpUntil(() -> splash(activity).getParent() == null, 5000));
    }

    @Test
    public void launchWithinAMinuteOfTheLastSplashShowsNone() throws Exception {
        SharedPreferencesUtils.setInt(context, "game_info", "enterNum", 3);
        // The last splash was 30 s ago, inside the one-minute gap, so none is shown.
        SharedPreferencesUtils.setLong(context, "game_info", "splash_show_timestamp", System.currentTimeMillis() - 30000);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        pump(500);
        assertNull(splash(activity).getParent());
        // The launch is still counted, going from 3 to 4.
        assertEquals(4, SharedPreferencesUtils.getInt(context, "game_info", "enterNum"));
    }

    @Test
    public void secondInstanceThatIsNotTheTaskRootFinishes() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
        // Task-root status must be set before setup, so that onCreate sees it and finishes.
        org.robolectric.Shadows.shadowOf(controller.get()).setIsTaskRoot(false);
        assertTrue(controller.setup().get().isFinishing());
    }

    @Test
    public void interstitialButtonAsksAdBridge2ForAnInterstitial() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Buttons 11 and 13 must exist, and 12 is the interstitial button.
        View button = activity.findViewById(12);
        assertNotNull(activity.findViewById(11));
        assertNotNull(activity.findViewById(13));
        button.performClick();
        // the game hears how the interstitial it asked for went
        assertTrue(pumpUntil(() -> received("{\"msgType\":2,\"adType\":1}"), 3000));
    }

    private static FrameLayout splash(MainActivity activity) {
        try {
            // The checked exception is turned into an AssertionError, so splash can be called
            // inside pumpUntil lambdas.
            return (FrameLayout) get(activity, "mSplashContainer");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
