/*
 * Stand-in for the Facebook Audience Network SDK's AdView: a banner, here the plain "Ad"
 * placeholder of the AdSize asked for. Loads for a non-empty placement id; a click on it is the ad's
 * click and its attachment to a window, once loaded, its impression.
 */
package com.facebook.ads;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import standin.AdPlaceholder;

public class AdView extends FrameLayout implements Ad {
    private final String placementId;
    private AdListener listener;
    private boolean loaded;
    private boolean destroyed;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        this.placementId = placementId;
        float density = context.getResources().getDisplayMetrics().density;
        setLayoutParams(new ViewGroup.LayoutParams(adSize.width < 0 ? adSize.width : Math.round(adSize.width * density),
                Math.round(adSize.height * density)));
        addView(AdPlaceholder.view(context, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setOnClickListener(v -> {
            if (loaded) {
                listener.onAdClicked(this);
            }
        });
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        destroyed = false;
        AdError.load(this, placementId, listener, ok -> loaded = ok);
    }

    public boolean isAdInvalidated() {
        return destroyed;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (loaded) {
            AdPlaceholder.post(() -> listener.onLoggingImpression(this));
        }
    }

    @Override
    public void destroy() {
        loaded = false;
        destroyed = true;
    }
}
