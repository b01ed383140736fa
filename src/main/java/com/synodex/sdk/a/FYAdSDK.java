/*
 * Coordinates several ad networks behind one singleton. loadAdConfig reads a saved server config
 * or a bundled asset, builds a priority order of platform values per ad type and marks which
 * network SDKs initJob may start; doJob then runs fixed-delay loops that walk each order and
 * request loads. Network callbacks arrive at the inner listener, which records load, failure and
 * click state in shared maps that the loops, isLoaded checks and show methods read, and forwards
 * results to the game listener. init stores the activity and leads to initJob; onPause idles the
 * loops and onResume may rebuild everything.
 */
package com.synodex.sdk.a;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.synodex.sdk.a.consent.ConsentStatus;
import com.synodex.sdk.a.entity.AdLog;
import com.synodex.sdk.a.entity.DeviceInfo;
import com.synodex.sdk.a.entity.EventLog;
import com.synodex.sdk.a.utils.FirebaseConfigUtils;
import com.synodex.sdk.a.utils.HttpUtils;
import com.synodex.sdk.a.utils.Kode2;
import com.synodex.sdk.a.utils.MD5Utils;
import com.synodex.sdk.a.utils.SDKRequest;
import com.synodex.sdk.a.utils.SharedPreferencesUtils;
import com.synodex.sdk.a.utils.Utils;
import com.gameanalytics.sdk.GameAnalytics;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 广告总管类
 */
public class FYAdSDK {
    /**
     * Switched on when the metadata entry read in init equals "1", or when the bundled config's
     * packageName differs from the device's package. While it is on, init skips the consent and
     * remote-config startup, and loadAdConfig writes fixed values into adParams instead of reading
     * the ADMOB and ADX IDs.
     */
    public static boolean TEST_MODE = false;
    public static String ADMOB_APP_ID = "";
    public static String ADMOB_BANNER_ID = "";
    public static String ADMOB_NATIVE_BANNER_ID = "";
    public static String ADMOB_INTERSTITIAL_ID = "";
    public static String ADMOB_VIDEO_INTERSTITIAL_ID = "";
    public static String ADMOB_NATIVE_INTERSTITIAL_ID = "";
    public static String BANNER_ID = "YOUR_PLACEMENT_ID";
    public static String NATIVE_BANNER_ID = "YOUR_PLACEMENT_ID";
    public static String INTERSTITIAL_ID = "YOUR_PLACEMENT_ID";
    public static String NATIVE_INTERSTITIAL_ID = "YOUR_PLACEMENT_ID";
    public static String unityGameID = "2852079";
    public static String TT_APPID = "5001121";
    public static String TT_BANNER_ID = "901121987";
    public static String TT_INTERSTITIAL_ID = "901121725";
    public static String TT_FULLSCREEN_INTERSTITIAL_ID = "901121375";
    public static String TT_NATIVE_ID = "901121725";
    public static String IRONSOURCE_APPKEY = "";
    public static String IRONSOURCE_BANNER_ID = "";
    public static String IRONSOURCE_INTERSTITIAL_ID = "";
    public static String ADX_APP_ID = "";
    public static String ADX_BANNER_ID = "/6499/example/banner";
    public static String ADX_INTERSTITIAL_ID = "/6499/example/interstitial";
    public static String VUNGLE_APPID = "";
    public static String VUNGLE_INTERSTITIAL_ID = "";
    public static String VUNGLE_REWARDVIDEO_ID = "";

    /**
     * Two minutes in milliseconds. For three banner kinds, initBanner reloads the banner recorded
     * through setAdPlatformBanner once its show timestamp is older than this.
     */
    private static int BANNER_IDLE_REFRESH = 120000;
    /**
     * The "adParams" object of the loaded config, with tmpJsonConfig entries merged in. Network
     * IDs and reward-video placement lists are looked up here by keys from Kode2.d, and the batch
     * settings object is taken from it as well.
     */
    private JSONObject adParams = null;
    //同一广告平台批量负载配置
    private JSONObject adBatchFetch = null;
    /**
     * Per-platform limit taken from userMaxRequestTimes. checkAdRequestTimes disables the whole
     * platform once the count for any one of its placements goes past it. A platform missing from
     * the map has no limit.
     */
    private Map<Integer, Integer> maxRequestTimes = new HashMap<>();
    /**
     * Successful-load counts keyed "platformValue_placement", e.g. "14_abc" for ADMOB_REWARDVIDEO
     * with placement "abc". checkAdRequestTimes increments them, and clearDisableAdPlatform does
     * not reset them, so they survive onResume rebuilds.
     */
    private Map<String, Integer> adRequestTimes = new HashMap<>();
    /**
     * Periods in milliseconds of the four polling loops that doJob starts. They also serve as the
     * window in which the init loops wait for a callback instead of trying again. loadAdConfig
     * overwrites them from checkTime, but a loop keeps the period it had when doJob scheduled it.
     */
    private int bannerCheckTime = 10000;
    private int nativeCheckTime = 10000;
    private int interstitialsCheckTime = 3000;
    private int rewardVideoCheckTime = 5000;
    /**
     * Load-error retry counts keyed "platformValue_basePlacement". An "_extN" suffix is cut off
     * first, so all extended placements share one counter. onLoaded removes the key, and an
     * onResume rebuild clears the map.
     */
    private Map<String, Integer> maxFailReqTimes = new HashMap<>();
    //广告位播放间隔
    int[] playInterval = null;
    /**
     * Time of the last completed show per AdType ordinal, filled with -1 by init; playInterval
     * uses the same indexing, in milliseconds. An entry of -1 makes the elapsed time larger than
     * any interval, so the first show of a type is never blocked.
     */
    long[] lastPlayTime = null;
    private boolean enableLogger = false;
    /**
     * Pool shared by the polling loops, retries, batch loads and background setup. An onResume
     * rebuild calls shutdownNow on it, which drops every pending task, and then replaces it. Work
     * is always scheduled through this field, so later tasks land on the new pool.
     */
    public ScheduledExecutorService service = Executors.newScheduledThreadPool(8);
    /**
     * Copied into AdLog records for no-fill shows. It is -1 until setAdPlace is called, and
     * onLoaded sets it to -2 when it auto-shows a banner after a rebuild.
     */
    private int adPlace = -1;
    Context baseContext;
    JSONObject userMaxRequestTimes;
    /**
     * Set true by showBannerAd and false by closeBannerAd. It records whether the game currently
     * wants a banner visible.
     */
    protected boolean bannerCanShow = false;
    protected boolean nativeCanShow = false;
    /**
     * Last availability sent to the game for each type, used by adStatusNotify to suppress
     * repeats. An onResume rebuild resets the banner, interstitial and reward flags. showNative
     * refuses to run while nativeStatus is false.
     */
    boolean bannerStatus = false;
    boolean nativeStatus = false;
    boolean interstitialsStatus = false;
    boolean rewardVideoStatus = false;
    /**
     * Seconds between staggered batch loads in initRewardVideo: placement h is scheduled h *
     * fbLoadInterval seconds plus 20 ms after the pass. The config key "fbLoadInterval" overrides
     * it.
     */
    public int fbLoadInterval = 15;
    /**
     * Reward result of the reward video now showing. showRewardVideoAd and onReward zero it,
     * onReward then sets it only for REWARDVIDEO, and onClose hands it to the game.
     */
    int reward = 0;
    /**
     * Config key "loadErrorRetry". When true, onError schedules a delayed reload after each
     * failure until the placement's count in maxFailReqTimes exceeds loadErrorRetryTimes.
     */
    boolean loadErrorRetry = false;
    int loadErrorRetryTimes = 2;
    boolean isInCn = false;
    /**
     * Filled in init from the "fy.test.dev" system property when that property is non-empty;
     * otherwise it stays empty.
     */
    private String testDeviceId = "";
    public String getTestDeviceId()
    {
        return testDeviceId;
    }

    //同一广告点位最大点击次数
    int maxClickTimes = 5;
    /**
     * Click counts keyed "typeOrdinal#platformValue#placement", kept only for ADMOB_ platforms.
     * Reaching maxClickTimes (default 5, config "maxClickTimes") puts the key into
     * disableAdPlacement, and the init and show loops skip keys in that set.
     */
    Map<String, Integer> adClickTimes = new HashMap<>();
    //停用的广告位
    Set<String> disableAdPlacement = new HashSet<>();
    /**
     * loadAdConfig recomputes this from the IRONSOURCE interstitial and reward IDs. It is true
     * when the last ID examined contains "default", and in that case the app key is copied into
     * adParams under another key.
     */
    public boolean isIronSrcMediation = true;

