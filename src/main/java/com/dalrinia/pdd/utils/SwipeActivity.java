/*
 * Base activity that turns horizontal flings into calls to the subclass's next and previous
 * methods. Every touch passes through a GestureDetector in dispatchTouchEvent before normal
 * dispatch. The detector is created in onCreate, and until then events pass straight through.
 */
package com.dalrinia.pdd.utils;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.GestureDetector;
import android.view.MotionEvent;

public abstract class SwipeActivity extends ActionBarActivity {

	private GestureDetector gestureDetector;
	private static final int SWIPE_MIN_DISTANCE = 120;
	private static final int SWIPE_MAX_OFF_PATH = 250;
	private static final int SWIPE_THRESHOLD_VELOCITY = 200;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		gestureDetector = new GestureDetector(new SwipeDetector());
	}

	/**
	 * When the detector reports a handled gesture, the event is consumed here and child views
	 * never receive it.
	 */
	public boolean dispatchTouchEvent(MotionEvent ev) {

		if (gestureDetector != null) {
			if (gestureDetector.onTouchEvent(ev))
				return true;
		}
		return super.dispatchTouchEvent(ev);
	}

	public boolean onTouchEvent(MotionEvent event) {
		return gestureDetector.onTouchEvent(event);
	}

	private class SwipeDetector extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			// A drift of more than 250 in y between the two events rejects the fling in either
			// direction.
			if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH) {
				return false;
			}
			// Example: a fling from x=400 to x=200 at velocityX -800 moves 200 > 120 leftward and
			// exceeds 200 in speed, so next() runs; the mirrored rightward move calls previous().
			if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {

				next();
				return true;
			} else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {

				previous();
				return true;
			}
			return false;
		}
	}

	protected abstract void next();

	protected abstract void previous();

}
