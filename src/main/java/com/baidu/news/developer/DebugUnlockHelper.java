/*
 * Helpers for a hidden developer entry: one reads a text file from external storage to override a
 * default value, and another attaches a tap listener that reveals a target view once unlocked. The
 * static tap fields below are read and written by TapUnlockListener, so every bound tap view
 * counts against the same totals.
 */
package com.baidu.news.developer;

import android.os.Environment;
import android.text.TextUtils;
import android.view.View;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * 开发者调试入口的辅助方法
 *
 */
public class DebugUnlockHelper {
	/**
	 * 调试包时优先读取外部存储中的文件内容，否则返回默认值
	 * 
	 * @return 文件内容或默认值
	 */
	public static String loadFileOrDefault(String defaultValue,
			String debugString) {
		if (!"debug".equals("release")) {
			return defaultValue;
		}
		String value = readFileContent(debugString);
		if (!TextUtils.isEmpty(value)) {
			return value;
		}
		return defaultValue;
	}

	/**
	 * 读取文件内容
	 */
	public static String readFileContent(String fileName) {
		// fileName is appended directly to this root with no separator in between, so it should
		// begin with one, for example "/a.txt".
		String path = String.valueOf(Environment
				.getExternalStorageDirectory());

		// A null or empty name yields null without touching the file system.
		if (TextUtils.isEmpty(fileName)) {
			return null;
		}

		File fs = new File(path + fileName);
		if (fs.exists()) {
			BufferedReader reader = null;
			try {
				reader = new BufferedReader(new InputStreamReader(
						new FileInputStream(fs), "UTF-8"));
				String line;
				StringBuilder builder = new StringBuilder();
				// readLine drops line terminators, so a file holding "ab" and "cd" on two lines
				// comes back as "abcd".
				while ((line = reader.readLine()) != null) {
					builder.append(line);
				}
				reader.close();
				return builder.toString();

			} catch (IOException e) {
				// A read failure is logged and falls through to return null, the same result as a
				// missing file.
				ThrowableExtension.printStackTrace(e);
			} finally {
				if (reader != null) {
					try {
						reader.close();
					} catch (IOException e) {
						ThrowableExtension.printStackTrace(e);
					}
				}
			}
		}
		return null;
	}

	/**
	 * 连续点击解锁调试开关的计数与计时
	 */
	static int tapCount = 0;
	/**
	 * The window is in milliseconds and is measured from the first tap of a sequence, not from the
	 * previous tap.
	 */
	static int tapThresholdMs = 3000;
	static long lastTapTime = 0;

	/**
	 * 启动调试开关
	 * 
	 * @param tapView
	 *            the tap view
	 * @param targetView
	 *            the target view
	 * @param clickListener
	 *            the click listener
	 */
	public static void bindUnlockListener(View tapView, View targetView,
			View.OnClickListener clickListener) {
		// If any argument is null, the tap view's existing listener is left unchanged.
		if (tapView == null || targetView == null || clickListener == null) {
			return;
		}
		tapView.setOnClickListener(new TapUnlockListener(targetView,
				clickListener));
	}

	/**
	 * 调试开关
	 * 
	 * @return 是否处于调试状态
	 */
	public static boolean isDebugEnabled() {
		return "release".equals("debug") || DebugConfig.isDebugSwitchOn();
	}
}
