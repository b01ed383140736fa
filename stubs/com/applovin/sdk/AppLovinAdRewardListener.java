/*
 * Stand-in for the AppLovin SDK's AppLovinAdRewardListener: the reward outcome of a rewarded ad.
 * The stand-in only ever verifies the reward; the other outcomes are here because callers
 * implement them.
 */
package com.applovin.sdk;

import java.util.Map;

public interface AppLovinAdRewardListener {
    void userOverQuota(AppLovinAd ad, Map<String, String> response);

    void userDeclinedToViewAd(AppLovinAd ad);

    void userRewardVerified(AppLovinAd ad, Map<String, String> response);

    void userRewardRejected(AppLovinAd ad, Map<String, String> response);

    void validationRequestFailed(AppLovinAd ad, int responseCode);
}
