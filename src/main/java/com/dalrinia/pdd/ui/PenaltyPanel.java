/*
 * Shows one penalty: its title and description, the minimum and maximum sums, and a further text
 * from getRight in tvDesc2. A non-empty search highlights each exact match in the title and
 * description in red via HTML, the same way PddPanel does. setOnClickListener makes only tvDesc2
 * respond to clicks.
 */
package com.dalrinia.pdd.ui;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrinia.pdd.R;
import com.dalrinia.pdd.entity.Penalty;

public class PenaltyPanel extends LinearLayout {
	private TextView tvTitle;
	private TextView tvDesc;
	private TextView tvMin;
	private TextView tvMax;
	private TextView tvDesc2;

	public PenaltyPanel(Context context, Penalty penalty, String search) {
		super(context);
		initComponent(penalty, search);
	}

	private void initComponent(Penalty penalty, String search) {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.penalty_detail, this);

		tvTitle = (TextView) findViewById(R.id.penalty_detail_title);
		tvDesc = (TextView) findViewById(R.id.penalty_detail_desc);

		if (search.length() > 0) {
			// highlight the search text literally, not as a pattern
			String title = penalty.getTitle();
			title = title.replace(search, "<font color='red'>" + search + "</font>");
			tvTitle.setText(Html.fromHtml(title));
			
			
			String desc = penalty.getDescription();
			desc = desc.replace(search, "<font color='red'>" + search + "</font>");
			tvDesc.setText(Html.fromHtml(desc));
		} else {
			// Without a search, both texts are set as plain strings, so any markup in them shows
			// literally, unlike PddPanel's description.
			tvTitle.setText(penalty.getTitle());
			tvDesc.setText(penalty.getDescription());
		}

		tvMin = (TextView) findViewById(R.id.penalty_detail_min);
		tvMin.setText(penalty.getMinSum());

		tvMax = (TextView) findViewById(R.id.penalty_detail_max);
		tvMax.setText(penalty.getMaxSum());

		tvDesc2 = (TextView) findViewById(R.id.penalty_detail_desc2);
		tvDesc2.setText(penalty.getRight());

	}

	/**
	 * Overrides View.setOnClickListener: only the tvDesc2 text receives clicks, and it exists only
	 * after initComponent has run in the constructor.
	 */
	public void setOnClickListener(android.view.View.OnClickListener listener) {
		tvDesc2.setOnClickListener(listener);
	}

}
