/*
 * Runs one HTTP request on a background thread and passes the response body text to readResponse,
 * which does nothing here and is meant to be overridden. The caller builds the task, sets a JSON
 * body with setPostString for POST, may change the URL, and then calls execute. onPreExecute shows
 * a spinner only when isFirst is set. doInBackground calls doResponse, which sends a GET or JSON
 * POST with 10 s timeouts and records success in resultStatus. onPostExecute hands the body to
 * readResponse and closes the spinner. The date and Base64 image helpers are for use by
 * subclasses.
 */
package com.dalrinia.pdd.service;

import android.app.ProgressDialog;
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
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class WebServiceTask extends AsyncTask<String, Integer, String> {

	public static final int POST_TASK = 1;
	public static final int GET_TASK = 2;

	private static final String TAG = "WebServiceTask";

	// connection timeout, in milliseconds (waiting to connect)
	private static final int CONN_TIMEOUT = 10000;

	// socket timeout, in milliseconds (waiting for data)
	private static final int SOCKET_TIMEOUT = 10000;

	private int taskType = GET_TASK;
	private Context mContext = null;
	private String processMessage = "Processing...";

	private ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();

	private ProgressDialog pDlg = null;
	/**
	 * Defaults to BuildConfig.SERVER; doInBackground always requests this field and ignores the
	 * urls passed to execute.
	 */
	private String URL = BuildConfig.SERVER;

	private String postString;

	/**
	 * Written on the worker thread inside doResponse, so read it through isResultStatus only once
	 * onPostExecute has run.
	 */
	public boolean resultStatus;
	private boolean isFirst;

	public WebServiceTask(int taskType, Context mContext, String processMessage,
			boolean  isFirst) {

		this.taskType = taskType;
		this.mContext = mContext;
		this.processMessage = processMessage;
		this.isFirst	= isFirst;
		
	}

	public String getURL() {
		return URL;
	}

	public void setURL(String URL) {
		this.URL = URL;
	}

	public void addNameValuePair(String name, String value) {

		params.add(new BasicNameValuePair(name, value));

	}

	public void setPostString(String string) {
		postString = string;
	}

	private void showProgressDialog() {

		pDlg = new ProgressDialog(mContext);
		pDlg.setMessage(processMessage);
		pDlg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pDlg.setCancelable(false);
		pDlg.show();

	}

	@Override
	protected void onPreExecute() {
		
		if(isFirst)
		{
			showProgressDialog();
		}

	}

	@Override
	protected String doInBackground(String... urls) {
		String result = "";

		System.out.println(URL);
		HttpResponse response = doResponse(URL);
		// resultStatus can only be true when a response exists, so the body is read whenever any
		// response arrived, including non-200 ones, and stays "" when none did.
		if (response != null || resultStatus) {

			try {

				result = inputStreamToString(
						response.getEntity().getContent());

			} catch (IllegalStateException e) {
				Log.e(TAG, e.getLocalizedMessage(), e);

			} catch (IOException e) {
				Log.e(TAG, e.getLocalizedMessage(), e);
			}
		}

		return result;
	}

	@Override
	protected void onPostExecute(String response) {

		readResponse(response);
		if(isFirst){
				// pDlg is only created when isFirst is set, so the same check is needed here to
				// avoid dismissing a null dialog.
				pDlg.dismiss();
		}
		
		
	}

	private HttpParams getHttpParams() {

		HttpParams htpp = new BasicHttpParams();

		HttpConnectionParams.setConnectionTimeout(htpp, CONN_TIMEOUT);
		HttpConnectionParams.setSoTimeout(htpp, SOCKET_TIMEOUT);

		return htpp;
	}

	private HttpResponse doResponse(String url) {

		HttpClient httpclient = new DefaultHttpClient(getHttpParams());
		HttpResponse response = null;

		try {
			switch (taskType) {

			case GET_TASK:
				HttpGet httpget = new HttpGet(url);
				response = httpclient.execute(httpget);
				break;
			case POST_TASK:
				HttpPost httppost = new HttpPost(url);
				// postString becomes the request body, so it must be set before execute for a POST
				// task.
				httppost.setEntity(new StringEntity(postString, "UTF8"));
				httppost.setHeader("Accept", "application/json");
				httppost.setHeader("Content-type", "application/json");

				response = httpclient.execute(httppost);
				break;
			}
		} catch (Exception e) {
			// On any failure readResponse gets "Error" here on the worker thread, and later gets
			// "" again from onPostExecute.
			resultStatus = false;
			readResponse("Error");			
			System.out.println("Exception: " + e.getMessage());
			Log.e(TAG, e.getLocalizedMessage(), e);
		}
		if (response != null) {
			// Only exactly 200 counts as success; 201 or 204 leaves resultStatus false even though
			// the body is still read.
			if (response.getStatusLine().getStatusCode() == 200)
				resultStatus = true;
			else
				resultStatus = false;
		} else {
			resultStatus = false;
		}

		return response;
	}

	private String inputStreamToString(InputStream is) {

		String line = "";
		StringBuilder total = new StringBuilder();

		// Wrap a BufferedReader around the InputStream
		BufferedReader rd = new BufferedReader(new InputStreamReader(is));

		// Read response until the end
		try {
			// readLine drops line terminators, so a body of several lines comes back joined with
			// no separators.
			while ((line = rd.readLine()) != null) {
				total.append(line);
			}
		} catch (IOException e) {
			Log.e(TAG, e.getLocalizedMessage(), e);
		}

		// Return full string
		return total.toString();
	}

	public void readResponse(String response) {

		// Overridden by subclasses to handle the response

	}

	public boolean isResultStatus() {
		return resultStatus;
	}

	/**
	 * Returns null for a null string, and also when the decoded bytes are not an image that
	 * BitmapFactory can read.
	 */
	public Bitmap ImageFromString(String picture) {
		Bitmap bmp = null;
		if (picture != null) {
			byte[] byteArray = Base64.decode(picture, Base64.NO_WRAP);
			bmp = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
		}
		return bmp;
	}

	public String DateToString(Date d) {
		// The pattern has two spaces between date and time and uses the default locale and time
		// zone.
		SimpleDateFormat date = new SimpleDateFormat("yyyy-MM-dd  HH:mm");
		return date.format(d);
	}

	
	 /**
	  * Returns null when the text does not start with a yyyy-MM-dd date; any time part is dropped,
	  * so the result is midnight in the default time zone.
	  */
	 public Date StringToDate(String d)
     {
       SimpleDateFormat date = new SimpleDateFormat("yyyy-MM-dd");
       Date result = null;
       try {
             result = date.parse(d);
       } catch (ParseException e) { }
           
       return result;
   }

	public String TimeToString(Date d) {
		SimpleDateFormat date = new SimpleDateFormat("HH:mm");
		return date.format(d);
	}
}
