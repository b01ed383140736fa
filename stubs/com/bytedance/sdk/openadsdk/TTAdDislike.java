/*
 * Stand-in for the TT (Pangle) ad SDK's TTAdDislike: only the callback of its dislike dialog, which
 * the project hands to TTNativeExpressAd.setDislikeCallback.
 */
package com.bytedance.sdk.openadsdk;

public interface TTAdDislike {
    interface DislikeInteractionCallback {
        void onSelected(int position, String value);

        void onCancel();
    }
}
