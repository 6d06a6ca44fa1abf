/*
 * Runs one HTTP GET or POST on a background thread and passes the body to readResponse on the main
 * thread. Subclasses extend getURL() in their constructors, starting from the build's server
 * address. execute() then calls doInBackground, which sends the request through doResponse,
 * records in resultStatus whether the status was 200, and reads the body into a string.
 * onPostExecute forwards that string to readResponse, which subclasses override to parse it.
 */
package com.dalrinia.pdd.service;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Base64;
import android.util.Log;

import com.dalrinia.pdd.BuildConfig;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.auth.AuthScope;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class SilentWebServiceTask extends AsyncTask<String, Integer, String> {
	/**
	 * doResponse writes this on the background thread, and subclasses read it in readResponse. It
	 * is true only after a reply with status 200.
	 */
	public boolean resultStatus;
	private int taskType = GET_TASK;
	public static final int POST_TASK = 1;
	public static final int GET_TASK = 2;
	private static final String TAG = "SilentWebServiceTask";
	// connection timeout, in milliseconds (waiting to connect)
	private static final int CONN_TIMEOUT = 10000;
	// socket timeout, in milliseconds (waiting for data)
	private static final int SOCKET_TIMEOUT = 15000;
	private Context mContext = null;

	private ArrayList<NameValuePair> params;
	private String postString;
	
	/**
	 * Starts as the server base. Subclasses append the path and query before execute, because
	 * doInBackground ignores its urls arguments and uses this field.
	 */
	private String URL = BuildConfig.SERVER;

	public SilentWebServiceTask(int taskType, Context mContext){
		this.taskType = taskType;
		this.mContext = mContext;
		params = new ArrayList<NameValuePair>();
	}


	public String getURL() {
		return URL;
	}

	public void setURL(String URL) {
		this.URL = URL;
	}

	// add parameters to the post
	public void addNameValuePair(String name, String value){
		params.add(new BasicNameValuePair(name, value));
	}

	/**
	 * Body for POST_TASK. It must be set before execute, because doResponse sends it as a UTF-8
	 * entity with JSON headers.
	 */
	public void setPostString(String string) {
		postString = string;
	}
	
	protected void onPreExecute() {
	}

	protected String doInBackground(String... urls) {
		String result = "";
		System.out.println(URL);
		HttpResponse response = doResponse(URL);
		// When no response arrived, doResponse has already set resultStatus to false. This branch
		// then leaves result as the empty string, and readResponse receives "".
		if(response == null && !resultStatus){
		}else{
			try {
				result = inputStreamToString(response.getEntity().getContent());
			} catch (IllegalStateException e) {
				Log.e(TAG, e.getLocalizedMessage(), e);
			} catch (IOException e) {
				Log.e(TAG, e.getLocalizedMessage(), e);
			}
		}
		return result;
	}

	/**
	 * AsyncTask runs this on the main thread after doInBackground returns, so readResponse runs
	 * there too.
	 */
	protected void onPostExecute(String response) {
		this.readResponse(response);
	}
	//set connection timeout and socket timeout parameters
	private HttpParams getHttpParams() {
		HttpParams htpp = new BasicHttpParams();
		// Allows 10 seconds to connect and 15 seconds of silence while waiting for data.
		HttpConnectionParams.setConnectionTimeout(htpp, CONN_TIMEOUT);
		HttpConnectionParams.setSoTimeout(htpp, SOCKET_TIMEOUT);
		return htpp;
	}

	/**
	 * Any exception while building or executing the request is logged and leaves response null,
	 * which the status check below turns into resultStatus false. A non-200 reply is still
	 * returned, so its body is read, but subclasses skip parsing it.
	 */
	private HttpResponse doResponse(String url) { 
		HttpClient httpclient = new DefaultHttpClient(getHttpParams());
		HttpResponse response = null;
		try {
			switch (taskType) {
			case POST_TASK:
				HttpPost httppost = new HttpPost(url);
				try {  
					URL urlp = new URL(url);
					new AuthScope(urlp.getHost(), urlp.getPort());  
				} catch (MalformedURLException e) {
					Log.e(TAG, e.getLocalizedMessage(), e);
				} 
				httppost.setEntity(new StringEntity(postString, "UTF8"));
				
				httppost.setHeader("Accept", "application/json");
				httppost.setHeader("Content-type", "application/json");
				response = httpclient.execute(httppost);
				break;
			case GET_TASK:
				HttpGet httpget = new HttpGet(url);
				response = httpclient.execute(httpget);
				break;
			}
		} catch (Exception e) {
			Log.e(TAG, e.getLocalizedMessage(), e);
		}
		// we check 200 OK for success
		if (response != null) {
			if (response.getStatusLine().getStatusCode() == 200) 
				resultStatus = true;
			else 
				resultStatus = false;
		}else
			resultStatus = false;
		return response;
	}

	private String inputStreamToString(InputStream is) {
		String line = "";
		StringBuilder total = new StringBuilder();
		// Wrap a BufferedReader around the InputStream
		BufferedReader rd = new BufferedReader(new InputStreamReader(is));

		// Read response until the end
		try {
			while ((line = rd.readLine()) != null) {
				// readLine strips line terminators and nothing is added back, so a body with the
				// lines a and b arrives as ab.
				total.append(line);
			}
		} catch (IOException e) {
			Log.e(TAG, e.getLocalizedMessage(), e);
		}
		// Return full string
		return total.toString();
	}

	public void readResponse(String response) {
		// overriden in extending classes
	}
	
	public boolean isResultStatus() {
		return resultStatus;
	}
	
	/**
	 * Decodes a Base64 string written without line wraps into a Bitmap; null input returns null.
	 */
	public Bitmap ImageFromString(String picture) {
		if(picture == null){
			return null;
		}else{
			byte[] imageData = Base64.decode(picture, Base64.NO_WRAP);
			return BitmapFactory.decodeByteArray(imageData, 0, imageData.length);
		}
	}
	
	public String DateToString(Date d){
		// The pattern puts two spaces between the date and the 24-hour time, and the formatter
		// uses the default locale.
		SimpleDateFormat date = new SimpleDateFormat("yyyy-MM-dd  HH:mm");
		return date.format(d);
	}

	public String TimeToString(Date d){
		SimpleDateFormat date = new SimpleDateFormat("HH:mm");
		return date.format(d);
	}


}
