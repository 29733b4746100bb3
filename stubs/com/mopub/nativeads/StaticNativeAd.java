// Stand-in for the MoPub SDK's StaticNativeAd, the base of a native ad from another network. Its
// assets are public fields a test may read; c() and b() are the shrunk names of the click and
// impression reports, which count into clicks and impressions and log.
package com.mopub.nativeads;

import android.util.Log;
import android.view.View;

public abstract class StaticNativeAd {
	public String title;
	public String text;
	public String mainImageUrl;
	public String iconImageUrl;
	public String callToAction;
	public Double starRating;
	public int clicks;
	public int impressions;

	public void setTitle(String title) {
		this.title = title;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setMainImageUrl(String mainImageUrl) {
		this.mainImageUrl = mainImageUrl;
	}

	public String getMainImageUrl() {
		return mainImageUrl;
	}

	public void setIconImageUrl(String iconImageUrl) {
		this.iconImageUrl = iconImageUrl;
	}

	public String getIconImageUrl() {
		return iconImageUrl;
	}

	public void setCallToAction(String callToAction) {
		this.callToAction = callToAction;
	}

	public void setStarRating(Double starRating) {
		this.starRating = starRating;
	}

	protected final void c() {
		clicks++;
		Log.d("MoPub", "native ad clicked: " + title);
	}

	protected final void b() {
		impressions++;
		Log.d("MoPub", "native ad impression: " + title);
	}

	public void prepare(View view) {
	}

	public void recordImpression(View view) {
	}

	public void clear(View view) {
	}

	public void destroy() {
	}
}
