/*
 * Stand-in for the Google Mobile Ads SDK's AdView (a banner): loadAd fills it with the plain
 * placeholder of its size for a non-empty unit id, else fails with ERROR_CODE_INVALID_REQUEST;
 * a tap on the placeholder reports a click. After destroy it reports nothing.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.google.ads.mediation.admob.AdMobAdapter;

import standin.AdPlaceholder;

public class AdView extends FrameLayout {
    private AdSize adSize;
    private String adUnitId;
    private AdListener adListener;
    private boolean loading;
    private String adapterClassName;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * The request is ignored in this stub, unlike the SDK, which sends it with its network extras
     * to the ad server.
     */
    public void loadAd(AdRequest request) {
        loading = true;
        AdPlaceholder.post(new Runnable() {
            public void run() {
                loading = false;
                if (adListener == null) return;
                if (!AdPlaceholder.valid(adUnitId)) {
                    adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
                    return;
                }
                View ad = AdPlaceholder.view(getContext(), adSize.getWidthInPixels(getContext()), adSize.getHeightInPixels(getContext()));
                ad.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        if (adListener == null) return;
                        adListener.onAdClicked();
                        adListener.onAdOpened();
                        adListener.onAdLeftApplication();
                    }
                });
                removeAllViews();
                addView(ad);
                // Always AdMobAdapter in this stub; the SDK names the mediation adapter that
                // served the ad.
                adapterClassName = AdMobAdapter.class.getName();
                adListener.onAdLoaded();
            }
        });
    }

    public boolean isLoading() {
        return loading;
    }

    public String getMediationAdapterClassName() {
        return adapterClassName;
    }

    public void destroy() {
        adListener = null;
        removeAllViews();
    }
}
