// Stand-in for the GameAnalytics SDK's GameAnalytics: keeps the build, the keys, the session and
// each event with its values (static, for tests to read) and logs it. Remote config values
// answer from what a test sets with setRemoteConfig, otherwise from the given default; they are
// ready once the SDK is initialised.
package com.gameanalytics.sdk;

import android.app.Activity;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GameAnalytics {
	private static final String TAG = "GameAnalytics";
	public static String build;
	public static String gameKey;
	public static boolean initialized;
	public static boolean sessionStarted;
	public static int sessions;
	public static final List<String> events = new ArrayList<>();
	private static final Map<String, String> remoteConfig = new HashMap<>();

	public static void setRemoteConfig(String key, String value) {
		remoteConfig.put(key, value);
	}

	public static void configureBuild(String buildName) {
		build = buildName;
		Log.d(TAG, "build " + buildName);
	}

	public static void initializeWithGameKey(Activity activity, String key, String secretKey) {
		gameKey = key;
		initialized = true;
		Log.d(TAG, "initialized with game key " + key);
	}

	public static void startSession() {
		if (initialized && !sessionStarted) {
			sessionStarted = true;
			sessions++;
		}
		Log.d(TAG, "start session: initialized=" + initialized + ", sessions=" + sessions);
	}

	public static void endSession() {
		sessionStarted = false;
		Log.d(TAG, "end session");
	}

	// remote configs ready
	public static boolean a() {
		return initialized;
	}

	// remote config value as string
	public static String b(String key, String defaultValue) {
		String value = remoteConfig.get(key);
		return value != null ? value : defaultValue;
	}

	public static void addProgressionEventWithProgressionStatus(GAProgressionStatus status, String progression01) {
		keep("progression:" + status + ":" + progression01);
	}

	public static void addProgressionEventWithProgressionStatus(GAProgressionStatus status, String progression01, String progression02) {
		keep("progression:" + status + ":" + progression01 + ":" + progression02);
	}

	public static void addDesignEventWithEventId(String eventId) {
		keep("design:" + eventId);
	}

	public static void addDesignEventWithEventId(String eventId, double value) {
		keep("design:" + eventId + "=" + value);
	}

	public static void addBusinessEventWithCurrency(String currency, int amount, String itemType, String itemId, String cartType, String receipt, String store, String signature) {
		keep("business:" + currency + ":" + amount + ":" + itemType + ":" + itemId + ":" + cartType + ":" + store);
	}

	private static void keep(String event) {
		synchronized (events) {
			events.add(event);
		}
		Log.d(TAG, event);
	}
}
