/*
 * Replacement for Google Places (it cannot be had here): its client finds places through the
 * app's own place search (the weather server's place list), so autocomplete and place details
 * work without Google.
 */
package com.google.android.libraries.places.api;

import android.content.Context;

import com.google.android.libraries.places.api.net.PlacesClient;

public final class Places {

	private static boolean initialized;

	private Places() {
	}

	public static void initialize(Context context, String apiKey) {
		initialized = true;
	}

	public static boolean isInitialized() {
		return initialized;
	}

	public static PlacesClient createClient(Context context) {
		return new PlacesClient(context.getApplicationContext());
	}
}
