package com.baidu.news.tts.animation;

import android.support.v4.view.am;
import android.support.v4.view.bi;
import android.support.v4.view.bp;
import android.view.View;

/**
 * New-view side of a change; start and finish are both dispatched for changeInfo.oldHolder with
 * the flag true.
 */
class ChangeNewListener extends NewsItemAnimator.EmptyAnimatorListener {
	final NewsItemAnimator itemAnimator;
	final NewsItemAnimator.ChangeInfo changeInfo;
	final bi viewAnimator;

	ChangeNewListener(NewsItemAnimator itemAnimator, NewsItemAnimator.ChangeInfo changeInfo,
			bi viewAnimator) {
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
		viewAnimator.a((bp) null);
		// These three calls run before the finish dispatch, while the holder is still in
		// changeAnimations.
		am.c(view, 1.0f);
		am.a(view, 0.0f);
		am.b(view, 0.0f);
		itemAnimator.dispatchChangeFinished(changeInfo.oldHolder, true);
		itemAnimator.changeAnimations.remove(changeInfo.oldHolder);
		itemAnimator.dispatchFinishedWhenDone();
	}
}
