// Stand-in for the Firebase Analytics SDK's FirebaseAnalytics (logEvent also under its shrunk name
// a): keeps each event with its parameters and each user property, and logs them.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.util.Pair;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FirebaseAnalytics {

	private static final FirebaseAnalytics instance = new FirebaseAnalytics();

	/** Each event logged: its name and parameters. */
	public static final List<Pair<String, Bundle>> events = Collections.synchronizedList(new ArrayList<Pair<String, Bundle>>());
	/** Each user property set, by name. */
	public static final Map<String, String> userProperties = Collections.synchronizedMap(new LinkedHashMap<String, String>());

	public static FirebaseAnalytics getInstance(Context context) {
		return instance;
	}

	public void logEvent(String name, Bundle params) {
		// Kept in memory and logged only; the real SDK sends events to Firebase.
		events.add(Pair.create(name, new Bundle(params)));
		Log.d("FirebaseAnalytics", "event " + name + " " + params);
	}

	/** logEvent */
	public void a(String name, Bundle params) {
		logEvent(name, params);
	}

	/** setUserProperty */
	public void a(String name, String value) {
		userProperties.put(name, value);
		Log.d("FirebaseAnalytics", "user property " + name + "=" + value);
	}
}
