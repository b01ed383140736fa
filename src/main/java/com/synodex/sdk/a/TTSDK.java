/*
 * Wraps the TTAdSdk ad library for banner, interstitial, full-screen video, rewarded video and
 * native express ads, and reports each request, load, error, impression, close, skip and reward to
 * the FYAdSDK.AdsUtilsListenerInner given to init. One shared instance holds that listener, the
 * TTAdNative created by init and the latest ad of each kind, so init's UI-thread step must have
 * run before any load method. For each kind, init prepares any container view and loads, load
 * stores what the library returns, and show displays it; interstitial, full-screen and rewarded
 * ads are dropped once shown, while banner and native ads are kept. Closing an interstitial,
 * full-screen or rewarded ad, or dismissing a native ad, starts the next load. View work is posted
 * to the activity's UI thread, and exceptions there are printed and swallowed.
 */
package com.synodex.sdk.a;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTInteractionAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.synodex.sdk.a.utils.Utils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TTSDK {
    /**
     * Created on the first getInstance call and never replaced, so every caller shares the same
     * listener, TTAdNative and stored ads.
     */
    static TTSDK ttSDK;

    /**
     * Synchronized so two threads calling at the same moment cannot both see null and each create
     * an instance.
     */
    public static synchronized TTSDK getInstance(){
        if(ttSDK == null){
            ttSDK = new TTSDK();
        }
        return ttSDK;
    }

    /**
     * Set by init and used by every load method and ad callback, so it must be set before the
     * first load.
     */
    FYAdSDK.AdsUtilsListenerInner listener;
    /**
     * The activity argument is used only to reach the UI thread; the library is initialized with
     * FYAdSDK.getInstance().getActivity(), and the TTAdNative is created from it as well.
     */
    public void init(Activity activity,FYAdSDK.AdsUtilsListenerInner listener){
        this.listener = listener;
        // Called on the UI thread, runOnUiThread runs this block at once; from any other thread it
        // is queued, and init returns before mTTAdNative is assigned.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The app id is FYAdSDK.TT_APPID passed through String.valueOf, the app name is
                // read from the activity through Utils, and debug mode follows FYAdSDK's isTest
                // flag.
                TTAdSdk.init(FYAdSDK.getInstance().getActivity(),
                        new TTAdConfig.Builder()
                                .appId(String.valueOf(FYAdSDK.TT_APPID))
                                .useTextureView(false)
                                .appName(Utils.getApplicationName(FYAdSDK.getInstance().getActivity()))
                                .titleBarTheme(1)
                                .allowShowNotify(true)
                                .allowShowPageWhenScreenLock(true)
                                .debug(FYAdSDK.getInstance().isTest())
                                .directDownloadNetworkType(4, 3) //允许直接下载的网络状态集合
                                .supportMultiProcess(false)//是否支持多进程
                                .build());
                // Every load method calls through this TTAdNative, so a load that runs before this
                // assignment reaches a null field.
                mTTAdNative = TTAdSdk.getAdManager().createAdNative(FYAdSDK.getInstance().getActivity());
            }
        });
    }



    //==========================================================================================
    // Banner
    //==========================================================================================
    TTNativeExpressAd bannerAd;
    /**
     * Built once by initTTBanner and reused by every showTTBanner call.
     */
    FrameLayout.LayoutParams nativeBannerLayoutParams;
    Map<String,AdSlot> adSlotMap = new HashMap<>();
    private Button mCreativeButton;

    public void initTTBanner(int index){
        // The banner container exists only after initTTBanner has run; showTTBanner and
        // removeBanner dereference it inside try blocks.
        nativeBannerContainer = new FrameLayout(FYAdSDK.getInstance().getActivity());
        nativeBannerLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        // The banner position is OR'd with horizontal centring: if getBannerPostion returned
        // Gravity.BOTTOM (80), the gravity becomes 80 | 1 = 81, bottom centre.
        nativeBannerLayoutParams.gravity = FYAdSDK.getInstance().getBannerPostion() | Gravity.CENTER_HORIZONTAL;
        // In a FrameLayout the top margin moves the child only for top or vertically centred
        // gravity; with bottom gravity it has no effect.
        nativeBannerLayoutParams.topMargin = FYAdSDK.getInstance().getNotchHeight();
        loadTTBanner(index);
    }

    public void loadTTBanner(final int index){
        {
            // onRequest is reported before the slot is built, so each attempt is counted even when
            // the library later answers with an error.
            listener.onRequest(FYAdSDK.AdType.BANNER, FYAdSDK.AdPlatform.TTSDK_BANNER, FYAdSDK.TT_BANNER_ID);
            // Asks for one express banner with accepted view size 320 x 50 and image size 640 x
            // 320; the answer arrives in one of the two callbacks below.
            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId(FYAdSDK.TT_BANNER_ID)
                    .setSupportDeepLink(true)
                    .setExpressViewAcceptedSize(320,50)
                    .setImageAcceptedSize(640, 320)
                    .setAdCount(1)
                    .build();
            mTTAdNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
                @Override
                public void onError(int errCode, String msg) {
                    // The error text joins the code and the message with a space, so code 5 and
                    // message "timeout" become "5 timeout"; the last argument is empty for
                    // banners.
                    listener.onError(FYAdSDK.AdType.BANNER, FYAdSDK.AdPlatform.TTSDK_BANNER, String.valueOf(errCode) +" " + msg, "");
                }

                @Override
                public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                    // A null or empty list returns without calling onLoaded or onError, so the
                    // caller hears nothing for that request and bannerAd keeps any earlier ad.
                    if (ads == null || ads.size() == 0) {
                        return;
                    }
                    // Only the first ad is kept, and it replaces any earlier bannerAd; 10000 is
                    // the value passed to setSlideIntervalTime.
                    bannerAd = ads.get(0);
                    bannerAd.setSlideIntervalTime(10000);
                    listener.onLoaded(FYAdSDK.AdType.BANNER, FYAdSDK.AdPlatform.TTSDK_BANNER, FYAdSDK.TT_BANNER_ID);
                }
            });
        }
    }

    /**
     * Showing needs both a stored bannerAd and FYAdSDK's bannerCanShow flag; otherwise it only
     * logs. bannerAd is not cleared afterwards, so a later call renders and attaches the same ad
     * again.
     */
    public void showTTBanner(final int index){
        if(bannerAd != null){
            if(FYAdSDK.getInstance().bannerCanShow){
                FYAdSDK.getInstance().getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try{
                            // The container is detached from any earlier parent first, because
                            // addContentView throws when the view already has one; this lets
                            // repeated shows reuse the container.
                            ViewGroup parent = (ViewGroup) nativeBannerContainer.getParent();
                            if (parent != null) {
                                parent.removeView(nativeBannerContainer);
                            }
                            nativeBannerContainer.removeAllViews();
                            // Both listeners are bound before render, so the render result reaches
                            // onRenderSuccess in bindAdListener, which is where the ad view enters
                            // the container.
                            bindDislikeBanner(bannerAd, false);
                            bindAdListener(bannerAd);
                            bannerAd.render();
                            // The container is attached at once while still empty, and the ad view
                            // appears only when onRenderSuccess adds it. The impression is
                            // reported here, at attach time, not from the ad's own show callback.
                            FYAdSDK.getInstance().getActivity().addContentView(nativeBannerContainer,nativeBannerLayoutParams);
                            FYAdSDK.getInstance().setAdPlatformBanner(FYAdSDK.AdPlatform.TTSDK_BANNER.getValue());
                            listener.onImpression(FYAdSDK.AdType.BANNER, FYAdSDK.AdPlatform.TTSDK_BANNER, "", "");
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                    }
                });
            }else {
                Logger.d(this, "bannerAd can not show " + FYAdSDK.getInstance().bannerCanShow);
            }

        }else {
            Logger.d(this, "bannerAd is " + bannerAd);
        }
    }

    TTAdNative mTTAdNative;
    /**
     * Only onRenderSuccess acts: it adds the rendered view to nativeBannerContainer, which
     * showTTBanner cleared just before render, so one render leaves one ad view inside.
     */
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
                Logger.d(this, "TT Banner width "+width+" height "+height);
                nativeBannerContainer.addView(view);
            }
        });
        // 4: download-type ad
        if (ad.getInteractionType() != 4) {
            return;
        }
    }

    //==========================================================================================
    // Interstitial
    //==========================================================================================
    TTInteractionAd interactionAd;
    /**
     * Interstitials need no view set up, so init only starts the first load.
     */
    public void initTTInterstitial(int index){
        loadTTInterstitial(index);
    }

    /**
     * Reports onRequest, then asks for an interaction ad under TT_INTERSTITIAL_ID with image size
     * 1080 x 1920; the result arrives in onInteractionAdLoad.
     */
    public void loadTTInterstitial(final int index){
        listener.onRequest(FYAdSDK.AdType.INTERSTITIAL, FYAdSDK.AdPlatform.TTSDK_INTERSTITIAL, FYAdSDK.TT_INTERSTITIAL_ID);
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(FYAdSDK.TT_INTERSTITIAL_ID)
                .setImageAcceptedSize(1080, 1920)
                .setOrientation(2)
                .setSupportDeepLink(true)
                .build();
        mTTAdNative.loadInteractionAd(adSlot, new TTAdNative.InteractionAdListener() {
            @Override
            public void onError(int errCode, String msg) {
                listener.onError(FYAdSDK.AdType.INTERSTITIAL, FYAdSDK.AdPlatform.TTSDK_INTERSTITIAL, String.valueOf(errCode) +" " + msg, "");
            }

            @Override
            public void onInteractionAdLoad(TTInteractionAd ttInteractionAd) {
                // The ad is stored and onLoaded reported as soon as the object arrives; its
                // interaction listener is attached right after.
                interactionAd = ttInteractionAd;
                listener.onLoaded(FYAdSDK.AdType.INTERSTITIAL, FYAdSDK.AdPlatform.TTSDK_INTERSTITIAL, FYAdSDK.TT_INTERSTITIAL_ID);
                ttInteractionAd.setAdInteractionListener(new TTInteractionAd.AdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        listener.onImpression(FYAdSDK.AdType.INTERSTITIAL, FYAdSDK.AdPlatform.TTSDK_INTERSTITIAL, "", "");
                    }

                    @Override
                    public void onAdClicked() {

                    }

                    @Override
                    public void onAdDismiss() {
                        // A dismissal reports the close, drops the reference and loads the next
                        // ad, so each shown ad leads to one new request; 0 is passed as the index.
                        listener.onClose(FYAdSDK.AdType.INTERSTITIAL, FYAdSDK.AdPlatform.TTSDK_INTERSTITIAL);
                        interactionAd = null;
                        loadTTInterstitial(0);
                    }
                });
                //（可选）设置下载监听器
                if (ttInteractionAd.getInteractionType() == 4) {
                    ttInteractionAd.setDownloadListener(new TTAppDownloadListener() {
                        @Override
                        public void onIdle() {

                        }

                        @Override
                        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {

                        }

                        @Override
                        public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {

                        }

                        @Override
                        public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                            Logger.d(this, fileName+" "+appName);
                        }

                        @Override
                        public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                            Logger.d(this, fileName+" "+appName);
                        }

                        @Override
                        public void onInstalled(String fileName, String appName) {
                            Logger.d(this,fileName + " "+appName);
                        }
                    });
                }
            }
        });
    }

    /**
     * interactionAd is cleared right after showing, so a second call before the next load finishes
     * reports a NOAD close instead of showing again. That NOAD close also covers a slot that never
     * loaded, so the caller can carry on as if an ad had closed.
     */
    public void showTTInterstitial(int index){
        if(interactionAd != null) {
            interactionAd.showInteractionAd(FYAdSDK.getInstance().getActivity());
            interactionAd = null;
        }else {
            listener.onClose(FYAdSDK.AdType.INTERSTITIAL, FYAdSDK.AdPlatform.NOAD);
        }
    }

    //==========================================================================================
    // Full Screen Video Interstitial
    //==========================================================================================
    TTFullScreenVideoAd fullScreenVideoAd;
    /**
     * Full-screen video needs no view set up, so init only starts the first load.
     */
    public void initTTFullScreenVideo(){
        loadTTFullScreenVideo();
    }

    public void loadTTFullScreenVideo(){
        listener.onRequest(FYAdSDK.AdType.INTERSTITIAL, FYAdSDK.AdPlatform.TTSDK_INTERSTITIAL, FYAdSDK.TT_FULLSCREEN_INTERSTITIAL_ID);
        // Uses TT_FULLSCREEN_INTERSTITIAL_ID with the same image size, orientation and deep-link
        // setting as the interaction ad.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(FYAdSDK.TT_FULLSCREEN_INTERSTITIAL_ID)
                .setImageAcceptedSize(1080, 1920)
                .setOrientation(2)
                .setSupportDeepLink(true)
                .build();
        mTTAdNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int errCode, String msg) {
                listener.onError(FYAdSDK.AdType.INTERSTITIAL, FYAdSDK.AdPlatform.TTSDK_FSINTERSTITIAL, String.valueOf(errCode) +" " + msg, "");
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ttFullScreenVideoAd) {
                // The ad is stored as soon as the object arrives, but onLoaded waits for
                // onFullScreenVideoCached, so showTTFullScreenVideo can already show it before the
                // caller is told it loaded.
                if(fullScreenVideoAd != null){
                    fullScreenVideoAd = null;
                }
                fullScreenVideoAd = ttFullScreenVideoAd;
                fullScreenVideoAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        listener.onImpression(FYAdSDK.AdType.INTERSTITIAL, FYAdSDK.AdPlatform.TTSDK_FSINTERSTITIAL, "", "");
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        Logger.d(this,"");
                    }

                    @Override
                    public void onAdClose() {
                        // Closing reports the close, clears the field and starts the next load;
                        // bar clicks, completion and skips are only logged.
                        listener.onClose(FYAdSDK.AdType.INTERSTITIAL, FYAdSDK.AdPlatform.TTSDK_FSINTERSTITIAL);
                        fullScreenVideoAd = null;
                        loadTTFullScreenVideo();
                    }

                    @Override
                    public void onVideoComplete() {
                        Logger.d(this,"");

                    }

                    @Override
                    public void onSkippedVideo() {
                        Logger.d(this,"");
                    }
                });
            }

            @Override
            public void onFullScreenVideoCached() {
                // Loaded is reported only once the video is cached, later than the ad object was
                // stored.
                listener.onLoaded(FYAdSDK.AdType.INTERSTITIAL, FYAdSDK.AdPlatform.TTSDK_FSINTERSTITIAL, FYAdSDK.TT_FULLSCREEN_INTERSTITIAL_ID);
            }
        });
    }

    /**
     * Showing uses up the stored ad by clearing the field right after the show call, and onAdClose
     * later loads a replacement. With nothing stored, a NOAD close is reported instead.
     */
    public void showTTFullScreenVideo(){
        Logger.d(this, "activity "+FYAdSDK.getInstance().getActivity());
        if(fullScreenVideoAd != null){
            fullScreenVideoAd.showFullScreenVideoAd(FYAdSDK.getInstance().getActivity());
            fullScreenVideoAd = null;
        }else {
            listener.onClose(FYAdSDK.AdType.INTERSTITIAL, FYAdSDK.AdPlatform.NOAD);
        }
    }

    //==========================================================================================
    // Reward Video
    //==========================================================================================
    Map<String,TTRewardVideoAd> rewardedVideoAdMap = new HashMap<>();
    /**
     * rewardedVideoAdMap is keyed by adParamStr, which is also the slot's code id, so several
     * rewarded placements can be loaded side by side; each key holds at most one ad and a newer
     * load overwrites it.
     */
    public void initTTRewardVideo(int index, String adParamStr){
        loadTTRewardVideo(adParamStr);
    }

    /**
     * Reports onRequest with adParamStr, then builds a slot whose code id is adParamStr and whose
     * reward name, amount 3, user id, media extra and orientation are fixed values.
     */
    public void loadTTRewardVideo(final String adParamStr) {
        listener.onRequest(FYAdSDK.AdType.REWARDVIDEO, FYAdSDK.AdPlatform.TTSDK_REWARDVIDEO, adParamStr);
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(adParamStr)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .setRewardName("金币") //奖励的名称
                .setRewardAmount(3)  //奖励的数量
                .setUserID("user123")//用户id
                .setMediaExtra("media_extra") //附加参数
                .setOrientation(1) //期望视频的播放方向
                .build();
        mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int errCode, String msg) {
                Logger.d(this, "onError " + errCode+" "+msg);
                // Only the error code is sent as the text here, and adParamStr goes in the last
                // argument so the caller can tell which placement failed.
                listener.onError(FYAdSDK.AdType.REWARDVIDEO, FYAdSDK.AdPlatform.TTSDK_REWARDVIDEO, String.valueOf(errCode), adParamStr);
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ttRewardVideoAd) {
                // Stored as soon as the ad object arrives, so isLoadedTTRewardVideo already
                // returns true before onRewardVideoCached reports onLoaded.
                rewardedVideoAdMap.put(adParamStr, ttRewardVideoAd);
                ttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        listener.onImpression(FYAdSDK.AdType.REWARDVIDEO, FYAdSDK.AdPlatform.TTSDK_REWARDVIDEO, adParamStr, "");
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        // A click on the video bar starts another load for the same key while this
                        // ad is still on screen; its result fills the map entry that
                        // showTTRewardVideo emptied.
                        loadTTRewardVideo(adParamStr);
                    }

                    @Override
                    public void onAdClose() {
                        Logger.d(this,"onAdClose");
                        // Closing also reloads, so a bar click followed by a close sends two
                        // requests for the same key, and the later result overwrites the earlier
                        // one in the map.
                        loadTTRewardVideo(adParamStr);
                    }

                    @Override
                    public void onVideoComplete() {
                        Logger.d(this,"onVideoComplete");
                        // A reward of 1 and the close are both reported when the video completes,
                        // not when the ad closes; onAdClose tells the listener nothing. A skipped
                        // video reports only onSkipped.
                        listener.onReward(FYAdSDK.AdType.REWARDVIDEO, FYAdSDK.AdPlatform.TTSDK_REWARDVIDEO, 1);
                        listener.onClose(FYAdSDK.AdType.REWARDVIDEO, FYAdSDK.AdPlatform.TTSDK_REWARDVIDEO);
                    }

                    @Override
                    public void onVideoError() {
                        listener.onError(FYAdSDK.AdType.REWARDVIDEO, FYAdSDK.AdPlatform.TTSDK_REWARDVIDEO, "", adParamStr);
                    }

                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                        Logger.d(this,"onRewardVerify");
                        Logger.d(this,"rewardVerify "+rewardVerify);
                    }

                    @Override
                    public void onSkippedVideo() {
                        listener.onSkipped(FYAdSDK.AdType.REWARDVIDEO, FYAdSDK.AdPlatform.TTSDK_REWARDVIDEO);
                    }
                });

                // Unlike the interstitial's, this download listener is attached whatever the ad's
                // interaction type.
                ttRewardVideoAd.setDownloadListener(new TTAppDownloadListener() {
                    @Override
                    public void onIdle() {

                    }

                    @Override
                    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {

                    }

                    @Override
                    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {

                    }

                    @Override
                    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                        Logger.d(this, fileName+" "+appName);
                    }

                    @Override
                    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                        Logger.d(this, fileName+" "+appName);
                    }

                    @Override
                    public void onInstalled(String fileName, String appName) {
                        Logger.d(this, fileName+" "+appName);
                    }
                }); //设置下载监听，用于监听下载和安装过程中的状态
            }

            @Override
            public void onRewardVideoCached() {
                // onLoaded for a rewarded placement carries adParamStr, matching the key used by
                // isLoadedTTRewardVideo and showTTRewardVideo.
                listener.onLoaded(FYAdSDK.AdType.REWARDVIDEO, FYAdSDK.AdPlatform.TTSDK_REWARDVIDEO, adParamStr);
            }
        });
    }

    /**
     * True from the moment onRewardVideoAdLoad stores an ad under this key until showTTRewardVideo
     * removes it; it does not wait for caching.
     */
    public boolean isLoadedTTRewardVideo(String adParamStr){
        return rewardedVideoAdMap.get(adParamStr) != null;
    }

    public void showTTRewardVideo(int index,String adParamStr){
        // The ad is taken out of the map before it is shown, so each loaded rewarded ad is shown
        // at most once. A second call with the same key finds nothing and reports a NOAD close until
        // a new load stores another ad under that key, and isLoadedTTRewardVideo returns false in the
        // meantime.
        TTRewardVideoAd ad = rewardedVideoAdMap.remove(adParamStr);
        if(ad != null){
            // The platform is recorded with FYAdSDK before the show call, so it is set even if
            // showing fails inside the library.
            FYAdSDK.getInstance().setAdPlatformReawrdVideo(FYAdSDK.AdPlatform.TTSDK_REWARDVIDEO.getValue());
            ad.showRewardVideoAd(FYAdSDK.getInstance().getActivity());
        }else {
            // As in showTTInterstitial, a close is reported under NOAD when nothing is loaded.
            listener.onClose(FYAdSDK.AdType.REWARDVIDEO, FYAdSDK.AdPlatform.NOAD);
        }
    }

    /**
     * Drops the banner, interstitial and full-screen references and the native ad (taken off the
     * screen) on the UI thread, so show calls made after this find nothing loaded.
     */
    public void onDestory(){
        // The clearing runs on the UI thread, so it comes after any show or remove work already
        // queued there.
        FYAdSDK.getInstance().getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try{
                    if(bannerAd != null){
                        bannerAd = null;
                    }
                    if(interactionAd != null){
                        interactionAd = null;
                    }
                    if(fullScreenVideoAd != null){
                        fullScreenVideoAd = null;
                    }
                    if(nativeAd != null){
                        // The native container is detached from its parent before the ad is
                        // destroyed, the same order removeNative uses.
                        ViewGroup parent = (ViewGroup) nativeContainer.getParent();
                        if (parent != null) {
                            parent.removeView(nativeContainer);
                        }
                        nativeAd.destroy();
                        nativeAd = null;
                    }
                    if(rewardedVideoAdMap != null){
                        for (String key : rewardedVideoAdMap.keySet()){
                            TTRewardVideoAd ad = rewardedVideoAdMap.get(key);
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    //==========================================================================================
    // Native
    //==========================================================================================
    TTNativeExpressAd nativeAd;
    /**
     * Rebuilt on each successful native render from the current show width, rendered height and
     * show top.
     */
    FrameLayout.LayoutParams nativeLayoutParams;
    /**
     * The container must exist before any native show or remove touches it; its rounded corners
     * use FYAdSDK's native radius X and Y.
     */
    public void initTTNative(int index){

        nativeContainer = new FilletFrameLayout(FYAdSDK.getInstance().getActivity());
        ((FilletFrameLayout)nativeContainer).setRadius(FYAdSDK.getInstance().getNativeRadiusX(), FYAdSDK.getInstance().getNativeRadiusY());

        loadTTNative(index);
    }

    /**
     * Reports onRequest, then asks for one express ad sized by FYAdSDK's getNativeWidth and
     * getNativeHeight; the result arrives in onNativeExpressAdLoad.
     */
    public void loadTTNative(int index) {
        listener.onRequest(FYAdSDK.AdType.NATIVE, FYAdSDK.AdPlatform.TTSDK_NATIVE, FYAdSDK.TT_NATIVE_ID);
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(FYAdSDK.TT_NATIVE_ID)
                .setSupportDeepLink(true)
                .setExpressViewAcceptedSize(FYAdSDK.getInstance().getNativeWidth(),FYAdSDK.getInstance().getNativeHeight())
                .setImageAcceptedSize(640, 320)
                .setAdCount(1)
                .build();
        mTTAdNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int errCode, String msg) {
                listener.onError(FYAdSDK.AdType.NATIVE, FYAdSDK.AdPlatform.TTSDK_NATIVE, String.valueOf(errCode) +" " + msg, "");
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // A null or empty list returns without reporting anything and leaves any earlier
                // nativeAd in place.
                if (ads == null || ads.size() == 0) {
                    return;
                }
                // An ad still held is destroyed without starting another load.
                if(nativeAd != null){
                    nativeAd.destroy();
                }
                nativeAd = ads.get(0);
                Logger.d(this, "Native "+ads.size()+" "+nativeAd);
                listener.onLoaded(FYAdSDK.AdType.NATIVE, FYAdSDK.AdPlatform.TTSDK_NATIVE, FYAdSDK.TT_NATIVE_ID);
            }
        });
    }

    FrameLayout nativeBannerContainer = null;
    FrameLayout nativeContainer = null;

    /**
     * Only the banner container is detached; bannerAd stays stored, so a later showTTBanner shows
     * the same ad with no new request. The early return skips the UI post when no banner was ever
     * loaded.
     */
    public void removeBanner(){
        try{
            if(bannerAd == null) return;
            FYAdSDK.getInstance().getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try{
                        ViewGroup parent = (ViewGroup) nativeBannerContainer.getParent();
                        if (parent != null) {
                            parent.removeView(nativeBannerContainer);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Unlike removeBanner, this destroys the native ad and loads a replacement at once, so
     * showTTNative finds nothing until onNativeExpressAdLoad stores the next ad.
     */
    public void removeNative(){
        try{
            Logger.d(this,"removeNative1");
            if(nativeAd == null) {
                Logger.d(this, "nativeAd is null not need remove");
                return;
            }

            FYAdSDK.getInstance().getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try{
                        Logger.d(this,"removeNative2");
                        if(nativeContainer != null){
                            ViewGroup parent = (ViewGroup) nativeContainer.getParent();
                            if (parent != null) {
                                parent.removeView(nativeContainer);
                                Logger.d(this,"removeNative3");
                            }

                            nativeContainer.removeAllViews();
                            Logger.d(this,"removeNative4 "+parent);
                        }

                        nativeAd.destroy();
                        nativeAd = null;
                        // The reload passes -1 as the index.
                        loadTTNative(-1);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Rendering is asynchronous: this method only clears the container and starts render, and the
     * view is attached later in onRenderSuccess. nativeAd stays stored after rendering.
     */
    public void showTTNative(int index){
        if(nativeAd != null){
            FYAdSDK.getInstance().getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try{
                        ViewGroup parent = (ViewGroup) nativeContainer.getParent();
                        if (parent != null) {
                            parent.removeView(nativeContainer);
                        }
                        nativeContainer.removeAllViews();
                        bindDislikeNative(nativeAd, false);
                        bindNativeAdListener(nativeAd);
                        nativeAd.render();

                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
        }else {
            Logger.d(this, "NativeAd is " + nativeAd);
        }
    }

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
                Logger.d(this,"onRenderFail "+msg+" "+code);
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                Logger.d(this, "TT Native width "+width+" height "+height+" "+view);
                // nativeCanShow is read at render time, so if it is false by then the rendered
                // view is not attached and no impression is reported.
                if(FYAdSDK.getInstance().nativeCanShow){
                    int nativeWidth = FYAdSDK.getInstance().getNativeShowWidth();
                    // A show width of 0 means full width, MATCH_PARENT (-1); the height is the
                    // rendered height passed through Utils.dip2px.
                    if(nativeWidth == 0){
                        nativeWidth = ViewGroup.LayoutParams.MATCH_PARENT;
                    }
                    nativeLayoutParams = new FrameLayout.LayoutParams(nativeWidth, Utils.dip2px(FYAdSDK.getInstance().getActivity(), height));
                    nativeLayoutParams.topMargin = FYAdSDK.getInstance().getNativeShowTop();
                    nativeLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
                    nativeContainer.setBackgroundColor(Color.WHITE);
                    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                    lp.gravity = Gravity.CENTER_HORIZONTAL;
                    // Clearing before addView keeps a single ad view in the container even if
                    // render succeeds more than once.
                    nativeContainer.removeAllViews();
                    nativeContainer.addView(view,lp);
                    // The container is attached and the impression reported only here, after a
                    // successful render; showTTNative detached the container from its parent
                    // before rendering.
                    FYAdSDK.getInstance().getActivity().addContentView(nativeContainer,nativeLayoutParams);
                    listener.onImpression(FYAdSDK.AdType.NATIVE, FYAdSDK.AdPlatform.TTSDK_NATIVE, "", "");
                    FYAdSDK.getInstance().setAdPlatformNative(FYAdSDK.AdPlatform.TTSDK_NATIVE.getValue());
                }else {
                    Logger.d(this, "native can not show");
                }

            }
        });
        // 4: download-type ad
        if (ad.getInteractionType() != 4) {
            return;
        }
    }

    /**
     * With customStyle true, a DislikeDialog is built from the ad's filter words, and the method
     * returns with no dislike handling when there are none; with false, the library's dislike
     * callback on the current activity is used. Either way a chosen reason detaches the banner
     * through removeBanner and a cancel only logs. The caller in this class passes false.
     */
    private void bindDislikeBanner(TTNativeExpressAd ad, boolean customStyle){
        if(customStyle){
            List<FilterWord> words = ad.getFilterWords();
            if (words == null || words.isEmpty()) {
                return;
            }

            final DislikeDialog mDislikeDialog = new DislikeDialog(FYAdSDK.getInstance().getActivity(), words);
            mDislikeDialog.setOnDislikeItemClick(new DislikeDialog.OnDislikeItemClick() {
                @Override
                public void onItemClick(FilterWord filterWord) {
                    removeBanner();
                    Logger.d(this,"banner onItemClick");
                }
            });
            ad.setDislikeDialog(mDislikeDialog);
        }else {
            ad.setDislikeCallback(FYAdSDK.getInstance().getActivity(), new TTAdDislike.DislikeInteractionCallback() {
                @Override
                public void onSelected(int position, String value) {
                    removeBanner();
                    Logger.d(this,"banner onSelected");
                }

                @Override
                public void onCancel() {
                    Logger.d(this,"banner 点击取消 ");
                }
            });
        }

    }

    /**
     * Makes the same choice as bindDislikeBanner, but a chosen reason goes to removeNative, which
     * destroys the ad and loads a new one.
     */
    private void bindDislikeNative(TTNativeExpressAd ad, boolean customStyle){
        if(customStyle){
            List<FilterWord> words = ad.getFilterWords();
            if (words == null || words.isEmpty()) {
                return;
            }

            final DislikeDialog mDislikeDialog = new DislikeDialog(FYAdSDK.getInstance().getActivity(), words);
            mDislikeDialog.setOnDislikeItemClick(new DislikeDialog.OnDislikeItemClick() {
                @Override
                public void onItemClick(FilterWord filterWord) {
                    removeNative();
                    Logger.d(this,"Native onItemClick");
                }
            });
            ad.setDislikeDialog(mDislikeDialog);
        } else {
            ad.setDislikeCallback(FYAdSDK.getInstance().getActivity(), new TTAdDislike.DislikeInteractionCallback() {
                @Override
                public void onSelected(int position, String value) {
                    removeNative();
                    Logger.d(this,"Native onSelected");
                }

                @Override
                public void onCancel() {
                    Logger.d(this,"Native 点击取消 ");
                }
            });
        }

    }


}
