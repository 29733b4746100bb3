// Stand-in for the Facebook SDK's FacebookSdk: the SDK's start, which the stand-ins need nothing
// from but the note that it happened.
package com.facebook;

import android.content.Context;

public class FacebookSdk {

	private static boolean initialized;

	public static void sdkInitialize(Context context) {
		initialized = true;
	}

	public static boolean isInitialized() {
		return initialized;
	}
}
