/*
 * Shows a document's title and its HTML description, reusing the pdd_detail layout.
 */
package com.dalrinia.pdd.ui;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrinia.pdd.R;
import com.dalrinia.pdd.entity.Doc;

public class DocPanel extends LinearLayout {
	
	private TextView tvTitle;
	private TextView tvDesc;

	public DocPanel(Context context, Doc doc) {
		super(context);
		initComponent(doc);
		
	}
	
	private void initComponent(Doc doc){
		final LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.pdd_detail, this);
        tvTitle = (TextView)findViewById(R.id.pdd_detail_title);
        tvDesc = (TextView)findViewById(R.id.pdd_detail_desc);
        // With no movement method, the text view does not scroll itself or handle link taps.
        tvDesc.setMovementMethod(null);
        tvTitle.setText(doc.getTitle());
		// The description goes in unescaped, so its own HTML tags are rendered inside the
		// justified paragraph wrapper.
		tvDesc.setText(Html.fromHtml("<p align=\"justify\">"+doc.getDescription()+"</p>"));
	}

}
