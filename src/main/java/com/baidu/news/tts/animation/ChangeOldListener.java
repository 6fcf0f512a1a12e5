package com.baidu.news.tts.animation;

import android.support.v4.view.am;
import android.support.v4.view.bi;
import android.support.v4.view.bp;
import android.view.View;

/**
 * Mirror of ChangeNewListener: dispatches for changeInfo.newHolder with flag false and acts on
 * oldView, not the callback's view.
 */
class ChangeOldListener extends NewsItemAnimator.EmptyAnimatorListener {
	final NewsItemAnimator itemAnimator;
	final NewsItemAnimator.ChangeInfo changeInfo;
	final bi oldViewAnimator;
	final View oldView;

	ChangeOldListener(NewsItemAnimator itemAnimator, NewsItemAnimator.ChangeInfo changeInfo,
			bi oldViewAnimator, View oldView) {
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
		oldViewAnimator.a((bp) null);
		am.c(oldView, 1.0f);
		am.a(oldView, 0.0f);
		am.b(oldView, 0.0f);
		itemAnimator.dispatchChangeFinished(changeInfo.newHolder, false);
		// Removal comes before dispatchFinishedWhenDone so the final check no longer counts this
		// holder.
		itemAnimator.changeAnimations.remove(changeInfo.newHolder);
		itemAnimator.dispatchFinishedWhenDone();
	}
}
