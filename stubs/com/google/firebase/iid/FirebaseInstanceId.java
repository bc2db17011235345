/*
 * Stand-in for Firebase's instance id (Firebase cannot be had here): a() is getInstance() and e()
 * getToken(), which has no token to give.
 */
package com.google.firebase.iid;

public final class FirebaseInstanceId {

	private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

	private FirebaseInstanceId() {
	}

	public static FirebaseInstanceId a() {
		return INSTANCE;
	}

	/** The instance id token: none without Firebase. */
	public String e() {
		return null;
	}
}
