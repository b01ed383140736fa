/*
 * Keeps the TT2SDK singleton and the listener passed to init. The init methods forward to the
 * matching load method, while the load and show methods do nothing. TTUnionSDK routes to this
 * class when the new TT SDK is present.
 */
package com.synodex.sdk.a;

import android.app.Activity;

/**
 * 穿山甲广告处理类
 */
public class TT2SDK {
  static TT2SDK ttSDK;
  FYAdSDK.AdsUtilsListenerInner listener;

  public static synchronized TT2SDK getInstance () {
    if (ttSDK == null) {
      ttSDK = new TT2SDK();
    }

    return ttSDK;
  }

  public void init(Activity activity, FYAdSDK.AdsUtilsListenerInner listenerInner) {
    listener = listenerInner;
  }

  // TT的初次banner加载
  public void initTTBanner(int eidx) {
    loadTTBanner(eidx);
  }

  // 加载TT banner
  public void loadTTBanner(int eidx) {
  }

  // 删除TT banner
  public void removeBanner() {
  }

  // 展示TT banner
  public void showTTBanner(int eidx) {
  }

  // ------------------------------ TT 插屏加载与展示
  public void initTTInterstitial(int eidx) {
    loadTTInterstitial(eidx);
  }

  // TT interstitial加载
  public void loadTTInterstitial(int eidx) {
  }

  public void showTTInterstitial(int fillIdx) {
  }

  // ------------------------------ TT 全屏视频加载与展示
  public void initTTFullScreenVideo() {
    loadTTFullScreenVideo();
  }

  // TT 全屏视频加载
  public void loadTTFullScreenVideo() {
  }

  public void showTTFullScreenVideo() {
  }

  // ------------------------------ TT 激励视频加载与展示
  public void initTTRewardVideo(int eidx, String adParamStr) {
    // The display index is not passed on; only the parameter string reaches the load.
    loadTTRewardVideo(adParamStr);
  }

  // TT 激励视频加载
  public void loadTTRewardVideo(String adParamStr) {
  }

  public boolean isLoadedTTRewardVideo(final String adParamStr) {
    // Always false, so TTUnionSDK reports no loaded rewarded video while the new SDK is in use.
    return false;
  }

  // 展示TT激励视频
  public void showTTRewardVideo(int fillIndex, final String adParamStr) {
  }

  // 注销
  public void onDestory() {
  }
}
