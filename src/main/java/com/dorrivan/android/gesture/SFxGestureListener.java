/*
 * Receives fling callbacks from a GestureDetector, tests horizontal distance and speed against
 * fixed limits, and returns false so the fling is not consumed.
 */
package com.dorrivan.android.gesture;

import android.view.GestureDetector;
import android.view.MotionEvent;

class SFxGestureListener extends GestureDetector.SimpleOnGestureListener {

	private static final int SWIPE_MAX_OFF_PATH = 250;
	private static final int SWIPE_MIN_DISTANCE = 20;
	private static final int SWIPE_THRESHOLD_VELOCITY = 200;

	public SFxGestureListener() {
	}

	/**
	 * A leftward fling needs the start x more than 20 past the end x, a rightward one the reverse,
	 * each with |velocityX| above 200.
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// Swipe directions are detected but no action is taken yet
		if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE
				&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {} else if (e2
				.getX() - e1.getX() > SWIPE_MIN_DISTANCE
				&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {}

		return false;
	}

}
