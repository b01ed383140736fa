/*
 * Wraps the Unity Monetization API for two fixed placements, a rewarded one and a plain video one
 * that is reported as an interstitial, behind a lazily created singleton. init stores the FYAdSDK
 * listener, then initUnityAdsRewardVideo starts the SDK and logs one request per placement. The
 * SDK's readiness callback forwards onLoaded and logs a fill. Callers then poll the isLoaded
 * methods and call a show method, whose callbacks report impression, reward and close to the same
 * listener and log show and finish records through SDKRequest.adLog. Callbacks read the listener
 * from the singleton, so init has to run before any SDK callback arrives.
 */
package com.synodex.sdk.a;

import android.app.Activity;

import com.synodex.sdk.a.entity.AdLog;
import com.synodex.sdk.a.utils.SDKRequest;
import com.unity3d.ads.UnityAds;
import com.unity3d.services.UnityServices;
import com.unity3d.services.monetization.IUnityMonetizationListener;
import com.unity3d.services.monetization.UnityMonetization;
import com.unity3d.services.monetization.placementcontent.ads.IShowAdListener;
import com.unity3d.services.monetization.placementcontent.ads.ShowAdPlacementContent;
import com.unity3d.services.monetization.placementcontent.core.PlacementContent;

public class UnityAdsSDK {
	/**
	 * Created on the first getInstance call; synchronized keeps two threads from each building an
	 * instance with its own listener.
	 */
	static UnityAdsSDK unityAdsSDK;
	/**
	 * Set to true at the end of initUnityAdsRewardVideo and reset to false by onDestory.
	 */
	boolean isInitUnityAdsRewardVideo = false;
	/**
	 * Receives every loaded, impression, reward and close event for both placements, and stays
	 * null until init runs.
	 */
	FYAdSDK.AdsUtilsListenerInner listener;

	/**
	 * 取得UnityAdsSDK的唯一实例
	 * 
	 * @return 唯一实例
	 */
	public static synchronized UnityAdsSDK getInstance() {
		if (unityAdsSDK == null) {
			unityAdsSDK = new UnityAdsSDK();
		}

		return unityAdsSDK;
	}

	public void init(Activity activity, FYAdSDK.AdsUtilsListenerInner listener) {
		// Only stores the listener; the activity is not kept and the Unity SDK is not started
		// here, so initUnityAdsRewardVideo must follow.
		this.listener = listener;
	}

	/**
	 * 初始化UnityAds SDK
	 */

	public void initUnityAdsRewardVideo(int errorLevel, int index) {
		// Uses FYAdSDK's current activity and game ID. One initialize call prepares both
		// placements, and the request logs below are written at once without waiting for the SDK
		// to answer; SDK errors only reach Logger through onUnityServicesError.
		UnityMonetization.initialize(FYAdSDK.getInstance().getActivity(), FYAdSDK.unityGameID, new IUnityMonetizationListener() {
			@Override
			public void onPlacementContentReady(String placementId, PlacementContent placementContent) {
				// Placement IDs are matched without regard to case, so "Video" counts as the video
				// placement. Any other placement reaches neither branch and produces no event or
				// log.
				if (placementId.equalsIgnoreCase(rewardedPlacementId)) {
					// The rewarded placement passes the game ID as the parameter string, while the
					// video placement below passes an empty string.
					UnityAdsSDK.getInstance().listener.onLoaded(FYAdSDK.AdType.REWARDVIDEO, FYAdSDK.AdPlatform.UNITYADS_REWARDVIDEO,
							FYAdSDK.unityGameID);

					AdLog adLog = new AdLog();
					adLog.adPlatform = FYAdSDK.AdPlatform.UNITYADS.getValue();
					adLog.adType = FYAdSDK.AdPlatform.UNITYADS_REWARDVIDEO.getValue();
					adLog.adPlace = FYAdSDK.getInstance().getAdPlace();
					// fill = 1 marks this record as a filled request; the index given to
					// initUnityAdsRewardVideo is not carried into fill records.
					adLog.fill = 1;
					SDKRequest.adLog(adLog);

				} else if (placementId.equalsIgnoreCase(videoPlacementId)) {
					UnityAdsSDK.getInstance().listener.onLoaded(FYAdSDK.AdType.INTERSTITIAL, FYAdSDK.AdPlatform.UNITYADS_VIDEO,
							"");

					AdLog adLog = new AdLog();
					adLog.adPlatform = FYAdSDK.AdPlatform.UNITYADS.getValue();
					adLog.adType = FYAdSDK.AdPlatform.UNITYADS_VIDEO.getValue();
					adLog.adPlace = FYAdSDK.getInstance().getAdPlace();
					adLog.fill = 1;
					SDKRequest.adLog(adLog);
				}


			}

			@Override
			public void onPlacementContentStateChange(String placementId, PlacementContent placementContent,
					UnityMonetization.PlacementContentState previousState, UnityMonetization.PlacementContentState newState) {

			}

			@Override
			public void onUnityServicesError(UnityServices.UnityServicesError error, String message) {
				Logger.d(this, "UnityAds onUnityServicesError " + message + " " + error);
			}
		}, FYAdSDK.TEST_MODE);

		AdLog adLog = new AdLog();
		adLog.adPlatform = FYAdSDK.AdPlatform.UNITYADS.getValue();
		adLog.adType = FYAdSDK.AdPlatform.UNITYADS_REWARDVIDEO.getValue();
		adLog.adPlace = FYAdSDK.getInstance().getAdPlace();
		// Both request records share the caller's index, so one init call yields two request
		// counts, one per placement.
		adLog.index = index;
		adLog.request = 1;
		SDKRequest.adLog(adLog);

		AdLog adLogVideo = new AdLog();
		adLogVideo.adPlatform = FYAdSDK.AdPlatform.UNITYADS.getValue();
		adLogVideo.adType = FYAdSDK.AdPlatform.UNITYADS_VIDEO.getValue();
		adLogVideo.adPlace = FYAdSDK.getInstance().getAdPlace();
		adLogVideo.request = 1;
		adLogVideo.index = index;
		SDKRequest.adLog(adLogVideo);

		isInitUnityAdsRewardVideo = true;
	}

