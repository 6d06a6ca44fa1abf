/*
 * Shows the text of the about.txt asset as HTML wrapped in a justified paragraph.
 */
package com.dalrinia.pdd.ui;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrinia.pdd.R;

import java.io.IOException;
import java.io.InputStream;

public class OptionAboutPanel extends LinearLayout {
	private Context context;

	public OptionAboutPanel(Context context) {
		super(context);
		this.context = context;
		initComponent();
	}

	private void initComponent() {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating into this panel returns the panel itself, so findViewById searches the newly
		// added layout.
		TextView tvAbout = (TextView) inflater.inflate(R.layout.option_about, this).findViewById(R.id.option_about_tv_about);
		tvAbout.setText(Html.fromHtml("<p align=\"justify\">" + fileFromAssets() + "</p>"));
	}
	
	/**
	 * Reads the whole asset with one read call into a buffer sized by available(). The bytes are
	 * then decoded with the platform default charset.
	 */
	private String fileFromAssets() {
		byte[] buffer = null;
		
		try {
			InputStream input = context.getAssets().open("about.txt");
			int size = input.available();
			buffer = new byte[size];
			input.read(buffer);
			input.close();
		} catch (IOException e) {
			e.printStackTrace(); 
		}
			    
		String data = new String(buffer);
		return data;
	}
}
