// Stand-in for the Google Mobile Ads SDK's banner view: a load with a non-empty ad unit id reports
// loaded at once, an empty one failed (code 1, invalid request) a second later, as a network
// would answer, so a listener that loads again on failure does not spin. Results arrive on the
// main thread.
package com.google.android.gms.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class AdView extends View {
	private String adUnitId;
	private AdListener listener;

	public AdView(Activity activity) {
		super(activity);
	}

	/**
	 * Ignored; the SDK's loadAd throws while size or unit id is unset.
	 */
	public void setAdSize(AdSize adSize) {
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(AdRequest request) {
		final boolean valid = adUnitId != null && !adUnitId.isEmpty();
		new Handler(Looper.getMainLooper()).postDelayed(() -> {
			if (listener == null) {
				return;
			}
			if (valid) {
				listener.onAdLoaded();
			} else {
				listener.onAdFailedToLoad(1);
			}
		}, valid ? 0 : 1000);
	}
}
