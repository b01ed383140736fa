/*
 * Stand-in for the IronSource SDK's IronSource: start-up (always succeeds), interstitials and
 * rewarded videos, in mediation mode (init) and demand-only mode (initISDemandOnly).
 * Mediation: the app key is the unit; loadInterstitial loads one interstitial, and the SDK loads
 * its rewarded video by itself after init and after each show, reporting it through
 * onRewardedVideoAvailabilityChanged. Demand-only: each instance id is the unit; interstitials
 * are loaded per id, a rewarded video is available for any non-empty id once init named
 * REWARDED_VIDEO, except while one is being shown. A show reports opened, show succeeded or
 * started/ended, reward (for the placement the show named), then closed.
 */
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.content.Context;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.ISDemandOnlyInterstitialListener;
import com.ironsource.mediationsdk.sdk.ISDemandOnlyRewardedVideoListener;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import standin.AdPlaceholder;

public final class IronSource {
    public enum AD_UNIT { INTERSTITIAL, REWARDED_VIDEO }

    private static volatile String appKey;
    private static volatile boolean interstitialReady;
    private static volatile boolean rewardedVideoAvailable;
    private static InterstitialListener interstitialListener;
    private static RewardedVideoListener rewardedVideoListener;

    private static volatile boolean demandOnlyRewardedVideo;
    private static final Set<String> readyInterstitials = Collections.synchronizedSet(new HashSet<String>());
    private static final Set<String> showingRewardedVideos = Collections.synchronizedSet(new HashSet<String>());
    private static ISDemandOnlyInterstitialListener demandOnlyInterstitialListener;
    private static ISDemandOnlyRewardedVideoListener demandOnlyRewardedVideoListener;

    private IronSource() {
    }

    public static void init(Activity activity, String appKey) {
        IronSource.appKey = appKey;
        loadRewardedVideo();
    }

    public static void initISDemandOnly(Activity activity, String appKey, AD_UNIT... adUnits) {
        IronSource.appKey = appKey;
        demandOnlyRewardedVideo = Arrays.asList(adUnits).contains(AD_UNIT.REWARDED_VIDEO);
    }

    /**
     * Does nothing in this stub; in the SDK it makes IronSource follow connectivity changes when
     * it updates ad availability.
     */
    public static void shouldTrackNetworkState(Context context, boolean track) {
    }

    /**
     * Ignored in this stub; the SDK passes the user's consent on to the ad networks it mediates.
     */
    public static void setConsent(boolean consent) {
    }

    /**
     * Empty in this stub, as is onResume, though the SDK expects both to be called from each
     * activity's lifecycle.
     */
    public static void onPause(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }

    private static IronSourceError invalidId(String id) {
        return new IronSourceError("Invalid id: '" + id + "'");
    }

    private static IronSourceError noAd() {
        return new IronSourceError("No ad to show");
    }

    // Mediation: interstitial.

    public static void setInterstitialListener(InterstitialListener listener) {
        interstitialListener = listener;
    }

    public static void loadInterstitial() {
        AdPlaceholder.post(new Runnable() {
            public void run() {
                if (AdPlaceholder.valid(appKey)) {
                    interstitialReady = true;
                    interstitialListener.onInterstitialAdReady();
                } else {
                    interstitialListener.onInterstitialAdLoadFailed(invalidId(appKey));
                }
            }
        });
    }

    public static boolean isInterstitialReady() {
        return interstitialReady;
    }

    public static void showInterstitial() {
        final boolean ready = interstitialReady;
        interstitialReady = false;
        AdPlaceholder.post(new Runnable() {
            public void run() {
                if (!ready) {
                    interstitialListener.onInterstitialAdShowFailed(noAd());
                    return;
                }
                interstitialListener.onInterstitialAdOpened();
                interstitialListener.onInterstitialAdShowSucceeded();
                interstitialListener.onInterstitialAdClosed();
            }
        });
    }

    // Mediation: rewarded video, loaded by the SDK itself.

    public static void setRewardedVideoListener(RewardedVideoListener listener) {
        rewardedVideoListener = listener;
    }

