/*
 * Holds the MoPub singleton with the activity and inner listener handed over by init; every other
 * method here returns without doing anything, and the three flags keep their false default within
 * this class.
 */
package com.synodex.sdk.a;

import android.app.Activity;

/**
 * MoPub广告处理类
 */
public class MoPubSDK {

  static MoPubSDK mopubSDK;
  Activity activity;
  FYAdSDK.AdsUtilsListenerInner listener;
  boolean isInitMoPub = false;
  boolean isInitMoPubBanner = false;
  boolean isInitMoPubInterstitial = false;

  public static synchronized MoPubSDK getInstance () {
    if (mopubSDK == null) {
      mopubSDK = new MoPubSDK();
    }

    return mopubSDK;
  }

  public void init(Activity mactivity, FYAdSDK.AdsUtilsListenerInner listenerInner) {
    // Writes through the static singleton, which is this object when init is reached through
    // getInstance.
    mopubSDK.activity = mactivity;
    listener = listenerInner;
  }

  public void initMoPub(String adUnitId) {
  }

  public void initMoPubBanner(int eidx) {
  }

  // 加载MoPub Banner
  public void loadMoPubBanner(int eidx) {
  }

  // 删除MoPub Banner
  public void removeMoPubBanner() {
  }

  // 展示MoPub Banner
  public void showMoPubBanner(int eidx) {
  }

  // mopub Interstitial 加载
  public void loadMoPubInterstitial(final int eidx) {
  }

  public void initInterstitial(int eidx) {
  }

  public void showMoPubInterstitial(int fillIndex) {
  }

  public void initMoPubRewardVideo(int displayIndex, String adParamStr) {
  }

  public void showMoPubRewardVideo(int fillIndex, final String adParamStr) {
  }

  // 注销
  public void onDestory() {
  }
}
