/*
 * Stand-in for the Facebook Audience Network SDK's AdInternalSettings: the test-mode switch.
 */
package com.facebook.ads.internal.settings;

public final class AdInternalSettings {
    static boolean testMode;

    private AdInternalSettings() {
    }

    public static void setTestMode(boolean testMode) {
        AdInternalSettings.testMode = testMode;
    }
}