	public static String rewardedPlacementId = "rewardedVideo";
	public static String videoPlacementId = "video";

	/**
	 * 无论是否联网等原因导致之前被正式请求缓存的unityads rewardvideo
	 * 是否请求到视频,本函数只返回当前是否有视频可用 不会尝试加载视频
	 * 
	 * @return 当前是否有视频可播放
	 */
	public boolean isLoadedUnityAdsRewardVideo() {
		// The static flag works as a switch set through setUnityAdsRewardVideoFlag. While it is
		// off, the method reports false even if the SDK holds a ready ad, but the show methods do
		// not check it.
		if (!unityAdsRewardVideoFlag) {
			return false;
		}
		return UnityMonetization.isReady(rewardedPlacementId);
	}

	/**
	 * 无论是否联网等原因导致之前被正式请求缓存的unityads video
	 * 是否请求到视频,本函数只返回当前是否有视频可用 不会尝试加载视频
	 * 
	 * @return 当前是否有视频可播放
	 */
	public boolean isLoadedUnityAdsVideo() {
		if (!unityAdsVideoFlag) {
			return false;
		}
		return UnityMonetization.isReady(videoPlacementId);
	}

	/**
	 * 展示视频
	 */
	public void showUnityAdsRewardVideo(int index) {
		showUnityAdsVideoByPlacementId(rewardedPlacementId, index);
	}
	public void showUnityAdsVideo(int index) {
		showUnityAdsVideoByPlacementId(videoPlacementId, index);
	}

