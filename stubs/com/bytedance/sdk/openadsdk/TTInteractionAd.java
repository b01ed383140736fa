/*
 * Stand-in for the TT (Pangle) ad SDK's TTInteractionAd (interstitial): showInteractionAd reports
 * onAdShow and then onAdDismiss on the main thread. It is not a download ad, so the download
 * listener is never called.
 */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

import standin.AdPlaceholder;

public class TTInteractionAd {
    private AdInteractionListener listener;

    TTInteractionAd() {
    }

    public interface AdInteractionListener {
        void onAdShow();

        void onAdClicked();

        void onAdDismiss();
    }

    public void setAdInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public int getInteractionType() {
        return TTNativeExpressAd.INTERACTION_TYPE;
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    public void showInteractionAd(Activity activity) {
        AdPlaceholder.post(() -> {
            listener.onAdShow();
            listener.onAdDismiss();
        });
    }
}
