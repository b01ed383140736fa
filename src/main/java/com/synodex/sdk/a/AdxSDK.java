/*
 * Wraps the Google Mobile Ads Publisher API for banner, interstitial and rewarded-video ads,
 * sending each request, fill, show and click to SDKRequest.adLog and passing events on to the
 * FYAdSDK listener. A lazily built singleton holds one PublisherAdRequest, with the test device
 * and consent extras applied, and every load method reuses it. init supplies the listener that all
 * ad callbacks call. The initBanner and initInterstitial methods create their ad objects once, and
 * the matching load methods do nothing until those have run. Views are loaded and attached through
 * the activity's runOnUiThread, and onDestory releases them and clears the init flags so the ads
 * can be built again.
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
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Holds one banner view, one interstitial and any number of rewarded-video objects, all tied to
 * the activity that FYAdSDK returns at the time each one is created.
 */
public class AdxSDK {

    /**
     * The singleton, assigned only inside getInstance.
     */
    static AdxSDK admanagerSDK;
    PublisherAdView bannerAdView = null;
    FrameLayout nativeBannerContainer = null;
    PublisherInterstitialAd mInterstitialAd = null;
    /**
     * Static time in milliseconds of the last banner fill, not of the last display; it is -1
     * before any fill and after onDestory, and getBannerShowTime exposes it.
     */
    static long bannerShowTime = -1;
    static int bannerType = 0;
    long nativeBannerShowTimestmp = -1;
    /**
     * Set when showBanner actually adds the view to the screen, as distinct from bannerShowTime,
     * which is set on fill.
     */
    long bannerShowTimestmp = -1;
    /**
     * Shared by every loadAd call; setConsent replaces it, and load runnables read the field when
     * they run, so later loads pick up the new request.
     */
    PublisherAdRequest adRequest;
    FYAdSDK.AdsUtilsListenerInner listener;
    /**
     * Kept after the first build so that setConsent can add extras to it and rebuild adRequest.
     */
    PublisherAdRequest.Builder builer;
    /**
     * Keyed by adParamStr, which is also the ad unit passed to loadAd; calling initRewardVideo
     * again with the same key replaces the entry.
     */
    Map<String, RewardedVideoAd> rewardedVideoAdMap = new HashMap<>();
    /**
     * Set once by initBanner so that repeated calls reuse the existing view; cleared only by
     * onDestory.
     */
    boolean isInitBanner = false;
    boolean isInitInterstitial = false;

    /**
     * The method is synchronized, so concurrent first calls create only one instance. The steps
     * run in this order: add the test device, apply consent, then build, so the built request
     * carries both.
     */
    public synchronized static AdxSDK getInstance() {
        if (admanagerSDK == null) {
            admanagerSDK = new AdxSDK();
            Logger.d("synodexSDKa", "admanager init " + admanagerSDK);

            admanagerSDK.builer = new PublisherAdRequest.Builder();
            // A test device is added only when FYAdSDK supplies a non-empty id.
            if (!Utils.isNullOrEmpty(FYAdSDK.getInstance().getTestDeviceId())) {

                admanagerSDK.builer.addTestDevice(FYAdSDK.getInstance().getTestDeviceId());
                Logger.d2("sdkLogic", "set admanager Test Device " + FYAdSDK.getInstance().getTestDeviceId());
            }
            // This works here because admanagerSDK is already assigned above, and setConsent
            // writes through that static field.
            admanagerSDK.setConsent(ConsentSDK.getInstance().getConsentStatus());
            admanagerSDK.adRequest = admanagerSDK.builer.build();
        }
        return admanagerSDK;
    }

    /**
     * Only NON_PERSONALIZED has an effect: it adds an extras bundle with npa set to "1" for
     * AdMobAdapter and rebuilds adRequest. Any other status, or null, leaves the builder and the
     * current request as they are, including extras added earlier.
     */
    public void setConsent(ConsentStatus status) {
        if (status != null && status == ConsentStatus.NON_PERSONALIZED) {
            Logger.d2(this, "InEea请求非个性化广告");
            Bundle bundle = new Bundle();
            bundle.putString("npa", "1");
            builer.addNetworkExtrasBundle(AdMobAdapter.class, bundle);
            admanagerSDK.adRequest = null;
            admanagerSDK.adRequest = admanagerSDK.builer.build();
        }

    }

    /**
     * Stores the listener that every ad callback below reports to, then starts the Mobile Ads SDK
     * with the activity.
     */
    public void init(Activity context, FYAdSDK.AdsUtilsListenerInner listener) {
        this.listener = listener;
        MobileAds.initialize(context);
    }

