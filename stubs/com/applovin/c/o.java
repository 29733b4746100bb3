// Stand-in for the AppLovin SDK's AppLovinSdk (shrunk name com.applovin.c.o): the SDK start,
// kept (static, for tests to read) and logged.
package com.applovin.c;

import android.content.Context;
import android.util.Log;

public class o {
	public static boolean initialized;

	// initialise the SDK
	public static void b(Context context) {
		initialized = true;
		Log.d("AppLovin", "SDK initialized");
	}
}
