/*
 * Answers two separate questions: does Android report an active, connected network, and does the
 * configured server give any HTTP response. isReachable blocks its caller until its worker thread
 * ends.
 */
package com.dalrinia.pdd.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dalrinia.pdd.BuildConfig;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Tells whether the device has a connected network and whether the app's server answers there.
 */
public class ConnectionDetector {

	private static final int TIMEOUT = 3000;

	private Context context;

	public ConnectionDetector(Context context) {
		this.context = context;
	}

	public boolean isConnectingToInternet() {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * Asks the server's address for any HTTP answer. The request runs on its own thread, since
	 * the network may not be used from the main thread, and this call waits for it.
	 */
	public boolean isReachable() {
		final boolean[] reached = { false };
		Thread thread = new Thread(new Runnable() {
			public void run() {
				try {
					HttpURLConnection connection = (HttpURLConnection) new URL(BuildConfig.SERVER).openConnection();
					// The connect and read steps may each take up to 3 s, so the caller can wait
					// about 6 s.
					connection.setConnectTimeout(TIMEOUT);
					connection.setReadTimeout(TIMEOUT);
					// Any status, even 404 or 500, counts as reached. getResponseCode returns -1
					// for a reply that is not valid HTTP, which counts as not reached.
					reached[0] = connection.getResponseCode() > 0;
					connection.disconnect();
				} catch (IOException e) {
					reached[0] = false;
				}
			}
		});
		thread.start();
		try {
			thread.join();
		} catch (InterruptedException e) {
			// The interrupt flag is restored and whatever reached holds is returned, which is
			// false while the request is still running.
			Thread.currentThread().interrupt();
		}
		return reached[0];
	}
}
