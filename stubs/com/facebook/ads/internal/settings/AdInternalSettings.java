/*
 * Stand-in for the Facebook Audience Network SDK's AdInternalSettings: the test-mode switch, which
 * changes nothing here, where every ad is a placeholder.
 */
package com.facebook.ads.internal.settings;

public final class AdInternalSettings {
    private AdInternalSettings() {
    }

    public static void setTestMode(boolean testMode) {
    }
}
