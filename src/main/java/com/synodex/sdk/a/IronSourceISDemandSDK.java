/*
 * Wraps the IronSource demand-only interstitial and rewarded-video APIs behind a lazily created
 * instance. It forwards ad events to an FYAdSDK.AdsUtilsListenerInner and records requests, shows,
 * clicks and completions through SDKRequest.adLog. init must run first so the listener is set.
 * initInterstitial and initIronSourceRewardVideo then register IronSource listeners and mark their
 * ad type as initialised. A background poller started by getInstance reports readiness as
 * onLoaded, and the static adStatusNotify flag ties it to the show methods: a report clears the
 * flag and a successful show sets it again.
 */
package com.synodex.sdk.a;

import android.app.Activity;

import com.synodex.sdk.a.consent.ConsentStatus;
import com.synodex.sdk.a.entity.AdLog;
import com.synodex.sdk.a.utils.SDKRequest;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.ISDemandOnlyInterstitialListener;
import com.ironsource.mediationsdk.sdk.ISDemandOnlyRewardedVideoListener;

import java.util.concurrent.TimeUnit;

/**
 * IronSource Demand Only 插屏与激励视频广告
 *
 */
public class IronSourceISDemandSDK {

    /**
     * Created by getInstance under its class lock, together with the single poller task.
     */
    static IronSourceISDemandSDK ironSourceSDK;
    /**
     * Set by init and used by every callback and by the poller, so init has to run before the init
     * and show methods for either ad type.
     */
    FYAdSDK.AdsUtilsListenerInner listener;

    IronSourceBannerLayout banner = null;

    /**
     * Static; in this class it is only set back to -1 by onDestory and read by getBannerShowTime.
     */
    static long bannerShowTime = -1;
    long bannerShowTimestmp = -1;

    /**
     * Shared by both ad types and true at start: once the poller reports either one, it stops
     * reporting both until a successful show sets it back to true.
     */
    static boolean adStatusNotify = true;

    /**
     * Set by initInterstitial; until then the poller ignores interstitial readiness.
     */
    boolean isInitInterstitial = false;
    boolean isInitRewardVideo = false;
    /**
     * Instance id given to initIronSourceRewardVideo; the poller checks rewarded-video
     * availability for this id, which is empty until that call.
     */
    String rewardParamStr = "";

    public static synchronized IronSourceISDemandSDK getInstance() {
        if (ironSourceSDK == null) {
            ironSourceSDK = new IronSourceISDemandSDK();
            // Runs on FYAdSDK's shared executor, first 5 s after scheduling and then 8 s after
            // each run finishes, so runs never overlap. For example, an ad ready at 6 s is
            // reported on the run at about 13 s.
            FYAdSDK.getInstance().service.scheduleWithFixedDelay(new Runnable() {

                @Override
                public void run() {
                    // If both ads are ready in the same run, both onLoaded calls are made before
                    // the flag is cleared.
                    if (adStatusNotify) {
                        //插屏
                        if (IronSource.isISDemandOnlyInterstitialReady(FYAdSDK.IRONSOURCE_INTERSTITIAL_ID) && ironSourceSDK.isInitInterstitial) {
                            ironSourceSDK.listener.onLoaded(FYAdSDK.AdType.INTERSTITIAL, FYAdSDK.AdPlatform.IRONSOURCE_INTERSTITIAL,"");
                            adStatusNotify = false;
                        }
                        //激励视频
                        if (IronSource.isISDemandOnlyRewardedVideoAvailable(ironSourceSDK.rewardParamStr) && ironSourceSDK.isInitRewardVideo) {
                            ironSourceSDK.listener.onLoaded(FYAdSDK.AdType.REWARDVIDEO, FYAdSDK.AdPlatform.IRONSOURCE_REWARDVIDEO, ironSourceSDK.rewardParamStr);
                            adStatusNotify = false;
                        }
                    }
                }
            }, 5, 8, TimeUnit.SECONDS);
        }
        return ironSourceSDK;
    }

    public void init(Activity activity, final FYAdSDK.AdsUtilsListenerInner listener) {
        this.listener = listener;
        IronSource.initISDemandOnly(activity, FYAdSDK.getInstance().IRONSOURCE_APPKEY, IronSource.AD_UNIT.INTERSTITIAL, IronSource.AD_UNIT.REWARDED_VIDEO);
        IronSource.shouldTrackNetworkState(activity, true);
        // Consent is passed only when a status is known, and any status other than
        // NON_PERSONALIZED counts as consent given.
        if (ConsentSDK.getInstance().getConsentStatus() != null) {
            IronSource.setConsent(ConsentSDK.getInstance().getConsentStatus() != ConsentStatus.NON_PERSONALIZED);
        }
    }

