// Stand-in for the Firebase Remote Config SDK's FirebaseRemoteConfig under its shrunk name: a test
// sets values as the console would (setConsoleValue); a fetch takes the console's values and
// activateFetched makes them the ones the getters answer.
package com.google.firebase.e;

import com.google.android.gms.tasks.Task;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

public class a_2 {

	private static final a_2 instance = new a_2();
	private static final Map<String, String> console = new HashMap<String, String>();
	private static Map<String, String> fetched;
	private static Map<String, String> active = new HashMap<String, String>();

	/** Sets a value on the console, as the game's maker would (null removes it). */
	public static synchronized void setConsoleValue(String key, String value) {
		if (value == null) {
			console.remove(key);
		} else {
			console.put(key, value);
		}
	}

	/** getInstance */
	public static a_2 a() {
		return instance;
	}

	/** getInfo */
	public Info c() {
		return new Info();
	}

	/** fetch(cacheExpirationSeconds): takes the console's values as they are now. */
	public Task<Void> a(long cacheExpiration) {
		return new Task<Void>(new Callable<Void>() {
			@Override
			public Void call() {
				synchronized (a_2.class) {
					// The cache expiration is ignored: every fetch takes the console anew, while
					// the real SDK may answer from its cache.
					fetched = new HashMap<String, String>(console);
				}
				return null;
			}
		});
	}

	/** activateFetched */
	public boolean b() {
		synchronized (a_2.class) {
			if (fetched == null) {
				return false;
			}
			active = fetched;
			fetched = null;
			return true;
		}
	}

	/** getString: "" for a key with no value. */
	public String b(String key) {
		synchronized (a_2.class) {
			String value = active.get(key);
			return value == null ? "" : value;
		}
	}

	/** getLong: 0 for a key with no value or one that is not a number. */
	public long a(String key) {
		try {
			return Long.parseLong(b(key).trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** FirebaseRemoteConfigInfo */
	public static class Info {

		public Settings getConfigSettings() {
			return new Settings();
		}
	}

	/** FirebaseRemoteConfigSettings */
	public static class Settings {

		/** isDeveloperModeEnabled: the stand-in runs as a released app. */
		public boolean a() {
			return false;
		}
	}
}
