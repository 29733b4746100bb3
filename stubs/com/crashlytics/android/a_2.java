// Stand-in for the Crashlytics kit (shrunk name com.crashlytics.android.a_2), handed to Fabric.
package com.crashlytics.android;

public class a_2 {
}
