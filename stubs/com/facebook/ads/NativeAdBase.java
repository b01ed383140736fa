/*
 * Stand-in for the Facebook Audience Network SDK's NativeAdBase: what NativeAd and NativeBannerAd
 * share. Loads for a non-empty placement id (loaded, then media downloaded); its texts are made from
 * the placement id once loaded; registering views keeps the clickable ones, makes them report
 * clicks and reports the impression.
 */
package com.facebook.ads;

import android.content.Context;
import android.view.View;

import java.util.Collections;
import java.util.List;

import standin.AdPlaceholder;

public abstract class NativeAdBase implements Ad {
    public enum NativeComponentTag {
        AD_ICON, AD_TITLE, AD_BODY, AD_SOCIAL_CONTEXT, AD_CALL_TO_ACTION;

        public static void tagView(View view, NativeComponentTag tag) {
            view.setTag(tag);
        }
    }

    private final String placementId;
    private NativeAdListener listener;
    private boolean loaded;
    private boolean destroyed;
    private List<View> clickableViews = Collections.emptyList();
    private View.OnTouchListener touchListener;

    NativeAdBase(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(NativeAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        destroyed = false;
        AdError.load(this, placementId, listener, ok -> loaded = ok);
        AdPlaceholder.post(() -> {
            if (loaded) {
                listener.onMediaDownloaded(this);
            }
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public boolean isAdInvalidated() {
        return destroyed;
    }

    public String getAdvertiserName() {
        return loaded ? placementId : null;
    }

    public String getAdBodyText() {
        return loaded ? "Ad for placement " + placementId : null;
    }

    public String getAdSocialContext() {
        return loaded ? "Placement " + placementId : null;
    }

    public String getAdCallToAction() {
        return loaded ? "Open" : null;
    }

    public boolean hasCallToAction() {
        return getAdCallToAction() != null;
    }

    public String getSponsoredTranslation() {
        return "Sponsored";
    }

    void register(View view, List<View> clickable) {
        clickableViews = clickable;
        for (View v : clickable) {
            v.setOnClickListener(c -> listener.onAdClicked(this));
            v.setOnTouchListener(touchListener);
        }
        // The impression is posted as soon as views are registered, whether or not the ad ever
        // comes on screen, unlike the Audience Network SDK, which logs it only once the ad is
        // seen.
        AdPlaceholder.post(() -> listener.onLoggingImpression(this));
    }

    public void unregisterView() {
        for (View v : clickableViews) {
            v.setOnClickListener(null);
            v.setOnTouchListener(null);
        }
        clickableViews = Collections.emptyList();
    }

    public void setOnTouchListener(View.OnTouchListener touchListener) {
        this.touchListener = touchListener;
        for (View v : clickableViews) {
            v.setOnTouchListener(touchListener);
        }
    }

    @Override
    public void destroy() {
        unregisterView();
        loaded = false;
        destroyed = true;
    }
}
