// Stand-in for the MoPub SDK's entry point: initialisation finishes on the main thread, and the
// privacy manager is one plain instance that never asks for consent.
package com.mopub.common;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.mopub.common.privacy.PersonalInfoManager;

public class MoPub {
	private static final PersonalInfoManager personalInfoManager = new PersonalInfoManager();

	public static void initializeSdk(Activity activity, SdkConfiguration configuration, final SdkInitializationListener listener) {
		new Handler(Looper.getMainLooper()).post(listener::onInitializationFinished);
	}

	public static PersonalInfoManager getPersonalInformationManager() {
		return personalInfoManager;
	}
}
