/*
 * Fetches a single value from getObj.jsp in the background, and unlike the list requests it passes
 * no progress message to its parent. The constructor fixes the query code, and optionally an id,
 * in the URL. readResponse then parses the reply as a JSON object and hands the value to the
 * listener, which must be set beforehand.
 */
package com.dalrinia.pdd.service;

import android.content.Context;
import android.util.Log;

import com.dalrinia.pdd.BuildConfig;
import com.dalrinia.pdd.utils.RemoteCallListener;

import org.json.JSONException;
import org.json.JSONObject;

public class ObjectRequest extends SilentWebServiceTask {
	/**
	 * Codes for getObj.jsp. readResponse handles only QUERY_RATING, so for the other codes a
	 * successful reply produces no callback.
	 */
	public static int QUERY_BANNER = 1;
	public static int QUERY_PDD = 2;
	public static int QUERY_PLACE = 3;
	public static int QUERY_SIGN = 4;
	public static int QUERY_RATING = 5;
	public static int QUERY_RANDOM_BANNER_ID = 6;
	public static int QUERY_RANDOM_BANNER = 7;

	private int currQuery;
	private long currID;
	private RemoteCallListener listener = null;
	
	
	public ObjectRequest(Context mContext, int query) {
		super(GET_TASK, mContext);
		currQuery = query;
		setURL(getURL() + "/getObj.jsp?" + BuildConfig.API_ACCOUNT + "&query=" + currQuery);
	}
	
	public ObjectRequest(Context mContext, int query, long id) {
		super(GET_TASK, mContext);
		currQuery = query;
		currID = id;
		setURL(getURL() + "/getObj.jsp?" + BuildConfig.API_ACCOUNT + "&query=" + currQuery + "&id=" + currID);
	}

	@Override
	public void readResponse(String response) {
		System.out.println("Responce: " + response);
		if (resultStatus) {
			try {
				JSONObject json;
				if (currQuery == QUERY_RATING) {
					json = new JSONObject(response);
					// The rating is delivered to the listener as a boxed Double.
					double d = json.getDouble("rating");
					System.out.println("Rating: " + d);
					listener.onRemoteCallComplete(d);
				} 
			} catch (JSONException ex) {
				Log.e("ListRequest", ex.getLocalizedMessage(), ex);
			}
		}
	}

	public void setOnRemoteCallListener(RemoteCallListener listener) {
		this.listener = listener;
	}
}
