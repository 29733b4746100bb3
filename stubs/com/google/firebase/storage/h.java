// Stand-in for the Firebase Storage SDK's StorageMetadata under its shrunk name, with its Builder
// (h.a_2): the custom metadata kept with a file.
package com.google.firebase.storage;

import java.util.Properties;

public class h {

	final Properties custom;

	h(Properties custom) {
		this.custom = custom;
	}

	/** getCustomMetadata: null for a key that is not set. */
	public String a(String key) {
		return custom.getProperty(key);
	}

	/** StorageMetadata.Builder */
	public static class a_2 {

		private final Properties custom = new Properties();

		/** setCustomMetadata */
		public void a(String key, String value) {
			custom.setProperty(key, value);
		}

		/** build */
		public h a() {
			return new h((Properties) custom.clone());
		}
	}
}
