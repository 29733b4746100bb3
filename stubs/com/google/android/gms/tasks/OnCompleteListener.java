// Stand-in for Google Play services' OnCompleteListener. The code implements it under two spellings,
// a(Task) and onComplete(Task): each default method calls the other, so an implementation gives
// one of them and the Task stand-in calls onComplete.
package com.google.android.gms.tasks;

public interface OnCompleteListener<T> {

	/**
	 * Overriding neither recurses to StackOverflowError; the SDK's onComplete is abstract.
	 */
	default void a(Task<T> task) {
		onComplete(task);
	}

	default void onComplete(Task<T> task) {
		a(task);
	}
}
