/*
 * Stand-in for the AppLovin SDK's AppLovinAdViewDisplayErrorCode: why an ad view could not show
 * its ad (the stand-in's views always can, so it names no code).
 */
package com.applovin.adview;

public enum AppLovinAdViewDisplayErrorCode {
}
