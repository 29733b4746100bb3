// Stand-in for the Mintegral SDK's DatabaseHelper: one per process, for the app's Context.
package com.mintegral.msdk.base.db;

import android.content.Context;

public class DatabaseHelper {
	private static final DatabaseHelper INSTANCE = new DatabaseHelper();

	public static DatabaseHelper getInstance(Context context) {
		return INSTANCE;
	}
}
