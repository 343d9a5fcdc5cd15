/*
 * Stand-in for Google sign-in's account picker screen (Google Play services are not on the test
 * machine): it signs in this stand-in's one local account, stores it as the signed-in account,
 * answers RESULT_OK with the account and a server auth code for the requested web client id, and
 * finishes.
 */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class SignInActivity extends Activity {
	static final String ACCOUNT_ID = "local-account";
	static final String EXTRA_SERVER_CLIENT_ID = "serverClientId";
	static final String EXTRA_ACCOUNT_ID = "accountId";
	static final String EXTRA_SERVER_AUTH_CODE = "serverAuthCode";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String clientId = getIntent().getStringExtra(EXTRA_SERVER_CLIENT_ID);
		// The code is built from the client id and the account id, where Google issues an opaque
		// one-time code.
		String code = clientId == null ? null : "code:" + clientId + ":" + ACCOUNT_ID;
		GoogleSignIn.prefs(this).edit().putString(EXTRA_ACCOUNT_ID, ACCOUNT_ID).putString(EXTRA_SERVER_AUTH_CODE, code).apply();
		setResult(RESULT_OK, new Intent().putExtra(EXTRA_ACCOUNT_ID, ACCOUNT_ID).putExtra(EXTRA_SERVER_AUTH_CODE, code));
		finish();
	}
}
