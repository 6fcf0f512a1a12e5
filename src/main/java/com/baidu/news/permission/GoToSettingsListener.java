/*
 * Dialog button listener that opens the app's settings screen for the activity it was built with,
 * whichever button fired it.
 */
package com.baidu.news.permission;

import android.app.Activity;
import android.content.DialogInterface;

import com.baidu.news.util.AppUtils;

final class GoToSettingsListener implements DialogInterface.OnClickListener {
    final Activity activity;

    GoToSettingsListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        AppUtils.openAppSettings(activity);
    }
}