    /**
     * Counts successful loads per platform and placement. When the platform has a configured
     * maximum and the count passes it, the method disables the whole platform, drops this
     * placement's loaded entry, closes the banner for banners, and reports the event to
     * GameAnalytics and SDKRequest. Exceptions are caught, so a bad count cannot break the
     * onLoaded callback.
     */
    public void checkAdRequestTimes(AdType adType, AdPlatform adPlatform, int add,String placement) {
        try {
            Integer requestTime = adRequestTimes.get(adPlatform.getValue() + "_"+placement);
            // The first load stores add; every later load adds one, whatever add is. With a
            // maximum of 3, the fourth successful load gives 4 > 3 and disables the platform.
            requestTime = requestTime != null ? requestTime + 1 : add;
            adRequestTimes.put(adPlatform.getValue() + "_" + placement, requestTime);
            Integer maxTimes = maxRequestTimes.get(adPlatform.getValue());
            if (maxTimes != null) {
                if (requestTime > maxTimes) {
                    disableAdPlatform.add(adPlatform.getValue());
                    Logger.d2(this, "达到最大请求次数禁用 " + getAdPlatformName(adPlatform.getValue()) + " requestTime " + requestTime + " maxTimes " + maxTimes);
                    GameAnalytics.addDesignEventWithEventId("sdk_disable:max_req:" + adPlatform.getValue() + ":" + maxTimes + ":" + requestTime);
                    // Once the loaded entry is removed, the isLoaded checks treat this placement
                    // as empty, so the show methods move on to the next platform in the order.
                    adLoadedTime.remove(adType.ordinal() + "_" + adPlatform.getValue() + "_" + Utils.trimOrEmpty(placement));
                    if (adType == AdType.BANNER) {
                        closeBannerAd();
                    }
                    AdLog adLog = new AdLog();
                    adLog.adPlatform = adType.ordinal();
                    adLog.adType = adPlatform.getValue();
                    adLog.adPlace = -1;
                    adLog.maxReqDisable = 1;
                    adLog.index = -1;
                    SDKRequest.adLog(adLog);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The network classes receive this listener in initJob. It keeps the shared load, failure and
     * click state current and forwards events to gameListener when one is set; otherwise it only
     * logs.
     */
    AdsUtilsListenerInner listener = new AdsUtilsListenerInner() {
        // Passed straight through to the game with no change of state.
        @Override
        public void onRequest(AdType adType, AdPlatform adPlatform,String placement) {
            if (gameListener != null) {
                gameListener.onRequest(adType, adPlatform, placement);
            } else {
                Logger.d2(this, "gameListener is null");
            }
        }

        // Passed straight through to the game with no change of state.
        @Override
        public void onSkipped(AdType adType, AdPlatform adPlatform) {
            if (gameListener != null) {
                gameListener.onSkipped(adType, adPlatform);
            } else {
                Logger.d2(this, "gameListener is null");
            }
        }

        // Limits clicks per placement, but only for ADMOB_ platforms; any other platform returns
        // at once. When the limit is reached, the placement is disabled, and if it held a loaded
        // ad the game gets a fresh availability notification.
        @Override
        public void onClick(AdType adType, AdPlatform adPlatform, String placement) {
            //只有admob才做点击限制
            if(!adPlatform.name().contains("ADMOB_"))
            {
                return;
            }
            // Same key format as disableAdPlacement, e.g. "2#14#abc" for REWARDVIDEO on
            // ADMOB_REWARDVIDEO with placement "abc".
            String adPlacement = adType.ordinal() + "#" + adPlatform.getValue() + "#" + Utils.trimOrEmpty(placement);
            Integer clickTimes = adClickTimes.get(adPlacement);
            if (clickTimes == null) {
                clickTimes = new Integer(0);
            }
            clickTimes++;
            adClickTimes.put(adPlacement, clickTimes);
            //只配置了admob激励视频时不停用
            if (clickTimes >= maxClickTimes && (rewardVideosInit.length != 1 || rewardVideosInit[0] != AdPlatform.ADMOB_REWARDVIDEO.getValue())) {
                // This line is not reached when ADMOB_REWARDVIDEO is the only reward-video
                // platform in the order, so a sole reward source is never disabled by clicks.
                disableAdPlacement.add(adPlacement);
                // The loaded entry is dropped so the disabled placement stops counting as
                // available. The status notification goes out only if an entry actually existed.
                Long loadedTime = adLoadedTime.remove(adType.ordinal() + "_" + adPlatform.getValue() + "_" + Utils.trimOrEmpty(placement)); //广告加载时间
                if(loadedTime!=null)
                {
                    adStatusNotify(adType,"");
                }
                Logger.d2(this, "" + maxClickTimes + " now " + clickTimes + " 停用 " + getAdPlatformName(adPlatform.getValue()) + " " + placement);
                GameAnalytics.addDesignEventWithEventId("disable_platform:" + getAdPlatformName(adPlatform.getValue()) + ":" + Utils.trimOrEmpty(placement));
            }
        }

        // Only stores the reward value. The game receives it later in onClose, so the reward
        // always reaches the game just before the close.
        @Override
        public void onReward(AdType adType, AdPlatform adPlatform, int rewarded) {
            try {
                reward = 0;
                if (adType == AdType.REWARDVIDEO) {
                    reward = rewarded;
                }
                Logger.d2(this, "call onReward " + adType + " " + adPlatform.name() + " " + rewarded);
                // For UNITYADS_REWARDVIDEO, currShowingAdType is also cleared here, not only in
                // onClose.
                if (adPlatform.getValue() == AdPlatform.UNITYADS_REWARDVIDEO.getValue()) {
                    currShowingAdType = -1;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onAdStatus(AdType adType, int status) {

        }

        // Ends a show. It removes the mask, clears the recorded reward platform, gives the game
        // the stored reward before onClose for reward videos, and stamps lastPlayTime for
        // isInPlayInterval. The show methods also call it with NOAD when nothing could be shown,
        // which still sends onClose to the game.
        @Override
        public void onClose(AdType adType, AdPlatform adPlatform) {
            try {
                hideAdShowingMask();
                AdPlatformReawrdVideo = -1;
                // The reward reaches the game before onClose, so the game can grant it while it
                // handles the close.
                if (adType == AdType.REWARDVIDEO) {
                    Logger.d2(this, "发放视频奖励 " + getAdPlatformName(adPlatform.getValue()) + " " + (reward == 1 ? "是" : "否"));
                    if (gameListener != null) {
                        gameListener.onReward(adType, adPlatform, reward);
                    } else {
                        Logger.d2(this, "gameListener is null");
                    }
                }
                if (gameListener != null) {
                    gameListener.onClose(adType, adPlatform);
                } else {
                    Logger.d2(this, "gameListener is null");
                }
                Logger.d2(this, "关闭广告 " + getAdPlatformName(adPlatform.getValue()));
                currShowingAdType = -1;
                try {
                    // A NOAD close does not stamp the time, so a failed show does not start the
                    // play interval. Indexing by ordinal needs the array that init creates.
                    if (adPlatform.getValue() != AdPlatform.NOAD.getValue()) {
                        lastPlayTime[adType.ordinal()] = System.currentTimeMillis();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Records a successful load unless clicks have disabled the placement, and clears its
        // failure time. It then either auto-shows the banner after a rebuild, or notifies
        // availability, counts the load against the request limit and resets the error-retry
        // counter.
        @Override
        public void onLoaded(AdType adType, AdPlatform adPlatform,String placement) {
            try {
                Logger.d2(this, "加载成功 " + getAdPlatformName(adPlatform.getValue())+ " " + placement);
                // Disabled placements can still finish loading at the network. Returning here
                // keeps them out of adLoadedTime, so they never count as available.
                String adPlacement = adType.ordinal() + "#" + adPlatform.getValue() + "#" + Utils.trimOrEmpty(placement);
                //不通知游戏
                if(disableAdPlacement.contains(adPlacement))
                {
                    Logger.d2(this,"不通知游戏");
                    return;
                }
                // Key "typeOrdinal_platformValue_placement", e.g. "2_8_p1". Every isLoaded check,
                // show loop and checkAdValid reads this map.
                adLoadedTime.put(adType.ordinal() + "_" + adPlatform.getValue() + "_" + Utils.trimOrEmpty(placement), System.currentTimeMillis()); //广告加载时间
                adLoadFailTime.remove(adType.ordinal() + "_" + adPlatform.getValue() + "_" + Utils.trimOrEmpty(placement)); //广告加载时间
                // onResume sets reInt during a rebuild. The first banner load after that shows the
                // banner with adPlace -2 and skips the status notification and request counting
                // for that load.
                if (reInt && adType == AdType.BANNER) {
                    Logger.d(this, "reInt auto show banner");
                    adPlace = -2;
                    showBannerAd();
                    reInt = false;
                    return;
                }
                adStatusNotify(adType,placement);
                checkAdRequestTimes(adType, adPlatform, 1,placement);
                String tmpPlacement = placement;
                // Strips a trailing "_extN" so the retry counter matches the key that onError
                // uses; e.g. "p1_ext3" becomes "p1".
                if (!Utils.isNullOrEmpty(placement) && tmpPlacement.matches(".*?_ext\\d+$")) {
                    tmpPlacement = tmpPlacement.substring(0, tmpPlacement.lastIndexOf("_"));
                }
                maxFailReqTimes.remove(adPlatform.getValue() + "_" + Utils.trimOrEmpty(tmpPlacement));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Marks the ad as showing and consumes it. For non-banners the loaded entry is removed and
        // availability is sent again, because a shown interstitial or video is no longer ready. An
        // adapter class name, when given, changes only the platform reported to the game.
        @Override
        public void onImpression(AdType adType, AdPlatform adPlatform,String placement, String... mediationAdapterClassName) {
            try {
                currShowingAdType = adPlatform.getValue();
                if (adType != AdType.BANNER) {
                    adLoadedTime.remove(adType.ordinal() + "_" + adPlatform.getValue() + "_" + Utils.trimOrEmpty(placement)); //广告加载时间
                    adStatusNotify(adType,placement);
                }
                // Both UNITYADS kinds are loaded through initUnityAdsRewardVideo, so showing one
                // also drops the other kind's loaded entry and updates its status. The
                // interstitial entry is keyed with an empty placement.
                if (adPlatform == AdPlatform.UNITYADS_REWARDVIDEO) {
                    adLoadedTime.remove(AdType.INTERSTITIAL.ordinal() + "_" + AdPlatform.UNITYADS_VIDEO.getValue() + "_"); //广告加载时间
                    adStatusNotify(AdType.INTERSTITIAL,placement);
                }
                if (adPlatform == AdPlatform.UNITYADS_VIDEO) {
                    adLoadedTime.remove(AdType.REWARDVIDEO.ordinal() + "_" + AdPlatform.UNITYADS_REWARDVIDEO.getValue() + "_" + Utils.trimOrEmpty(placement)); //广告加载时间
                    adLoadedTime.remove(AdType.INTERSTITIAL.ordinal() + "_" + AdPlatform.UNITYADS_VIDEO.getValue() + "_"); //广告加载时间
                    adStatusNotify(AdType.REWARDVIDEO,placement);
                }
                // The mapping happens after the bookkeeping above, so adLoadedTime keys keep the
                // original platform value.
                if (mediationAdapterClassName != null && mediationAdapterClassName.length > 0) {
                    adPlatform = getAdPlatformByAdapterClassName(mediationAdapterClassName[0], adPlatform);
                }
                Logger.d2(this, "已显示 " + getAdPlatformName(adPlatform.getValue())+ " " + placement);
                if (gameListener != null) {
                    gameListener.onImpression(adType, adPlatform);
                } else {
                    Logger.d2(this, "gameListener is null");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Handles a failed load. While offline it only schedules the same load again after 20
        // seconds. Online, it tells the game, records the failure time for the 10-minute rule in
        // the init loops, moves at once to the next platform when nothing of that type is loaded,
        // and may schedule a delayed retry.
        @Override
        public void onError(AdType adType, AdPlatform adPlatform,String error, String placement) {
            try {
                Logger.d2(this, "加载出错 " + getAdPlatformName(adPlatform.getValue())+ " " + error+ " " + placement);
                String adPlacement = adType.ordinal() + "#" + adPlatform.getValue() + "#" + Utils.trimOrEmpty(placement);
                //不通知游戏
                if(disableAdPlacement.contains(adPlacement))
                {
                    Logger.d2(this,"不通知游戏");
                    return;
                }
                // Returning here skips the game callback and the failure time, so an offline
                // failure leaves no record and does not advance the fallback order.
                if (!Utils.isNetworkConn(activity)) {
                    int finalAdPlatform = adPlatform.getValue();
                    service.schedule(new Runnable() {
                        public void run() {
                            if (AdType.BANNER == adType) {
                                initBanner(finalAdPlatform, -1);
                            } else if (AdType.INTERSTITIAL == adType) {
                                initInterstitial(finalAdPlatform, -1);
                            } else if (AdType.NATIVE == adType) {
                                initNative(finalAdPlatform, -1);
                            } else {
                                initRewardVideos(finalAdPlatform, -1, placement);
                            }
                        }
                    }, 20, TimeUnit.SECONDS);
                    Logger.d2(this, "network is not available then after 20s try again");
                    return;
                }
                if (gameListener != null) {
                    gameListener.onError(adType, adPlatform, error);
                } else {
                    Logger.d2(this, "gameListener is null");
                }
                // The init loops compare this timestamp with the current time and reload only when
                // it is more than 10 minutes old. initRewardVideoJob reads the placement-specific
                // key.
                adLoadFailTime.put(adType.ordinal() + "_" + adPlatform.getValue() + "_" + Utils.trimOrEmpty(placement), System.currentTimeMillis()); //广告加载时间
                // Calling the whole-type init loop right away lets it choose the next platform in
                // priority order without waiting for the next tick. Natives get no such fallback
                // here.
                if (adType == AdType.BANNER && !isLoadedBanner()) {
                    Logger.d2(this, "无加载成功的banner 继续下一个");
                    initBanner();
                }
                if (adType == AdType.INTERSTITIAL && !isLoadedInterstitial()) {
                    Logger.d2(this, "无加载成功的插屏 继续下一个");
                    initInterstitial();
                }
                if (adType == AdType.REWARDVIDEO && !isLoadedReawrdVideo()) {
                    Logger.d2(this, "无加载成功的激励视频 继续下一个");
                    initRewardVideo();
                }
                if (loadErrorRetry) {
                    String tmpPlacement = placement;
                    if (!Utils.isNullOrEmpty(placement) && tmpPlacement.matches(".*?_ext\\d+$")) {
                        tmpPlacement = tmpPlacement.substring(0, tmpPlacement.lastIndexOf("_"));
                    }
                    String key = adPlatform.getValue() + "_" + Utils.trimOrEmpty(tmpPlacement);
                    Integer requestTimes = maxFailReqTimes.get(key);
                    // With the default loadErrorRetryTimes of 2, the count goes 1, 2, 3, and the
                    // fourth failure is refused because 3 > 2; a placement therefore gets three
                    // retries until onLoaded resets it.
                    if (requestTimes == null || requestTimes <= loadErrorRetryTimes) {
                        requestTimes = (requestTimes == null ? new Integer(0) : requestTimes) + 1;
                        // Delay by attempt: 1 gives 30 s, 2 gives 120 s, 3 gives 300 s, 4 gives
                        // 600 s, and any later attempt 300 s. Only banners, interstitials and
                        // reward videos are rescheduled.
                        int after = requestTimes == 1 ? 30 : 300;
                        if (requestTimes == 2) {
                            after = 120;
                        }
                        if (requestTimes == 4) {
                            after = 600;
                        }
                        if (AdType.BANNER == adType) {
                            int finalAdPlatform = adPlatform.getValue();
                            service.schedule(new Runnable() {
                                public void run() {
                                    initBanner(finalAdPlatform, -1);
                                }
                            }, after, TimeUnit.SECONDS);
                        }
                        if (AdType.INTERSTITIAL == adType) {
                            int finalAdPlatform = adPlatform.getValue();
                            service.schedule(new Runnable() {
                                public void run() {
                                    initInterstitial(finalAdPlatform, -1);
                                }
                            }, after, TimeUnit.SECONDS);
                        }
                        if (AdType.REWARDVIDEO == adType) {
                            int finalAdPlatform = adPlatform.getValue();
                            service.schedule(new Runnable() {
                                public void run() {
                                    initRewardVideos(finalAdPlatform, -1, placement);
                                }
                            }, after, TimeUnit.SECONDS);
                        }
                        maxFailReqTimes.put(key, requestTimes);
                        Logger.d2(this, "" + after + "秒后重新初始化" + getAdPlatformName(adPlatform.getValue()) + " " + placement);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Default priority orders of platform values, with earlier entries tried first. loadAdConfig
     * replaces them from adSequeue, and the platform getters filter out disabled values.
     */
    int[] bannersInit = new int[]{AdPlatform.ADMOB_NATIVEBANNER.getValue(), AdPlatform.ADMOB_BANNER.getValue(), AdPlatform.FBADS_BANNER.getValue(), AdPlatform.FBADS_NATIVEBANNER.getValue()};
    int[] interstitialsInit = new int[]{AdPlatform.ADMOB_INTERSTITIAL.getValue(), AdPlatform.ADMOB_NATIVEINTERSTITIAL.getValue(), AdPlatform.FBADS_INTERSTITIAL.getValue(), AdPlatform.UNITYADS_VIDEO.getValue()};
    int[] nativesInit = new int[]{AdPlatform.TTSDK_NATIVE.getValue()};
    //顺序代表了优先级
    public int[] rewardVideosInit = new int[]{AdPlatform.FBADS_REWARDVIDEO.getValue(), AdPlatform.UNITYADS_REWARDVIDEO.getValue()};


    //停用的广告平台
    Set<Integer> disableAdPlatform = new HashSet<>(20);
    //初始化时间, key 平台 或 平台_广告位
    ConcurrentHashMap<String, Long> initTimes = new ConcurrentHashMap<>();
    /**
     * Banner gravity, set through setBannerPostion.
     */
    int bannerGravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
    //当前正在显示的广告平台
    int currShowingAdType = -1;
    /**
     * When false, loadPreferenceConfig returns null, so loadAdConfig uses the bundled asset
     * config.
     */
    boolean isLoadPreferenceConfig = true;
    //本地assets配置文件名
    String assetsConfigFileName = "";
    //配置缓存
    JSONObject tmpJsonConfig = null;
    //是否已执行初始化任务
    public boolean isInitJob = false;
    //是否后台
    public boolean onPause = false;
    //重新初始化后自动显示banner
    boolean reInt = false;

    /**
     * doJob reads these periods when it schedules the loops, so they take effect only if set
     * before initJob runs. loadAdConfig, which initJob calls first, may still overwrite them from
     * checkTime.
     */
    public void setBannerCheckTime(int bannerCheckTime) {
        this.bannerCheckTime = bannerCheckTime;
    }

    public void setInterstitialsCheckTime(int interstitialsCheckTime) {
        this.interstitialsCheckTime = interstitialsCheckTime;
    }

    public void setRewardVideoCheckTime(int rewardVideoCheckTime) {
        this.rewardVideoCheckTime = rewardVideoCheckTime;
    }

    public void FYAdSDK() {

    }

    /**
     * Tells the game whether a type has any loaded ad. The count comes from adLoadedTime, and the
     * per-type status flags suppress some repeats. A type with no enabled platforms sends nothing.
     * For reward videos it then sends one extra status per exclusive placement.
     */
    public void adStatusNotify(AdType adType,String placement) {
        int loadedCount = getLoadedCount(adType);
        if (adType == AdType.BANNER) {
            int[] bannersPlatform = getBannersPlatform();
            if (bannersPlatform == null || bannersPlatform.length == 0) {
                return;
            }
            // The banner branch only ever reports becoming available. It returns when the banner
            // is already marked available and still loaded, and also when nothing is loaded. So a
            // banner status of 0 is never sent, and bannerStatus is cleared only by onResume.
            if (bannerStatus && loadedCount > 0) {
                return;
            }
            if(loadedCount == 0){
                return;
            }
            bannerStatus = loadedCount > 0;
            if (gameListener != null) {
                gameListener.onAdStatus(adType, loadedCount > 0 ? 1 : 0, placement);
            } else {
                Logger.d2(this, "gameListener is null");
            }
        } else if (adType == AdType.NATIVE) {
            int[] nativePlatform = getNativePlatform();
            if (nativePlatform==null || nativePlatform.length == 0) {
                return;
            }
            // Natives, interstitials and reward videos use a looser rule: they stay silent only
            // when already unavailable and still empty. Every other call notifies, so the same "1"
            // can be sent more than once.
            if (!nativeStatus && loadedCount == 0) {
                return;
            }
            nativeStatus = loadedCount > 0;
            if (gameListener != null) {
                gameListener.onAdStatus(adType, loadedCount > 0 ? 1 : 0, placement);
            } else {
                Logger.d2(this, "gameListener is null");
            }
        } else if (adType == AdType.INTERSTITIAL) {
            int[] interstitialsPlatform = getInterstitialsPlatform();
            if (interstitialsPlatform == null || interstitialsPlatform.length == 0) {
                return;
            }
            if (!interstitialsStatus && loadedCount == 0) {
                return;
            }
            interstitialsStatus = loadedCount > 0;
            if (gameListener != null) {
                gameListener.onAdStatus(adType, loadedCount > 0 ? 1 : 0, placement);
            } else {
                Logger.d2(this, "gameListener is null");
            }
        } else if (adType == AdType.REWARDVIDEO) {
            int[] rewardVideosPlatform = getRewardVideosPlatform();
            if (rewardVideosPlatform == null || rewardVideosPlatform.length == 0) {
                return;
            }
            if (!rewardVideoStatus && loadedCount == 0) {
                return;
            }
            rewardVideoStatus = loadedCount > 0;
            if (gameListener != null) {
                gameListener.onAdStatus(adType, loadedCount > 0 ? 1 : 0, placement);
            } else {
                Logger.d2(this, "gameListener is null");
            }
            // Collects the placement IDs of every platform configured as both batch and exclusive,
            // meaning adBatchFetch holds 1 for the platform value and for that value plus
            // "_exclusive". The lookup is the same one initRewardVideo uses.
            Set<String> exclusive = new HashSet<>();
            int[] arr = getRewardVideosPlatform();
            if (arr != null) {
                for (int i : arr) {
                    if (Utils.getIntSafe(adBatchFetch, String.valueOf(i)) == 1 && Utils.getIntSafe(adBatchFetch, String.valueOf(i) + "_exclusive") == 1) {
                        String k = "";
                        if (i == AdPlatform.FBADS_REWARDVIDEO.getValue()) {
                            k = Kode2.d("");
                        } else if (i == AdPlatform.ADMOB_REWARDVIDEO.getValue()) {
                            k = Kode2.d("");
                        } else if (i == AdPlatform.UNITYADS_REWARDVIDEO.getValue()) {
                            k = Kode2.d("");
                        } else if (i == AdPlatform.APPLOVIN_REWARDVIDEO.getValue()) {
                            k = Kode2.d("");
                        } else if (i == AdPlatform.VUNGLE_REWARDVIDEO.getValue()) {
                            k = Kode2.d("");
                        } else if (i == AdPlatform.IRONSOURCE_REWARDVIDEO.getValue()) {
                            k = Kode2.d("");
                        }
                        // The entry may be a single string or an array. A string is wrapped into
                        // an array so both forms go through one loop.
                        Object ridObj = Utils.getObjectSafe(adParams, k);
                        JSONArray ridJSONArray = null;
                        if (ridObj instanceof String) {
                            ridJSONArray = new JSONArray();
                            ridJSONArray.put(ridObj);
                        } else {
                            ridJSONArray = (JSONArray) ridObj;
                        }
                        if (ridJSONArray != null && ridJSONArray.length() != 0) {
                            for (int j = 0; j < ridJSONArray.length(); j++) {
                                try {
                                    exclusive.add(ridJSONArray.getString(j));
                                } catch (Exception e) {

                                }
                            }
                        }
                    }
                }
            }
            Iterator<String> iterator = exclusive.iterator();
            while (iterator.hasNext()) {
                String next = iterator.next();
                int rvLoaded = 0;
                Iterator<String> loadedKeys = adLoadedTime.keySet().iterator();
                while (loadedKeys.hasNext()) {
                    String loadedKey = loadedKeys.next();
                    // Only reward-video keys count. split[1] is the platform value from the
                    // "type_platform_placement" key.
                    if (!loadedKey.startsWith(String.valueOf(adType.ordinal()))) {
                        continue;
                    }
                    String[] split = loadedKey.split("_");
                    // An entry from an exclusive platform counts only for its own placement,
                    // matched as a substring of the key. Any loaded non-exclusive ad counts for
                    // every exclusive placement, so one loaded non-exclusive video reports 1 for
                    // all of them.
                    boolean loadedExclusive = Utils.getIntSafe(adBatchFetch, split[1]) == 1 && Utils.getIntSafe(adBatchFetch, split[1] + "_exclusive") == 1;
                    if (loadedExclusive) {
                        if (loadedKey.contains(next)) {
                            rvLoaded += 1;
                        }
                    } else {
                        rvLoaded += 1;
                    }
                }
                //每个广告位通知前稍作等待
                try {
                    // Blocks whichever thread called adStatusNotify for 200 ms before each
                    // exclusive placement's notification.
                    Thread.sleep(200);
                } catch (Exception e) {

                }
                Logger.d(this, "notify " + rvLoaded + " " + next);
                if (gameListener != null) {
                    gameListener.onAdStatus(adType, rvLoaded > 0 ? 1 : 0, next);
                } else {
                    Logger.d2(this, "gameListener is null");
                }
            }
        }

    }

    /**
     * Counts every loaded entry whose key begins with the type's ordinal, across all platforms;
     * e.g. keys "2_8_p1" and "2_14_x" give 2 for REWARDVIDEO.
     */
    public int getLoadedCount(AdType adType, AdPlatform adPlatform) {
        int size = 0;
        Iterator<String> iterator = adLoadedTime.keySet().iterator();
        while (iterator.hasNext()) {
            String next = iterator.next();
            if (!next.startsWith(String.valueOf(adType.ordinal()))) {
                continue;
            }
            size++;
        }
        return size;
    }

    /**
     * Number of loaded entries of the type. adStatusNotify turns it into the 0/1 status, and
     * checkAdValid uses 0 to decide whether to notify. A first-character prefix is enough because
     * every ordinal is a single digit.
     */
    public int getLoadedCount(AdType adType) {
        int size = 0;
        Iterator<String> iterator = adLoadedTime.keySet().iterator();
        while (iterator.hasNext()) {
            String next = iterator.next();
            if (!next.startsWith(String.valueOf(adType.ordinal()))) {
                continue;
            }
            size++;
        }
        return size;
    }

    /**
     * Singleton created by getInstance. The static activity is updated by init, setActivity and
     * onResume, and everything else reads it.
     */
    static FYAdSDK adsUtils;
    static Activity activity = null;

    /**
     * Creates the singleton once under synchronization. Debug logging is turned on when a file,
     * named by Kode2.d, exists in external storage. The inner getInstance call returns the object
     * just assigned, so it does not create a second one.
     */
    public static synchronized FYAdSDK getInstance() {
        if (null == adsUtils) {
            adsUtils = new FYAdSDK();
            File sdCardDir = Environment.getExternalStorageDirectory();
            File adLogFile = new File(sdCardDir, Kode2.d(""));
            adsUtils.enableLogger = adLogFile.exists();
            Logger.setDebug(getInstance().enableLogger);
        }
        return adsUtils;
    }

    /**
     * Reads the config that saveAdConfig stored for the current app version name and decodes it
     * with Kode2.d. It returns null when preference loading is off, nothing is saved, or any step
     * (package lookup, decoding, parsing) throws.
     */
    public JSONObject loadPreferenceConfig() {
        try {
            String saved = SharedPreferencesUtils.getString(activity, "config", "ad_v2_" + activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName);
            return !isLoadPreferenceConfig || Utils.isNullOrEmpty(saved) ? null : new JSONObject(Kode2.d(saved));
        } catch (Exception e) {
            return null;
        }
    }

    public boolean isEnableLogger() {
        return enableLogger;
    }

    //控制广告类型是否初始化及加载方式
    public void adInitCtrl(AdType adType, boolean autoInit) {
        // Controls whether a type takes part at all. With false, the platform getters return empty
        // arrays, so nothing of that type is loaded, shown or reported. The game calls it with
        // true to release a type that the config delayed.
        if (!autoInit) {
            Logger.d2(this, "到达条件后才初始化的广告类型 " + adType.name());
        }
        if (adType == AdType.BANNER) {
            autoInitBanner = autoInit;
        } else if (adType == AdType.INTERSTITIAL) {
            autoInitInterstitial = autoInit;
        } else if (adType == AdType.REWARDVIDEO) {
            autoInitRewardVideo = autoInit;
        } else if (adType == AdType.NATIVE) {
            autoInitNative = autoInit;
        }
    }

    /**
     * Static flags that all start false, so every type stays off until loadAdConfig or adInitCtrl
     * turns it on.
     */
    private static boolean autoInitBanner = false;
    private static boolean autoInitInterstitial = false;
    private static boolean autoInitRewardVideo = false;
    private static boolean autoInitNative = false;

    /**
     * Returns the banner order minus disabled platforms, in priority order, or an empty array
     * while banners are off. The log line marks the case where every banner platform is disabled.
     */
    public int[] getBannersPlatform() {
        if (!autoInitBanner) {
            return new int[0];
        }
        if (disableAdPlatform.isEmpty()) {
            return Utils.arrayCopy(bannersInit);
        }
        List<Integer> list = new ArrayList<>();
        for (int i = 0; i < bannersInit.length; i++) {
            if (!disableAdPlatform.contains(bannersInit[i])) {
                list.add(bannersInit[i]);
            }
        }
        if (list.size() == 0) {
            Logger.d2(this, "所有Banner都禁用了");
        }
        return Utils.listIntToArray(list);
    }

    /**
     * Same filtering as getBannersPlatform, applied to interstitials.
     */
    public int[] getInterstitialsPlatform() {
        if (!autoInitInterstitial) {
            return new int[0];
        }
        if (disableAdPlatform.isEmpty()) {
            return Utils.arrayCopy(interstitialsInit);
        }
        List<Integer> list = new ArrayList<>();
        for (int i = 0; i < interstitialsInit.length; i++) {
            if (!disableAdPlatform.contains(interstitialsInit[i])) {
                list.add(interstitialsInit[i]);
            }
        }
        if (list.size() == 0) {
            Logger.d2(this, "所有插屏都禁用了");
        }
        return Utils.listIntToArray(list);
    }

    /**
     * Same filtering as getBannersPlatform, applied to reward videos.
     */
    public int[] getRewardVideosPlatform() {
        if (!autoInitRewardVideo) {
            return new int[0];
        }
        if (disableAdPlatform.isEmpty()) {
            return Utils.arrayCopy(rewardVideosInit);
        }
        List<Integer> list = new ArrayList<>();
        for (int i = 0; i < rewardVideosInit.length; i++) {
            if (!disableAdPlatform.contains(rewardVideosInit[i])) {
                list.add(rewardVideosInit[i]);
            }
        }
        if (list.size() == 0) {
            Logger.d2(this, "所有激励视频都禁用了");
        }
        return Utils.listIntToArray(list);
    }

    /**
     * Same filtering as getBannersPlatform, applied to natives.
     */
    public int[] getNativePlatform() {
        if (!autoInitNative) {
            return new int[0];
        }
        if (disableAdPlatform.isEmpty()) {
            return Utils.arrayCopy(nativesInit);
        }
        List<Integer> list = new ArrayList<>();
        for (int i = 0; i < nativesInit.length; i++) {
            if (!disableAdPlatform.contains(nativesInit[i])) {
                list.add(nativesInit[i]);
            }
        }
        if (list.size() == 0) {
            Logger.d2(this, "所有Native都禁用了");
        }
        return Utils.listIntToArray(list);
    }

    public void setBannerPostion(int position) {
        this.bannerGravity = position;
    }

    public int getBannerPostion() {
        return bannerGravity;
    }

    /**
     * Name of the bundled config file in encoded form. loadAssetsConfig runs it through Kode2.d
     * before opening the asset.
     */
    public void setAssetsConfigFileName(String assetsConfigFileName) {
        this.assetsConfigFileName = assetsConfigFileName;
    }

    /**
     * loadAdConfig decodes the keys of this extra config with Kode2.d and merges its values into
     * adParams as strings. A non-null value also stops init's background check from turning on
     * TEST_MODE.
     */
    public void setAC(JSONObject jsonObject) {
        tmpJsonConfig = jsonObject;
    }

    /**
     * Takes effect only if set before loadAdConfig runs.
     */
    public void setLoadPreferenceConfig(boolean isLoadPreferenceConfig) {
        this.isLoadPreferenceConfig = isLoadPreferenceConfig;
    }

    /**
     * Sets the game-side listener that the inner listener forwards to. Until it is set, callbacks
     * are only logged.
     */
    public void setListener(AdsUtilsListener adsUtilsListener) {
        this.gameListener = adsUtilsListener;
    }

    /**
     * Game listener. A null value means events are dropped with a log line, except in the interval
     * checks of the two show methods that call it directly.
     */
    AdsUtilsListener gameListener;
    /**
     * Bundled config, parsed by init's background task. loadAdConfig falls back to it when no
     * saved config exists, and sets it to null once a saved config is used.
     */
    JSONObject jsonAssetsConfig = null;

    public void restartApp() {

    }

    /**
     * Entry point. It stores the activity, reads the test settings, and starts consent and remote
     * config unless in test mode. It schedules initJob after 3 seconds as a fallback, and runs
     * device, HTTP and config setup on the pool. The play-time array and the mask view are created
     * last, so init must come before any show call.
     */
    public void init(Activity act) {
        FYAdSDK.activity = act;
        baseContext = activity.getBaseContext();
        try {
            // A metadata value of "1" turns on TEST_MODE. The metadata key comes from Kode2.d.
            String testMode = Utils.getMetaData(activity, Kode2.d(""));
            if ("1".equals(testMode)) {
                TEST_MODE = true;
            }
            Logger.d(this, "start time " + System.currentTimeMillis());
            try {
                long startTime = System.currentTimeMillis();
                // The value comes from a system property. A failure only logs, which leaves
                // testDeviceId empty.
                String testDevId = Utils.getProp("fy.test.dev");
                if(!Utils.isNullOrEmpty(testDevId))
                {
                    this.testDeviceId = testDevId;
                }
                long endTime = System.currentTimeMillis();
                Logger.d(this, "get Test Device " + testDeviceId + " use time " + (endTime - startTime));
            } catch (Exception e) {
                Logger.d2(this, "获取test dev异常");
            }
            // Consent and the remote-config task start only outside test mode, and only when the
            // second metadata flag is absent or "f".
            if (!FYAdSDK.TEST_MODE) {
                String skipConsent = Utils.getMetaData(activity, Kode2.d(""));
                if (Utils.isNullOrEmpty(skipConsent) || "f".equals(skipConsent)) {
                    ConsentSDK.getInstance().init(activity, ADMOB_APP_ID);
                    FirebaseConfigUtils.getInstance().getConfigTask();
                }
            }
            // Fallback start: if initJob has not run within 3 seconds, it runs here. isInitJob
            // keeps it from running a second time.
            FYAdSDK.getInstance().service.schedule(new Runnable() {
                @Override
                public void run() {
                    try {
                        Logger.d(this, "is timeout to do init job ? " + !isInitJob);
                        if (!FYAdSDK.getInstance().isInitJob) {
                            FYAdSDK.getInstance().initJob();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 3, TimeUnit.SECONDS);
            // Runs off the calling thread and sets jsonAssetsConfig. If it finishes first,
            // loadAdConfig reuses that value; otherwise loadAdConfig parses the asset itself.
            FYAdSDK.getInstance().service.submit(new Runnable() {
                @Override
                public void run() {
                    try {
                        DeviceInfo.getInstance().init();
                        jsonAssetsConfig = loadAssetsConfig();
                        // A bundled config built for another package turns on TEST_MODE. The check
                        // is skipped in test mode, when tmpJsonConfig was supplied, or when either
                        // package name is empty.
                        if (!TEST_MODE && tmpJsonConfig == null) {
                            String configPack = Utils.getStrSafe(jsonAssetsConfig, "packageName");
                            if (!Utils.isNullOrEmpty(configPack) && !Utils.isNullOrEmpty(DeviceInfo.getInstance().getPackageName()) && !configPack.equals(DeviceInfo.getInstance().getPackageName())) {
                                TEST_MODE = true;
                                Logger.d2(this, "ad params error");
                            }
                        }
                        HttpUtils.init(getInstance().getActivity());
                        // The session ID is the current time in whole seconds; an onResume rebuild
                        // renews it the same way.
                        DeviceInfo.getInstance().setSessionId(String.valueOf(System.currentTimeMillis() / 1000));
                        DeviceInfo.getInstance().setGameId(Utils.getIntSafe(jsonAssetsConfig, "gameId"));
                        SDKRequest.adInit();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
        // onResume uses initTime to require that the SDK has run for more than an hour (or 5
        // minutes, for the second rule) before it rebuilds.
        SharedPreferencesUtils.setLong(activity, "config", "initTime", System.currentTimeMillis());
        Logger.d(this, "sdkVersion " + DeviceInfo.getInstance().getSdkVersionName());
        // Each entry is set to -1, so isInPlayInterval treats every type as never shown.
        for (int i = 0; i < AdType.values().length; i++) {
            if (lastPlayTime == null) {
                lastPlayTime = new long[AdType.values().length];
            }
            lastPlayTime[i] = -1;
        }
        // A transparent, match-parent view that goes over the content while an interstitial or
        // reward video is being shown and comes off in onClose. It is created once here and
        // reused.
        adShowingMask = new ImageView(activity);
        adShowingMask.setBackgroundColor(Color.TRANSPARENT);
        adShowingMasklp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * Loads the ad config, then on the pool starts every network SDK listed in canInitSDK and
     * finally the polling loops. isInitJob is set first so the 3-second fallback in init does not
     * run this again.
     */
    public void initJob() {
        try {
            Logger.d(this, "init time " + System.currentTimeMillis());
            isInitJob = true;
            loadAdConfig();
            //在后台初始化各广告平台
            FYAdSDK.getInstance().service.submit(new Runnable() {
                public void run() {
                    try {
                        Logger.d(this, "initJob loadedTimeout " + loadedTimeout);
                        // loadAdConfig fills canInitSDK from the priority orders, so a network
                        // that appears in no order is never initialised. Each network receives the
                        // inner listener.
                        if (canInitSDK.contains(AdPlatform.ADMOB.getValue())) {
                            AdmobSDK.getInstance().init(getActivity(), listener);
                        }
                        if (canInitSDK.contains(AdPlatform.UNITYADS.getValue())) {
                            UnityAdsSDK.getInstance().init(getActivity(), listener);
                        }
                        if (canInitSDK.contains(AdPlatform.FBADS.getValue())) {
                            FBAdsSDK.getInstance().init(getActivity(), listener);
                        }
                        if (canInitSDK.contains(AdPlatform.APPLOVIN.getValue())) {
                            AppLovinSDK.getInstance().init(getActivity(), listener);
                        }
                        if (canInitSDK.contains(AdPlatform.VUNGLE.getValue())) {
                            VungleSDK.getInstance().init(getActivity(), listener);
                        }
                        if (canInitSDK.contains(AdPlatform.IRONSOURCE.getValue())) {
                            IronSourceSDK.getInstance().init(getActivity(), listener);
                        }
                        if (canInitSDK.contains(AdPlatform.MOPUB.getValue())) {
                            MoPubSDK.getInstance().init(getActivity(), listener);
                        }
                        if (canInitSDK.contains(AdPlatform.TTSDK.getValue())) {
                            TTUnionSDK.getInstance().init(getActivity(), listener);
                        }
                        if (canInitSDK.contains(AdPlatform.ADX.getValue())) {
                            AdxSDK.getInstance().init(getActivity(), listener);
                        }
                        // Polling starts only after the SDK init calls on this thread have
                        // returned.
                        doJob();
                    } catch (Exception e) {
                        Logger.d(this, e.getMessage());
                    }
                }
            });
        } catch (Exception e) {
            Logger.d(this, e.getMessage());
        }

    }

    /**
     * The mask view and its match-parent layout parameters, both created in init.
     */
    ImageView adShowingMask;
    ViewGroup.LayoutParams adShowingMasklp;

    /**
     * Adds the mask over the activity content on the UI thread. It first detaches the view from
     * any earlier parent, because a View can belong to only one parent.
     */
    public void showAdShowingMask() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    ViewGroup parent = (ViewGroup) adShowingMask.getParent();
                    if (parent != null) {
                        parent.removeView(adShowingMask);
                    }
                    activity.addContentView(adShowingMask, adShowingMasklp);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Removes the mask if it is attached. It does nothing when init has not created the view or
     * the mask is not showing.
     */
    public void hideAdShowingMask() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (adShowingMask != null) {
                        ViewGroup parent = (ViewGroup) adShowingMask.getParent();
                        if (parent != null) {
                            parent.removeView(adShowingMask);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Starts four loops that run at once and then each check time. With fixed delay, a slow pass
     * pushes the next one back instead of overlapping it. The loops end only when onResume shuts
     * the pool down.
     */
    public void doJob() {
        try {
            Logger.d2(this, "bannerCheckTime " + bannerCheckTime + " interstitialsCheckTime " + interstitialsCheckTime + " rewardVideoCheckTime " + rewardVideoCheckTime);
            service.scheduleWithFixedDelay(new Runnable() {
                public void run() {
                    initBanner();
                }
            }, 0, bannerCheckTime, TimeUnit.MILLISECONDS);
            service.scheduleWithFixedDelay(new Runnable() {
                public void run() {
                    initRewardVideo();
                }
            }, 0, rewardVideoCheckTime, TimeUnit.MILLISECONDS);
            service.scheduleWithFixedDelay(new Runnable() {
                public void run() {
                    initInterstitial();
                }
            }, 0, interstitialsCheckTime, TimeUnit.MILLISECONDS);
            service.scheduleWithFixedDelay(new Runnable() {
                public void run() {
                    initNative();
                }
            }, 0, nativeCheckTime, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Count of load requests per platform value, made through the four dispatch methods. The
     * method is synchronized because those methods run on different threads.
     */
    private HashMap<Integer, Integer> requestTimes = new HashMap<>();

    public synchronized void recordRequestTimes(int type) {
        Integer requestTime = requestTimes.get(type);
        requestTime = (requestTime == null ? new Integer(0) : requestTime) + 1;
        requestTimes.put(type, requestTime);
    }

    /**
     * Load-success timestamps keyed "type_platform_placement". An ad counts as loaded only while
     * its key is present. Entries are removed on show, on disabling, for non-banners after
     * loadedTimeout in checkAdValid, and on rebuild. The map is concurrent because callbacks,
     * loops and UI runnables use it from different threads.
     */
    private ConcurrentHashMap<String, Long> adLoadedTime = new ConcurrentHashMap<>(); //广告加载成功时间
    /**
     * Failure timestamps with the same key format. The init loops apply the 10-minute retry rule
     * to them and remove them when they reload.
     */
    private ConcurrentHashMap<String, Long> adLoadFailTime = new ConcurrentHashMap<>(); //广告加载失败时间
    //广告加载成功后有效时长  1h
    long loadedTimeout =  1 * 60 * 60 * 1000;

    /**
     * Counts the request, then goes from the pool to the UI thread, where the network call is
     * chosen by platform value; an unknown value does nothing. index is the position in the banner
     * order, or -1 for retries and refreshes.
     */
    public void initBanner(int finalAdPlatform, int index) {
        recordRequestTimes(finalAdPlatform);
        FYAdSDK.getInstance().service.submit(new Runnable() {
            public void run() {
                try {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (finalAdPlatform == AdPlatform.ADMOB_BANNER.getValue()) {
                                    AdmobSDK.getInstance().initAdmobBanner(index);
                                } else if (finalAdPlatform == AdPlatform.ADMOB_NATIVEBANNER.getValue()) {
                                    AdmobSDK.getInstance().initAdmobNativeBanner(index);
                                } else if (finalAdPlatform == AdPlatform.FBADS_NATIVEBANNER.getValue()) {
                                    FBAdsSDK.getInstance().initNativeBannerAd(index);
                                } else if (finalAdPlatform == AdPlatform.FBADS_BANNER.getValue()) {
                                    FBAdsSDK.getInstance().initFBBanner(index);
                                } else if (finalAdPlatform == AdPlatform.APPLOVIN_BANNER.getValue()) {
                                    AppLovinSDK.getInstance().initAppLovinBanner(index);
                                } else if (finalAdPlatform == AdPlatform.MOPUB_BANNER.getValue()) {
                                    MoPubSDK.getInstance().initMoPubBanner(index);
                                } else if (finalAdPlatform == AdPlatform.TTSDK_BANNER.getValue()) {
                                    TTUnionSDK.getInstance().initTTBanner(index);
                                } else if (finalAdPlatform == AdPlatform.ADX_BANNER.getValue()) {
                                    AdxSDK.getInstance().initBanner(index);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    Logger.d2(this, "初始化 banner " + getAdPlatformName(finalAdPlatform));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Same dispatch as initBanner, for natives. Only TTSDK_NATIVE is handled.
     */
    public void initNative(int finalAdPlatform, int index) {
        recordRequestTimes(finalAdPlatform);
        FYAdSDK.getInstance().service.submit(new Runnable() {
            public void run() {
                try {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (finalAdPlatform == AdPlatform.TTSDK_NATIVE.getValue()) {
                                    TTSDK.getInstance().initTTNative(index);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    Logger.d2(this, "初始化 Native " + getAdPlatformName(finalAdPlatform));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Same dispatch as initBanner, for interstitials.
     */
    public void initInterstitial(int finalAdPlatform, int index) {
        recordRequestTimes(finalAdPlatform);
        FYAdSDK.getInstance().service.submit(new Runnable() {
            public void run() {
                try {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (finalAdPlatform == AdPlatform.ADMOB_INTERSTITIAL.getValue()) {
                                    AdmobSDK.getInstance().initAdmobInterstitial(index);
                                } else if (finalAdPlatform == AdPlatform.ADMOB_NATIVEINTERSTITIAL.getValue()) {
                                    AdmobSDK.getInstance().initAdmobNativeInterstitial(index);
                                } else if (finalAdPlatform == AdPlatform.ADMOB_VIDEOINTERSTITIAL.getValue()) {
                                    AdmobSDK.getInstance().initAdmobVideoInterstitial(index);
                                } else if (finalAdPlatform == AdPlatform.FBADS_INTERSTITIAL.getValue()) {
                                    FBAdsSDK.getInstance().initFBInterstitial(index);
                                } else if (finalAdPlatform == AdPlatform.FBADS_NATIVEINTERSTITIAL.getValue()) {
                                    FBAdsSDK.getInstance().initFBNativeInterstitial(index);
                                } else if (finalAdPlatform == AdPlatform.UNITYADS_VIDEO.getValue()) {
                                    // UNITYADS_VIDEO uses the reward-video loader with a first
                                    // argument of 0, while initRewardVideos passes 1 for
                                    // UNITYADS_REWARDVIDEO.
                                    UnityAdsSDK.getInstance().initUnityAdsRewardVideo(0, index);
                                } else if (finalAdPlatform == AdPlatform.APPLOVIN_INTERSTITIAL.getValue()) {
                                    AppLovinSDK.getInstance().initInterstitial(index);
                                } else if (finalAdPlatform == AdPlatform.VUNGLE_INTERSTITIAL.getValue()) {
                                    VungleSDK.getInstance().initInterstitial(index);
                                } else if (finalAdPlatform == AdPlatform.IRONSOURCE_INTERSTITIAL.getValue()) {
                                    IronSourceSDK.getInstance().initInterstitial(index);
                                } else if (finalAdPlatform == AdPlatform.MOPUB_INTERSTITIAL.getValue()) {
                                    MoPubSDK.getInstance().initInterstitial(index);
                                } else if (finalAdPlatform == AdPlatform.TTSDK_INTERSTITIAL.getValue()) {
                                    TTUnionSDK.getInstance().initTTInterstitial(index);
                                } else if (finalAdPlatform == AdPlatform.TTSDK_FSINTERSTITIAL.getValue()) {
                                    // The full-screen kind takes no index.
                                    TTUnionSDK.getInstance().initTTFullScreenVideo();
                                } else if (finalAdPlatform == AdPlatform.ADX_INTERSTITIAL.getValue()) {
                                    AdxSDK.getInstance().initInterstitial(index);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    Logger.d2(this, "初始化 插屏 " + getAdPlatformName(finalAdPlatform));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Same dispatch as initBanner, for reward videos. The placement ID is passed on so each
     * placement loads on its own, and both TTSDK reward kinds use the same loader.
     */
    public void initRewardVideos(int finalAdPlatform, int index, String placement) {
        recordRequestTimes(finalAdPlatform);
        FYAdSDK.getInstance().service.submit(new Runnable() {
            public void run() {
                try {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (finalAdPlatform == AdPlatform.FBADS_REWARDVIDEO.getValue()) {
                                    FBAdsSDK.getInstance().initFBRewardVideo(index, placement);
                                } else if (finalAdPlatform == AdPlatform.UNITYADS_REWARDVIDEO.getValue()) {
                                    UnityAdsSDK.getInstance().initUnityAdsRewardVideo(1, index);
                                } else if (finalAdPlatform == AdPlatform.ADMOB_REWARDVIDEO.getValue()) {
                                    AdmobSDK.getInstance().initAdmobRewardVideo(index, placement);
                                } else if (finalAdPlatform == AdPlatform.APPLOVIN_REWARDVIDEO.getValue()) {
                                    AppLovinSDK.getInstance().initAppLovinRewardVideo(index, placement);
                                } else if (finalAdPlatform == AdPlatform.VUNGLE_REWARDVIDEO.getValue()) {
                                    VungleSDK.getInstance().initVungleRewardVideo(index, placement);
                                } else if (finalAdPlatform == AdPlatform.IRONSOURCE_REWARDVIDEO.getValue()) {
                                    IronSourceSDK.getInstance().initIronSourceRewardVideo(index, placement);
                                } else if (finalAdPlatform == AdPlatform.MOPUB_REWARDVIDEO.getValue()) {
                                    MoPubSDK.getInstance().initMoPubRewardVideo(index, placement);
                                } else if (finalAdPlatform == AdPlatform.TTSDK_REWARDVIDEO.getValue()) {
                                    TTUnionSDK.getInstance().initTTRewardVideo(index, placement);
                                } else if (finalAdPlatform == AdPlatform.TTSDK_NATIVEREWARDVIDEO.getValue()) {
                                    TTUnionSDK.getInstance().initTTRewardVideo(index, placement);
                                } else if (finalAdPlatform == AdPlatform.ADX_REWARDVIDEO.getValue()) {
                                    AdxSDK.getInstance().initRewardVideo(index, placement);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    Logger.d2(this, "" + getAdPlatformName(finalAdPlatform) + " " + placement);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * One pass of the native loop. It follows the same stopping rules as initBanner, without idle
     * refresh.
     */
    public void initNative() {
        try {
            if (onPause) {
                return;
            }
            long startTime = System.currentTimeMillis();
            int[] arr = getNativePlatform();
            if (arr != null) {
                try {
                    for (int i = 0; i < arr.length; i++) {
                        String adPlacement = "" + arr[i] + "#";
                        if (disableAdPlacement.contains(adPlacement)) {
                            Logger.d2(this, "跳过检查停用广告 " + getAdPlatformName(arr[i]));
                            continue;
                        }
                        Long lastInitTime = initTimes.get(String.valueOf(arr[i]));//上次初始化的时间
                        if (i == 0) {
                            Logger.d2(this, "检查Native " + getAdPlatformName(arr[i]));
                        }
                        if (lastInitTime == null) {
                            initNative(arr[i], i);
                            initTimes.put(String.valueOf(arr[i]), startTime);
                            break;
                        }
                        long intervalTime = startTime - lastInitTime;
                        //初始化间隔小于检查间隔就不重复初始化了
                        if (intervalTime < nativeCheckTime && intervalTime > 0) {
                            Logger.d2(this, "正在初始化的Native还在3s内");
                            break;
                        }
                        if (isLoadedNative(arr[i])) {
                            break;
                        }
                        long failTime = getAdLoadFailTime(AdType.NATIVE, arr[i], "");
                        if (failTime == -1) {
                            if (intervalTime > 5 * 60 * 1000) {
                                Logger.d2(this, "上次初始化无反馈 时间>5min 重新初始化Native " + getAdPlatformName(arr[i]));
                                initNative(arr[i], i);
                                initTimes.put(String.valueOf(arr[i]), startTime);
                                adLoadFailTime.remove(AdType.NATIVE.ordinal() + "_" + arr[i] + "_");
                                break;
                            }
                        } else {
                            long interval = startTime - failTime;
                            //加载失败10分钟以上重新初始化
                            if (interval > 60 * 10 * 1000) {
                                Logger.d2(this, "" + getAdPlatformName(arr[i]));
                                initNative(arr[i], i);
                                initTimes.put(String.valueOf(arr[i]), startTime);
                                adLoadFailTime.remove(AdType.NATIVE.ordinal() + "_" + arr[i] + "_");
                                break;
                            }
                        }
                        if (i != arr.length - 1) {
                            Logger.d2(this, "检查下一个Native " + getAdPlatformName(arr[i + 1]));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Logger.d2(this, "配置的Native为空");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * One pass of the banner loop. It walks the order and stops at the first platform that is
     * newly started, still inside its wait window, already loaded, or due for a reload, so at most
     * one load starts per pass. A platform that is neither loaded nor due lets the next one be
     * checked. Nothing happens while paused.
     */
    public void initBanner() {
        try {
            if (onPause) {
                return;
            }
            long startTime = System.currentTimeMillis();
            int[] arr = getBannersPlatform();
            if (arr != null) {
                try {
                    for (int i = 0; i < arr.length; i++) {
                        // Banners are tracked without a placement, so the key ends right after the
                        // platform value.
                        String adPlacement = AdType.BANNER.ordinal() + "#" + arr[i] + "#";
                        if (disableAdPlacement.contains(adPlacement)) {
                            Logger.d2(this, "跳过检查停用广告 " + getAdPlatformName(arr[i]));
                            continue;
                        }
                        Long lastInitTime = initTimes.get(String.valueOf(arr[i]));//上次初始化的时间
                        if (i == 0) {
                            Logger.d2(this, "检查banner " + getAdPlatformName(arr[i]));
                        }
                        // A platform that was never started is loaded now, and its start time goes
                        // into initTimes under its platform value.
                        if (lastInitTime == null) {
                            initBanner(arr[i], i);
                            initTimes.put(String.valueOf(arr[i]), startTime);
                            break;
                        }
                        // With bannerCheckTime 10000, a start 4 s ago gives 4000 < 10000, so the
                        // pass stops and waits for a callback. A zero or negative interval, as
                        // after a clock change, falls through to the later checks.
                        long intervalTime = startTime - lastInitTime;
                        //初始化间隔小于检查间隔就不重复初始化了
                        if (intervalTime < bannerCheckTime && intervalTime > 0) {
                            Logger.d2(this, "正在初始化的banner还在3s内");
                            break;
                        }
                        // A loaded platform ends the pass, so lower-priority banners are not
                        // loaded while it is available.
                        if (isLoadedBanner(arr[i])) {
                            break;
                        }
                        long failTime = getAdLoadFailTime(AdType.BANNER, arr[i], "");
                        // With no recorded failure, the banner reloads only if the last start got
                        // no reply for over 5 minutes. With a recorded failure, it reloads once
                        // that failure is more than 10 minutes old. Either reload clears the
                        // failure time.
                        if (failTime == -1) {
                            if (intervalTime > 5 * 60 * 1000) {
                                Logger.d2(this, "上次初始化无反馈 时间>5min 重新初始化BANNER " + getAdPlatformName(arr[i]));
                                initBanner(arr[i], i);
                                initTimes.put(String.valueOf(arr[i]), startTime);
                                adLoadFailTime.remove(AdType.BANNER.ordinal() + "_" + arr[i] + "_");
                                break;
                            }
                        } else {
                            long interval = startTime - failTime;
                            //加载失败10分钟以上重新初始化
                            if (interval > 60 * 10 * 1000) {
                                Logger.d2(this, "" + getAdPlatformName(arr[i]));
                                initBanner(arr[i], i);
                                initTimes.put(String.valueOf(arr[i]), startTime);
                                adLoadFailTime.remove(AdType.BANNER.ordinal() + "_" + arr[i] + "_");
                                break;
                            }
                        }
                        // Reaching this point means the platform is waiting between retries, so
                        // the next platform in the order is checked.
                        if (i != arr.length - 1) {
                            Logger.d2(this, "检查下一个banner " + getAdPlatformName(arr[i + 1]));
                        }
                    }
                    //banner 长时间未点击则刷新
                    if (getAdPlatformBanner() == AdPlatform.ADMOB_NATIVEBANNER.getValue()) {
                        // The refresh applies to the banner platform recorded by
                        // setAdPlatformBanner, and the network class keeps the show timestamp.
                        // With 120000, a banner shown 3 minutes ago is reloaded on this pass.
                        long idleTime = startTime - AdmobSDK.getInstance().getNativeBannerShowTimestmp();
                        if (idleTime > BANNER_IDLE_REFRESH) {
                            Logger.d2(this, "2min 未点击刷新 " + getAdPlatformName(getAdPlatformBanner()));
                            AdmobSDK.getInstance().loadAdmobNativeBanner(-1);
                        }
                    }
                    if (getAdPlatformBanner() == AdPlatform.FBADS_BANNER.getValue()) {
                        long idleTime = startTime - FBAdsSDK.getInstance().getBannerShowTimestmp();
                        if (idleTime > BANNER_IDLE_REFRESH) {
                            Logger.d2(this, "2min 未点击刷新 " + getAdPlatformName(getAdPlatformBanner()));
                            FBAdsSDK.getInstance().initFBBanner(-1);
                        }
                    }
                    if (getAdPlatformBanner() == AdPlatform.FBADS_NATIVEBANNER.getValue()) {
                        long idleTime = startTime - FBAdsSDK.getInstance().getNativeBannerShowTimestmp();
                        if (idleTime > BANNER_IDLE_REFRESH) {
                            Logger.d2(this, "2min 未点击刷新 " + getAdPlatformName(getAdPlatformBanner()));
                            FBAdsSDK.getInstance().initNativeBannerAd(-1);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Logger.d2(this, "配置的Banner为空");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * One pass of the interstitial loop. It follows the same stopping rules as initBanner, without
     * idle refresh.
     */
    public void initInterstitial() {
        try {
            if (onPause) {
                return;
            }
            long startTime = System.currentTimeMillis();
            int[] arr = getInterstitialsPlatform();
            if (arr != null) {
                startTime = System.currentTimeMillis();
                for (int i = 0; i < arr.length; i++) {
                    String adPlacement = AdType.INTERSTITIAL.ordinal() + "#" + arr[i] + "#";
                    if (disableAdPlacement.contains(adPlacement)) {
                        Logger.d2(this, "跳过检查停用广告 " + getAdPlatformName(arr[i]));
                        continue;
                    }
                    Long lastInitTime = initTimes.get(String.valueOf(arr[i]));
                    if (i == 0) {
                        Logger.d2(this, "检查插屏 " + getAdPlatformName(arr[i]));
                    }
                    if (lastInitTime == null) {
                        initInterstitial(arr[i], i);
                        initTimes.put(String.valueOf(arr[i]), startTime);
                        break;
                    }
                    long intervalTime = startTime - lastInitTime;
                    if (intervalTime < interstitialsCheckTime && intervalTime > 0) {
                        Logger.d2(this, "正在初始化的插屏还在3s内");
                        break;
                    }
                    if (isLoadedInterstitial(arr[i])) {
                        break;
                    }
                    long failTime = getAdLoadFailTime(AdType.INTERSTITIAL, arr[i], "");
                    if (failTime == -1) {
                        if (intervalTime > 5 * 60 * 1000) {
                            Logger.d2(this, "上次初始化无反馈 时间>5min 重新初始化插屏 " + getAdPlatformName(arr[i]));
                            initInterstitial(arr[i], i);
                            initTimes.put(String.valueOf(arr[i]), startTime);
                            adLoadFailTime.remove(AdType.INTERSTITIAL.ordinal() + "_" + arr[i] + "_");
                            break;
                        }
                    } else {
                        long interval = startTime - failTime;
                        //加载失败10分钟以上重新初始化
                        if (interval > 60 * 10 * 1000) {
                            Logger.d2(this, "" + getAdPlatformName(arr[i]));
                            initInterstitial(arr[i], i);
                            initTimes.put(String.valueOf(arr[i]), startTime);
                            adLoadFailTime.remove(AdType.INTERSTITIAL.ordinal() + "_" + arr[i] + "_");
                            break;
                        }
                    }
                    if (i != arr.length - 1) {
                        Logger.d2(this, "检查下一个插屏 " + getAdPlatformName(arr[i + 1]));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * One pass of the reward-video loop. Each platform's placement IDs come from adParams. A batch
     * platform with several placements has all of them scheduled at staggered times on its first
     * pass; otherwise placements go through initRewardVideoJob one by one. The pass ends at the
     * first platform that is satisfied.
     */
    public void initRewardVideo() {
        try {
            if (onPause) {
                return;
            }
            long startTime = System.currentTimeMillis();//当前时间
            try {
                int[] arr = getRewardVideosPlatform();
                if (arr != null) {
                    for (int i = 0; i < arr.length; i++) {
                        // The adParams key is chosen by platform value. A value with no branch
                        // keeps the initial key.
                        String k = "";
                        if (arr[i] == AdPlatform.FBADS_REWARDVIDEO.getValue()) {
                            k = Kode2.d("");
                        }
                        if (arr[i] == AdPlatform.ADMOB_REWARDVIDEO.getValue()) {
                            k = Kode2.d("");
                        }
                        if (arr[i] == AdPlatform.UNITYADS_REWARDVIDEO.getValue()) {
                            k = Kode2.d("");
                        }
                        if (arr[i] == AdPlatform.APPLOVIN_REWARDVIDEO.getValue()) {
                            k = Kode2.d("");
                        }
                        if (arr[i] == AdPlatform.VUNGLE_REWARDVIDEO.getValue()) {
                            k = Kode2.d("");
                        }
                        if (arr[i] == AdPlatform.IRONSOURCE_REWARDVIDEO.getValue()) {
                            k = Kode2.d("");
                        }
                        if (arr[i] == AdPlatform.MOPUB_REWARDVIDEO.getValue()) {
                            k = Kode2.d("");
                        }
                        if (arr[i] == AdPlatform.TTSDK_REWARDVIDEO.getValue()) {
                            k = Kode2.d("");
                        }
                        if (arr[i] == AdPlatform.TTSDK_NATIVEREWARDVIDEO.getValue()) {
                            k = Kode2.d("");
                        }
                        if (arr[i] == AdPlatform.ADX_REWARDVIDEO.getValue()) {
                            k = Kode2.d("");
                        }
                        // A single string ID is wrapped into a one-element array. A missing entry
                        // or an empty list skips the platform.
                        Object ridObj = Utils.getObjectSafe(adParams, k);
                        JSONArray ridJSONArray = null;
                        if (ridObj instanceof String) {
                            ridJSONArray = new JSONArray();
                            ridJSONArray.put(ridObj);
                        } else {
                            ridJSONArray = (JSONArray) ridObj;
                        }
                        if (ridJSONArray == null || ridJSONArray.length() == 0) {
                            continue;
                        }

                        // adBatchFetch maps a platform value, as text, to 1 when its placements
                        // should load in a batch. A missing object or key means no batching.
                        boolean batch = false;
                        if (adBatchFetch != null && adBatchFetch.has(String.valueOf(arr[i]))) {
                            batch = adBatchFetch.getInt(String.valueOf(arr[i])) == 1;
                        }
                        // The batch start happens at most once per platform. Any initTimes key
                        // "value_..." means a placement was already started, and later passes use
                        // the per-placement path below.
                        if (ridJSONArray.length() > 1 && batch) {
                            Set<String> set = new HashSet<String>();
                            set.addAll(initTimes.keySet());
                            Iterator<String> iterator = set.iterator();
                            boolean doneBefore = false;
                            while (iterator.hasNext()) {
                                String key = iterator.next();
                                if (key.startsWith(arr[i] + "_")) {
                                    doneBefore = true;
                                    break;
                                }
                            }
                            set.clear();
                            if (!doneBefore) {
                                Logger.d2(this, "是否批量初始化" + getAdPlatformName(arr[i]) + " " + !doneBefore);
                                for (int h = 0; h < ridJSONArray.length(); h++) {
                                    try {
                                        int finalI1 = i;
                                        int finalH = h;
                                        JSONArray finalRidJSONArray = ridJSONArray;
                                        int[] finalArr = arr;
                                        // Each placement starts later than the one before. With
                                        // fbLoadInterval 15, placements 0, 1 and 2 start after 20
                                        // ms, 15020 ms and 30020 ms, each with its own start time.
                                        service.schedule(new Runnable() {
                                            public void run() {
                                                initRewardVideoJob(finalI1, finalH, finalRidJSONArray, finalArr, System.currentTimeMillis());
                                            }
                                        }, fbLoadInterval * h * 1000 + 20, TimeUnit.MILLISECONDS);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                // Leaves the platform loop, so lower-priority platforms wait for a
                                // later pass.
                                break;
                            }
                        }
                        boolean loaded = false;
                        // An exclusive batch platform needs every placement handled, because the
                        // game may ask for one specific placement.
                        boolean exclusive = Utils.getIntSafe(adBatchFetch, String.valueOf(arr[i])) == 1 && Utils.getIntSafe(adBatchFetch, String.valueOf(arr[i]) + "_exclusive") == 1;
                        int countPositiveLoaded = 0;
                        for (int h = 0; h < ridJSONArray.length(); h++) {
                            // "2" is the REWARDVIDEO ordinal, matching the click key format.
                            String adPlacement = "2#" + arr[i] + "#" + Utils.trimOrEmpty(ridJSONArray.getString(h));
                            if (disableAdPlacement.contains(adPlacement)) {
                                Logger.d2(this, "跳过停用广告位 " + getAdPlatformName(arr[i]) + " " + adPlacement);
                                continue;
                            }
                            //成功加载一个后，不加载了
                            countPositiveLoaded += initRewardVideoJob(i, h, ridJSONArray, arr, startTime) ? 1 : 0;
                            // A non-exclusive platform is satisfied by one placement that is
                            // loaded, loading or just started. An exclusive one is satisfied only
                            // when the count reaches the number of configured placements.
                            if (!exclusive && countPositiveLoaded > 0) {
                                loaded = true;
                                break;
                            }
                            //独家广告位需要全部加载
                            if (exclusive && countPositiveLoaded == ridJSONArray.length()) {
                                loaded = true;
                                break;
                            }
                        }
                        // A satisfied platform ends the pass; otherwise the next platform in
                        // priority order is tried.
                        if (loaded) {
                            break;
                        }
                    }
                }
            } catch (Exception ex) {
                Logger.d(this, "ex " + ex.getMessage());
                ex.printStackTrace();
            }

        } catch (Exception e) {
            Logger.d(this, "ex " + e.getMessage());
            e.printStackTrace();
        }
    }


    /**
     * Returns the failure time for the exact key, or -1 when none is recorded. Banners,
     * interstitials and natives pass an empty placement.
     */
    public long getAdLoadFailTime(AdType adType, int adPlatform, String placement) {
        //广告加载时间
        Long failTime = adLoadFailTime.get(adType.ordinal() + "_" + adPlatform + "_" + Utils.trimOrEmpty(placement));
        if (failTime != null) {
            return failTime;
        }
        return -1;
    }


    /**
     * Decides for one placement whether to start a load. It returns true when the placement needs
     * nothing more this pass: just started, started within rewardVideoCheckTime, already loaded,
     * or reloaded under the 5-minute or 10-minute rule. false means the placement is waiting
     * between retries.
     */
    public boolean initRewardVideoJob(int index, int placementIndex, JSONArray adParamJSONArray, int[] arr, long startTime) {
        boolean loaded = false;
        try {
            String adParamStr = adParamJSONArray.getString(placementIndex);
            // Reward videos track start time per placement, e.g. "8_p1", unlike the other types.
            Long lastInitTime = initTimes.get(String.valueOf(arr[index]) + "_" + adParamStr);
            if (index == 0) {
                Logger.d2(this, "检查激励视频 " + getAdPlatformName(arr[index]) + " " + adParamStr);
            }
            // A placement that was never started is started now, and that counts as handled.
            if (lastInitTime == null) {
                initRewardVideos(arr[index], index, adParamStr);
                initTimes.put(String.valueOf(arr[index]) + "_" + adParamStr, startTime);
                loaded = true;
                return loaded;
            }
            long intervalTime = startTime - lastInitTime;//当前时间 和上一次初始化的时间比较
            // The same wait window as the other loops, but measured per placement.
            if (intervalTime < rewardVideoCheckTime && intervalTime > 0) {
                Logger.d2(this, "正在初始化的激励视频还在3s内");
                loaded = true;
                return loaded;
            }
            // The loaded check uses prefix matching, so an extended placement such as "p1_ext2"
            // also counts as loaded for "p1".
            if (isLoadedReawrdVideoBatch(arr[index], adParamStr, true)) {
                loaded = true;
                return loaded;
            }
            // Same 5-minute and 10-minute rules as initBanner, applied to this placement's own
            // failure key.
            long failTime = getAdLoadFailTime(AdType.REWARDVIDEO, arr[index], adParamStr);
            if (failTime == -1) {
                //超过5分钟以上就重新初始化
                if (intervalTime > 5 * 60 * 1000) {
                    Logger.d2(this, "上次初始化无反馈 时间>5min 重新初始化激励视频 " + getAdPlatformName(arr[index]) + " " + adParamStr);
                    initRewardVideos(arr[index], index, adParamStr);
                    initTimes.put(String.valueOf(arr[index]) + "_" + adParamStr, startTime);
                    adLoadFailTime.remove(AdType.REWARDVIDEO.ordinal() + "_" + arr[index] + "_" + Utils.trimOrEmpty(adParamStr));
                    loaded = true;
                }
            } else {
                long interval = startTime - failTime;
                if (interval > 60 * 10 * 1000) {
                    Logger.d2(this, "" + getAdPlatformName(arr[index]) + " " + adParamStr);
                    initRewardVideos(arr[index], index, adParamStr);
                    initTimes.put(String.valueOf(arr[index]) + "_" + adParamStr, startTime);
                    adLoadFailTime.remove(AdType.REWARDVIDEO.ordinal() + "_" + arr[index] + "_" + Utils.trimOrEmpty(adParamStr));
                    loaded = true;
                }
            }
            if (index != arr.length - 1) {
                Logger.d2(this, "检查下一个激励视频 " + getAdPlatformName(arr[index + 1]));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return loaded;
    }

    /**
     * Expires loaded non-banner ads older than loadedTimeout, which is one hour. For each such
     * entry the whole platform is disabled, the event goes to GameAnalytics and SDKRequest, the
     * entry is removed, and the game is told when the type has nothing left. The loop runs over a
     * copied key array, so entries can be removed while it runs.
     */
    public void checkAdValid() {
        try {
            if (adLoadedTime != null && !adLoadedTime.isEmpty()) {
                for (String next : adLoadedTime.keySet().toArray(new String[0])) {
                    Long loadedTime = adLoadedTime.get(next);
                    long interval = System.currentTimeMillis() - loadedTime;
                    if (loadedTime != null && interval > loadedTimeout) {
                        String[] split = next.split("_");
                        int adType = Utils.getIntSafe(split[0]);
                        // Type 0 is BANNER, so banners never expire here.
                        if (adType == 0) {
                            continue;
                        }
                        int adPlatform = Utils.getIntSafe(split[1]);
                        // An expired ad disables every placement of that platform value until
                        // clearDisableAdPlatform runs.
                        disableAdPlatform.add(adPlatform);
                        Logger.d2(this, "禁用 " + getAdPlatformName(adPlatform) + " 等候时间 " + interval + "ms");
                        GameAnalytics.addDesignEventWithEventId("sdk_disable:loaded_timeout:" + adPlatform + ":" + interval);
                        AdLog adLog = new AdLog();
                        adLog.adPlatform = adType;
                        adLog.adType = adPlatform;
                        adLog.adPlace = -1;
                        adLog.timeoutDisable = 1;
                        adLog.index = -1;
                        SDKRequest.adLog(adLog);
                        adLoadedTime.remove(next);
                        AdType adType1 = null;
                        if (adType == AdType.REWARDVIDEO.ordinal()) {
                            adType1 = AdType.REWARDVIDEO;
                        } else if (adType == AdType.INTERSTITIAL.ordinal()) {
                            adType1 = AdType.INTERSTITIAL;
                        } else if (adType == AdType.BANNER.ordinal()) {
                            adType1 = AdType.BANNER;
                        }
                        if (adType1 != null && getLoadedCount(adType1) == 0) {
                            adStatusNotify(adType1,"");
                            Logger.d2(this, "通知游戏 " + adType + " 没广告了");
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dispatches by AdType ordinal. For natives it first marks them as wanted. Interstitials and
     * reward videos are shown without a placement.
     */
    public void showAds(int adType) {
        if (adType == AdType.BANNER.ordinal()) {
            showBannerAd();
        } else if (adType == AdType.INTERSTITIAL.ordinal()) {
            showInterstitialAd();
        } else if (adType == AdType.REWARDVIDEO.ordinal()) {
            showRewardVideoAd();
        } else if (adType == AdType.NATIVE.ordinal()) {
            nativeCanShow = true;
            showNative();
        }
    }

    /**
     * Only banners and natives can be closed; other ordinals are ignored.
     */
    public void closeAds(int adType) {
        if (adType == AdType.BANNER.ordinal()) {
            closeBannerAd();
        } else if (adType == AdType.NATIVE.ordinal()) {
            nativeCanShow = false;
            closeNativeAd();
        }
    }


    /**
     * Builds a depth-first list of every descendant, each child followed by its own descendants; a
     * root with children A (holding A1) and B gives A, A1, B. A view that is not a ViewGroup gives
     * an empty list.
     */
    public List<View> getAllChildViews(View view) {
        List<View> allchildren = new ArrayList<>();
        if (view instanceof ViewGroup) {
            ViewGroup vp = (ViewGroup) view;
            for (int i = 0; i < vp.getChildCount(); i++) {
                View viewchild = vp.getChildAt(i);
                allchildren.add(viewchild);
                //再次 调用本身（递归）
                allchildren.addAll(getAllChildViews(viewchild));
            }
        }
        return allchildren;
    }

    /**
     * Linear search over AdPlatform. An unknown value gives "". The result feeds log and analytics
     * text.
     */
    public String getAdPlatformName(int value) {
        try {
            for (AdPlatform adPlatform : AdPlatform.values()) {
                if (adPlatform.getValue() == value) {
                    return adPlatform.name();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 是否打开log日志
     *
     * @return
     */
    public boolean isLog() {
        return enableLogger;
    }

    public boolean isTest() {
        return TEST_MODE;
    }

    /**
     * Clears bannerCanShow and asks the network that owns the current banner to remove it. With no
     * banner platform recorded (-1), nothing is removed.
     */
    public void closeBannerAd() {
        bannerCanShow = false;
        if (AdPlatformBanner == AdPlatform.ADMOB_NATIVEBANNER.getValue()) {
            AdmobSDK.getInstance().removeAdmobNativeBanner();
        } else if (AdPlatformBanner == AdPlatform.ADMOB_BANNER.getValue()) {
            AdmobSDK.getInstance().removeAdmobBanner();
        } else if (AdPlatformBanner == AdPlatform.FBADS_NATIVEBANNER.getValue()) {
            FBAdsSDK.getInstance().removeFBNativeBanner();
        } else if (AdPlatformBanner == AdPlatform.FBADS_BANNER.getValue()) {
            FBAdsSDK.getInstance().removeFBBanner();
        } else if (AdPlatformBanner == AdPlatform.APPLOVIN_BANNER.getValue()) {
            AppLovinSDK.getInstance().removeAppLovinBanner();
        } else if (AdPlatformBanner == AdPlatform.MOPUB_BANNER.getValue()) {
            MoPubSDK.getInstance().removeMoPubBanner();
        } else if (AdPlatformBanner == AdPlatform.ADX_BANNER.getValue()) {
            AdxSDK.getInstance().removeBanner();
        } else if (AdPlatformBanner == AdPlatform.TTSDK_BANNER.getValue()) {
            TTUnionSDK.getInstance().removeBanner();
        }
    }

    /**
     * Only a TTSDK_NATIVE native can be removed.
     */
    public void closeNativeAd() {
        if (AdPlatformNative == AdPlatform.TTSDK_NATIVE.getValue()) {
            TTSDK.getInstance().removeNative();
        }
    }

    /**
     * These static values record the platform currently serving each type. closeBannerAd,
     * closeNativeAd, initBanner's idle refresh and onResume read them.
     */
    public int getAdPlatformBanner() {
        return AdPlatformBanner;
    }

    public void setAdPlatformNative(int platform) {
        AdPlatformNative = platform;
        Logger.d(this, "NOW AdPlatformNative " + platform);
    }

    public void setAdPlatformBanner(int platform) {
        AdPlatformBanner = platform;
        Logger.d(this, "NOW AdPlatformBanner " + AdPlatformBanner);
    }

    public int getAdPlatformInterstitial() {
        return AdPlatformInterstitial;
    }

    public void setAdPlatformInterstitial(int platform) {
        AdPlatformInterstitial = platform;
        Logger.d(this, "NOW AdPlatformInterstitial " + AdPlatformInterstitial);
    }

    public int getAdPlatformReawrdVideo() {
        return AdPlatformReawrdVideo;
    }

    public void setAdPlatformReawrdVideo(int platform) {
        AdPlatformReawrdVideo = platform;
        Logger.d(this, "NOW AdPlatformReawrdVideo " + AdPlatformReawrdVideo);
    }

    /**
     * The game's placement number, copied into no-fill AdLog records.
     */
    public int getAdPlace() {
        return adPlace;
    }

    public void setAdPlace(int adPlace) {
        this.adPlace = adPlace;
    }

    /**
     * Shows the first loaded, non-disabled native on the UI thread. When none is shown it sends a
     * NOAD close and a no-fill AdLog. It does nothing unless a native has been reported available.
     */
    public void showNative() {
        if (!nativeStatus) {
            Logger.d2(this, "no native ad load");
            return;
        }
        activity.runOnUiThread(new Runnable() {
            public void run() {
                boolean show = false;
                int[] nativePlatforms = getNativePlatform();
                for (int i = 0; i < nativePlatforms.length; i++) {
                    String adPlacement = "" + nativePlatforms[i] + "#";
                    if(disableAdPlacement.contains(adPlacement))
                    {
                        Logger.d2(this,"跳过停用广告 "+getAdPlatformName(nativePlatforms[i]));
                        continue;
                    }
                    if (!isLoadedNative(nativePlatforms[i])) {
                        continue;
                    }
                    // TTSDK_NATIVE is the only native kind with a show call; other loaded natives
                    // are passed over.
                    int platform = nativePlatforms[i];
                    if (platform == AdPlatform.TTSDK_NATIVE.getValue()) {
                        TTSDK.getInstance().showTTNative(i);
                        show = true;
                        break;
                    }
                }
                // The NOAD close goes through the inner listener so the game still gets onClose.
                // The log marks the type as 1000 plus its ordinal, e.g. 1003 for NATIVE.
                if (!show) {
                    listener.onClose(AdType.NATIVE, AdPlatform.NOAD);
                    Logger.d2(this, "显示 Native " + getAdPlatformName(AdPlatform.NOAD.getValue()));
                    AdLog adLog = new AdLog();
                    adLog.adPlace = adPlace;
                    adLog.noAd = 1;
                    adLog.adPlatform = AdType.NATIVE.ordinal() + 1000;
                    SDKRequest.adLog(adLog);
                }
            }
        });
    }

    /**
     * Marks the banner as wanted and shows the first loaded, non-disabled banner in order. When
     * none is loaded, nothing is shown and no callback is sent.
     */
    public void showBannerAd() {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                bannerCanShow = true;
                int[] bannerPlatforms = getBannersPlatform();
                for (int i = 0; i < bannerPlatforms.length; i++) {
                    String adPlacement = AdType.BANNER.ordinal() + "#" + bannerPlatforms[i] + "#";
                    if(disableAdPlacement.contains(adPlacement))
                    {
                        Logger.d2(this,"跳过检查停用广告 "+getAdPlatformName(bannerPlatforms[i]));
                        continue;
                    }
                    // Unloaded banners are skipped, so a lower-priority banner that is loaded can
                    // still show.
                    if (!isLoadedBanner(bannerPlatforms[i])) {
                        continue;
                    }
                    int platform = bannerPlatforms[i];
                    if (platform == AdPlatform.ADMOB_NATIVEBANNER.getValue()) {
                        AdmobSDK.getInstance().showAdmobNativeBanner(i);
                        return;
                    } else if (platform == AdPlatform.ADMOB_BANNER.getValue()) {
                        AdmobSDK.getInstance().showAdmobBanner(i);
                        return;
                    } else if (platform == AdPlatform.FBADS_NATIVEBANNER.getValue()) {
                        FBAdsSDK.getInstance().showFBNativeBanner(i);
                        return;
                    } else if (platform == AdPlatform.FBADS_BANNER.getValue()) {
                        FBAdsSDK.getInstance().showFBBanner(i);
                        return;
                    } else if (platform == AdPlatform.APPLOVIN_BANNER.getValue()) {
                        AppLovinSDK.getInstance().showAppLovinBanner(i);
                        return;
                    } else if (platform == AdPlatform.MOPUB_BANNER.getValue()) {
                        MoPubSDK.getInstance().showMoPubBanner(i);
                        return;
                    } else if (platform == AdPlatform.TTSDK_BANNER.getValue()) {
                        TTUnionSDK.getInstance().showTTBanner(i);
                        return;
                    } else if (platform == AdPlatform.ADX_BANNER.getValue()) {
                        AdxSDK.getInstance().showBanner(i);
                        return;
                    }
                }
            }
        });
    }

    /**
     * Shows the first loaded interstitial in priority order. Inside the play interval it sends the
     * game a NOAD close directly and returns before the mask goes up. Otherwise the mask goes up
     * first and comes down through onClose, including the NOAD close sent when nothing was shown.
     */
    public void showInterstitialAd() {
        // The game listener is called directly here, so it must be set before interstitials are
        // shown.
        if (isInPlayInterval(AdType.INTERSTITIAL)) {
            gameListener.onClose(AdType.INTERSTITIAL, AdPlatform.NOAD);
            return;
        }
        showAdShowingMask();
        activity.runOnUiThread(new Runnable() {
            public void run() {
                int[] interstitialsPlatform = getInterstitialsPlatform();
                boolean show = false;
                for (int i = 0; i < interstitialsPlatform.length; i++) {
                    String adPlacement = AdType.INTERSTITIAL.ordinal() + "#" + interstitialsPlatform[i] + "#";
                    if(disableAdPlacement.contains(adPlacement))
                    {
                        Logger.d2(this,"跳过停用广告 "+getAdPlatformName(interstitialsPlatform[i]));
                        continue;
                    }
                    if (!isLoadedInterstitial(interstitialsPlatform[i])) {
                        continue;
                    }
                    if (interstitialsPlatform[i] == AdPlatform.ADMOB_NATIVEINTERSTITIAL.getValue()) {
                        AdmobSDK.getInstance().showAdmobNativeInterstitial(i);
                    } else if (interstitialsPlatform[i] == AdPlatform.ADMOB_INTERSTITIAL.getValue()) {
                        AdmobSDK.getInstance().showAdmobInterstitial(i);
                    } else if (interstitialsPlatform[i] == AdPlatform.FBADS_INTERSTITIAL.getValue()) {
                        FBAdsSDK.getInstance().showFBInterstitial(i);
                    } else if (interstitialsPlatform[i] == AdPlatform.FBADS_NATIVEINTERSTITIAL.getValue()) {
                        FBAdsSDK.getInstance().showFBNativeInterstitial(i);
                    } else if (interstitialsPlatform[i] == AdPlatform.UNITYADS_VIDEO.getValue()) {
                        UnityAdsSDK.getInstance().showUnityAdsVideo(i);
                    } else if (interstitialsPlatform[i] == AdPlatform.ADMOB_VIDEOINTERSTITIAL.getValue()) {
                        AdmobSDK.getInstance().showAdmobVideoInterstitial(i);
                    } else if (interstitialsPlatform[i] == AdPlatform.APPLOVIN_INTERSTITIAL.getValue()) {
                        AppLovinSDK.getInstance().showAppLovinInterstitial(i);
                    } else if (interstitialsPlatform[i] == AdPlatform.VUNGLE_INTERSTITIAL.getValue()) {
                        VungleSDK.getInstance().showVungleInterstitial(i);
                    } else if (interstitialsPlatform[i] == AdPlatform.IRONSOURCE_INTERSTITIAL.getValue()) {
                        IronSourceSDK.getInstance().showIronSourceInterstitial(i);
                    } else if (interstitialsPlatform[i] == AdPlatform.TTSDK_INTERSTITIAL.getValue()) {
                        TTUnionSDK.getInstance().showTTInterstitial(i);
                    } else if (interstitialsPlatform[i] == AdPlatform.TTSDK_FSINTERSTITIAL.getValue()) {
                        TTUnionSDK.getInstance().showTTFullScreenVideo();
                    } else if (interstitialsPlatform[i] == AdPlatform.ADX_INTERSTITIAL.getValue()) {
                        AdxSDK.getInstance().showInterstitial(i);
                    } else {
                        // A loaded platform with no show branch is skipped, and the next one is
                        // tried.
                        continue;
                    }
                    show = true;
                    break;
                }
                // The log marks INTERSTITIAL as 1001.
                if (!show) {
                    listener.onClose(AdType.INTERSTITIAL, AdPlatform.NOAD);
                    Logger.d2(this, "显示 插屏 " + getAdPlatformName(AdPlatform.NOAD.getValue()));
                    AdLog adLog = new AdLog();
                    adLog.adPlace = adPlace;
                    adLog.noAd = 1;
                    adLog.adPlatform = AdType.INTERSTITIAL.ordinal() + 1000;
                    SDKRequest.adLog(adLog);
                }

            }
        });
    }

    /**
     * Shows a reward video. An optional placement restricts exclusive batch platforms to that
     * placement. It zeroes the stored reward, raises the mask, and shows the first loaded,
     * non-disabled placement in platform order; if there is none, a NOAD close is sent and logged.
     */
    public void showRewardVideoAd(String... tmpAdParamStr) {
        try {
            if (isInPlayInterval(AdType.REWARDVIDEO, tmpAdParamStr)) {
                gameListener.onClose(AdType.REWARDVIDEO, AdPlatform.NOAD);
                return;
            }
            reward = 0;
            showAdShowingMask();
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    int[] rewardVideosPlatform = getRewardVideosPlatform();
                    boolean show = false;
                    for (int i = 0; i < rewardVideosPlatform.length; i++) {
                        try {
                            String k = "";
                            if (rewardVideosPlatform[i] == AdPlatform.FBADS_REWARDVIDEO.getValue()) {
                                k = Kode2.d("");
                            } else if (rewardVideosPlatform[i] == AdPlatform.ADMOB_REWARDVIDEO.getValue()) {
                                k = Kode2.d("");
                            } else if (rewardVideosPlatform[i] == AdPlatform.UNITYADS_REWARDVIDEO.getValue()) {
                                k = Kode2.d("");
                            } else if (rewardVideosPlatform[i] == AdPlatform.APPLOVIN_REWARDVIDEO.getValue()) {
                                k = Kode2.d("");
                            } else if (rewardVideosPlatform[i] == AdPlatform.VUNGLE_REWARDVIDEO.getValue()) {
                                k = Kode2.d("");
                            } else if (rewardVideosPlatform[i] == AdPlatform.IRONSOURCE_REWARDVIDEO.getValue()) {
                                k = Kode2.d("");
                            } else if (rewardVideosPlatform[i] == AdPlatform.MOPUB_REWARDVIDEO.getValue()) {
                                k = Kode2.d("");
                            } else if (rewardVideosPlatform[i] == AdPlatform.TTSDK_REWARDVIDEO.getValue()) {
                                k = Kode2.d("");
                            } else if (rewardVideosPlatform[i] == AdPlatform.ADX_REWARDVIDEO.getValue()) {
                                k = Kode2.d("");
                            }

                            // adParams.get throws for a missing key, and the catch below then
                            // skips this platform.
                            Object ridObj = adParams.get(k);
                            JSONArray ridJSONArray = null;
                            if (ridObj instanceof String) {
                                ridJSONArray = new JSONArray();
                                ridJSONArray.put(ridObj);
                            } else {
                                ridJSONArray = (JSONArray) ridObj;
                            }
                            if (ridJSONArray == null || ridJSONArray.length() == 0) {
                                continue;
                            }
                            for (int h = 0; h < ridJSONArray.length(); h++) {
                                String adPlacement = "2#" + rewardVideosPlatform[i] + "#" + Utils.trimOrEmpty(ridJSONArray.getString(h));
                                if(disableAdPlacement.contains(adPlacement))
                                {
                                    Logger.d2(this,"跳过停用广告位 "+getAdPlatformName(rewardVideosPlatform[i])+" "+adPlacement);
                                    continue;
                                }
                                String placement = ridJSONArray.getString(h);
                                //独家广告位只显示指定的广告位
                                if (tmpAdParamStr != null && tmpAdParamStr.length > 0) {
                                    // The requested placement matters only for platforms that are
                                    // both batch and exclusive, and it is compared
                                    // case-insensitively. Other platforms show any loaded
                                    // placement.
                                    if (Utils.getIntSafe(adBatchFetch, String.valueOf(rewardVideosPlatform[i])) == 1) {
                                        if (Utils.getIntSafe(adBatchFetch, String.valueOf(rewardVideosPlatform[i]) + "_exclusive") == 1) {
                                            if (!Utils.trimOrEmpty(tmpAdParamStr[0]).equalsIgnoreCase(placement)) {
                                                continue;
                                            }
                                        }
                                    }
                                }
                                // Exact match on the end of the key, so a "_extN" load does not
                                // count for its base placement here, unlike in initRewardVideoJob.
                                boolean isload = isLoadedReawrdVideo(rewardVideosPlatform[i], placement);
                                if (!isload) {
                                    continue;
                                }
                                if (rewardVideosPlatform[i] == AdPlatform.FBADS_REWARDVIDEO.getValue()) {
                                    FBAdsSDK.getInstance().showFBRewardVideo(i, placement);
                                } else if (rewardVideosPlatform[i] == AdPlatform.UNITYADS_REWARDVIDEO.getValue()) {
                                    UnityAdsSDK.getInstance().showUnityAdsRewardVideo(i);
                                } else if (rewardVideosPlatform[i] == AdPlatform.ADMOB_REWARDVIDEO.getValue()) {
                                    AdmobSDK.getInstance().showAdmobRewardVideo(i, placement);
                                } else if (rewardVideosPlatform[i] == AdPlatform.APPLOVIN_REWARDVIDEO.getValue()) {
                                    AppLovinSDK.getInstance().showAppLovinRewardVideo(i, placement);
                                } else if (rewardVideosPlatform[i] == AdPlatform.VUNGLE_REWARDVIDEO.getValue()) {
                                    VungleSDK.getInstance().showVungleRewardVideo(i, placement);
                                } else if (rewardVideosPlatform[i] == AdPlatform.IRONSOURCE_REWARDVIDEO.getValue()) {
                                    IronSourceSDK.getInstance().showIronSourceRewardVideo(i, placement);
                                } else if (rewardVideosPlatform[i] == AdPlatform.MOPUB_REWARDVIDEO.getValue()) {
                                    MoPubSDK.getInstance().showMoPubRewardVideo(i, placement);
                                } else if (rewardVideosPlatform[i] == AdPlatform.TTSDK_REWARDVIDEO.getValue()) {
                                    TTUnionSDK.getInstance().showTTRewardVideo(i, placement);
                                } else if (rewardVideosPlatform[i] == AdPlatform.ADX_REWARDVIDEO.getValue()) {
                                    AdxSDK.getInstance().showRewardVideo(i, placement);
                                } else {
                                    continue;
                                }
                                show = true;
                                break;
                            }
                            if (show) {
                                // The GameAnalytics event carries the platform value and its index
                                // in the order.
                                GameAnalytics.addDesignEventWithEventId("sdk_rv_show:" + rewardVideosPlatform[i] + ":" + i);
                                break;
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // The log marks REWARDVIDEO as 1002.
                    if (!show) {
                        listener.onClose(AdType.REWARDVIDEO, AdPlatform.NOAD);
                        Logger.d2(this, "" + getAdPlatformName(AdPlatform.NOAD.getValue()));
                        AdLog adLog = new AdLog();
                        adLog.adPlace = adPlace;
                        adLog.noAd = 1;
                        adLog.adPlatform = AdType.REWARDVIDEO.ordinal() + 1000;
                        SDKRequest.adLog(adLog);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Platform values used as map keys, config entries and array contents. Bare names such as
     * ADMOB or FBADS stand for a whole network in canInitSDK, and suffixed names for one ad kind.
     * Changing a value would misread configs that list these numbers.
     */
    public enum AdPlatform {
        NOAD(-1),
        ADMOB(0),
        ADMOB_BANNER(1),
        ADMOB_NATIVEBANNER(2),
        ADMOB_INTERSTITIAL(3),
        ADMOB_NATIVEINTERSTITIAL(4),
        UNITYADS_REWARDVIDEO(5),

        FBADS_NATIVEBANNER(6),
        FBADS_INTERSTITIAL(7),
        FBADS_REWARDVIDEO(8),

        UNITYADS(9),
        FBADS(10),
        UNITYADS_VIDEO(11),
        FBADS_NATIVEINTERSTITIAL(12),
        FBADS_BANNER(13),
        ADMOB_REWARDVIDEO(14),
        ADMOB_VIDEOINTERSTITIAL(15),

        APPLOVIN(16),
        APPLOVIN_BANNER(17),
        APPLOVIN_INTERSTITIAL(18),
        APPLOVIN_REWARDVIDEO(19),

        VUNGLE(20),
        VUNGLE_INTERSTITIAL(21),
        VUNGLE_REWARDVIDEO(22),

        UNITYADS_BANNER(23),

        IRONSOURCE(24),
        IRONSOURCE_BANNER(25),
        IRONSOURCE_INTERSTITIAL(26),
        IRONSOURCE_REWARDVIDEO(27),

        MOPUB(28),
        MOPUB_BANNER(29),
        MOPUB_INTERSTITIAL(30),
        MOPUB_REWARDVIDEO(31),

        TTSDK(32),
        TTSDK_BANNER(33),
        TTSDK_INTERSTITIAL(34),
        TTSDK_REWARDVIDEO(35),
        TTSDK_FSINTERSTITIAL(36),
        /**
         * TTSDK_NATIVEREWARDVIDEO carries 41, out of declaration order; all lookups go by value,
         * not by position.
         */
        TTSDK_NATIVEREWARDVIDEO(41),


        ADX(37),
        ADX_BANNER(38),
        ADX_INTERSTITIAL(39),
        ADX_REWARDVIDEO(40),

        TTSDK_NATIVE(42);

        private int value;

        AdPlatform(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Ordinals appear in keys and config fields ("0" banner to "3" native) and index playInterval
     * and lastPlayTime, so the order must stay as it is.
     */
    public enum AdType {
        BANNER, INTERSTITIAL, REWARDVIDEO, NATIVE
    }

    /**
     * Game-facing callbacks. onAdStatus sends 1 for available and 0 for none, together with the
     * placement it concerns or "".
     */
    public interface AdsUtilsListener {

        void onError(AdType adType, AdPlatform adPlatform,String error);

        void onRequest(AdType adType, AdPlatform adPlatform,String placement);

        void onLoaded(AdType adType, AdPlatform adPlatform);

        void onImpression(AdType adType, AdPlatform adPlatform);

        void onReward(AdType adType, AdPlatform adPlatform, int reward);

        void onClose(AdType adType, AdPlatform adPlatform);

        void onSkipped(AdType adType, AdPlatform adPlatform);

        void onAdStatus(AdType adType, int status, String placement);
    }

    /**
     * Callbacks used by the network classes, carrying placements. The listener field forwards most
     * of them to AdsUtilsListener, while onClick stays inside this class.
     */
    public interface AdsUtilsListenerInner {

        void onError(AdType adType, AdPlatform adPlatform,String error, String placement);

        void onRequest(AdType adType, AdPlatform adPlatform,String placement);

        void onLoaded(AdType adType, AdPlatform adPlatform,String placement);

        void onImpression(AdType adType, AdPlatform adPlatform,String placement, String... mediationAdapterClassName);

        void onReward(AdType adType, AdPlatform adPlatform, int reward);

        void onClose(AdType adType, AdPlatform adPlatform);

        void onSkipped(AdType adType, AdPlatform adPlatform);

        void onAdStatus(AdType adType, int status);

        void onClick(AdType adType, AdPlatform adPlatform,String placement);
    }

    /**
     * Platform value of the ad currently serving each type, or -1 when there is none. onClose
     * resets the reward one.
     */
    private static int AdPlatformNative = -1;

    private static int AdPlatformBanner = -1;

    private static int AdPlatformInterstitial = -1;

    private static int AdPlatformReawrdVideo = -1;

    //可以初始化的广告SDK
    Set<Integer> canInitSDK = new HashSet<>(20);

    /**
     * The polling loops check onPause and start no loads while it is set. This also records the
     * pause time for onResume and cancels a pending banner auto-show.
     */
    public void onPause(Activity activity) {
        Logger.d(this, "onPause stop all job");
        if (canInitSDK.contains(AdPlatform.IRONSOURCE.getValue())) {
            IronSourceSDK.getInstance().onPause(activity);
        }
        onPause = true;
        SharedPreferencesUtils.setLong(activity, "config", "onPauseTime", System.currentTimeMillis());
        reInt = false;
    }

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity act) {
        FYAdSDK.activity = act;
    }

    /**
     * Restores the activity and decides whether to rebuild. A rebuild happens after more than an
     * hour in the background (or a negative span) once the SDK has run over an hour; when reward
     * videos are enabled but their filtered order is empty; or after over 5 minutes away when a
     * reward video or interstitial is missing. A rebuild replaces the pool, clears load state and
     * reruns initJob. Otherwise only the TTSDK reward and full-screen start times are dropped.
     */
    public void onResume(Activity act) {
        FYAdSDK.activity = act;
        onPause = false;
        try {
            long pauseTime = SharedPreferencesUtils.getLong(act, "config", "onPauseTime");
            long initTime = SharedPreferencesUtils.getLong(act, "config", "initTime");
            long startTime = System.currentTimeMillis();
            long backgroundTime = startTime - pauseTime;
            boolean reInit;
            // Example: a pause of 70 minutes with init 2 hours earlier gives 70 > 60 and 120 > 60,
            // so a rebuild follows. A stored value of 0 for pauseTime or initTime prevents it.
            if (pauseTime != 0 && ((backgroundTime > loadedTimeout || backgroundTime < 0) && startTime - initTime > loadedTimeout && initTime != 0)) {
                Logger.d2(this, "后台时间" + backgroundTime + "大于" + loadedTimeout + "");
                SharedPreferencesUtils.setLong(activity, "config", "onPauseTime", 0);
                reInt = true;
                reInit = true;
            } else {
                // Called here for the log line each one writes when every platform of its type is
                // disabled.
                getInterstitialsPlatform();
                getBannersPlatform();
                // An empty reward order while reward videos are enabled means every reward
                // platform is disabled, which forces a rebuild.
                if (getRewardVideosPlatform().length != 0 || !autoInitRewardVideo) {
                    reInit = false;
                } else {
                    Logger.d2(this, "后台时间" + backgroundTime + "小于" + loadedTimeout + "但所有广告禁用了,广告sdk重新初始化");
                    reInt = true;
                    reInit = true;
                }
            }
            // Example: 6 minutes in the background, 20 minutes after init, and no interstitial
            // loaded, so a rebuild follows without the one-hour condition.
            if (pauseTime != 0 && backgroundTime > 5 * 60 * 1000 && startTime - initTime > 5 * 60 * 1000
                    && (!isLoadedReawrdVideo() || !isLoadedInterstitial())) {
                Logger.d2(this, "无可用插屏、激励视频广告SDK重新初始化");
                reInit = true;
            }
            if (reInit) {
                DeviceInfo.getInstance().setSessionId(String.valueOf(System.currentTimeMillis() / 1000));
                try {
                    // shutdownNow cancels the polling loops and every scheduled retry or batch
                    // load. A new pool replaces it, and initJob starts fresh loops on that pool.
                    service.shutdownNow();
                } catch (Exception e) {

                }
                service = Executors.newScheduledThreadPool(8);
                // Runs before clearDisableAdPlatform, which empties adLoadedTime and both disable
                // sets right afterwards.
                checkAdValid();
                if (maxFailReqTimes != null && !maxFailReqTimes.isEmpty()) {
                    maxFailReqTimes.clear();
                }
                // onLoaded shows the first banner that loads after the rebuild.
                reInt = true;
                clearDisableAdPlatform();
                bannerStatus = false;
                interstitialsStatus = false;
                rewardVideoStatus = false;
                closeBannerAd();
                // Only the networks listed in canInitSDK are torn down. canInitSDK itself is kept,
                // and loadAdConfig adds to it again.
                if (canInitSDK.contains(AdPlatform.ADMOB.getValue())) {
                    AdmobSDK.getInstance().onDestory();
                }
                if (canInitSDK.contains(AdPlatform.FBADS.getValue())) {
                    FBAdsSDK.getInstance().onDestory();
                }
                if (canInitSDK.contains(AdPlatform.UNITYADS.getValue())) {
                    UnityAdsSDK.getInstance().onDestory();
                }
                if (canInitSDK.contains(AdPlatform.APPLOVIN.getValue())) {
                    AppLovinSDK.getInstance().onDestory();
                }
                if (canInitSDK.contains(AdPlatform.MOPUB.getValue())) {
                    MoPubSDK.getInstance().onDestory();
                }
                if (canInitSDK.contains(AdPlatform.TTSDK.getValue())) {
                    TTUnionSDK.getInstance().onDestory();
                }
                if (canInitSDK.contains(AdPlatform.ADX.getValue())) {
                    AdxSDK.getInstance().onDestory();
                }
                SharedPreferencesUtils.setLong(activity, "config", "initTime", System.currentTimeMillis());
                initJob();
            } else {
                // Without a rebuild, removing the initTimes keys that start with the TTSDK
                // platform value and "_" makes the loops treat those placements as never started,
                // so they load again.
                if (AdPlatformReawrdVideo != -1 && AdPlatformReawrdVideo == AdPlatform.TTSDK_REWARDVIDEO.getValue()) {
                    Logger.d(this, "reload TTSDK_REWARDVIDEO");
                    List<String> keys = new ArrayList<>();
                    for (String key : initTimes.keySet()) {
                        if (key.startsWith(String.valueOf(AdPlatform.TTSDK_REWARDVIDEO.getValue()) + "_")) {
                            keys.add(key);
                        }
                    }
                    for (String key : keys) {
                        initTimes.remove(key);
                    }
                }
                if (AdPlatformInterstitial != -1 && AdPlatformInterstitial == AdPlatform.TTSDK_FSINTERSTITIAL.getValue()) {
                    Logger.d(this, "reload TTSDK_FSINTERSTITIAL");
                    List<String> keys = new ArrayList<>();
                    for (String key : initTimes.keySet()) {
                        if (key.startsWith(String.valueOf(AdPlatform.TTSDK_FSINTERSTITIAL.getValue()) + "_")) {
                            keys.add(key);
                        }
                    }
                    for (String key : keys) {
                        initTimes.remove(key);
                    }
                }
            }
            Logger.d(this, "onResume use time " + (System.currentTimeMillis() - startTime));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (canInitSDK.contains(AdPlatform.IRONSOURCE.getValue())) {
                IronSourceSDK.getInstance().onResume(act);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resets start times, loaded entries and both disable sets, so every platform is eligible
     * again and counts as never started. Failure times, click counts and request counts are left
     * as they are.
     */
    public void clearDisableAdPlatform() {
        try {
            initTimes.clear();
            adLoadedTime.clear();
            disableAdPlatform.clear();
            disableAdPlacement.clear();
        } catch (Exception e) {
            // On failure, only the platform set is replaced with a new empty one.
            try {
                disableAdPlatform = new HashSet<>(20);
            } catch (Exception e1) {

            }
        }
    }

    /**
     * Stores a server config for the current app version, encoded with Kode2.e under the key that
     * loadPreferenceConfig reads, and applies it when reload is true. Any exception ends the call
     * without a trace.
     */
    public void saveAdConfig(String config, boolean reload) {
        try {
            // the version is read here, as DeviceInfo may not have it yet when the remote config arrives
            String key = "ad_v2_" + activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
            String saved = SharedPreferencesUtils.getString(activity, "config", key);
            // Writes only when nothing is saved or the MD5 of the saved string differs from the
            // MD5 of config.
            if (Utils.isNullOrEmpty(saved) || !MD5Utils.calc(saved).equals(MD5Utils.calc(config))) {
                SharedPreferencesUtils.setString(activity, "config", key, Kode2.e(config));
                Logger.d2(this, "load Server config");
                // A reload updates the fields that are read at use time, but loops already
                // scheduled by doJob keep their old periods.
                if (reload) {
                    loadAdConfig();
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Applies the saved server config, or the bundled one, in this order: check times, request
     * limits, retry and click settings, play intervals, delayed types, the adParams object, the
     * priority order per type (which also fills canInitSDK), batch settings and the static network
     * IDs. A missing required field throws and stops the rest, leaving the fields before it
     * applied.
     */
    public void loadAdConfig() {
        try {
            // A saved config wins, and jsonAssetsConfig is then dropped.
            JSONObject jsonObject = loadPreferenceConfig();
            if (jsonObject == null) {
                if (jsonAssetsConfig == null) {
                    jsonAssetsConfig = loadAssetsConfig();
                }
                Logger.d(this, "加载本地配置");
                jsonObject = jsonAssetsConfig;
            } else {
                jsonAssetsConfig = null;
                Logger.d(this, "");
            }
            if (jsonObject != null) {
                if (jsonObject.has("gameId")) {
                    DeviceInfo.getInstance().setGameId(jsonObject.getInt("gameId"));
                }
                // Keys are AdType ordinals as text. Once checkTime exists, "0", "1" and "2" are
                // required, while "3" goes through getIntSafe.
                JSONObject checkTime = jsonObject.optJSONObject("checkTime");
                if (checkTime != null) {
                    bannerCheckTime = checkTime.getInt(String.valueOf(AdType.BANNER.ordinal()));
                    nativeCheckTime = Utils.getIntSafe(checkTime, String.valueOf(AdType.NATIVE.ordinal()));
                    interstitialsCheckTime = checkTime.getInt(String.valueOf(AdType.INTERSTITIAL.ordinal()));
                    rewardVideoCheckTime = checkTime.getInt(String.valueOf(AdType.REWARDVIDEO.ordinal()));
                }
                // Each AdPlatform value present as a key sets that platform's maximum number of
                // successful loads.
                if (jsonObject.has("userMaxRequestTimes")) {
                    JSONObject mrt = jsonObject.getJSONObject("userMaxRequestTimes");
                    if (mrt != null) {
                        StringBuilder mrtb = new StringBuilder("广告请求次数上限 ");
                        for (AdPlatform ap : AdPlatform.values()) {
                            if (mrt.has(String.valueOf(ap.getValue()))) {
                                Integer maxRequestTime = mrt.getInt(String.valueOf(ap.getValue()));
                                if (maxRequestTime != null) {
                                    maxRequestTimes.put(ap.getValue(), maxRequestTime);
                                    mrtb.append(getAdPlatformName(ap.getValue()) + ": " + maxRequestTime + " ");
                                }
                            }
                        }
                        Logger.d2(this, mrtb.toString());
                    }
                }
                if (jsonObject.has("fbLoadInterval")) {
                    fbLoadInterval = jsonObject.getInt("fbLoadInterval");
                }

                if (jsonObject.has("loadErrorRetry")) {
                    loadErrorRetry = jsonObject.getBoolean("loadErrorRetry");
                }
                if (jsonObject.has("loadErrorRetryTimes")) {
                    loadErrorRetryTimes = jsonObject.getInt("loadErrorRetryTimes");
                }
                if (jsonObject.has("isInCn")) {
                    isInCn = jsonObject.getBoolean("isInCn");
                }
                if (jsonObject.has("maxClickTimes")) {
                    maxClickTimes = jsonObject.getInt("maxClickTimes");
                }
                JSONObject playIntervalJSON = jsonObject.optJSONObject("playInterval");
                if (playIntervalJSON != null) {
                    // Indexes follow AdType ordinals. Values are milliseconds, compared with the
                    // time since the last close. The native entry is optional.
                    playInterval = new int[]{-1, -1, -1, -1};
                    playInterval[0] = playIntervalJSON.getInt(String.valueOf(AdType.BANNER.ordinal()));
                    playInterval[1] = playIntervalJSON.getInt(String.valueOf(AdType.INTERSTITIAL.ordinal()));
                    playInterval[2] = playIntervalJSON.getInt(String.valueOf(AdType.REWARDVIDEO.ordinal()));
                    playInterval[3] = Utils.getIntSafe(playIntervalJSON, String.valueOf(AdType.NATIVE.ordinal()));
                    Logger.d2(this, "" + playInterval[0] + " 插屏 " + playInterval[1] + " 激励视频 " + playInterval[2] + " fb激励视频 " + fbLoadInterval);
                }
                //广告延迟加载
                JSONObject delayInit = jsonObject.optJSONObject("delayInit");
                // A value of 1 keeps a type off unless adInitCtrl has already turned it on; any
                // other value turns it on. For example, {"0":1,"1":0,"2":0} with nothing enabled
                // yet leaves banners off and turns on interstitials and reward videos.
                if (delayInit != null) {
                    boolean status = delayInit.getInt(String.valueOf(AdType.BANNER.ordinal())) == 1;
                    if (status && autoInitBanner == false) {
                        adInitCtrl(AdType.BANNER, autoInitBanner);
                    } else {
                        autoInitBanner = true;
                    }
                    status = delayInit.getInt(String.valueOf(AdType.INTERSTITIAL.ordinal())) == 1;
                    if (status && autoInitInterstitial == false) {
                        adInitCtrl(AdType.INTERSTITIAL, autoInitInterstitial);
                    } else {
                        autoInitInterstitial = true;
                    }
                    status = delayInit.getInt(String.valueOf(AdType.REWARDVIDEO.ordinal())) == 1;
                    if (status && autoInitRewardVideo == false) {
                        adInitCtrl(AdType.REWARDVIDEO, autoInitRewardVideo);
                    } else {
                        autoInitRewardVideo = true;
                    }
                    // A delayInit object without a native key treats natives as delayed.
                    int nativeDelay = 1;
                    if (delayInit.has(String.valueOf(AdType.NATIVE.ordinal()))) {
                        nativeDelay = Utils.getIntSafe(delayInit, String.valueOf(AdType.NATIVE.ordinal()));
                    }
                    if (nativeDelay == 1 && autoInitNative == false) {
                        adInitCtrl(AdType.NATIVE, autoInitNative);
                    } else {
                        autoInitNative = true;
                    }
                } else {
                    // With no delayInit object, every type is turned on.
                    autoInitBanner = true;
                    autoInitInterstitial = true;
                    autoInitRewardVideo = true;
                    autoInitNative = true;
                }
                // getJSONObject throws when "adParams" is missing, which ends the load here.
                adParams = jsonObject.getJSONObject("adParams");
                if (adParams != null) {
                    // Supplied entries overwrite config values. Their keys are decoded with
                    // Kode2.d and their values stored as strings.
                    if (tmpJsonConfig != null) {
                        Iterator<String> keys = tmpJsonConfig.keys();
                        while (keys.hasNext()) {
                            String key = keys.next();
                            adParams.put(Kode2.d(key), tmpJsonConfig.getString(key));
                        }
                    }
                    // "adSequeue" holds one array of platform values per AdType ordinal.
                    JSONObject adSequence = adParams.getJSONObject("adSequeue");
                    try {
                        // A non-empty system property named "fy.seq." plus the last package
                        // segment replaces the order; package "a.b.game" reads "fy.seq.game".
                        String adSqueueStr = Utils.getProp("fy.seq." + DeviceInfo.getInstance().getPackageName().substring(DeviceInfo.getInstance().getPackageName().lastIndexOf(".") + 1));
                        if (!Utils.isNullOrEmpty(adSqueueStr)) {
                            adSequence = new JSONObject(adSqueueStr);
                            Logger.d2(this, "使用debug广告顺序");
                        } else {
                            Logger.d2(this, "使用正常广告顺序");
                        }
                    } catch (Exception e) {
                        Logger.d2(this, "");
                    }
                    if (adSequence != null) {
                        //load Banners sequeue
                        JSONArray array = adSequence.getJSONArray(String.valueOf(AdType.BANNER.ordinal()));
                        // Each entry's network is added to canInitSDK so that initJob initialises
                        // it. An empty array leaves the type with no platforms.
                        if (array != null && array.length() > 0) {
                            bannersInit = new int[array.length()];
                            for (int i = 0; i < array.length(); i++) {
                                bannersInit[i] = array.getInt(i);
                                if (bannersInit[i] == AdPlatform.ADMOB_BANNER.getValue() || bannersInit[i] == AdPlatform.ADMOB_NATIVEBANNER.getValue()) {
                                    canInitSDK.add(AdPlatform.ADMOB.getValue());
                                } else if (bannersInit[i] == AdPlatform.FBADS_BANNER.getValue() || bannersInit[i] == AdPlatform.FBADS_NATIVEBANNER.getValue()) {
                                    canInitSDK.add(AdPlatform.FBADS.getValue());
                                } else if (bannersInit[i] == AdPlatform.APPLOVIN_BANNER.getValue()) {
                                    canInitSDK.add(AdPlatform.APPLOVIN.getValue());
                                } else if (bannersInit[i] == AdPlatform.MOPUB_BANNER.getValue()) {
                                    canInitSDK.add(AdPlatform.MOPUB.getValue());
                                } else if (bannersInit[i] == AdPlatform.TTSDK_BANNER.getValue()) {
                                    canInitSDK.add(AdPlatform.TTSDK.getValue());
                                } else if (bannersInit[i] == AdPlatform.ADX_BANNER.getValue()) {
                                    canInitSDK.add(AdPlatform.ADX.getValue());
                                }
                            }
                        } else {
                            bannersInit = new int[]{};
                        }

                        //load Interstitials sequeue
                        array = adSequence.getJSONArray(String.valueOf(AdType.INTERSTITIAL.ordinal()));
                        if (array != null && array.length() > 0) {
                            interstitialsInit = new int[array.length()];
                            for (int i = 0; i < array.length(); i++) {
                                interstitialsInit[i] = array.getInt(i);
                                if (interstitialsInit[i] == AdPlatform.ADMOB_INTERSTITIAL.getValue() || interstitialsInit[i] == AdPlatform.ADMOB_NATIVEINTERSTITIAL.getValue() || interstitialsInit[i] == AdPlatform.ADMOB_VIDEOINTERSTITIAL.getValue()) {
                                    canInitSDK.add(AdPlatform.ADMOB.getValue());
                                } else if (interstitialsInit[i] == AdPlatform.FBADS_INTERSTITIAL.getValue() || interstitialsInit[i] == AdPlatform.FBADS_NATIVEINTERSTITIAL.getValue()) {
                                    canInitSDK.add(AdPlatform.FBADS.getValue());
                                } else if (interstitialsInit[i] == AdPlatform.UNITYADS_VIDEO.getValue()) {
                                    canInitSDK.add(AdPlatform.UNITYADS.getValue());
                                } else if (interstitialsInit[i] == AdPlatform.APPLOVIN_INTERSTITIAL.getValue()) {
                                    canInitSDK.add(AdPlatform.APPLOVIN.getValue());
                                } else if (interstitialsInit[i] == AdPlatform.VUNGLE_INTERSTITIAL.getValue()) {
                                    canInitSDK.add(AdPlatform.VUNGLE.getValue());
                                } else if (interstitialsInit[i] == AdPlatform.IRONSOURCE_INTERSTITIAL.getValue()) {
                                    canInitSDK.add(AdPlatform.IRONSOURCE.getValue());
                                } else if (interstitialsInit[i] == AdPlatform.MOPUB_INTERSTITIAL.getValue()) {
                                    canInitSDK.add(AdPlatform.MOPUB.getValue());
                                } else if (interstitialsInit[i] == AdPlatform.TTSDK_INTERSTITIAL.getValue()) {
                                    canInitSDK.add(AdPlatform.TTSDK.getValue());
                                } else if (interstitialsInit[i] == AdPlatform.TTSDK_FSINTERSTITIAL.getValue()) {
                                    canInitSDK.add(AdPlatform.TTSDK.getValue());
                                } else if (interstitialsInit[i] == AdPlatform.ADX_INTERSTITIAL.getValue()) {
                                    canInitSDK.add(AdPlatform.ADX.getValue());
                                }
                            }
                        } else {
                            interstitialsInit = new int[]{};
                        }

                        //load RewardVideos sequeue
                        array = adSequence.getJSONArray(String.valueOf(AdType.REWARDVIDEO.ordinal()));
                        if (array != null && array.length() > 0) {
                            rewardVideosInit = new int[array.length()];
                            for (int i = 0; i < array.length(); i++) {
                                rewardVideosInit[i] = array.getInt(i);
                                if (rewardVideosInit[i] == AdPlatform.ADMOB_REWARDVIDEO.getValue()) {
                                    canInitSDK.add(AdPlatform.ADMOB.getValue());
                                } else if (rewardVideosInit[i] == AdPlatform.FBADS_REWARDVIDEO.getValue()) {
                                    canInitSDK.add(AdPlatform.FBADS.getValue());
                                } else if (rewardVideosInit[i] == AdPlatform.UNITYADS_REWARDVIDEO.getValue()) {
                                    canInitSDK.add(AdPlatform.UNITYADS.getValue());
                                } else if (rewardVideosInit[i] == AdPlatform.APPLOVIN_REWARDVIDEO.getValue()) {
                                    canInitSDK.add(AdPlatform.APPLOVIN.getValue());
                                } else if (rewardVideosInit[i] == AdPlatform.VUNGLE_REWARDVIDEO.getValue()) {
                                    canInitSDK.add(AdPlatform.VUNGLE.getValue());
                                } else if (rewardVideosInit[i] == AdPlatform.IRONSOURCE_REWARDVIDEO.getValue()) {
                                    canInitSDK.add(AdPlatform.IRONSOURCE.getValue());
                                } else if (rewardVideosInit[i] == AdPlatform.MOPUB_REWARDVIDEO.getValue()) {
                                    canInitSDK.add(AdPlatform.MOPUB.getValue());
                                } else if (rewardVideosInit[i] == AdPlatform.TTSDK_REWARDVIDEO.getValue()) {
                                    canInitSDK.add(AdPlatform.TTSDK.getValue());
                                }else if (rewardVideosInit[i] == AdPlatform.ADX_REWARDVIDEO.getValue()) {
                                    canInitSDK.add(AdPlatform.ADX.getValue());
                                }
                            }
                        } else {
                            rewardVideosInit = new int[]{};
                        }
                        //load native sequeue
                        if(adSequence.has(String.valueOf(AdType.NATIVE.ordinal()))){
                        // The native order is optional; without its key, the previous nativesInit
                        // stays.
                        array = adSequence.getJSONArray(String.valueOf(AdType.NATIVE.ordinal()));
                        if (array != null && array.length() > 0) {
                            nativesInit = new int[array.length()];
                            for (int i = 0; i < array.length(); i++) {
                                nativesInit[i] = array.getInt(i);
                                if (nativesInit[i] == AdPlatform.TTSDK_NATIVE.getValue()) {
                                    canInitSDK.add(AdPlatform.TTSDK.getValue());
                                }
                            }
                        } else {
                            nativesInit = new int[]{};
                        }
                        }
                    }
                    // Batch and exclusive settings for reward-video placements. initRewardVideo,
                    // showRewardVideoAd and adStatusNotify read them.
                    if (adParams.has(Kode2.d(""))) {
                        adBatchFetch = Utils.getJSONObjectSafe(adParams, Kode2.d(""));
                    }
                    // From here on, each network ID is read by its Kode2.d key. Only string values
                    // are taken; any other value leaves the static field unchanged. Reward IDs may
                    // be a string or an array and are only logged here, because the loops read
                    // them from adParams.
                    StringBuilder adParamStr = new StringBuilder();
                    adParamStr.append("是否使用测试参数:" + (TEST_MODE ? "是" : "否") + " ");
                    String k = Kode2.d("");
                    Object obj = Utils.getObjectSafe(adParams, k);
                    if (obj instanceof String) {
                        INTERSTITIAL_ID = (String) obj;
                        adParamStr.append(" FB_INTERSTITIAL_ID:" + INTERSTITIAL_ID);
                    }

                    obj = Utils.getObjectSafe(adParams, Kode2.d(""));
                    if (obj instanceof String) {
                        adParamStr.append(" FB_REWARDVIDEO_ID:" + obj);
                    } else if (obj instanceof JSONArray) {
                        adParamStr.append(" FB_REWARDVIDEO_ID:");
                        JSONArray jsonArray = (JSONArray) obj;
                        for (int i = 0; i < jsonArray.length(); i++) {
                            adParamStr.append(" " + jsonArray.getString(i));
                        }
                    }


                    // Test mode writes fixed values into adParams instead of reading the ADMOB and
                    // ADX IDs. The reads after this block run in both modes.
                    if (TEST_MODE) {
                        adParams.put(Kode2.d(""), "");
                        adParams.put(Kode2.d(""), "/6499/example/rewarded-video");
                    } else {
                        k = Kode2.d("");
                        obj = Utils.getObjectSafe(adParams, k);
                        if (obj instanceof String) {
                            ADMOB_APP_ID = (String) obj;
                            adParamStr.append(" ADMOB_APP_ID:" + ADMOB_APP_ID);
                        }

                        k = Kode2.d("");
                        obj = Utils.getObjectSafe(adParams, k);
                        if (obj instanceof String) {
                            ADMOB_BANNER_ID = (String) obj;
                            adParamStr.append(" ADMOB_BANNER_ID:" + ADMOB_BANNER_ID);
                        }
                        k = Kode2.d("");
                        obj = Utils.getObjectSafe(adParams, k);
                        if (obj instanceof String) {
                            ADMOB_NATIVE_BANNER_ID = (String) obj;
                            adParamStr.append(" ADMOB_NATIVE_BANNER_ID:" + ADMOB_NATIVE_BANNER_ID);
                        }

                        k = Kode2.d("");
                        obj = Utils.getObjectSafe(adParams, k);
                        if (obj instanceof String) {
                            ADMOB_INTERSTITIAL_ID = (String) obj;
                            adParamStr.append(" ADMOB_INTERSTITIAL_ID:" + ADMOB_INTERSTITIAL_ID);
                        }
                        k = Kode2.d("");
                        obj = Utils.getObjectSafe(adParams, k);
                        if (obj instanceof String) {
                            ADMOB_VIDEO_INTERSTITIAL_ID = (String) obj;
                            adParamStr.append(" ADMOB_VIDEO_INTERSTITIAL_ID:" + ADMOB_VIDEO_INTERSTITIAL_ID);
                        }
                        obj = Utils.getObjectSafe(adParams, Kode2.d(""));
                        if (obj instanceof String) {
                            adParamStr.append(" ADMOB_REWARDVIDEO_ID:" + obj);
                        } else if (obj instanceof JSONArray) {
                            adParamStr.append(" ADMOB_REWARDVIDEO_ID:");
                            JSONArray jsonArray = (JSONArray) obj;
                            for (int i = 0; i < jsonArray.length(); i++) {
                                adParamStr.append(" " + jsonArray.getString(i));
                            }
                        }

                        k = Kode2.d("");
                        obj = Utils.getObjectSafe(adParams, k);
                        if (obj instanceof String) {
                            ADX_BANNER_ID = (String) obj;
                            adParamStr.append(" ADX_BANNER_ID:" + ADX_BANNER_ID);
                        }
                        k = Kode2.d("");
                        obj = Utils.getObjectSafe(adParams, k);
                        if (obj instanceof String) {
                            ADX_INTERSTITIAL_ID = (String) obj;
                            adParamStr.append(" ADX_INTERSTITIAL_ID:" + ADX_INTERSTITIAL_ID);
                        }
                        obj = Utils.getObjectSafe(adParams, Kode2.d(""));
                        if (obj instanceof String) {
                            adParamStr.append(" ADX_REWARDVIDEO_ID:" + obj);
                        } else if (obj instanceof JSONArray) {
                            adParamStr.append(" ADX_REWARDVIDEO_ID:");
                            JSONArray jsonArray = (JSONArray) obj;
                            for (int i = 0; i < jsonArray.length(); i++) {
                                adParamStr.append(" " + jsonArray.getString(i));
                            }
                        }
                    }
                    k = Kode2.d("");
                    obj = Utils.getObjectSafe(adParams, k);
                    if (obj instanceof String) {
                        TT_APPID = (String) obj;
                        adParamStr.append(" TTSDK_APPID:" + TT_APPID);
                    }
                    k = Kode2.d("");
                    obj = Utils.getObjectSafe(adParams, k);
                    if (obj instanceof String) {
                        TT_BANNER_ID = (String) obj;
                        adParamStr.append(" TTSDK_BANNER_ID:" + TT_BANNER_ID);
                    }
                    k = Kode2.d("");
                    obj = Utils.getObjectSafe(adParams, k);
                    if (obj instanceof String) {
                        TT_INTERSTITIAL_ID = (String) obj;
                        adParamStr.append(" TTSDK_INTERSTITIAL_ID:" + TT_INTERSTITIAL_ID);
                    }
                    k = Kode2.d("");
                    obj = Utils.getObjectSafe(adParams, k);
                    if (obj instanceof String) {
                        TT_FULLSCREEN_INTERSTITIAL_ID = (String) obj;
                        adParamStr.append(" TTSDK_FULLSCREEN_INTERSTITIAL_ID:" + TT_FULLSCREEN_INTERSTITIAL_ID);
                    }
                    obj = Utils.getObjectSafe(adParams, Kode2.d(""));
                    if (obj instanceof String) {
                        adParamStr.append(" TTSDK_REWARDVIDEO_ID:" + obj);
                    } else if (obj instanceof JSONArray) {
                        adParamStr.append(" TTSDK_REWARDVIDEO_ID:");
                        JSONArray jsonArray = (JSONArray) obj;
                        for (int i = 0; i < jsonArray.length(); i++) {
                            adParamStr.append(" " + jsonArray.getString(i));
                        }
                    }

                    obj = Utils.getObjectSafe(adParams, Kode2.d(""));
                    if (obj instanceof String) {
                        adParamStr.append(" TTSDK_NATIVE_REWARDVIDEO_ID:" + obj);
                    } else if (obj instanceof JSONArray) {
                        adParamStr.append(" TTSDK_NATIVE_REWARDVIDEO_ID:");
                        JSONArray jsonArray = (JSONArray) obj;
                        for (int i = 0; i < jsonArray.length(); i++) {
                            adParamStr.append(" " + jsonArray.getString(i));
                        }
                    }

                    k = Kode2.d("");
                    obj = Utils.getObjectSafe(adParams, k);
                    if (obj instanceof String) {
                        TT_NATIVE_ID = (String) obj;
                        adParamStr.append(" TTSDK_NATIVE_ID:" + TT_NATIVE_ID);
                    }

                    k = Kode2.d("");
                    obj = Utils.getObjectSafe(adParams, k);
                    if (obj instanceof String) {
                        unityGameID = (String) obj;
                        adParamStr.append(" UnityGameId:" + unityGameID);
                    }
                    k = Kode2.d("");
                    obj = Utils.getObjectSafe(adParams, k);
                    if (obj instanceof String) {
                        IRONSOURCE_APPKEY = (String) obj;
                        adParamStr.append(" IRONSOURCE_APPKEY:" + IRONSOURCE_APPKEY);
                    }
                    k = Kode2.d("");
                    obj = Utils.getObjectSafe(adParams, k);
                    if (obj != null && obj instanceof String) {
                        IRONSOURCE_INTERSTITIAL_ID = (String) obj;
                        adParamStr.append(" IRONSOURCE_INTERSTITIAL_ID:" + IRONSOURCE_INTERSTITIAL_ID);
                        // An IRONSOURCE ID containing "default" sets isIronSrcMediation. The
                        // reward ID is checked after this and overrides the flag.
                        if (Utils.trimOrEmpty(IRONSOURCE_INTERSTITIAL_ID).toLowerCase().contains("default")) {
                            isIronSrcMediation = true;
                        } else {
                            isIronSrcMediation = false;
                        }
                    }
                    obj = Utils.getObjectSafe(adParams, Kode2.d(""));
                    if (obj != null && obj instanceof String) {
                        adParamStr.append(" IRONSOURCE_REWARDVIDEO_ID:" + obj);
                        if (Utils.trimOrEmpty((String) obj).toLowerCase().contains("default")) {
                            Logger.d2(this, "IronSource!!!!!!!!!!!!!!!!!!!! 注意激励视频参数可能有误 " + obj);
                            isIronSrcMediation = true;
                        } else {
                            isIronSrcMediation = false;
                        }
                    } else if (obj != null && obj instanceof JSONArray) {
                        Logger.d2(this, "IronSource 不支持配多个激励视频参数!!!!!!!!!!!!!!!!");
                        adParamStr.append(" IRONSOURCE_REWARDVIDEO_ID:");
                        // For an array, each element overwrites the flag, so the last element
                        // decides.
                        JSONArray jsonArray = (JSONArray) obj;
                        for (int i = 0; i < jsonArray.length(); i++) {
                            adParamStr.append(" " + jsonArray.getString(i));
                            if (Utils.trimOrEmpty(jsonArray.getString(i)).toLowerCase().contains("default")) {
                                Logger.d2(this, "IronSource!!!!!!!!!!!!!!!!!!!! 注意激励视频参数可能有误 " + jsonArray.getString(i));
                                isIronSrcMediation = true;
                            } else {
                                isIronSrcMediation = false;
                            }
                        }
                    }

                    // With mediation on, the app key is written into adParams under another
                    // Kode2.d key.
                    if (isIronSrcMediation) {
                        adParams.put(Kode2.d(""), IRONSOURCE_APPKEY);
                    }

                    k = Kode2.d("");
                    obj = Utils.getObjectSafe(adParams, k);
                    if (obj instanceof String) {
                        VUNGLE_APPID = (String) obj;
                        adParamStr.append(" VUNGLE_APPID:" + VUNGLE_APPID);
                    }
                    k = Kode2.d("");
                    obj = Utils.getObjectSafe(adParams, k);
                    if (obj instanceof String) {
                        VUNGLE_INTERSTITIAL_ID = (String) obj;
                        adParamStr.append(" VUNGLE_INTERSTITIAL_ID:" + VUNGLE_INTERSTITIAL_ID);
                    }
                    k = Kode2.d("");
                    obj = Utils.getObjectSafe(adParams, k);
                    if (obj instanceof String) {
                        VUNGLE_REWARDVIDEO_ID = (String) obj;
                        adParamStr.append(" VUNGLE_REWARDVIDEO_ID:" + VUNGLE_REWARDVIDEO_ID);
                    }

                    // A fixed string is written into adParams under a Kode2.d key, whatever the
                    // config held.
                    adParams.put(Kode2.d(""), "applovin_reward_id");

                    adParamStr.append("\n");
                    // The SDK key is read from app metadata here only to be logged.
                    String sdkKey = Utils.getMetaData(activity, Kode2.d(""));
                    if (!Utils.isNullOrEmpty(sdkKey)) {
                        adParamStr.append(" AppLovin sdk key:" + sdkKey);
                    }
                    Logger.d2(this, adParamStr.toString());
                }
                //输出初始化的平台
                StringBuilder adParamStr = new StringBuilder();
                // Logs the final priority order for each type.
                adParamStr.append("");
                for (int b : bannersInit) {
                    adParamStr.append(getAdPlatformName(b) + "> ");
                }
                adParamStr.append("\n");
                adParamStr.append("插屏 ");
                for (int b : interstitialsInit) {
                    adParamStr.append(getAdPlatformName(b) + "> ");
                }
                adParamStr.append("\n");
                adParamStr.append("激励视频 ");
                for (int b : rewardVideosInit) {
                    adParamStr.append(getAdPlatformName(b) + "> ");
                }
                adParamStr.append("\n");
                adParamStr.append("原生 ");
                for (int n : nativesInit) {
                    adParamStr.append(getAdPlatformName(n) + "> ");
                }
                Logger.d2(this, adParamStr.append(" loadErrorRetry ").append(loadErrorRetry).append(" loadErrorRetryTimes ").append(loadErrorRetryTimes).append(" maxClickTimes ").append(maxClickTimes).toString());
            } else {
                Logger.d2(this, "加载配置出错");
            }
        } catch (Exception e) {
            Logger.d2(this, "加载本地配置出错 " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Parses a JSON event from the game. Only eventType 1 is sent; it needs "buyMoney" and
     * "buyProductName" and is always marked successful. Other types, missing fields and bad JSON
     * are dropped after a log line.
     */
    public void eventLog(String args) {
        try {
            JSONObject eventJson = new JSONObject(args);
            int eventType = 0;
            if (eventJson.has("eventType")) {
                eventType = eventJson.getInt("eventType");
            }
            if (eventType == 1) {
                EventLog eventLog = new EventLog();
                eventLog.eventType = eventType;
                eventLog.buyMoney = eventJson.getDouble("buyMoney");
                eventLog.buyProductName = eventJson.getString("buyProductName");
                eventLog.buySuccess = 1;
                SDKRequest.eventLog(eventLog);
            }
        } catch (Exception e) {
            Logger.d(this, e.getMessage());
        }
    }

    /**
     * Decodes the stored file name with Kode2.d, reads that asset as UTF-8, decodes the content
     * and parses it as JSON. Any failure returns null.
     */
    public JSONObject loadAssetsConfig() {
        JSONObject jsonObject = null;
        try {
            String fileName = assetsConfigFileName;
            fileName = Kode2.d(fileName);
            Logger.d(this, "加载assets配置 " + fileName);
            String str = Utils.getStrFromAssets(activity, fileName, "UTF-8");
            str = Kode2.d(str);
            jsonObject = new JSONObject(str);
        } catch (Exception e) {
            Logger.d(this, "加载本地配置异常 " + e.getMessage());
        }
        return jsonObject;
    }


    /**
     * Returns true while the type is still inside its configured gap since the last close. In that
     * case it also schedules an availability notification for when the full interval has passed,
     * so the game can offer the ad again. Without a playInterval config nothing is blocked.
     */
    public boolean isInPlayInterval(final AdType adType, String... tmpAdParamStr) {
        if (playInterval != null) {
            int interval = playInterval[adType.ordinal()];
            if (lastPlayTime != null) {
                long curTime = System.currentTimeMillis();
                // Example: with an interval of 30000 and a close 10 s ago, 30000 >= 10000, so the
                // show is refused. The status is sent again after 30 s, the full interval, not the
                // 20 s that remain.
                if (interval >= (curTime - lastPlayTime[adType.ordinal()])) {
                    Logger.d2(this, "不播放广告 需等待时间" + interval + "ms 现已等待" + (curTime - lastPlayTime[adType.ordinal()]) + "ms");
                    FYAdSDK.getInstance().service.schedule(new Runnable() {
                        @Override
                        public void run() {
                            if (tmpAdParamStr != null && tmpAdParamStr.length > 0) {
                                adStatusNotify(adType, "");
                            } else {
                                adStatusNotify(adType, "");
                            }
                        }
                    }, interval, TimeUnit.MILLISECONDS);
                    return true;
                }
            }
        }
        return false;
    }


    public void setPlayInterval(int[] playInterval) {
        this.playInterval = playInterval;
    }

    /**
     * True when any enabled banner platform has a loaded entry. Disabled platforms are not
     * checked.
     */
    public boolean isLoadedBanner() {
        int[] arr = getBannersPlatform();
        boolean loaded = false;
        for (int i = 0; i < arr.length; i++) {
            loaded = isLoadedBanner(arr[i]);
            if (loaded) {
                break;
            }
        }
        return loaded;
    }

    public boolean isLoadedInterstitial() {
        boolean loaded = false;
        int[] arr = getInterstitialsPlatform();
        for (int i = 0; i < arr.length; i++) {
            loaded = isLoadedInterstitial(arr[i]);
            if (loaded) {
                break;
            }
        }
        return loaded;
    }

    /**
     * True for any loaded reward-video entry, whatever its platform and whether that platform is
     * disabled.
     */
    public boolean isLoadedReawrdVideo() {
        Iterator<String> iterator = adLoadedTime.keySet().iterator();
        while (iterator.hasNext()) {
            String next = iterator.next();
            if (next.startsWith(AdType.REWARDVIDEO.ordinal() + "_")) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when any enabled reward platform has an exact entry for this placement.
     */
    public boolean isLoadedReawrdVideo(String placement) {
        int[] arr = getRewardVideosPlatform();
        boolean loaded = false;
        for (int i = 0; i < arr.length; i++) {
            loaded = isLoadedReawrdVideo(arr[i], placement);
            if (loaded) {
                break;
            }
        }
        return loaded;
    }

    /**
     * The prefix includes the trailing "_", so platform 4 does not match the keys of platform 42.
     */
    public boolean isLoadedNative(int platform) {
        Iterator<String> iterator = adLoadedTime.keySet().iterator();
        while (iterator.hasNext()) {
            String next = iterator.next();
            if (next.startsWith(AdType.NATIVE.ordinal() + "_" + platform + "_")) {
                return true;
            }
        }
        return false;
    }

    public boolean isLoadedBanner(int platform) {
        Iterator<String> iterator = adLoadedTime.keySet().iterator();
        while (iterator.hasNext()) {
            String next = iterator.next();
            if (next.startsWith(AdType.BANNER.ordinal() + "_" + platform + "_")) {
                return true;
            }
        }
        return false;
    }

    public boolean isLoadedInterstitial(int platform) {
        Iterator<String> iterator = adLoadedTime.keySet().iterator();
        while (iterator.hasNext()) {
            String next = iterator.next();
            if (next.startsWith(AdType.INTERSTITIAL.ordinal() + "_" + platform + "_")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Fuzzy mode uses "type_platform_placement" as the start of a regular expression, so it also
     * accepts extended keys such as "2_8_p1_ext2". Exact mode needs the key to end with
     * "_platform_placement".
     */
    public boolean isLoadedReawrdVideoBatch(int platform, String placement, boolean fuzzySearch) {
        Iterator<String> iterator = adLoadedTime.keySet().iterator();
        while (iterator.hasNext()) {
            String next = iterator.next();
            if (fuzzySearch) {
                if (next.matches(AdType.REWARDVIDEO.ordinal() + "_" + platform + "_" + placement + ".*?")) {
                    return true;
                }
            } else {
                if (next.endsWith("_"+platform + "_"+placement)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Counts the loaded entries for one type and platform across all its placements.
     */
    public int getLoadedReawrdVideoNum(AdType adType, AdPlatform adPlatform) {
        int loadedCount = 0;
        Iterator<String> iterator = adLoadedTime.keySet().iterator();
        while (iterator.hasNext()) {
            String next = iterator.next();
            if (next.startsWith(adType.ordinal() + "_" + adPlatform.getValue() + "_")) {
                loadedCount++;
            }
        }
        return loadedCount;
    }

    public boolean isLoadedReawrdVideo(int platform, String placement) {
        //使用精确匹配
        return isLoadedReawrdVideoBatch(platform, placement, false);

    }

    /**
     * Maps a mediation adapter class name to the network that served the ad, keeping the ad kind
     * of DEF. The kind is judged from DEF's name: banner, interstitial (including UNITYADS_VIDEO)
     * or reward video. Empty names, unmatched names and kinds a network lacks return DEF.
     */
    public AdPlatform getAdPlatformByAdapterClassName(String mediationAdapterClassName, AdPlatform DEF) {
        try {
            if (Utils.isNullOrEmpty(mediationAdapterClassName)) {
                return DEF;
            }
            // A DEF whose name contains none of the kind words is treated as a banner.
            int type = 0;
            if (DEF.name().contains("BANNER")) {
                type = 0;
            } else if (DEF.name().contains("INTERSTITIAL") || DEF.name().contains("UNITYADS_VIDEO")) {
                type = 1;
            } else if (DEF.name().contains("REWARDVIDEO")) {
                type = 2;
            }
            if (Utils.trimOrEmpty(mediationAdapterClassName).toLowerCase(Locale.US).contains("facebook")) {
                if (type == 0) {
                    return AdPlatform.FBADS_BANNER;
                } else if (type == 1) {
                    return AdPlatform.FBADS_INTERSTITIAL;
                } else if (type == 2) {
                    return AdPlatform.FBADS_REWARDVIDEO;
                }
            } else if (Utils.trimOrEmpty(mediationAdapterClassName).toLowerCase(Locale.US).contains("ironsource")) {
                if (type == 0) {
                    return AdPlatform.IRONSOURCE_BANNER;
                } else if (type == 1) {
                    return AdPlatform.IRONSOURCE_INTERSTITIAL;
                } else if (type == 2) {
                    return AdPlatform.IRONSOURCE_REWARDVIDEO;
                }
            } else if (Utils.trimOrEmpty(mediationAdapterClassName).toLowerCase(Locale.US).contains("unity")) {
                if (type == 0) {
                    return AdPlatform.UNITYADS_BANNER;
                } else if (type == 1) {
                    return AdPlatform.UNITYADS_VIDEO;
                } else if (type == 2) {
                    return AdPlatform.UNITYADS_REWARDVIDEO;
                }
            } else if (Utils.trimOrEmpty(mediationAdapterClassName).toLowerCase(Locale.US).contains("vungle")) {
                if (type == 1) {
                    return AdPlatform.VUNGLE_INTERSTITIAL;
                } else if (type == 2) {
                    return AdPlatform.VUNGLE_REWARDVIDEO;
                }
            } else if (Utils.trimOrEmpty(mediationAdapterClassName).toLowerCase(Locale.US).contains("applovin")) {
                if (type == 0) {
                    return AdPlatform.APPLOVIN_BANNER;
                } else if (type == 1) {
                    return AdPlatform.APPLOVIN_INTERSTITIAL;
                } else if (type == 2) {
                    return AdPlatform.APPLOVIN_REWARDVIDEO;
                }
            }
            Logger.d2(this, "mediationAdapterClassName " + mediationAdapterClassName + " " + DEF.name());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return DEF;
    }

    /**
     * Passes consent to ADMOB and ADX, but only after initJob has run. Earlier changes are not
     * forwarded by this method.
     */
    public void notifyConsentStatus(ConsentStatus status) {
        if (FYAdSDK.getInstance().isInitJob) {
            if (canInitSDK.contains(AdPlatform.ADMOB.getValue())) {
                AdmobSDK.getInstance().setConsent(status);
            }
            if (canInitSDK.contains(AdPlatform.ADX.getValue())) {
                AdxSDK.getInstance().setConsent(status);
            }
        }
    }

    public void setAutoShowConsent(boolean autoShowConsent) {
        ConsentSDK.getInstance().setAutoShow(autoShowConsent);
    }

    public void setPrivacyAndTermsOfService(String privacyUrl, String termsOfServiceUrl) {
        ConsentSDK.getInstance().setPrivacyAndTermsOfService(privacyUrl, termsOfServiceUrl);
    }

    public void showConsent(boolean forceShow) {
        ConsentSDK.getInstance().showConsent(forceShow);
    }

    private ConsentStatus consentStatus = ConsentStatus.UNKNOWN;

    public int getBannerSizeType() {
        return bannerSizeType;
    }

    public void setBannerSize(int bannerSizeType) {
        this.bannerSizeType = bannerSizeType;
    }

    private int bannerSizeType = 0;

    /**
     * 50 dp by default. With a non-zero size type, it depends on screen height in dp: up to 400
     * gives 32, up to 720 gives 50, and above 720 gives 90 (800 gives 90 dp). The result is then
     * converted to pixels.
     */
    public int getBannerHeightPx() {
        int bannerHeightDp = 50;
        if (bannerSizeType != 0) {
            int heightDpi = Utils.getScreenHeightDpi(getInstance().getActivity());
            if (heightDpi <= 400) {
                bannerHeightDp = 32;
            } else if (heightDpi > 400 && heightDpi <= 720) {
                bannerHeightDp = 50;
            } else if (heightDpi > 720) {
                bannerHeightDp = 90;
            }
        }
        return Utils.dip2px(getInstance().getActivity(), bannerHeightDp);
    }

    public int getNotchHeight() {
        return notchHeight;
    }

    public void setNotchHeight(int notchHeight) {
        this.notchHeight = notchHeight;
    }

    private int notchHeight = 0;

    /**
     * Native layout values stored by the two setters and returned by the getters; this class does
     * not read them itself.
     */
    private int nativeWidth = 0;
    private int nativeHeight = 0;
    private int nativeRadiusX = 0;
    private int nativeRadiusY = 0;
    private int nativeShowTop = 0;
    private int nativeShowWidth = 0;

    public void setNativeSize(int w, int h, int rx, int ry) {
        nativeWidth = w;
        nativeHeight = h;
        nativeRadiusX = rx;
        nativeRadiusY = ry;
    }

    public void setNativeShowPos(int top, int width) {
        nativeShowTop = top;
        nativeShowWidth = width;
    }

    public int getNativeWidth() {
        return nativeWidth;
    }

    public int getNativeHeight() {
        return nativeHeight;
    }

    public int getNativeShowTop() {
        return nativeShowTop;
    }

    public int getNativeShowWidth() {
        return nativeShowWidth;
    }

    public int getNativeRadiusX() {
        return nativeRadiusX;
    }

    public int getNativeRadiusY() {
        return nativeRadiusY;
    }

    public String channel;

    public void setChannel(String channel) {
        this.channel = channel;
    }
}
