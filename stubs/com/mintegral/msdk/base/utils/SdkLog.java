// Stand-in for the Mintegral SDK's SdkLog: writes to the Android log.
package com.mintegral.msdk.base.utils;

import android.util.Log;

public class SdkLog {
	public static void info(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	public static void debug(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}
}
