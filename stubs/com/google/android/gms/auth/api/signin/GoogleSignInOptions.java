/*
 * Stand-in for Google sign-in's GoogleSignInOptions (Google Play services are not on the test
 * machine): the options carry the web client id that a server auth code is requested for.
 */
package com.google.android.gms.auth.api.signin;

public class GoogleSignInOptions {
	public static final GoogleSignInOptions DEFAULT_GAMES_SIGN_IN = new GoogleSignInOptions(null);

	final String serverClientId;

	private GoogleSignInOptions(String serverClientId) {
		this.serverClientId = serverClientId;
	}

	public static final class Builder {
		private String serverClientId;

		public Builder(GoogleSignInOptions options) {
			serverClientId = options.serverClientId;
		}

		public Builder requestServerAuthCode(String serverClientId) {
			// No check here: the library's builder rejects an empty client id, or a second client
			// id that differs from the first.
			this.serverClientId = serverClientId;
			return this;
		}

		public GoogleSignInOptions build() {
			return new GoogleSignInOptions(serverClientId);
		}
	}
}
