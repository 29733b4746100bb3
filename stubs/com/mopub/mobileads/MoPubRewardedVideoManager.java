// Stand-in for the modified MoPub SDK's MoPubRewardedVideoManager: a unit can fetch only while it
// is neither loading nor loaded and no rewarded video is playing; resetPlayStatus ends the play.
package com.mopub.mobileads;

public class MoPubRewardedVideoManager {
	static volatile boolean playing;

	public static boolean isCanFetch(String adUnitId) {
		return !playing && !MoPubRewardedVideos.loading.contains(adUnitId) && !MoPubRewardedVideos.loaded.contains(adUnitId);
	}

	public static void resetPlayStatus() {
		playing = false;
	}
}
