/*
 * Small replacement for the NotchTools library: the notch height is the window's top display
 * cutout inset, 0 without one.
 */
package notchtools.geek.com.notchtools;

import android.os.Build;
import android.view.DisplayCutout;
import android.view.Window;
import android.view.WindowInsets;

public class NotchTools {
    private static final NotchTools FULL_SCREEN = new NotchTools();

    public static NotchTools getFullScreenTools() {
        return FULL_SCREEN;
    }

    public int getNotchHeight(Window window) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P || window == null) return 0;
        WindowInsets insets = window.getDecorView().getRootWindowInsets();
        DisplayCutout cutout = insets == null ? null : insets.getDisplayCutout();
        return cutout == null ? 0 : cutout.getSafeInsetTop();
    }
}
