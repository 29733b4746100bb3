// Stand-in for Google Play services' OnFailureListener. The code implements it under two spellings,
// a(Exception) and onFailure(Exception): each default method calls the other, so an implementation
// gives one of them and the Task stand-in calls onFailure.
package com.google.android.gms.tasks;

public interface OnFailureListener {

	/**
	 * Overriding neither recurses to StackOverflowError; the SDK's onFailure is abstract.
	 */
	default void a(Exception exception) {
		onFailure(exception);
	}

	default void onFailure(Exception exception) {
		a(exception);
	}
}
