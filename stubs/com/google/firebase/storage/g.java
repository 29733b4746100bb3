// Stand-in for the Firebase Storage SDK's StorageException under its shrunk name: a failed storage
// call with its error code (-13010 not found, -13040 cancelled, -13000 any other).
package com.google.firebase.storage;

public class g extends Exception {

	private final int code;

	g(int code, String message) {
		super(message);
		this.code = code;
	}

	/** getErrorCode */
	public int a() {
		return code;
	}
}
