// Stand-in for the Play Games samples' GameHelper (BaseGameUtils): sign-in succeeds at once for one
// local player and is reported to the listener. a(int) and q() are the shrunk names the code
// calls: a(int) sets how many automatic sign-ins onStart may try; q() has no job seen from the code
// and does nothing.
package com.google.example.games.basegameutils;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

public class GameHelper {
	public static final int CLIENT_GAMES = 1;

	public interface GameHelperListener {
		void onSignInFailed();
		void onSignInSucceeded();
	}

	private final GoogleApiClient apiClient = new GoogleApiClient();
	private GameHelperListener listener;
	private int maxAutoSignInAttempts = 0;
	private boolean connectOnStart = false;
	private boolean signedIn = false;

	public GameHelper(Activity activity, int clientsToUse) {
	}

	public void setup(GameHelperListener listener) {
		this.listener = listener;
	}

	public void a(int maxAttempts) {
		maxAutoSignInAttempts = maxAttempts;
	}

	public void beginUserInitiatedSignIn() {
		// Sign-in succeeds at once here; the samples' GameHelper connects to Play Games first and
		// can fail.
		signedIn = true;
		connectOnStart = true;
		listener.onSignInSucceeded();
	}

	/** Reconnects a player who signed in before, or signs in on its own while automatic sign-in is allowed. */
	public void onStart(Activity activity) {
		if (connectOnStart || maxAutoSignInAttempts > 0) {
			beginUserInitiatedSignIn();
		}
	}

	public void onStop() {
		signedIn = false;
	}

	public void q() {
	}

	/** Sign-in here never starts a resolution activity, so there is no result to take. */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public boolean isSignedIn() {
		return signedIn;
	}

	public GoogleApiClient getApiClient() {
		return apiClient;
	}
}
