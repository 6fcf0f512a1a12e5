package com.baidu.news.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.inputmethod.InputMethodManager;

/**
 * LiveVideoRecordActivity's watch on the screen going off and on: with the screen off the title's
 * keyboard is put away; the session itself goes on recording.
 */
class ScreenStateReceiver extends BroadcastReceiver {
    final LiveVideoRecordActivity owner;

    ScreenStateReceiver(LiveVideoRecordActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
            InputMethodManager input = (InputMethodManager) owner.getSystemService(Context.INPUT_METHOD_SERVICE);
            input.hideSoftInputFromWindow(owner.titleEdit.getWindowToken(), 0);
        }
    }
}
