// Stand-in for the Google Mobile Ads SDK's MobileAds; a(Activity, String) is the shrunk name of
// the initialisation with the app id, which it keeps.
package com.google.android.gms.ads;

import android.app.Activity;

public class MobileAds {
	public static String appId;

	public static void a(Activity activity, String applicationId) {
		appId = applicationId;
	}
}