    /**
     * Maps the size type from FYAdSDK: 0 gives AdSize.BANNER (320x50), and any other value gives
     * SMART_BANNER, which takes the screen width.
     */
    public AdSize setAdSize(int type) {
        if (type == 0) return AdSize.BANNER;
        return AdSize.SMART_BANNER;
    }

    /**
     * Builds the banner view once, with a single ad size, the ADX banner unit and a listener, then
     * loads it. The index is used only in the request log.
     */
    public void initBanner(final int index) {

        if (isInitBanner) return;
        isInitBanner = true;
        bannerAdView = null;
        bannerAdView = new PublisherAdView(FYAdSDK.getInstance().getActivity());
        bannerAdView.setAdSizes(new AdSize[]{setAdSize(FYAdSDK.getInstance().getBannerSizeType())});
        bannerAdView.setAdUnitId(FYAdSDK.ADX_BANNER_ID);

        bannerAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Code to be executed when an ad finishes loading.
                AdLog log = new AdLog();
                log.adPlatform = FYAdSDK.AdPlatform.ADX.getValue();
                log.adType = FYAdSDK.AdPlatform.ADX_BANNER.getValue();
                log.fill = 1;
                SDKRequest.adLog(log);

                // The ad shows automatically only when ADX is the current banner platform.
                // showBanner sets that platform, so after the first display every later refill is
                // shown again without a call from the caller.
                if (FYAdSDK.getInstance().getAdPlatformBanner() == FYAdSDK.AdPlatform.ADX_BANNER.getValue()) {
                    showBanner(-1);
                }
                // Recorded on every fill, even when the banner is not displayed.
                bannerShowTime = System.currentTimeMillis();
                bannerType = 1;
                listener.onLoaded(FYAdSDK.AdType.BANNER, FYAdSDK.AdPlatform.ADX_BANNER, "");
            }

