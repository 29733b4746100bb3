// Stand-in for the Facebook SDK's AppInviteContent and its Builder (shrunk setter names): keeps the
// app link and the preview image url.
package com.facebook.share.model;

public class AppInviteContent {

	public final String appLinkUrl;
	public final String previewImageUrl;

	AppInviteContent(String appLinkUrl, String previewImageUrl) {
		this.appLinkUrl = appLinkUrl;
		this.previewImageUrl = previewImageUrl;
	}

	public static class Builder {

		private String appLinkUrl;
		private String previewImageUrl;

		/** setApplinkUrl */
		public void a(String appLinkUrl) {
			this.appLinkUrl = appLinkUrl;
		}

		/** setPreviewImageUrl */
		public void b(String previewImageUrl) {
			this.previewImageUrl = previewImageUrl;
		}

		/** build */
		public AppInviteContent a() {
			return new AppInviteContent(appLinkUrl, previewImageUrl);
		}
	}
}
