// Stand-in for the Facebook SDK's AppEventsLogger under its shrunk name (newLogger and logEvent are
// both a): its events join AppEventsLogger's kept list.
package com.facebook.appevents;

import android.content.Context;

public class g extends AppEventsLogger {

	/** newLogger */
	public static g a(Context context) {
		return new g();
	}

	/** logEvent */
	public void a(String name) {
		logEvent(name);
	}
}
