// Stand-in for the Firebase Auth SDK's AuthResult: the code uses it only as the type of a sign-in's
// answer.
package com.google.firebase.auth;

public class AuthResult {

	AuthResult() {
	}
}
