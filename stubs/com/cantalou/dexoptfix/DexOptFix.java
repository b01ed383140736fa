/*
 * Small replacement for the DexOptFix library, a workaround for dex optimisation on some devices:
 * there is nothing to fix on this host, so it does nothing.
 */
package com.cantalou.dexoptfix;

import android.content.Context;

public class DexOptFix {
    public static void fix(Context context) {
    }
}
