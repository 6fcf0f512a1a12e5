/*
 * Follows one change animation for the NewsItemAnimator. The start and finish are reported for
 * changeInfo.newHolder with the flag false. At the end, the captured oldView is restored rather
 * than the view passed to the callback, and the holder is dropped from changeAnimations.
 */
package com.baidu.news.tts.animation;

import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorCompat;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.view.View;

class ChangeOldListener extends NewsItemAnimator.EmptyAnimatorListener {
	final NewsItemAnimator itemAnimator;
	final NewsItemAnimator.ChangeInfo changeInfo;
	final ViewPropertyAnimatorCompat oldViewAnimator;
	final View oldView;

	ChangeOldListener(NewsItemAnimator itemAnimator, NewsItemAnimator.ChangeInfo changeInfo,
			ViewPropertyAnimatorCompat oldViewAnimator, View oldView) {
		this.itemAnimator = itemAnimator;
		this.changeInfo = changeInfo;
		this.oldViewAnimator = oldViewAnimator;
		this.oldView = oldView;
	}

	@Override
	public void onAnimationStart(View view) {
		itemAnimator.dispatchChangeStarting(changeInfo.newHolder, false);
	}

	@Override
	public void onAnimationEnd(View view) {
		// The listener is cleared before anything else so no further callbacks arrive. The reset,
		// the dispatch, the removal and the final dispatchFinishedWhenDone check then run in that
		// order.
		oldViewAnimator.setListener((ViewPropertyAnimatorListener) null);
		ViewCompat.setAlpha(oldView, 1.0f);
		ViewCompat.setTranslationX(oldView, 0.0f);
		ViewCompat.setTranslationY(oldView, 0.0f);
		itemAnimator.dispatchChangeFinished(changeInfo.newHolder, false);
		itemAnimator.changeAnimations.remove(changeInfo.newHolder);
		itemAnimator.dispatchFinishedWhenDone();
	}
}
