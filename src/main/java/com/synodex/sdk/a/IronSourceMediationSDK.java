/*
 * Drives IronSource mediation ads for interstitials and rewarded video, reports their events to
 * the FYAdSDK inner listener, and writes AdLog records through SDKRequest. init stores that
 * listener, starts IronSource with the configured app key and passes on GDPR consent.
 * initInterstitial and initIronSourceRewardVideo then register IronSource listeners whose
 * callbacks forward close, error, impression and reward events. The show methods check readiness,
 * show the ad, log the show and set the static adStatusNotify. A background poll started in
 * getInstance reads that flag and sends one onLoaded once an ad is ready again. The callbacks and
 * the poll call listener, so init has to run before ads are initialised.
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
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

import java.util.concurrent.TimeUnit;

/**
 * IS mediation广告处理类
 */
public class IronSourceMediationSDK {
  /**
   * Singleton created on the first getInstance call; the poll reads its flags and listener through
   * this field.
   */
  static IronSourceMediationSDK ironSourceSDK;
  /**
   * Shared by the poll and the show methods: a show sets it true, and the poll sets it false as
   * soon as it has reported a ready ad, so one ready state gives one onLoaded.
   */
  static boolean adStatusNotify = true;  // 广告加载状态推送
  FYAdSDK.AdsUtilsListenerInner listener;
  static long bannerShowTime = -1;  // banner显示时间戳


  /**
   * Synchronized so the instance and its poll are created once. The poll first runs 5 seconds
   * after creation and then 8 seconds after each run ends, on FYAdSDK's scheduled service.
   * Example: with adStatusNotify true, interstitials initialised and an interstitial ready, one
   * run sends onLoaded for INTERSTITIAL and clears the flag; later runs send nothing until a show
   * sets it again. The flag is read once per run, so a ready interstitial and a ready rewarded
   * video can both be reported in the same run.
   */
  public static synchronized IronSourceMediationSDK getInstance () {
    if (ironSourceSDK == null) {
      ironSourceSDK = new IronSourceMediationSDK();
      FYAdSDK.getInstance().service.scheduleWithFixedDelay(new Runnable() {
        public void run() {
          if (adStatusNotify) {
            if (IronSource.isInterstitialReady()) {
              if (ironSourceSDK.isInitInterstitial) {  // 开启了插屏
                ironSourceSDK.listener.onLoaded(FYAdSDK.AdType.INTERSTITIAL, FYAdSDK.AdPlatform.IRONSOURCE_INTERSTITIAL, "");
                adStatusNotify = false;
              }
            }
            if (IronSource.isRewardedVideoAvailable()) {
              if (ironSourceSDK.isInitRewardVideo) {  // 开启了激励视频
                // The rewarded report carries the parameter string stored by the latest
                // initIronSourceRewardVideo call.
                ironSourceSDK.listener.onLoaded(FYAdSDK.AdType.REWARDVIDEO, FYAdSDK.AdPlatform.IRONSOURCE_REWARDVIDEO,
                        ironSourceSDK.rewardParamStr);
                adStatusNotify = false;
              }
            }
          }
        }
      }, 5, 8, TimeUnit.SECONDS);
    }

    return ironSourceSDK;
  }


  IronSourceBannerLayout banner = null;  // IS banner
  long bannerShowTimestmp = -1;  // IS banner显示时间戳

  public void init(Activity activity, FYAdSDK.AdsUtilsListenerInner listenerInner) {
    listener = listenerInner;

    IronSource.init(activity, FYAdSDK.getInstance().IRONSOURCE_APPKEY);
    IronSource.shouldTrackNetworkState(activity, true);

    // Consent is passed only when a status exists, and any status other than NON_PERSONALIZED
    // grants it; without a status, setConsent is not called.
    if (ConsentSDK.getInstance().getConsentStatus() != null) {  // GDPR
      IronSource.setConsent(ConsentSDK.getInstance().getConsentStatus() != ConsentStatus.NON_PERSONALIZED);
    }
  }


