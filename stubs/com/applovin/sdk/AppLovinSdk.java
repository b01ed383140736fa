/*
 * Stand-in for the AppLovin SDK's AppLovinSdk: start-up, which always succeeds, and the ad
 * service, which gives one ad of the asked size per load.
 */
package com.applovin.sdk;

import android.content.Context;

import standin.AdPlaceholder;

public final class AppLovinSdk {
    private static AppLovinSdk instance;

    private AppLovinSdk() {
    }

    public static void initializeSdk(Context context) {
        getInstance(context);
    }

    public static synchronized AppLovinSdk getInstance(Context context) {
        if (instance == null) {
            instance = new AppLovinSdk();
        }
        return instance;
    }

    /** The ad service; the stand-in serves loads itself. */
    public AppLovinSdk getAdService() {
        return this;
    }

    public void loadNextAd(final AppLovinAdSize size, final AppLovinAdLoadListener listener) {
        AdPlaceholder.post(new Runnable() {
            public void run() {
                listener.adReceived(new AppLovinAd(size));
            }
        });
    }
}
