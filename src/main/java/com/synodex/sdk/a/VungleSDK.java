/*
 * Wraps the Vungle SDK for one interstitial and one rewarded placement, both taken from FYAdSDK
 * constants, behind a lazily created singleton. init stores the listener and starts Vungle. Load
 * calls made before initialisation finishes only set a flag, and the success callback replays
 * those loads with index -1 after sending the consent choice. Each load logs a request, and each
 * successful load logs a fill and calls onLoaded. Each play logs a show, reports impression and
 * close to the listener given to init, and starts the next load.
 */
package com.synodex.sdk.a;

import android.app.Activity;

import com.synodex.sdk.a.consent.ConsentStatus;
import com.synodex.sdk.a.entity.AdLog;
import com.synodex.sdk.a.utils.SDKRequest;
import com.vungle.warren.AdConfig;
import com.vungle.warren.InitCallback;
import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.Vungle;
import com.vungle.warren.error.VungleException;

public class VungleSDK {
	static VungleSDK vungleSDK;
	/**
	 * Set by initInterstitial and initVungleRewardVideo and never cleared; onSuccess reads both
	 * flags to load placements that were asked for before Vungle was ready.
	 */
	boolean isInitVungleInterstitial = false;
	boolean isInitVungleRewardVideo = false;
	FYAdSDK.AdsUtilsListenerInner listener;

	/**
	 * 取得VungleSDK的唯一实例
	 * 
	 * @return 唯一实例
	 */
	public static synchronized VungleSDK getInstance() {
		if (vungleSDK == null) {
			vungleSDK = new VungleSDK();
		}

		return vungleSDK;
	}

	public void init(Activity activity, FYAdSDK.AdsUtilsListenerInner listener) {
		this.listener = listener;

		initializeVungleSDK();
	}

