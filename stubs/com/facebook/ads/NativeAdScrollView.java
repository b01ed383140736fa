/*
 * Stand-in for the Facebook Audience Network SDK's NativeAdScrollView: the project only declares a
 * field of this type.
 */
package com.facebook.ads;

public class NativeAdScrollView {
}
