/*
 * Stand-in for the TT (Pangle) ad SDK's TTAdManager: makes the ad loaders; there are no
 * permissions to ask for on this host.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManager {
    TTAdManager() {
    }

    public TTAdNative createAdNative(Context context) {
        return new TTAdNative(context);
    }

    public void requestPermissionIfNecessary(Context context) {
    }
}
