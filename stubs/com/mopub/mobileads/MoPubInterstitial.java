// Stand-in for the MoPub SDK's interstitial (a modified SDK: it also has isCanFetch and
// resetPlayStatus). A load with a non-empty ad unit id reports loaded, an empty one failed; a show
// of a ready ad reports shown, then dismissed, as a user closing it would (clicked in between when a
// test sets userClicks). Callbacks arrive on the main thread. The unit can fetch only while it is
// neither loading, ready nor playing.
package com.mopub.mobileads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class MoPubInterstitial {
	/** The user taps each ad shown before closing it. */
	public static boolean userClicks;
	private final String adUnitId;
	private InterstitialAdListener listener;
	private volatile boolean loading;
	private volatile boolean ready;
	private volatile boolean playing;

	public MoPubInterstitial(Activity activity, String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setInterstitialAdListener(InterstitialAdListener listener) {
		this.listener = listener;
	}

	public void load() {
		loading = true;
		// Any non-empty ad unit id loads here, unlike MoPub, which requests an ad and may get no
		// fill.
		new Handler(Looper.getMainLooper()).post(() -> {
			loading = false;
			ready = adUnitId != null && !adUnitId.isEmpty();
			if (listener == null) {
				return;
			}
			if (ready) {
				listener.onInterstitialLoaded(this);
			} else {
				listener.onInterstitialFailed(this, MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR);
			}
		});
	}

	public boolean isReady() {
		return ready;
	}

	public boolean isCanFetch() {
		return !loading && !ready && !playing;
	}

	public boolean show() {
		if (!ready) {
			return false;
		}
		ready = false;
		playing = true;
		new Handler(Looper.getMainLooper()).post(() -> {
			if (listener != null) {
				listener.onInterstitialShown(this);
				if (userClicks) {
					listener.onInterstitialClicked(this);
				}
			}
			playing = false;
			if (listener != null) {
				listener.onInterstitialDismissed(this);
			}
		});
		return true;
	}

	public void resetPlayStatus() {
		playing = false;
	}

	public interface InterstitialAdListener {
		void onInterstitialLoaded(MoPubInterstitial interstitial);

		void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode);

		void onInterstitialShown(MoPubInterstitial interstitial);

		void onInterstitialClicked(MoPubInterstitial interstitial);

		void onInterstitialDismissed(MoPubInterstitial interstitial);
	}
}
