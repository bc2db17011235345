/*
 * Stand-in for Firebase's instance id (Firebase cannot be had here): getToken() has no token to
 * give.
 */
package com.google.firebase.iid;

public final class FirebaseInstanceId {

	private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

	private FirebaseInstanceId() {
	}

	public static FirebaseInstanceId getInstance() {
		return INSTANCE;
	}

	/** The instance id token: none without Firebase. */
	public String getToken() {
		return null;
	}
}
