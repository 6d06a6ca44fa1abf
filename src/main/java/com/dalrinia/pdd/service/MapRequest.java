/*
 * Builds a GET request for the map around one geocode at construction. When the inherited task
 * reports success, it hands the decoded image to the registered listener.
 */
package com.dalrinia.pdd.service;

import android.content.Context;

import com.dalrinia.pdd.BuildConfig;
import com.dalrinia.pdd.utils.RemoteCallListener;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Fetches the map image around a "lat,lng" geocode; the server sends it as Base64 text.
 */
public class MapRequest extends SilentWebServiceTask {
	private RemoteCallListener listener = null;

	public MapRequest(Context mContext, String geocode) {
		super(GET_TASK, mContext);
		try {
			// URLEncoder turns the comma into %2C, so "41.2856,69.2034" goes out as
			// 41.2856%2C69.2034.
			setURL(getURL() + "/getMap.jsp?" + BuildConfig.API_ACCOUNT + "&geocode=" + URLEncoder.encode(geocode, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void readResponse(String response) {
		// listener starts null and is called without a check, so setOnRemoteCallListener must be
		// called before a successful response arrives.
		if (resultStatus) {
			listener.onRemoteCallComplete(ImageFromString(response));
		}
	}

	public void setOnRemoteCallListener(RemoteCallListener listener) {
		this.listener = listener;
	}
}
