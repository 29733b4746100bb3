package com.calvonia.promotion;

/**
 * Names of the stored images: prefix, SEPARATOR, package, SEPARATOR, version, ".png". SEPARATOR is
 * two characters that no package name holds, and neither prefix holds it.
 */
public final class FileNames {
	public static final String PROMOTION_PREFIX = "promotion";
	public static final String APP_WALL_PREFIX = "appwall";
	/**
	 * For example, "promotion--com.example.game--3.png" for version 3.
	 */
	public static final String SEPARATOR = "--";
}
