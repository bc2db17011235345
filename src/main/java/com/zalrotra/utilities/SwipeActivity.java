package com.zalrotra.utilities;

import android.app.Activity;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Base activity that turns horizontal flings into onSwipeLeft and onSwipeRight calls.
 */
public abstract class SwipeActivity extends Activity
{

	private GestureDetector	gestureDetector;

	/** swipe to left method, to implement in main activity */
	protected abstract void onSwipeLeft();

	/** swipe to right, to implement in main activity */
	protected abstract void onSwipeRight();
	
	private class SwipeListener extends GestureDetector.SimpleOnGestureListener {

		/**
		 * A swipe must travel more than 120 px horizontally at more than 100 px/s, and drift no
		 * more than 250 px vertically. It always returns false, so the touch is still passed on to
		 * views.
		 */
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			try {
				// ignore flings that drift too far vertically
				if (Math.abs(e1.getY() - e2.getY()) > 250)
					return false;
				// right to left swipe
				if (e1.getX() - e2.getX() > 120 && Math.abs(velocityX) > 100) {
					onSwipeLeft(); // called swipe to left abstract method
					return false;
				} else if (e2.getX() - e1.getX() > 120 && Math.abs(velocityX) > 100) {
					onSwipeRight(); // called swipe to the right abstract method
					return false;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return false;
		}

	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Every touch goes through the detector first; it is consumed only when the detector
		// returns true.
		try {
			if (gestureDetector != null
					&& gestureDetector.onTouchEvent(ev)) {
				// The user is flinging, ignore this event.
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		gestureDetector = new GestureDetector(
				new SwipeListener());
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Assumes onCreate has run; gestureDetector is null before then.
		return gestureDetector.onTouchEvent(event);
	}
}
