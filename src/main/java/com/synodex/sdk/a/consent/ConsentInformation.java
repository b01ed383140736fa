package com.synodex.sdk.a.consent;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.synodex.sdk.a.Logger;

/**
 * Consent state of this device, without a server: the location counts as in the EEA or unknown
 * unless a debug geography says otherwise, and the status is the last one chosen in a ConsentForm
 * (kept in preferences of its own), else UNKNOWN.
 */
public class ConsentInformation {
    private static final String PREFS = "consent_information";
    private static final String KEY_STATUS = "status";
    private static ConsentInformation instance;

    private Context context;
    private DebugGeography debugGeography = DebugGeography.DEBUG_GEOGRAPHY_DISABLED;

    public static synchronized ConsentInformation getInstance(Context context) {
        if (instance == null) {
            instance = new ConsentInformation();
        }
        instance.context = context.getApplicationContext();
        return instance;
    }

    public void setDebugGeography(DebugGeography debugGeography) {
        this.debugGeography = debugGeography;
    }

    public void addTestDevice(String deviceId) {
        Logger.d(this, "test device " + deviceId);
    }

    /**
     * Answers on the main thread with the status chosen before; fails when no publisher id is given.
     */
    public void requestConsentInfoUpdate(final String[] publisherIds, final ConsentInfoUpdateListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (publisherIds == null || publisherIds.length == 0) {
                    listener.onFailedToUpdateConsentInfo("no publisher id");
                } else {
                    listener.onConsentInfoUpdated(getConsentStatus());
                }
            }
        });
    }

    public boolean isRequestLocationInEeaOrUnknown() {
        return debugGeography != DebugGeography.DEBUG_GEOGRAPHY_NOT_EEA;
    }

    ConsentStatus getConsentStatus() {
        String status = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_STATUS, null);
        return status == null ? ConsentStatus.UNKNOWN : ConsentStatus.valueOf(status);
    }

    void setConsentStatus(ConsentStatus status) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY_STATUS, status.name()).apply();
    }
}
