/*
 * Stand-in for the Unity Ads SDK's UnityMonetization: start-up for a game id. A non-empty game id
 * gives each of the game's placements ("video" and "rewardedVideo", the two a Unity game has
 * from the start) one ad, handed over through onPlacementContentReady; each further initialize
 * hands them over again, with a new ad where the last one was shown. An empty or null game id
 * fails through onUnityServicesError.
 */
package com.unity3d.services.monetization;

import android.app.Activity;

import com.unity3d.services.UnityServices;
import com.unity3d.services.monetization.placementcontent.ads.ShowAdPlacementContent;
import com.unity3d.services.monetization.placementcontent.core.PlacementContent;

import java.util.HashMap;
import java.util.Map;

import standin.AdPlaceholder;

public final class UnityMonetization {
    public enum PlacementContentState { }

    private static final String[] PLACEMENTS = {"video", "rewardedVideo"};
    private static final Map<String, PlacementContent> contents = new HashMap<String, PlacementContent>();

    private UnityMonetization() {
    }

    public static void initialize(Activity activity, final String gameId,
                                  final IUnityMonetizationListener listener, boolean testMode) {
        AdPlaceholder.post(new Runnable() {
            public void run() {
                if (!AdPlaceholder.valid(gameId)) {
                    listener.onUnityServicesError(UnityServices.UnityServicesError.INVALID_ARGUMENT,
                            "Invalid game id: '" + gameId + "'");
                    return;
                }
                for (String placementId : PLACEMENTS) {
                    if (!isReady(placementId)) {
                        contents.put(placementId, new ShowAdPlacementContent(placementId));
                    }
                    listener.onPlacementContentReady(placementId, contents.get(placementId));
                }
            }
        });
    }

    public static boolean isReady(String placementId) {
        PlacementContent content = contents.get(placementId);
        return content != null && content.isReady();
    }

    public static PlacementContent getPlacementContent(String placementId) {
        return contents.get(placementId);
    }
}
