// Stand-in for the Facebook SDK's ShareLinkContent and its Builder (shrunk setter names): keeps the
// link and the two texts the code gives it.
package com.facebook.share.model;

import android.net.Uri;

public class ShareLinkContent {

	public final Uri link;
	public final String description;
	public final String url;

	ShareLinkContent(Uri link, String description, String url) {
		this.link = link;
		this.description = description;
		this.url = url;
	}

	public static class Builder {

		private Uri link;
		private String description;
		private String url;

		public Builder a(Uri link) {
			this.link = link;
			return this;
		}

		public Builder e(String description) {
			this.description = description;
			return this;
		}

		public Builder d(String url) {
			this.url = url;
			return this;
		}

		/** build */
		public ShareLinkContent a() {
			return new ShareLinkContent(link, description, url);
		}
	}
}
