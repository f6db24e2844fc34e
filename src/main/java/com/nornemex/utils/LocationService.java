/*
 * Looks up the device's locality and country code on a background thread, started when the single
 * instance is created. It reads the network provider's last known location and reverse geocodes it
 * to one address. The result goes into volatile fields that the getters read. Until that finishes,
 * or when the provider is off, no location is known or geocoding fails, the getters return empty
 * strings.
 */
package com.nornemex.utils;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import java.util.List;
import java.util.Locale;

public class LocationService
{
	private static LocationService lcSingleton = null;
	private LocationManager locationManager;
	/**
	 * Volatile because the background thread writes these fields while other threads read them.
	 */
	private volatile String locality = null;
	private volatile String countryCode = null;
	private Context appCtx = null;

	LocationListener locationListener = null;

	protected LocationService(Context ctx) {
		this.appCtx = ctx;
		retrieveLocationData();
	}

	/** Returns the one and only instance. */
	public static LocationService getInstance(Context ctx) {
		// The first call's context is kept; later calls return the same instance and ignore their
		// argument.
		if (lcSingleton == null) {
			lcSingleton = new LocationService( ctx);
		}

		return lcSingleton;
	}

	public String getLocality() {
		if (locality == null) {
			return "";
		}
		else
		{
			return locality;
		}
	}

	public String getCountryCode() {
		if (countryCode == null) {
			return "";
		}
		else
		{
			return countryCode;
		}
	}

	private void updateLocationData(Location loc) {
		String latitude = null;
		String longitude = null;
		if (loc != null) {
			latitude = String.valueOf(loc.getLatitude());
			longitude = String.valueOf(loc.getLongitude());
		}

		// A geocoding failure is caught and printed, leaving the earlier values in place.
		Geocoder geocoder = new Geocoder(appCtx, Locale.getDefault());
		try {
			List<Address> listAddresses = geocoder
					.getFromLocation(Double.valueOf(latitude),
							Double.valueOf(longitude), 1);
			if (null != listAddresses && listAddresses.size() > 0) {
				locality = listAddresses.get(0).getLocality();
				countryCode = listAddresses.get(0).getCountryCode();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void retrieveLocationData() {
		// Runs on its own thread so the constructor returns without waiting on the location and
		// geocoder calls.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				locationManager = (LocationManager)appCtx.getSystemService(Context.LOCATION_SERVICE);

				boolean is_network_available = locationManager
						.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

				locationListener = new MLocationListenerCallback();

				if (!is_network_available) {
					locality = null;
					countryCode = null;
				} else {
					Location loc = locationManager
							.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

					if (loc != null) {
						String latitude = String.valueOf(loc.getLatitude());
						String longitude = String.valueOf(loc.getLongitude());
						updateLocationData(loc);
					} else {
						locality = null;
						countryCode = null;
					}
				}

			}
		}).start();
	}

	class MLocationListenerCallback implements LocationListener {
		
		@Override
		public void onLocationChanged(Location location) {
			// A location delivered here goes through the same geocoding path.
			updateLocationData(location);

		}

		@Override
		public void onProviderDisabled(String provider) {

		}

		@Override
		public void onProviderEnabled(String provider) {

		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {

		}
	}

}
