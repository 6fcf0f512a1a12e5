/*
 * Turns call-state changes into handler messages for the AudioPlayer it was created with, using
 * the player's phoneRinging flag to pair a ringing event with the later return to idle.
 */
package com.baidu.news.media;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.baidu.common.Logger;

class PhoneCallListener extends PhoneStateListener {

    final AudioPlayer player;

    PhoneCallListener(AudioPlayer player) {

        this.player = player;
    }

    /**
     * 变更通话状态.
     *
     * @param state
     * @param incomingNumber
     * @see android.telephony.PhoneStateListener#onCallStateChanged(int,
     *      java.lang.String)
     */
    @Override
    public void onCallStateChanged(int state, String incomingNumber) {

        Logger.debug(AudioPlayer.TAG, "test--- onCallStateChanged state:" + state + " mIsPhoneRinged:" + player.phoneRinging);

        switch (state) {

        // Idle sends 201407158 after 800 ms only when a ringing event was recorded while playing,
        // then clears the flag.
        case TelephonyManager.CALL_STATE_IDLE:

            // 话机在空闲状态，无电话

            if (player.phoneRinging && player.handler != null) {

                // add delay 800ms
                player.handler.sendMessageDelayed(player.handler.obtainMessage(201407158), 800);

                player.phoneRinging = false;
            }

            break;

        case TelephonyManager.CALL_STATE_RINGING:

            // A ring while nothing is playing records nothing, so the following idle posts no
            // message.
            if (player.isPlaying() && player.handler != null) {

                player.phoneRinging = true;

                player.handler.sendMessage(player.handler.obtainMessage(201407159));
            }
            break;

        // Off-hook leaves phoneRinging set, so a call that is answered and then ended still
        // reaches the idle branch.
        case TelephonyManager.CALL_STATE_OFFHOOK:

            break;
        }

        super.onCallStateChanged(state, incomingNumber);
    }

}
