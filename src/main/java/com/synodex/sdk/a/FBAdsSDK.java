/*
 * Wraps the Audience Network ad library so one shared object can load, check and show five ad
 * kinds in the host activity that FYAdSDK supplies: a native banner, an interstitial, rewarded
 * videos keyed by a parameter string, a full-screen native interstitial and a standard banner.
 * Each kind follows the same path: an init method builds the ad object and its listener, a load
 * method requests an ad and writes a request AdLog, the listener reports loaded, error,
 * impression, close or reward events to FYAdSDK's inner listener and logs fill or click, and an
 * isLoaded check gates the show method. View changes are posted to the UI thread through
 * runOnUiThread, while delayed reloads after a close run on a one-thread scheduled executor. init
 * must run first so the listener field is set before any ad event. onDestory destroys the ads and
 * clears the init flags and timestamps so the init methods build again.
 */
package com.synodex.sdk.a;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.CacheFlag;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.MediaViewListener;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeAdScrollView;
import com.facebook.ads.NativeAdsManager;
import com.facebook.ads.NativeBannerAd;
import com.facebook.ads.RewardData;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;
import com.facebook.ads.internal.settings.AdInternalSettings;
import com.synodex.a.R;
import com.synodex.sdk.a.entity.AdLog;
import com.synodex.sdk.a.utils.SDKRequest;
import com.synodex.sdk.a.utils.Utils;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Lazily created singleton holding every ad object, container view and flag, so all callers in the
 * process share one set of ads and one listener.
 */
public class FBAdsSDK {
    /**
     * Assigned only inside the synchronized getInstance, on the first call.
     */
    static FBAdsSDK instance;
    /*************** FB ***************/

    private  boolean fbNativeBannerFlag=true;
     /**
      * These enable flags start true and are read only by the isLoaded checks, where false makes
      * the check report not ready even for a loaded ad. The setters near the end switch them, and
      * initFBNativeInterstitial sets its own flag back to true on every call.
      */
     private   boolean fbInterstitialFlag=true;
     private   boolean fbNativeInterstitialFlag=true;
     private   boolean fbRewardVideoFlag=true;
    private   boolean fbBannerFlag=true;

    //fb interstitialAd
    InterstitialAd interstitialAd;

    //fb rewardVideo
    Map<String, RewardedVideoAd> rewardedVideoAdMap = new HashMap<>();

    //fb NativeBanner Ad
    private FrameLayout mNativeBannerAdContainer ;
    /**
     * Inflated native banner layout; it is attached to mNativeBannerAdContainer only when
     * showFBNativeBanner first attaches the container and is detached again by
     * removeFBNativeBanner.
     */
    private LinearLayout mAdView;
    private RelativeLayout mAdChoicesContainer;
    /**
     * Built once on the first show and bound to mNativeBannerAd; onDestory sets it to null so the
     * next show binds a new one.
     */
    AdChoicesView mAdChoicesView;
    private FrameLayout.LayoutParams mNativeBannerLayoutParams;
    /**
     * The one native banner ad object; it is built once and reloaded in place by
     * loadFBNativeBanner.
     */
    NativeBannerAd mNativeBannerAd = null;

    /**
     * The Ad handed to onAdLoaded; showFBNativeBanner compares it by identity with mNativeBannerAd
     * before showing.
     */
    private Ad loadedNativeBannerAd= null;
    /**
     * True while showFBNativeBanner has put the container into the activity; it keeps a repeated
     * show from adding the same views twice, and removeFBNativeBanner clears it.
     */
    private boolean isAdViewAdded = false;

    //fb native image interstitial ad
    FrameLayout nativeAdContainer;
    /**
     * Inflated native interstitial layout; initFBNativeInterstitial replaces it on every call,
     * along with nativeAdContainer and adChoicesContainer.
     */
    LinearLayout adView;
    AdChoicesView adChoicesView;
    LinearLayout adChoicesContainer;
    FrameLayout.LayoutParams layoutParams;
    /**
     * Replaced on every initFBNativeInterstitial call, which first destroys the previous ad.
     */
    NativeAd nativeAd;

    //fb native ads scroll view
    NativeAdsManager manager;
    NativeAdScrollView scrollView;
    private FrameLayout scrollViewContainer;
    FrameLayout.LayoutParams scrollViewContainerLayoutParams;

    //fb banner
    FrameLayout bannerAdContainer;
    /**
     * Replaced on every initFBBanner call; bannerAdContainer holds it as its only child.
     */
    AdView bannerAdView;
    FrameLayout.LayoutParams bannerLayoutParams;

    private LinearLayout mInterstitialAdView;
    private boolean isInterstitialAdViewAdded = false;
    /**
     * Receives every loaded, error, impression, close and reward event; init stores it, and the ad
     * callbacks call it without a null check.
     */
    FYAdSDK.AdsUtilsListenerInner listener;

    /**
     * -1 means no show since start or since onDestory; a show stores System.currentTimeMillis()
     * here, and the getters expose the values.
     */
    long nativeBannerShowTimestmp = -1;
    long bannerShowTimestmp = -1;

    /**
     * synchronized so two threads calling at once cannot each create an instance.
     */
    public static synchronized FBAdsSDK getInstance() {
        if (instance == null) {
            instance = new FBAdsSDK();
        }
        return instance;
    }
    /**
     * One worker thread for the delayed reloads: the interstitial reload runs on this thread,
     * while the reward and native interstitial rebuilds hop to the UI thread from it.
     */
    public ScheduledExecutorService service = Executors.newScheduledThreadPool(1);
    /**
     * Must be called before any other method: it stores the listener, initializes the ad library
     * with the activity and applies the test-mode setting from FYAdSDK.TEST_MODE.
     */
    public void init(Activity activity, FYAdSDK.AdsUtilsListenerInner listener) {
        this.listener = listener;
        //FBSDK Initialization
        AudienceNetworkAds.isInAdsProcess(activity);
        AudienceNetworkAds.initialize(activity);
        AdInternalSettings.setTestMode(FYAdSDK.TEST_MODE);
    }

