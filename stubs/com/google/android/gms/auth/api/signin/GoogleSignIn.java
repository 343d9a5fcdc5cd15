/*
 * Stand-in for Google sign-in's GoogleSignIn (Google Play services are not on the test machine):
 * the signed-in account is kept in the app's SharedPreferences (SignInActivity stores it, a
 * client's signOut clears it); a sign-in answer carries the account as extras.
 */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GoogleSignIn {
	private GoogleSignIn() {}

	static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("google_sign_in_stand_in", Context.MODE_PRIVATE);
	}

	public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
		return new GoogleSignInClient(activity, options);
	}

	public static GoogleSignInAccount getLastSignedInAccount(Context context) {
		SharedPreferences prefs = prefs(context);
		String id = prefs.getString(SignInActivity.EXTRA_ACCOUNT_ID, null);
		return id == null ? null : new GoogleSignInAccount(id, prefs.getString(SignInActivity.EXTRA_SERVER_AUTH_CODE, null));
	}

	public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
		String id = data == null ? null : data.getStringExtra(SignInActivity.EXTRA_ACCOUNT_ID);
		// A null answer or one without an account always fails with SIGN_IN_REQUIRED here, while
		// the library reports the status the answer carries, such as a cancelled sign-in.
		if (id == null) {
			return Tasks.forException(new ApiException(new Status(CommonStatusCodes.SIGN_IN_REQUIRED)));
		}
		return Tasks.forResult(new GoogleSignInAccount(id, data.getStringExtra(SignInActivity.EXTRA_SERVER_AUTH_CODE)));
	}
}
