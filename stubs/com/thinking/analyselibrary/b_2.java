// Stand-in for ThinkingData's analytics SDK (ThinkingAnalyticsSDK, shrunk to
// com.thinking.analyselibrary.b, written b_2): only what PurchaseManager calls. a() gives the shared
// instance (null while none was made), c() its distinct id.
package com.thinking.analyselibrary;

import java.util.UUID;

public class b_2 {
	static b_2 instance;
	private final String distinctId = UUID.randomUUID().toString();

	/** sharedInstance() */
	public static b_2 a() {
		return instance;
	}

	/** getDistinctId() */
	public String c() {
		return distinctId;
	}
}
