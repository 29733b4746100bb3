package com.calvonia.adplugincore;

/**
 * Where the fixed servers that the plug-in calls are. Each address written in the code is the
 * default; the system property {@code calvonia.server.<host[:port]>}, as the URL writes it (for
 * example {@code calvonia.server.203.0.113.55:12345=http://127.0.0.1:8080}), replaces that host,
 * with its scheme, by another base, as tests and tries do to reach a server on this machine.
 */
public final class ServerSettings {

	private ServerSettings() {
	}

	/** The given URL, or the same path on the base that the setting names for its host. */
	public static String url(String given) {
		// Without "://", indexOf gives -1, so the host is read from index 2.
		int start = given.indexOf("://") + 3;
		int end = given.indexOf('/', start);
		if (end < 0) {
			end = given.length();
		}
		String base = System.getProperty("calvonia.server." + given.substring(start, end));
		return base == null ? given : base + given.substring(end);
	}
}
