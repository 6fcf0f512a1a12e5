/*
 * Follows one item's add animation for a NewsItemAnimator. It reports the start and finish to the
 * animator and clears the animator's bookkeeping at the end. The constructor captures the holder,
 * the view's animator and two int flags, and on cancel the flags decide which translations snap
 * back to zero.
 */
package com.baidu.news.tts.animation;

import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorCompat;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.support.v7.widget.RecyclerView;
import android.view.View;

class AddAnimationListener extends NewsItemAnimator.EmptyAnimatorListener {
	final NewsItemAnimator itemAnimator;
	final RecyclerView.ViewHolder viewHolder;
	final int resetAlpha;
	final int resetTranslation;
	final ViewPropertyAnimatorCompat viewAnimator;

	AddAnimationListener(NewsItemAnimator itemAnimator,
			RecyclerView.ViewHolder viewHolder, int resetAlpha, int resetTranslation,
			ViewPropertyAnimatorCompat viewAnimator) {
		this.itemAnimator = itemAnimator;
		this.viewHolder = viewHolder;
		this.resetAlpha = resetAlpha;
		this.resetTranslation = resetTranslation;
		this.viewAnimator = viewAnimator;
	}

	@Override
	public void onAnimationStart(View view) {
		itemAnimator.dispatchAddStarting(viewHolder);
	}

	@Override
	public void onAnimationCancel(View view) {
		// A nonzero resetAlpha resets the X translation and a nonzero resetTranslation resets Y;
		// if both flags are zero, the view stays where the cancel left it.
		if (resetAlpha != 0) {
			ViewCompat.setTranslationX(view, 0.0f);
		}
		if (resetTranslation != 0) {
			ViewCompat.setTranslationY(view, 0.0f);
		}
	}

	@Override
	public void onAnimationEnd(View view) {
		// The listener is cleared first so this object gets no callbacks from later animations on
		// the same view. Only then is the finish dispatched, the holder dropped from
		// moveAnimations and the animator asked whether every animation is done.
		viewAnimator.setListener((ViewPropertyAnimatorListener) null);
		itemAnimator.dispatchAddFinished(viewHolder);
		itemAnimator.moveAnimations.remove(viewHolder);
		itemAnimator.dispatchFinishedWhenDone();
	}
}
