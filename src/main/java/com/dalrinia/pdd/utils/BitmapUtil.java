/*
 * Scales bitmaps to the screen's width.
 */
package com.dalrinia.pdd.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.widget.ImageView;

public class BitmapUtil {

	/**
	 * Scales the bitmap, keeping its proportions, to the screen's width less the view's padding.
	 */
	public static Bitmap ScaleBitmap(Bitmap bitmap, Activity activity, ImageView view) {
		int width = activity.getResources().getDisplayMetrics().widthPixels - view.getPaddingLeft() - view.getPaddingRight();
		// Integer arithmetic rounds down: a 400×300 bitmap and a width of 1048 give 300 × 1048 /
		// 400 = 786. The floor of 1 keeps createScaledBitmap from getting a zero height, which it
		// rejects.
		int height = Math.max(1, bitmap.getHeight() * width / bitmap.getWidth());
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}
}
