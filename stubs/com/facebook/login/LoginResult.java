// Stand-in for the Facebook SDK's LoginResult: the token a login gave.
package com.facebook.login;

import com.facebook.AccessToken;

public class LoginResult {

	private final AccessToken token;

	LoginResult(AccessToken token) {
		this.token = token;
	}

	public AccessToken getAccessToken() {
		return token;
	}
}