    private static void loadRewardedVideo() {
        AdPlaceholder.post(new Runnable() {
            public void run() {
                rewardedVideoAvailable = AdPlaceholder.valid(appKey);
                if (rewardedVideoListener != null) {
                    rewardedVideoListener.onRewardedVideoAvailabilityChanged(rewardedVideoAvailable);
                }
            }
        });
    }

    public static boolean isRewardedVideoAvailable() {
        return rewardedVideoAvailable;
    }

    public static void showRewardedVideo() {
        final boolean available = rewardedVideoAvailable;
        rewardedVideoAvailable = false;
        AdPlaceholder.post(new Runnable() {
            public void run() {
                if (!available) {
                    rewardedVideoListener.onRewardedVideoAdShowFailed(noAd());
                    return;
                }
                rewardedVideoListener.onRewardedVideoAvailabilityChanged(false);
                rewardedVideoListener.onRewardedVideoAdOpened();
                rewardedVideoListener.onRewardedVideoAdStarted();
                rewardedVideoListener.onRewardedVideoAdEnded();
                // This stub's Placement drops its name, whereas the SDK's Placement carries the
                // placement name and its reward name and amount.
                rewardedVideoListener.onRewardedVideoAdRewarded(new Placement(null));
                rewardedVideoListener.onRewardedVideoAdClosed();
                loadRewardedVideo();
            }
        });
    }

    // Demand-only: interstitial per instance id.

    public static void setISDemandOnlyInterstitialListener(ISDemandOnlyInterstitialListener listener) {
        demandOnlyInterstitialListener = listener;
    }

    public static void loadISDemandOnlyInterstitial(final String instanceId) {
        AdPlaceholder.post(new Runnable() {
            public void run() {
                if (AdPlaceholder.valid(instanceId)) {
                    readyInterstitials.add(instanceId);
                    demandOnlyInterstitialListener.onInterstitialAdReady(instanceId);
                } else {
                    demandOnlyInterstitialListener.onInterstitialAdLoadFailed(instanceId, invalidId(instanceId));
                }
            }
        });
    }

    public static boolean isISDemandOnlyInterstitialReady(String instanceId) {
        return readyInterstitials.contains(instanceId);
    }

    public static void showISDemandOnlyInterstitial(final String instanceId) {
        final boolean ready = readyInterstitials.remove(instanceId);
        AdPlaceholder.post(new Runnable() {
            public void run() {
                if (!ready) {
                    demandOnlyInterstitialListener.onInterstitialAdShowFailed(instanceId, noAd());
                    return;
                }
                demandOnlyInterstitialListener.onInterstitialAdOpened(instanceId);
                demandOnlyInterstitialListener.onInterstitialAdShowSucceeded(instanceId);
                demandOnlyInterstitialListener.onInterstitialAdClosed(instanceId);
            }
        });
    }

    // Demand-only: rewarded video per instance id, loaded by the SDK itself.

    public static void setISDemandOnlyRewardedVideoListener(ISDemandOnlyRewardedVideoListener listener) {
        demandOnlyRewardedVideoListener = listener;
    }

    /**
     * Worked out from the id alone in this stub; the SDK reports a video available only once one
     * has been fetched for that instance.
     */
    public static boolean isISDemandOnlyRewardedVideoAvailable(String instanceId) {
        return demandOnlyRewardedVideo && AdPlaceholder.valid(instanceId)
                && !showingRewardedVideos.contains(instanceId);
    }

    public static void showISDemandOnlyRewardedVideo(final String instanceId) {
        final boolean available = isISDemandOnlyRewardedVideoAvailable(instanceId);
        if (available) {
            showingRewardedVideos.add(instanceId);
        }
        AdPlaceholder.post(new Runnable() {
            public void run() {
                ISDemandOnlyRewardedVideoListener listener = demandOnlyRewardedVideoListener;
                if (!available) {
                    listener.onRewardedVideoAdShowFailed(instanceId, noAd());
                    return;
                }
                listener.onRewardedVideoAvailabilityChanged(instanceId, false);
                listener.onRewardedVideoAdOpened(instanceId);
                listener.onRewardedVideoAdRewarded(instanceId, new Placement(instanceId));
                listener.onRewardedVideoAdClosed(instanceId);
                showingRewardedVideos.remove(instanceId);
                listener.onRewardedVideoAvailabilityChanged(instanceId, true);
            }
        });
    }
}
