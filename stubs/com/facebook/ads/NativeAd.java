/*
 * Stand-in for the Facebook Audience Network SDK's NativeAd: a native ad shown in the app's own
 * views with a media view and an icon (the shared part is in NativeAdBase).
 */
package com.facebook.ads;

import android.content.Context;
import android.view.View;

import java.util.List;

public class NativeAd extends NativeAdBase {
    public NativeAd(Context context, String placementId) {
        super(context, placementId);
    }

    public void registerViewForInteraction(View view, MediaView mediaView, AdIconView iconView, List<View> clickableViews) {
        register(view, clickableViews);
    }
}
