/*
 * Stand-in for the Google Mobile Ads SDK's Ad Manager PublisherInterstitialAd: the
 * InterstitialAd stand-in, loaded with a PublisherAdRequest.
 */
package com.google.android.gms.ads.doubleclick;

import android.content.Context;

import com.google.android.gms.ads.InterstitialAd;

public class PublisherInterstitialAd extends InterstitialAd {
    public PublisherInterstitialAd(Context context) {
        super(context);
    }
}
