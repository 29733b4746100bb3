// Stand-in for the MoPub SDK's GooglePlayServicesAdRenderer, the renderer of Google Play services native ads.
package com.mopub.nativeads;

public class GooglePlayServicesAdRenderer implements MoPubAdRenderer {
	public GooglePlayServicesAdRenderer(MediaViewBinder viewBinder) {
	}
}
