/*
 * Handles the positive button of the calendar permission dialog by opening the app's system
 * settings page through CrosswordActivity.openAppSettings.
 */
package com.baidu.news.game.crossword;

import android.content.DialogInterface;

class SettingsDialogListener implements DialogInterface.OnClickListener {
    final CrosswordActivity activity;

    SettingsDialogListener(CrosswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.openAppSettings();
    }
}
