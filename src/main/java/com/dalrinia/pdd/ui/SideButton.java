/*
 * Horizontal compound view made of an image and a label, both read from the sideLabel and
 * sideImage XML attributes of the SideButton styleable. It has only the XML constructor, so it is
 * created from layouts.
 */
package com.dalrinia.pdd.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrinia.pdd.R;

public class SideButton extends LinearLayout{
	private ImageView image;
	private TextView text;
	
	public SideButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		setOrientation(LinearLayout.HORIZONTAL);
		
        LayoutInflater li = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        li.inflate(R.layout.sidebutton, this);
        
        image = (ImageView) findViewById(R.id.sideButtonImage);
        text = (TextView) findViewById(R.id.sideButtonText);
        
        TypedArray typedArray = context.obtainStyledAttributes(attrs,R.styleable.SideButton);
        String labelStr = typedArray.getString(R.styleable.SideButton_sideLabel);
        // A missing sideImage attribute gives resource id 0.
        int imageres = typedArray.getResourceId(R.styleable.SideButton_sideImage, 0);
        // Both values have already been read out, so the TypedArray can be returned to the pool
        // here.
        typedArray.recycle();
		
        text.setText(labelStr);
        image.setImageResource(imageres);
	}
	
	/**
	 * Replaces the label that was set from the XML attribute.
	 */
	public void setText(String text){
		this.text.setText(text);
	}
}
