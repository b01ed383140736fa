/*
 * Stand-in for the Vungle SDK's Vungle: start-up (always succeeds), loads and plays by placement
 * id. loadAd for a non-empty id gives one ad, playable until played; an empty or null id fails
 * through the load callback. playAd reports start, then end as completed and not clicked.
 */
package com.vungle.warren;

import android.content.Context;

import com.vungle.warren.error.VungleException;

import java.util.HashSet;
import java.util.Set;

import standin.AdPlaceholder;

public final class Vungle {
    public enum Consent { OPTED_IN, OPTED_OUT }

    private static final int ERROR_INVALID_ID = 1;
    private static final int ERROR_NO_AD = 2;

    private static volatile boolean initialized;
    private static final Set<String> loaded = new HashSet<String>();

    private Vungle() {
    }

    public static void init(String appId, Context context, final InitCallback callback) {
        AdPlaceholder.post(new Runnable() {
            public void run() {
                initialized = true;
                callback.onSuccess();
            }
        });
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void updateConsentStatus(Consent consent, String consentMessageVersion) {
    }

    public static void loadAd(final String placementId, final LoadAdCallback callback) {
        AdPlaceholder.post(new Runnable() {
            public void run() {
                if (AdPlaceholder.valid(placementId)) {
                    loaded.add(placementId);
                    callback.onAdLoad(placementId);
                } else {
                    callback.onError(placementId,
                            new VungleException(ERROR_INVALID_ID, "Invalid placement id: '" + placementId + "'"));
                }
            }
        });
    }

    public static boolean canPlayAd(String placementId) {
        return loaded.contains(placementId);
    }

    public static void playAd(final String placementId, AdConfig adConfig, final PlayAdCallback callback) {
        final boolean playable = loaded.remove(placementId);
        AdPlaceholder.post(new Runnable() {
            public void run() {
                if (!playable) {
                    callback.onError(placementId, new VungleException(ERROR_NO_AD, "No ad to play"));
                    return;
                }
                callback.onAdStart(placementId);
                callback.onAdEnd(placementId, true, false);
            }
        });
    }
}
