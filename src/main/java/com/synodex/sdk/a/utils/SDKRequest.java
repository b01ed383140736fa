/*
 * Builds the SDK's JSON requests, each tagged with a requestId constant and a DeviceInfo snapshot,
 * and sends them through HttpUtils.doRequestJob on FYAdSDK's shared service executor. adInit
 * starts the work: it sends the init request, starts the location lookup, and schedules the queue
 * drainer and the one-minute heartbeat. adLog and eventLog do not send directly; they add
 * "0$<json>" strings to jobQueue. The drainer takes one entry every 1.5 seconds and re-queues it
 * with a higher try count when sending fails, for at most five retries. Location results are
 * stored in DeviceInfo and go out with later requests.
 */
package com.synodex.sdk.a.utils;

import com.synodex.sdk.a.FYAdSDK;
import com.synodex.sdk.a.Logger;
import com.synodex.sdk.a.entity.AdLog;
import com.synodex.sdk.a.entity.DeviceInfo;
import com.synodex.sdk.a.entity.EventLog;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class SDKRequest {
    /**
     * Request kind sent as requestId so the backend can tell the requests apart.
     */
    private static int REQUESTID_INIT=1;
    private static int REQUESTID_CONFIG=2;
    private static int REQUESTID_ADLOG=3;
    private static int REQUESTID_HEARBEAT=4;
    private static int REQUESTID_EVENTLOG=5;
    /**
     * Held so the location task can cancel itself once a country code is known.
     */
    static ScheduledFuture locationSF;
    /**
     * Bounded to 1000 entries; add throws when it is full, and callers catch that, so the entry is
     * dropped.
     */
    final static LinkedBlockingQueue jobQueue = new LinkedBlockingQueue<String>(1000);
    public static void getLocationTask() {
        // First run after 10 ms, then every 30 s. Each run tries getLocation with a 10 s timeout
        // until DeviceInfo has a country code, then cancels this future; the null check covers a
        // run that starts before locationSF is assigned.
        locationSF = FYAdSDK.getInstance().service.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                try {
                    DeviceInfo deviceInfo =DeviceInfo.getInstance();
                    if(Utils.isNullOrEmpty(deviceInfo.getCountryCode())) {
                        if (getLocation(10000)) {
                            if(locationSF!=null)
                            {
                                if(!locationSF.isCancelled())
                                {
                                    locationSF.cancel(true);
                                }

                            }
                            Logger.d(this, "get location success cancel task "+deviceInfo.getCountryCode());
                        }
                    }else {
                        Logger.d(this, "stop get location task "+deviceInfo.getCountryCode());
                        if(locationSF!=null)
                        {
                            if(!locationSF.isCancelled())
                            {
                                locationSF.cancel(true);
                            }

                        }
                    }
                } catch (Exception ex) {
                }
            }
        }, 10, 30000, TimeUnit.MILLISECONDS);
    }

    /**
     * Returns true only for a JSON response containing countryCode. If country is missing,
     * getString throws after countryCode was already stored, so the result is false while
     * DeviceInfo holds the code.
     */
    public static boolean getLocation(int timeout)  {
        String response=HttpUtils.get2(Kode2.decrypt(""),"utf-8",timeout);
        boolean ret =false;
        try {
            if(!Utils.isNullOrEmpty(response)) {
                JSONObject responseJO=new JSONObject(response);
                if(responseJO.has("countryCode")){
                    DeviceInfo deviceInfo =DeviceInfo.getInstance();
                    deviceInfo.setCountryCode(responseJO.getString("countryCode"));
                    deviceInfo.setCountry(responseJO.getString("country"));
                    // Copies the clock offset that get2 recorded from this response's Date header.
                    deviceInfo.setTimeInterval(HttpUtils.getTimeInterval());
                    ret = true;
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        return ret;
    }

    public static void adInit()  {
        try {
            FYAdSDK.getInstance().service.submit(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Tries one quick 1 s lookup first and falls back to the periodic 30 s
                        // task if it fails.
                        if(!SDKRequest.getLocation(1000)) SDKRequest.getLocationTask();

                        JSONObject devRoot = new JSONObject();
                        devRoot.put("requestId", REQUESTID_INIT);
                        devRoot.put("DeviceInfo", DeviceInfo.getInstance().build());


                        String reqStr=devRoot.toString();
                        // The init response is not examined.
                        HttpUtils.doRequestJob(reqStr);

                    } catch (Exception ex) {
                        Logger.d(this, ex.getMessage());
                    }
                }
            });

            // Drains at most one queued request per run: first run after 2 s, then 1.5 s after
            // each run ends.
            FYAdSDK.getInstance().service.scheduleWithFixedDelay(new Runnable() {
                @Override
                public void run() {
                    try {
                        String reqStr=(String)jobQueue.poll();
                        if(reqStr!=null) {
                            // entries are "<tries>$<request json>"; the json may itself contain '$'
                            String[] reqArr=reqStr.split("\\$", 2);
                            int tryTimes=Utils.getIntSafe(reqArr[0]);
                            try {
                                // Success means a result object with status 1. A null response, a
                                // missing result or any other status re-queues the body at the
                                // tail with the count plus one. An entry that fails at count 5 is
                                // dropped, so each body is tried at most six times.
                                JSONObject responseJO=HttpUtils.doRequestJob(reqArr[1]);

                                if (responseJO!=null) {
                                    JSONObject result = Utils.getJSONObjectSafe(responseJO, "result");
                                    if (result != null) {
                                        int status = Utils.getIntSafe(result, "status");
                                        if (status != 1) {
                                            Logger.d(this, "post adlog error " + Utils.getStrSafe(result, "msg"));
                                            if(tryTimes<5) jobQueue.add(((tryTimes+1)+"$"+reqArr[1]));
                                        }
                                    }else{
                                        if(tryTimes<5) jobQueue.add(((tryTimes+1)+"$"+reqArr[1]));
                                    }
                                }else{
                                    if(tryTimes<5) jobQueue.add(((tryTimes+1)+"$"+reqArr[1]));
                                }
                            } catch (Exception ex) {
                                Logger.d(this, ex.getMessage());

                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();


                    }
                }
            }, 2000, 1500 , TimeUnit.MILLISECONDS);



            // Heartbeat once a minute, skipped while the SDK reports onPause.
            FYAdSDK.getInstance().service.scheduleWithFixedDelay(new Runnable() {
                @Override
                public void run() {

                    try {
                        if(!FYAdSDK.getInstance().onPause) SDKRequest.hearbeat();
                    } catch (Exception ex) {
                        Logger.d(this, ex.getMessage());
                    }
                }
            }, 1, 1, TimeUnit.MINUTES);

        }catch (Exception e){
            e.printStackTrace();
        }



    }

    /**
     * Sends the config request on the executor and returns at once; only exceptions are logged.
     */
    public static void adConfig()  {
        try {
            FYAdSDK.getInstance().service.submit(new Runnable() {
                @Override
                public void run() {
                    try {

                        JSONObject devRoot = new JSONObject();
                        devRoot.put("requestId", REQUESTID_CONFIG);
                        devRoot.put("DeviceInfo", DeviceInfo.getInstance().build());


                        String reqStr=devRoot.toString();
                        JSONObject responseJO =HttpUtils.doRequestJob(reqStr);

                        if (responseJO!=null) {
                            JSONObject adConfig = Utils.getJSONObjectSafe(responseJO, "adConfig");
                        }
                    } catch (Exception ex) {
                        Logger.d(this, ex.getMessage());
                    }
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * On entry adType holds the platform id. It is copied to adPlatform, then replaced by an
     * AdType ordinal when the platform name contains BANNER, INTERSTITIAL or REWARDVIDEO, tested
     * in that order and without regard to case. For example, "top_interstitial" gives
     * INTERSTITIAL.ordinal(). If no name matches, adType keeps the platform id. The caller's AdLog
     * object is changed in place.
     */
    public static void adLog(AdLog adLog) {
       try {
           JSONObject devRoot = new JSONObject();
           devRoot.put("requestId", REQUESTID_ADLOG);
           devRoot.put("DeviceInfo", DeviceInfo.getInstance().build());

           int platform=adLog.adType;
           adLog.adPlatform=platform;
           String platformName=Utils.trimOrEmpty(FYAdSDK.getInstance().getAdPlatformName(platform));

           if(platformName.toUpperCase().contains("BANNER")) adLog.adType=FYAdSDK.AdType.BANNER.ordinal();
           else if(platformName.toUpperCase().contains("INTERSTITIAL")) adLog.adType=FYAdSDK.AdType.INTERSTITIAL.ordinal();
           else if(platformName.toUpperCase().contains("REWARDVIDEO")) adLog.adType=FYAdSDK.AdType.REWARDVIDEO.ordinal();

           devRoot.put("AdLog", adLog.build());
           // "0$" marks zero tries so far for the drainer.
           jobQueue.add("0$"+devRoot.toString());
        } catch (Exception ex) {
            ex.printStackTrace();
       }

    }

    /**
     * The request is built on the calling thread, so DeviceInfo is captured at call time, and sent
     * on the executor. A failed heartbeat is only logged and is not queued for retry.
     */
    public static void hearbeat() {
        try {
            JSONObject devRoot = new JSONObject();
            devRoot.put("requestId", REQUESTID_HEARBEAT);
            devRoot.put("DeviceInfo", DeviceInfo.getInstance().build());

            final String reqStr=devRoot.toString();

            FYAdSDK.getInstance().service.submit(new Runnable() {
                @Override
                public void run() {

                    try {
                        JSONObject responseJO = HttpUtils.doRequestJob(reqStr);
                        if (responseJO != null) {
                            JSONObject result = Utils.getJSONObjectSafe(responseJO, "result");
                            if (result != null) {
                                int status = Utils.getIntSafe(result, "status");
                                if (status != 1) {
                                    Logger.d(this, "post hearbeat error " + Utils.getStrSafe(result, "msg"));
                                } else {
                                    JSONObject adConfig = Utils.getJSONObjectSafe(responseJO, "adConfig");
                                }

                            }
                        }
                    } catch (Exception ex) {
                        Logger.d(this, ex.getMessage());

                    }
                }
            });
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Same queueing path as adLog, with no field rewriting.
     */
    public static void eventLog(EventLog eventLog)  {
        try {
            JSONObject devRoot = new JSONObject();
            devRoot.put("requestId", REQUESTID_EVENTLOG);
            devRoot.put("DeviceInfo", DeviceInfo.getInstance().build());
            devRoot.put("EventLog", eventLog.build());
            jobQueue.add("0$"+devRoot.toString());
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

}
