/*
 * Stand-in for the AppLovin SDK's AppLovinInterstitialAdDialog: shows a loaded interstitial,
 * which reports displayed, then hidden.
 */
package com.applovin.adview;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;

import standin.AdPlaceholder;

/**
 * Hidden follows displayed at once; AppLovin's comes when the user closes the ad.
 */
public class AppLovinInterstitialAdDialog {
    private AppLovinAdDisplayListener displayListener;

    AppLovinInterstitialAdDialog() {
    }

    public void setAdDisplayListener(AppLovinAdDisplayListener listener) {
        displayListener = listener;
    }

    public void showAndRender(final AppLovinAd ad) {
        AdPlaceholder.post(new Runnable() {
            public void run() {
                if (displayListener != null) {
                    displayListener.adDisplayed(ad);
                    displayListener.adHidden(ad);
                }
            }
        });
    }
}
