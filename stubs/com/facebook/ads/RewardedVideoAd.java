/*
 * Stand-in for the Facebook Audience Network SDK's RewardedVideoAd: loads for a non-empty placement
 * id; show() reports the impression, the completed video and the close, in that order.
 */
package com.facebook.ads;

import android.content.Context;

import standin.AdPlaceholder;

public class RewardedVideoAd implements Ad {
    private final String placementId;
    private RewardedVideoAdListener listener;
    private boolean loaded;
    private boolean destroyed;

    public RewardedVideoAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public void setRewardData(RewardData rewardData) {
    }

    public void loadAd() {
        destroyed = false;
        AdError.load(this, placementId, listener, ok -> loaded = ok);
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
            listener.onLoggingImpression(this);
            listener.onRewardedVideoCompleted();
            listener.onRewardedVideoClosed();
        });
    }

    @Override
    public void destroy() {
        loaded = false;
        destroyed = true;
    }
}
