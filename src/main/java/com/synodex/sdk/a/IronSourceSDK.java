/*
 * Picks one IronSource backend and forwards each ad call to it: IronSourceMediationSDK when
 * FYAdSDK's isIronSrcMediation flag is set, IronSourceISDemandSDK otherwise. The flag is read
 * again on every call rather than stored, so the backend follows its current value. getInstance
 * also creates the chosen backend's singleton, which for the mediation class starts its readiness
 * poll. For the mediation backend, init must be forwarded before the ad methods so that it has its
 * listener.
 */
package com.synodex.sdk.a;

import android.app.Activity;

import com.ironsource.mediationsdk.IronSourceBannerLayout;

/**
 * mediation or isDemand add
 */
public class IronSourceSDK {
  static IronSourceSDK ironSourceSDK;
  static boolean adStatusNotify = true;     // 广告加载状态推送
  FYAdSDK.AdsUtilsListenerInner listener;
  static long bannerShowTime = -1;    // banner显示时间戳


  /**
   * Synchronized lazy creation; the backend singleton is created here only on the first call, and
   * the flag's value at that moment is logged.
   */
  public static synchronized IronSourceSDK getInstance () {
    if (ironSourceSDK == null) {
      ironSourceSDK = new IronSourceSDK();
      Logger.d("synodexSDKa", "isIronSrcMediation " + FYAdSDK.getInstance().isIronSrcMediation);
      if (FYAdSDK.getInstance().isIronSrcMediation) {
        IronSourceMediationSDK.getInstance();
      } else {
        IronSourceISDemandSDK.getInstance();
      }
    }

    return ironSourceSDK;
  }


  IronSourceBannerLayout banner = null;  // IS banner
  long bannerShowTimestmp = -1;  // IS banner显示时间戳

  /**
   * Passes the activity and listener on to whichever backend the flag names at this moment.
   */
  public void init(Activity activity, FYAdSDK.AdsUtilsListenerInner listenerInner) {
    if (FYAdSDK.getInstance().isIronSrcMediation) {
      IronSourceMediationSDK.getInstance().init(activity, listenerInner);
    } else {
      IronSourceISDemandSDK.getInstance().init(activity, listenerInner);
    }
  }

  // 加载IS插屏广告，eidx为插屏代码位置
  public void initInterstitial(int eidx) {
    if (FYAdSDK.getInstance().isIronSrcMediation) {
      IronSourceMediationSDK.getInstance().initInterstitial(eidx);
    } else {
      IronSourceISDemandSDK.getInstance().initInterstitial(eidx);
    }
  }

  public void loadIronSourceInterstitial(int eidx) {
    if (FYAdSDK.getInstance().isIronSrcMediation) {
      IronSourceMediationSDK.getInstance().loadIronSourceInterstitial(eidx);
    } else {
      IronSourceISDemandSDK.getInstance().loadIronSourceInterstitial(eidx);
    }
  }

  // fillIndex 当开关为此平台时，显示IS的插屏广告
  public void showIronSourceInterstitial(int fillIndex) {
    if (FYAdSDK.getInstance().isIronSrcMediation) {
      IronSourceMediationSDK.getInstance().showIronSourceInterstitial(fillIndex);
    } else {
      IronSourceISDemandSDK.getInstance().showIronSourceInterstitial(fillIndex);
    }
  }

  // 加载IS激励视频，displayIndex指的是显示的代码，adParamStr为前端传递的参数
  public void initIronSourceRewardVideo(int displayIndex, String adParamStr) {
    if (FYAdSDK.getInstance().isIronSrcMediation) {
      IronSourceMediationSDK.getInstance().initIronSourceRewardVideo(displayIndex, adParamStr);
    } else {
      IronSourceISDemandSDK.getInstance().initIronSourceRewardVideo(displayIndex, adParamStr);
    }
  }

  public void showIronSourceRewardVideo(int fillIndex, String adParamStr) {
    if (FYAdSDK.getInstance().isIronSrcMediation) {
      IronSourceMediationSDK.getInstance().showIronSourceRewardVideo(fillIndex, adParamStr);
    } else {
      IronSourceISDemandSDK.getInstance().showIronSourceRewardVideo(fillIndex, adParamStr);
    }
  }


  /**
   * Resets only this facade's own banner times; it is not forwarded to either backend.
   */
  public void onDestory() {
    bannerShowTime = -1;
    bannerShowTimestmp = -1;
  }

  /**
   * Lifecycle calls follow the same flag check as the ad calls.
   */
  public void onPause(Activity activity) {
    if (FYAdSDK.getInstance().isIronSrcMediation) {
      IronSourceMediationSDK.getInstance().onPause(activity);
    } else {
      IronSourceISDemandSDK.getInstance().onPause(activity);
    }
  }

  public void onResume(Activity activity) {
    if (FYAdSDK.getInstance().isIronSrcMediation) {
      IronSourceMediationSDK.getInstance().onResume(activity);
    } else {
      IronSourceISDemandSDK.getInstance().onResume(activity);
    }
  }
}
