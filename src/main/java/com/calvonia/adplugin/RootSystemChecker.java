package com.calvonia.adplugin;

import java.io.File;

/**
 * Tells whether the system has been rooted: an su binary in one of the places root tools put it.
 */
public class RootSystemChecker {
	private static final String[] SU_PATHS = { "/system/bin/su", "/system/xbin/su", "/sbin/su",
			"/system/sd/xbin/su", "/system/bin/failsafe/su", "/data/local/su", "/data/local/bin/su",
			"/data/local/xbin/su", "/su/bin/su" };

	public static boolean isRooted() {
		for (String path : SU_PATHS) {
			// The first path that exists returns true. A path the app cannot see counts as absent.
			if (new File(path).exists()) {
				return true;
			}
		}
		return false;
	}
}
