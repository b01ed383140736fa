/*
 * Stand-in for the Unity Ads SDK's PlacementContent: what a placement holds, of a type; ready
 * until it is used.
 */
package com.unity3d.services.monetization.placementcontent.core;

public class PlacementContent {
    protected final String placementId;
    private final String type;
    protected boolean ready = true;

    protected PlacementContent(String placementId, String type) {
        this.placementId = placementId;
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public boolean isReady() {
        return ready;
    }
}
