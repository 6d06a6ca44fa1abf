/*
 * Stand-in for the Little Fluffy Location Library, which no package registry serves. The app
 * only starts it; LocationInfo reads the device's latest known fix from LocationManager.
 */
package com.littlefluffytoys.littlefluffylocationlibrary;

import android.content.Context;

public class LocationLibrary {

	/**
	 * Nothing to start here: LocationInfo asks LocationManager each time one is made.
	 */
	public static void initialiseLibrary(Context context, String broadcastPrefix) {
	}
}
