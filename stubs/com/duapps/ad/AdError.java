// Stand-in for the DU Ad Platform SDK's AdError: a native ad's error code.
package com.duapps.ad;

public class AdError {
	public static final AdError NO_FILL = new AdError(1001);
	public static final AdError INTERNAL_ERROR = new AdError(2001);

	private final int code;

	public AdError(int code) {
		this.code = code;
	}

	public int getErrorCode() {
		return code;
	}
}
