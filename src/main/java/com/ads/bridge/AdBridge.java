/*
 * Connects a Unity game to the TT ad SDK: Unity calls showAd and hideAd with JSON, and results go
 * back to Unity as JSON strings through UnityPlayer.UnitySendMessage. getInstance must be called
 * first. It stores the activity, creates the TTAdNative loader and starts a 15-second poll. Once a
 * remote control endpoint answers "ok" and the network is up, the poll starts loading banner,
 * full-screen, reward and native ads. Each video and native type keeps a first-in-first-out pool
 * that refills itself, and showing or closing an ad takes from the pool and starts reloads. Load,
 * play and reward changes go to Unity and are also recorded as UMGameAgent events.
 */
package com.ads.bridge;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Vibrator;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.synodex.sdk.a.DislikeDialog;
import com.synodex.sdk.a.utils.Utils;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.umeng.analytics.game.UMGameAgent;
import com.unity3d.player.UnityPlayer;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import notchtools.geek.com.notchtools.NotchTools;

import org.json.JSONObject;

/**
 * Keeps all ad state in one lazily built singleton. Ad type codes are used the same way
 * everywhere: 0 banner, 1 full-screen video (reported as INTERSTITIAL), 2 reward video, 3 native,
 * as getAdTypeName maps them.
 */
public class AdBridge {


	static String utm_source = "empty";

	int viewAdTime2 = 0;
	int viewAdTime1 = 0;
    int adCode = 0;
    String adResult = "";
	private static AdBridge instance = null;
	Activity activity;
	boolean isShowingVideo = false;
    boolean isInitAds = false;
	int gamelevel;
	static String TAG = "PMC";

	/**
	 * Every message goes to the Unity GameObject SDKSupervisorDemo, method ReceiveMessage. The
	 * payload is a JSON string whose msgType is 0 for load state, 1 for a reward or 2 for play
	 * state, built by the reporters below.
	 */
	public static void SendMessage2u3d(String id, String message){
		UnityPlayer.UnitySendMessage("SDKSupervisorDemo", "ReceiveMessage", message);
	}

	/**
	 * Synchronized so two first calls cannot build two instances. Only the first call's activity
	 * is kept; later calls return the same object whatever activity they pass.
	 */
	public static synchronized AdBridge getInstance(Activity activity) {
		if (instance == null) {
			instance = new AdBridge();
            instance.activity = activity;
            try {
                // Merges extra keys into the default params JSON. isCommonLog is written again
                // here, so the value set in this method is the one that stays.
                JSONObject json = new JSONObject(instance.params);

                json.put("bannerHeight", Utils.dip2px(activity, 60));
                json.put("buildType", 0);
                json.put("isCommonLog", 0);
                instance.params = json.toString();
                // Creates mTTAdNative before the poll is scheduled, so every loader started by the
                // poll has a native loader to call.
                instance.init(activity);

                // The first run starts at once, and each later run starts 15 s after the previous
                // one ends. By the executor's contract, an exception escaping run() cancels all
                // later runs.
                instance.service.scheduleWithFixedDelay(new Runnable() {
                    @Override
                    public void run() {
                        // The gate stays closed, and this request repeats every tick with a 2000
                        // timeout argument, until the response equals "ok" ignoring case. After
                        // that, isInitAds stays true for the life of the instance.
                        if (!instance.isInitAds) {
                            String respStr = HttpUtils.get2(System.getProperty("adbridge.control.url", "https://control.example") + "/gCtrlInterface?action=ctrl&packageName=com.pribenia.PimpMyCar", "utf-8", 2000);
                            if ("ok".equalsIgnoreCase(respStr)) instance.isInitAds = true;
                        }
                        if (!instance.isInitAds) return;

                        // Without a network connection the tick does nothing, and the next tick
                        // tries again.
                        if (!Utils.isNetworkConn(instance.activity)) {
                            return;
                        }

                        String bid = "BANNER_CODE_ID";
                        if (!Utils.isNullOrEmpty(bid)) {
                            // A banner is started only while bannerAd is null. Once a banner has
                            // loaded it is never replaced by the poll, and removeBanner does not
                            // clear it.
                            if (instance.bannerAd == null) instance.initTTBanner();
                        }

                        bid = "FULLSCREEN_VIDEO_CODE_ID";
                        if (!Utils.isNullOrEmpty(bid)) {
                            // The poll only restarts an empty pool. Filling the pool up to its cap
                            // is left to the 1 s reload chain in each loader.
                            if (instance.fullScreenVideos.size() == 0) instance.initTTFullScreenVideo();
                        }

                        bid = "REWARD_VIDEO_CODE_ID";
                        if (!Utils.isNullOrEmpty(bid)) {
                            if (instance.ttRewardVideoAds.size() == 0) instance.initTTRewardVideo();
                        }

                        bid = "";
                        if (!Utils.isNullOrEmpty(bid)) {
                            if (instance.ttNativeExpressAds.size() == 0) {
                                // Converts pixels to dp, rounding to nearest. For example, 1080 px
                                // wide at density 3.0 gives 1080/3 + 0.5 = 360.5, truncated to
                                // 360.
                                float density = instance.activity.getResources().getDisplayMetrics().density;
                                int width = (int) (instance.activity.getResources().getDisplayMetrics().widthPixels / density + 0.5f);
                                int height = (int) (instance.activity.getResources().getDisplayMetrics().heightPixels / density + 0.5f);
                                Log.d(TAG, "scale " + density);
                                Log.d(TAG, "width " + width);
                                Log.d(TAG, "height " + height);
                                // Scales the dp screen size by fixed factors. With 360 x 640 dp,
                                // this gives (int) 263.3 = 263 wide and (int) 211.2 = 211 high as
                                // the accepted express size.
                                instance.initTTNative((int) (width * 0.7314814814814815), (int) (height * .33));
                            }
                        }
                    }
                }, 0, 15, TimeUnit.SECONDS);
            } catch (Exception e) {
                // Any setup failure is printed and the instance is still returned. It may then
                // have no poll running, or no native loader.
                e.printStackTrace();
            }
        }
		return instance;
	}

