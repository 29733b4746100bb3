// Stand-in for the MoPub SDK's banner view: a load with a non-empty ad unit id reports loaded (a
// 320x50 banner), an empty one reports failed; results arrive on the main thread. A load off the
// main thread throws, as the SDK's web view does. A tap on the banner reports clicked.
package com.mopub.mobileads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class MoPubView extends View {
	private String adUnitId;
	private BannerAdListener listener;
	private boolean loaded;

	public MoPubView(Activity activity) {
		super(activity);
		setOnClickListener(v -> {
			if (listener != null) {
				listener.onBannerClicked(this);
			}
		});
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public String getAdUnitId() {
		return adUnitId;
	}

	public void setBannerAdListener(BannerAdListener listener) {
		this.listener = listener;
	}

	public int getAdWidth() {
		// Fixed 320 by 50 here, unlike MoPub, which reports the size of the ad served.
		return loaded ? 320 : 0;
	}

	public int getAdHeight() {
		return loaded ? 50 : 0;
	}

	public void loadAd() {
		if (Looper.myLooper() != Looper.getMainLooper()) {
			throw new IllegalStateException("loadAd off the main thread");
		}
		new Handler(Looper.getMainLooper()).post(() -> {
			loaded = adUnitId != null && !adUnitId.isEmpty();
			if (listener == null) {
				return;
			}
			if (loaded) {
				listener.onBannerLoaded(this);
			} else {
				listener.onBannerFailed(this, MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR);
			}
		});
	}

	public void destroy() {
		listener = null;
	}

	public interface BannerAdListener {
		void onBannerLoaded(MoPubView banner);

		void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode);

		void onBannerClicked(MoPubView banner);

		void onBannerExpanded(MoPubView banner);

		void onBannerCollapsed(MoPubView banner);
	}
}
