// Stand-in for the Mintegral SDK's WindVane JsCallbackDispatcher: hands a result to the page's
// callback; here each result is kept (in `results`, its callback id in `callbackIds`) and logged.
package com.mintegral.msdk.mtgjscommon.windvane;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class JsCallbackDispatcher {
	private static final JsCallbackDispatcher INSTANCE = new JsCallbackDispatcher();
	public static final List<String> results = new ArrayList<String>();
	public static final List<Object> callbackIds = new ArrayList<Object>();

	public static JsCallbackDispatcher getInstance() {
		return INSTANCE;
	}

	public void sendResult(Object callbackId, String result) {
		Log.i("JsCallbackDispatcher", callbackId + " <- " + result);
		results.add(result);
		callbackIds.add(callbackId);
	}
}
