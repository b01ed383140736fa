/*
 * Stand-in for the Unity Ads SDK's UnityAds: only how a shown ad finished, which the stand-in's
 * ads always do by completing.
 */
package com.unity3d.ads;

public final class UnityAds {
    public enum FinishState { COMPLETED }

    private UnityAds() {
    }
}
