/*
 * Stand-in for the AppLovin SDK's AppLovinAdView: a banner view holding the plain placeholder of
 * its size; each loadNextAd gives one ad, a click on a loaded ad reports it, destroy silences it.
 */
package com.applovin.adview;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;

import standin.AdPlaceholder;

/**
 * Every loadNextAd succeeds unless destroyed, and setAdViewEventListener ignores its listener; the
 * AppLovin SDK can call failedToReceiveAd and reports full-screen and leave-app events to that
 * listener.
 */
public class AppLovinAdView extends FrameLayout {
    private final AppLovinAdSize size;
    private AppLovinAdLoadListener loadListener;
    private AppLovinAdClickListener clickListener;
    private AppLovinAd ad;
    private boolean destroyed;

    public AppLovinAdView(AppLovinAdSize size, Context context) {
        super(context);
        this.size = size;
        float density = context.getResources().getDisplayMetrics().density;
        addView(AdPlaceholder.view(context, px(size.getWidth(), density), px(size.getHeight(), density)));
        setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (ad != null && clickListener != null) {
                    clickListener.adClicked(ad);
                }
            }
        });
    }

    private static int px(int dp, float density) {
        return dp < 0 ? dp : Math.round(dp * density);
    }

    public void setAdLoadListener(AppLovinAdLoadListener listener) {
        loadListener = listener;
    }

    public void setAdClickListener(AppLovinAdClickListener listener) {
        clickListener = listener;
    }

    public void setAdViewEventListener(AppLovinAdViewEventListener listener) {
    }

    public void loadNextAd() {
        AdPlaceholder.post(new Runnable() {
            public void run() {
                if (destroyed) {
                    return;
                }
                ad = new AppLovinAd(size);
                if (loadListener != null) {
                    loadListener.adReceived(ad);
                }
            }
        });
    }

    public void destroy() {
        destroyed = true;
        ad = null;
    }
}
