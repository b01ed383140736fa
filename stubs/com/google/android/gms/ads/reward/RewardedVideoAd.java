/*
 * Stand-in for the Google Mobile Ads SDK's RewardedVideoAd: loadAd gives one video for a
 * non-empty unit id (else ERROR_CODE_INVALID_REQUEST); isLoaded is true from then until show,
 * which reports opened, started, completed, the reward, then closed. The stand-in has no ad
 * unit settings to take a reward from, so the reward is one "coins". After destroy it reports
 * nothing.
 */
package com.google.android.gms.ads.reward;

import android.content.Context;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;

import standin.AdPlaceholder;

public class RewardedVideoAd {
    private RewardedVideoAdListener listener;
    private boolean loaded;
    private String adapterClassName;

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(final String adUnitId, AdRequest request) {
        AdPlaceholder.post(new Runnable() {
            public void run() {
                if (listener == null) return;
                if (!AdPlaceholder.valid(adUnitId)) {
                    listener.onRewardedVideoAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
                    return;
                }
                loaded = true;
                adapterClassName = AdMobAdapter.class.getName();
                listener.onRewardedVideoAdLoaded();
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded) return;
        loaded = false;
        AdPlaceholder.post(new Runnable() {
            public void run() {
                if (listener == null) return;
                listener.onRewardedVideoAdOpened();
                listener.onRewardedVideoStarted();
                listener.onRewardedVideoCompleted();
                listener.onRewarded(new RewardItem("coins", 1));
                listener.onRewardedVideoAdClosed();
            }
        });
    }

    public String getMediationAdapterClassName() {
        return adapterClassName;
    }

    public void destroy(Context context) {
        listener = null;
        loaded = false;
    }
}
