/*
 * Pauses TTS playback, with no spoken feedback, when audio output is about to become noisy, such
 * as when headphones are unplugged, or when a Bluetooth headset change leaves the headset profile
 * disconnected. TTSAudioHelper registers and removes it.
 */
package com.baidu.news.tts;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

class AudioNoiseReceiver extends BroadcastReceiver {

    final TTSAudioHelper helper;

    AudioNoiseReceiver(TTSAudioHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(action)) {
            if (helper.isPlaying()) {
                helper.pauseAudio(false);
            }
        } else if (action.equals(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED)) {
            BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            // This checks the adapter's overall headset state rather than the intent's extras. A
            // null adapter, as on devices without Bluetooth, skips the pause.
            if (mBluetoothAdapter != null
                    && mBluetoothAdapter.getProfileConnectionState(BluetoothProfile.HEADSET)
                    == BluetoothProfile.STATE_DISCONNECTED) {
                if (helper.isPlaying()) {
                    helper.pauseAudio(false);
                }
            }
        }
    }

}
