// Stand-in for the Firebase Auth SDK's FacebookAuthProvider under its shrunk name: turns a Facebook
// access token into a credential for FirebaseAuth.
package com.google.firebase.auth;

public class a_2 {

	/** getCredential */
	public static AuthCredential a(String token) {
		return new AuthCredential(token);
	}
}
