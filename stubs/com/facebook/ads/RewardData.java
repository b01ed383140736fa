/*
 * Stand-in for the Facebook Audience Network SDK's RewardData: the user and reward a rewarded
 * video is for, not kept, as the stand-in's reward does not depend on them.
 */
package com.facebook.ads;

public class RewardData {
    public RewardData(String userId, String currency) {
    }
}
