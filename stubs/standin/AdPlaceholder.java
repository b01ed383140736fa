/*
 * Shared by the ad-network stand-ins in stubs/ (no real SDK code): the plain placeholder that
 * stands for an ad's view, and the main-thread hand-off that every stand-in's callbacks use.
 */
package standin;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

public final class AdPlaceholder {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private AdPlaceholder() {
    }

    /** A solid dark-blue box of the given size (px, or a LayoutParams constant) with the word "Ad". */
    public static TextView view(Context context, int width, int height) {
        TextView v = new TextView(context);
        v.setText("Ad");
        v.setTextColor(Color.WHITE);
        v.setBackgroundColor(Color.rgb(0x1a, 0x3a, 0x6e));
        v.setGravity(Gravity.CENTER);
        v.setLayoutParams(new ViewGroup.LayoutParams(width, height));
        return v;
    }

    /** Runs r on the main thread, after the caller's current call has returned. */
    public static void post(Runnable r) {
        MAIN.post(r);
    }

    /** True for a unit id or placement an ad can be loaded for. */
    public static boolean valid(String id) {
        return id != null && !id.trim().isEmpty();
    }
}
