/*
 * Follows the incoming side of a change animation. The start and finish are reported against
 * changeInfo.oldHolder with the flag true. When it ends, the view is restored and the holder
 * leaves changeAnimations, after which the animator checks whether everything is finished.
 */
package com.baidu.news.tts.animation;

import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorCompat;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.view.View;

class ChangeNewListener extends NewsItemAnimator.EmptyAnimatorListener {
	final NewsItemAnimator itemAnimator;
	final NewsItemAnimator.ChangeInfo changeInfo;
	final ViewPropertyAnimatorCompat viewAnimator;

	ChangeNewListener(NewsItemAnimator itemAnimator, NewsItemAnimator.ChangeInfo changeInfo,
			ViewPropertyAnimatorCompat viewAnimator) {
		this.itemAnimator = itemAnimator;
		this.changeInfo = changeInfo;
		this.viewAnimator = viewAnimator;
	}

	@Override
	public void onAnimationStart(View view) {
		itemAnimator.dispatchChangeStarting(changeInfo.oldHolder, true);
	}

	@Override
	public void onAnimationEnd(View view) {
		viewAnimator.setListener((ViewPropertyAnimatorListener) null);
		// Alpha 1 and zero translations put the view back at rest, so it is not left faded or
		// offset after the animation.
		ViewCompat.setAlpha(view, 1.0f);
		ViewCompat.setTranslationX(view, 0.0f);
		ViewCompat.setTranslationY(view, 0.0f);
		itemAnimator.dispatchChangeFinished(changeInfo.oldHolder, true);
		itemAnimator.changeAnimations.remove(changeInfo.oldHolder);
		itemAnimator.dispatchFinishedWhenDone();
	}
}
