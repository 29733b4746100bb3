// Stand-in for the Firebase Auth SDK's FirebaseAuth (shrunk member names as the code calls them):
// signs in anonymously, or with a Facebook access token that the Facebook stand-in holds as its
// current token, and keeps the signed-in user.
package com.google.firebase.auth;

import com.facebook.AccessToken;
import com.google.android.gms.tasks.Task;

import java.util.UUID;
import java.util.concurrent.Callable;

public class FirebaseAuth {

	private static final FirebaseAuth instance = new FirebaseAuth();

	/** The signed-in user, or null; a test may set it back to null. */
	public static FirebaseUser currentUser;

	public static FirebaseAuth getInstance() {
		return instance;
	}

	/** The code calls this before each look at the current user; it changes nothing here. */
	public void d() {
	}

	/** getCurrentUser */
	public FirebaseUser a() {
		return currentUser;
	}

	/** signInWithCredential: the Facebook token must be the Facebook stand-in's current one. */
	public Task<AuthResult> a(final AuthCredential credential) {
		return new Task<AuthResult>(new Callable<AuthResult>() {
			@Override
			public AuthResult call() throws Exception {
				AccessToken token = AccessToken.getCurrentAccessToken();
				// Checked only against the local current token; the real SDK verifies it with
				// Facebook's servers.
				if (token == null || !token.getToken().equals(credential.token)) {
					throw new Exception("The Facebook access token is not valid");
				}
				currentUser = new FirebaseUser("facebook:" + token.getUserId(), false);
				return new AuthResult();
			}
		});
	}

	/** signInAnonymously */
	public Task<AuthResult> c() {
		return new Task<AuthResult>(new Callable<AuthResult>() {
			@Override
			public AuthResult call() {
				currentUser = new FirebaseUser(UUID.randomUUID().toString(), true);
				return new AuthResult();
			}
		});
	}
}
