/*
 * Stand-in for the Vungle SDK's AdConfig: how an ad is played (the stand-in plays no video, so
 * the settings change nothing).
 */
package com.vungle.warren;

public class AdConfig {
    public void setAutoRotate(boolean autoRotate) {
    }

    public void setMuted(boolean muted) {
    }
}
