package com.calvonia.promotion;

/**
 * A stored image: its file name, relative to the app's files folder, and the package and campaign
 * version it was saved for.
 */
public class CacheEntry {
	public String fileName;
	public String packageName;
	/**
	 * Promotion downloads again only when a campaign's version is higher than this one.
	 */
	public int version;
}
