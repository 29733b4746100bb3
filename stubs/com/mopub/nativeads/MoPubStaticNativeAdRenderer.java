// Stand-in for the MoPub SDK's MoPubStaticNativeAdRenderer, the renderer of static native ads.
package com.mopub.nativeads;

public class MoPubStaticNativeAdRenderer implements MoPubAdRenderer {
	public MoPubStaticNativeAdRenderer(ViewBinder viewBinder) {
	}
}
