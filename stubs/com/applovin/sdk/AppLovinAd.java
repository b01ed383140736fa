/*
 * Stand-in for the AppLovin SDK's AppLovinAd: one loaded ad, of the size it was loaded for.
 */
package com.applovin.sdk;

public class AppLovinAd {
    private final AppLovinAdSize size;

    public AppLovinAd(AppLovinAdSize size) {
        this.size = size;
    }

    @Override
    public String toString() {
        return "AppLovinAd[" + size + "]";
    }
}
