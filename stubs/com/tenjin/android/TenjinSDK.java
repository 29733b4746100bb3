// Stand-in for the Tenjin SDK's TenjinSDK: keeps the consent, each connect, event and transaction
// with its values (static, for tests to read) and logs it; an opted-out user's events are not
// kept. The deeplink answers from what a test sets with setDeeplink; otherwise no Tenjin link was
// clicked, and the session is the first one on the first connect.
package com.tenjin.android;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TenjinSDK {
	private static final String TAG = "Tenjin";
	private static TenjinSDK instance;
	public static String apiKey;
	public static Boolean optedIn;
	public static int connects;
	public static final List<String> events = new ArrayList<>();
	public static final List<String> transactions = new ArrayList<>();
	private static boolean clickedLink;
	private static Map<String, String> deeplinkData = new HashMap<>();

	public static void setDeeplink(boolean clicked, Map<String, String> data) {
		clickedLink = clicked;
		deeplinkData = data;
	}

	public static synchronized TenjinSDK getInstance(Context context, String key) {
		if (instance == null) {
			instance = new TenjinSDK();
			apiKey = key;
			Log.d(TAG, "instance with api key \"" + key + "\"");
		}
		return instance;
	}

	// opt out
	public void a() {
		optedIn = false;
		Log.d(TAG, "opt out");
	}

	// opt in
	public void b() {
		optedIn = true;
		Log.d(TAG, "opt in");
	}

	// connect
	public void c() {
		connects++;
		Log.d(TAG, "connect " + connects);
	}

	public void getDeeplink(Callback callback) {
		Log.d(TAG, "deeplink clicked=" + clickedLink + " " + deeplinkData);
		callback.onSuccess(clickedLink, connects == 1, deeplinkData);
	}

	// event
	public void a(String name) {
		keep(events, name);
	}

	// event with value
	public void a(String name, int value) {
		keep(events, name + "=" + value);
	}

	public void transaction(String productName, String currencyCode, int quantity, double unitPrice, String purchaseData, String dataSignature) {
		keep(transactions, productName + " " + quantity + " x " + unitPrice + " " + currencyCode);
	}

	private static void keep(List<String> list, String entry) {
		if (Boolean.FALSE.equals(optedIn)) {
			Log.d(TAG, "opted out, not sent: " + entry);
			return;
		}
		synchronized (list) {
			list.add(entry);
		}
		Log.d(TAG, "sent " + entry);
	}
}
