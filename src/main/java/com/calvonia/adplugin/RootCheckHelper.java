package com.calvonia.adplugin;

import android.os.Build;

/**
 * Tells whether the device is rooted: a build signed with test keys, or an su binary on the system.
 */
public class RootCheckHelper {
	public static boolean isRooted() {
		// TAGS may be null. A test-keys build returns true without probing any files.
		return (Build.TAGS != null && Build.TAGS.contains("test-keys")) || RootSystemChecker.isRooted();
	}
}
