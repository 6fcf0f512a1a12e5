/*
 * Receives the record-audio permission result for the settings view. On grant, voice control is
 * set to the opposite of the switch's current state; on denial, the permission dialog is shown for
 * the activity.
 */
package com.baidu.news.tts;

import android.app.Activity;

import com.baidu.news.permission.PermissionHelper;

class VoiceControlCallback implements PermissionHelper.PermissionCallback {

    final TtsSettingsView owner;
    final Activity activity;

    VoiceControlCallback(TtsSettingsView owner, Activity activity) {
        this.owner = owner;
        this.activity = activity;
    }

    @Override
    public void onGranted() {
        owner.setVoiceEnabled(!owner.ttsSwitch.isChecked());
    }

    @Override
    public void onDenied() {
        PermissionHelper.showRecordAudioDialog(activity);
    }
}
