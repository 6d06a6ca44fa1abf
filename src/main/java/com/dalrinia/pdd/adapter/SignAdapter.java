/*
 * Shows signs handed in through setList in an adapter view. Each row shows an image loaded from
 * the server by the sign's id, plus the sign's number. Apart from the images it fetches nothing
 * itself, and it uses the image loader supplied by the caller as given. Tapping a row hands its
 * sign to the listener.
 */
package com.dalrinia.pdd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.dalrinia.pdd.BuildConfig;
import com.dalrinia.pdd.R;
import com.dalrinia.pdd.entity.Sign;
import com.dalrinia.pdd.utils.RemoteCallListener;

import java.util.ArrayList;
import java.util.List;

public class SignAdapter extends BaseAdapter {

	private Context context;
	private List<Sign> list = new ArrayList<Sign>();
	private RemoteCallListener listener = null;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	/**
	 * Each image address is this prefix followed by the sign's id. A given id therefore always
	 * maps to the same address, and the loader's memory and disk caches can reuse it.
	 */
	private String URL = BuildConfig.SERVER + "/getImg.jsp?" + BuildConfig.API_ACCOUNT + "&query=2&id=";

	public SignAdapter(Context context, ImageLoader imageLoader
			) {
		this.context = context;
		this.imageLoader = imageLoader;
		
		// Shows the placeholder drawable while loading or for an empty address. The reused view is
		// cleared first so an old sign's image does not linger. Images are kept in memory and on
		// disk and scaled exactly to the view.
		options = new DisplayImageOptions.Builder()
        .showImageOnLoading(R.drawable.emp)
        .showImageForEmptyUri(R.drawable.emp)
        .resetViewBeforeLoading(true)
        .cacheInMemory(true)
        .cacheOnDisc(true)
        .imageScaleType(ImageScaleType.EXACTLY).build();
	}

	public void setList(List<Sign> list) {
		// Keeps the caller's list object itself, so later changes the caller makes to it show up
		// on the next redraw.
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
			// Rows are inflated without a parent, so the row layout's own layout parameters are
			// not applied.
			v = vi.inflate(R.layout.signpanel, null);
		}
		if (v!=null){
		final ImageView signImage = (ImageView) v.findViewById(R.id.signImage);
		final TextView number = (TextView) v.findViewById(R.id.signNumber);

		imageLoader.displayImage(URL + list.get(position).getId(),
				signImage, options);

		number.setText(list.get(position).getNumber());
		v.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The position is captured as final, so the click reports the sign at this
				// position in the list at tap time.
				listener.onRemoteCallComplete(list.get(position));

			}

		});
		}
		return v;
	}

	/**
	 * Sets the receiver of tapped signs; it replaces any earlier one.
	 */
	public void setOnRemoteCallListener(RemoteCallListener listener) {
		this.listener = listener;
	}
}
