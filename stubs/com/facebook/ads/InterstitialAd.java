/*
 * Stand-in for the Facebook Audience Network SDK's InterstitialAd: loads for a non-empty placement
 * id; show() reports it displayed, its impression and its dismissal, in that order.
 */
package com.facebook.ads;

import android.content.Context;

import java.util.EnumSet;

import standin.AdPlaceholder;

public class InterstitialAd implements Ad {
    private final String placementId;
    private InterstitialAdListener listener;
    private boolean loaded;
    private boolean destroyed;

    public InterstitialAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        destroyed = false;
        AdError.load(this, placementId, listener, ok -> loaded = ok);
    }

    public void loadAd(EnumSet<CacheFlag> cacheFlags) {
        loadAd();
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public boolean isAdInvalidated() {
        return destroyed;
    }

    public void show() {
        loaded = false;
        AdPlaceholder.post(() -> {
            listener.onInterstitialDisplayed(this);
            listener.onLoggingImpression(this);
            listener.onInterstitialDismissed(this);
        });
    }

    @Override
    public void destroy() {
        loaded = false;
        destroyed = true;
    }
}
