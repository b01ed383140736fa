/*
 * Stand-in for the Facebook Audience Network SDK's RewardData: the user and reward a rewarded
 * video is for.
 */
package com.facebook.ads;

public class RewardData {
    final String userId;
    final String currency;

    public RewardData(String userId, String currency) {
        this.userId = userId;
        this.currency = currency;
    }
}
