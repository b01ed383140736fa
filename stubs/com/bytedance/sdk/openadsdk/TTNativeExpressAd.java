/*
 * Stand-in for the TT (Pangle) ad SDK's TTNativeExpressAd (banner and native express ads): the
 * view is the placeholder of the slot's express size (dp; else its image size) with a small "x"
 * close control; render() reports onRenderSuccess with that view and size, and each time the view
 * goes on screen it reports onAdShow. Tapping the "x" reports one reason to the dislike callback
 * (the SDK's own dislike popup is not rebuilt).
 */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import standin.AdPlaceholder;

public class TTNativeExpressAd {
    /** Opens a page on click; 4 would be a download ad. */
    static final int INTERACTION_TYPE = 2;
    /** The reason the close control reports. */
    private static final FilterWord REASON = new FilterWord("Not interested");

    private final FrameLayout view;
    private final float width;
    private final float height;
    private ExpressAdInteractionListener listener;
    private TTAdDislike.DislikeInteractionCallback dislike;

    TTNativeExpressAd(Context context, AdSlot slot) {
        float density = context.getResources().getDisplayMetrics().density;
        width = slot.expressWidth > 0 ? slot.expressWidth : slot.imageWidth / density;
        height = slot.expressHeight > 0 ? slot.expressHeight : slot.imageHeight / density;
        int w = Math.round(width * density);
        int h = Math.round(height * density);
        view = new FrameLayout(context);
        view.addView(AdPlaceholder.view(context, w, h));
        TextView close = new TextView(context);
        close.setText("x");
        close.setTextColor(Color.BLACK);
        close.setBackgroundColor(Color.WHITE);
        close.setPadding(8, 0, 8, 0);
        close.setOnClickListener(c -> {
            if (dislike != null) {
                dislike.onSelected(0, REASON.getName());
            }
        });
        view.addView(close, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                AdPlaceholder.post(() -> {
                    if (listener != null && v.isAttachedToWindow()) {
                        listener.onAdShow(v, INTERACTION_TYPE);
                    }
                });
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.listener = listener;
    }

    public void render() {
        AdPlaceholder.post(() -> listener.onRenderSuccess(view, width, height));
    }

    /** A single creative: there is nothing to rotate. */
    public void setSlideIntervalTime(int intervalMs) {
    }

    public int getInteractionType() {
        return INTERACTION_TYPE;
    }

    /** No dislike reasons come with this stand-in's ads. */
    public List<FilterWord> getFilterWords() {
        return new ArrayList<>();
    }

    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
        dislike = callback;
    }

    public void setDislikeDialog(TTDislikeDialogAbstract dialog) {
    }

    public void destroy() {
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
    }
}
