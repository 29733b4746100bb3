// Stand-in for the Facebook SDK's LoginManager: the login dialog signs in the one local player
// (playerId, playerName), who joins the Graph stand-in's players, and grants the permissions asked
// for on top of those the current token has. The dialog plays through CallbackManager.
package com.facebook.login;

import android.app.Activity;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.GraphRequest;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Callable;

import org.json.JSONObject;

public class LoginManager {

	/** The local player who signs in. */
	public static String playerId = "100001";
	public static String playerName = "Local Player";

	private static final LoginManager instance = new LoginManager();
	private static int logins;

	private final Set<String> asked = new HashSet<String>();

	public static LoginManager getInstance() {
		return instance;
	}

	public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
		logIn(permissions);
	}

	public void logInWithPublishPermissions(Activity activity, Collection<String> permissions) {
		logIn(permissions);
	}

	/**
	 * Any permission passes here; the SDK throws FacebookException when read and publish
	 * permissions are asked the wrong way round.
	 */
	private void logIn(Collection<String> permissions) {
		asked.clear();
		asked.addAll(permissions);
		CallbackManager.show(CallbackManager.LOGIN_REQUEST_CODE);
	}

	public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
		callbackManager.register(CallbackManager.LOGIN_REQUEST_CODE, callback, new Callable<LoginResult>() {
			@Override
			public LoginResult call() throws Exception {
				Set<String> granted = new HashSet<String>(asked);
				AccessToken current = AccessToken.getCurrentAccessToken();
				if (current != null) {
					granted.addAll(current.getPermissions());
				}
				AccessToken token = new AccessToken("token-" + playerId + "-" + ++logins, playerId, granted);
				AccessToken.setCurrentAccessToken(token);
				if (!GraphRequest.users.containsKey(playerId)) {
					GraphRequest.users.put(playerId, new JSONObject().put("id", playerId).put("name", playerName));
				}
				return new LoginResult(token);
			}
		});
	}

	public void logOut() {
		AccessToken.setCurrentAccessToken(null);
	}
}
