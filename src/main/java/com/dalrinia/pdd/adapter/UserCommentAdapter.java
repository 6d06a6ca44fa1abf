/*
 * Feeds a list view with the comments for one place: the constructor stores the place id and
 * starts a fetch at once, and refresh sends a remote comment query. Its callback swaps in the
 * returned list, redraws the rows through notifyDataSetChanged and then tells the registered
 * RefreshListener. getView fills each row with the commenter's name, the date, the text and the
 * rating.
 */
package com.dalrinia.pdd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalrinia.pdd.R;
import com.dalrinia.pdd.entity.UserComment;
import com.dalrinia.pdd.service.ListRequest;
import com.dalrinia.pdd.ui.RatingPanel;
import com.dalrinia.pdd.utils.ConnectionDetector;
import com.dalrinia.pdd.utils.RefreshListener;
import com.dalrinia.pdd.utils.RemoteCallListener;

import java.util.ArrayList;
import java.util.List;

public class UserCommentAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Starts empty, so getCount returns zero until the first non-empty result replaces the list.
	 */
	private List<UserComment> list = new ArrayList<UserComment>();
	private int placeId;
	private RefreshListener listener = null;

	public UserCommentAdapter(Context context, int place_id) {
		super();
		this.context = context;
		this.placeId = place_id;

		refresh();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Uses the comment's own id as the row id, not its position.
		return list.get(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		// A recycled row is reused as it is and only a missing one is inflated; every field is set
		// again below, so no values from an earlier row remain.
		if (view == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.users_comments, null);
		}

		TextView user = (TextView) view.findViewById(R.id.txtUserName);
		TextView date = (TextView) view.findViewById(R.id.txtDate);
		TextView comment = (TextView) view.findViewById(R.id.txtComment);
		RatingPanel ratingPanel = (RatingPanel) view.findViewById(R.id.rating);

		UserComment uc = list.get(position);
		user.setText(uc.getFullName());
		date.setText(uc.getDateString());
		comment.setText(uc.getDescription());
		ratingPanel.setRating(uc.getVal());

		return view;
	}

	public void refresh() {
		final ConnectionDetector cd = new ConnectionDetector(context);
		boolean isInternetPresent = cd.isConnectingToInternet();
		boolean isReached = cd.isReachable();

		// check for Internet status
		if (isInternetPresent && isReached) {
			// Internet Connection is Present
			ListRequest req = new ListRequest(context, ListRequest.QUERY_COMMENT, placeId, false);
			req.execute(req.getURL());
			req.setOnRemoteCallListener(new RemoteCallListener() {
				@SuppressWarnings("unchecked")
				@Override
				public void onRemoteCallComplete(Object object) {
					List<UserComment> tmplist = (List<UserComment>) object;
					// An empty result keeps the old rows and skips the listener call. The listener
					// is called without a null check, so setOnRefreshListener must be called
					// before a non-empty result arrives.
					if (!tmplist.isEmpty()) {
						list = tmplist;
						notifyDataSetChanged();
						listener.onRefreshComplete();
					}
				}
			});
		}
	}

	public void setOnRefreshListener(RefreshListener listener) {
		this.listener = listener;
	}

}
