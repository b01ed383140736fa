/*
 * Chooses at first use between the new TT SDK handler TT2SDK and the old one TTSDK by checking
 * whether com.ss.union.sdk.ad.LGAdManager can be loaded, then forwards calls accordingly. With the
 * new SDK, only init, rewarded-video load, readiness and show, and onDestory reach TT2SDK. Banner,
 * interstitial, full-screen video and initTTNativeRewardVideo do nothing then; they go to TTSDK
 * only with the old SDK.
 */
package com.synodex.sdk.a;

import android.app.Activity;

/**
 * TT新sdk与老sdk进行归并
 */
public class TTUnionSDK {
  static TTUnionSDK ttSDK;
  boolean isNewSDK = false;

  public static synchronized TTUnionSDK getInstance () {
    if (ttSDK == null) {
      ttSDK = new TTUnionSDK();

      // ClassNotFoundException is the only outcome that selects the old SDK, and the result is
      // fixed for the life of the singleton.
      try {
        Class.forName("com.ss.union.sdk.ad.LGAdManager");
        ttSDK.isNewSDK = true;
      } catch (ClassNotFoundException e) {
        ttSDK.isNewSDK = false;
      }
      Logger.d("synodexSDKa", "TT SDK " + ttSDK.isNewSDK);

      // Creates the selected handler's singleton up front.
      if (ttSDK.isNewSDK) {
        TT2SDK.getInstance();
      } else {
        TTSDK.getInstance();
      }
    }

    return ttSDK;
  }

  public void init(Activity activity, FYAdSDK.AdsUtilsListenerInner listenerInner) {
    if (ttSDK.isNewSDK) {
      TT2SDK.getInstance().init(activity, listenerInner);
    } else {
      TTSDK.getInstance().init(activity, listenerInner);
    }
  }

  // TT的初次banner加载
  public void initTTBanner(int eidx) {
    if (! ttSDK.isNewSDK) {
      TTSDK.getInstance().initTTBanner(eidx);
    }
  }

  public void removeBanner() {
    // Reads the field on this object rather than on ttSDK; both are the same instance when
    // obtained from getInstance.
    if (! isNewSDK) {
      TTSDK.getInstance().removeBanner();
    }
  }

  public void showTTBanner(int eidx) {
    if (! ttSDK.isNewSDK) {
      TTSDK.getInstance().showTTBanner(eidx);
    }
  }

  public void initTTInterstitial(int eidx) {
    loadTTInterstitial(eidx);
  }

  // TT插屏加载
  public void loadTTInterstitial(int eidx) {
    if (! ttSDK.isNewSDK) {
      TTSDK.getInstance().loadTTInterstitial(eidx);
    }
  }

  // 展示插屏广告
  public void showTTInterstitial(int fillIndex) {
    if (! ttSDK.isNewSDK) {
      TTSDK.getInstance().showTTInterstitial(fillIndex);
    }
  }


  // ------------------------------ TT 全屏视频加载与展示
  public void initTTFullScreenVideo() {
    if (! ttSDK.isNewSDK) {
      TTSDK.getInstance().initTTFullScreenVideo();
    }
  }

  /**
   * Does nothing under either SDK.
   */
  public void loadTTFullScreenVideo() {
  }

  public void showTTFullScreenVideo() {
    if (! ttSDK.isNewSDK) {
      TTSDK.getInstance().showTTFullScreenVideo();
    }
  }


  // ------------------------------ TT 激励视频加载与展示
  public void initTTRewardVideo(int eidx, String adParamStr) {
    // The index is dropped and the load is called directly, skipping the handler's own
    // initTTRewardVideo.
    if (ttSDK.isNewSDK) {
      TT2SDK.getInstance().loadTTRewardVideo(adParamStr);
    } else {
      TTSDK.getInstance().loadTTRewardVideo(adParamStr);
    }
  }

  // 仅老sdk加载激励视频
  public void initTTNativeRewardVideo(int eidx, String adParamStr) {
    if (! ttSDK.isNewSDK) {
      TTSDK.getInstance().loadTTRewardVideo(adParamStr);
    }
  }


  // TT 激励视频是否已加载
  public boolean isLoadedTTRewardVideo(final String adParamStr) {
    boolean isAdReady = false;
    if (ttSDK.isNewSDK) {
      isAdReady = TT2SDK.getInstance().isLoadedTTRewardVideo(adParamStr);
    } else {
      isAdReady = TTSDK.getInstance().isLoadedTTRewardVideo(adParamStr);
    }

    return isAdReady;
  }

  // 展示TT激励视频
  public void showTTRewardVideo(int fillIndex, final String adParamStr) {
    if (ttSDK.isNewSDK) {
      TT2SDK.getInstance().showTTRewardVideo(fillIndex, adParamStr);
    } else {
      TTSDK.getInstance().showTTRewardVideo(fillIndex, adParamStr);
    }
  }

  // 注销
  public void onDestory() {
    if (ttSDK.isNewSDK) {
      TT2SDK.getInstance().onDestory();
    } else {
      TTSDK.getInstance().onDestory();
    }
  }
}
