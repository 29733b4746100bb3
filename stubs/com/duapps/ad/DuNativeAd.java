// Stand-in for the DU Ad Platform SDK's DuNativeAd: a load with a placement id (pid) reports
// loaded, without one (0) fails with NO_FILL; the ad's assets name its pid. A click on the view
// registered for interaction reports onClick.
package com.duapps.ad;

import android.content.Context;
import android.view.View;

public class DuNativeAd {
	private final int pid;
	private DuAdListener listener;
	private boolean loaded;
	private View view;

	public DuNativeAd(Context context, int pid) {
		this.pid = pid;
	}

	public void setMobulaAdListener(DuAdListener listener) {
		this.listener = listener;
	}

	public void load() {
		if (listener == null) {
			return;
		}
		loaded = pid > 0;
		if (loaded) {
			listener.onAdLoaded(this);
		} else {
			listener.onError(this, AdError.NO_FILL);
		}
	}

	public boolean isAdLoaded() {
		return loaded;
	}

	public String getTitle() {
		return "DU ad " + pid;
	}

	public String getShortDesc() {
		return "DU native ad for placement " + pid;
	}

	public String getImageUrl() {
		return "http://du.ad/" + pid + "/image.png";
	}

	public String getIconUrl() {
		return "http://du.ad/" + pid + "/icon.png";
	}

	public String getCallToAction() {
		return "Install";
	}

	public float getRatings() {
		return 4.5f;
	}

	public void registerViewForInteraction(View view) {
		this.view = view;
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClick(DuNativeAd.this);
				}
			}
		});
	}

	public void unregisterView() {
		if (view != null) {
			view.setOnClickListener(null);
			view = null;
		}
	}

	public void destory() {
		unregisterView();
		listener = null;
	}
}
