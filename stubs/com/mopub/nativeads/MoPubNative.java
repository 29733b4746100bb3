// Stand-in for the MoPub SDK's MoPubNative: a request with a non-empty ad unit id reports a loaded
// ad, an empty one a failure; results arrive on the main thread.
package com.mopub.nativeads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class MoPubNative {
	private final String adUnitId;
	private final MoPubNativeNetworkListener listener;

	public MoPubNative(Activity activity, String adUnitId, MoPubNativeNetworkListener listener) {
		this.adUnitId = adUnitId;
		this.listener = listener;
	}

	public void registerAdRenderer(MoPubAdRenderer renderer) {
	}

	public void makeRequest(RequestParameters requestParameters) {
		new Handler(Looper.getMainLooper()).post(() -> {
			// Any non-empty id loads here, unlike MoPub, which may get no fill.
			if (adUnitId != null && !adUnitId.isEmpty()) {
				listener.onNativeLoad(new NativeAd());
			} else {
				listener.onNativeFail(NativeErrorCode.NATIVE_ADAPTER_CONFIGURATION_ERROR);
			}
		});
	}

	public interface MoPubNativeNetworkListener {
		void onNativeLoad(NativeAd nativeAd);

		void onNativeFail(NativeErrorCode errorCode);
	}
}
