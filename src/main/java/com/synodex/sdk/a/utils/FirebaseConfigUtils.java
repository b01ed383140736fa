/*
 * Fetches the Firebase Remote Config key adConfig, checks that it parses as JSON, and passes the
 * raw string to FYAdSDK.saveAdConfig. getInstance must run first, because it creates the shared
 * static FirebaseRemoteConfig that getConfigTask, the repeating job and getString all read.
 * getConfigTask does one fetch whose completion saves with false and then starts the SDK's init
 * job if it has not run yet. It also schedules getConfigTaskJob, which fetches again every 300
 * seconds on FYAdSDK's service and saves with true.
 */
package com.synodex.sdk.a.utils;

import android.support.annotation.NonNull;

import com.synodex.sdk.a.FYAdSDK;
import com.synodex.sdk.a.Logger;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class FirebaseConfigUtils {
    static FirebaseConfigUtils instance;
    static FirebaseRemoteConfig mFirebaseRemoteConfig;
    /**
     * Synchronized so that concurrent first calls create only one instance; the settings are the
     * builder defaults. Exceptions are printed and the current instance is still returned.
     */
    public static synchronized FirebaseConfigUtils getInstance() {
        try {
        if(instance ==null) {
            instance = new FirebaseConfigUtils();
            mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
            FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder().build();
            mFirebaseRemoteConfig.setConfigSettings(configSettings);
        }
        }catch (Exception e){
            e.printStackTrace();
        }
        return instance;
    }
    public void getConfigTask(){
        try {

            // The argument is the cache expiration in seconds, so values younger than 300 seconds
            // are served from the local cache instead of the network.
            mFirebaseRemoteConfig.fetch(300).addOnCompleteListener(new OnCompleteListener() {
                @Override
                public void onComplete(@NonNull Task task) {
                    try {
                        if (task.isSuccessful()) {
                            // Activation must come before getString, otherwise the read returns
                            // the previously active values.
                            mFirebaseRemoteConfig.activateFetched();

                            String adconfig=getString("adConfig");
                            if(!Utils.isNullOrEmpty(adconfig)) {
                                try {
                                    // The parse only serves as a check: malformed text throws into
                                    // the catch below and is never saved.
                                    JSONObject adJson=new JSONObject(adconfig);

                                    // The first fetch passes false; the periodic fetch passes
                                    // true.
                                    FYAdSDK.getInstance().saveAdConfig(adconfig,false);
                                    Logger.d(this, "get firebase remote config success");
                                }catch (Exception je) {
                                    Logger.d(this, "parse json error "+je.getMessage());
                                }
                            }else {

                                Logger.d(this, "firebase remote config empty");
                            }
                        }else{
                            Logger.d(this, "firebase remote config fail");
                        }

                    }catch (Exception e){
                        e.printStackTrace();
                    }
                     // Runs after success, failure or a caught exception alike, so SDK
                     // initialisation does not depend on remote config arriving.
                     if(!FYAdSDK.getInstance().isInitJob ) {
                         FYAdSDK.getInstance().initJob();
                     }
                }
            });

            // Scheduled as soon as the listener is registered, not after it completes; the first
            // repeat runs 300 seconds later.
            getConfigTaskJob();

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void getConfigTaskJob(){
        // Fixed delay of 300 seconds between runs, with 300 seconds before the first. The runnable
        // only starts an asynchronous fetch, so the delay does not include the network time.
        FYAdSDK.getInstance().service.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                try {
                Logger.d(this, "try to get firebase config");
                mFirebaseRemoteConfig.fetch(300).addOnCompleteListener(new OnCompleteListener() {
                    @Override
                    public void onComplete(@NonNull Task task) {

                        if (task.isSuccessful()) {
                            mFirebaseRemoteConfig.activateFetched();

                            String adconfig=getString("adConfig");
                            if(!Utils.isNullOrEmpty(adconfig)) {
                                try {
                                    JSONObject adJson=new JSONObject(adconfig);

                                    FYAdSDK.getInstance().saveAdConfig(adconfig,true);
                                    Logger.d(this, "get firebase remote config success");
                                }catch (Exception je) {
                                    Logger.d(this, "parse json error "+je.getMessage());
                                }
                            }
                        }else{
                            // A failed fetch is only logged; the next attempt is the following
                            // scheduled run.
                            Logger.d(this, "firebase remote config task fail ");
                        }


                    }
                });
                }catch (Exception e){
                    e.printStackTrace();
                }


            }
        }, 300, 300, TimeUnit.SECONDS);
    }

    /**
     * Returns null if the remote config call throws, for example when getInstance has not set it
     * up; callers test the result with Utils.isNullOrEmpty.
     */
    public String getString(String key){

        String ret =null;
        try {
            ret= mFirebaseRemoteConfig.getString(key);
        }catch (Exception e){
            e.printStackTrace();
        }
        return ret;
    }




}
