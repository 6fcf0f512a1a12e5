/*
 * Once the close animation ends, finishes the picture activity with a fade-out and logs whether it
 * was closed by swiping up or down, as chosen by fromTop.
 */
package com.baidu.news.ui;

import android.animation.Animator;

import com.baidu.news.R;
import com.baidu.news.ad.StatHelper2;

class PicCloseAnimatorListener implements Animator.AnimatorListener {

	final PictureDetailFragment fragment;
	final boolean fromTop;

	PicCloseAnimatorListener(PictureDetailFragment fragment, boolean fromTop) {
		this.fragment = fragment;
		this.fromTop = fromTop;
	}

	@Override
	public void onAnimationStart(Animator animation) {
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		// Skipped once the fragment is detached, so neither finish nor stats run. The start,
		// cancel and repeat callbacks do nothing; a cancelled animator still calls onAnimationEnd,
		// so a cancel also closes the screen.
		if (fragment.getActivity() != null) {
			fragment.getActivity().finish();
			fragment.getActivity().overridePendingTransition(R.anim.stay, R.anim.fade_out);

			if(fromTop){
				StatHelper2.onEvent(fragment.appContext, "PIC_CLOSE_FROM_UP", "上滑关闭图集详情", "图集");
			} else {
				StatHelper2.onEvent(fragment.appContext, "PIC_CLOSE_FROM_DOWN", "下滑关闭图集详情", "图集");
			}
		}
	}

	@Override
	public void onAnimationCancel(Animator animation) {
	}

	@Override
	public void onAnimationRepeat(Animator animation) {
	}
}