	public String platformName(int platformType) {
		return "";
	}

	/**
	 * Sends msgType 1 with the ad type and reward amount. Only the reward video's onVideoComplete
	 * calls this, with 1.
	 */
	public void adReward(int adType, int reward) {
		try {
			JSONObject rewardJson = new JSONObject();
			rewardJson.put("msgType", 1);
			rewardJson.put("adType", adType);
			rewardJson.put("reward", reward);
			rewardJson.put("function", "receivedAdMsg");
			SendMessage2u3d("receivedAdMsg", rewardJson.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends msgType 2 with adPlayStatus: 1 when an ad is shown, 0 when it is closed. A status of 1
	 * also records an IMP_ event, for example IMP_REWARDVIDEO for type 2.
	 */
	public void adStatus(int adType, int status) {
		try {
			JSONObject json = new JSONObject();
			json.put("msgType", 2);
			json.put("adType", adType);
			json.put("adPlatform", 0);
			json.put("adPlayStatus", status);
			json.put("function", "receivedAdMsg");
			SendMessage2u3d("ReceiveMessage", json.toString());

			if (status == 1) {
				try {
					UMGameAgent.onEvent(activity, "IMP_" + getAdTypeName(adType));
					Log.d(TAG, "IMP_" + getAdTypeName(adType));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    /**
     * Records a REQ_ analytics event, for example REQ_NATIVE for type 3. The loaders call it once
     * per load attempt.
     */
    public void adRequest(int adType) {
        try {
            UMGameAgent.onEvent(activity, "REQ_" + getAdTypeName(adType));
            Log.d(TAG, "REQ_" + getAdTypeName(adType));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	/**
	 * Sends msgType 0 with hasAd 1 or 0. The notify*Status methods derive this from whether the
	 * matching pool is non-empty.
	 */
	public void adLoadStatus(int adType, int status) {
		try {
			JSONObject json = new JSONObject();
			json.put("msgType", 0);
			json.put("adType", adType);
			json.put("hasAd", status);
			json.put("function", "receivedAdMsg");
			SendMessage2u3d("ReceiveMessage", json.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	int adPlace = 0;
	int reward = 0;
	int viewAdTime = 0;
	String eventJsonStr = "";
	DecimalFormat df = new DecimalFormat("0.00");

	/**
	 * reward is reset and adPlace is saved before dispatch. An unknown adType, or a missing key,
	 * ends quietly in the catch.
	 */
	public void showAd(String jsonStr) {
		try {
			Log.d(TAG, "showAds " + jsonStr);
			reward = 0;
			JSONObject json = new JSONObject(jsonStr);
			int adType = json.getInt("adType");
			adPlace = json.getInt("adPlace");

			// Nothing happens for a banner, because loadTTBanner shows the banner itself as soon
			// as it loads.
			if (adType == 0) {
			} else if (adType == 1) {
				showTTFullScreenVideo();
			} else if (adType == 2) {
				showTTRewardVideo();
			} else if (adType == 3) {
				int positionTop = json.getInt("positionTop");
				int positionWidth = json.getInt("positionWidth");
				// The native ad's top margin is positionTop plus 5 dp converted to pixels by
				// Utils.dip2px.
				int top = Utils.dip2px(activity, 5) + positionTop;
				showTTNative(positionWidth, top);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only the native type (3) can be hidden; other adType values are parsed and ignored.
	 */
	public void hideAd(String jsonStr) {
		try {
			JSONObject json = new JSONObject(jsonStr);
			int adType = json.getInt("adType");
			if (adType == 3) {
				removeNative();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onPause() {
		Log.e(TAG, "abc onPause");
	}

	public void onResume() {
		Log.e(TAG, "abc onResume");
	}

	/**
	 * Returns 0 when the notch lookup throws, so callers such as initTTBanner then use no top
	 * offset.
	 */
	public int getNotchHeight2() {
		int result = 0;
		try {
			result = NotchTools.getFullScreenTools().getNotchHeight(activity.getWindow());
			Log.d(TAG, "notch height " + result);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Vibrates for a fixed 10 ms on a short-lived thread.
	 */
	public void vibrator(int time) {
		try {
			new Thread(){
				public void run(){
					Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
					vibrator.vibrate(10);
				}}.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
			}

	/**
	 * Tries the Google advertising ID first and falls back to ANDROID_ID. Each failure is logged
	 * and not thrown, so the result may be empty.
	 */
	public String getDeviceId() {
		String deviceId = "";
		try {
			try {
				// AdvertisingIdClient throws IllegalStateException when called on the main thread.
				// That case is caught below and leads to the ANDROID_ID fallback.
				AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(activity);
				deviceId = adInfo.getId();
				Log.d(TAG, "deviceId google ad id " + deviceId);
			} catch (IllegalStateException e) {
				Log.e(TAG, "de IllegalStateException " + e.getMessage());
			} catch (IOException e) {
				Log.e(TAG, "de IOException " + e.getMessage());
			} catch (GooglePlayServicesRepairableException e) {
				Log.e(TAG, "de GooglePlayServicesRepairableException " + e.getMessage());
			} catch (GooglePlayServicesNotAvailableException e) {
				Log.e(TAG, "de GooglePlayServicesNotAvailableException " + e.getMessage());
			}

			if (Utils.isNullOrEmpty(deviceId)) {
				deviceId = Settings.System.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
				Log.d(TAG, "deviceId android id " + deviceId);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (Utils.isNullOrEmpty(deviceId)) {
			Log.d(TAG, "deviceId use unity uuid");
		}

		return deviceId;
	}

	/********************** TT Ads *********************/

	TTAdNative mTTAdNative;

	/**
	 * Default config JSON. getInstance parses it, adds bannerHeight and buildType, rewrites
	 * isCommonLog and stores the result back here.
	 */
	public String params = "{\"isShowReview\":0,\"reviewUrl\":\"\",\"isUseUmeng\":1,\"umengAppkey\":\"YOUR_UMENG_APPKEY\",\"umengChannel\":\"hykb\",\"isUseGameAnalytics\":1,\"gameAnalyticsGamekey\":\"YOUR_GAMEANALYTICS_GAMEKEY\",\"gameAnalyticsSecretkey\":\"YOUR_GAMEANALYTICS_SECRETKEY\",\"isVerifySign\":0,\"isCommonLog\":0}";
	/**
	 * A single thread that runs the polling task from getInstance, so two ticks never overlap.
	 */
	ScheduledExecutorService service = Executors.newSingleThreadScheduledExecutor();
    boolean flag = false;

	/**
	 * Must run before any load* method, because they all call mTTAdNative without a null check.
	 */
	public void init(Activity activity) {
		mTTAdNative = TTAdSdk.getAdManager().createAdNative(activity);
	}

	TTNativeExpressAd bannerAd;
	FrameLayout nativeBannerContainer = null;
	FrameLayout.LayoutParams nativeBannerLayoutParams;

	/**
	 * Builds the banner container and its layout once per call, centred at the top and pushed
	 * below the notch, then starts the load.
	 */
	public void initTTBanner() {
		nativeBannerContainer = new FrameLayout(activity);
		nativeBannerLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		nativeBannerLayoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
		nativeBannerLayoutParams.topMargin = getNotchHeight2();
		loadTTBanner();
	}

	/**
	 * Requests one banner at an express size of 320x50. adRequest runs after the load call is
	 * issued and does not wait for the callback.
	 */
	public void loadTTBanner() {
		String bid = "BANNER_CODE_ID";
		AdSlot adSlot = new AdSlot.Builder()
				.setCodeId(bid)
				.setSupportDeepLink(true)
				.setExpressViewAcceptedSize(320, 50)
				.setImageAcceptedSize(640, 320)
				.setAdCount(1)
				.build();
		mTTAdNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {

			@Override
			public void onError(int code, String message) {
				// On failure, waits 20 s on a new thread and loads again. Each failure adds one
				// more waiting thread, with no retry limit.
				new Thread() {
					public void run() {
						try {
							Thread.sleep(20000);
							loadTTBanner();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}.start();
			}

			@Override
			public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
				if (ads == null || ads.size() == 0) {
					return;
				}
				// Only the first ad of the list is used. Its slide interval of 10 * 1000 is set in
				// milliseconds, which is 10 s.
				bannerAd = ads.get(0);
				bannerAd.setSlideIntervalTime(10 * 1000);

				adLoadStatus(0, 1);

                try {
                    UMGameAgent.onEvent(activity, "FILL_" + getAdTypeName(0));
                    Log.d(TAG, "FILL_" + getAdTypeName(0));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

				// Shows the banner right after loading, then reports it as shown, which also
				// records IMP_BANNER.
				showTTBanner();
				adStatus(0, 1);
			}
		});

		adRequest(0);
	}

	/**
	 * Runs on the UI thread because it changes views. Without a loaded banner it does nothing.
	 */
	public void showTTBanner() {
		if (bannerAd != null) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
                        // The container is detached and emptied first, because a view can have
                        // only one parent and addContentView throws when it already has one. This
                        // also removes a previous rendered banner.
                        ViewGroup nativeParent = (ViewGroup) nativeBannerContainer.getParent();
                        if (nativeParent != null) {
                            nativeParent.removeView(nativeBannerContainer);
                        }
                        nativeBannerContainer.removeAllViews();
                        bindDislikeBanner(bannerAd, false);
                        bindAdListener(bannerAd);
                        bannerAd.render();

						activity.addContentView(nativeBannerContainer, nativeBannerLayoutParams);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	private void bindAdListener(TTNativeExpressAd ad) {
		ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
			@Override
			public void onAdClicked(View view, int type) {

			}

			@Override
			public void onAdShow(View view, int type) {

			}

			@Override
			public void onRenderFail(View view, String msg, int code) {

            }

			@Override
			public void onRenderSuccess(View view, float width, float height) {
				// The rendered banner view is placed in the container only here, after a
				// successful render.
				nativeBannerContainer.addView(view);
			}
		});
		if (ad.getInteractionType() != 4) {
			return;
		}
	}

	/**
	 * The custom-style path needs filter words and returns without binding when there are none.
	 * Both callers here pass false, so the default callback path is used. Either path hides the
	 * banner when a reason is picked.
	 */
	private void bindDislikeBanner(TTNativeExpressAd ad, boolean customStyle) {
		if (customStyle) {
			//使用自定义样式
			List<FilterWord> words = ad.getFilterWords();
			if (words == null || words.isEmpty()) {
				return;
			}
			final DislikeDialog dislikeDialog = new DislikeDialog(activity, words);
			dislikeDialog.setOnDislikeItemClick(new DislikeDialog.OnDislikeItemClick() {
				@Override
				public void onItemClick(FilterWord filterWord) {
					//用户选择不喜欢原因后，移除广告展示
                    removeBanner();
				}
			});
			ad.setDislikeDialog(dislikeDialog);
			return;
		}
		//使用默认模板中默认dislike弹出样式
        ad.setDislikeCallback(activity, new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onSelected(int position, String reason) {
                removeBanner();
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * Only detaches the container. bannerAd is kept, so showTTBanner can re-attach it, and the
     * poll does not load a new one.
     */
    public void removeBanner() {
		try {
			if (bannerAd == null) return;
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
                        ViewGroup nativeParent = (ViewGroup) nativeBannerContainer.getParent();
                        if (nativeParent != null) {
                            nativeParent.removeView(nativeBannerContainer);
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

	public void initTTFullScreenVideo() {
		loadTTFullScreenVideo();
	}

	/**
	 * The full-screen video pool is served oldest first and holds at most TTFullScreenVideoSize
	 * (5) ads.
	 */
	List<TTFullScreenVideoAd> fullScreenVideos = new ArrayList<>();
	int TTFullScreenVideoSize = 5;

	/**
	 * Does not load or record a request once the pool is full. This cap is what stops the 1 s
	 * reload chain.
	 */
	public void loadTTFullScreenVideo() {
		if (fullScreenVideos.size() >= TTFullScreenVideoSize) {
			Log.d(TAG, "stop to load FullScreenVideo " + fullScreenVideos.size());
			return;
		}

        adRequest(1);

		String bid = "FULLSCREEN_VIDEO_CODE_ID";
		AdSlot adSlot = new AdSlot.Builder().setCodeId(bid).setImageAcceptedSize(1080, 1920).setOrientation(2).setSupportDeepLink(true).build();
		mTTAdNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
			@Override
			public void onError(int code, String message) {
				new Thread() {
					public void run() {
						try {
							Thread.sleep(20000);
							loadTTFullScreenVideo();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}.start();
			}

			@Override
			public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
				// The ad joins the pool on load. Load status is reported to Unity only when it is
				// cached.
				fullScreenVideos.add(ad);
				ad.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
					@Override
					public void onAdShow() {
						adStatus(1, 1);
						notifyFullScreenVideoStatus();
					}

					@Override
					public void onAdVideoBarClick() {

					}

					@Override
					public void onAdClose() {
						// On close, reports play status 0 and the current pool state, then loads a
						// replacement for the ad that was used.
						adStatus(1, 0);
						notifyFullScreenVideoStatus();
						loadTTFullScreenVideo();
					}

					@Override
					public void onVideoComplete() {

					}

					@Override
					public void onSkippedVideo() {

					}
				});
			}

			@Override
			public void onFullScreenVideoCached() {
				Log.d(TAG, "onFullScreenVideoCached " + fullScreenVideos.size());
				notifyFullScreenVideoStatus();

				// Once an ad is cached, loads the next one after 1 s. This keeps the pool filling
				// until the size check in loadTTFullScreenVideo stops it.
				new Thread() {
					public void run() {
						try {
							Thread.sleep(1000);
							loadTTFullScreenVideo();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}.start();
                UMGameAgent.onEvent(activity, "FILL_" + getAdTypeName(1));
                Log.d(TAG, "FILL_" + getAdTypeName(1));
            }
		});
	}


	/**
	 * The first check skips posting work when the pool is empty. The ad is taken from the pool
	 * only on the UI thread.
	 */
	public void showTTFullScreenVideo() {
		if (fullScreenVideos.isEmpty()) {
			Log.d(TAG, "ad size is 0");
			return;
		}

		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Checked again because the pool may have been emptied between posting and
				// running.
				if (fullScreenVideos.isEmpty()) return;
				TTFullScreenVideoAd ad = fullScreenVideos.remove(0);
				Log.d(TAG, "showTTFullScreenVideo " + ad);
				ad.showFullScreenVideoAd(activity);
			}
		});
	}

	/**
	 * Derives hasAd from the pool size. Unity is told 0 as soon as the last ad is taken and shown.
	 */
	public void notifyFullScreenVideoStatus() {
		if (fullScreenVideos.size() > 0) {
			adLoadStatus(1, 1);

			Log.d(TAG, "FullScreenVideo size " + fullScreenVideos.size());
		} else {
			adLoadStatus(1, 0);
		}
	}


	List<TTRewardVideoAd> ttRewardVideoAds = new ArrayList<>();
	/**
	 * The reward video pool holds at most 3 ads, served oldest first.
	 */
	int TTRewardVideoSize = 3;

	public void initTTRewardVideo() {
		loadTTRewardVideo();
	}

	/**
	 * Same pattern as loadTTFullScreenVideo: stop at the cap, record REQ_REWARDVIDEO, and retry
	 * every 20 s on error.
	 */
	public void loadTTRewardVideo() {
		if (ttRewardVideoAds.size() >= TTRewardVideoSize) {
			Log.d(TAG, "stop to load TTRewardVideo " + ttRewardVideoAds.size());
			return;
		}

        adRequest(2);

        String bid = "REWARD_VIDEO_CODE_ID";

		// Asks for a portrait reward video with a fixed reward name and amount, user ID and extra
		// data attached to the slot.
		AdSlot adSlot = new AdSlot.Builder().setCodeId(bid).setSupportDeepLink(true).setImageAcceptedSize(1080, 1920).setRewardName("金币") //奖励的名称
				.setRewardAmount(3)  //奖励的数量
				.setUserID("user123")//用户id
				.setMediaExtra("media_extra") //附加参数
				.setOrientation(1)
				.build();

		mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
			@Override
			public void onError(int code, String message) {
				new Thread() {
					public void run() {
						try {
							Thread.sleep(20000);
							loadTTRewardVideo();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}.start();

			}

			@Override
			public void onRewardVideoCached() {
				Log.d(TAG, "onRewardVideoCached " + ttRewardVideoAds.size());
				notifyRewardVideoStatus();
				new Thread() {
					public void run() {
						try {
							Thread.sleep(1000);
							loadTTRewardVideo();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}.start();

                UMGameAgent.onEvent(activity, "FILL_" + getAdTypeName(2));
                Log.d(TAG, "FILL_" + getAdTypeName(2));
            }

			@Override
			public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
				// Joins the pool at load. onRewardVideoCached later reports availability and
				// chains the next load.
				ttRewardVideoAds.add(ad);
				ad.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {

					@Override
					public void onAdShow() {
						adStatus(2, 1);
						notifyRewardVideoStatus();
					}

					@Override
					public void onAdVideoBarClick() {

					}

					@Override
					public void onAdClose() {
						// Reports the close and refills the pool. Load status was already reported
						// on show.
						adStatus(2, 0);
						loadTTRewardVideo();
					}

					@Override
					public void onVideoComplete() {
						// Finishing the video is what grants the reward: Unity receives msgType 1
						// with reward 1 for type 2. onRewardVerify is not used for this.
						notifyRewardVideoStatus();
						adReward(2, 1);
					}

					@Override
					public void onVideoError() {
						// A playback error starts a reload and reports how full the pool is,
						// without sending a reward.
						loadTTRewardVideo();
						notifyRewardVideoStatus();
					}

					@Override
					public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {

					}

					@Override
					public void onSkippedVideo() {

					}
				});
			}
		});
	}


	/**
	 * Same two-step emptiness check as showTTFullScreenVideo. The ad is removed from the pool
	 * before showAd is even called.
	 */
	public void showTTRewardVideo() {
		if (ttRewardVideoAds.isEmpty()) {
			Log.d(TAG, "ad size is 0");
			return;
		}
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (ttRewardVideoAds.isEmpty()) return;
				TTRewardVideoAd ad = ttRewardVideoAds.remove(0);
				Log.d(TAG, "showTTRewardVideo " + ad);
				ad.showRewardVideoAd(activity);
			}
		});
	}

	public void notifyRewardVideoStatus() {
		if (ttRewardVideoAds.size() > 0) {
			adLoadStatus(2, 1);

			Log.d(TAG, "RewardVideo size " + ttRewardVideoAds.size());
		} else {
			adLoadStatus(2, 0);
		}
	}

	/**
	 * The native pool holds at most 3 ads, all requested at the size given to initTTNative.
	 */
	List<TTNativeExpressAd> ttNativeExpressAds = new ArrayList<>();
	int TTNativeSize = 3;

	int nativeWidth;

	/**
	 * Saves the express size that loadTTNative will request, and builds the one container that all
	 * native ads reuse.
	 */
	public void initTTNative(int width, int height) {
		nativeWidth = width;
		nativeHeight = height;

		nativeContainer = new FrameLayout(activity);
		loadTTNative();
	}

	int nativeHeight;

	/**
	 * Same pattern as the video loaders, except that availability is reported as soon as the ad
	 * loads. Success chains a reload after 1 s, and an error retries after 20 s.
	 */
	public void loadTTNative() {
		if (ttNativeExpressAds.size() >= TTNativeSize) {
			Log.d(TAG, "stop to load TTNative " + ttNativeExpressAds.size());
			return;
		}

        adRequest(3);

        String bid = "";
		AdSlot adSlot = new AdSlot.Builder().setCodeId(bid).setSupportDeepLink(true).setExpressViewAcceptedSize(nativeWidth, nativeHeight)
				.setImageAcceptedSize(640, 320)
				.setAdCount(1)
				.build();

		mTTAdNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
			@Override
			public void onError(int code, String message) {
				Log.d(TAG, "loadNativeExpressAd onError " + code + " " + message);
				new Thread() {
					public void run() {
						try {
							Thread.sleep(20000);
							loadTTNative();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}.start();
			}

			@Override
			public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
				if (list == null || list.size() == 0) {
					return;
				}
				// Only the first ad of the list is kept, even if more arrive.
				ttNativeExpressAds.add(list.get(0));
				Log.d(TAG, "onNativeExpressAdLoad " + ttNativeExpressAds.size());
				notifyNativeStatus();

				new Thread() {
					public void run() {
						try {
							Thread.sleep(1000);
							loadTTNative();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}.start();

                try {
                    UMGameAgent.onEvent(activity, "FILL_" + getAdTypeName(3));
                    Log.d(TAG, "FILL_" + getAdTypeName(3));
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
		});
	}

	FrameLayout nativeContainer = null;
	FrameLayout.LayoutParams nativeLayoutParams;
	/**
	 * currNativeAd is the ad taken from the pool for display. nativeCanShow records whether Unity
	 * currently wants a native ad shown. Render callbacks check it before attaching anything.
	 */
	TTNativeExpressAd currNativeAd = null;
	boolean nativeCanShow = false;

	public void removeNative() {
		try {
			// The flag is cleared before anything else, so a render that finishes after a hide
			// does not attach the ad.
			nativeCanShow = false;
			if (currNativeAd == null) {
				Log.d(TAG, "nativeAd is null not need remove");
				return;
			}

			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						if (nativeContainer != null) {
							ViewGroup nativeParent = (ViewGroup) nativeContainer.getParent();
							if (nativeParent != null) {
								nativeParent.removeView(nativeContainer);
							}
						}

						// Detaches first, then destroys the ad and clears the reference, then
						// refills the pool to replace the ad that was used.
						notifyNativeStatus();
						currNativeAd.destroy();
						currNativeAd = null;
						loadTTNative();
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
	 * The width and top margin from the last showTTNative call. They are used when the ad finishes
	 * rendering.
	 */
	int showWidth, showTop;

	/**
	 * The requested position is stored even when the pool is empty, but then nothing is shown and
	 * the next call must ask again.
	 */
	public void showTTNative(int width, int top) {
		nativeCanShow = true;
		showWidth = width;
		showTop = top;
		if (ttNativeExpressAds.isEmpty()) {
			Log.d(TAG, "ad size is 0");
			return;
		}

		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (ttNativeExpressAds.isEmpty()) return;
				// Any ad already on screen is destroyed before the next ad is taken from the pool,
				// so only one native ad is live at a time.
				if (currNativeAd != null) {
					currNativeAd.destroy();
					currNativeAd = null;
				}

				currNativeAd = ttNativeExpressAds.remove(0);

				// Already on the UI thread, so Activity.runOnUiThread runs this block at once and
				// does not queue it.
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try {
							// A container that still has children is cleared first. Either way the
							// new ad is rendered, and onRenderSuccess attaches it.
							if (nativeContainer.getChildCount() > 0) {
								if (nativeCanShow) {
									ViewGroup nativeParent = (ViewGroup) nativeContainer.getParent();
									if (nativeParent != null) {
										nativeParent.removeView(nativeContainer);
									}

									// A width of 0 means full width. For example, showWidth 0
									// becomes MATCH_PARENT, while 600 stays 600 pixels.
									int width = showWidth;
									if(showWidth == 0) {
										width = FrameLayout.LayoutParams.MATCH_PARENT;
									}
									nativeLayoutParams = new FrameLayout.LayoutParams(width, FrameLayout.LayoutParams.WRAP_CONTENT);
									nativeLayoutParams.topMargin = showTop;
									nativeLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;

									nativeContainer.setBackgroundColor(Color.WHITE);
                                    nativeContainer.removeAllViews();
                                    activity.addContentView(nativeContainer, nativeLayoutParams);
									bindDislikeNative(currNativeAd, false);
									bindNativeAdListener(currNativeAd);
									currNativeAd.render();
                                } else {
                                    Log.d(TAG, "native can not show");
                                }
                            } else {
                                // With an empty container, it is only detached here.
                                // onRenderSuccess adds the rendered view and attaches the
                                // container.
                                ViewGroup nativeParent = (ViewGroup) nativeContainer.getParent();
                                if (nativeParent != null) {
                                    nativeParent.removeView(nativeContainer);
                                }

                                bindDislikeNative(currNativeAd, false);
                                bindNativeAdListener(currNativeAd);
                                currNativeAd.render();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    /**
     * Only onRenderSuccess acts. A render failure is logged and leaves the container as it was.
     */
    private void bindNativeAdListener(TTNativeExpressAd ad) {
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {

            }

			@Override
			public void onAdShow(View view, int type) {

			}

			@Override
			public void onRenderFail(View view, String msg, int code) {
				Log.d(TAG, "onRenderFail " + msg + " " + code);
			}

			@Override
			public void onRenderSuccess(View view, float width, float height) {
				Log.d(TAG, "TT Native width " + width + " height " + height + " " + view);

				// Attaches only while a show is still wanted. After removeNative, the rendered
				// view is dropped and play status is not reported.
				if (nativeCanShow) {
					int width1 = showWidth;
					if (showWidth == 0) {
						width1 = FrameLayout.LayoutParams.MATCH_PARENT;
					}
					nativeLayoutParams = new FrameLayout.LayoutParams(width1, FrameLayout.LayoutParams.WRAP_CONTENT);
					nativeLayoutParams.topMargin = showTop;
					nativeLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;

					nativeContainer.setBackgroundColor(Color.WHITE);
					FrameLayout.LayoutParams nativeChildLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
					nativeChildLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
					nativeContainer.removeAllViews();
					nativeContainer.addView(view, nativeChildLayoutParams);

					// Detached before addContentView, since the container may already be on screen
					// from an earlier show.
					ViewGroup nativeParent = (ViewGroup) nativeContainer.getParent();
					if (nativeParent != null) {
						nativeParent.removeView(nativeContainer);
					}
					activity.addContentView(nativeContainer, nativeLayoutParams);
                    adStatus(3, 1);
                } else {
                    Log.d(TAG, "native can not show");
                }
            }
        });
        if (ad.getInteractionType() != 4) {
            return;
        }
    }

    /**
     * Mirrors bindDislikeBanner, but picking a reason hides the native ad and loads a replacement.
     */
    private void bindDislikeNative(TTNativeExpressAd ad, boolean customStyle) {
        if (customStyle) {
            //使用自定义样式
            List<FilterWord> words = ad.getFilterWords();
            if (words == null || words.isEmpty()) {
                return;
            }
            final DislikeDialog dislikeDialog = new DislikeDialog(activity, words);
            dislikeDialog.setOnDislikeItemClick(new DislikeDialog.OnDislikeItemClick() {
                @Override
                public void onItemClick(FilterWord filterWord) {
                    //用户选择不喜欢原因后，移除广告展示
                    removeNative();
                }
            });
            ad.setDislikeDialog(dislikeDialog);
            return;
        }
        //使用默认模板中默认dislike弹出样式
        ad.setDislikeCallback(activity, new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onSelected(int position, String reason) {
                removeNative();
            }

            @Override
            public void onCancel() {

            }
        });
    }

	/**
	 * hasAd for native ads means the pool has one ready. An ad on screen is not counted because it
	 * has already left the pool.
	 */
	public void notifyNativeStatus() {
		if (ttNativeExpressAds.size() > 0) {
			adLoadStatus(3, 1);

			Log.d(TAG, "Native size " + ttNativeExpressAds.size());
		} else {
			adLoadStatus(3, 0);
		}
	}

	/**
	 * Gives the suffix for REQ_, FILL_ and IMP_ event names. Codes outside 0 to 3 give "unknown".
	 */
	public String getAdTypeName(int adType) {
		if (adType == 0) return "BANNER";
		else if (adType == 1) return "INTERSTITIAL";
		else if (adType == 2) return "REWARDVIDEO";
		else if (adType == 3) return "NATIVE";
		return "unknown";
	}

	/**
	 * This callback and the three below have empty bodies, so calling them has no effect.
	 */
	public void onAdEvent(int AdEventType) {

	}

	public void onAdMessage(String messageAd) {

	}

	public void onAdReset() {

	}

	public void onConfigUpdate(String config) {

	}

	/**
	 * Always returns false. No ad-free state is kept anywhere in this class.
	 */
	public boolean isAdFree() {
		return false;
	}

	/**
	 * Always returns false; the activity argument is not read.
	 */
	public boolean needsConsent(Activity activity) {
		return false;
	}

	public void showConsent() {

	}
}
