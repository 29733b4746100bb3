// Stand-in for the Facebook SDK's AppEventsLogger: keeps each app event and user property the game
// logs, and logs them.
package com.facebook.appevents;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.facebook.GraphRequest;
import com.facebook.GraphResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AppEventsLogger {

	/** Each event logged, by name. */
	public static final List<String> events = Collections.synchronizedList(new ArrayList<String>());
	/** The user properties, as last updated. */
	public static final Bundle userProperties = new Bundle();

	AppEventsLogger() {
	}

	public static void activateApp(Application application) {
		Log.d("AppEventsLogger", "app activated");
	}

	public static AppEventsLogger newLogger(Context context) {
		return new AppEventsLogger();
	}

	public void logEvent(String name) {
		// Kept here and logged; the SDK batches events and sends them to Facebook.
		events.add(name);
		Log.d("AppEventsLogger", "event " + name);
	}

	/** Keeps the properties and answers the callback on the main looper. */
	public static void updateUserProperties(Bundle properties, final GraphRequest.Callback callback) {
		userProperties.putAll(properties);
		Log.d("AppEventsLogger", "user properties " + properties);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				try {
					callback.onCompleted(new GraphResponse(new JSONObject().put("success", true), null));
				} catch (JSONException e) {
					throw new IllegalStateException(e);
				}
			}
		});
	}
}
