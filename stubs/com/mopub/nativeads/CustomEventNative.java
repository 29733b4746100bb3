// Stand-in for the MoPub SDK's CustomEventNative, the base of native adapters to other networks.
package com.mopub.nativeads;

import android.content.Context;

import java.util.Map;

public abstract class CustomEventNative {
	protected abstract void loadNativeAd(Context context, CustomEventNativeListener listener, Map<String, Object> localExtras, Map<String, String> serverExtras);

	public interface CustomEventNativeListener {
		void onNativeAdLoaded(StaticNativeAd nativeAd);

		void onNativeAdFailed(NativeErrorCode errorCode);
	}
}
