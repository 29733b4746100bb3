// Stand-in for the MoPub SDK's AdapterHelper: draws a native ad as one plain view.
package com.mopub.nativeads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class AdapterHelper {
	private final Context context;

	public AdapterHelper(Context context, int start, int interval) {
		this.context = context;
	}

	public View getAdView(View convertView, ViewGroup parent, NativeAd nativeAd, ViewBinder viewBinder) {
		return convertView != null ? convertView : new View(context);
	}
}
