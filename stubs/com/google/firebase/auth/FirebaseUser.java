// Stand-in for the Firebase Auth SDK's FirebaseUser: the signed-in user (the code only checks that
// there is one).
package com.google.firebase.auth;

public class FirebaseUser {

	public final String uid;
	public final boolean anonymous;

	FirebaseUser(String uid, boolean anonymous) {
		this.uid = uid;
		this.anonymous = anonymous;
	}
}
