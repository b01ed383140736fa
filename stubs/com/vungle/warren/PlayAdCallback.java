/*
 * Stand-in for the Vungle SDK's PlayAdCallback: a played ad started, then ended (whether it was
 * completed, whether it was clicked), or failed to play.
 */
package com.vungle.warren;

public interface PlayAdCallback {
    void onAdStart(String placementId);

    void onAdEnd(String placementId, boolean completed, boolean clicked);

    void onError(String placementId, Throwable throwable);
}
