/*
 * Stand-in for the Facebook Audience Network SDK's AudienceNetworkAds: start-up, which always
 * succeeds; the SDK runs no process of its own here.
 */
package com.facebook.ads;

import android.content.Context;

public final class AudienceNetworkAds {
    private AudienceNetworkAds() {
    }

    public static boolean isInAdsProcess(Context context) {
        return false;
    }

    public static void initialize(Context context) {
    }
}
