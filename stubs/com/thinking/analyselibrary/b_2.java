// Stand-in for the ThinkingData SDK's ThinkingAnalyticsSDK (shrunk name b_2): keeps the set-up,
// each tracked event, the public (super) properties and the user properties with their values
// (static, for tests to read) and logs them. Nothing is sent to the collector.
package com.thinking.analyselibrary;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class b_2 {
	private static final String TAG = "ThinkingData";
	private static b_2 instance;
	public static String appId;
	public static String serverUrl;
	public static List<a_2> autoTrack = new ArrayList<>();
	public static final List<String> events = new ArrayList<>();
	public static final JSONObject superProperties = new JSONObject();
	public static final JSONObject userProperties = new JSONObject();
	private final String distinctId = UUID.randomUUID().toString();

	// auto-track types
	public enum a_2 {
		APP_START, APP_END
	}

	// set up the shared instance
	public static b_2 a(Context context, String id, String url) {
		appId = id;
		serverUrl = url;
		Log.d(TAG, "instance for app " + id + " at " + url);
		return a(context);
	}

	// the shared instance for a context
	public static synchronized b_2 a(Context context) {
		if (instance == null) {
			instance = new b_2();
		}
		return instance;
	}

	// the shared instance, or null before set-up
	public static b_2 a() {
		return instance;
	}

	// distinct id
	public String c() {
		return distinctId;
	}

	// enable auto-track
	public void a(List<a_2> types) {
		autoTrack = types;
		Log.d(TAG, "auto-track " + types);
	}

	// track
	public void b(String name, JSONObject properties) {
		synchronized (events) {
			events.add(name + " " + properties);
		}
		Log.d(TAG, "track " + name + " " + properties);
	}

	// set super properties
	public void d(JSONObject properties) {
		synchronized (superProperties) {
			merge(superProperties, properties, true);
		}
		Log.d(TAG, "super properties " + superProperties);
	}

	// clear super properties
	public void d() {
		synchronized (superProperties) {
			clear(superProperties);
		}
		Log.d(TAG, "super properties cleared");
	}

	// user set
	public void c(JSONObject properties) {
		synchronized (userProperties) {
			merge(userProperties, properties, true);
		}
		Log.d(TAG, "user set " + properties);
	}

	// user set once
	public void b(JSONObject properties) {
		synchronized (userProperties) {
			merge(userProperties, properties, false);
		}
		Log.d(TAG, "user set once " + properties);
	}

	// user add
	public void a(JSONObject properties) {
		synchronized (userProperties) {
			for (Iterator<String> keys = properties.keys(); keys.hasNext();) {
				String key = keys.next();
				try {
					userProperties.put(key, userProperties.optDouble(key, 0) + properties.getDouble(key));
				} catch (JSONException e) {
					Log.w(TAG, "user add: " + key + " is not a number");
				}
			}
		}
		Log.d(TAG, "user add " + properties);
	}

	// user delete
	public void b() {
		synchronized (userProperties) {
			clear(userProperties);
		}
		Log.d(TAG, "user deleted");
	}

	private static void merge(JSONObject into, JSONObject from, boolean replace) {
		for (Iterator<String> keys = from.keys(); keys.hasNext();) {
			String key = keys.next();
			if (replace || !into.has(key)) {
				try {
					into.put(key, from.get(key));
				} catch (JSONException e) {
					throw new IllegalStateException(e);
				}
			}
		}
	}

	private static void clear(JSONObject object) {
		List<String> keys = new ArrayList<>();
		for (Iterator<String> it = object.keys(); it.hasNext();) {
			keys.add(it.next());
		}
		for (String key : keys) {
			object.remove(key);
		}
	}
}
