// Stand-in for the GameAnalytics SDK's internal state (shrunk name): whether the SDK is
// initialised and whether a session is running.
package com.gameanalytics.sdk.e;

import com.gameanalytics.sdk.GameAnalytics;

public class a_2 {
	// initialised
	public static boolean e() {
		return GameAnalytics.initialized;
	}

	// session running
	public static boolean f() {
		return GameAnalytics.sessionStarted;
	}
}
