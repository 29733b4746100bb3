// Stand-in for the DU Ad Platform SDK's InterstitialAd: a load with a placement id (pid) reports
// received, without one (0) fails with 1001 (no fill); show() of a received ad plays it as a user
// would: presented, clicked, dismissed.
package com.duapps.ad;

import android.content.Context;

public class InterstitialAd {
	public enum Type { SCREEN, NORMAL }

	private final int pid;
	private InterstitialListener listener;
	private boolean received;

	public InterstitialAd(Context context, int pid, Type type) {
		this.pid = pid;
	}

	public void setInterstitialListener(InterstitialListener listener) {
		this.listener = listener;
	}

	public void load() {
		if (listener == null) {
			return;
		}
		received = pid > 0;
		if (received) {
			listener.onAdReceive();
		} else {
			listener.onAdFail(1001);
		}
	}

	public void show() {
		if (received && listener != null) {
			received = false;
			listener.onAdPresent();
			listener.onAdClicked();
			listener.onAdDismissed();
		}
	}

	public void destory() {
		listener = null;
	}
}
