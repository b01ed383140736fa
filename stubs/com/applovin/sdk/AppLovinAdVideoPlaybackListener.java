/*
 * Stand-in for the AppLovin SDK's AppLovinAdVideoPlaybackListener: a video ad's playback began,
 * then ended with the share viewed (1 for the whole video) and whether it was fully watched.
 */
package com.applovin.sdk;

public interface AppLovinAdVideoPlaybackListener {
    void videoPlaybackBegan(AppLovinAd ad);

    void videoPlaybackEnded(AppLovinAd ad, double percentViewed, boolean fullyWatched);
}
