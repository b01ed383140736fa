/*
 * Stand-in for the Facebook Audience Network SDK's NativeBannerAd: a banner-sized native ad shown
 * in the app's own views with an icon (the shared part is in NativeAdBase).
 */
package com.facebook.ads;

import android.content.Context;
import android.view.View;

import java.util.List;

public class NativeBannerAd extends NativeAdBase {
    public NativeBannerAd(Context context, String placementId) {
        super(context, placementId);
    }

    public void registerViewForInteraction(View view, AdIconView iconView, List<View> clickableViews) {
        register(view, clickableViews);
    }
}
