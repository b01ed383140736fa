/*
 * Hosts the Unity game, may show a full-screen splash ad at launch, and lays a row of three
 * buttons over the game that each ask AdBridge2 to show one ad type. initSplash reads a launch
 * counter and the time of the last splash from the preferences file "game_info", then decides
 * whether to call loadSplashAd. The load callback passes the ad view to showSplash, which saves
 * the show time and attaches the container. Errors, timeouts, skips and the end of the countdown
 * all go through hidenSplash, which detaches it. mSplashContainer and splashLayoutParams are built
 * in initSplash and shared by showSplash and hidenSplash.
 */
package com.pribenia.idlestatue;

import android.os.Bundle;
import android.support.annotation.MainThread;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.ads.bridge.AdBridge2;
import com.synodex.sdk.a.utils.SharedPreferencesUtils;
import com.synodex.sdk.a.utils.Utils;

public class MainActivity extends UnityPlayerActivity implements View.OnClickListener {
    String TAG = "IS";
    /**
     * Milliseconds passed as the last argument of loadSplashAd; if the SDK gets no ad in that
     * time, onTimeout runs and the splash is hidden.
     */
    private static final int AD_TIME_OUT = 3000;
    /**
     * Created only in initSplash, after the TTSId check passes; while it is null, showSplash and
     * hidenSplash do nothing.
     */
    private FrameLayout mSplashContainer;
    private FrameLayout.LayoutParams splashLayoutParams = null;
    /**
     * Set to this in onCreate so the anonymous callbacks below can reach runOnUiThread,
     * addContentView and the ad SDK.
     */
    MainActivity activity;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        Log.d(TAG, "onCreate");
        TTAdSdk.getAdManager().requestPermissionIfNecessary(this);
        initSplash();
        // Finishing here and returning stops a non-root instance from adding a second button row
        // over the game.
        if(!isTaskRoot()){// 判断当前的Activity是否是应用程序的根activity
            finish();
            return;
        }
        // Views 11, 12 and 13: the banner, interstitial and rewarded video buttons over the game.
        LinearLayout buttons = new LinearLayout(this);
        String[] labels = {"Banner", "Interstitial", "Rewarded"};
        for (int i = 0; i < labels.length; i++) {
            Button button = new Button(this);
            button.setId(11 + i);
            button.setText(labels[i]);
            button.setOnClickListener(this);
            buttons.addView(button);
        }
        // addContentView stacks the row on top of the existing Unity content instead of replacing
        // it; wrap size with Gravity.BOTTOM keeps it on the bottom edge.
        addContentView(buttons, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }
    @Override
    public void onClick(View v) {
        // Each button id picks an adType in the JSON handed to showAd (11 gives 0, 12 gives 1, 13
        // gives 2), always with adPlace -1; clicks on any other view are ignored.
        if(v.getId()==11){
            AdBridge2.getInstance(this).showAd("{\"adType\":0,\"adPlace\":-1}");
        }else if(v.getId()==12){
            AdBridge2.getInstance(this).showAd("{\"adType\":1,\"adPlace\":-1}");
        }else if(v.getId()==13){
            AdBridge2.getInstance(this).showAd("{\"adType\":2,\"adPlace\":-1}");
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
    }
    
    @Override
    protected void onPause() {
        super.onPause();
    }

    public void initSplash(){
        // Starts true, so no splash loads unless the cooldown branch below clears it; the first
        // launch never clears it.
        boolean isNoShow = true;
        if (Utils.isNullOrEmpty(BuildConfig.TTSId)) {
            return;
        }
        mSplashContainer = new FrameLayout(this);
        splashLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        int enterNum = SharedPreferencesUtils.getInt(this, "game_info", "enterNum");
        // Example: stored count 0 gives isFirstOpen true, 1 is saved and no splash loads; on the
        // next launch 1 is read, so the cooldown check runs.
        boolean isFirstOpen = enterNum <= 0;
        enterNum ++;
        SharedPreferencesUtils.setInt(this, "game_info", "enterNum", enterNum);
        if(!isFirstOpen){
            // Holds the time saved by showSplash; the difference from now is the age of the last
            // splash in milliseconds.
            long elapsed = SharedPreferencesUtils.getLong(this, "game_info", "splash_show_timestamp");
            elapsed = (System.currentTimeMillis()-elapsed);
            // 60*1000 is a 60000 ms cooldown. A splash shown 45 s ago gives 45000, logs "45" and
            // skips; one shown 90 s ago gives 90000 and loads a new ad.
            if(elapsed>60*1000){
                isNoShow = false;
            }else{
                Log.d(TAG, "splash in CD time " + elapsed/1000);
                isNoShow = true;
            }
        }else{
            Log.d(TAG, "first open");
        }
        if (!isNoShow) {
            loadSplashAd();
        }
    }
    
    /**
     * Saves the show time first, so the next initSplash can apply its 60 s cooldown even if
     * attaching the view fails.
     */
    public void showSplash(final View view){
        try{
            SharedPreferencesUtils.setLong(this, "game_info", "splash_show_timestamp", System.currentTimeMillis());
            if(mSplashContainer!=null){
                activity.runOnUiThread(new Runnable(){
                    public void run(){
                        // Clearing first means the container only ever holds the newest splash
                        // view.
                        mSplashContainer.removeAllViews();
                        mSplashContainer.addView(view);
                        // MATCH_PARENT makes the splash cover the whole window, including the
                        // button row added in onCreate.
                        activity.addContentView(mSplashContainer, splashLayoutParams);
                    }
                });
            }
        }catch(Exception e){ e.printStackTrace();}
    }
    
    public void hidenSplash(){
        try{
            if(mSplashContainer!=null){
                activity.runOnUiThread(new Runnable(){
                    public void run(){
                        // The parent is null when the container was never added, for example when
                        // loading fails before any ad arrives; so every callback can call this
                        // without a check.
                        ViewGroup parent = (ViewGroup)mSplashContainer.getParent();
                        if(parent!=null) parent.removeView(mSplashContainer);
                    }
                });
            }
        }catch(Exception e){e.printStackTrace();}
    }

    /**
     * Repeats the TTSId check so the method returns at once when called directly without an id.
     */
    public void loadSplashAd(){
        try{
            if (Utils.isNullOrEmpty(BuildConfig.TTSId)) {
                return;
            }
            // Asks for a 1080x1920 splash image, matching a full-screen portrait layout.
            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId(BuildConfig.TTSId)
                    .setSupportDeepLink(true)
                    .setImageAcceptedSize(1080, 1920)
                    .build();
            // The load is asynchronous: results come back through the listener, and AD_TIME_OUT
            // limits how long the SDK waits.
            TTAdSdk.getAdManager().createAdNative(activity).loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
                @MainThread
                @Override
                public void onError(int code, String message) {
                    Log.d(TAG,"splash code "+code+" "+message);
                    hidenSplash();
                }
                @MainThread
                @Override
                public void onTimeout() {
                    Log.d(TAG,"splash onTimeout");
                    hidenSplash();
                }
                @MainThread
                @Override
                public void onSplashAdLoad(TTSplashAd ad) {
                    Log.d(TAG,"splash Load");
                    // A null ad leaves the container unattached, so nothing covers the game.
                    if (ad == null) {
                        return;
                    }
                    // The view is attached before the interaction listener is set; skip and
                    // countdown end are the two paths that remove it, while clicks and shows only
                    // log.
                    showSplash(ad.getSplashView());
                    ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener(){
                        @Override
                        public void onAdClicked(View view, int type){
                            Log.d(TAG,"onAdClicked");
                        }
                        @Override
                        public void onAdShow(View view, int type){
                            Log.d(TAG,"onAdShow");
                        }
                        @Override
                        public void onAdSkip(){
                            Log.d(TAG,"onAdSkip");
                            hidenSplash();
                        }
                        @Override
                        public void onAdTimeOver(){
                            Log.d(TAG,"onAdTimeOver");
                            hidenSplash();
                        }
                    });
                }
            },AD_TIME_OUT);
        }catch(Exception e){e.printStackTrace();}
    }
    
    
}
