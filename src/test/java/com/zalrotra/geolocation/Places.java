package com.zalrotra.geolocation;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;

import java.util.Collections;
import java.util.Locale;

/** Test set-up of the device position: the location service's fix and the geocoder's address. */
public final class Places {

	private Places() {
	}

	public static Location position(double lat, double lon) {
		Location l = new Location(LocationManager.NETWORK_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lon);
		// Dated now so the fix does not look old.
		l.setTime(System.currentTimeMillis());
		return l;
	}

	/** The geocoder's answer for any position: one address in the city. */
	public static void address(Context context, String city, String state, String street) {
		// The coordinates set below stay the same whatever city is passed.
		Address a = new Address(Locale.UK);
		a.setLocality(city);
		a.setAdminArea(state);
		a.setCountryName("United Kingdom");
		a.setPostalCode("WC2N 5DU");
		a.setAddressLine(0, street);
		a.setLatitude(51.5072);
		a.setLongitude(-0.1276);
		// Every lookup gets this one-address list, whatever coordinates are asked for.
		shadowOf(AddressLookup.geocoder(context)).setFromLocation(Collections.singletonList(a));
	}

	/** The network location provider on, position permission given. */
	public static LocationManager networkOn(Context context) {
		// Both fine and coarse permission are granted on the application context.
		shadowOf((android.app.Application) context.getApplicationContext())
				.grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION);
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		// Turns location on as a whole and the network provider within it.
		shadowOf(lm).setLocationEnabled(true);
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		return lm;
	}
}
