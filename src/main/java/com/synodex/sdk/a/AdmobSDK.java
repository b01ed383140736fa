/*
 * Drives AdMob ads for the SDK. getInstance builds one shared ad request, init stores the
 * listener, and each init method creates its ad object once and loads it. Load and show calls hop
 * to the UI thread of FYAdSDK's activity, while their request logs are written at once on the
 * calling thread. The ad callbacks log fills and clicks and tell the listener; a closed
 * interstitial or rewarded video, or a clicked banner, starts its own reload. onDestory resets the
 * banner flags, views and interstitials, so later loads are dropped until the matching init runs
 * again.
 */
package com.synodex.sdk.a;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.synodex.sdk.a.consent.ConsentStatus;
import com.synodex.sdk.a.entity.AdLog;
import com.synodex.sdk.a.utils.SDKRequest;
import com.synodex.sdk.a.utils.Utils;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Wrapper around Google Mobile Ads (AdMob) banner, native banner, interstitial, native
 * interstitial, video interstitial and rewarded video ads, in the shape of AdxSDK. The native
 * banner is a second banner view and the native and video interstitials are interstitials, each
 * with its own AdMob id from FYAdSDK. Every request, fill, show and click is reported through
 * SDKRequest.adLog and the listener.
 */
public class AdmobSDK {

    /**
     * The single shared instance, created in getInstance.
     */
    static AdmobSDK admobSDK;
    /**
     * Null until initAdmobBanner and again after onDestory.
     */
    AdView bannerAdView = null;
    AdView nativeBannerAdView = null;
    /** One interstitial per AdMob interstitial platform (plain, native, video). */
    Map<FYAdSDK.AdPlatform, InterstitialAd> interstitialAdMap = new HashMap<>();
    /**
     * -1 until a native banner is shown, and again after onDestory; otherwise the wall-clock
     * millis of the last show.
     */
    long nativeBannerShowTimestmp = -1;
    /**
     * Every banner, interstitial and rewarded load uses this one request, so a rebuild in
     * setConsent applies to all later loads.
     */
    AdRequest adRequest;
    /**
     * Set in init. Every ad callback reports through it, so init must come before any ad is
     * created.
     */
    FYAdSDK.AdsUtilsListenerInner listener;
    /**
     * Kept so setConsent can add extras and build the request again.
     */
    AdRequest.Builder builer;
    /** Keyed by adParamStr, which is also the ad unit id passed to loadAd. */
    Map<String, RewardedVideoAd> rewardedVideoAdMap = new HashMap<>();
    /**
     * Set by initAdmobBanner and cleared by onDestory. loadBanner drops loads while it is false.
     */
    boolean isInitBanner = false;
    boolean isInitNativeBanner = false;

    /**
     * Lazy singleton. The test device id and consent status are read only on the first call;
     * later consent changes come through setConsent.
     */
    public synchronized static AdmobSDK getInstance() {
        // Not null-checked for consent: ConsentSDK is read once here.
        if (admobSDK == null) {
            admobSDK = new AdmobSDK();
            Logger.d("synodexSDKa", "admob init " + admobSDK);

            // The builder must exist before setConsent, which adds extras to it.
            admobSDK.builer = new AdRequest.Builder();
            if (!Utils.isNullOrEmpty(FYAdSDK.getInstance().getTestDeviceId())) {
                admobSDK.builer.addTestDevice(FYAdSDK.getInstance().getTestDeviceId());
                Logger.d2("sdkLogic", "set admob Test Device " + FYAdSDK.getInstance().getTestDeviceId());
            }
            admobSDK.setConsent(ConsentSDK.getInstance().getConsentStatus());
            // Built again here, so adRequest is set even when setConsent left it alone.
            admobSDK.adRequest = admobSDK.builer.build();
        }
        return admobSDK;
    }

    /**
     * The bundle goes onto the kept builder. A later PERSONALIZED status leaves npa on the
     * builder, because nothing here removes it.
     */
    public void setConsent(ConsentStatus status) {
        // Only NON_PERSONALIZED changes the request, as in AdxSDK: later loads carry npa=1.
        if (status != null && status == ConsentStatus.NON_PERSONALIZED) {
            Logger.d2(this, "InEea请求非个性化广告");
            Bundle bundle = new Bundle();
            bundle.putString("npa", "1");
            // The extras are keyed by the AdMob adapter class, so the AdMob network reads npa from
            // them.
            builer.addNetworkExtrasBundle(AdMobAdapter.class, bundle);
            adRequest = builer.build();
        }
    }

