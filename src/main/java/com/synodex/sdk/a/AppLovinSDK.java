/*
 * Wraps the AppLovin SDK for three ad formats and reports each one's lifecycle to an FYAdSDK
 * listener. The formats are a banner view, an interstitial dialog, and rewarded videos keyed by a
 * caller string. It also sends AdLog records for requests, fills, shows, clicks and completed
 * views through SDKRequest. One shared instance from getInstance holds all state, and init must
 * run first because every ad callback uses the listener it stores. Each format's init method
 * creates its AppLovin object and starts a load, and load callbacks make the ad available to the
 * matching show method. Banners and interstitials load again after closing, rewarded videos are
 * recreated after playback ends, and onDestory tears down the banner and interstitial.
 */
package com.synodex.sdk.a;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.applovin.adview.AppLovinAdView;
import com.applovin.adview.AppLovinAdViewDisplayErrorCode;
import com.applovin.adview.AppLovinAdViewEventListener;
import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;
import com.synodex.sdk.a.entity.AdLog;
import com.synodex.sdk.a.utils.SDKRequest;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ScheduledFuture;

public class AppLovinSDK {


    /**
     * Created lazily by getInstance, which is synchronized so that concurrent first calls still
     * produce a single instance.
     */
    static AppLovinSDK applovinSDK;

    /**
     * Receives loaded, impression, close, error and reward events, and is read by every ad
     * callback below. Until init assigns it, it is null.
     */
    FYAdSDK.AdsUtilsListenerInner listener;

    public static synchronized AppLovinSDK getInstance() {
        if (applovinSDK == null) {
            applovinSDK = new AppLovinSDK();
        }
        return applovinSDK;
    }

    /**
     * The parameter shadows the field, hence the explicit this.listener. The listener is stored
     * before the AppLovin SDK is initialised.
     */
    public void init(Activity activity, final FYAdSDK.AdsUtilsListenerInner listener) {
        this.listener = listener;
        AppLovinSdk.initializeSdk(activity);
    }


    AppLovinAdView adViewBanner;
    AppLovinAd appLovinAdIntertitial;
    AppLovinInterstitialAdDialog adDialogIntertitial;
    /**
     * Static wall-clock time in milliseconds of the last banner display. It stays -1 until a
     * banner shows and is reset to -1 by onDestory, and getBannerShowTime reads it without the
     * instance.
     */
    static long bannerShowTime = -1;
    public static long getBannerShowTime() {
        return bannerShowTime;
    }

    /**
     * Per-instance copy of the banner display time, always written together with bannerShowTime.
     */
    long bannerShowTimestmp = -1;

    /**
     * Each call destroys any previous banner view and builds a new one on FYAdSDK's current
     * activity, so listeners are never attached to an old view. The flag is set first so that the
     * loadAppLovinBanner call at the end is not rejected.
     */
    public void initAppLovinBanner(int index) {
        isInitAppLovinBanner = true;
        if (adViewBanner != null) {
            adViewBanner.destroy();
        }
        adViewBanner = new AppLovinAdView(AppLovinAdSize.BANNER,
                FYAdSDK.getInstance().getActivity());
        adViewBanner.setAdLoadListener(new AppLovinAdLoadListener() {
            @Override
            public void adReceived(AppLovinAd ad) {
                AdLog adLog = new AdLog();
                adLog.adPlatform = FYAdSDK.AdPlatform.APPLOVIN.getValue();
                adLog.adType = FYAdSDK.AdPlatform.APPLOVIN_BANNER.getValue();
                adLog.fill = 1;
                SDKRequest.adLog(adLog);
                // A fill shows the banner at once only when FYAdSDK already has this platform
                // selected for banners. Otherwise the ad waits in the view, and the listener is
                // only told it loaded.
                if (FYAdSDK.getInstance().getAdPlatformBanner() == FYAdSDK.AdPlatform.APPLOVIN_BANNER.getValue()) {
                    showAppLovinBanner(-1);
                }
                listener.onLoaded(FYAdSDK.AdType.BANNER, FYAdSDK.AdPlatform.APPLOVIN_BANNER, "");
            }

            @Override
            public void failedToReceiveAd(int errorCode) {
                // AppLovin's numeric error code is passed to the listener as a string.
                listener.onError(FYAdSDK.AdType.BANNER, FYAdSDK.AdPlatform.APPLOVIN_BANNER, String.valueOf(errorCode), "");
            }
        });
        adViewBanner.setAdClickListener(new AppLovinAdClickListener() {
            @Override
            public void adClicked(AppLovinAd appLovinAd) {
                AdLog adLog = new AdLog();
                adLog.adPlatform = FYAdSDK.AdPlatform.APPLOVIN.getValue();
                adLog.adType = FYAdSDK.AdPlatform.APPLOVIN_BANNER.getValue();
                adLog.adPlace= FYAdSDK.getInstance().getAdPlace();
                adLog.click = 1;
                SDKRequest.adLog(adLog);
            }
        });
        adViewBanner.setAdViewEventListener(new AppLovinAdViewEventListener() {
            @Override
            public void adOpenedFullscreen(AppLovinAd ad, AppLovinAdView adView) {
                Logger.d(this, ad + " " + adView);
            }

            @Override
            public void adClosedFullscreen(AppLovinAd ad, AppLovinAdView adView) {
                Logger.d(this, ad + " " + adView);
            }

            @Override
            public void adLeftApplication(AppLovinAd ad, AppLovinAdView adView) {
                // Leaving the app after a banner click requests a fresh ad into the same view.
                loadAppLovinBanner(-1);
                Logger.d(this, ad + " " + adView);
            }

            @Override
            public void adFailedToDisplay(AppLovinAd ad, AppLovinAdView adView,
                                          AppLovinAdViewDisplayErrorCode code) {
                Logger.d(this, ad + " " + adView);
            }
        });
        loadAppLovinBanner(index);
    }

