/*
 * Dismissing the tips view this listener is attached to turns on feature 1 in the shared
 * FeatureGate instance.
 */
package com.baidu.news.tts.immerse;

import com.baidu.common.ui.tts.TTSTipsView;
import com.baidu.news.tts.FeatureGate;

class TipsModeOneOtherListener implements TTSTipsView.TipsDismissListener {
	final TTSNewsImmerseActivity activity;

	TipsModeOneOtherListener(TTSNewsImmerseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDismiss() {
		FeatureGate.getInstance().enableFeature(
				1);
	}
}
