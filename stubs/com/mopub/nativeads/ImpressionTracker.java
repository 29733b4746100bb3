// Stand-in for the MoPub SDK's ImpressionTracker: a view added to it counts as seen at once, as a
// player looking at the ad would, so the ad records its impression.
package com.mopub.nativeads;

import android.content.Context;
import android.view.View;

public class ImpressionTracker {
	public ImpressionTracker(Context context) {
	}

	public void addView(View view, StaticNativeAd ad) {
		// Counts at once, unlike MoPub, which waits until the view is visible.
		ad.recordImpression(view);
	}

	public void removeView(View view) {
	}

	public void destroy() {
	}
}
