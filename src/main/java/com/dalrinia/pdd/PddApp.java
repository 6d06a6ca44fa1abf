/*
 * Starts the location library once per process with the application context and package name,
 * before any activity is created.
 */
package com.dalrinia.pdd;

import android.app.Application;

import com.littlefluffytoys.littlefluffylocationlibrary.LocationLibrary;

public class PddApp extends Application {
	
	@Override
	public void onCreate() {
		super.onCreate();

		LocationLibrary.initialiseLibrary(getBaseContext(), "com.dalrinia.pdd");
	}
}
