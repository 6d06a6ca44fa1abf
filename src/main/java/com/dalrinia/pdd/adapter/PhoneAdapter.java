/*
 * Feeds a list view with phone entries, each row showing a place name and up to three numbers. The
 * constructor calls refresh, which shows the locally cached list right away. When the device is
 * online and the server is reachable, refresh also asks the server for changes since the first
 * cached entry's change date. A non-empty reply replaces the list, rewrites the cache and redraws.
 * Tapping a number hands its displayed text to the listener set through setOnRemoteCallListener.
 */
package com.dalrinia.pdd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalrinia.pdd.R;
import com.dalrinia.pdd.entity.Phone;
import com.dalrinia.pdd.service.ListRequest;
import com.dalrinia.pdd.utils.CacheIO;
import com.dalrinia.pdd.utils.ConnectionDetector;
import com.dalrinia.pdd.utils.RemoteCallListener;

import java.util.ArrayList;
import java.util.List;

public class PhoneAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Starts empty so the count methods work before refresh runs; refresh replaces this list
	 * object rather than editing it.
	 */
	private List<Phone> list = new ArrayList<Phone>();
	private CacheIO cache;
	/**
	 * Receives the tapped number's text; the click handlers call it directly, so it must be set
	 * before any number can be tapped.
	 */
	private RemoteCallListener listener = null;

	public PhoneAdapter(Context context) {
		this.context = context;
		refresh();
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		// Row ids come from the entry's own id, not its position.
		return list.get(position).getId();
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) {
			LayoutInflater vi = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.phone, null);
		}
		TextView text = (TextView) v.findViewById(R.id.phPlace);
		final TextView phone1 = (TextView) v.findViewById(R.id.phone1);
		final TextView phone2 = (TextView) v.findViewById(R.id.phone2);
		final TextView phone3 = (TextView) v.findViewById(R.id.phone3);

		text.setText(list.get(position).getName());
		// A reused row first loses the numbers of the entry it showed before.
		phone1.setText("");
		phone2.setText("");
		phone3.setText("");
		phone1.setOnClickListener(null);
		phone2.setOnClickListener(null);
		phone3.setOnClickListener(null);
		// Only entries with exactly one, two or three numbers fill the fields. Any other count,
		// such as an entry with four numbers, leaves all three fields blank and unclickable after
		// the reset above.
		if (list.get(position).getPhones().size() == 1) {
			phone1.setText(list.get(position).getPhones().get(0));
			phone1.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Reads the number back from the view at tap time rather than from the list
					// entry.
					listener.onRemoteCallComplete(phone1.getText());
				}

			});
		} else if (list.get(position).getPhones().size() == 2) {
			phone1.setText(list.get(position).getPhones().get(0));
			phone2.setText(list.get(position).getPhones().get(1));
			phone1.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					listener.onRemoteCallComplete(phone1.getText());
				}

			});
			phone2.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					listener.onRemoteCallComplete(phone2.getText());
				}

			});
		} else if (list.get(position).getPhones().size() == 3) {
			phone1.setText(list.get(position).getPhones().get(0));
			phone2.setText(list.get(position).getPhones().get(1));
			phone3.setText(list.get(position).getPhones().get(2));
			phone1.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					listener.onRemoteCallComplete(phone1.getText());
				}

			});
			phone2.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					listener.onRemoteCallComplete(phone2.getText());
				}

			});
			phone3.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					listener.onRemoteCallComplete(phone3.getText());
				}

			});
		}
		return v;
	}

	public void refresh() {
		cache = new CacheIO(context);
		String date;
		boolean isFirst;
		// The cached list is shown at once, and its first entry's change date becomes the cutoff
		// for the server query.
		list = cache.loadPhone();
		if (!list.isEmpty()) {
			notifyDataSetChanged();
			date = list.get(0).getChange_date(); 
			isFirst = false;
		} else {
			// With nothing cached, the query starts from the fixed first date and is flagged as a
			// first load.
			date = ListRequest.FIRST_DATE;
			isFirst = true; 
		}
		System.out.println("Query date: " + date);
		ConnectionDetector cd = new ConnectionDetector(context);
		boolean isInternetPresent = cd.isConnectingToInternet();
		boolean isReached = cd.isReachable();
		// Both checks must pass; otherwise only the cached list is shown and nothing is fetched.
		if (isInternetPresent && isReached) {
			ListRequest req = new ListRequest(context, ListRequest.QUERY_PHONE,
					date, isFirst);
			req.execute(req.getURL());
			req.setOnRemoteCallListener(new RemoteCallListener() {
				public void onRemoteCallComplete(Object object) {
					List<Phone> tmplist = (List<Phone>) object;
					// An empty reply leaves the shown list and the cache untouched, so a reply
					// with no changes does not blank the screen.
					if (!tmplist.isEmpty()) {
						list = tmplist;
						cache.savePhone(list);
						notifyDataSetChanged();
					}
				}
			});
		}
	}

	/**
	 * Sets the receiver of tapped numbers; it replaces any earlier one.
	 */
	public void setOnRemoteCallListener(RemoteCallListener listener) {
		this.listener = listener;
	}

}
