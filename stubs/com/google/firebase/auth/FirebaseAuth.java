/*
 * Stand-in for Firebase Auth's FirebaseAuth (Firebase Auth is not served): one instance per
 * process; a credential with a server auth code signs a user in, one without fails.
 */
package com.google.firebase.auth;

import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseAuth {
	private static final FirebaseAuth sInstance = new FirebaseAuth();

	/**
	 * The user lives only in memory, unlike Firebase Auth, which keeps a signed-in user across app
	 * restarts.
	 */
	private FirebaseUser currentUser;

	public static FirebaseAuth getInstance() {
		return sInstance;
	}

	public Task<AuthResult> signInWithCredential(AuthCredential credential) {
		if (credential.serverAuthCode == null) {
			return Tasks.forException(new IllegalArgumentException("no server auth code"));
		}
		currentUser = new FirebaseUser("firebase-" + credential.serverAuthCode.hashCode());
		Log.i("FirebaseAuth", "signed in " + currentUser.uid);
		return Tasks.forResult(new AuthResult() {});
	}

	public void signOut() {
		currentUser = null;
	}

	public FirebaseUser getCurrentUser() {
		return currentUser;
	}
}
