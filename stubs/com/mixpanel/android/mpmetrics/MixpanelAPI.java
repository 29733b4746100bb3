// Stand-in for the Mixpanel SDK's MixpanelAPI: keeps each tracked event, super property and
// people property with its values (static, for tests to read) and logs it; tweaks answer from
// the values a test sets with setTweak (of the tweak's type), otherwise from their given defaults;
// setTweak tells the tweaks-updated listeners, as received tweaks do.
package com.mixpanel.android.mpmetrics;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

public class MixpanelAPI {
	private static final String TAG = "Mixpanel";
	public static final List<String> events = new ArrayList<>();
	public static final Map<String, Object> superProperties = new LinkedHashMap<>();
	public static final Map<String, Object> peopleProperties = new LinkedHashMap<>();
	public static int flushedCount;
	public static String pushSenderId;
	static final Map<String, Object> tweakValues = new HashMap<>();
	private static final Map<String, MixpanelAPI> instances = new HashMap<>();
	private static final List<OnMixpanelTweaksUpdatedListener> tweaksListeners = new ArrayList<>();

	private final People people = new People();
	private String distinctId = UUID.randomUUID().toString();

	public static void setTweak(String name, Object value) {
		tweakValues.put(name, value);
		for (OnMixpanelTweaksUpdatedListener listener : tweaksListeners) {
			listener.onMixpanelTweakUpdated();
		}
	}

	public static synchronized MixpanelAPI getInstance(Context context, String token) {
		MixpanelAPI api = instances.get(token);
		if (api == null) {
			api = new MixpanelAPI();
			instances.put(token, api);
			Log.d(TAG, "instance for token " + token);
		}
		return api;
	}

	public static Tweak<Long> longTweak(String name, long defaultValue) {
		return new Tweak<>(name, defaultValue);
	}

	public static Tweak<String> stringTweak(String name, String defaultValue) {
		return new Tweak<>(name, defaultValue);
	}

	public void identify(String id) {
		distinctId = id;
		Log.d(TAG, "identify " + id);
	}

	public String getDistinctId() {
		return distinctId;
	}

	public People getPeople() {
		return people;
	}

	public void track(String eventName) {
		synchronized (events) {
			events.add(eventName);
		}
		Log.d(TAG, "track " + eventName + " " + superProperties);
	}

	/**
	 * Nothing is sent here: flush only records how many events have been tracked so far, whereas
	 * Mixpanel's flush sends the queued events to its servers.
	 */
	public void flush() {
		synchronized (events) {
			flushedCount = events.size();
		}
		Log.d(TAG, "flush, " + flushedCount + " events sent");
	}

	public void registerSuperProperties(JSONObject properties) {
		register(properties, true);
	}

	public void registerSuperPropertiesOnce(JSONObject properties) {
		register(properties, false);
	}

	private static void register(JSONObject properties, boolean replace) {
		for (Iterator<String> keys = properties.keys(); keys.hasNext();) {
			String key = keys.next();
			if (replace || !superProperties.containsKey(key)) {
				superProperties.put(key, properties.opt(key));
			}
		}
		Log.d(TAG, "super properties " + superProperties);
	}

	public class People {
		/**
		 * This only logs the id, whereas the real People.identify sets the distinct id that
		 * profile updates go to.
		 */
		public void identify(String id) {
			Log.d(TAG, "people identify " + id);
		}

		public void initPushHandling(String senderId) {
			pushSenderId = senderId;
			Log.d(TAG, "push handling for sender " + senderId);
		}

		/**
		 * The listener is dropped and never called, whereas the real People keeps it and calls it
		 * when updates arrive.
		 */
		public void addOnMixpanelUpdatesReceivedListener(OnMixpanelUpdatesReceivedListener listener) {
		}

		public void addOnMixpanelTweaksUpdatedListener(OnMixpanelTweaksUpdatedListener listener) {
			tweaksListeners.add(listener);
		}

		public void set(String name, Object value) {
			synchronized (peopleProperties) {
				peopleProperties.put(name, value);
			}
			Log.d(TAG, "people set " + name + "=" + value);
		}

		public void increment(String name, double by) {
			synchronized (peopleProperties) {
				Object old = peopleProperties.get(name);
				peopleProperties.put(name, (old instanceof Number ? ((Number) old).doubleValue() : 0) + by);
			}
			Log.d(TAG, "people increment " + name + " by " + by);
		}
	}
}
