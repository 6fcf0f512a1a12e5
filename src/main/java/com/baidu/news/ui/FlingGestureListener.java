/*
 * Closes the picture screen on a fast rightward fling. A PictureDetailActivity goes back normally;
 * any other activity finishes with a slide-out-to-right transition. Returning true consumes the
 * fling.
 */
package com.baidu.news.ui;

import android.app.Activity;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.baidu.news.R;

class FlingGestureListener extends GestureDetector.SimpleOnGestureListener {

	final PictureDetailFragment fragment;
	final Activity activity;

	FlingGestureListener(PictureDetailFragment fragment, Activity activity) {
		this.fragment = fragment;
		this.activity = activity;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {

		if (e2 == null) {
			return false;
		}

		// Only a velocityX of 300 px/s or more counts, and the lift point must lie right of the
		// left edge.
		if (e2.getX() > 0 && velocityX >= 300) {
			if (activity instanceof PictureDetailActivity) {
				activity.onBackPressed();
			} else {
				activity.finish();
				activity.overridePendingTransition(R.anim.stay, R.anim.out_to_right);
			}
			return true;
		}

		return false;
	}
}