	/**
	 * 初始化vungle SDK
	 */
	public void initializeVungleSDK() {
		try {
			// The application context comes from FYAdSDK's current activity. If Vungle.init
			// throws, the exception is caught and printed, leaving the SDK uninitialised with no
			// listener call.
			Vungle.init(FYAdSDK.VUNGLE_APPID, FYAdSDK.getInstance().getActivity().getApplicationContext(),
					new InitCallback() {

						@Override
						public void onSuccess() {
							// Consent defaults to opted in and becomes opted out only when
							// ConsentSDK reports NON_PERSONALIZED. Any exception while reading or
							// sending it is swallowed, so the pending loads below still run.
							Vungle.Consent vungleConsent = Vungle.Consent.OPTED_IN;
							try {
								if(ConsentSDK.getInstance().getConsentStatus() == ConsentStatus.NON_PERSONALIZED)
								{
									vungleConsent = Vungle.Consent.OPTED_OUT;
								}
								Vungle.updateConsentStatus(vungleConsent, "");
							}catch (Exception e){
							}
							Logger.d(this, "initializeVungleSDK success " + vungleConsent.toString());


							// Replays loads requested before init completed. For example,
							// initVungleRewardVideo(3, id) called early logs a request with index
							// 3 but loads nothing; this line then loads with index -1 and
							// VUNGLE_REWARDVIDEO_ID as the parameter string, logging a second
							// request.
							if (isInitVungleRewardVideo) {
								initVungleRewardVideo(-1,FYAdSDK.VUNGLE_REWARDVIDEO_ID);
							}
							
							if (isInitVungleInterstitial) {
								initInterstitial(-1);
							}
						}

						@Override
						public void onError(Throwable t) {
							try {
								t.printStackTrace();
								// Only a VungleException with exception code 9 triggers a full
								// retry of initializeVungleSDK. Any other Throwable fails the cast
								// and is printed, and Vungle stays uninitialised.
								VungleException  e = (VungleException)t;
								Logger.d(this, "initializeVungleSDK error " + t.getMessage());
								if(e.getExceptionCode() == 9)
								{
									initializeVungleSDK();
								}
							} catch (ClassCastException e){
								e.printStackTrace();
							}
						}

						@Override
						public void onAutoCacheAdAvailable(String placementId) {
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void initInterstitial(int index){
		// Setting the flag first lets onSuccess load the interstitial later if Vungle is not yet
		// initialised.
		isInitVungleInterstitial = true;
		loadVungleInterstitial(index);
	}

	public void loadVungleInterstitial(int index) {
		// Before initialisation nothing happens here, not even the request log, which is written
		// only after loadAd is issued.
		if (Vungle.isInitialized()) {
			Vungle.loadAd(FYAdSDK.VUNGLE_INTERSTITIAL_ID, new LoadAdCallback() {
				@Override
				public void onAdLoad(String s) {
					AdLog adLog = new AdLog();
					adLog.adPlatform = FYAdSDK.AdPlatform.VUNGLE.getValue();
					adLog.adType = FYAdSDK.AdPlatform.VUNGLE_INTERSTITIAL.getValue();
					// The fill record sets no adPlace and no index, unlike the request record
					// below.
					adLog.fill = 1;
					SDKRequest.adLog(adLog);

					listener.onLoaded(FYAdSDK.AdType.INTERSTITIAL, FYAdSDK.AdPlatform.VUNGLE_INTERSTITIAL, "");
				}

				@Override
				public void onError(String s, Throwable throwable) {
					listener.onError(FYAdSDK.AdType.INTERSTITIAL, FYAdSDK.AdPlatform.VUNGLE_INTERSTITIAL, throwable.getMessage(), "");
				}
			});

			AdLog adLog = new AdLog();
			adLog.adPlatform = FYAdSDK.AdPlatform.VUNGLE.getValue();
			adLog.adType = FYAdSDK.AdPlatform.VUNGLE_INTERSTITIAL.getValue();
			adLog.adPlace = FYAdSDK.getInstance().getAdPlace();
			adLog.request = 1;
			adLog.index = index;
			SDKRequest.adLog(adLog);
		}
	}

	/**
	 * 展示Vungle插屏
	 */
	public void showVungleInterstitial(int index) {
		if (Vungle.canPlayAd(FYAdSDK.VUNGLE_INTERSTITIAL_ID)) {
			AdConfig adConfig = new AdConfig();
			// Both placements play muted and without auto-rotation.
			adConfig.setAutoRotate(false);
			adConfig.setMuted(true);
			Vungle.playAd(FYAdSDK.VUNGLE_INTERSTITIAL_ID, adConfig, new PlayAdCallback() {
				@Override
				public void onAdStart(String s) {
					AdLog adLog = new AdLog();
					adLog.adPlatform = FYAdSDK.AdPlatform.VUNGLE.getValue();
					adLog.adType = FYAdSDK.AdPlatform.VUNGLE_INTERSTITIAL.getValue();
					adLog.adPlace = FYAdSDK.getInstance().getAdPlace();
					adLog.show = 1;
					adLog.index = index;
					SDKRequest.adLog(adLog);

					listener.onImpression(FYAdSDK.AdType.INTERSTITIAL, FYAdSDK.AdPlatform.VUNGLE_INTERSTITIAL, "");
				}

				@Override
				public void onAdEnd(String placementId, boolean completed, boolean clicked) {
					Logger.d2(this, placementId + " " + completed + " " + clicked);

					listener.onClose(FYAdSDK.AdType.INTERSTITIAL, FYAdSDK.AdPlatform.VUNGLE_INTERSTITIAL);

					// Every end of play, play error or missing ad starts a new interstitial load
					// with index -1, so the next show normally finds an ad cached.
					loadVungleInterstitial(-1);
				}

				@Override
				public void onError(String s, Throwable throwable) {
					Logger.d2(this, s + " " + throwable.getMessage());
					listener.onClose(FYAdSDK.AdType.INTERSTITIAL, FYAdSDK.AdPlatform.APPLOVIN_INTERSTITIAL);

					loadVungleInterstitial(-1);
				}
			});
		}else{
			// With no playable ad, the caller still gets onClose tagged NOAD, so its flow
			// continues.
			listener.onClose(FYAdSDK.AdType.INTERSTITIAL, FYAdSDK.AdPlatform.NOAD);

			loadVungleInterstitial(-1);
		}

	}

	public void initVungleRewardVideo(int index, final String adParamStr) {
		// The request record below is written whether or not Vungle is initialised, while the load
		// itself runs only once it is.
		isInitVungleRewardVideo = true;
		if (Vungle.isInitialized()) {
			Vungle.loadAd(FYAdSDK.VUNGLE_REWARDVIDEO_ID, new LoadAdCallback() {
				@Override
				public void onAdLoad(String s) {
					AdLog adLog = new AdLog();
					adLog.adPlatform = FYAdSDK.AdPlatform.VUNGLE.getValue();
					adLog.adType = FYAdSDK.AdPlatform.VUNGLE_REWARDVIDEO.getValue();
					adLog.fill = 1;
					SDKRequest.adLog(adLog);

					listener.onLoaded(FYAdSDK.AdType.REWARDVIDEO, FYAdSDK.AdPlatform.VUNGLE_REWARDVIDEO, adParamStr);
				}

				@Override
				public void onError(String s, Throwable throwable) {
					listener.onError(FYAdSDK.AdType.REWARDVIDEO, FYAdSDK.AdPlatform.VUNGLE_REWARDVIDEO, throwable.toString(), adParamStr);
				}
			});
		}

		AdLog adLog = new AdLog();
		adLog.adPlatform = FYAdSDK.AdPlatform.VUNGLE.getValue();
		adLog.adType = FYAdSDK.AdPlatform.VUNGLE_REWARDVIDEO.getValue();
		adLog.adPlace = FYAdSDK.getInstance().getAdPlace();
		adLog.request = 1;
		adLog.index = index;
		SDKRequest.adLog(adLog);
	}

	/**
	 * 展示视频广告
	 */
	public void showVungleRewardVideo(final int index, final String adParamStr) {
		if (Vungle.canPlayAd(FYAdSDK.VUNGLE_REWARDVIDEO_ID)) {
			FYAdSDK.getInstance().setAdPlatformReawrdVideo(FYAdSDK.AdPlatform.VUNGLE_REWARDVIDEO.getValue());
			AdConfig adConfig = new AdConfig();
			adConfig.setAutoRotate(false);
			adConfig.setMuted(true);
			Vungle.playAd(FYAdSDK.VUNGLE_REWARDVIDEO_ID, adConfig, new PlayAdCallback() {
				@Override
				public void onAdStart(String placementId) {
					AdLog adLog = new AdLog();
					adLog.adPlatform = FYAdSDK.AdPlatform.VUNGLE.getValue();
					adLog.adType = FYAdSDK.AdPlatform.VUNGLE_REWARDVIDEO.getValue();
					adLog.adPlace = FYAdSDK.getInstance().getAdPlace();
					adLog.show = 1;
					adLog.index = index;
					SDKRequest.adLog(adLog);

					listener.onImpression(FYAdSDK.AdType.REWARDVIDEO, FYAdSDK.AdPlatform.VUNGLE_REWARDVIDEO, adParamStr);
				}

				@Override
				public void onAdEnd(String placementId, boolean completed, boolean clicked) {
					Logger.d2(this, placementId + " " + completed + " " + clicked);

					// completed and clicked are handled separately. A video that is clicked but
					// not completed logs a click and closes without onReward, and onReward is only
					// ever sent with 1 here.
					if (completed) {
						AdLog adLog = new AdLog();
						adLog.adPlatform = FYAdSDK.AdPlatform.VUNGLE.getValue();
						adLog.adType = FYAdSDK.AdPlatform.VUNGLE_REWARDVIDEO.getValue();
						adLog.adPlace = FYAdSDK.getInstance().getAdPlace();
						adLog.showOver = 1;
						SDKRequest.adLog(adLog);

						listener.onReward(FYAdSDK.AdType.REWARDVIDEO, FYAdSDK.AdPlatform.VUNGLE_REWARDVIDEO,1);
					}
					if (clicked) {
						AdLog adLog = new AdLog();
						adLog.adPlatform = FYAdSDK.AdPlatform.VUNGLE.getValue();
						adLog.adType = FYAdSDK.AdPlatform.VUNGLE_REWARDVIDEO.getValue();
						adLog.adPlace = FYAdSDK.getInstance().getAdPlace();
						adLog.click = 1;
						SDKRequest.adLog(adLog);
					}

					listener.onClose(FYAdSDK.AdType.REWARDVIDEO, FYAdSDK.AdPlatform.VUNGLE_REWARDVIDEO);

					// Reloads with the same index and parameter string, so the next request record
					// reuses the index of this show.
					initVungleRewardVideo(index, adParamStr);
				}

				@Override
				public void onError(String s, Throwable throwable) {
					Logger.d2(this, s + " " + throwable.getMessage());
					// A play error closes the ad without starting a new load.
					listener.onClose(FYAdSDK.AdType.REWARDVIDEO, FYAdSDK.AdPlatform.VUNGLE_REWARDVIDEO);
				}
			});
		} else {
			Logger.d2(this, "Vungle REWARDVIDEO no ad");
			// The no-ad case closes with NOAD and starts a load with the caller's index and
			// parameter string.
			listener.onClose(FYAdSDK.AdType.REWARDVIDEO, FYAdSDK.AdPlatform.NOAD);
			initVungleRewardVideo(index, adParamStr);
		}
	}

	/**
	 * 页面销毁时调用
	 */
	public void onDestory() {
		
	}
}
