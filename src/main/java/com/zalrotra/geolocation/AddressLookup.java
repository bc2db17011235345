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

	private AddressLookup() {
	}

	/** The addresses at the position, nearest first; null when the lookup fails. */
	public static List<Address> getAddresses(Context context, double latitude, double longitude) {
		try {
			return new Geocoder(context, Locale.getDefault()).getFromLocation(latitude, longitude, 5);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
