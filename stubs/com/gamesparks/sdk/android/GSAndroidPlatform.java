// Stand-in for the GameSparks SDK's GSAndroidPlatform: the access to the one GS service.
package com.gamesparks.sdk.android;

import com.gamesparks.sdk.GS;

public class GSAndroidPlatform {
	public static GS gs() {
		return GS.INSTANCE;
	}
}
