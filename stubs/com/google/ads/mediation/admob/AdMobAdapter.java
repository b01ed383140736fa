/*
 * Stand-in for the Google Mobile Ads SDK's AdMobAdapter: only the class that names the AdMob
 * network extras bundle (e.g. "npa") in a request, and the adapter the stand-in's ads report.
 */
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
}
