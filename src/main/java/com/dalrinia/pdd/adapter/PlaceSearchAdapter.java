/*
 * Shows places that match a search text, marking each match in the name and address in red. The
 * constructor calls refresh, which sends the search to the server when online and the server is
 * reachable. A non-empty reply replaces the list and redraws, and every reply then tells the
 * refresh listener it is done. Results are never cached, and rating requests run over whatever
 * list is held when refresh is called. Tapping a row hands its place to the listener.
 */
package com.dalrinia.pdd.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalrinia.pdd.R;
import com.dalrinia.pdd.entity.Place;
import com.dalrinia.pdd.service.ListRequest;
import com.dalrinia.pdd.service.ObjectRequest;
import com.dalrinia.pdd.ui.RatingPanel;
import com.dalrinia.pdd.utils.ConnectionDetector;
import com.dalrinia.pdd.utils.RefreshListener;
import com.dalrinia.pdd.utils.RemoteCallListener;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PlaceSearchAdapter extends BaseAdapter {

	private Context context;
	private List<Place> list = new ArrayList<Place>();
	private RemoteCallListener listener = null;
	private RefreshListener reflistener = null;
	/**
	 * Search text, used both for the server request and for the highlight.
	 */
	private String search;

	public PlaceSearchAdapter(Context context, String search) {
		this.context = context;
		this.search = search;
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

		// highlight the search text literally, not as a regular expression
		String name = list.get(position).getName();
		// For example, with search "ab" the name "Cab" becomes C<font color='red'>ab</font>, which
		// fromHtml renders with ab in red. Matching is case-sensitive, so "AB" in a name is not
		// marked. quoteReplacement keeps any $ or \ in the search from being read as group
		// references.
		title.setText(Html.fromHtml(name.replaceAll(Pattern.quote(search), Matcher.quoteReplacement("<font color='red'>"+search+"</font>"))));
		String addressString = list.get(position).getAddress();
		// The address is marked the same way; fromHtml also parses any markup-like text already
		// present in the name or address.
		address.setText(Html.fromHtml(addressString.replaceAll(Pattern.quote(search), Matcher.quoteReplacement("<font color='red'>"+search+"</font>"))));
		rating.setRating(list.get(position).getRating());
		v.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				listener.onRemoteCallComplete(list.get(position));
			}

		});
		return v;
	}

	public void refresh() {
		ConnectionDetector cd = new ConnectionDetector(context);
		boolean isInternetPresent = cd.isConnectingToInternet();
		boolean isReached = cd.isReachable();
		// Offline or unreachable, nothing is requested and the refresh listener is never called.
		if (isInternetPresent && isReached) {
			ListRequest req = new ListRequest(context, search,
					ListRequest.QUERY_SEARCH_PLACE, true);
			req.execute(req.getURL());
			req.setOnRemoteCallListener(new RemoteCallListener() {
				public void onRemoteCallComplete(Object object) {
					List<Place> tmplist = (List<Place>) object;
					// An empty reply keeps the current list but still ends the refresh.
					if (!tmplist.isEmpty()) {
						list = tmplist;
						
						notifyDataSetChanged();
					}
					// Called on every reply, even when nothing matched; a refresh listener must be
					// set before the reply arrives.
					reflistener.onRefreshComplete();

				}
			});
			// On the constructor's call the list is still empty, so ratings are requested only
			// when refresh runs again with results already shown.
			for (final Place place : list) {
				ObjectRequest oreq = new ObjectRequest(context,
						ObjectRequest.QUERY_RATING, place.getId());
				oreq.execute(oreq.getURL());
				oreq.setOnRemoteCallListener(new RemoteCallListener() {
					public void onRemoteCallComplete(Object object) {
						place.setRating((Double) object);
						// Ratings update only the shown list, while the place is still in it; search
						// results are not cached.
						int index = list.indexOf(place);
						if (index != -1) {
							list.set(index, place);
							notifyDataSetChanged();
						}
					}
				});
			}
		}
	}

	public void setOnRemoteCallListener(RemoteCallListener listener) {
		this.listener = listener;
	}

	public void setOnRefreshListener(RefreshListener listener) {
		reflistener = listener;
	}

}
