/*
 * Stand-in for the Facebook Audience Network SDK's CacheFlag: what a load caches ahead.
 */
package com.facebook.ads;

public enum CacheFlag {
    VIDEO
}
