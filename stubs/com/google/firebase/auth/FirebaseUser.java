/*
 * Stand-in for Firebase Auth's FirebaseUser (Firebase Auth is not served): a user id.
 */
package com.google.firebase.auth;

public class FirebaseUser {
	final String uid;

	FirebaseUser(String uid) {
		this.uid = uid;
	}
}
