/*
 * Stand-in for the TT (Pangle) ad SDK's TTAdSdk: init keeps the app's config and always succeeds;
 * getAdManager gives the one ad manager, with or without init.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.util.Log;

public final class TTAdSdk {
    private static final TTAdManager MANAGER = new TTAdManager();
    static TTAdConfig config;

    private TTAdSdk() {
    }

    public static void init(Context context, TTAdConfig config) {
        TTAdSdk.config = config;
        Log.d("TTAdSdk", "init appId " + config.appId + " appName " + config.appName);
    }

    public static TTAdManager getAdManager() {
        return MANAGER;
    }
}
