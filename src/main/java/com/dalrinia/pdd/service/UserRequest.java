/*
 * Sends user data, ratings and comments to userRating.jsp and reports the outcome to the listener.
 * Each constructor fixes the query code and encodes its arguments into the URL. readResponse then
 * either extracts the user id from the reply or signals success.
 */
package com.dalrinia.pdd.service;

import android.content.Context;
import android.util.Log;

import com.dalrinia.pdd.BuildConfig;
import com.dalrinia.pdd.entity.User;
import com.dalrinia.pdd.utils.RemoteCallListener;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class UserRequest extends WebServiceTask {
	public static int QUERY_USER_DATA = 3;
	public static int QUERY_USER_COMMENT = 4;
	public static int QUERY_USER_RATING = 5;

	private int currQuery;
	private RemoteCallListener listener = null;
	
	public UserRequest(Context mContext, User user, double rating) {
		super(GET_TASK, mContext, "Отправка данных...", true);
		currQuery = QUERY_USER_RATING;
		// rating is appended by string concatenation, so a rating of 4 is sent as 4.0.
		setURL(getURL() + "/userRating.jsp?" + BuildConfig.API_ACCOUNT + "&query=" + currQuery + "&id=" + user.getId() + "&val=" + rating);
	}
	
	public UserRequest(Context mContext, User user, Long placeID, double rating, String comment) {
		super(GET_TASK, mContext, "Отправка данных...", true);
		currQuery = QUERY_USER_COMMENT;
		try {
			// placeID is appended as is, so a null value is sent as the text null. Only the
			// comment text is URL-encoded.
			setURL(getURL() + "/userRating.jsp?" + BuildConfig.API_ACCOUNT + "&query=" + currQuery + "&id=" + user.getId() + "&placeID=" + placeID
				+ "&val=" + rating + "&coment=" + URLEncoder.encode(comment, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	public UserRequest(Context mContext, User user, boolean newUser) {
		super(GET_TASK, mContext, "Отправка данных...", true);
		currQuery = QUERY_USER_DATA;
		try {
			// A new user is sent without an id, and the reply supplies one; an existing user
			// includes its id. Text fields are URL-encoded, while sex is appended raw.
			if (newUser) {
				setURL(getURL() + "/userRating.jsp?" + BuildConfig.API_ACCOUNT + "&query=" + currQuery + 
					"&token=" + URLEncoder.encode(user.getToken(), "UTF-8") + "&name=" + URLEncoder.encode(user.getName(), "UTF-8") + 
					"&surname=" + URLEncoder.encode(user.getSurname(), "UTF-8") + "&birthday=" + URLEncoder.encode(user.getBirthday(), "UTF-8")
					+ "&sex=" + user.getSex());
			} else {
				setURL(getURL() + "/userRating.jsp?" + BuildConfig.API_ACCOUNT + "&query=" + currQuery + 
					"&id=" + user.getId() + "&token=" + URLEncoder.encode(user.getToken(), "UTF-8") + "&name=" + URLEncoder.encode(user.getName(), "UTF-8") + 
					"&surname=" + URLEncoder.encode(user.getSurname(), "UTF-8") + "&birthday=" + URLEncoder.encode(user.getBirthday(), "UTF-8")
					+ "&sex=" + user.getSex());
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void readResponse(String response) {
		if (resultStatus) {
			try {
				JSONObject jso;
				if (currQuery == QUERY_USER_DATA) {
					jso = new JSONObject(response);
					// The user id comes back to the listener as a boxed Long.
					long id = jso.getLong("id");
					listener.onRemoteCallComplete(id);
				} else {
					// This line runs only when resultStatus is true, so the listener always
					// receives Boolean true here.
					listener.onRemoteCallComplete(resultStatus);
				}
			} catch (JSONException ex) {
				Log.e("UserRequest", ex.getLocalizedMessage(), ex);
			}
		}
	}

	/**
	 * Must be called before the task executes, because readResponse calls the listener without
	 * checking it.
	 */
	public void setOnRemoteCallListener(RemoteCallListener listener) {
		this.listener = listener;
	}
}
