// Stand-in for Google Play services' OnSuccessListener. The code implements it under two spellings,
// a(result) and onSuccess(result): each default method calls the other, so an implementation gives
// one of them and the Task stand-in calls onSuccess.
package com.google.android.gms.tasks;

public interface OnSuccessListener<T> {

	/**
	 * Overriding neither recurses to StackOverflowError; the SDK's onSuccess is abstract.
	 */
	default void a(T result) {
		onSuccess(result);
	}

	default void onSuccess(T result) {
		a(result);
	}
}