    /**
     * The listener is registered before the load starts so load results reach it. index is only
     * copied into the request log.
     */
    public void initInterstitial(final int index) {
        isInitInterstitial = true;
        IronSource.setISDemandOnlyInterstitialListener(new ISDemandOnlyInterstitialListener() {

            @Override
            public void onInterstitialAdReady(String instanceId) {
                Logger.d(this, instanceId);
            }

            /**
             * 广告加载失败
             */
            @Override
            public void onInterstitialAdLoadFailed(String s, IronSourceError e) {
                listener.onError(FYAdSDK.AdType.INTERSTITIAL, FYAdSDK.AdPlatform.IRONSOURCE_INTERSTITIAL, String.valueOf(e.getErrorMessage()), "");
            }

            @Override
            public void onInterstitialAdOpened(String s) {
            }

            /**
             * 广告关闭
             */
            @Override
            public void onInterstitialAdClosed(String s) {
                listener.onClose(FYAdSDK.AdType.INTERSTITIAL, FYAdSDK.AdPlatform.IRONSOURCE_INTERSTITIAL);
                // Every close immediately requests a new interstitial, logged with index -1.
                loadIronSourceInterstitial(-1);
            }

            /**
             * 广告展示成功
             */
            public void onInterstitialAdShowSucceeded(String s) {
                // Records IronSource as the platform that showed the interstitial before the
                // impression is forwarded.
                FYAdSDK.getInstance().setAdPlatformInterstitial(FYAdSDK.AdPlatform.IRONSOURCE_INTERSTITIAL.getValue());
                listener.onImpression(FYAdSDK.AdType.INTERSTITIAL, FYAdSDK.AdPlatform.IRONSOURCE_INTERSTITIAL, "");
            }

            /**
             * 广告播放失败
             */
            @Override
            public void onInterstitialAdShowFailed(String s, IronSourceError e) {
                listener.onError(FYAdSDK.AdType.INTERSTITIAL, FYAdSDK.AdPlatform.IRONSOURCE_INTERSTITIAL, String.valueOf(e.getErrorMessage()), "");
            }

            /**
             * 广告点击
             */
            @Override
            public void onInterstitialAdClicked(String s) {
                // Click logs carry the current ad place but no index.
                AdLog log = new AdLog();
                log.adPlatform = FYAdSDK.AdPlatform.IRONSOURCE.getValue();
                log.adType = FYAdSDK.AdPlatform.IRONSOURCE_INTERSTITIAL.getValue();
                log.adPlace = FYAdSDK.getInstance().getAdPlace();
                log.click = 1;
                SDKRequest.adLog(log);
            }
        });
        loadIronSourceInterstitial(index);
    }

    /**
     * 加载插屏广告
     */
    public void loadIronSourceInterstitial(int index) {
        //load插屏
        IronSource.loadISDemandOnlyInterstitial(FYAdSDK.IRONSOURCE_INTERSTITIAL_ID);
        // The request log has an index but, unlike the show and click logs, no ad place.
        AdLog log = new AdLog();
        log.adPlatform = FYAdSDK.AdPlatform.IRONSOURCE.getValue();
        log.adType = FYAdSDK.AdPlatform.IRONSOURCE_INTERSTITIAL.getValue();
        log.request = 1;
        log.index = index;
        SDKRequest.adLog(log);
    }

    /**
     * 播放插屏
     */
    public void showIronSourceInterstitial(int index) {
        // When nothing is ready, the caller still gets onClose, with NOAD as the platform, and
        // nothing is logged.
        if (IronSource.isISDemandOnlyInterstitialReady(FYAdSDK.IRONSOURCE_INTERSTITIAL_ID)) {
            IronSource.showISDemandOnlyInterstitial(FYAdSDK.IRONSOURCE_INTERSTITIAL_ID);
            AdLog log = new AdLog();
            log.adPlatform = FYAdSDK.AdPlatform.IRONSOURCE.getValue();
            log.adType = FYAdSDK.AdPlatform.IRONSOURCE_INTERSTITIAL.getValue();
            log.adPlace = FYAdSDK.getInstance().getAdPlace();
            log.show = 1;
            log.index = index;
            SDKRequest.adLog(log);
            // The poller is re-armed only after a real show, so the next ready interstitial or
            // rewarded video is reported again.
            adStatusNotify = true;
        } else {
            listener.onClose(FYAdSDK.AdType.INTERSTITIAL, FYAdSDK.AdPlatform.NOAD);
        }
    }


