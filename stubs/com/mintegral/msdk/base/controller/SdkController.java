// Stand-in for the Mintegral SDK's SdkController: holds the Context the SDK was started with.
package com.mintegral.msdk.base.controller;

import android.content.Context;

public class SdkController {
	private static final SdkController INSTANCE = new SdkController();
	private Context context;

	public static SdkController getInstance() {
		return INSTANCE;
	}

	// The SDK's start gives it the app's Context.
	public void setContext(Context context) {
		this.context = context;
	}

	public Context getContext() {
		return context;
	}
}
