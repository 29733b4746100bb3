// Stand-in for Google Play services' AdvertisingIdClient: the device's advertising id is a random
// UUID made once per process, and ad tracking is not limited.
package com.google.android.gms.ads.identifier;

import android.content.Context;

import java.io.IOException;
import java.util.UUID;

public class AdvertisingIdClient {
	public static final Info info = new Info(UUID.randomUUID().toString(), false);

	public static Info getAdvertisingIdInfo(Context context) throws IOException {
		return info;
	}

	public static class Info {
		private final String id;
		private final boolean limitAdTrackingEnabled;

		Info(String id, boolean limitAdTrackingEnabled) {
			this.id = id;
			this.limitAdTrackingEnabled = limitAdTrackingEnabled;
		}

		public String getId() {
			return id;
		}

		public boolean isLimitAdTrackingEnabled() {
			return limitAdTrackingEnabled;
		}
	}
}
