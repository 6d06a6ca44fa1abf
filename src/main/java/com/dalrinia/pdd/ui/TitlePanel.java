/*
 * Title bar that inflates the title_main layout into itself and keeps its text view and two icon
 * views. Callers can set the title text and icon images, or fetch the icon views to work with them
 * directly.
 */
package com.dalrinia.pdd.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrinia.pdd.R;

public class TitlePanel extends LinearLayout {

	public TitlePanel(Context context) {
		super(context);

		initComponent();
	}

	public TitlePanel(Context context, AttributeSet attrs) {
		super(context, attrs);

		initComponent();
	}

	private TextView titleText;
	private ImageView leftIcon;
	private ImageView rightIcon;

	/**
	 * Both constructors call this, so the three view fields are filled before any getter or setter
	 * can run.
	 */
	private void initComponent() {

		LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layoutInflater.inflate(R.layout.title_main, this);

		this.titleText = (TextView) findViewById(R.id.titleText);
		this.leftIcon = (ImageView) findViewById(R.id.leftImage);
		this.rightIcon = (ImageView) findViewById(R.id.rightImage);
	}

	/**
	 * Reads the text view itself, so the result reflects text from the layout as well as from
	 * setTitle.
	 */
	public CharSequence getTitle() {
		return titleText.getText();
	}

	public void setTitle(String title) {
		this.titleText.setText(title);
	}

	public ImageView getLeftIcon() {
		return this.leftIcon;
	}

	public void setLeftIcon(int drawable) {
		this.leftIcon.setImageResource(drawable);
	}

	public ImageView getRightIcon() {
		return this.rightIcon;
	}

	public void setRightIcon(int drawable) {
		this.rightIcon.setImageResource(drawable);
	}

}
