/*
 * Callbacks for a consent update: the stored status, or a failure reason.
 */
package com.synodex.sdk.a.consent;

public interface ConsentInfoUpdateListener {
    void onConsentInfoUpdated(ConsentStatus consentStatus);

    void onFailedToUpdateConsentInfo(String reason);
}
