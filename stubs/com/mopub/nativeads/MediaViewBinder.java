// Stand-in for the MoPub SDK's MediaViewBinder: the layout and view ids of a native ad with media.
package com.mopub.nativeads;

public class MediaViewBinder {
	public static class Builder {
		public Builder(int layoutResId) {
		}

		public Builder titleId(int id) {
			return this;
		}

		public Builder textId(int id) {
			return this;
		}

		public Builder mediaLayoutId(int id) {
			return this;
		}

		public Builder iconImageId(int id) {
			return this;
		}

		public Builder callToActionId(int id) {
			return this;
		}

		public Builder privacyInformationIconImageId(int id) {
			return this;
		}

		public MediaViewBinder build() {
			return new MediaViewBinder();
		}
	}
}
