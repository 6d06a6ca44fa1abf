/*
 * Fetches lists of records from the server's getList.jsp endpoint and turns the JSON array reply
 * into typed entity lists. Each constructor combines a query code with an optional id, change date
 * or search text, appends them to the inherited base URL and records the query. When the inherited
 * task finishes, readResponse branches on that query code, builds one entity per array element and
 * hands the whole list to the listener. The listener must be set with setOnRemoteCallListener
 * before the task runs, because every successful branch calls it.
 */
package com.dalrinia.pdd.service;

import android.content.Context;
import android.util.Log;

import com.dalrinia.pdd.BuildConfig;
import com.dalrinia.pdd.entity.Doc;
import com.dalrinia.pdd.entity.Pdd;
import com.dalrinia.pdd.entity.Penalty;
import com.dalrinia.pdd.entity.Phone;
import com.dalrinia.pdd.entity.Place;
import com.dalrinia.pdd.entity.Sign;
import com.dalrinia.pdd.entity.Test;
import com.dalrinia.pdd.entity.UserComment;
import com.dalrinia.pdd.entity.UserTestRating;
import com.dalrinia.pdd.utils.RemoteCallListener;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListRequest extends WebServiceTask {
	/**
	 * Query codes are sent as the query parameter, and readResponse also uses them to pick a
	 * parser. Several codes share one branch, for instance QUERY_SIGN and QUERY_SEARCH_SIGN. These
	 * numbers mean something only to getList.jsp: ObjectRequest and UserRequest reuse the same
	 * integers for other queries.
	 */
	public static int QUERY_PDD = 1;
	public static int QUERY_PHONE = 2;
	public static int QUERY_PLACE = 3;
	public static int QUERY_SIGN = 4;
	public static int QUERY_PENALTY = 5;
	public static int QUERY_COMMENT = 6;
	public static int QUERY_RATING = 7;
	public static int QUERY_SEARCH_PDD = 8;
	public static int QUERY_SEARCH_PENALTY = 9;
	public static int QUERY_SEARCH_SIGN = 10;
	public static int QUERY_SEARCH_PLACE = 11;
	public static int QUERY_OTHER_DOCS = 12;
	public static int QUERY_TEST = 13;
	public static int QUERY_USER_RATING = 14;

	/**
	 * Integer codes named for sign groups. They are plain ints, so they reach the server only when
	 * a caller passes one as the id argument.
	 */
	public static int ID_SIGN_WARNING = 1;
	public static int ID_SIGN_PRIORITY = 2;
	public static int ID_SIGN_PROHIBITING = 3;
	public static int ID_SIGN_MANDATORY = 4;
	public static int ID_SIGN_INFORMATIVE = 5;
	public static int ID_SIGN_SERVICE = 6;
	public static int ID_SIGN_OTHER_INFORMATION = 7;
	public static int ID_SIGN_HORIZONTAL_LAYOUT = 8;
	public static int ID_SIGN_VERTICAL_LAYOUT = 9;
	public static int ID_SIGN_DANGER = 10;
	public static int ID_SIGN_TRAFFIC_LIGHT = 11;
	public static int ID_SIGN_IDENTIFICATION = 12;

	public static String FIRST_DATE = "2013-10-11";

	/**
	 * currQuery steers readResponse; currID is only echoed into the URL.
	 */
	private int currQuery, currID;
	private RemoteCallListener listener = null;
	/**
	 * Set only by the search constructor. In readResponse it decides whether change_date is read
	 * from each element or replaced by an empty string, because search replies are parsed without
	 * that field.
	 */
	private boolean search = false;

	/**
	 * For example, query 4, id 4 and lastDate d produce the suffix
	 * /getList.jsp?<account>&query=4&id=4&date=d. lastDate is appended without URL encoding.
	 */
	public ListRequest(Context mContext, int query, int id, String lastDate, boolean isFirst) {
		super(GET_TASK, mContext, "Идет загрузка...", isFirst);
		currQuery = query;
		currID = id;
		search = false;
		setURL(getURL() + "/getList.jsp?" + BuildConfig.API_ACCOUNT + "&query=" + currQuery + "&id=" + currID + "&date=" + lastDate);
	}
	
	public ListRequest(Context mContext, int query, int id, boolean isFirst) {
		super(GET_TASK, mContext, "Идет загрузка...", isFirst);
		currQuery = query;
		currID = id;
		search = false;
		setURL(getURL() + "/getList.jsp?" + BuildConfig.API_ACCOUNT + "&query=" + currQuery + "&id=" + currID);
	}

	/**
	 * Works like the date variant above but sends no id parameter; currID keeps its default of 0.
	 */
	public ListRequest(Context mContext, int query, String lastDate, boolean isFirst) {
		super(GET_TASK, mContext, "Идет загрузка...", isFirst);
		currQuery = query;
		setURL(getURL() + "/getList.jsp?" + BuildConfig.API_ACCOUNT + "&query=" + currQuery + "&date=" + lastDate);
		search = false;
	}
	
	/**
	 * Simplest form: only the account and the query code follow the base URL.
	 */
	public ListRequest(Context mContext, int query, boolean isFirst) {
		super(GET_TASK, mContext, "Идет загрузка...", isFirst);
		currQuery = query;
		search = false;
		setURL(getURL() + "/getList.jsp?" + BuildConfig.API_ACCOUNT + "&query=" + currQuery);
	}
	
	/**
	 * The String parameter shadows the boolean field, so the flag needs this.search. The search
	 * text is URL-encoded as UTF-8, a charset every Java platform must support, so the catch block
	 * is not expected to run.
	 */
	public ListRequest(Context mContext, String search, int query, boolean isFirst) {
		super(GET_TASK, mContext, "Идет загрузка...", isFirst);
		currQuery = query;
		this.search = true;
		try {
			setURL(getURL() + "/getList.jsp?" + BuildConfig.API_ACCOUNT + "&query=" + currQuery + "&search="
				+ URLEncoder.encode(String.valueOf(search), "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void readResponse(String response) {
		// resultStatus is true only for an HTTP 200 reply. On any other outcome nothing is parsed
		// and the listener is not called.
		if (resultStatus) {
			try {
				JSONArray jsa;
				JSONObject jso;
				// Every branch follows the same pattern: parse the whole reply as a JSON array,
				// map each object by index to an entity, then deliver the finished list once. A
				// missing key throws JSONException and abandons the whole list, so the listener
				// gets either every element or nothing.
				if (currQuery == QUERY_PDD || currQuery == QUERY_SEARCH_PDD) {
					jsa = new JSONArray(response);
					List<Pdd> list = new ArrayList<Pdd>();
					for (int i = 0; i < jsa.length(); i++) {
						jso = jsa.getJSONObject(i);
						// Search replies use an empty string in place of change_date. This branch
						// tests !search while the later ones test search, so the two arms appear
						// in the opposite order but behave the same way.
						if (!search) {
							list.add(new Pdd(jso.getLong("id"), jso.getString("title"),
									jso.getString("description"), jso.getString("_change"), jso.getString("change_date")));
						} else {
							list.add(new Pdd(jso.getLong("id"), jso.getString("title"),
									jso.getString("description"), jso.getString("_change"), ""));
						}
					}
					listener.onRemoteCallComplete(list);
				} else if (currQuery == QUERY_PHONE) {
					jsa = new JSONArray(response);
					List<Phone> list = new ArrayList<Phone>();
					for (int i = 0; i < jsa.length(); i++) {
						jso = jsa.getJSONObject(i);
						list.add(new Phone(jso.getLong("id"), jso.getString("name"), jso.getString("phone"), 
								jso.getString("_change"), jso.getString("change_date")));
					}
					listener.onRemoteCallComplete(list);
				} else if (currQuery == QUERY_PLACE || currQuery == QUERY_SEARCH_PLACE) {
					jsa = new JSONArray(response);
					List<Place> list = new ArrayList<Place>();
					for (int i = 0; i < jsa.length(); i++) {
						jso = jsa.getJSONObject(i);
						if (search) {
							// uz_card and visa are read as ints and passed straight into Place.
							list.add(new Place(jso.getLong("id"), jso.getLong("category_id"), jso.getString("name"), jso.getString("address"), 
									jso.getString("phones"), jso.getString("geocode"), jso.getString("link"), jso.getString("content"), 
									jso.getInt("uz_card"), jso.getInt("visa"), jso.getString("_change"), ""));
						} else {
							list.add(new Place(jso.getLong("id"), jso.getLong("category_id"), jso.getString("name"), jso.getString("address"), 
									jso.getString("phones"), jso.getString("geocode"), jso.getString("link"), jso.getString("content"), 
									jso.getInt("uz_card"), jso.getInt("visa"), jso.getString("_change"), jso.getString("change_date")));
						}
					}
					listener.onRemoteCallComplete(list);
				} else if (currQuery == QUERY_PENALTY || currQuery == QUERY_SEARCH_PENALTY) {
					jsa = new JSONArray(response);
					List<Penalty> list = new ArrayList<Penalty>();
					for (int i = 0; i < jsa.length(); i++) {
						jso = jsa.getJSONObject(i);
						if (search) {
							list.add(new Penalty(jso.getLong("id"), jso.getString("title"), jso.getString("description"), 
									jso.getLong("right_id"), jso.getString("right_"),
									jso.getString("min_size"), jso.getString("max_size"), jso.getString("minzp"), jso.getString("_change"), ""));
						} else {
							list.add(new Penalty(jso.getLong("id"), jso.getString("title"), jso.getString("description"), 
									jso.getLong("right_id"), jso.getString("right_"),
									jso.getString("min_size"), jso.getString("max_size"), 
									jso.getString("minzp"), jso.getString("_change"), jso.getString("change_date")));
						}
					}
					listener.onRemoteCallComplete(list);
				} else if (currQuery == QUERY_SIGN  || currQuery == QUERY_SEARCH_SIGN) {
					jsa = new JSONArray(response);
					List<Sign> list = new ArrayList<Sign>();
					for (int i = 0; i < jsa.length(); i++) {
						jso = jsa.getJSONObject(i);
						if (search) {
							list.add(new Sign(jso.getLong("id"), jso.getInt("category_id"), jso.getString("number"), jso.getString("name"), 
									jso.getString("description"), jso.getString("_change"), ""));
						} else {
							list.add(new Sign(jso.getLong("id"), jso.getInt("category_id"), jso.getString("number"), jso.getString("name"), 
									jso.getString("description"), jso.getString("_change"), jso.getString("change_date")));
						}
					}
					listener.onRemoteCallComplete(list);
				} else if (currQuery == QUERY_OTHER_DOCS) {
					jsa = new JSONArray(response);
					List<Doc> list = new ArrayList<Doc>();
					for (int i = 0; i < jsa.length(); i++) {
						jso = jsa.getJSONObject(i);
						list.add(new Doc(jso.getLong("id"), jso.getInt("category_id"), jso.getString("title"), 
								jso.getString("description"), jso.getString("_change"), jso.getString("change_date")));
					}
					listener.onRemoteCallComplete(list);
				} else if (currQuery == QUERY_USER_RATING) {
					jsa = new JSONArray(response);
					List<UserTestRating> list = new ArrayList<UserTestRating>();
					for (int i = 0; i < jsa.length(); i++) {
						jso = jsa.getJSONObject(i);
						// Each entry gets a 1-based rank from its position in the array, so the
						// server's ordering decides the ranking: element 0 becomes rank 1.
						// rate_date is converted by the inherited StringToDate.
						list.add(new UserTestRating(i + 1, jso.getString("name"), 
								jso.getDouble("rate"), StringToDate(jso.getString("rate_date"))));
					}
					listener.onRemoteCallComplete(list);
				} else if (currQuery == QUERY_TEST) {
					jsa = new JSONArray(response);
					List<Test> list = new ArrayList<Test>();
					for (int i = 0; i < jsa.length(); i++) {
						jso = jsa.getJSONObject(i);
						list.add(new Test(jso.getInt("id"), jso.getString("question"), jso.getString("answ1"), 
								jso.getString("answ2"), jso.getString("answ3"), jso.getString("answ4"), 
								jso.getString("answ5"), jso.getInt("have_img"), jso.getString("change_date")));
					}
					listener.onRemoteCallComplete(list);
				} else if (currQuery == QUERY_COMMENT) {
					jsa = new JSONArray(response);
					List<UserComment> list = new ArrayList<UserComment>();
					for (int i = 0; i < jsa.length(); i++) {
						jso = jsa.getJSONObject(i);
						// Comments are numbered from 1 in reply order. val is read as a string and
						// then parsed with Double.parseDouble, unlike rate above, which uses
						// getDouble. date goes through StringToDate.
						list.add(new UserComment(i + 1, jso.getString("name"), jso.getString("surname"), 
								Double.parseDouble(jso.getString("val")),  
								jso.getString("description"), StringToDate(jso.getString("date"))));
					}
					listener.onRemoteCallComplete(list);
				}
			} catch (JSONException ex) {
				// A parse failure is only logged, and the caller receives no callback in that
				// case.
				Log.e("ListRequest", ex.getLocalizedMessage(), ex);
			}
		}
	}

	/**
	 * Must be called before the task executes, because readResponse uses the stored listener
	 * without checking it.
	 */
	public void setOnRemoteCallListener(RemoteCallListener listener) {
		this.listener = listener;
	}
}
