// Stand-in for the MoPub SDK's NativeImageHelper: the images are taken as cached.
package com.mopub.nativeads;

import android.content.Context;

import java.util.List;

public class NativeImageHelper {
	public static void preCacheImages(Context context, List<String> imageUrls, ImageListener listener) {
		// Fetches nothing, unlike MoPub, which downloads each image first.
		listener.onImagesCached();
	}

	public interface ImageListener {
		void onImagesCached();

		void onImagesFailedToCache(NativeErrorCode errorCode);
	}
}
