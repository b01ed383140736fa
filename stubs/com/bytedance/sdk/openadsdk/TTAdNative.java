/*
 * Stand-in for the TT (Pangle) ad SDK's TTAdNative: a load for a non-empty code id answers on the
 * main thread with one ad of the kind asked for; an empty or null code id fails through onError.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

import java.util.Collections;
import java.util.List;

import standin.AdPlaceholder;

public class TTAdNative {
    static final int ERROR_NO_CODE_ID = -1;

    private final Context context;

    TTAdNative(Context context) {
        this.context = context;
    }

    interface ErrorListener {
        void onError(int code, String message);
    }

    public interface SplashAdListener extends ErrorListener {
        void onTimeout();

        void onSplashAdLoad(TTSplashAd ad);
    }

    public interface NativeExpressAdListener extends ErrorListener {
        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    public interface InteractionAdListener extends ErrorListener {
        void onInteractionAdLoad(TTInteractionAd ad);
    }

    public interface FullScreenVideoAdListener extends ErrorListener {
        void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);

        void onFullScreenVideoCached();
    }

    public interface RewardVideoAdListener extends ErrorListener {
        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();
    }

    /** The placeholder is ready at once, so the splash always comes within the timeout. */
    public void loadSplashAd(AdSlot slot, SplashAdListener listener, int timeout) {
        if (!failed(slot, listener)) {
            AdPlaceholder.post(() -> listener.onSplashAdLoad(new TTSplashAd(context, slot)));
        }
    }

    public void loadBannerExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadNativeExpressAd(slot, listener);
    }

    public void loadNativeExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        if (!failed(slot, listener)) {
            AdPlaceholder.post(() -> listener.onNativeExpressAdLoad(
                    Collections.singletonList(new TTNativeExpressAd(context, slot))));
        }
    }

    public void loadInteractionAd(AdSlot slot, InteractionAdListener listener) {
        if (!failed(slot, listener)) {
            AdPlaceholder.post(() -> listener.onInteractionAdLoad(new TTInteractionAd()));
        }
    }

    public void loadFullScreenVideoAd(AdSlot slot, FullScreenVideoAdListener listener) {
        if (!failed(slot, listener)) {
            AdPlaceholder.post(() -> {
                listener.onFullScreenVideoAdLoad(new TTFullScreenVideoAd());
                listener.onFullScreenVideoCached();
            });
        }
    }

    public void loadRewardVideoAd(AdSlot slot, RewardVideoAdListener listener) {
        if (!failed(slot, listener)) {
            AdPlaceholder.post(() -> {
                listener.onRewardVideoAdLoad(new TTRewardVideoAd(slot));
                listener.onRewardVideoCached();
            });
        }
    }

    /** Posts onError when the slot has no code id; true when it did. */
    private static boolean failed(AdSlot slot, ErrorListener listener) {
        if (AdPlaceholder.valid(slot.codeId)) {
            return false;
        }
        AdPlaceholder.post(() -> listener.onError(ERROR_NO_CODE_ID, "empty code id"));
        return true;
    }
}
