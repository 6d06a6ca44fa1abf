/*
 * Lets a GridView take the height of all its rows.
 */
package com.dalrinia.pdd.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * A GridView as tall as all its rows, so that several grids can stand in one scroll view.
 */
public class AutoHeightGridView extends GridView {

	public AutoHeightGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// A MeasureSpec keeps its mode in the top two bits. MAX_VALUE >> 2 fits in the remaining
		// size bits, and AT_MOST with it sets no real limit.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
