/*
 * Stand-in for the Unity Ads SDK's UnityServices: only the error a failed start-up reports.
 */
package com.unity3d.services;

public final class UnityServices {
    public enum UnityServicesError { INVALID_ARGUMENT }

    private UnityServices() {
    }
}
