/*
 * Turns three image buttons from the sort_layout layout into sort choices. A click on the alpha,
 * rate or location button calls the registered RemoteCallListener with the Integer 1, 2 or 3,
 * boxed as the Object argument. Each handler reads the listener field when the click happens, so
 * the listener can be set or replaced at any time after construction.
 */
package com.dalrinia.pdd.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dalrinia.pdd.R;
import com.dalrinia.pdd.utils.RemoteCallListener;

public class SortPanel extends LinearLayout {

	public SortPanel(Context context) {
		super(context);

		initComponent();
	}

	public SortPanel(Context context, AttributeSet attrs) {
		super(context, attrs);

		initComponent();
	}

	public SortPanel(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		initComponent();
	}

	/**
	 * Set through setOnRemoteCallListener; all three click handlers read this one field.
	 */
	private RemoteCallListener listener = null;

	private void initComponent() {

		LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layoutInflater.inflate(R.layout.sort_layout, this);

		ImageView btnAlpha = (ImageView) findViewById(R.id.btnAlpha);
		ImageView btnRate = (ImageView) findViewById(R.id.btnRate);
		ImageView btnLocation = (ImageView) findViewById(R.id.btnLocation);

		btnAlpha.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				listener.onRemoteCallComplete(1);
			}
		});

		btnRate.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				listener.onRemoteCallComplete(2);
			}
		});

		btnLocation.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				listener.onRemoteCallComplete(3);
			}
		});
	}

	/**
	 * Replaces any earlier listener; only the latest one receives the sort codes.
	 */
	public void setOnRemoteCallListener(RemoteCallListener listener) {
		this.listener = listener;
	}

}