	/**
	 * 显示当前加载完毕的视频
	 */
	public void showUnityAdsVideoByPlacementId(String placementId, int index) {
		PlacementContent placementContent;
		// When the placement is not ready, the method returns without any listener call, so a
		// caller waiting for onClose gets nothing; check isLoaded first.
		if (UnityMonetization.isReady(placementId)) {
			placementContent = UnityMonetization.getPlacementContent(placementId);
		} else {
			return;
		}

		// Only content of type SHOW_AD is cast and shown. Other content types are skipped without
		// a callback, and skipping them keeps the cast below from failing.
		if (placementContent.getType().equalsIgnoreCase("SHOW_AD")) {
			ShowAdPlacementContent showAdPlacementContent = (ShowAdPlacementContent) placementContent;

			// Tells FYAdSDK which platform value is about to play before the show starts; an
			// unknown placement ID leaves that value unchanged.
			if (rewardedPlacementId.equalsIgnoreCase(placementId)) {
				FYAdSDK.getInstance().setAdPlatformReawrdVideo(FYAdSDK.AdPlatform.UNITYADS_REWARDVIDEO.getValue());
			} else if (videoPlacementId.equalsIgnoreCase(placementId)) {
				FYAdSDK.getInstance().setAdPlatformReawrdVideo(FYAdSDK.AdPlatform.UNITYADS_VIDEO.getValue());
			}

			showAdPlacementContent.show(FYAdSDK.getInstance().getActivity(),
					new IShowAdListener() {
						@Override
						public void onAdFinished(String adPlacement, UnityAds.FinishState finishState) {
							// Branches on the placementId captured from the outer call, not on the
							// adPlacement argument the SDK passes.
							if (rewardedPlacementId.equalsIgnoreCase(placementId)) {
								int flag;
								// Only COMPLETED pays out. For example, a skipped rewarded video
								// gives flag 0, and onReward is still called with 0 before
								// onClose.
								if (finishState == UnityAds.FinishState.COMPLETED) {
									flag = 1;
								} else {
									flag = 0;
								}

								listener.onReward(FYAdSDK.AdType.REWARDVIDEO, FYAdSDK.AdPlatform.UNITYADS_REWARDVIDEO,flag);
								listener.onClose(FYAdSDK.AdType.REWARDVIDEO, FYAdSDK.AdPlatform.UNITYADS_REWARDVIDEO);

								AdLog adLog = new AdLog();
								adLog.adPlatform = FYAdSDK.AdPlatform.UNITYADS.getValue();
								adLog.adType = FYAdSDK.AdPlatform.UNITYADS_REWARDVIDEO.getValue();
								adLog.adPlace = FYAdSDK.getInstance().getAdPlace();
								adLog.showOver = 1;
								SDKRequest.adLog(adLog);
							} else if (videoPlacementId.equalsIgnoreCase(placementId)) {
								AdLog adLog = new AdLog();
								adLog.adPlatform = FYAdSDK.AdPlatform.UNITYADS.getValue();
								adLog.adType = FYAdSDK.AdPlatform.UNITYADS_VIDEO.getValue();
								adLog.adPlace = FYAdSDK.getInstance().getAdPlace();
								adLog.showOver = 1;
								SDKRequest.adLog(adLog);

								// The plain video gets no onReward, only onClose as INTERSTITIAL,
								// after its finish record is logged.
								listener.onClose(FYAdSDK.AdType.INTERSTITIAL, FYAdSDK.AdPlatform.UNITYADS_VIDEO);
							}
						}

						@Override
						public void onAdStarted(String adPlacement) {
							AdLog adLog = new AdLog();
							adLog.adPlatform = FYAdSDK.AdPlatform.UNITYADS.getValue();
							// Any placement other than the rewarded one is logged with the video
							// type here, unlike onAdFinished, which ignores unknown placements.
							if (rewardedPlacementId.equalsIgnoreCase(placementId)) {
								adLog.adType = FYAdSDK.AdPlatform.UNITYADS_REWARDVIDEO.getValue();
							}else{
								adLog.adType = FYAdSDK.AdPlatform.UNITYADS_VIDEO.getValue();
							}
							adLog.adPlace = FYAdSDK.getInstance().getAdPlace();
							adLog.show = 1;
							adLog.index = index;
							SDKRequest.adLog(adLog);

							if (rewardedPlacementId.equalsIgnoreCase(placementId)) {
								listener.onImpression(FYAdSDK.AdType.REWARDVIDEO,
										FYAdSDK.AdPlatform.UNITYADS_REWARDVIDEO, FYAdSDK.unityGameID);
							}else{
								listener.onImpression(FYAdSDK.AdType.INTERSTITIAL,
										FYAdSDK.AdPlatform.UNITYADS_VIDEO, FYAdSDK.unityGameID);
							}

							// After the show record, a fresh request record is written for each of
							// the two placements with the same index, matching the pair written by
							// initUnityAdsRewardVideo.
							AdLog adLog1 = new AdLog();
							adLog1.adPlatform = FYAdSDK.AdPlatform.UNITYADS.getValue();
							adLog1.adType = FYAdSDK.AdPlatform.UNITYADS_REWARDVIDEO.getValue();
							adLog1.adPlace = FYAdSDK.getInstance().getAdPlace();
							adLog1.index = index;
							adLog1.request = 1;
							SDKRequest.adLog(adLog1);

							AdLog adLogVideo = new AdLog();
							adLogVideo.adPlatform = FYAdSDK.AdPlatform.UNITYADS.getValue();
							adLogVideo.adType = FYAdSDK.AdPlatform.UNITYADS_VIDEO.getValue();
							adLogVideo.adPlace = FYAdSDK.getInstance().getAdPlace();
							adLogVideo.request = 1;
							adLogVideo.index = index;
							SDKRequest.adLog(adLogVideo);
						}
					}
			);
		}
	}

	/**
	 * Static, so the switch is shared across the process and outlives the singleton. It defaults
	 * to true, so both placements count as loadable until a setter turns them off.
	 */
	private static boolean unityAdsVideoFlag = true;

	public void setUnityAdsVideoFlag(boolean flag) {
		unityAdsVideoFlag = flag;
	}

	private static boolean unityAdsRewardVideoFlag = true;

	public void setUnityAdsRewardVideoFlag(boolean flag) {
		unityAdsRewardVideoFlag = flag;
	}

	/**
	 * 页面销毁时调用
	 */
	public void onDestory() {
		// Only clears the init marker; the listener and the static flags keep their values, and
		// the Unity SDK is not shut down.
		isInitUnityAdsRewardVideo = false;
	}
}
