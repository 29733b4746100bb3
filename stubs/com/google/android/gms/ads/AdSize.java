// Stand-in for the Google Mobile Ads SDK's AdSize; e is the shrunk name of the size the code uses.
package com.google.android.gms.ads;

public class AdSize {
	public static final AdSize e = new AdSize();
}
