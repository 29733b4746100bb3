// Stand-in for the MoPub SDK's ViewBinder: the layout and view ids of a static native ad.
package com.mopub.nativeads;

public class ViewBinder {
	public static class Builder {
		public Builder(int layoutResId) {
		}

		public Builder titleId(int id) {
			return this;
		}

		public Builder textId(int id) {
			return this;
		}

		public Builder mainImageId(int id) {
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

		public ViewBinder build() {
			return new ViewBinder();
		}
	}
}