    /**
     * Each call replaces the listener, so ads already created report to the new one.
     */
    public void init(Activity context, FYAdSDK.AdsUtilsListenerInner listener) {
        this.listener = listener;
        MobileAds.initialize(context);
    }

    /** Type 0 maps to the standard banner size, every other value to SMART_BANNER. */
    public AdSize setAdSize(int type) {
        if (type == 0) return AdSize.BANNER;
        return AdSize.SMART_BANNER;
    }

    /** A log entry for one AdMob ad type at the current place; the caller sets its counter. */
    AdLog newLog(FYAdSDK.AdPlatform adType) {
        AdLog log = new AdLog();
        log.adPlatform = FYAdSDK.AdPlatform.ADMOB.getValue();
        log.adType = adType.getValue();
        log.adPlace = FYAdSDK.getInstance().getAdPlace();
        return log;
    }

    /**
     * Index is the caller's position value; the SDK's own reloads pass -1.
     */
    void logRequest(FYAdSDK.AdPlatform adType, int index) {
        AdLog log = newLog(adType);
        log.request = 1;
        log.index = index;
        SDKRequest.adLog(log);
    }

    public void initAdmobBanner(int index) {
        // The view is made once; a later call (a retry after a failed load) only loads again.
        if (!isInitBanner) {
            isInitBanner = true;
            // The view is created before the first load because loadBanner works on the stored
            // view.
            bannerAdView = newBanner(FYAdSDK.AdPlatform.ADMOB_BANNER, FYAdSDK.ADMOB_BANNER_ID);
        }
        loadBanner(FYAdSDK.AdPlatform.ADMOB_BANNER, index);
    }

    public void initAdmobNativeBanner(int index) {
        if (!isInitNativeBanner) {
            isInitNativeBanner = true;
            nativeBannerAdView = newBanner(FYAdSDK.AdPlatform.ADMOB_NATIVEBANNER, FYAdSDK.ADMOB_NATIVE_BANNER_ID);
        }
        loadBanner(FYAdSDK.AdPlatform.ADMOB_NATIVEBANNER, index);
    }

    /**
     * Any platform other than ADMOB_NATIVEBANNER maps to the plain banner view.
     */
    AdView getBannerView(FYAdSDK.AdPlatform platform) {
        return platform == FYAdSDK.AdPlatform.ADMOB_NATIVEBANNER ? nativeBannerAdView : bannerAdView;
    }

    AdView newBanner(final FYAdSDK.AdPlatform platform, String adUnitId) {
        final AdView adView = new AdView(FYAdSDK.getInstance().getActivity());
        // The size comes from FYAdSDK's banner size type: for example, 0 gives a 320x50 BANNER and
        // 1 gives SMART_BANNER.
        adView.setAdSize(setAdSize(FYAdSDK.getInstance().getBannerSizeType()));
        adView.setAdUnitId(adUnitId);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                AdLog log = newLog(platform);
                log.fill = 1;
                SDKRequest.adLog(log);
                // Only auto-show when this banner is the currently selected banner platform
                // (a refresh of the shown banner). Otherwise it waits for a showBanner call.
                if (FYAdSDK.getInstance().getAdPlatformBanner() == platform.getValue()) {
                    // An index of -1 marks a show the SDK started itself, not one a caller asked
                    // for.
                    showBanner(platform, -1);
                }
                listener.onLoaded(FYAdSDK.AdType.BANNER, platform, "");
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Only the listener hears of the failure. No reload or log happens here.
                listener.onError(FYAdSDK.AdType.BANNER, platform, String.valueOf(errorCode), "");
            }

            // For banners the click is logged on open, but the listener hears of it only in
            // onAdLeftApplication.
            @Override
            public void onAdOpened() {
                AdLog log = newLog(platform);
                log.click = 1;
                SDKRequest.adLog(log);
            }

