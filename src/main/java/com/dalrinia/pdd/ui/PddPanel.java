/*
 * Shows one Pdd rule's title and description. When a search string is given, each exact occurrence
 * of it in both texts is wrapped in a red font tag and rendered as HTML. With an empty search the
 * title is plain text, while the description is still rendered as a justified HTML paragraph.
 */
package com.dalrinia.pdd.ui;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrinia.pdd.R;
import com.dalrinia.pdd.entity.Pdd;

public class PddPanel extends LinearLayout {
	private TextView tvTitle;
	private TextView tvDesc;

	public PddPanel(Context context, Pdd pdd, String search) {
		super(context);
		initComponent(pdd, search);
	}

	private void initComponent(Pdd pdd, String search) {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.pdd_detail, this);

		tvTitle = (TextView) findViewById(R.id.pdd_detail_title);
		tvDesc = (TextView) findViewById(R.id.pdd_detail_desc);
		tvDesc.setMovementMethod(null);

		// A null search is not handled here; callers pass an empty string to mean no search.
		if (search.length() > 0) {
			// highlight the search text literally, not as a pattern
			String title = pdd.getTitle();
			// String.replace is literal and case-sensitive. For example, "Stop sign" with search
			// "sign" becomes "Stop <font color='red'>sign</font>".
			title = title.replace(search, "<font color='red'>" + search + "</font>");
			tvTitle.setText(Html.fromHtml(title));
			
			String desc = pdd.getDescription();
			desc = desc.replace(search, "<font color='red'>" + search + "</font>");
			tvDesc.setText(Html.fromHtml("<p align=\"justify\">" + desc + "</p>"));
		} else {
			tvTitle.setText(pdd.getTitle());
			tvDesc.setText(Html.fromHtml("<p align=\"justify\">" + pdd.getDescription() + "</p>"));
		}

	}

}
