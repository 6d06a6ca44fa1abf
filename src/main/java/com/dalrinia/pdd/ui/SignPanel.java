/*
 * Shows one sign as an image with its number text, inflated from the signpanel layout into this
 * LinearLayout. It also keeps the sign's id, so a caller that holds the panel can tell which
 * record it shows.
 */
package com.dalrinia.pdd.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrinia.pdd.R;

public class SignPanel extends LinearLayout {

	private TextView number;
	private ImageView sign;
	/**
	 * Stays null until setSign is called; getSignId returns it unchanged.
	 */
	private Long id;

	public SignPanel(Context context) {
		super(context);

		initComponent();
	}

	public SignPanel(Context context, AttributeSet attrs) {
		super(context, attrs);

		initComponent();
	}

	private void initComponent() {

		LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layoutInflater.inflate(R.layout.signpanel, this);

		sign = (ImageView) findViewById(R.id.signImage);
		number = (TextView) findViewById(R.id.signNumber);
	}
	
	public void setSign(Long id, String number, Bitmap sign) {
		this.id = id;
		this.sign.setImageBitmap(sign);
		this.number.setText(number);
	}
	
	/**
	 * Swaps only the picture; the stored id and number text stay as setSign left them.
	 */
	public void setSignBitmap(Bitmap sign){
		this.sign.setImageBitmap(sign);
	}
	
	public Long getSignId() {
		return id;
	}

}
