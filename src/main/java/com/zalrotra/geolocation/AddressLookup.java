package com.zalrotra.geolocation;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;

import java.util.List;
import java.util.Locale;

/**
 * The street addresses Android's geocoder knows for a position.
 */
public final class AddressLookup {

	private static Geocoder geocoder;

	private AddressLookup() {
	}

	/** The app's geocoder, made once. */
	static synchronized Geocoder geocoder(Context context) {
		if (geocoder == null) {
			// The application context, so the static field holds no activity.
			geocoder = new Geocoder(context.getApplicationContext(), Locale.getDefault());
		}
		return geocoder;
	}

	/** The addresses at the position, nearest first; null when the lookup fails. */
	public static List<Address> getAddresses(Context context, double latitude, double longitude) {
		try {
			// At most 5 addresses.
			return geocoder(context).getFromLocation(latitude, longitude, 5);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
