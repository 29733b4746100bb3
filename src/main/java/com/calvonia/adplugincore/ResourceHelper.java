package com.calvonia.adplugincore;

/**
 * Finds the app's resources by name from its package name alone, through the R class that aapt
 * generates in that package; safe on any thread.
 */
public class ResourceHelper {

	/** The id of the named resource (type "layout", "id", "anim", "drawable"...), 0 when none. */
	public static int getResourceId(String packageName, String type, String name) {
		try {
			// getInt(null) reads the static field. A missing class or field ends in 0, which no
			// resource id uses.
			return Class.forName(packageName + ".R$" + type).getField(name).getInt(null);
		} catch (Exception e) {
			return 0;
		}
	}
}