    /**
     * Init guards: when true, a later init call only loads again instead of building a second ad
     * object; onDestory sets all three back to false.
     */
    boolean isInitFBNativeBannerAd=false;
    boolean isInitFBInterstitial=false;
    boolean isInitFBRewardVideo=false;
    //初始化FBNativeBannerAd
    public void initNativeBannerAd(final int index) {
        // The ad is built once; a later call loads it again. The flag is set before the ad is built
        // and is cleared only by onDestory.
        if(isInitFBNativeBannerAd){
            loadFBNativeBanner(index);
            return;
        }
        // Building happens only while no container exists; onDestory nulls the container on the UI
        // thread, so after it this branch builds everything again.
        if (mNativeBannerAdContainer == null) {
            isInitFBNativeBannerAd=true;
            mNativeBannerAdContainer = new FrameLayout(FYAdSDK.getInstance().getActivity());
            mNativeBannerAdContainer.setId(1004);
            mNativeBannerLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.WRAP_CONTENT);
            // The banner edge comes from FYAdSDK's banner position, applied as the gravity of the
            // match-parent-width, wrap-content-height frame.
            mNativeBannerLayoutParams.gravity = FYAdSDK.getInstance().getBannerPostion();

            // Inflated with attachToRoot false, so the layout is not yet inside the container;
            // showFBNativeBanner adds it.
            mAdView = (LinearLayout) FYAdSDK.getInstance().getActivity().getLayoutInflater().inflate(R.layout.fb_native_banner_ad_unit, mNativeBannerAdContainer, false);
            mAdChoicesContainer = (RelativeLayout) mAdView.findViewById(R.id.ad_choices_container);
            mNativeBannerAd = new NativeBannerAd(FYAdSDK.getInstance().getActivity(), FYAdSDK.NATIVE_BANNER_ID);
            mNativeBannerAd.setAdListener(new NativeAdListener() {
                @Override
                public void onMediaDownloaded(Ad ad) {
                    // Native ad finished downloading all assets
                    Logger.d(this, "FB Native ad finished downloading all assets.");
                }

                // The error reaches the listener first; on NO_FILL, because isInitFBNativeBannerAd
                // is already true, initNativeBannerAd(-1) goes straight to loadFBNativeBanner, so
                // a new request, logged with index -1, follows at once with no delay.
                @Override
                public void onError(Ad ad, AdError adError) {
                    // Native ad failed to load
                    listener.onError(FYAdSDK.AdType.BANNER, FYAdSDK.AdPlatform.FBADS_NATIVEBANNER, Utils.trimOrEmpty(adError.getErrorMessage()),"");
                    if(adError == AdError.NO_FILL){
                        initNativeBannerAd(-1);
                    }
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // Recording the loaded Ad is what lets showFBNativeBanner pass its identity
                    // check.
                    loadedNativeBannerAd = ad;
                    // If the native banner is the banner platform FYAdSDK currently has on screen,
                    // the fresh ad is shown at once and the show log is written; otherwise only a
                    // fill log is written and the ad waits for a show call.
                    if(FYAdSDK.getInstance().getAdPlatformBanner() == FYAdSDK.AdPlatform.FBADS_NATIVEBANNER.getValue()){
                        showFBNativeBanner(-1);
                    }else{
                        AdLog adLog = new AdLog();
                        adLog.adPlatform = FYAdSDK.AdPlatform.FBADS.getValue();
                        adLog.adType = FYAdSDK.AdPlatform.FBADS_NATIVEBANNER.getValue();
                        adLog.fill = 1;
                        SDKRequest.adLog(adLog);
                    }
                    // onLoaded is reported in both branches, after the show or the fill log.
                    listener.onLoaded(FYAdSDK.AdType.BANNER, FYAdSDK.AdPlatform.FBADS_NATIVEBANNER,"");
                }

                @Override
                public void onAdClicked(Ad ad) {
                    // Native ad clicked
                    Logger.d(this, "FB Native ad clicked!");
                    // Click logs carry the current ad place from FYAdSDK but no index.
                    AdLog adLog = new AdLog();
                    adLog.adPlatform = FYAdSDK.AdPlatform.FBADS.getValue();
                    adLog.adType = FYAdSDK.AdPlatform.FBADS_NATIVEBANNER.getValue();
                    adLog.adPlace = FYAdSDK.getInstance().getAdPlace();
                    adLog.click = 1;
                    SDKRequest.adLog(adLog);
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    // Native ad impression
                    Logger.d(this, "FB Native ad impression logged!");
                    // The library's own impression event goes to the listener; showFBNativeBanner
                    // also reports onImpression each time it shows.
                    listener.onImpression(FYAdSDK.AdType.BANNER, FYAdSDK.AdPlatform.FBADS_NATIVEBANNER,"");
                }
            });
            loadFBNativeBanner(index);
        }
    }
    //加载FBNativeBannerAd
    public void loadFBNativeBanner(final int index){
        // Before initNativeBannerAd has run, there is no ad object to load, so the call does
        // nothing and writes no log.
        if(!isInitFBNativeBannerAd){
            return;
        }
        mNativeBannerAd.loadAd();
        AdLog adLog = new AdLog();
        adLog.adPlatform = FYAdSDK.AdPlatform.FBADS.getValue();
        adLog.adType = FYAdSDK.AdPlatform.FBADS_NATIVEBANNER.getValue();
        adLog.request = 1;
        // Index is the caller's value; loads started internally, after an error or an invalid ad,
        // pass -1.
        adLog.index = index;
        SDKRequest.adLog(adLog);
    }

    //FBNativeBannerAd是否准备好
    public boolean isLoadedFBNativeBanner() {
        // A disabled native banner reports not ready without touching the ad.
        if(!fbNativeBannerFlag){
            return false;
        }
        if(mNativeBannerAd != null && mNativeBannerAd.isAdLoaded()){
            // A loaded but invalidated ad starts a new load and reports false this time; once
            // onAdLoaded fires again, the next check returns true.
            if(mNativeBannerAd.isAdInvalidated()){
                loadFBNativeBanner(-1);
            }else{
                return true;
            }
        }
        return false;
    }

    //移除FBNativeBannerAd
    public void removeFBNativeBanner() {
        try {
            // Nothing has been built yet, so there is nothing to take off the screen.
            if (mNativeBannerAdContainer == null) {
                return;
            }
            FYAdSDK.getInstance().getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    try {
                        // Clearing the flag lets the next showFBNativeBanner attach the container
                        // and the ad view again.
                        isAdViewAdded = false;
                        ViewGroup p = (ViewGroup) mNativeBannerAdContainer.getParent();
                        if (p != null) {
                            Logger.d(this, "FB  remove fb native banner");
                            p.removeView(mNativeBannerAdContainer);
                            // Taking mAdView out of the container as well lets showFBNativeBanner
                            // add it again later without it still having a parent.
                            mNativeBannerAdContainer.removeView(mAdView);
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

    //显示FBNativeBannerAd
    public void showFBNativeBanner(final int index) {
        // loadedNativeBannerAd is set only in onAdLoaded, so the identity check lets a show go ahead
        // only after the current NativeBannerAd has reported a load.
        if (mNativeBannerAd == null || mNativeBannerAd != loadedNativeBannerAd || mNativeBannerAdContainer==null || mAdChoicesContainer==null) {
            return;
        }
        // When FYAdSDK forbids banners, nothing is shown and no show log is written.
        if(FYAdSDK.getInstance().bannerCanShow){
            FYAdSDK.getInstance().getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    try {
                        // The container and its inner view are attached once; later shows only
                        // refresh the ad content in the views already on screen.
                        if (!isAdViewAdded) {
                            isAdViewAdded = true;
                            // addContentView puts the container over the activity's content,
                            // placed by the gravity set in initNativeBannerAd.
                            FYAdSDK.getInstance().getActivity().addContentView(mNativeBannerAdContainer, mNativeBannerLayoutParams);
                            mNativeBannerAdContainer.addView(mAdView);
                        }

                        // Runs on the UI thread each time the banner is shown or refreshed,
                        // separately from the library's impression callback.
                        listener.onImpression(FYAdSDK.AdType.BANNER, FYAdSDK.AdPlatform.FBADS_NATIVEBANNER,"");
                        nativeBannerShowTimestmp = System.currentTimeMillis();
                        // Recording the native banner as the active banner platform makes each
                        // later onAdLoaded of this ad show itself at once.
                        FYAdSDK.getInstance().setAdPlatformBanner(FYAdSDK.AdPlatform.FBADS_NATIVEBANNER.getValue());
                        // The same ad object is shown many times, so its old view binding is
                        // dropped before nativeBannerInflateAd registers the views again.
                        mNativeBannerAd.unregisterView();

                        // Add click listeners
                        // For native banner ads there is no main image just AdChoices and Call to Action
                        if (mAdChoicesView == null) {
                            // The AdChoices icon is created once and put at index 0 of its
                            // container; later shows keep the same icon view.
                            mAdChoicesView = new AdChoicesView(FYAdSDK.getInstance().getActivity(), mNativeBannerAd, true);
                            if (mAdChoicesContainer!=null) {
                                mAdChoicesContainer.addView(mAdChoicesView, 0);
                            }
                        }

                        // Create native UI using the ad metadata.
                        nativeBannerInflateAd(mNativeBannerAd, mAdView);
                        // The touch listener only logs which part was pressed; returning false
                        // leaves the touch to the ad's own click handling.
                        mNativeBannerAd.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View view, MotionEvent motionEvent) {
                                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                                    int id = view.getId();
                                    if (id == R.id.native_ad_call_to_action){
                                        Logger.d(this, "FB Call to action button clicked");
                                    } else if (id == R.id.native_icon_view) {
                                        Logger.d(this, "FB Main image clicked");
                                    } else{
                                        Logger.d(this, "FB Other ad component clicked");
                                    }
                                }
                                return false;
                            }
                        });
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }
            });
            //log
            AdLog adLog = new AdLog();
            // The show log is written on the calling thread right after the UI work is posted, so
            // it can be written before the views are attached.
            adLog.adPlatform = FYAdSDK.AdPlatform.FBADS.getValue();
            adLog.adType = FYAdSDK.AdPlatform.FBADS_NATIVEBANNER.getValue();
            adLog.adPlace = FYAdSDK.getInstance().getAdPlace();
            adLog.show = 1;
            adLog.index = index;
            SDKRequest.adLog(adLog);
        }
    }

    /**
     * Fills the native banner layout from the ad's metadata and registers it; the layout must hold
     * views with these ids and types, or a cast or setText call throws, which the caller's try
     * block catches.
     */
    private void nativeBannerInflateAd(NativeBannerAd nativeBannerAd, View adView) {
        TextView nativeAdTitle ;
        TextView nativeAdSocialContext ;
        TextView sponsoredLabel ;
        AdIconView nativeAdIcon ;
        Button nativeAdCallToAction;
        // Find the views.
        nativeAdTitle = (TextView) adView.findViewById(R.id.native_ad_title);
        nativeAdSocialContext = (TextView) adView.findViewById(R.id.native_ad_social_context);
        sponsoredLabel = (TextView) adView.findViewById(R.id.native_ad_sponsored_label);
        nativeAdIcon = (AdIconView) adView.findViewById(R.id.native_icon_view);
        nativeAdCallToAction = (Button) adView.findViewById(R.id.native_ad_call_to_action);

        // Set the Text.
        nativeAdCallToAction.setText(nativeBannerAd.getAdCallToAction());
        // The button stays in the layout but turns INVISIBLE when the ad has no call to action, so
        // the layout keeps its size.
        nativeAdCallToAction.setVisibility(
                nativeBannerAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdTitle.setText(nativeBannerAd.getAdvertiserName());
        nativeAdSocialContext.setText(nativeBannerAd.getAdSocialContext());
        sponsoredLabel.setText(nativeBannerAd.getSponsoredTranslation());

        // Create a list of clickable views
        List<View> clickableViews = new ArrayList<>();
        // Only the call-to-action button is clickable; the icon view is passed separately as the
        // ad's icon.
        clickableViews.add(nativeAdCallToAction);

        // Register the CTA button to listen for clicks.
        nativeBannerAd.registerViewForInteraction(
                adView,
                nativeAdIcon,
                clickableViews);
    }

    //初始化FBInterstitial
    public void initFBInterstitial(final int index) {
        // Same guard as the native banner: after the first build, later calls just request a new
        // ad.
        if(isInitFBInterstitial){
            loadFBInterstitial(index);
            return;
        }
        // When the flag is false but an interstitial still exists, the call does nothing;
        // onDestory nulls the field on the UI thread so this branch can run again.
        if (interstitialAd==null) {
            isInitFBInterstitial = true;
            interstitialAd = new InterstitialAd(FYAdSDK.getInstance().getActivity(), FYAdSDK.INTERSTITIAL_ID);
            interstitialAd.setAdListener(new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {
                    // Interstitial displayed callback
                    Logger.d(this, "FB  interstitialAd onInterstitialDisplayed");
                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    // Interstitial dismissed callback
                    listener.onClose(FYAdSDK.AdType.INTERSTITIAL, FYAdSDK.AdPlatform.FBADS_INTERSTITIAL);
                    // After the close is reported, a new load runs 15 seconds later on the service
                    // thread, with index -1.
                    Logger.d2(this, "15s后重新加载FBInterstitialAd");
                    service.schedule(new Runnable() {
                        public void run() {
                            loadFBInterstitial(-1);
                        }
                    }, 15, TimeUnit.SECONDS);
                }

                @Override
                public void onError(Ad ad, com.facebook.ads.AdError adError) {
                    // Ad error callback
                    listener.onError(FYAdSDK.AdType.INTERSTITIAL, FYAdSDK.AdPlatform.FBADS_INTERSTITIAL, Utils.trimOrEmpty(adError.getErrorMessage()),"");
                    // NO_FILL sends initFBInterstitial(-1) straight to loadFBInterstitial, so a
                    // new request follows at once.
                    if(adError == com.facebook.ads.AdError.NO_FILL){
                        initFBInterstitial(-1);
                    }
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // Interstitial ad is loaded and ready to be displayed
                    AdLog adLog = new AdLog();
                    // Fill logs carry no ad place and no index.
                    adLog.adPlatform = FYAdSDK.AdPlatform.FBADS.getValue();
                    adLog.adType = FYAdSDK.AdPlatform.FBADS_INTERSTITIAL.getValue();
                    adLog.fill = 1;
                    SDKRequest.adLog(adLog);
                    listener.onLoaded(FYAdSDK.AdType.INTERSTITIAL, FYAdSDK.AdPlatform.FBADS_INTERSTITIAL,"");
                }

                @Override
                public void onAdClicked(Ad ad) {
                    // Ad clicked callback
                    Logger.d(this, "FB  interstitialAd onAdClicked");
                    AdLog adLog = new AdLog();
                    adLog.adPlatform = FYAdSDK.AdPlatform.FBADS.getValue();
                    adLog.adType = FYAdSDK.AdPlatform.FBADS_INTERSTITIAL.getValue();
                    adLog.adPlace = FYAdSDK.getInstance().getAdPlace();
                    adLog.click = 1;
                    SDKRequest.adLog(adLog);
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    // Ad impression logged callback
                    Logger.d(this, "FB  interstitialAd onLoggingImpression");
                    listener.onImpression(FYAdSDK.AdType.INTERSTITIAL, FYAdSDK.AdPlatform.FBADS_INTERSTITIAL,"");
                }

            });
            loadFBInterstitial(index);
        }
    }
    /**
     * Requires interstitialAd to exist, so initFBInterstitial must have run first; CacheFlag.VIDEO
     * asks the library to cache video assets before onAdLoaded.
     */
    public void loadFBInterstitial(final int index){
        interstitialAd.loadAd(EnumSet.of(CacheFlag.VIDEO));
        AdLog adLog = new AdLog();
        adLog.adPlatform = FYAdSDK.AdPlatform.FBADS.getValue();
        adLog.adType = FYAdSDK.AdPlatform.FBADS_INTERSTITIAL.getValue();
        adLog.request = 1;
        adLog.index = index;
        SDKRequest.adLog(adLog);
    }

    //FBInterstitial是否准备好
    public boolean isLoadedFBInterstitial() {
        if(!fbInterstitialFlag){
            return false;
        }
        // Only a loaded, valid ad counts as ready; one that has been invalidated starts a new load
        // and reports false.
        if(interstitialAd != null && interstitialAd.isAdLoaded()){
            if(interstitialAd.isAdInvalidated()){
                // This reload passes no cache flags and sets no index on its request log, unlike
                // loadFBInterstitial.
                interstitialAd.loadAd();
                AdLog adLog = new AdLog();
                adLog.adPlatform = FYAdSDK.AdPlatform.FBADS.getValue();
                adLog.adType = FYAdSDK.AdPlatform.FBADS_INTERSTITIAL.getValue();
                adLog.request = 1;
                SDKRequest.adLog(adLog);
            }else{
                return true;
            }
        }
        return false;
    }

    //显示FBInterstitial
    public void showFBInterstitial(final int index) {
        // Requires interstitialAd to exist; a not-ready ad only writes a debug log and is not
        // shown.
        if(interstitialAd.isAdLoaded()&&!interstitialAd.isAdInvalidated()){
            interstitialAd.show();
            // Records the interstitial platform FYAdSDK is now showing, right after show() is
            // called.
            FYAdSDK.getInstance().setAdPlatformInterstitial(FYAdSDK.AdPlatform.FBADS_INTERSTITIAL.getValue());
            //log
            AdLog adLog = new AdLog();
            adLog.adPlatform = FYAdSDK.AdPlatform.FBADS.getValue();
            adLog.adType = FYAdSDK.AdPlatform.FBADS_INTERSTITIAL.getValue();
            adLog.adPlace = FYAdSDK.getInstance().getAdPlace();
            adLog.show = 1;
            adLog.index = index;
            SDKRequest.adLog(adLog);
        }else{
            Logger.d(this, "FB  interstitialAd.isAdLoaded() "+interstitialAd.isAdLoaded());
        }
    }



    //初始化FBRewardVideo
    public void initFBRewardVideo(final int index, final String adParamStr) {

        // Each call builds a new ad for the key; an existing one under the same key is destroyed
        // first, and the new one replaces it in the map.
        isInitFBRewardVideo = true;
        if (rewardedVideoAdMap.get(adParamStr) != null) {
            RewardedVideoAd videoAd = rewardedVideoAdMap.get(adParamStr);
            videoAd.destroy();
        }

        // The placement id is the key with every "_ext" plus digits part removed: "abc_ext12"
        // loads "abc", so several keys can hold separate ads for one placement.
        RewardedVideoAd rewardedVideoAd = new RewardedVideoAd(FYAdSDK.getInstance().getActivity(), adParamStr.replaceAll("_ext\\d+", ""));
        rewardedVideoAd.setAdListener(new RewardedVideoAdListener() {
            @Override
            public void onRewardedVideoCompleted() {
                // Completion grants a reward amount of 1 and writes a showOver log.
                listener.onReward(FYAdSDK.AdType.REWARDVIDEO, FYAdSDK.AdPlatform.FBADS_REWARDVIDEO,1);
                //log
                AdLog adLog = new AdLog();
                adLog.adPlatform = FYAdSDK.AdPlatform.FBADS.getValue();
                adLog.adType = FYAdSDK.AdPlatform.FBADS_REWARDVIDEO.getValue();
                adLog.adPlace = FYAdSDK.getInstance().getAdPlace();
                adLog.showOver = 1;
                SDKRequest.adLog(adLog);
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Impression, error and load events for reward videos pass the map key, so the
                // listener can tell keys apart.
                listener.onImpression(FYAdSDK.AdType.REWARDVIDEO, FYAdSDK.AdPlatform.FBADS_REWARDVIDEO, adParamStr);
            }

            @Override
            public void onRewardedVideoClosed() {
                listener.onClose(FYAdSDK.AdType.REWARDVIDEO, FYAdSDK.AdPlatform.FBADS_REWARDVIDEO);
                // After the close, the ad for this key is rebuilt fbLoadInterval seconds later:
                // the delay runs on the service thread and the rebuild on the UI thread.
                service.schedule(new Runnable() {
                    public void run() {
                        FYAdSDK.getInstance().getActivity().runOnUiThread(new Runnable() {
                            public void run() {
                                initFBRewardVideo(-1, adParamStr);
                            }
                        });
                    }
                }, FYAdSDK.getInstance().fbLoadInterval, TimeUnit.SECONDS);
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                listener.onError(FYAdSDK.AdType.REWARDVIDEO, FYAdSDK.AdPlatform.FBADS_REWARDVIDEO, Utils.trimOrEmpty(adError.getErrorMessage()),adParamStr);
                // When FB is the reward platform FYAdSDK recorded as showing, the error is also
                // reported as an impression followed by a close, so the caller's show flow ends.
                if (FYAdSDK.getInstance().getAdPlatformReawrdVideo() == FYAdSDK.AdPlatform.FBADS_REWARDVIDEO.getValue()) {
                    listener.onImpression(FYAdSDK.AdType.REWARDVIDEO, FYAdSDK.AdPlatform.FBADS_REWARDVIDEO, adParamStr);
                    listener.onClose(FYAdSDK.AdType.REWARDVIDEO, FYAdSDK.AdPlatform.FBADS_REWARDVIDEO);
                }
                // NO_FILL rebuilds the ad for this key at once, which destroys the failed one
                // first.
                if (adError == AdError.NO_FILL) {
                    initFBRewardVideo(-1, adParamStr);
                }
            }


            @Override
            public void onAdLoaded(Ad ad) {
                // Rewarded video ad is loaded and ready to be displayed
                listener.onLoaded(FYAdSDK.AdType.REWARDVIDEO, FYAdSDK.AdPlatform.FBADS_REWARDVIDEO, adParamStr);
                AdLog adLog = new AdLog();
                adLog.adPlatform = FYAdSDK.AdPlatform.FBADS.getValue();
                adLog.adType = FYAdSDK.AdPlatform.FBADS_REWARDVIDEO.getValue();
                adLog.fill = 1;
                SDKRequest.adLog(adLog);
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Rewarded Video Ad clicked callback
                //log
                AdLog adLog = new AdLog();
                adLog.adPlatform = FYAdSDK.AdPlatform.FBADS.getValue();
                adLog.adType = FYAdSDK.AdPlatform.FBADS_REWARDVIDEO.getValue();
                adLog.adPlace = FYAdSDK.getInstance().getAdPlace();
                adLog.click = 1;
                SDKRequest.adLog(adLog);
            }
        });
        // The load starts before the reward data is set and before the map entry is replaced; a
        // callback that arrives during this stretch still reports this key.
        rewardedVideoAd.loadAd();
        rewardedVideoAd.setRewardData(new RewardData("YOUR_USER_ID", "YOUR_REWARD"));
        rewardedVideoAdMap.put(adParamStr, rewardedVideoAd);
        //log
        AdLog adLog = new AdLog();
        adLog.adPlatform = FYAdSDK.AdPlatform.FBADS.getValue();
        adLog.adType = FYAdSDK.AdPlatform.FBADS_REWARDVIDEO.getValue();
        adLog.request = 1;
        // The request log for a reward video carries the caller's index, -1 for internal rebuilds.
        adLog.index = index;
        SDKRequest.adLog(adLog);
    }

    //FBrewardVideo是否准备好
    public boolean isLoadedFBRewardVideo(String cpParam) {
        if(!fbRewardVideoFlag){
            return false;
        }
        // An unknown key gives null and reports not ready.
        RewardedVideoAd rewardedVideoAd = rewardedVideoAdMap.get(cpParam);

        if (rewardedVideoAd != null && rewardedVideoAd.isAdLoaded()) {
            // An invalidated reward ad starts a new load and reports not ready.
            if(rewardedVideoAd.isAdInvalidated()){
                // An invalidated ad starts a new load on the same object; its request log carries
                // no index.
                rewardedVideoAd.loadAd();
                AdLog adLog = new AdLog();
                adLog.adPlatform = FYAdSDK.AdPlatform.FBADS.getValue();
                adLog.adType = FYAdSDK.AdPlatform.FBADS_REWARDVIDEO.getValue();
                adLog.request = 1;
                SDKRequest.adLog(adLog);
            }else{
                return true;
            }
        }
        return false;
    }

    //显示FBrewardVideo
    public void showFBRewardVideo(final int index, String cpParam){
        RewardedVideoAd rewardedVideoAd = rewardedVideoAdMap.get(cpParam);

        // Shows only an ad that exists, has loaded and is still valid.
        if (rewardedVideoAd != null && rewardedVideoAd.isAdLoaded()&&!rewardedVideoAd.isAdInvalidated()){
            try{
                // The platform is recorded before show(), so an onError during showing sees FB as
                // the active reward platform.
                FYAdSDK.getInstance().setAdPlatformReawrdVideo(FYAdSDK.AdPlatform.FBADS_REWARDVIDEO.getValue());
                rewardedVideoAd.show();
                //log
                AdLog adLog = new AdLog();
                adLog.adPlatform = FYAdSDK.AdPlatform.FBADS.getValue();
                adLog.adType = FYAdSDK.AdPlatform.FBADS_REWARDVIDEO.getValue();
                adLog.adPlace = FYAdSDK.getInstance().getAdPlace();
                adLog.show = 1;
                adLog.index = index;
                SDKRequest.adLog(adLog);
            }catch (Exception e){
                e.printStackTrace();
                // A failing show() rebuilds the ad for this key with index -1.
                initFBRewardVideo(-1, cpParam);
            }
        } else {
            Logger.d(this, "FB  rewardedVideoAd.isAdLoaded() "+(rewardedVideoAd != null && rewardedVideoAd.isAdLoaded())+" "+cpParam);

            // When the ad is not ready, only a request log is written here; no new load is
            // started.
            AdLog adLog = new AdLog();
            adLog.adPlatform = FYAdSDK.AdPlatform.FBADS.getValue();
            adLog.adType = FYAdSDK.AdPlatform.FBADS_REWARDVIDEO.getValue();
            adLog.request = 1;
            SDKRequest.adLog(adLog);
        }
    }

    //初始化FBNativeInterstitial
    public void initFBNativeInterstitial(final int index) {
        // Each call rebuilds the container, the layout, the AdChoices holder and the ad, and turns
        // the enable flag back on.
        fbNativeInterstitialFlag=true;
        nativeAdContainer = new FrameLayout(FYAdSDK.getInstance().getActivity());
        nativeAdContainer.setBackgroundColor(Color.WHITE);

        // The layout goes into a white full-size frame that is added to the activity only by
        // showFBNativeInterstitial.
        adView = (LinearLayout) FYAdSDK.getInstance().getActivity().getLayoutInflater().inflate(R.layout.fb_native_ad_unit, nativeAdContainer, false);
        nativeAdContainer.addView(adView);

        // Add the AdChoices icon
        adChoicesContainer = (LinearLayout) adView.findViewById(R.id.ad_choices_container);

        // The old ad is destroyed before the field takes the new one, so only one native
        // interstitial stays live.
        if(nativeAd != null){
            nativeAd.destroy();
        }
        nativeAd = new NativeAd(FYAdSDK.getInstance().getActivity(), FYAdSDK.NATIVE_INTERSTITIAL_ID );
        nativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
                // Native ad finished downloading all assets
                listener.onLoaded(FYAdSDK.AdType.INTERSTITIAL, FYAdSDK.AdPlatform.FBADS_NATIVEINTERSTITIAL,"");
                // Loaded and fill are reported once all media has downloaded, not in onAdLoaded,
                // so the interstitial counts as loaded only with its assets present.
                AdLog adLog = new AdLog();
                adLog.adPlatform = FYAdSDK.AdPlatform.FBADS.getValue();
                adLog.adType = FYAdSDK.AdPlatform.FBADS_NATIVEINTERSTITIAL.getValue();
                adLog.fill = 1;
                SDKRequest.adLog(adLog);
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Native ad failed to load
                listener.onError(FYAdSDK.AdType.INTERSTITIAL, FYAdSDK.AdPlatform.FBADS_NATIVEINTERSTITIAL, Utils.trimOrEmpty(adError.getErrorMessage()),"");
                // NO_FILL runs the full rebuild at once, with new views and a new ad.
                if(adError == AdError.NO_FILL){
                    initFBNativeInterstitial(-1);
                }
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Loading is reported once the media has been downloaded
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Native ad clicked
                Logger.d(this, "FB NativeInterstitial ad clicked!");
                AdLog adLog = new AdLog();
                adLog.adPlatform = FYAdSDK.AdPlatform.FBADS.getValue();
                adLog.adType = FYAdSDK.AdPlatform.FBADS_NATIVEINTERSTITIAL.getValue();
                // Click logs for the native interstitial carry no ad place.
                adLog.click = 1;
                SDKRequest.adLog(adLog);
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Native ad impression
                Logger.d(this, "FB NativeInterstitial ad impression logged!");
                listener.onImpression(FYAdSDK.AdType.INTERSTITIAL, FYAdSDK.AdPlatform.FBADS_NATIVEINTERSTITIAL,"");
            }
        });

        // Request an ad
        nativeAd.loadAd();
        AdLog adLog = new AdLog();
        adLog.adPlatform = FYAdSDK.AdPlatform.FBADS.getValue();
        adLog.adType = FYAdSDK.AdPlatform.FBADS_NATIVEINTERSTITIAL.getValue();
        adLog.request = 1;
        adLog.index = index;
        SDKRequest.adLog(adLog);
    }

    //FBNativeInterstitial是否准备好
    public boolean isLoadedFBNativeInterstitial() {
        // Disabled means not ready; only initFBNativeInterstitial turns the flag back on.
        if(!fbNativeInterstitialFlag){
            return false;
        }
        if(nativeAd != null && nativeAd.isAdLoaded()){
            // An invalidated ad is rebuilt in full, not reloaded, and reports false.
            if(nativeAd.isAdInvalidated()){
                initFBNativeInterstitial(-1);
            }else{
                return true;
            }
        }

        return false;
    }

    //显示FBNativeInterstitial
    public  void showFBNativeInterstitial(final int index) {
        // Unregister the views of the previous ad
        nativeAd.unregisterView();
        // The close button removes the ad and reloads it after 15s
        Button button = (Button) adView.findViewById(R.id.fb_native_interstitial_close_btn);
        // Each show sets a new close listener on the button in the current adView.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Logger.d(this,"FB native_interstitial_close_btn click");
                FYAdSDK.getInstance().getActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        try {
                            // getParent() is null if the container was never attached, which
                            // throws in removeView; the catch keeps the click handler from
                            // crashing and skips the close report and the reload.
                            ViewGroup p = (ViewGroup) nativeAdContainer.getParent();
                            p.removeView(nativeAdContainer);
                            listener.onClose(FYAdSDK.AdType.INTERSTITIAL, FYAdSDK.AdPlatform.FBADS_NATIVEINTERSTITIAL);

                            Logger.d2(this, "15s后重新加载FBNativeInterstitialAd");
                            // The native interstitial is rebuilt 15 s after it closes. The delay
                            // runs on the service thread, the rebuild on the UI thread.
                            service.schedule(new Runnable() {
                                public void run() {
                                    FYAdSDK.getInstance().getActivity().runOnUiThread(new Runnable() {
                                        public void run() {
                                            initFBNativeInterstitial(-1);
                                        }
                                    });
                                }
                            }, 15, TimeUnit.SECONDS);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
        // A new AdChoicesView is bound to the current ad on every show; clearing its container
        // first keeps repeated shows from stacking icons.
        adChoicesView = new AdChoicesView(FYAdSDK.getInstance().getActivity(), nativeAd, true);
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adChoicesView, 0);
        Logger.d(this,"adChoicesContainer "+adChoicesContainer+" "+adChoicesView);
        // Binds the metadata and clickable views of the current ad into adView before the
        // container is attached.
        inflateAd(nativeAd,adView,FYAdSDK.getInstance().getActivity());
        // Touch handling only logs and returns false, so the ad still handles its own clicks.
        nativeAd.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    int id = view.getId();
                    if (id == R.id.native_ad_call_to_action){
                        Logger.d(this,"Call to action button clicked");
                    } else if (id == R.id.native_ad_media) {
                        Logger.d(this,"Main image clicked");
                    } else{
                        Logger.d(this,"Other ad component clicked");
                    }
                }
                return false;
            }
        });

        // The container fills the activity, so the native interstitial covers the whole screen
        // until the close button removes it.
        layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;

        FYAdSDK.getInstance().getActivity().runOnUiThread(new Runnable() {
            public void run() {
                // Removing the container from any earlier parent first lets a repeated show add it
                // again without an exception.
                ViewGroup p = (ViewGroup) nativeAdContainer.getParent();
                if (p != null) {
                    p.removeView(nativeAdContainer);
                }
                FYAdSDK.getInstance().getActivity().addContentView(nativeAdContainer, layoutParams);
                Logger.d(this,"addContentView "+nativeAdContainer+" "+layoutParams);
            }
        });

        //log
        AdLog adLog = new AdLog();
        // Unlike the other show logs, this one carries no ad place.
        adLog.adPlatform = FYAdSDK.AdPlatform.FBADS.getValue();
        adLog.adType = FYAdSDK.AdPlatform.FBADS_NATIVEINTERSTITIAL.getValue();
        adLog.show = 1;
        adLog.index = index;
        SDKRequest.adLog(adLog);
    }

    /**
     * Static helper that fills a native ad layout and registers it: the media view gets a listener
     * that only logs, the icon, media and call-to-action views become clickable, and the views are
     * tagged with their component roles. The layout must contain every id looked up here with a
     * matching view type.
     */
    public static void inflateAd(NativeAd nativeAd, View adView,Context context) {
        AdIconView nativeAdIcon;
        TextView nativeAdTitle;
        TextView nativeAdBody;
        MediaView nativeAdMedia;
        TextView nativeAdSocialContext;
        Button nativeAdCallToAction;

        // Find the views.
        nativeAdIcon = (AdIconView) adView.findViewById(R.id.native_ad_icon);
        nativeAdTitle = (TextView) adView.findViewById(R.id.native_ad_title);
        nativeAdBody = (TextView) adView.findViewById(R.id.native_ad_body);
        nativeAdMedia = (com.facebook.ads.MediaView) adView.findViewById(R.id.native_ad_media);

        final TextView sponsoredLabel = (TextView) adView.findViewById(R.id.native_ad_sponsored_label);


        // Each media event only writes a debug log; volume changes are ignored.
        nativeAdMedia.setListener(new MediaViewListener() {
            @Override
            public void onPause(MediaView mediaView) {
                Logger.d(this,"MediaViewEvent: Paused");
            }

            @Override
            public void onPlay(MediaView mediaView) {
                Logger.d(this,"MediaViewEvent: Play");
            }

            @Override
            public void onFullscreenBackground(MediaView mediaView) {
                Logger.d(this,"MediaViewEvent: FullscreenBackground");
            }

            @Override
            public void onFullscreenForeground(MediaView mediaView) {
                Logger.d(this,"MediaViewEvent: FullscreenForeground");
            }

            @Override
            public void onExitFullscreen(MediaView mediaView) {
                Logger.d(this,"MediaViewEvent: ExitFullscreen");
            }

            @Override
            public void onEnterFullscreen(MediaView mediaView) {
                Logger.d(this,"MediaViewEvent: EnterFullscreen");
            }

            @Override
            public void onComplete(MediaView mediaView) {
                Logger.d(this,"MediaViewEvent: Completed");
            }

            @Override
            public void onVolumeChange(MediaView mediaView, float v) {

            }
        });


        nativeAdSocialContext = (TextView) adView.findViewById(R.id.native_ad_social_context);
        nativeAdCallToAction = (Button) adView.findViewById(R.id.native_ad_call_to_action);

        // Set the Text.
        nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        // A missing call to action hides the button but keeps its space.
        nativeAdCallToAction.setVisibility(
                nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        nativeAdBody.setText(nativeAd.getAdBodyText());
        sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

        // You can use the following to specify the clickable areas.
        List<View> clickableViews = new ArrayList<>();
        // Icon, media view and call-to-action button are the three clickable areas; the title,
        // body and labels are not.
        clickableViews.add(nativeAdIcon);
        clickableViews.add(nativeAdMedia);
        clickableViews.add(nativeAdCallToAction);

        // The media view and the icon view are passed separately, so the library draws the main
        // media and the icon into them.
        nativeAd.registerViewForInteraction(
                adView,
                nativeAdMedia,
                nativeAdIcon,
                clickableViews);


        // Optional: tag views
        NativeAdBase.NativeComponentTag.tagView(nativeAdIcon, NativeAdBase.NativeComponentTag.AD_ICON);
        // Tags each view with its native component role for the ad library.
        NativeAdBase.NativeComponentTag.tagView(nativeAdTitle, NativeAdBase.NativeComponentTag.AD_TITLE);
        NativeAdBase.NativeComponentTag.tagView(nativeAdBody, NativeAdBase.NativeComponentTag.AD_BODY);
        NativeAdBase.NativeComponentTag.tagView(nativeAdSocialContext, NativeAdBase.NativeComponentTag.AD_SOCIAL_CONTEXT);
        NativeAdBase.NativeComponentTag.tagView(nativeAdCallToAction, NativeAdBase.NativeComponentTag.AD_CALL_TO_ACTION);
    }

    //banner

    boolean fbbannerIsLoaded=false;
    public void initFBBanner(final int index){
        // Each call builds a fresh AdView and container and resets the loaded flag. The new ad
        // counts as not ready until its onAdLoaded. The old AdView is destroyed and its container
        // taken off the screen.
        fbbannerIsLoaded=false;
        // The old view and container are copied into finals because the fields are reassigned
        // below before the posted runnable runs; the runnable destroys the old AdView and takes
        // its container off the screen.
        if(bannerAdView != null){
            final AdView oldAdView = bannerAdView;
            final FrameLayout oldContainer = bannerAdContainer;
            FYAdSDK.getInstance().getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    oldAdView.destroy();
                    ViewGroup p = (ViewGroup) oldContainer.getParent();
                    if (p != null) {
                        p.removeView(oldContainer);
                    }
                }
            });
        }
        // A fresh AdView for the banner placement at the library's 50-dp-high banner size.
        bannerAdView = new AdView(FYAdSDK.getInstance().getActivity(), FYAdSDK.BANNER_ID, AdSize.BANNER_HEIGHT_50);
        bannerAdContainer=new FrameLayout(FYAdSDK.getInstance().getActivity());
        // Full-width, wrap-height frame placed at FYAdSDK's banner position, the same placement
        // the native banner uses.
        bannerLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.WRAP_CONTENT);
        bannerLayoutParams.gravity = FYAdSDK.getInstance().getBannerPostion();
        // The AdView is put into the container now; the container reaches the screen only in
        // showFBBanner.
        bannerAdContainer.addView(bannerAdView);

        // Set a listener to get notified on changes or when the user interact with the ad.
        bannerAdView.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
                listener.onError(FYAdSDK.AdType.BANNER, FYAdSDK.AdPlatform.FBADS_BANNER, Utils.trimOrEmpty(adError.getErrorMessage()), "");
                // NO_FILL rebuilds the whole banner at once, discarding this AdView, where the
                // other kinds reload their existing object.
                if(adError == com.facebook.ads.AdError.NO_FILL){
                    initFBBanner(-1);
                }
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Ad loaded callback
                fbbannerIsLoaded=true;
                listener.onLoaded(FYAdSDK.AdType.BANNER, FYAdSDK.AdPlatform.FBADS_BANNER, "");
                // If the standard banner is the platform FYAdSDK currently shows, the new ad is
                // put on screen at once.
                if(FYAdSDK.getInstance().getAdPlatformBanner() == FYAdSDK.AdPlatform.FBADS_BANNER.getValue()){
                    showFBBanner(-1);
                }
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
                listener.onImpression(FYAdSDK.AdType.BANNER, FYAdSDK.AdPlatform.FBADS_BANNER, "");
            }
        });
        // Loading starts only after the listener is set, so the first load reports back through
        // it.
        loadFBBanner(index);
    }
    public void loadFBBanner(final int index){
        // With no AdView yet, initFBBanner builds one and calls back here; that inner call sees
        // the new view, so it loads and the recursion ends after one step.
        if(bannerAdView == null){
            initFBBanner(index);
        }else{
            bannerAdView.loadAd();
            AdLog adLog = new AdLog();
            adLog.adPlatform = FYAdSDK.AdPlatform.FBADS.getValue();
            adLog.adType = FYAdSDK.AdPlatform.FBADS_BANNER.getValue();
            adLog.request = 1;
            adLog.index = index;
            SDKRequest.adLog(adLog);
        }
    }

    //显示fbbanner
    public void showFBBanner(final int index){
        // Shows only a banner that exists, is still valid and has reported onAdLoaded since
        // initFBBanner last ran.
        if(bannerAdView == null || bannerAdView.isAdInvalidated()||!fbbannerIsLoaded){
            return;
        }
        if(FYAdSDK.getInstance().bannerCanShow) {
            FYAdSDK.getInstance().getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    // Removing the container from any earlier parent first lets a repeated show
                    // add it again without an exception.
                    ViewGroup p = (ViewGroup) bannerAdContainer.getParent();
                    if (p != null) {
                        p.removeView(bannerAdContainer);
                    }
                    FYAdSDK.getInstance().getActivity().addContentView(bannerAdContainer, bannerLayoutParams);
                    // The platform is recorded on the UI thread, after the container has been
                    // added.
                    FYAdSDK.getInstance().setAdPlatformBanner(FYAdSDK.AdPlatform.FBADS_BANNER.getValue());
                }
            });
            // Impression and timestamp are set on the calling thread, without waiting for the
            // posted UI work.
            listener.onImpression(FYAdSDK.AdType.BANNER, FYAdSDK.AdPlatform.FBADS_BANNER, "");
            bannerShowTimestmp = System.currentTimeMillis();

            AdLog adLog = new AdLog();
            adLog.adPlatform = FYAdSDK.AdPlatform.FBADS.getValue();
            adLog.adType = FYAdSDK.AdPlatform.FBADS_BANNER.getValue();
            adLog.adPlace = FYAdSDK.getInstance().getAdPlace();
            adLog.show = 1;
            adLog.index = index;
            SDKRequest.adLog(adLog);
        }

    }

    //fbbanner是否准备好
    public boolean isLoadedFBBanner(){
        if(!fbBannerFlag){
            return false;
        }
        // Ready only when the view exists, is valid and has loaded; fbBannerFlag can turn this
        // off.
        if(bannerAdView != null && !bannerAdView.isAdInvalidated()&&fbbannerIsLoaded){
            return true;
        }else{
            return false;
        }
    }

    //rm fbbanner
    public void removeFBBanner() {
        // No banner has been built yet, so there is nothing to remove.
        if (bannerAdContainer == null) {
            return ;
        }
        FYAdSDK.getInstance().getActivity().runOnUiThread(new Runnable() {
            public void run() {
                try {
                    // Only the container leaves the screen; the AdView stays inside it and keeps
                    // its loaded ad, so showFBBanner can put it back.
                    ViewGroup p = (ViewGroup) bannerAdContainer.getParent();
                    if (p != null) {
                        p.removeView(bannerAdContainer);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * -1 until the native banner is shown, and again after onDestory.
     */
    public long getNativeBannerShowTimestmp() {
        return nativeBannerShowTimestmp;
    }

    public void setFbNativeBannerFlag(boolean fbNativeBannerFlag) {
        this.fbNativeBannerFlag = fbNativeBannerFlag;
    }

    public long getBannerShowTimestmp() {
        return bannerShowTimestmp;
    }

    /**
     * Lets callers overwrite the banner show time.
     */
    public void setBannerShowTimestmp(long bannerShowTimestmp) {
        this.bannerShowTimestmp = bannerShowTimestmp;
    }

    public void setFbInterstitialFlag(boolean fbInterstitialFlag) {
        this.fbInterstitialFlag = fbInterstitialFlag;
    }

    public void setFbRewardVideoFlag(boolean fbRewardVideoFlag) {
        this.fbRewardVideoFlag = fbRewardVideoFlag;
    }

    /**
     * Ads are destroyed later on the UI thread, while the flags and timestamps below reset at once
     * on the calling thread. Each destroy call sits in one try block, so an exception skips the
     * destroys after it but not the field resets that follow.
     */
    public void onDestory(){
        FYAdSDK.getInstance().getActivity().runOnUiThread(new Runnable() {
            public void run() {
                try {
                    if(mNativeBannerAd != null){
                        mNativeBannerAd.destroy();
                    }
                    if(loadedNativeBannerAd != null){
                        loadedNativeBannerAd.destroy();
                    }
                    if(interstitialAd != null){
                        interstitialAd.destroy();
                    }

                    // Each reward ad in the map is destroyed, but the entries stay; the next
                    // initFBRewardVideo for a key replaces its entry.
                    if(rewardedVideoAdMap != null){
                        Set<String> keySet = rewardedVideoAdMap.keySet();
                        for(String adParam : keySet){
                            RewardedVideoAd rewardedVideoAd =  rewardedVideoAdMap.get(adParam);
                            if(rewardedVideoAd != null) rewardedVideoAd.destroy();
                        }
                    }

                    if(nativeAd != null){
                        nativeAd.destroy();
                    }

                    if(bannerAdView != null){
                        bannerAdView.destroy();
                    }

                }catch (Exception e){
                    e.printStackTrace();
                }
                // The init methods build the native banner and the interstitial again.
                mNativeBannerAdContainer = null;
                mAdChoicesView = null;
                interstitialAd = null;
            }
        });
        // After this reset, the init methods run their guard checks again.
        isInitFBInterstitial=false;
        isInitFBNativeBannerAd=false;
        isInitFBRewardVideo=false;
        isInterstitialAdViewAdded = false;
        // Both timestamps go back to -1, the value for not shown.
        nativeBannerShowTimestmp = -1;
        bannerShowTimestmp = -1;
    }
}
