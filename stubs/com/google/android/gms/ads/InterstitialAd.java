// Stand-in for the Google Mobile Ads SDK's interstitial, under its shrunk names: a(String) sets the
// ad unit id, a(AdListener) the listener, a(AdRequest) loads, a() tells loaded, b() loading, c()
// shows. A load with a non-empty ad unit id reports loaded, an empty one failed (code 1, invalid
// request); a show of a loaded ad reports opened, then closed, as a user closing it would.
// Callbacks arrive on the main thread.
package com.google.android.gms.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
	private String adUnitId;
	private AdListener listener;
	private volatile boolean loading;
	private volatile boolean loaded;

	public InterstitialAd(Activity activity) {
	}

	public void a(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void a(AdListener listener) {
		this.listener = listener;
	}

	public void a(AdRequest request) {
		loading = true;
		new Handler(Looper.getMainLooper()).post(() -> {
			loading = false;
			// A null id fails with code 1 here; the SDK's load throws instead.
			loaded = adUnitId != null && !adUnitId.isEmpty();
			if (listener == null) {
				return;
			}
			if (loaded) {
				listener.onAdLoaded();
			} else {
				listener.onAdFailedToLoad(1);
			}
		});
	}

	public boolean a() {
		return loaded;
	}

	public boolean b() {
		return loading;
	}

	public void c() {
		if (!loaded) {
			return;
		}
		loaded = false;
		new Handler(Looper.getMainLooper()).post(() -> {
			if (listener != null) {
				listener.onAdOpened();
				listener.onAdClosed();
			}
		});
	}
}
