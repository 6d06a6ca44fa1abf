/*
 * Shows a quiz score out of 10 with a title, colour and background picture chosen by the score
 * band. initComponent inflates answer_count and keeps references to its three views. setData fills
 * them in and may be called again to update the panel.
 */
package com.dalrinia.pdd.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrinia.pdd.R;

public class AnswerCountPanel extends LinearLayout {

	private TextView tvTitle;
	private TextView tvAnswerCount;
	private ImageView ivBackground;
	
	public AnswerCountPanel(Context context) {
		super(context);
		initComponent();
	}

	private void initComponent() {
		LayoutInflater inf = (LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		View view = inf.inflate(R.layout.answer_count, this);
		this.tvTitle = (TextView) view
				.findViewById(R.id.answer_count_tv_title);
		this.tvAnswerCount = (TextView) view
				.findViewById(R.id.answer_count_tv_count);
		this.ivBackground = (ImageView) view
				.findViewById(R.id.answer_count_iv_background);
	}
	
	public void setData(int answerCount){
		
		String title="";
		// For 7 this label reads "7 из 10".
		String count = answerCount+" из 10";
		// Halving the count maps the score bands onto the thresholds below: 7 gives 3.5 and counts
		// as good, 4 to 6 give 2.0 to 3.0 and count as middle, and 0 to 3 give 1.5 or less and
		// count as bad, as do negative counts.
		double chance = answerCount * 0.5;
		
		if(chance >= 3.30){
			tvTitle.setTextColor(Color.parseColor("#80BF94"));
			ivBackground.setImageResource(R.drawable.show_answer_good);
			title = "У вас хороший результат";
		}else
			if(chance < 3.30 && chance > 1.60){
			tvTitle.setTextColor(Color.parseColor("#F5A136"));
			ivBackground.setImageResource(R.drawable.show_answer_middle);
			title = "У вас средний результат";
		}else 
			if(chance <= 1.60 ){
			tvTitle.setTextColor(Color.parseColor("#FF6647"));
			ivBackground.setImageResource(R.drawable.show_answer_bad);
			title = "У вас плохой результат";
		}
		
		tvTitle.setText(title);
		tvAnswerCount.setText(count);
	}

}
