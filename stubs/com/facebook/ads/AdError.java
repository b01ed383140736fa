/*
 * Stand-in for the Facebook Audience Network SDK's AdError: why a load failed.
 */
package com.facebook.ads;

import java.util.function.Consumer;

import standin.AdPlaceholder;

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

    /**
     * Answers a load on the main thread: for a non-empty placement id loaded gets true and the
     * listener onAdLoaded, else loaded gets false and the listener onError.
     */
    static void load(Ad ad, String placementId, AdListener listener, Consumer<Boolean> loaded) {
        AdPlaceholder.post(() -> {
            boolean ok = AdPlaceholder.valid(placementId);
            loaded.accept(ok);
            if (ok) {
                listener.onAdLoaded(ad);
            } else {
                listener.onError(ad, invalidPlacement(placementId));
            }
        });
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