            @Override
            public void onAdLeftApplication() {
                listener.onClick(FYAdSDK.AdType.BANNER, platform, "");
                // A fresh banner is requested after each click-out.
                loadBanner(platform, -1);
            }
        });
        return adView;
    }

    void loadBanner(FYAdSDK.AdPlatform platform, int index) {
        // Loads before init or after onDestory, or while one is running, are dropped.
        if (!(platform == FYAdSDK.AdPlatform.ADMOB_NATIVEBANNER ? isInitNativeBanner : isInitBanner)) return;
        final AdView adView = getBannerView(platform);
        // The view is null after onDestory. The isLoading check keeps two loads on one view from
        // overlapping.
        if (adView == null || adView.isLoading()) return;
        // The load is posted to the UI thread, but logRequest below runs at once, so the request
        // is logged before the load starts.
        FYAdSDK.getInstance().getActivity().runOnUiThread(
                new Runnable() {
                    public void run() {
                        adView.loadAd(adRequest);
                    }
                });
        logRequest(platform, index);
    }

    public void loadAdmobNativeBanner(int index) {
        loadBanner(FYAdSDK.AdPlatform.ADMOB_NATIVEBANNER, index);
    }

    public void showAdmobBanner(int index) {
        showBanner(FYAdSDK.AdPlatform.ADMOB_BANNER, index);
    }

    public void showAdmobNativeBanner(int index) {
        showBanner(FYAdSDK.AdPlatform.ADMOB_NATIVEBANNER, index);
    }

    /**
     * When the view is missing or still loading, or bannerCanShow is false, nothing happens and no
     * callback fires.
     */
    void showBanner(final FYAdSDK.AdPlatform platform, final int index) {
        final AdView adView = getBannerView(platform);
        if (adView != null && !adView.isLoading() && FYAdSDK.getInstance().bannerCanShow)
            FYAdSDK.getInstance().getActivity().runOnUiThread(
                    new Runnable() {
                        public void run() {
                            try {
                                // A View with a parent cannot be added again, so it is detached first.
                                ViewGroup parent = (ViewGroup) adView.getParent();
                                if (parent != null) {
                                    parent.removeView(adView);
                                }
                                Logger.d(this, "admob bannerAdView " + adView.toString());
                                // The banner spans the full width at its own height. Its edge
                                // comes from FYAdSDK's banner position gravity.
                                FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                p.gravity = FYAdSDK.getInstance().getBannerPostion();
                                // addContentView lays the banner over the activity's existing
                                // content rather than replacing it.
                                FYAdSDK.getInstance().getActivity().addContentView(adView, p);
                                // Recording the platform here is what makes onAdLoaded show this
                                // banner again on its next fill.
                                FYAdSDK.getInstance().setAdPlatformBanner(platform.getValue());
                                // FYAdSDK reloads a native banner shown two minutes ago.
                                if (platform == FYAdSDK.AdPlatform.ADMOB_NATIVEBANNER) {
                                    nativeBannerShowTimestmp = System.currentTimeMillis();
                                }
                                AdLog log = newLog(platform);
                                log.show = 1;
                                log.index = index;
                                SDKRequest.adLog(log);

                                listener.onImpression(FYAdSDK.AdType.BANNER, platform, "", adView.getMediationAdapterClassName());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
    }

    public void removeAdmobBanner() {
        removeBanner(getBannerView(FYAdSDK.AdPlatform.ADMOB_BANNER));
    }

    public void removeAdmobNativeBanner() {
        removeBanner(getBannerView(FYAdSDK.AdPlatform.ADMOB_NATIVEBANNER));
    }

    /**
     * The view is only detached from its parent and not destroyed, so its listener stays and a
     * later showBanner can add it back.
     */
    void removeBanner(final AdView adView) {
        try {
            if (adView == null) return;
            FYAdSDK.getInstance().getActivity().runOnUiThread(
                    new Runnable() {
                        public void run() {
                            try {
                                ViewGroup parent = (ViewGroup) adView.getParent();
                                if (parent != null) {
                                    parent.removeView(adView);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns -1 if no native banner has been shown since init or onDestory.
     */
    public long getNativeBannerShowTimestmp() {
        return nativeBannerShowTimestmp;
    }

    public void initAdmobInterstitial(int index) {
        initInterstitial(FYAdSDK.AdPlatform.ADMOB_INTERSTITIAL, FYAdSDK.ADMOB_INTERSTITIAL_ID, index);
    }

    public void initAdmobNativeInterstitial(int index) {
        initInterstitial(FYAdSDK.AdPlatform.ADMOB_NATIVEINTERSTITIAL, FYAdSDK.ADMOB_NATIVE_INTERSTITIAL_ID, index);
    }

    public void initAdmobVideoInterstitial(int index) {
        initInterstitial(FYAdSDK.AdPlatform.ADMOB_VIDEOINTERSTITIAL, FYAdSDK.ADMOB_VIDEO_INTERSTITIAL_ID, index);
    }

    void initInterstitial(final FYAdSDK.AdPlatform platform, String adUnitId, int index) {
        // The ad is made once per platform; a later call only loads when none is loaded or loading.
        if (!interstitialAdMap.containsKey(platform)) {
            final InterstitialAd interstitialAd = new InterstitialAd(FYAdSDK.getInstance().getActivity());
            interstitialAd.setAdUnitId(adUnitId);
            interstitialAd.setAdListener(new AdListener() {

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    listener.onError(FYAdSDK.AdType.INTERSTITIAL, platform, String.valueOf(errorCode), "");
                }

                @Override
                public void onAdOpened() {
                    // This records the interstitial platform that is on screen now.
                    FYAdSDK.getInstance().setAdPlatformInterstitial(platform.getValue());

                    listener.onImpression(FYAdSDK.AdType.INTERSTITIAL, platform, "", interstitialAd.getMediationAdapterClassName());
                }

                @Override
                public void onAdClosed() {
                    // A new ad is always requested after a close.
                    loadInterstitial(platform, true, -1);
                    // The reload is requested before the listener hears of the close.
                    listener.onClose(FYAdSDK.AdType.INTERSTITIAL, platform);
                }

                @Override
                public void onAdLoaded() {
                    AdLog log = newLog(platform);
                    log.fill = 1;
                    SDKRequest.adLog(log);
                    listener.onLoaded(FYAdSDK.AdType.INTERSTITIAL, platform, "");
                }

                @Override
                public void onAdLeftApplication() {
                    // For interstitials, both the listener and the click log fire on leaving the
                    // app, unlike banners.
                    listener.onClick(FYAdSDK.AdType.INTERSTITIAL, platform, "");
                    AdLog log = newLog(platform);
                    log.click = 1;
                    SDKRequest.adLog(log);
                }
            });
            // The ad is stored before its first load so that loadInterstitial can find it.
            interstitialAdMap.put(platform, interstitialAd);
        }
        // Passing false means a repeat init on an ad that is loaded or loading makes no new
        // request.
        loadInterstitial(platform, false, index);
    }

    /**
     * isLoaded is a force flag, passed as true only by onAdClosed. For example, a repeat init on
     * an ad whose isLoaded() is true passes false, so it neither loads nor logs.
     */
    public void loadInterstitial(FYAdSDK.AdPlatform platform, boolean isLoaded, int index) {
        final InterstitialAd interstitialAd = interstitialAdMap.get(platform);
        if (interstitialAd == null) return;
        // Without the force flag, a request is only made when nothing is loaded or in flight.
        if (isLoaded || (!interstitialAd.isLoaded() && !interstitialAd.isLoading())) {
            FYAdSDK.getInstance().getActivity().runOnUiThread(
                    new Runnable() {
                        public void run() {
                            interstitialAd.loadAd(adRequest);
                        }
                    });
            // A request is logged only when a load is actually posted.
            logRequest(platform, index);
        }
    }

    public void showAdmobInterstitial(int index) {
        showInterstitial(FYAdSDK.AdPlatform.ADMOB_INTERSTITIAL, index);
    }

    public void showAdmobNativeInterstitial(int index) {
        showInterstitial(FYAdSDK.AdPlatform.ADMOB_NATIVEINTERSTITIAL, index);
    }

    public void showAdmobVideoInterstitial(int index) {
        showInterstitial(FYAdSDK.AdPlatform.ADMOB_VIDEOINTERSTITIAL, index);
    }

    void showInterstitial(FYAdSDK.AdPlatform platform, int index) {
        InterstitialAd interstitialAd = interstitialAdMap.get(platform);
        // When the ad is not ready, onClose is reported with NOAD so the caller's flow continues.
        if (interstitialAd != null && interstitialAd.isLoaded() && !interstitialAd.isLoading()) {
            // show is called on the calling thread, not posted, and the show is logged as soon as
            // it is called.
            interstitialAd.show();
            AdLog log = newLog(platform);
            log.show = 1;
            log.index = index;
            SDKRequest.adLog(log);
        } else {
            // NOAD with no show log tells the caller that nothing was displayed.
            listener.onClose(FYAdSDK.AdType.INTERSTITIAL, FYAdSDK.AdPlatform.NOAD);
        }
    }

    public void initAdmobRewardVideo(int index, final String adParamStr) {
        // Every call makes a new instance for adParamStr, replacing the earlier one.
        final RewardedVideoAd rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(FYAdSDK.getInstance().getActivity());
        final FYAdSDK.AdPlatform platform = FYAdSDK.AdPlatform.ADMOB_REWARDVIDEO;

        // The listener captures adParamStr, so each callback reports the placement its instance
        // was loaded for.
        rewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
            @Override
            public void onRewardedVideoAdLoaded() {
                listener.onLoaded(FYAdSDK.AdType.REWARDVIDEO, platform, adParamStr);
                AdLog log = newLog(platform);
                log.fill = 1;
                SDKRequest.adLog(log);
            }

            @Override
            public void onRewardedVideoAdOpened() {

            }

            @Override
            public void onRewardedVideoStarted() {
                listener.onImpression(FYAdSDK.AdType.REWARDVIDEO, platform, adParamStr, rewardedVideoAd.getMediationAdapterClassName());
            }

            @Override
            public void onRewardedVideoAdClosed() {
                listener.onClose(FYAdSDK.AdType.REWARDVIDEO, platform);
                // The same instance is loaded again on the UI thread with index -1 after each
                // close.
                FYAdSDK.getInstance().getActivity().runOnUiThread(
                        new Runnable() {
                            public void run() {
                                loadRewardVideo(rewardedVideoAd, -1, adParamStr);
                            }
                        });
            }

            @Override
            public void onRewarded(RewardItem rewardItem) {
                // As in AdxSDK, a reward is reported as 1 (earned); the amount is only logged.
                Logger.d(this, "admob reward " + rewardItem.getType() + " " + rewardItem.getAmount());
                // The reward is passed before its log row; showOver marks the video as watched
                // through.
                listener.onReward(FYAdSDK.AdType.REWARDVIDEO, platform, 1);
                AdLog log = newLog(platform);
                log.showOver = 1;
                SDKRequest.adLog(log);
            }

            @Override
            public void onRewardedVideoAdLeftApplication() {
                listener.onClick(FYAdSDK.AdType.REWARDVIDEO, platform, adParamStr);
                AdLog log = newLog(platform);
                log.click = 1;
                SDKRequest.adLog(log);
            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int errorCode) {
                listener.onError(FYAdSDK.AdType.REWARDVIDEO, platform, String.valueOf(errorCode), adParamStr);
            }

            @Override
            public void onRewardedVideoCompleted() {

            }
        });
        // Stored before the load so showAdmobRewardVideo can look it up by the same string.
        rewardedVideoAdMap.put(adParamStr, rewardedVideoAd);
        loadRewardVideo(rewardedVideoAd, index, adParamStr);
    }

    /**
     * adParamStr is passed to loadAd as the ad unit id. Unlike the banners and interstitials,
     * there is no loaded or loading check, so every call loads and logs.
     */
    public void loadRewardVideo(RewardedVideoAd rewardedVideoAd, int index, String adParamStr) {
        rewardedVideoAd.loadAd(adParamStr, adRequest);
        logRequest(FYAdSDK.AdPlatform.ADMOB_REWARDVIDEO, index);
    }

    /**
     * placement must equal the adParamStr given to initAdmobRewardVideo, or the lookup misses and
     * NOAD is reported.
     */
    public void showAdmobRewardVideo(int index, String placement) {
        RewardedVideoAd rewardedVideoAd = rewardedVideoAdMap.get(placement);
        if (rewardedVideoAd != null && rewardedVideoAd.isLoaded()) {
            // The platform is recorded before show so it is set when the video's callbacks arrive.
            FYAdSDK.getInstance().setAdPlatformReawrdVideo(FYAdSDK.AdPlatform.ADMOB_REWARDVIDEO.getValue());
            rewardedVideoAd.show();

            AdLog log = newLog(FYAdSDK.AdPlatform.ADMOB_REWARDVIDEO);
            log.show = 1;
            log.index = index;
            SDKRequest.adLog(log);
        } else {
            listener.onClose(FYAdSDK.AdType.REWARDVIDEO, FYAdSDK.AdPlatform.NOAD);
        }
    }

    /**
     * Flags, interstitials and timestamps are reset right away on the calling thread; the views
     * and rewarded instances are destroyed later on the UI thread.
     */
    public void onDestory() {
        // Local copies are taken because the fields are nulled below before the posted runnable
        // runs.
        final AdView banner = bannerAdView;
        final AdView nativeBanner = nativeBannerAdView;
        FYAdSDK.getInstance().getActivity().runOnUiThread(
                new Runnable() {
                    public void run() {
                        try {
                            if (banner != null) banner.destroy();
                            if (nativeBanner != null) nativeBanner.destroy();
                            // Each rewarded instance is destroyed, but the map itself keeps its
                            // entries.
                            Set<String> key = rewardedVideoAdMap.keySet();
                            for (String k : key) {
                                RewardedVideoAd rewardedVideoAd = rewardedVideoAdMap.get(k);
                                if (rewardedVideoAd != null) {
                                    rewardedVideoAd.destroy(FYAdSDK.getInstance().getActivity());
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
        bannerAdView = null;
        nativeBannerAdView = null;
        // Interstitials are dropped from the map without a destroy call; the next initInterstitial
        // creates new ones.
        interstitialAdMap.clear();
        // Clearing the flags makes loadBanner drop loads, and the next init call builds a fresh
        // view.
        isInitBanner = false;
        isInitNativeBanner = false;
        nativeBannerShowTimestmp = -1;
    }

}
