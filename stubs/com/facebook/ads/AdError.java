/*
 * Stand-in for the Facebook Audience Network SDK's AdError: why a load failed.
 */
package com.facebook.ads;

public class AdError {
    public static final AdError NO_FILL = new AdError("No fill");

    private final String errorMessage;

    AdError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    /** The error a load for an empty or null placement id gets. */
    static AdError invalidPlacement(String placementId) {
        return new AdError("Invalid placement id: '" + placementId + "'");
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
