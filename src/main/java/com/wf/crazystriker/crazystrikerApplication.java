/*
 * Application subclass whose onCreate runs only the platform's default startup.
 */
package com.wf.crazystriker;

import android.app.Application;

public class crazystrikerApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
	}
}
