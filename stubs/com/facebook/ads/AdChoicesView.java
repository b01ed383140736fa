/*
 * Stand-in for the Facebook Audience Network SDK's AdChoicesView: a native ad's AdChoices mark,
 * here the plain "Ad" placeholder at its own size.
 */
package com.facebook.ads;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import standin.AdPlaceholder;

public class AdChoicesView extends FrameLayout {
    public AdChoicesView(Context context, NativeAdBase ad, boolean expandable) {
        super(context);
        addView(AdPlaceholder.view(context, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }
}
