/*
 * Shows signs matching a search text, each with its server image, number and name, marking matches
 * in red. Unlike the plain sign adapter, it sets up the shared image loader itself with the
 * default configuration. The constructor calls refresh, which asks the server for matches when
 * online and the server is reachable. A non-empty reply replaces the list, and every reply redraws
 * and tells the refresh listener it is done. setList can also replace the list directly, and
 * tapping a row hands its sign to the listener.
 */
package com.dalrinia.pdd.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.dalrinia.pdd.BuildConfig;
import com.dalrinia.pdd.R;
import com.dalrinia.pdd.entity.Sign;
import com.dalrinia.pdd.service.ListRequest;
import com.dalrinia.pdd.utils.ConnectionDetector;
import com.dalrinia.pdd.utils.RefreshListener;
import com.dalrinia.pdd.utils.RemoteCallListener;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SignSearchAdapter extends BaseAdapter {

	private Context context;
	private List<Sign> list = new ArrayList<Sign>();
	private RemoteCallListener listener = null;
	private RefreshListener reflistener = null;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private String search;

	/**
	 * Same image address prefix as the plain sign adapter; the sign id is appended to it.
	 */
	private String URL = BuildConfig.SERVER + "/getImg.jsp?" + BuildConfig.API_ACCOUNT + "&query=2&id=";

	public SignSearchAdapter(Context context, String search) {
		this.context = context;
		this.search = search;
		// getInstance returns the loader shared across the app, so the init call here configures
		// that shared loader with default settings.
		imageLoader = ImageLoader.getInstance();
		ImageLoaderConfiguration config = ImageLoaderConfiguration
				.createDefault(context);
		imageLoader.init(config);
		refresh();
		// Same display options as the plain sign adapter.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.emp)
				.showImageForEmptyUri(R.drawable.emp).resetViewBeforeLoading(true)
				.cacheInMemory(true).cacheOnDisc(true)
				.imageScaleType(ImageScaleType.EXACTLY).build();
	}

	public void setList(List<Sign> list) {
		this.list = list;
		notifyDataSetChanged();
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

	public View getView(final int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) {
			LayoutInflater vi = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Uses its own row layout, which adds the name field to the image and number.
			v = vi.inflate(R.layout.sign_search, null);
		}
		if (v != null) {
			final ImageView signImage = (ImageView) v
					.findViewById(R.id.signImage);
			final TextView number = (TextView) v.findViewById(R.id.signNumber);
			final TextView tvTitle = (TextView) v.findViewById(R.id.sign_title);
			
			imageLoader.displayImage(URL + list.get(position).getId(),
					signImage, options);

			// highlight the search text literally, not as a regular expression
			String name = list.get(position).getName();
			// The search is matched literally and case-sensitively, so with search "1.2" the dot
			// matches only a dot, and a name without that exact text is left as it is.
			tvTitle.setText(Html.fromHtml(name.replaceAll(Pattern.quote(search), Matcher.quoteReplacement("<font color='red'>"+search+"</font>"))));
			String numberString = list.get(position).getNumber();
			// With search "1.2", the number "1.21" becomes 1.2 in red followed by a plain 1.
			number.setText(Html.fromHtml(numberString.replaceAll(Pattern.quote(search), Matcher.quoteReplacement("<font color='red'>"+search+"</font>"))));
			v.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					listener.onRemoteCallComplete(list.get(position));

				}

			});
		}
		return v;
	}

	public void refresh() {
		ConnectionDetector cd = new ConnectionDetector(context);
		boolean isInternetPresent = cd.isConnectingToInternet();
		boolean isReached = cd.isReachable();
		// Offline or unreachable, nothing is requested and the refresh listener is never called.
		if (isInternetPresent && isReached) {
			ListRequest req = new ListRequest(context, search,
					ListRequest.QUERY_SEARCH_SIGN, true);
			req.execute(req.getURL());
			req.setOnRemoteCallListener(new RemoteCallListener() {
				public void onRemoteCallComplete(Object object) {
					List<Sign> tmplist = (List<Sign>) object;
					// Unlike the place search, the redraw below runs even on an empty reply,
					// keeping and redrawing the old list.
					if (!tmplist.isEmpty()) {
						list = tmplist;
					}
					notifyDataSetChanged();
					// Called on every reply, empty or not; a refresh listener must be set before
					// the reply arrives.
					reflistener.onRefreshComplete();

				}
			});
		}
	}

	public void setOnRemoteCallListener(RemoteCallListener listener) {
		this.listener = listener;
	}

	/**
	 * Sets the receiver of the end-of-refresh signal; it replaces any earlier one.
	 */
	public void setOnRefreshListener(RefreshListener listener) {
		this.reflistener = listener;
	}

}
