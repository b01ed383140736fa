/*
 * Stand-in for the Facebook Audience Network SDK's AdSize: a banner's size in dp (-1: the parent's
 * width).
 */
package com.facebook.ads;

public class AdSize {
    public static final AdSize BANNER_HEIGHT_50 = new AdSize(-1, 50);

    final int width;
    final int height;

    private AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
