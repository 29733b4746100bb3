// Stand-in for the MoPub Facebook adapter's FacebookAdRenderer, the renderer of Facebook native
// ads, with its view binder.
package com.mopub.nativeads;

public class FacebookAdRenderer implements MoPubAdRenderer {
	public FacebookAdRenderer(FacebookViewBinder viewBinder) {
	}

	public static class FacebookViewBinder {
		public static class Builder {
			public Builder(int layoutResId) {
			}

			public Builder titleId(int id) {
				return this;
			}

			public Builder textId(int id) {
				return this;
			}

			public Builder mediaViewId(int id) {
				return this;
			}

			public Builder adIconViewId(int id) {
				return this;
			}

			public Builder callToActionId(int id) {
				return this;
			}

			public Builder adChoicesRelativeLayoutId(int id) {
				return this;
			}

			public FacebookViewBinder build() {
				return new FacebookViewBinder();
			}
		}
	}
}
