/*
 * Stand-in for the Google Mobile Ads SDK's InterstitialAd: loadAd gives one ad for a non-empty
 * unit id (else ERROR_CODE_INVALID_REQUEST); isLoaded is true from then until show, which
 * reports opened, impression and closed.
 */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.ads.mediation.admob.AdMobAdapter;

import standin.AdPlaceholder;

public class InterstitialAd {
    private String adUnitId;
    private AdListener adListener;
    private boolean loading;
    private boolean loaded;
    private String adapterClassName;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * The request is ignored in this stub, unlike the SDK, which sends it to the ad server.
     */
    public void loadAd(AdRequest request) {
        loading = true;
        AdPlaceholder.post(new Runnable() {
            public void run() {
                loading = false;
                if (!AdPlaceholder.valid(adUnitId)) {
                    adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
                    return;
                }
                loaded = true;
                // Fixed in this stub; the SDK names the mediation adapter that served the ad.
                adapterClassName = AdMobAdapter.class.getName();
                adListener.onAdLoaded();
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public boolean isLoading() {
        return loading;
    }

    public void show() {
        if (!loaded) return;
        loaded = false;
        AdPlaceholder.post(new Runnable() {
            public void run() {
                adListener.onAdOpened();
                adListener.onAdImpression();
                adListener.onAdClosed();
            }
        });
    }

    public String getMediationAdapterClassName() {
        return adapterClassName;
    }
}
