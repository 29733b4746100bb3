// Stand-in for the MoPub SDK's MoPubRewardedVideos: a load with a non-empty ad unit id reports
// loaded, an empty one failed; a show of a loaded video plays it through as a user would
// (started, completed, closed; a test may have the user tap it or close it before its end), a show
// with nothing loaded reports a playback error. Callbacks arrive on the main thread.
package com.mopub.mobileads;

import android.os.Handler;
import android.os.Looper;

import com.mopub.common.MoPubReward;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class MoPubRewardedVideos {
	private static MoPubRewardedVideoListener listener;
	/** The user taps each video shown, or closes it before its end. */
	public static boolean userClicks, userClosesEarly;
	static final Set<String> loading = Collections.synchronizedSet(new HashSet<String>());
	static final Set<String> loaded = Collections.synchronizedSet(new HashSet<String>());

	public static void setRewardedVideoListener(MoPubRewardedVideoListener rewardedVideoListener) {
		listener = rewardedVideoListener;
	}

	public static void loadRewardedVideo(final String adUnitId) {
		loading.add(adUnitId);
		// Any non-empty id loads here, unlike MoPub, which requests an ad and may get no fill.
		new Handler(Looper.getMainLooper()).post(() -> {
			loading.remove(adUnitId);
			if (adUnitId != null && !adUnitId.isEmpty()) {
				loaded.add(adUnitId);
				if (listener != null) {
					listener.onRewardedVideoLoadSuccess(adUnitId);
				}
			} else if (listener != null) {
				listener.onRewardedVideoLoadFailure(adUnitId, MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR);
			}
		});
	}

	public static boolean hasRewardedVideo(String adUnitId) {
		return loaded.contains(adUnitId);
	}

	public static void showRewardedVideo(final String adUnitId) {
		final boolean had = loaded.remove(adUnitId);
		if (had) {
			MoPubRewardedVideoManager.playing = true;
		}
		new Handler(Looper.getMainLooper()).post(() -> {
			if (listener == null) {
				return;
			}
			if (!had) {
				listener.onRewardedVideoPlaybackError(adUnitId, MoPubErrorCode.NETWORK_INVALID_STATE);
				return;
			}
			listener.onRewardedVideoStarted(adUnitId);
			if (userClicks) {
				listener.onRewardedVideoClicked(adUnitId);
			}
			if (!userClosesEarly) {
				listener.onRewardedVideoCompleted(Collections.singleton(adUnitId), new MoPubReward(true, "", 0));
			}
			MoPubRewardedVideoManager.playing = false;
			listener.onRewardedVideoClosed(adUnitId);
		});
	}
}