    /**
     * Removal runs on the UI thread because it changes the view tree. Only a banner attached to a
     * parent is removed, destroyed and reported closed, and a detached banner is left as it is.
     */
    public void removeAppLovinBanner() {
        try {
            if (adViewBanner == null) {
                return;
            }
            FYAdSDK.getInstance().getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    try {
                        ViewGroup parent = (ViewGroup) adViewBanner.getParent();
                        if (parent != null) {
                            parent.removeView(adViewBanner);
                            Logger.d(this, "Applovin remove banner " + adViewBanner);
                            adViewBanner.destroy();
                            listener.onClose(FYAdSDK.AdType.BANNER, FYAdSDK.AdPlatform.APPLOVIN_BANNER);

                            // Builds a replacement view and starts its load, so adViewBanner never
                            // points at the destroyed view and a banner is ready for the next
                            // show.
                            initAppLovinBanner(-1);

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
     * Returns early when there is no view or when FYAdSDK's bannerCanShow is false. The view is
     * detached from any earlier parent before it is added, because a view can have only one
     * parent.
     */
    public void showAppLovinBanner(final int index) {
        if (adViewBanner == null) {
            return;
        }
        if (FYAdSDK.getInstance().bannerCanShow == false) {
            return;
        }
        FYAdSDK.getInstance().getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ViewGroup parent = (ViewGroup) adViewBanner.getParent();
                if (parent != null) {
                    parent.removeView(adViewBanner);
                }

                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // The banner spans the full width at the gravity FYAdSDK supplies and is laid over
                // the activity's existing content.
                params.gravity = FYAdSDK.getInstance().getBannerPostion();
                FYAdSDK.getInstance().getActivity().addContentView(adViewBanner, params);
                // Recording this platform as the active banner source is what lets later fills in
                // adReceived show the banner immediately.
                FYAdSDK.getInstance().setAdPlatformBanner(FYAdSDK.AdPlatform.APPLOVIN_BANNER.getValue());
                // Both timestamps take the same System.currentTimeMillis value.
                bannerShowTime = bannerShowTimestmp = System.currentTimeMillis();

                AdLog adLog = new AdLog();
                adLog.adPlatform = FYAdSDK.AdPlatform.APPLOVIN.getValue();
                adLog.adType = FYAdSDK.AdPlatform.APPLOVIN_BANNER.getValue();
                adLog.adPlace= FYAdSDK.getInstance().getAdPlace();
                adLog.show = 1;
                // Internal paths such as the auto-show in adReceived pass -1 as the index, while
                // external callers pass their own index.
                adLog.index = index;
                SDKRequest.adLog(adLog);

                listener.onImpression(FYAdSDK.AdType.BANNER, FYAdSDK.AdPlatform.APPLOVIN_BANNER, "");
            }
        });
    }

    /**
     * Ignored until initAppLovinBanner has run, and again after onDestory. loadNextAd is posted to
     * the UI thread but the request log is sent on the calling thread, so the log can be sent
     * before the load starts.
     */
    public void loadAppLovinBanner(final int index) {
        if (isInitAppLovinBanner == false) {
            return;
        }
        FYAdSDK.getInstance().getActivity().runOnUiThread(new Runnable() {
            public void run() {
                adViewBanner.loadNextAd();
            }
        });
        AdLog adLog = new AdLog();
        adLog.adPlatform = FYAdSDK.AdPlatform.APPLOVIN.getValue();
        adLog.adType = FYAdSDK.AdPlatform.APPLOVIN_BANNER.getValue();
        adLog.request = 1;
        adLog.index = index;
        SDKRequest.adLog(adLog);
    }

    /**
     * Set by initAppLovinBanner and cleared by onDestory; loadAppLovinBanner does nothing while it
     * is false.
     */
    boolean isInitAppLovinBanner = false;
    /**
     * Rewarded video objects keyed by adParamStr. Initialising the same key again replaces the
     * stored object.
     */
    Map<String, AppLovinIncentivizedInterstitial> rewardedVideoAdMap = new HashMap<String, AppLovinIncentivizedInterstitial>();

    /**
     * Runs once until onDestory clears the flag; later calls return at once. The dialog and its
     * listeners are created only if absent.
     */
    public void initInterstitial(final int index) {
        if (isInitAppLovinInterstitial == true) {
            return;
        }
        isInitAppLovinInterstitial = true;
        if (adDialogIntertitial == null) {
            // The dialog is bound to FYAdSDK's activity at the moment it is created.
            adDialogIntertitial = AppLovinInterstitialAd.create(AppLovinSdk.getInstance(FYAdSDK.getInstance().getActivity()),
                    FYAdSDK.getInstance().getActivity());
            adDialogIntertitial.setAdDisplayListener(new AppLovinAdDisplayListener() {
                @Override
                public void adDisplayed(AppLovinAd ad) {
                    // Marks this platform as the active interstitial source when the dialog
                    // actually displays.
                    FYAdSDK.getInstance().setAdPlatformInterstitial(FYAdSDK.AdPlatform.APPLOVIN_INTERSTITIAL.getValue());
                    listener.onImpression(FYAdSDK.AdType.INTERSTITIAL, FYAdSDK.AdPlatform.APPLOVIN_INTERSTITIAL, "");
                }

                @Override
                public void adHidden(AppLovinAd ad) {
                    listener.onClose(FYAdSDK.AdType.INTERSTITIAL, FYAdSDK.AdPlatform.APPLOVIN_INTERSTITIAL);
                    // After the user closes the interstitial, a new load starts so the next show
                    // has an ad; that load also clears the ad that was just shown.
                    loadAppLovinInterstitial(-1);
                }
            });
        }
        loadAppLovinInterstitial(index);
    }

    /**
     * Clears the cached ad first, so showAppLovinInterstitial reports NOAD until this load fills.
     * Does nothing before initInterstitial.
     */
    public void loadAppLovinInterstitial(final int index) {
        if (!isInitAppLovinInterstitial) {
            return;
        }
        appLovinAdIntertitial = null;
        AppLovinSdk.getInstance(FYAdSDK.getInstance().getActivity()).getAdService()
                .loadNextAd(AppLovinAdSize.INTERSTITIAL, new AppLovinAdLoadListener() {
                    @Override
                    public void adReceived(AppLovinAd appLovinAdIntertitial) {
                        // The callback parameter shadows the field, so the outer instance is named
                        // explicitly to keep the fill for the dialog.
                        AppLovinSDK.this.appLovinAdIntertitial = appLovinAdIntertitial;

                        AdLog adLog = new AdLog();
                        adLog.adPlatform = FYAdSDK.AdPlatform.APPLOVIN.getValue();
                        adLog.adType = FYAdSDK.AdPlatform.APPLOVIN_INTERSTITIAL.getValue();
                        adLog.fill = 1;
                        SDKRequest.adLog(adLog);
                        listener.onLoaded(FYAdSDK.AdType.INTERSTITIAL, FYAdSDK.AdPlatform.APPLOVIN_INTERSTITIAL, "");
                    }

                    @Override
                    public void failedToReceiveAd(int errorCode) {
                        listener.onError(FYAdSDK.AdType.INTERSTITIAL, FYAdSDK.AdPlatform.APPLOVIN_INTERSTITIAL,
                                String.valueOf(errorCode), "");
                    }
                });

        AdLog adLog = new AdLog();
        adLog.adPlatform = FYAdSDK.AdPlatform.APPLOVIN.getValue();
        adLog.adType = FYAdSDK.AdPlatform.APPLOVIN_INTERSTITIAL.getValue();
        adLog.adPlace= FYAdSDK.getInstance().getAdPlace();
        adLog.request = 1;
        adLog.index = index;
        SDKRequest.adLog(adLog);

    }


    /**
     * Set by initInterstitial and cleared by onDestory; it gates loadAppLovinInterstitial.
     */
    boolean isInitAppLovinInterstitial = false;

    /**
     * Shows the cached ad through the dialog built in initInterstitial. With nothing cached, the
     * listener gets an immediate close with NOAD so the caller can continue.
     */
    public void showAppLovinInterstitial(int index) {
        if (appLovinAdIntertitial != null) {
            adDialogIntertitial.showAndRender(appLovinAdIntertitial);
            AdLog adLog = new AdLog();
            adLog.adPlatform = FYAdSDK.AdPlatform.APPLOVIN.getValue();
            adLog.adType = FYAdSDK.AdPlatform.APPLOVIN_INTERSTITIAL.getValue();
            adLog.adPlace= FYAdSDK.getInstance().getAdPlace();
            adLog.show = 1;
            adLog.index = index;
            SDKRequest.adLog(adLog);
        } else {
            listener.onClose(FYAdSDK.AdType.INTERSTITIAL, FYAdSDK.AdPlatform.NOAD);
        }
    }


    /**
     * Creates a new incentivized interstitial on every call and starts its preload. It stores the
     * object under adParamStr without waiting for the fill, so a show can find it early and rely
     * on isAdReadyToDisplay. adParamStr is echoed back in the loaded and error callbacks so the
     * caller can tell keys apart.
     */
    public void initAppLovinRewardVideo(final int index, final String adParamStr) {
        AppLovinIncentivizedInterstitial rewardedVideoAd = AppLovinIncentivizedInterstitial.create(FYAdSDK.getInstance().getActivity());
        rewardedVideoAd.preload(new AppLovinAdLoadListener() {
            @Override
            public void adReceived(AppLovinAd appLovinAd) {
                listener.onLoaded(FYAdSDK.AdType.REWARDVIDEO, FYAdSDK.AdPlatform.APPLOVIN_REWARDVIDEO, adParamStr);

                AdLog adLog1 = new AdLog();
                adLog1.adPlatform = FYAdSDK.AdPlatform.APPLOVIN.getValue();
                adLog1.adType = FYAdSDK.AdPlatform.APPLOVIN_REWARDVIDEO.getValue();
                adLog1.adPlace= FYAdSDK.getInstance().getAdPlace();
                adLog1.fill = 1;
                SDKRequest.adLog(adLog1);
            }

            @Override
            public void failedToReceiveAd(int errorCode) {
                listener.onError(FYAdSDK.AdType.REWARDVIDEO, FYAdSDK.AdPlatform.APPLOVIN_REWARDVIDEO,
                        String.valueOf(errorCode), adParamStr);
            }
        });
        rewardedVideoAdMap.put(adParamStr, rewardedVideoAd);
        AdLog adLog = new AdLog();
        adLog.adPlatform = FYAdSDK.AdPlatform.APPLOVIN.getValue();
        adLog.adType = FYAdSDK.AdPlatform.APPLOVIN_REWARDVIDEO.getValue();
        adLog.adPlace= FYAdSDK.getInstance().getAdPlace();
        adLog.request = 1;
        adLog.index = index;
        SDKRequest.adLog(adLog);
    }

    /**
     * When the key was never initialised or the ad is not ready, the caller gets a close with NOAD,
     * as showAppLovinInterstitial does.
     */
    public void showAppLovinRewardVideo(final int index, final String adParamStr) {
        AppLovinIncentivizedInterstitial rewardedVideoAd
                = rewardedVideoAdMap.get(adParamStr);
        if (rewardedVideoAd == null) {
            listener.onClose(FYAdSDK.AdType.REWARDVIDEO, FYAdSDK.AdPlatform.NOAD);
            return;
        }
        if (rewardedVideoAd.isAdReadyToDisplay()) {
            // Records this platform as the active rewarded source before the video is shown.
            FYAdSDK.getInstance().setAdPlatformReawrdVideo(FYAdSDK.AdPlatform.APPLOVIN_REWARDVIDEO.getValue());
            rewardedVideoAd.show(FYAdSDK.getInstance().getActivity(), new AppLovinAdRewardListener() {
                                     @Override
                                     public void userOverQuota(AppLovinAd ad, Map<String, String> response) {
                                     }

                                     @Override
                                     public void userDeclinedToViewAd(AppLovinAd ad) {
                                     }

                                     @Override
                                     public void userRewardVerified(AppLovinAd ad, Map<String, String> response) {
                                         // Only a verified reward reaches the listener, always
                                         // with amount 1. The quota, decline, rejection and
                                         // validation callbacks send nothing.
                                         listener.onReward(FYAdSDK.AdType.REWARDVIDEO, FYAdSDK.AdPlatform.APPLOVIN_REWARDVIDEO, 1);
                                     }

                                     @Override
                                     public void userRewardRejected(AppLovinAd ad, Map<String, String> response) {
                                     }

                                     @Override
                                     public void validationRequestFailed(AppLovinAd ad, int responseCode) {
                                     }
                                 }, new AppLovinAdVideoPlaybackListener() {
                                     @Override
                                     public void videoPlaybackBegan(AppLovinAd appLovinAd) {
                                         // The impression is reported when playback begins rather
                                         // than when show is called.
                                         listener.onImpression(FYAdSDK.AdType.REWARDVIDEO, FYAdSDK.AdPlatform.APPLOVIN_REWARDVIDEO, adParamStr);
                                     }

                                     @Override
                                     public void videoPlaybackEnded(AppLovinAd appLovinAd, double percentViewed, boolean fullyWatched) {
                                         // A completed-view log is written only when the SDK says the
                                         // video was fully watched (percentViewed runs from 0 to 100).
                                         if (fullyWatched) {
                                             AdLog adLog1 = new AdLog();
                                             adLog1.adPlatform = FYAdSDK.AdPlatform.APPLOVIN.getValue();
                                             adLog1.adType = FYAdSDK.AdPlatform.APPLOVIN_REWARDVIDEO.getValue();
                                             adLog1.adPlace = FYAdSDK.getInstance().getAdPlace();
                                             adLog1.showOver = 1;
                                             SDKRequest.adLog(adLog1);
                                         }
                                         // After every playback, watched fully or not, a fresh
                                         // instance is preloaded under the same key and replaces
                                         // the used one in the map.
                                         initAppLovinRewardVideo(index, adParamStr);
                                     }
                                 }, new AppLovinAdDisplayListener() {
                                     @Override
                                     public void adDisplayed(AppLovinAd appLovinAd) {
                                     }

                                     @Override
                                     public void adHidden(AppLovinAd appLovinAd) {
                                         // The close event is separate from the reward, so the
                                         // listener may get onReward and then onClose for the same
                                         // video.
                                         listener.onClose(FYAdSDK.AdType.REWARDVIDEO, FYAdSDK.AdPlatform.APPLOVIN_REWARDVIDEO);
                                     }
                                 }, new AppLovinAdClickListener() {
                                     @Override
                                     public void adClicked(AppLovinAd appLovinAd) {
                                         AdLog adLog1 = new AdLog();
                                         adLog1.adPlatform = FYAdSDK.AdPlatform.APPLOVIN.getValue();
                                         adLog1.adType = FYAdSDK.AdPlatform.APPLOVIN_REWARDVIDEO.getValue();
                                         adLog1.adPlace = FYAdSDK.getInstance().getAdPlace();
                                         adLog1.click = 1;
                                         SDKRequest.adLog(adLog1);
                                     }
                                 }
            );
            // The show log is sent as soon as show is called, whether or not playback later
            // starts.
            AdLog adLog = new AdLog();
            adLog.adPlatform = FYAdSDK.AdPlatform.APPLOVIN.getValue();
            adLog.adType = FYAdSDK.AdPlatform.APPLOVIN_REWARDVIDEO.getValue();
            adLog.adPlace= FYAdSDK.getInstance().getAdPlace();
            adLog.show = 1;
            adLog.index = index;
            SDKRequest.adLog(adLog);
        } else {
            listener.onClose(FYAdSDK.AdType.REWARDVIDEO, FYAdSDK.AdPlatform.NOAD);
        }
    }

    /**
     * The banner is destroyed and interstitial references are dropped inside the UI-thread
     * runnable. The init flags and the two timestamps are reset on the calling thread, outside
     * that runnable, so loads are rejected until the next init builds the view and dialog again.
     */
    public void onDestory() {
        FYAdSDK.getInstance().getActivity().runOnUiThread(new Runnable() {
            public void run() {
                try {
                    if (adViewBanner != null) {
                        adViewBanner.destroy();
                    }
                    adViewBanner = null;
                    appLovinAdIntertitial = null;
                    adDialogIntertitial = null;

                    if (rewardedVideoAdMap != null) {
                        for (String key : rewardedVideoAdMap.keySet()) {
                            AppLovinIncentivizedInterstitial rewardedVideoAd = rewardedVideoAdMap.get(key);

                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // These resets run on the calling thread, possibly before the posted runnable has cleared
        // the views.
        isInitAppLovinBanner = false;
        isInitAppLovinInterstitial = false;
        bannerShowTime = -1;
        bannerShowTimestmp = -1;

    }

    ScheduledFuture interstitialInitCheckTask = null;

}
