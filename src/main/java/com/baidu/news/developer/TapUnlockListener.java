/*
 * Counts rapid taps on a view. Once enough taps land within the time window, it turns on the debug
 * switch and logging and shows a target view wired to the given listener. The count and timestamp
 * live in DebugUnlockHelper's static fields, shared by every instance.
 */
package com.baidu.news.developer;

import android.os.Environment;
import android.view.View;

import com.baidu.common.LogUtil;
import com.baidu.common.Md5Util;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.File;

final class TapUnlockListener implements View.OnClickListener {
	/**
	 * 解锁后显示的视图
	 */
	final View view;
	/**
	 * 解锁后设置给视图的监听器
	 */
	final View.OnClickListener listener;

	/**
	 * @param target
	 *            the target
	 * @param click
	 *            the click
	 */
	TapUnlockListener(View target, View.OnClickListener click) {
		this.view = target;
		this.listener = click;
	}

	/**
	 *            点击逻辑
	 */
	@Override
	public void onClick(View v) {
		// The first tap of each sequence stamps the time and requires a file on external storage
		// whose MD5 matches a fixed digest; otherwise the tap is dropped and the count stays 0.
		if (DebugUnlockHelper.tapCount == 0) {
			DebugUnlockHelper.lastTapTime = System.currentTimeMillis();
			try {
				File file = new File(Environment.getExternalStorageDirectory()
						+ "/baidunews.rtf");
				String md5 = Md5Util.md5File(file);
				if (file == null || !file.exists()
						|| !"ef2a9fd28e21502c26f69c7d2bae6002".equals(md5)) {
					return;
				}
			} catch (Exception ex) {
				ThrowableExtension.printStackTrace(ex);
				return;
			}
		}
		// lastTapTime only moves at the start of a sequence or on a reset, so every tap must land
		// within 3000 ms of the first one; a negative diff, for example after a clock change, also
		// resets.
		long diff = System.currentTimeMillis() - DebugUnlockHelper.lastTapTime;
		if (diff > DebugUnlockHelper.tapThresholdMs || diff < 0) {
			DebugUnlockHelper.tapCount = 0;
			DebugUnlockHelper.lastTapTime = System.currentTimeMillis();
		} else if (DebugUnlockHelper.tapCount >= 12) {
			DebugConfig.setDebugSwitch(true);
			LogUtil.setEnabled(true);
			view.setVisibility(View.VISIBLE);
			view.setOnClickListener(listener);
			// The reset after unlocking means a further 13 taps repeat the unlock.
			DebugUnlockHelper.tapCount = 0;
			DebugUnlockHelper.lastTapTime = System.currentTimeMillis();
		} else {
			DebugUnlockHelper.tapCount++;
		}
	}
}