            // The error code is passed on as a string, and no retry is started here.
            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Code to be executed when an ad request fails.
                listener.onError(FYAdSDK.AdType.BANNER, FYAdSDK.AdPlatform.ADX_BANNER, String.valueOf(errorCode), "");
            }


            // An opened overlay is logged as the banner's click in adLog, while the listener's
            // onClick comes from onAdLeftApplication.
            @Override
            public void onAdOpened() {
                // Code to be executed when an ad opens an overlay that
                // covers the screen.
                AdLog log = new AdLog();
                log.adPlatform = FYAdSDK.AdPlatform.ADX.getValue();
                log.adType = FYAdSDK.AdPlatform.ADX_BANNER.getValue();
                log.adPlace = FYAdSDK.getInstance().getAdPlace();
                log.click = 1;
                SDKRequest.adLog(log);

            }

            @Override
            public void onAdLeftApplication() {
                // Code to be executed when the user has left the app.
                listener.onClick(FYAdSDK.AdType.BANNER, FYAdSDK.AdPlatform.ADX_BANNER, "");
                // Requests a new banner after the user leaves the app; -1 is the index used for
                // loads the SDK starts by itself.
                loadBanner(-1);

            }

            @Override
            public void onAdClosed() {
                // Code to be executed when when the user is about to return
                // to the app after tapping on an ad.
            }
        });
        loadBanner(index);
    }

    /**
     * Detaches the banner from its parent on the UI thread but keeps the view and its loaded ad,
     * so showBanner can attach it again without a new request.
     */
    public void removeBanner() {
        try {
            if (bannerAdView == null) return;
            FYAdSDK.getInstance().getActivity().runOnUiThread(
                    new Runnable() {
                        public void run() {
                            try {
                                ViewGroup parent = (ViewGroup) bannerAdView.getParent();
                                if (parent != null) {
                                    parent.removeView(bannerAdView);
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
     * Counts as loaded when the view exists and no request is in progress, whatever the result of
     * the last request was.
     */
    public boolean isLoadedBanner() {
        if (bannerAdView != null && (!bannerAdView.isLoading())) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Shows only when no request is in progress and FYAdSDK allows banners; otherwise the call
     * does nothing and reports nothing. The view is removed from any old parent first, because
     * Android throws IllegalStateException when a view that already has a parent is added again.
     */
    public void showBanner(final int index) {
        if (!bannerAdView.isLoading() && FYAdSDK.getInstance().bannerCanShow)
            FYAdSDK.getInstance().getActivity().runOnUiThread(
                    new Runnable() {
                        public void run() {
                            try {
                                ViewGroup parent = (ViewGroup) bannerAdView.getParent();
                                if (parent != null) {
                                    parent.removeView(bannerAdView);
                                }
                                Logger.d(this, "admanager bannerAdView " + bannerAdView.toString());
                                // Full width and wrap-content height, placed at the edge given by
                                // FYAdSDK's banner position gravity.
                                FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                p.gravity = FYAdSDK.getInstance().getBannerPostion();
                                FYAdSDK.getInstance().getActivity().addContentView(bannerAdView, p);
                                // Marks ADX as the active banner platform, which makes onAdLoaded
                                // show later refills automatically.
                                FYAdSDK.getInstance().setAdPlatformBanner(FYAdSDK.AdPlatform.ADX_BANNER.getValue());
                                bannerShowTimestmp = System.currentTimeMillis();
                                AdLog log = new AdLog();
                                log.adPlatform = FYAdSDK.AdPlatform.ADX.getValue();
                                log.adType = FYAdSDK.AdPlatform.ADX_BANNER.getValue();
                                log.adPlace = FYAdSDK.getInstance().getAdPlace();
                                log.show = 1;
                                log.index = index;
                                SDKRequest.adLog(log);


                                listener.onImpression(FYAdSDK.AdType.BANNER, FYAdSDK.AdPlatform.ADX_BANNER, "", bannerAdView.getMediationAdapterClassName());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
    }

    /**
     * Does nothing before initBanner. The request is logged at once on the calling thread, while
     * loadAd itself is posted to the UI thread.
     */
    public void loadBanner(int index) {
        if (!isInitBanner) return;
        FYAdSDK.getInstance().getActivity().runOnUiThread(
                new Runnable() {
                    public void run() {
                        bannerAdView.loadAd(adRequest);
                    }
                });
        AdLog log = new AdLog();
        log.adPlatform = FYAdSDK.AdPlatform.ADX.getValue();
        log.adType = FYAdSDK.AdPlatform.ADX_BANNER.getValue();
        log.request = 1;
        log.index = index;
        SDKRequest.adLog(log);
    }

    /**
     * Creates the interstitial once with the ADX interstitial unit, registers the listener and
     * starts the first load, which is not forced.
     */
    public void initInterstitial(int index) {

        if (isInitInterstitial) return;
        isInitInterstitial = true;
        mInterstitialAd = new PublisherInterstitialAd(FYAdSDK.getInstance().getActivity());
        mInterstitialAd.setAdUnitId(FYAdSDK.ADX_INTERSTITIAL_ID);

        mInterstitialAd.setAdListener(new AdListener() {

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Code to be executed when an ad request fails.
                listener.onError(FYAdSDK.AdType.INTERSTITIAL, FYAdSDK.AdPlatform.ADX_INTERSTITIAL, String.valueOf(errorCode), "");
            }

            @Override
            public void onAdClicked() {
                AdLog log = new AdLog();
                log.adPlatform = FYAdSDK.AdPlatform.ADX.getValue();
                log.adType = FYAdSDK.AdPlatform.ADX_INTERSTITIAL.getValue();
                log.adPlace = FYAdSDK.getInstance().getAdPlace();
                log.click = 1;
                SDKRequest.adLog(log);

            }

            @Override
            public void onAdImpression() {

            }

            // The active interstitial platform and the impression are set when the ad opens, not
            // when show is called.
            @Override
            public void onAdOpened() {
                FYAdSDK.getInstance().setAdPlatformInterstitial(FYAdSDK.AdPlatform.ADX_INTERSTITIAL.getValue());

                listener.onImpression(FYAdSDK.AdType.INTERSTITIAL, FYAdSDK.AdPlatform.ADX_INTERSTITIAL, "", mInterstitialAd.getMediationAdapterClassName());
            }

            // Forces a reload before notifying the listener, so the next ad starts loading as soon
            // as this one closes.
            @Override
            public void onAdClosed() {
                loadInterstitial(true, -1);
                listener.onClose(FYAdSDK.AdType.INTERSTITIAL, FYAdSDK.AdPlatform.ADX_INTERSTITIAL);
            }

            @Override
            public void onAdLoaded() {
                AdLog log = new AdLog();
                log.adPlatform = FYAdSDK.AdPlatform.ADX.getValue();
                log.adType = FYAdSDK.AdPlatform.ADX_INTERSTITIAL.getValue();
                log.fill = 1;
                SDKRequest.adLog(log);
                listener.onLoaded(FYAdSDK.AdType.INTERSTITIAL, FYAdSDK.AdPlatform.ADX_INTERSTITIAL, "");

            }

            @Override
            public void onAdLeftApplication() {
                // Called when the user has left the app. The click itself is logged in onAdClicked.
                listener.onClick(FYAdSDK.AdType.INTERSTITIAL, FYAdSDK.AdPlatform.ADX_INTERSTITIAL, "");
            }
        });
        loadInterstitial(false, index);
    }

    /**
     * Without force, a load starts only when the ad is neither loaded nor loading; for example, a
     * call while an ad is ready does nothing and logs nothing. With force, that check is skipped,
     * and it is skipped only there.
     */
    public void loadInterstitial(boolean force, int index) {
        if (!isInitInterstitial) return;
        if (force || (!mInterstitialAd.isLoaded() && !mInterstitialAd.isLoading())) {
            FYAdSDK.getInstance().getActivity().runOnUiThread(
                    new Runnable() {
                        public void run() {
                            mInterstitialAd.loadAd(adRequest);
                        }
                    });
            AdLog log = new AdLog();
            log.adPlatform = FYAdSDK.AdPlatform.ADX.getValue();
            log.adType = FYAdSDK.AdPlatform.ADX_INTERSTITIAL.getValue();
            log.request = 1;
            log.index = index;
            SDKRequest.adLog(log);


        }

    }

    /**
     * Shows only an ad that is fully loaded and not reloading. Otherwise it reports onClose with
     * NOAD right away, so a caller waiting for the close event is not left waiting.
     */
    public void showInterstitial(int index) {
        if (mInterstitialAd != null && mInterstitialAd.isLoaded() && !mInterstitialAd.isLoading()) {
            mInterstitialAd.show();
            AdLog log = new AdLog();
            log.adPlatform = FYAdSDK.AdPlatform.ADX.getValue();
            log.adType = FYAdSDK.AdPlatform.ADX_INTERSTITIAL.getValue();
            log.adPlace = FYAdSDK.getInstance().getAdPlace();
            log.show = 1;
            log.index = index;
            SDKRequest.adLog(log);
        } else {
            listener.onClose(FYAdSDK.AdType.INTERSTITIAL, FYAdSDK.AdPlatform.NOAD);
        }
    }

    /**
     * Has no init guard: each call takes a RewardedVideoAd from MobileAds, sets a listener that
     * reports adParamStr back with its events, stores the ad under that key and loads it.
     */
    public void initRewardVideo(int index, final String adParamStr) {
        final RewardedVideoAd rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(FYAdSDK.getInstance().getActivity());

        rewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
            @Override
            public void onRewardedVideoAdLoaded() {
                listener.onLoaded(FYAdSDK.AdType.REWARDVIDEO, FYAdSDK.AdPlatform.ADX_REWARDVIDEO, adParamStr);

                AdLog log = new AdLog();
                log.adPlatform = FYAdSDK.AdPlatform.ADX.getValue();
                log.adType = FYAdSDK.AdPlatform.ADX_REWARDVIDEO.getValue();
                log.adPlace = FYAdSDK.getInstance().getAdPlace();
                log.fill = 1;
                SDKRequest.adLog(log);

            }
            @Override
            public void onRewardedVideoAdOpened() {

            }

            @Override
            public void onRewardedVideoStarted() {
                listener.onImpression(FYAdSDK.AdType.REWARDVIDEO, FYAdSDK.AdPlatform.ADX_REWARDVIDEO, adParamStr, rewardedVideoAd.getMediationAdapterClassName());
            }
            @Override
            public void onRewardedVideoAdClosed() {
                listener.onClose(FYAdSDK.AdType.REWARDVIDEO, FYAdSDK.AdPlatform.ADX_REWARDVIDEO);
                // After a close, the next video for the same unit is loaded on the UI thread with
                // index -1.
                FYAdSDK.getInstance().getActivity().runOnUiThread(
                        new Runnable() {
                            public void run() {
                                loadRewardVideo(rewardedVideoAd, -1, adParamStr);
                            }
                        });

            }

            @Override
            public void onRewarded(RewardItem rewardItem) {
                // Reports a reward amount of 1 whatever RewardItem holds, and logs the video as
                // watched to the end.
                listener.onReward(FYAdSDK.AdType.REWARDVIDEO, FYAdSDK.AdPlatform.ADX_REWARDVIDEO, 1);
                AdLog log = new AdLog();
                log.adPlatform = FYAdSDK.AdPlatform.ADX.getValue();
                log.adType = FYAdSDK.AdPlatform.ADX_REWARDVIDEO.getValue();
                log.adPlace = FYAdSDK.getInstance().getAdPlace();
                log.showOver = 1;
                SDKRequest.adLog(log);

            }
            // Leaving the app counts as the rewarded video's click, both for the listener and in
            // adLog.
            @Override
            public void onRewardedVideoAdLeftApplication() {
                listener.onClick(FYAdSDK.AdType.REWARDVIDEO, FYAdSDK.AdPlatform.ADX_REWARDVIDEO, adParamStr);
                AdLog log = new AdLog();
                log.adPlatform = FYAdSDK.AdPlatform.ADX.getValue();
                log.adType = FYAdSDK.AdPlatform.ADX_REWARDVIDEO.getValue();
                log.adPlace = FYAdSDK.getInstance().getAdPlace();
                log.click = 1;
                SDKRequest.adLog(log);

            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int errorCode) {
                listener.onError(FYAdSDK.AdType.REWARDVIDEO, FYAdSDK.AdPlatform.ADX_REWARDVIDEO, String.valueOf(errorCode), adParamStr);
            }

            @Override
            public void onRewardedVideoCompleted() {

            }
        });
        rewardedVideoAdMap.put(adParamStr, rewardedVideoAd);
        loadRewardVideo(rewardedVideoAd, index, adParamStr);

    }

    /**
     * adParamStr is used as the ad unit id. Unlike loadInterstitial, this method has no loaded or
     * loading check, so every call sends a request and logs it.
     */
    public void loadRewardVideo(RewardedVideoAd rewardedVideoAd, int index, String adParamStr) {
        rewardedVideoAd.loadAd(adParamStr, adRequest);
        AdLog log = new AdLog();
        log.adPlatform = FYAdSDK.AdPlatform.ADX.getValue();
        log.adType = FYAdSDK.AdPlatform.ADX_REWARDVIDEO.getValue();
        log.adPlace = FYAdSDK.getInstance().getAdPlace();
        log.request = 1;
        log.index = index;
        SDKRequest.adLog(log);
    }

    public void showRewardVideo(int index, String adParamStr) {
        RewardedVideoAd rewardedVideoAd = rewardedVideoAdMap.get(adParamStr);
        // When the ad is missing or not loaded, onClose is reported with NOAD, as in
        // showInterstitial.
        if (rewardedVideoAd != null && rewardedVideoAd.isLoaded()) {
            // For rewarded video, the platform is set before show, while the interstitial sets it
            // in onAdOpened.
            FYAdSDK.getInstance().setAdPlatformReawrdVideo(FYAdSDK.AdPlatform.ADX_REWARDVIDEO.getValue());
            rewardedVideoAd.show();

            AdLog log = new AdLog();
            log.adPlatform = FYAdSDK.AdPlatform.ADX.getValue();
            log.adType = FYAdSDK.AdPlatform.ADX_REWARDVIDEO.getValue();
            log.adPlace = FYAdSDK.getInstance().getAdPlace();
            log.show = 1;
            log.index = index;
            SDKRequest.adLog(log);

        } else {
            listener.onClose(FYAdSDK.AdType.REWARDVIDEO, FYAdSDK.AdPlatform.NOAD);
        }
    }

    /**
     * Returns the time in milliseconds of the last banner fill, or -1 if no fill has happened
     * since start or since onDestory.
     */
    public static long getBannerShowTime() {
        return bannerShowTime;
    }

    /**
     * The views are released on the UI thread. The interstitial is only dropped, and each rewarded
     * video is destroyed but kept in the map.
     */
    public void onDestory() {
        FYAdSDK.getInstance().getActivity().runOnUiThread(
                new Runnable() {
                    public void run() {
                        try {
                            if (bannerAdView != null) bannerAdView.destroy();
                            bannerAdView = null;
                            if (mInterstitialAd != null) {
                                mInterstitialAd = null;
                            }
                            if (rewardedVideoAdMap != null) {
                                Set<String> key = rewardedVideoAdMap.keySet();
                                for (String k : key) {
                                    RewardedVideoAd rewardedVideoAd = rewardedVideoAdMap.get(k);
                                    if (rewardedVideoAd != null) {
                                        rewardedVideoAd.destroy(FYAdSDK.getInstance().getActivity());

                                    }
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
        // These resets run at once on the calling thread, before the posted release runs, so the
        // next initBanner or initInterstitial builds new objects instead of returning early.
        isInitBanner = false;
        isInitInterstitial = false;
        bannerShowTime = -1;

        bannerType = 0;
        nativeBannerShowTimestmp = -1;
        bannerShowTimestmp = -1;

    }

}