  boolean isInitInterstitial = false;  // 是否启动插屏广告
  // 启动IS插屏广告并加载，displayIndex为插屏代码位置
  public void initInterstitial(int displayIndex) {
    // Set before the listener and load, so the poll starts reporting interstitial readiness for
    // this instance.
    isInitInterstitial = true;
    IronSource.setInterstitialListener(new InterstitialListener() {
      @Override
      public void onInterstitialAdReady() {
        Logger.d(this, "ready");
      }

      @Override
      public void onInterstitialAdLoadFailed(IronSourceError ironSourceError) {
        listener.onError(FYAdSDK.AdType.INTERSTITIAL, FYAdSDK.AdPlatform.IRONSOURCE_INTERSTITIAL,
                String.valueOf(ironSourceError.getErrorMessage()), "");
      }

      @Override
      public void onInterstitialAdOpened() {
      }

      @Override
      public void onInterstitialAdClosed() {
        listener.onClose(FYAdSDK.AdType.INTERSTITIAL, FYAdSDK.AdPlatform.IRONSOURCE_INTERSTITIAL);
        // The reload is logged as a request with index -1.
        loadIronSourceInterstitial(-1); // 关闭后直接重新加载
      }

      @Override
      public void onInterstitialAdShowSucceeded() {
        // The platform is recorded on a successful show, not when showInterstitial is called.
        FYAdSDK.getInstance().setAdPlatformInterstitial(FYAdSDK.AdPlatform.IRONSOURCE_INTERSTITIAL.getValue());
        listener.onImpression(FYAdSDK.AdType.INTERSTITIAL, FYAdSDK.AdPlatform.IRONSOURCE_INTERSTITIAL, "");
      }

      @Override
      public void onInterstitialAdShowFailed(IronSourceError ironSourceError) {
        listener.onError(FYAdSDK.AdType.INTERSTITIAL, FYAdSDK.AdPlatform.IRONSOURCE_INTERSTITIAL,
                String.valueOf(ironSourceError.getErrorMessage()), "");
      }

      @Override
      public void onInterstitialAdClicked() {  // 广告日志
        AdLog adLog = new AdLog();
        adLog.adPlatform = FYAdSDK.AdPlatform.IRONSOURCE.getValue();
        adLog.adType = FYAdSDK.AdPlatform.IRONSOURCE_INTERSTITIAL.getValue();
        adLog.adPlace = FYAdSDK.getInstance().getAdPlace();
        adLog.click = 1;
        SDKRequest.adLog(adLog);
      }
    });

    loadIronSourceInterstitial(displayIndex);
  }

  /**
   * Starts an IronSource interstitial load and logs a request with the given index; unlike the
   * show and click logs, this record sets no ad place.
   */
  public void loadIronSourceInterstitial(int displayIndex) {
    IronSource.loadInterstitial();

    AdLog adLog = new AdLog();
    adLog.adPlatform = FYAdSDK.AdPlatform.IRONSOURCE.getValue();
    adLog.adType = FYAdSDK.AdPlatform.IRONSOURCE_INTERSTITIAL.getValue();
    adLog.request = 1;
    adLog.index = displayIndex;
    SDKRequest.adLog(adLog);
  }

  // fillIndex 当开关为此平台时，显示IS的插屏广告
  public void showIronSourceInterstitial(int fillIndex) {
    // Without a ready interstitial, the caller gets onClose with NOAD, no show log is written and
    // adStatusNotify stays as it is.
    if (IronSource.isInterstitialReady()) {
      IronSource.showInterstitial();

      // 进行日志记录
      AdLog adLog = new AdLog();
      adLog.adPlatform = FYAdSDK.AdPlatform.IRONSOURCE.getValue();
      adLog.adType = FYAdSDK.AdPlatform.IRONSOURCE_INTERSTITIAL.getValue();
      adLog.adPlace = FYAdSDK.getInstance().getAdPlace();
      adLog.show = 1;
      adLog.index = fillIndex;
      SDKRequest.adLog(adLog);

      // Re-arms the poll so the next ready interstitial or rewarded video is reported again.
      adStatusNotify = true;
    } else {
      listener.onClose(FYAdSDK.AdType.INTERSTITIAL, FYAdSDK.AdPlatform.NOAD);
    }
  }

