/*
 * Dims the picture screen's background as an animated offset runs: each frame's absolute value
 * becomes an alpha that falls linearly from 0.4 at zero to 0 at maxDistance.
 */
package com.baidu.news.ui;

import android.animation.ValueAnimator;

class AnimationProgressListener implements ValueAnimator.AnimatorUpdateListener {

	final PictureDetailFragment fragment;
	final int maxDistance;

	AnimationProgressListener(PictureDetailFragment fragment, int maxDistance) {
		this.fragment = fragment;
		this.maxDistance = maxDistance;
	}

	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
		float animatedValue = Math.abs(((Float) animation.getAnimatedValue()).floatValue());

		// For example, with maxDistance 1000 and an animated value of -250, the alpha is 0.4 * 750
		// / 1000 = 0.3.
		float alpha = 0.4f * (maxDistance - animatedValue) / maxDistance;
		fragment.setBackgroundAlpha(alpha);
	}
}
