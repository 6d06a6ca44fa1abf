/*
 * An options menu view with three buttons. setOnClickListener hands one listener to all three, so
 * a single handler receives every button's clicks.
 */
package com.dalrinia.pdd.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.dalrinia.pdd.R;

public class OptionPanel extends LinearLayout {
	private Button btnMyData;
	private Button btnUserSoglashenie;
	private Button btnAbout;

	public OptionPanel(Context context) {
		super(context);
		initComponent();
	}

	private void initComponent() {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.option, this);

		btnMyData = (Button) view.findViewById(R.id.option_btn_my_data);
		btnUserSoglashenie = (Button) view.findViewById(R.id.option_btn_user_soglashenie);
		btnAbout = (Button) view.findViewById(R.id.option_btn_about);
	}

	/**
	 * Overrides View.setOnClickListener: the panel itself gets no listener, only its three buttons
	 * do.
	 */
	public void setOnClickListener(android.view.View.OnClickListener listener) {
		btnMyData.setOnClickListener(listener);
		btnUserSoglashenie.setOnClickListener(listener);
		btnAbout.setOnClickListener(listener);
	}

}
