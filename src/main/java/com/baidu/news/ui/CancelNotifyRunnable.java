/*
 * Cancels the notification with a fixed id through the setting activity's notification manager,
 * and only logs any exception, including one from a null manager, so run never throws.
 */
package com.baidu.news.ui;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

class CancelNotifyRunnable  implements Runnable{
	final SettingActivity activity;
	CancelNotifyRunnable(SettingActivity s){
		activity = s;
	}
	public void run() {
        try {
            activity.notificationManager
                    .cancel(2013082618);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
	}
}
