/*
 * Permission result handler for the voice setting, called when audio access is granted or denied.
 */
package com.baidu.news.ui;

import com.baidu.news.permission.PermissionHelper;

class VoiceSettingCallback implements PermissionHelper.PermissionCallback {

    final VoiceSettingActivity activity;

    VoiceSettingCallback(VoiceSettingActivity activity) {

        this.activity = activity;
    }


	@Override
	public void onGranted() {
		// Once permission is granted, the setting becomes the opposite of the checkbox's current
		// state; for example, an unchecked box turns voice on.
		boolean isChecked = (activity.voiceCheckBox.isChecked()) ? false:true;
		activity.setVoiceEnabled(isChecked);
	}


	@Override
	public void onDenied() {
		// On denial, an audio-recording permission dialog is shown instead.
		PermissionHelper.showRecordAudioDialog(activity);
	}
}
