/*
 * Dismissing the tips view this listener is attached to turns on feature 3 in the shared
 * FeatureGate instance.
 */
package com.baidu.news.tts.immerse;

import com.baidu.common.ui.tts.TTSTipsView;
import com.baidu.news.tts.FeatureGate;

class TipsModeThreeListener implements TTSTipsView.TipsDismissListener {
	final TTSNewsImmerseActivity activity;

	TipsModeThreeListener(TTSNewsImmerseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDismiss() {
		FeatureGate.getInstance()
				.enableFeature(
						3);
	}
}