    //初始化激励视频
    public void initIronSourceRewardVideo(final int index, final String adParamStr) {
        // Stored before the listener is registered so the poller checks availability for this
        // instance id.
        rewardParamStr = adParamStr;
        isInitRewardVideo = true;
        IronSource.setISDemandOnlyRewardedVideoListener(new ISDemandOnlyRewardedVideoListener() {

            @Override
            public void onRewardedVideoAdOpened(String s) {
                // For rewarded video the impression is reported when the ad opens, together with
                // the param string given at init.
                listener.onImpression(FYAdSDK.AdType.REWARDVIDEO, FYAdSDK.AdPlatform.IRONSOURCE_REWARDVIDEO, adParamStr);
            }

            @Override
            public void onRewardedVideoAdClosed(String s) {
                listener.onClose(FYAdSDK.AdType.REWARDVIDEO, FYAdSDK.AdPlatform.IRONSOURCE_REWARDVIDEO);
            }

            @Override
            public void onRewardedVideoAvailabilityChanged(String instanceId, boolean available) {
                Logger.d(this, instanceId + " " + available);
            }

            /**
             * 广告完成奖励
             */
            @Override
            public void onRewardedVideoAdRewarded(String s, Placement placement) {
                // The reward amount is always 1, and completion is logged as showOver.
                listener.onReward(FYAdSDK.AdType.REWARDVIDEO, FYAdSDK.AdPlatform.IRONSOURCE_REWARDVIDEO, 1);
                AdLog log = new AdLog();
                log.adPlatform = FYAdSDK.AdPlatform.IRONSOURCE.getValue();
                log.adType = FYAdSDK.AdPlatform.IRONSOURCE_REWARDVIDEO.getValue();
                log.adPlace = FYAdSDK.getInstance().getAdPlace();
                log.showOver = 1;
                SDKRequest.adLog(log);
            }

            /**
             * 广告播放失败
             */
            @Override
            public void onRewardedVideoAdShowFailed(String s, IronSourceError e) {
                listener.onError(FYAdSDK.AdType.REWARDVIDEO, FYAdSDK.AdPlatform.IRONSOURCE_REWARDVIDEO, String.valueOf(e.getErrorMessage()), adParamStr);
            }

            /**
             * 广告点击
             */
            @Override
            public void onRewardedVideoAdClicked(String s, Placement placement) {
                AdLog log = new AdLog();
                log.adPlatform = FYAdSDK.AdPlatform.IRONSOURCE.getValue();
                log.adType = FYAdSDK.AdPlatform.IRONSOURCE_REWARDVIDEO.getValue();
                log.adPlace = FYAdSDK.getInstance().getAdPlace();
                log.click = 1;
                SDKRequest.adLog(log);
            }
        });


        // After the listener is set, a request is logged with the given index and the current ad
        // place.
        AdLog log = new AdLog();
        log.adPlatform = FYAdSDK.AdPlatform.IRONSOURCE.getValue();
        log.adType = FYAdSDK.AdPlatform.IRONSOURCE_REWARDVIDEO.getValue();
        log.adPlace = FYAdSDK.getInstance().getAdPlace();
        log.request = 1;
        log.index = index;
        SDKRequest.adLog(log);
    }


    /**
     * 播放激励广告
     */
    public void showIronSourceRewardVideo(int index, String adParamStr) {
        // Availability is checked for the id passed to this call, which can differ from the
        // rewardParamStr the poller uses.
        if (IronSource.isISDemandOnlyRewardedVideoAvailable(adParamStr)) {
            // The platform is recorded before the show call, so it is already set when IronSource
            // callbacks arrive.
            FYAdSDK.getInstance().setAdPlatformReawrdVideo(FYAdSDK.AdPlatform.IRONSOURCE_REWARDVIDEO.getValue());
            IronSource.showISDemandOnlyRewardedVideo(adParamStr);
        } else {
            // As in showIronSourceInterstitial, the caller gets a close with NOAD.
            listener.onClose(FYAdSDK.AdType.REWARDVIDEO, FYAdSDK.AdPlatform.NOAD);
            return;
        }
        // The poller is re-armed and the show is logged here, once per show.
        adStatusNotify = true;
        AdLog log = new AdLog();
        log.adPlatform = FYAdSDK.AdPlatform.IRONSOURCE.getValue();
        log.adType = FYAdSDK.AdPlatform.IRONSOURCE_REWARDVIDEO.getValue();
        log.adPlace = FYAdSDK.getInstance().getAdPlace();
        log.show = 1;
        log.index = index;
        SDKRequest.adLog(log);
    }


    /**
     * 获取最后一次show banner 的时间
     * -1：已经关闭
     */
    public static long getBannerShowTime() {
        return bannerShowTime;
    }

    /**
     * Both banner timestamps go back to -1, which getBannerShowTime reports as closed.
     */
    public void onDestory() {
        bannerShowTime = -1;
        bannerShowTimestmp = -1;
    }

    public void onPause(Activity activity) {
        // Forwards the activity lifecycle to IronSource; onResume does the same for resume.
        IronSource.onPause(activity);
    }

    public void onResume(Activity activity) {
        IronSource.onResume(activity);
    }
}
