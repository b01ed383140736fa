/*
 * Connects a Unity game to the FYAdSDK ad library and to Umeng analytics. Unity calls public
 * methods such as showAd and closeAd with JSON strings, and these become SDK calls. The SDK
 * reports back through the listener field. Its callbacks build JSON messages with adLoadStatus,
 * adStatus and adReward and push them to the Unity object SDKSupervisorDemo through
 * SendMessage2u3d. getInstance must run first: it stores the Activity, collects the ad unit IDs
 * and starts the SDK through setupSdk, and every other method relies on that stored activity.
 */
package com.ads.bridge;

import android.app.Activity;
import android.content.Context;
import android.os.Vibrator;
import android.provider.Settings;
import android.util.Log;

import com.synodex.sdk.a.FYAdSDK;
import com.synodex.sdk.a.utils.Utils;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.umeng.analytics.game.UMGameAgent;
import com.unity3d.player.UnityPlayer;

import java.io.IOException;
import java.text.DecimalFormat;

import notchtools.geek.com.notchtools.NotchTools;

import org.json.JSONObject;

public class AdBridge2 {
    static String TAG = "PMC";
    static String utm_source = "empty";

    private static AdBridge2 instance;
    Activity activity;
    int gamelevel;
    int viewAdTime2 = 0;
    int viewAdTime1 = 0;
    int adCode = 0;
    String adResult = "";
    boolean isShowingVideo = false;

    /**
     * Default configuration JSON. getInstance parses it, adds bannerHeight and buildType, sets
     * isCommonLog to 0 and writes the result back into this field.
     */
    public String params = "{\"isShowReview\":0,\"reviewUrl\":\"\",\"isUseUmeng\":1,\"umengAppkey\":\"YOUR_UMENG_APP_KEY\",\"umengChannel\":\"hykb\",\"isUseGameAnalytics\":1,\"gameAnalyticsGamekey\":\"YOUR_GAMEANALYTICS_GAME_KEY\",\"gameAnalyticsSecretkey\":\"YOUR_GAMEANALYTICS_SECRET_KEY\",\"isVerifySign\":0,\"isCommonLog\":0}";

    /**
     * Every message goes to ReceiveMessage on SDKSupervisorDemo whatever func holds, so Unity must
     * tell messages apart by the msgType and function keys inside the JSON.
     */
    public static void SendMessage2u3d(String func, String result) {
        if (FYAdSDK.getInstance().isLog()) {
            Log.d(TAG, "SendMessage2u3d " + result);
        }
        UnityPlayer.UnitySendMessage("SDKSupervisorDemo", "ReceiveMessage", result);
    }

