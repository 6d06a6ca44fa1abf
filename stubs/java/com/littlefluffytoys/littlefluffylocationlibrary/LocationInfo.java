/*
 * Stand-in for the Little Fluffy Location Library's LocationInfo: the device's latest known fix,
 * the newest one that any location provider holds (0, 0 when none has one).
 */
package com.littlefluffytoys.littlefluffylocationlibrary;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

public class LocationInfo {
	public double lastLat;
	public double lastLong;

	public LocationInfo(Context context) {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		Location latest = null;
		for (String provider : manager.getAllProviders()) {
			Location location = manager.getLastKnownLocation(provider);
			if (location != null && (latest == null || location.getTime() > latest.getTime())) {
				latest = location;
			}
		}
		if (latest != null) {
			lastLat = latest.getLatitude();
			lastLong = latest.getLongitude();
		}
	}
}
