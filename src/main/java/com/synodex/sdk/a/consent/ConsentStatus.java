package com.synodex.sdk.a.consent;

/**
 * The user's choice about ads: not chosen yet, non-personalized ads only, or personalized ads.
 */
public enum ConsentStatus {
    UNKNOWN,
    NON_PERSONALIZED,
    PERSONALIZED
}
