/*
 * Shows a rating from 0 to 5 as five star images and can let the user pick a whole-star rating by
 * tapping a star. setRating stores the value and redraws the stars; getRating returns the last
 * value set, whether it came from code or from a tap. Taps change nothing until
 * setLikeButton(true) is called, so by default the stars are display-only.
 */
package com.dalrinia.pdd.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dalrinia.pdd.R;

public class RatingPanel extends LinearLayout{
	/**
	 * Starts at 0, but the stars are not drawn until setRating is first called.
	 */
	private double rating;
	private ImageView star1;
	private ImageView star2;
	private ImageView star3;
	private ImageView star4;
	private ImageView star5;
	private boolean likeButton = false;
	
	public RatingPanel(Context context) {
		super(context);
		initComponent();
	}
	/**
	 * XML constructor, used when the panel is declared in a layout and found by id, as
	 * PlaceDetailPanel does.
	 */
	public RatingPanel(Context context, AttributeSet attrs) {
		super(context, attrs);
		initComponent();
	}

	private void initComponent(){
        LayoutInflater li = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        li.inflate(R.layout.ratingpanel, this);
        
        star1 = (ImageView) findViewById(R.id.star1);
        star2 = (ImageView) findViewById(R.id.star2);
        star3 = (ImageView) findViewById(R.id.star3);
        star4 = (ImageView) findViewById(R.id.star4);
        star5 = (ImageView) findViewById(R.id.star5);  
        
        // Star n's listener sets the rating to exactly n, but only while likeButton is true.
        star1.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				if(likeButton)
					setRating(1);
			}
		});       
        star2.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				if(likeButton)
					setRating(2);
			}
		});        
        star3.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				if(likeButton)
					setRating(3);
			}
		});        
        star4.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				if(likeButton)
					setRating(4);
			}
		});        
        star5.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				if(likeButton)
					setRating(5);
			}
		});
	}
	
	public double getRating(){
		return rating;
	}
	
	public void setRating(double rating){
		this.rating = rating;
		setRatingImage(rating);		
	}
	
	public void setLikeButton(boolean stat){
		likeButton = stat;
	}
	
	private void setRatingImage(double rating){
		// The integer part gives the number of full stars. The fractional part sets the next star:
		// up to 0.25 empty, up to 0.75 half, otherwise full. For 3.6: num 3, dec 0.6, so three
		// full stars, star4 half, star5 empty; 2.8 fills star3 fully.
		int num = (int)rating;
		double dec = rating - num;

		// An integer part below 0 or above 5 matches no case, so the stars keep their previous
		// images. In case 5 the fraction is ignored.
		switch (num) {
		// The fraction is ignored here, so 0.9 still shows five empty stars.
		case 0:
			star1.setImageResource(R.drawable.staremp);
			star2.setImageResource(R.drawable.staremp);
			star3.setImageResource(R.drawable.staremp);
			star4.setImageResource(R.drawable.staremp);
			star5.setImageResource(R.drawable.staremp);
			break;
		case 1:
			star1.setImageResource(R.drawable.starfull);
			if(dec <= 0.25)
				star2.setImageResource(R.drawable.staremp);
			else if(dec > 0.25 && dec <= 0.75)
				star2.setImageResource(R.drawable.starhalf);
			else if (dec > 0.75 && dec < 1)
				star2.setImageResource(R.drawable.starfull);
			
			star3.setImageResource(R.drawable.staremp);
			star4.setImageResource(R.drawable.staremp);
			star5.setImageResource(R.drawable.staremp);
			break;
		case 2:
			star1.setImageResource(R.drawable.starfull);
			star2.setImageResource(R.drawable.starfull);
			
			if(dec <= 0.25)
				star3.setImageResource(R.drawable.staremp);
			else if(dec > 0.25 && dec <= 0.75)
				star3.setImageResource(R.drawable.starhalf);
			else if (dec > 0.75 && dec < 1)
				star3.setImageResource(R.drawable.starfull);	
			
			star4.setImageResource(R.drawable.staremp);
			star5.setImageResource(R.drawable.staremp);
			break;
		case 3:
			star1.setImageResource(R.drawable.starfull);
			star2.setImageResource(R.drawable.starfull);
			star3.setImageResource(R.drawable.starfull);
			
			if(dec <= 0.25)
				star4.setImageResource(R.drawable.staremp);
			else if(dec > 0.25 && dec <= 0.75)
				star4.setImageResource(R.drawable.starhalf);
			else if (dec > 0.75 && dec < 1)
				star4.setImageResource(R.drawable.starfull);
			
			star5.setImageResource(R.drawable.staremp);
			break;
		case 4:
			star1.setImageResource(R.drawable.starfull);
			star2.setImageResource(R.drawable.starfull);
			star3.setImageResource(R.drawable.starfull);
			star4.setImageResource(R.drawable.starfull);
			
			if(dec <= 0.25)
				star5.setImageResource(R.drawable.staremp);
			else if(dec > 0.25 && dec <= 0.75)
				star5.setImageResource(R.drawable.starhalf);
			else if (dec > 0.75 && dec < 1)
				star5.setImageResource(R.drawable.starfull);
			
			break;
		case 5:
			star1.setImageResource(R.drawable.starfull);
			star2.setImageResource(R.drawable.starfull);
			star3.setImageResource(R.drawable.starfull);
			star4.setImageResource(R.drawable.starfull);
			star5.setImageResource(R.drawable.starfull);
			break;
		}
	}
}
