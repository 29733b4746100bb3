// Stand-in for the DU Ad Platform SDK's BannerAdView: a banner view for a placement id (pid); a
// load with a pid reports loaded, without one (0) "no ad".
package com.duapps.ad.banner;

import android.content.Context;
import android.view.View;

public class BannerAdView extends View {
	private final int pid;
	private BannerListener listener;

	public BannerAdView(Context context, int pid, int count, BannerListener listener) {
		super(context);
		this.pid = pid;
		this.listener = listener;
	}

	public void load() {
		if (listener == null) {
			return;
		}
		if (pid > 0) {
			listener.onAdLoaded();
		} else {
			listener.onError("no ad");
		}
	}

	public void onDestory() {
		listener = null;
	}
}
