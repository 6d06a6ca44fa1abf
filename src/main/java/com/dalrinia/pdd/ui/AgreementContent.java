/*
 * Builds a view that shows the text of an asset file as justified HTML. The one-argument and
 * AttributeSet constructors show license.htm at 14sp. The (Context, int) constructor shows
 * info.txt at 16sp; its int value is never read. isLicence must be set before initComponent runs,
 * because initComponent chooses both the file and the text size from it.
 */
package com.dalrinia.pdd.ui;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrinia.pdd.R;

import java.io.IOException;
import java.io.InputStream;

public class AgreementContent extends LinearLayout {
private Context context;
private boolean isLicence = true;

	public AgreementContent(Context context) {
		super(context);
		this.context = context;

		initComponent();
	}
	
	public AgreementContent(Context context, int stat) {
		super(context);
		this.context = context;
		isLicence = false;

		initComponent();
	}

	public AgreementContent(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initComponent();

	}

	private void initComponent() {
		
		LayoutInflater linflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		linflater.inflate(R.layout.agreement, this);
		TextView textView = (TextView) findViewById(R.id.agremeent_tv_text);
		if(isLicence){
			textView.setTextSize(14);
		}else {
			textView.setTextSize(16);
		}
		
		// The text of info.txt is also parsed as HTML, so its plain line breaks collapse into
		// spaces.
		String licenseText = "<p align=\"justify\">"+fileFromAssets()+"</p>";
		
		textView.setText(Html.fromHtml(licenseText));

	}

	private String fileFromAssets() {
		byte buffer[] = null;
		try {
			//Read file from assets
			InputStream is;
			if(isLicence){
				is	= context.getAssets().open("license.htm");
			}else {
				is	= context.getAssets().open("info.txt");
			}
			
			
			// The buffer is sized from available(), and the bytes are later decoded with the
			// platform default charset.
			int size = is.available();

			// Read the entire asset into a local byte buffer.
			buffer = new byte[size];
			is.read(buffer);
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Convert the buffer into a string.
		String str_data = new String(buffer);
		return str_data;
	}

}
