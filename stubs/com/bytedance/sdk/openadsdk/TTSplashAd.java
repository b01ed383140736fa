/*
 * Stand-in for the TT (Pangle) ad SDK's TTSplashAd: its view is the placeholder of the slot's
 * image size; once a listener is set and the view is on screen it reports onAdShow, and its
 * countdown reports onAdTimeOver three seconds later.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;

import standin.AdPlaceholder;

public class TTSplashAd {
    static final long COUNTDOWN_MS = 3000;

    private final View view;
    private AdInteractionListener listener;
    private boolean shown;

    TTSplashAd(Context context, AdSlot slot) {
        view = AdPlaceholder.view(context, slot.imageWidth, slot.imageHeight);
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                AdPlaceholder.post(TTSplashAd.this::show);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }

    public View getSplashView() {
        return view;
    }

    public void setSplashInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
        AdPlaceholder.post(this::show);
    }

    private void show() {
        if (shown || listener == null || !view.isAttachedToWindow()) {
            return;
        }
        shown = true;
        listener.onAdShow(view, TTNativeExpressAd.INTERACTION_TYPE);
        view.postDelayed(listener::onAdTimeOver, COUNTDOWN_MS);
    }
}
