/* Stand-in for the device's geocoding service behind android.location.Geocoder. A test installs it
 * with @Config(shadows = GeocoderStandIn.class) and adds known places (an Address with latitude,
 * longitude and locality), which stay until forgetPlaces; getFromLocation answers with the places
 * nearest to the asked point, nearest first, at most maxResults of them. */
package com.cydania.stubs;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Unlike Geocoder, which throws IllegalArgumentException for a latitude outside -90 to 90 or a
 * longitude outside -180 to 180, no range is checked here.
 */
@Implements(Geocoder.class)
public class GeocoderStandIn {
	private static final List<Address> places = new CopyOnWriteArrayList<Address>();

	public static void addPlace(Address place) {
		places.add(place);
	}

	/** Forgets the known places, which outlive a test. */
	public static void forgetPlaces() {
		places.clear();
	}

	@Implementation
	protected List<Address> getFromLocation(final double latitude, final double longitude, int maxResults) {
		List<Address> found = new ArrayList<Address>(places);
		found.sort(Comparator.comparingDouble(
				a -> Math.hypot(a.getLatitude() - latitude, a.getLongitude() - longitude)));
		return found.subList(0, Math.min(maxResults, found.size()));
	}
}
