/*
 * Stand-in for the Facebook Audience Network SDK's MediaView: a native ad's main image or video,
 * here the plain "Ad" placeholder filling the size the layout gives it.
 */
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import standin.AdPlaceholder;

public class MediaView extends FrameLayout {
    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addView(AdPlaceholder.view(context, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setListener(MediaViewListener listener) {
    }
}
