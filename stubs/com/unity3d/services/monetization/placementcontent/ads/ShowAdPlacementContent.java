/*
 * Stand-in for the Unity Ads SDK's ShowAdPlacementContent: a video ad of a placement (type
 * SHOW_AD). Showing it uses it up and reports started, then finished as completed.
 */
package com.unity3d.services.monetization.placementcontent.ads;

import android.app.Activity;

import com.unity3d.ads.UnityAds;
import com.unity3d.services.monetization.placementcontent.core.PlacementContent;

import standin.AdPlaceholder;

public class ShowAdPlacementContent extends PlacementContent {
    public ShowAdPlacementContent(String placementId) {
        super(placementId, "SHOW_AD");
    }

    public void show(Activity activity, final IShowAdListener listener) {
        ready = false;
        AdPlaceholder.post(new Runnable() {
            public void run() {
                listener.onAdStarted(placementId);
                listener.onAdFinished(placementId, UnityAds.FinishState.COMPLETED);
            }
        });
    }
}
