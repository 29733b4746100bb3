// Stand-in for the Google Mobile Ads SDK's AdRequest; a() is the shrunk name of Builder.build().
package com.google.android.gms.ads;

public class AdRequest {
	public static class Builder {
		public AdRequest a() {
			return new AdRequest();
		}
	}
}
