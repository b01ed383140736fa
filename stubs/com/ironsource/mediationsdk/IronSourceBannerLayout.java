/*
 * Stand-in for the IronSource SDK's IronSourceBannerLayout: only named as a field type by the
 * callers, which make no IronSource banner.
 */
package com.ironsource.mediationsdk;

public class IronSourceBannerLayout {
    private IronSourceBannerLayout() {
    }
}
