// Stand-in for the MoPub SDK's MoPubVideoNativeAdRenderer, the renderer of video native ads.
package com.mopub.nativeads;

public class MoPubVideoNativeAdRenderer implements MoPubAdRenderer {
	public MoPubVideoNativeAdRenderer(MediaViewBinder viewBinder) {
	}
}
