/* Replacement for Google Places' session token (see Places). */
package com.google.android.libraries.places.api.model;

public final class AutocompleteSessionToken {

	private AutocompleteSessionToken() {
	}

	public static AutocompleteSessionToken newInstance() {
		return new AutocompleteSessionToken();
	}
}
