/*
 * Inflates share_panel with an SMS button and a mail button and sends both to one listener, which
 * can tell them apart by the clicked view's id.
 */
package com.dalrinia.pdd.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.dalrinia.pdd.R;

public class SharePanel extends LinearLayout {
	private Button btnShareSms;
	private Button btnShareMail;

	public SharePanel(Context context) {
		super(context);
		initComponent();
	}

	private void initComponent(){
	       LayoutInflater li = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	       View view = li.inflate(R.layout.share_panel, this);	
	       
		btnShareSms = (Button)view.findViewById(R.id.share_btn_sms);
		btnShareMail = (Button)view.findViewById(R.id.share_btn_share_mail);
	}

	/**
	 * Overrides View.setOnClickListener: the listener goes only to the two buttons, not to the
	 * panel itself.
	 */
	public void setOnClickListener(OnClickListener listener){
		btnShareSms.setOnClickListener(listener);
		btnShareMail.setOnClickListener(listener);
	}
}
