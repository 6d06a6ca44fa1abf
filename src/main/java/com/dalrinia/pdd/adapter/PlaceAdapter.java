/*
 * Feeds a list view with the places of one category, chosen by the id given at construction, and
 * can reorder them three ways. The constructor calls refresh, which shows the category's cached
 * places. When online and the server is reachable, refresh also asks for changes since the first
 * entry's change date and requests a rating for each place already loaded. Each reply updates the
 * list, the category's cache and the view. A sort panel picks the order, and tapping a row hands
 * its place to the listener.
 */
package com.dalrinia.pdd.adapter;

import android.content.Context;
import android.location.Location;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.littlefluffytoys.littlefluffylocationlibrary.LocationInfo;
import com.dalrinia.pdd.R;
import com.dalrinia.pdd.entity.Place;
import com.dalrinia.pdd.service.ListRequest;
import com.dalrinia.pdd.service.ObjectRequest;
import com.dalrinia.pdd.ui.RatingPanel;
import com.dalrinia.pdd.ui.SortPanel;
import com.dalrinia.pdd.utils.CacheIO;
import com.dalrinia.pdd.utils.ConnectionDetector;
import com.dalrinia.pdd.utils.RemoteCallListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PlaceAdapter extends BaseAdapter {

	private Context context;
	private List<Place> list = new ArrayList<Place>();
	private CacheIO cache;
	private RemoteCallListener listener = null;
	/**
	 * Category id; it keys both the cache and the list request, so each category keeps its own
	 * cached list.
	 */
	private int id;
	/**
	 * Direction for the rating sort: true puts the highest rating first, false the lowest.
	 */
	private boolean isRating = true;

	/**
	 * Category ids accepted as the constructor's id, numbered 1 to 9.
	 */
	public static int ID_PLACE_AZS = 1;
	public static int ID_PLACE_GAZ = 2;
	public static int ID_PLACE_SERVICE = 3;
	public static int ID_PLACE_TAXI = 4;
	public static int ID_PLACE_DAMAGE = 5;
	public static int ID_PLACE_INSURANCE = 6;
	public static int ID_PLACE_LAWER = 7;
	public static int ID_PLACE_EVAC = 8;
	public static int ID_PLACE_ZAPCHAST = 9;

	public PlaceAdapter(Context context, int id) {
		this.context = context;
		this.id = id;
		refresh();
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return list.get(position).getId();
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) {
			LayoutInflater vi = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.place, null);
		}
		final RatingPanel rating = (RatingPanel) v
				.findViewById(R.id.ratingBar);
		TextView title = (TextView) v.findViewById(R.id.placeTitle);
		TextView address = (TextView) v.findViewById(R.id.placeAddress);

		title.setText(list.get(position).getName());
		address.setText(list.get(position).getAddress());
		rating.setRating(list.get(position).getRating());
		// The whole row is the tap target. The list is read when tapped, not when bound, so the
		// listener gets whatever place sits at this position at that moment.
		v.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				listener.onRemoteCallComplete(list.get(position));
			}

		});
		return v;
	}

	public void refresh() {
		cache = new CacheIO(context);
		String date;
		boolean isFirst;
		// Cached places are shown at once, and the first one's change date bounds the server
		// query.
		list = cache.loadPlace(id);
		if (!list.isEmpty()) {
			notifyDataSetChanged();
			date = list.get(0).getChange_date();
			isFirst = false;
		} else {
			date = ListRequest.FIRST_DATE;
			isFirst = true;
		}
		System.out.println("Query date: " + date);
		ConnectionDetector cd = new ConnectionDetector(context);
		boolean isInternetPresent = cd.isConnectingToInternet();
		boolean isReached = cd.isReachable();
		if (isInternetPresent && isReached) {
			// Unlike the phone request, this one also carries the category id, so only this
			// category's places are asked for.
			ListRequest req = new ListRequest(context,
					ListRequest.QUERY_PLACE, id, date, isFirst);
			req.execute(req.getURL());
			req.setOnRemoteCallListener(new RemoteCallListener() {
				public void onRemoteCallComplete(Object object) {
					List<Place> tmplist = (List<Place>) object;
					if (!tmplist.isEmpty()) {
						list = tmplist;
						cache.savePlace(list, id);
						notifyDataSetChanged();
					}
				}
			});
			// Rating requests go out for the list as loaded from the cache, right after the list
			// request starts. With an empty cache, no ratings are requested in this pass.
			for (final Place place : list) {
				ObjectRequest oreq = new ObjectRequest(context,
						ObjectRequest.QUERY_RATING, place.getId());
				oreq.execute(oreq.getURL());
				oreq.setOnRemoteCallListener(new RemoteCallListener() {
					public void onRemoteCallComplete(Object object) {
						place.setRating((Double) object);
						// Each rating reply for a place still in the list writes the whole list
						// back to this category's cache; a newer server list may have replaced it.
						int index = list.indexOf(place);
						if (index != -1) {
							list.set(index, place);
							cache.savePlace(list, id);
							notifyDataSetChanged();
						}
					}
				});
			}
		}
	}

	public void setSortPanel(SortPanel sortPanel){
		sortPanel.setOnRemoteCallListener(new RemoteCallListener() {
			public void onRemoteCallComplete(Object object) {
				// A key of 1 sorts by name, 2 by rating, and any other key by distance.
				int key = (Integer) object;
				if (key == 1){
					sortByAlphabet();
				}
				else if (key == 2){
					sortByRating();
				}
				else {
					sortByLocation();
				}
			}
		});
	}
	
	public void sortByAlphabet(){
		if (!list.isEmpty()){
			// Names are compared lower-cased with double quotes removed, so a name written as
			// "Alpha" in quotes sorts as alpha, among the a's.
			Collections.sort(list, new Comparator<Place>() {
				public int compare(Place place1, Place place2) {
					return place1.getName()
							.toLowerCase().replace("\"", "")
							.compareTo(
									place2.getName()
											.toLowerCase().replace("\"", ""));
				}
			});
			notifyDataSetChanged();		
		}
	}
	
	public void sortByRating(){
		if (!list.isEmpty()){
			if (isRating){
				// Descending order: the comparator returns 1 when the first rating is lower, so a
				// place rated 4.5 comes before one rated 3.0.
				Collections.sort(list, new Comparator<Place>() {
					public int compare(Place place1, Place place2) {
						if (place1.getRating()<place2.getRating())
							return 1;
						else if (place1.getRating()>place2.getRating())
							return -1;
						else
							return 0;
					}
				});
			}
			else {
				// Ascending order, the mirror of the branch above; equal ratings keep their
				// relative order because Collections.sort is stable.
				Collections.sort(list, new Comparator<Place>() {
					public int compare(Place place1, Place place2) {
						if (place1.getRating()>place2.getRating())
							return 1;
						else if (place1.getRating()<place2.getRating())
							return -1;
						else
							return 0;
					}
				});
			}
			notifyDataSetChanged();		
		}
	}
	private void sortByLocation(){
		// Skipped when the list is empty or the first place has an empty geocode; only the first
		// place's geocode is checked.
		if (!list.isEmpty() && !list.get(0).getGeocode().equals("")){
			LocationInfo latestInfo = new LocationInfo(context);
			final Location location = new Location("My place");
			// Uses the last fix stored by the location library; ascending distance puts the
			// nearest place first. Without a fix (0, 0) the user is told so instead.
			location.setLatitude(latestInfo.lastLat);
			location.setLongitude(latestInfo.lastLong);
			if (latestInfo.lastLat != 0 || latestInfo.lastLong != 0){
				Collections.sort(list, new Comparator<Place>() {
					public int compare(Place place1, Place place2) {
						if (location.distanceTo(place1.getLocation())>location.distanceTo(place2.getLocation()))
							return 1;
						else if (location.distanceTo(place1.getLocation())<location.distanceTo(place2.getLocation()))
							return -1;
						else
							return 0;
					}
				});				
			}
			else {
				Toast.makeText(context, "Ваше местоположение неопределена", 2000).show();
			}
			// Runs in both branches, so the view redraws even when no sort took place.
			notifyDataSetChanged();
		}
	}
	/**
	 * Sets the receiver of tapped places; it replaces any earlier one.
	 */
	public void setOnRemoteCallListener(RemoteCallListener listener) {
		this.listener = listener;
	}

}