  // 加载IS激励视频，displayIndex指的是显示的代码，adParamStr为前端传递的参数
  String rewardParamStr = "";
  boolean isInitRewardVideo = false;
  public void initIronSourceRewardVideo(int displayIndex, String adParamStr) {
    // Kept for the poll's onLoaded report, while the listener below keeps this call's adParamStr;
    // a later call with a different string replaces both.
    rewardParamStr = adParamStr;
    isInitRewardVideo = true;
    IronSource.setRewardedVideoListener(new RewardedVideoListener() {
      @Override
      public void onRewardedVideoAdOpened() {  // 展示中
        // The impression is reported when the video opens; the show log is written by
        // showIronSourceRewardVideo.
        listener.onImpression(FYAdSDK.AdType.REWARDVIDEO, FYAdSDK.AdPlatform.IRONSOURCE_REWARDVIDEO, adParamStr);
      }

      @Override
      public void onRewardedVideoAdStarted() {
      }

      @Override
      public void onRewardedVideoAdClosed() {
        listener.onClose(FYAdSDK.AdType.REWARDVIDEO, FYAdSDK.AdPlatform.IRONSOURCE_REWARDVIDEO);
      }

      @Override
      public void onRewardedVideoAvailabilityChanged(boolean available) {
      }

      @Override
      public void onRewardedVideoAdEnded() {
      }

      @Override
      public void onRewardedVideoAdRewarded(Placement placement) {  // 发放奖励
        // The reward amount is always 1, and the completion is logged as showOver.
        listener.onReward(FYAdSDK.AdType.REWARDVIDEO, FYAdSDK.AdPlatform.IRONSOURCE_REWARDVIDEO, 1);

        AdLog adLog = new AdLog();
        adLog.adPlatform = FYAdSDK.AdPlatform.IRONSOURCE.getValue();
        adLog.adType = FYAdSDK.AdPlatform.IRONSOURCE_REWARDVIDEO.getValue();
        adLog.adPlace = FYAdSDK.getInstance().getAdPlace();
        adLog.showOver = 1;
        SDKRequest.adLog(adLog);
      }

      @Override
      public void onRewardedVideoAdShowFailed(IronSourceError ironSourceError) {
        listener.onError(FYAdSDK.AdType.REWARDVIDEO, FYAdSDK.AdPlatform.IRONSOURCE_REWARDVIDEO,
                String.valueOf(ironSourceError.getErrorMessage()), adParamStr);
      }

      @Override
      public void onRewardedVideoAdClicked(Placement placement) {
        AdLog adLog = new AdLog();
        adLog.adPlatform = FYAdSDK.AdPlatform.IRONSOURCE.getValue();
        adLog.adType = FYAdSDK.AdPlatform.IRONSOURCE_REWARDVIDEO.getValue();
        adLog.adPlace = FYAdSDK.getInstance().getAdPlace();
        adLog.click = 1;
        SDKRequest.adLog(adLog);
      }
    });

    // Only a request is logged here, with the caller's display index and the current ad place.
    AdLog adLog = new AdLog();
    adLog.adPlatform = FYAdSDK.AdPlatform.IRONSOURCE.getValue();
    adLog.adType = FYAdSDK.AdPlatform.IRONSOURCE_REWARDVIDEO.getValue();
    adLog.adPlace = FYAdSDK.getInstance().getAdPlace();
    adLog.request = 1;
    adLog.index = displayIndex;
    SDKRequest.adLog(adLog);
  }

  public void showIronSourceRewardVideo(int fillIndex, String adParamStr) {
    // When no video is available, the caller gets a close with NOAD, as in the interstitial path,
    // and neither the poll is re-armed nor a show log written.
    if (IronSource.isRewardedVideoAvailable()) {
      // The platform is recorded before showRewardedVideo is called.
      FYAdSDK.getInstance().setAdPlatformReawrdVideo(FYAdSDK.AdPlatform.IRONSOURCE_REWARDVIDEO.getValue());
      IronSource.showRewardedVideo();
    } else {
      listener.onClose(FYAdSDK.AdType.REWARDVIDEO, FYAdSDK.AdPlatform.NOAD);
      return;
    }
    adStatusNotify = true;

    // 激励视频显示日志
    AdLog adLog = new AdLog();
    adLog.adPlatform = FYAdSDK.AdPlatform.IRONSOURCE.getValue();
    adLog.adType = FYAdSDK.AdPlatform.IRONSOURCE_REWARDVIDEO.getValue();
    adLog.adPlace = FYAdSDK.getInstance().getAdPlace();
    adLog.show = 1;
    adLog.index = fillIndex;
    SDKRequest.adLog(adLog);
  }


  /**
   * Returns the static banner time, which onDestory resets to -1.
   */
  public static long getBannerShowTime() {
    return bannerShowTime;
  }

  /**
   * Resets the static and instance banner times to -1; it does not touch the ad listeners or the
   * poll.
   */
  public void onDestory() {
    bannerShowTime = -1;
    bannerShowTimestmp = -1;
  }

  /**
   * Forwards the activity lifecycle to IronSource; onResume below is its counterpart.
   */
  public void onPause(Activity activity) {
    IronSource.onPause(activity);
  }

  public void onResume(Activity activity) {
    IronSource.onResume(activity);
  }
}
