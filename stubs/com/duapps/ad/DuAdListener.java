// Stand-in for the DU Ad Platform SDK's DuAdListener: a native ad's load result and clicks.
package com.duapps.ad;

public interface DuAdListener {
	void onError(DuNativeAd nativeAd, AdError adError);

	void onAdLoaded(DuNativeAd nativeAd);

	void onClick(DuNativeAd nativeAd);
}
