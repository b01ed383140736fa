/*
 * Stand-in for the Vungle SDK's LoadAdCallback: the outcome of a load for a placement.
 */
package com.vungle.warren;

public interface LoadAdCallback {
    void onAdLoad(String placementId);

    void onError(String placementId, Throwable throwable);
}
