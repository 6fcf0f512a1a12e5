/*
 * Applies one colour to the activity's image gradient and then reveals the gradient view.
 */
package com.baidu.news.tts.immerse;

import android.graphics.Color;
import android.view.View;

import com.baidu.news.R;

class ApplyBackgroundColorTask implements Runnable {
	final TTSNewsImmerseActivity activity;
	final int color;

	ApplyBackgroundColorTask(TTSNewsImmerseActivity activity, int color) {
		this.activity = activity;
		this.color = color;
	}

	@Override
	public void run() {
		// The gradient runs from the colour, through the same colour at alpha 250 of 255, to the
		// transparent resource colour, sized by textMaxWidth and textScale.
		activity.imageGradient.setGradientColors(activity.textMaxWidth,
				activity.textScale, color, Color.argb(250, Color.red(color),
						Color.green(color), Color.blue(color)),
				activity.getResources().getColor(R.color.transparent));
		activity.gradientView.setVisibility(View.VISIBLE);
	}
}
