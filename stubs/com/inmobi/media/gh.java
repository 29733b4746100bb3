// Stand-in for the InMobi SDK's logger `gh`: a(level, tag, message) logs the message and keeps
// it (in `logged`).
package com.inmobi.media;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class gh {
	public static final List<String> logged = new ArrayList<String>();

	public static void a(int level, String tag, String message) {
		Log.println(level, tag, message);
		logged.add(message);
	}
}