    /**
     * Handles SDK callbacks. It is registered with the SDK in setupSdk, and each callback catches
     * its own exceptions.
     */
    FYAdSDK.AdsUtilsListener listener = new FYAdSDK.AdsUtilsListener() {
        @Override
        public void onAdStatus(FYAdSDK.AdType adType, int status, String msg) {
            try{
                // adType is sent as the enum ordinal, so the numbers Unity receives depend on the
                // declaration order of FYAdSDK.AdType.
                adLoadStatus(adType.ordinal(), status);
                if(FYAdSDK.AdType.BANNER == adType){
                    // Any status report for a banner, whatever its value, calls showBannerAd with
                    // ad place -1. This is how banners appear, since showAd does nothing for
                    // adType 0.
                    FYAdSDK.getInstance().setAdPlace(-1);
                    FYAdSDK.getInstance().showBannerAd();
                    Log.d(TAG, "auto show banner");
                }
                // Only status 1 is counted in Umeng, as FILL_ plus the enum name, for example
                // FILL_BANNER. Analytics errors are swallowed so they cannot stop the callback.
                if(status == 1){
                    try{
                        UMGameAgent.onEvent(activity, "FILL_" + adType.name());
                    }catch(Exception e){}
                }
            }catch(Exception e){
                e.printStackTrace();
            }
        }

        @Override
        public void onLoaded(FYAdSDK.AdType adType, FYAdSDK.AdPlatform adPlatform) {

        }

        @Override
        public void onImpression(FYAdSDK.AdType adType, FYAdSDK.AdPlatform adPlatform) {
            try{
                // Banners send Unity no show message, while other types send playStatus 1. If that
                // send throws, the method returns before the IMP_ event is logged.
                if(adType != FYAdSDK.AdType.BANNER){
                    adStatus(adType.ordinal(), 1);
                }
            }catch(Exception e){
                e.printStackTrace();
                return;
            }
            try{
                UMGameAgent.onEvent(activity, "IMP_" + adType.name());
            }catch(Exception e){}
        }

        @Override
        public void onClose(FYAdSDK.AdType adType, FYAdSDK.AdPlatform adPlatform) {
            try{
                // Closing sends playStatus 0 for every type, banners included.
                adStatus(adType.ordinal(), 0);
            }catch(Exception e){
                e.printStackTrace();
            }
        }

        @Override
        public void onReward(FYAdSDK.AdType adType, FYAdSDK.AdPlatform adPlatform, int reward) {
            //reward
            if(reward > 0){
                // Only a positive reward reaches Unity, so a reward of 0 or less produces no
                // message.
                try{
                    adReward(adType.ordinal(), reward);
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onError(FYAdSDK.AdType adType, FYAdSDK.AdPlatform adPlatform, String s) {

        }

        @Override
        public void onRequest(FYAdSDK.AdType adType, FYAdSDK.AdPlatform adPlatform, String s) {
            try{
                // Counts each request as REQ_ plus the type name, for example REQ_INTERSTITIAL.
                UMGameAgent.onEvent(activity, "REQ_" + adType.name());
            }catch(Exception e){}
        }

        @Override
        public void onSkipped(FYAdSDK.AdType adType, FYAdSDK.AdPlatform adPlatform) {
            Log.d(TAG, "onSkipped " + adType.name());
        }
    };

    /**
     * Synchronized so that two first calls cannot build two instances. The activity argument
     * counts only on the first call; later calls return the stored instance and ignore it.
     */
    public static synchronized AdBridge2 getInstance(Activity activity) {
        if (instance == null) {
            instance = new AdBridge2();
            instance.activity = activity;

            try{
                JSONObject json = new JSONObject(instance.params);
                json.put("bannerHeight", Utils.dip2px(activity, 60));
                json.put("buildType", 0);
                json.put("isCommonLog", 0);
                instance.params = json.toString();

                // jsonFY collects one ad unit ID per ad type under fixed keys. Each banner,
                // interstitial or native ID that is non-empty also enables its type through
                // adInitCtrl.
                JSONObject jsonFY = new JSONObject();
                String tmpACId = "YOUR_BANNER_AD_UNIT_ID";
                if(!Utils.isNullOrEmpty(tmpACId)){
                    jsonFY.put("DI3vaeFX1YHAp5HVpMe1Nw==", tmpACId);
                    FYAdSDK.getInstance().adInitCtrl(FYAdSDK.AdType.BANNER, true);
                }

                tmpACId = "YOUR_INTERSTITIAL_AD_UNIT_ID";
                if(!Utils.isNullOrEmpty(tmpACId)) {
                    jsonFY.put("sZqKhlruO1qKRRG1FB1Lj/bBHswMlagF", tmpACId);
                    FYAdSDK.getInstance().adInitCtrl(FYAdSDK.AdType.INTERSTITIAL, true);
                }

                tmpACId = "YOUR_REWARDED_AD_UNIT_ID";
                // The rewarded ID is added without an emptiness check, and no adInitCtrl call is
                // made for the rewarded type.
                jsonFY.put("YVYS0VM0vsT5JGSYoGcq0IgDQZtEoSCU", tmpACId);

                tmpACId = "";
                // tmpACId is empty, so the else branch runs and native ads are set to false with
                // adInitCtrl.
                if(!Utils.isNullOrEmpty(tmpACId)){
                    jsonFY.put("UFGjC6s/3hH9Dg2OZMAQFA==", tmpACId);
                    FYAdSDK.getInstance().adInitCtrl(FYAdSDK.AdType.NATIVE, true);
                }else{
                    FYAdSDK.getInstance().adInitCtrl(FYAdSDK.AdType.NATIVE, false);
                }

                // Hands the collected IDs to the SDK before setupSdk calls init.
                FYAdSDK.getInstance().setAC(jsonFY);
            }catch(Exception e){
                e.printStackTrace();
            }

            // The instance is already set here, so this returns it instead of building it
            // again.
            getInstance(activity).setupSdk();
        }

        return instance;
    }

    boolean flag = false;

    /**
     * Configures the SDK and calls init last, so banner size, consent, listener, config file name,
     * notch height and native size are all set before init runs.
     */
    public void setupSdk(){
            FYAdSDK.getInstance().setBannerSize(0);
            FYAdSDK.getInstance().setAutoShowConsent(false);
        FYAdSDK.getInstance().setPrivacyAndTermsOfService("https://privacy.example/policy", "https://privacy.example/terms");
            FYAdSDK.getInstance().setListener(listener);
            FYAdSDK.getInstance().setAssetsConfigFileName("caVryRDr/LTCWRyCyr+m3A==");
            FYAdSDK.getInstance().setNotchHeight(getNotchHeight3());
            Log.d(TAG, "scale " + activity.getResources().getDisplayMetrics().density);
            FYAdSDK.getInstance().setNativeSize(300, 250, 5, 5);
            FYAdSDK.getInstance().init(activity);
    }

    /**
     * msgType 1 marks a reward message. adType is the enum ordinal passed in by the listener.
     */
    public void adReward(int adType, int reward) {
        try {
            JSONObject json = new JSONObject();
            json.put("msgType", 1);
            json.put("adType", adType);
            json.put("reward", reward);
            json.put("function", "receivedAdMsg");
            SendMessage2u3d("receivedAdMsg", json.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // adPlayStatus (0:hide, 1:show)
    public void adStatus(int adType, int playStatus) {
        try {
            JSONObject json = new JSONObject();
            // msgType 2 marks a play-status message. adPlatform is sent as 0 whichever platform
            // served the ad.
            json.put("msgType", 2);
            json.put("adType", adType);
            json.put("adPlatform", 0);
            json.put("adPlayStatus", playStatus);
            json.put("function", "receivedAdMsg");
            SendMessage2u3d("ReceiveMessage", json.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * msgType 0 forwards the raw SDK status unchanged as hasAd.
     */
    public void adLoadStatus(int adType, int hasAd) {
        try {
            JSONObject json = new JSONObject();
            json.put("msgType", 0);
            json.put("adType", adType);
            json.put("hasAd", hasAd);
            json.put("function", "receivedAdMsg");
            SendMessage2u3d("ReceiveMessage", json.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Expects JSON with adType and adPlace, plus positionTop and positionWidth for adType 3. A
     * missing key throws a JSONException, which is caught and printed, and then no ad is shown.
     */
    public void showAd(String jsonStr) {
        try {
            Log.d(TAG, "showAds " + jsonStr);
            // Clears reward and stores adPlace in the field before dispatching. The place also
            // goes to the SDK through setAdPlace for types 1, 2 and 3, but not for type 0.
            reward = 0;
            JSONObject json = new JSONObject(jsonStr);
            int adType = json.getInt("adType");

            adPlace = json.getInt("adPlace");

            if (adType == 0) {
                // banner is shown automatically once it has loaded
            } else if (adType == 1) {
                //interstitial
                FYAdSDK.getInstance().setAdPlace(adPlace);
                FYAdSDK.getInstance().showInterstitialAd();
            } else if (adType == 2) {
                //rewarded
                FYAdSDK.getInstance().setAdPlace(adPlace);
                FYAdSDK.getInstance().showRewardVideoAd();
            } else if (adType == 3) {

                int tmpTop = json.getInt("positionTop");
                // positionWidth is used as the left offset of the native ad.
                int tmpLeft = json.getInt("positionWidth");

                FYAdSDK.getInstance().setAdPlace(adPlace);

                // Moves the ad down by the value Utils.dip2px returns for 5. The notch height is
                // only logged here and is not added to the offset.
                tmpTop += Utils.dip2px(activity, 5);
                Log.d(TAG, "tmpTop " + tmpTop + " " + getNotchHeight3());

                FYAdSDK.getInstance().setNativeShowPos(tmpTop, tmpLeft);
                FYAdSDK.getInstance().showAds(adType);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void closeAd(String jsonStr) {
        try {
            if (FYAdSDK.getInstance().isLog()) {
                Log.d(TAG, "closeAds " + jsonStr);
            }
            JSONObject json = new JSONObject(jsonStr);
            int adType = json.getInt("adType");
            // Only adType 3 is closed. JSON for any other type is parsed but does nothing.
            if(adType == 3){
                FYAdSDK.getInstance().closeAds(adType);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean hasNotch(Activity activity) {
        return false;
    }

    /**
     * Returns 0 when NotchTools throws, so callers get no offset instead of an error.
     */
    public int getNotchHeight3() {
        int ret = 0;
        try {
            ret = NotchTools.getFullScreenTools().getNotchHeight(activity.getWindow());
            Log.d(TAG, "notch height " + ret);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    public String platformName(int platform) {
        return "";
    }

    public void onGameExit() {
    }

    public void onMessage(String jsonStr){
    }

    public void onSettingsChanged(String jsonStr){
    }

    public void pauseAds() {
        Log.e(TAG, "abc2 onPause");
        // Passes the stored activity to the SDK's pause hook, not one supplied by the caller.
        FYAdSDK.getInstance().onPause(activity);
    }

    public void resumeAds() {
        Log.e(TAG, "abc2 onResume");
        FYAdSDK.getInstance().onResume(activity);
    }

    /**
     * Runs the vibration on a new thread so the caller returns at once. The outer try covers only
     * starting the thread, so an exception inside run is not caught here.
     */
    public void vibrator(final int duration) {
        try {
            Log.d(TAG, "vibrator2 " + duration);
            new Thread() {
                public void run() {
                    Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
                    vibrator.vibrate(duration);
                }
            }.start();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    int adPlace = 0;
    int reward = 0;
    int viewAdTime = 0;

    public void onAdEvent(int state) {
    }

    public boolean isAdAvailable() {
        return false;
    }

    /**
     * Tries the advertising ID first and falls back to ANDROID_ID when the result is null or
     * empty. If both fail it returns an empty string, and the final check only logs it.
     */
    public String getDeviceId() {
        String ret = "";
        try {
            try {
                // getAdvertisingIdInfo blocks while it contacts Google Play services and throws
                // IllegalStateException when called on the main thread, which is caught and logged
                // below.
                ret = AdvertisingIdClient.getAdvertisingIdInfo(activity).getId();
                Log.d(TAG, "deviceId google ad id " + ret);
            } catch (IllegalStateException e) {
                Log.e(TAG, "de IllegalStateException " + e.getMessage());
            } catch (IOException e) {
                Log.e(TAG, "de IOException " + e.getMessage());
            } catch (GooglePlayServicesRepairableException e) {
                Log.e(TAG, "de GooglePlayServicesRepairableException " + e.getMessage());
            } catch (GooglePlayServicesNotAvailableException e) {
                Log.e(TAG, "de GooglePlayServicesNotAvailableException " + e.getMessage());
            }
            if (Utils.isNullOrEmpty(ret)) {
                ret = Settings.System.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
                Log.d(TAG, "deviceId android id " + ret);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if(Utils.isNullOrEmpty(ret)){
            Log.d(TAG, "deviceId use unity uuid");
        }
        return ret;
    }

    public void showConsent(){
        // setupSdk turns off the automatic consent display, so this call is how the consent form
        // gets shown.
        FYAdSDK.getInstance().showConsent(false);
    }

    String eventJsonStr = "";
    DecimalFormat df = new DecimalFormat("0.00");
}
