/*
 * Stand-in for Google sign-in's GoogleSignInClient (Google Play services are not on the test
 * machine): its sign-in intent opens the stand-in SignInActivity; signOut forgets the account.
 */
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignInClient {
	private final Context context;
	private final GoogleSignInOptions options;

	GoogleSignInClient(Context context, GoogleSignInOptions options) {
		this.context = context;
		this.options = options;
	}

	public Intent getSignInIntent() {
		return new Intent(context, SignInActivity.class).putExtra(SignInActivity.EXTRA_SERVER_CLIENT_ID, options.serverClientId);
	}

	public Task<Void> signOut() {
		// The returned task is already complete, unlike the library's asynchronous sign-out.
		GoogleSignIn.prefs(context).edit().clear().apply();
		return Tasks.forResult(null);
	}
}
