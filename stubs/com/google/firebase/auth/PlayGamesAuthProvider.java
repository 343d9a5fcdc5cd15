/*
 * Stand-in for Firebase Auth's PlayGamesAuthProvider (Firebase Auth is not served).
 */
package com.google.firebase.auth;

public final class PlayGamesAuthProvider {
	private PlayGamesAuthProvider() {}

	public static AuthCredential getCredential(String serverAuthCode) {
		return new AuthCredential(serverAuthCode);
	}
}
