/*
 * Turns each message into updates of the radio screen's views and player through the activity's
 * fields (media player, view pager, seek bar, pager adapter, pointer image). Messages are dropped
 * once the activity is finishing or while its view pager is still null. The service-connected case
 * hands the playlist to the player and starts the current radio only the first time. The
 * radio-changed case and the previous control post a START RadioPlayEvent on the EventBus.
 */
package com.baidu.news.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.baidu.news.R;
import com.baidu.news.events.RadioPlayAction;
import com.baidu.news.events.RadioPlayEvent;
import com.baidu.news.model.RadioList.RadioModel;
import com.baidu.news.util.AppUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * The radio player screen's handler: the radio service's messages (connected, radio changed), the
 * player's (progress, buffering, prepared, finished, errors, a call or another app taking the
 * sound) and the previous and next controls' clicks.
 */
class AudioPlayHandler extends Handler {

    private final AudioPlayActivity activity;

    /** The opening radio is played on the first connection only; later ones only rebind. */
    private boolean started = false;

    AudioPlayHandler(AudioPlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (activity.isFinishing() || activity.viewPager == null) {
            return;
        }
        // The page shown before this message acts; the play-state cases and the previous control
        // key off it.
        int current = activity.viewPager.getCurrentItem();
        switch (msg.what) {
            case 2014092301:
                // the service is connected
                activity.mediaPlayer.setRadioList(activity.playlist);
                if (!started) {
                    started = true;
                    activity.mediaPlayer.play(activity.currentModel);
                    activity.playerHelper.animatePointer(activity.pointerImage, true);
                }
                break;
            case 2014092201:
                // the service went on with another radio of the list
                postStart((RadioModel) msg.obj);
                break;
            case 201407151:
                // Position comes in arg1 and total length in arg2. The max is set first so that
                // the new position is not clamped to an older, smaller max.
                activity.seekBar.setMax(msg.arg2);
                activity.seekBar.setProgress(msg.arg1);
                activity.progressText.setText(activity.mediaPlayer.formatTime(msg.arg1));
                activity.durationText.setText(activity.mediaPlayer.formatTime(msg.arg2));
                break;
            case 201407156:
                activity.bufferProgress.setProgress(msg.arg1);
                break;
            case 201407157:
                // The third argument is false in every call in this handler.
                activity.pagerAdapter.updatePlayState(true, current, false);
                break;
            case 201407152:
            case 2014071510:
                // Play state and pointer go back to stopped with no message to the user.
                activity.pagerAdapter.updatePlayState(false, current, false);
                activity.playerHelper.animatePointer(activity.pointerImage, false);
                break;
            case 201407150:
            case 201407153:
            case 201407155:
                // Like the stopped case above, with a failure toast added.
                activity.pagerAdapter.updatePlayState(false, current, false);
                activity.playerHelper.animatePointer(activity.pointerImage, false);
                AppUtils.showMessage(Integer.valueOf(R.string.radio_play_failed));
                break;
            case 201407159:
                activity.pausePlayback();
                break;
            case 201407158:
                activity.startPlayback();
                break;
            // A control click arrives as a message whose what is the clicked view's id. The player
            // picks the next radio itself.
            case R.id.txtPlayNextsIcon:
                activity.mediaPlayer.playNext();
                break;
            case R.id.txtPlayPreviousIcon: {
                // Wraps around from the first page to the last. With 5 radios and current 0, (0 -
                // 1 + 5) % 5 = 4. Needs a non-empty playlist.
                int size = activity.playlist.size();
                RadioModel previous = activity.playlist.get((current - 1 + size) % size);
                activity.mediaPlayer.play(previous);
                // Posts START for the chosen radio here, as the radio-changed message does for
                // radios the player moves to on its own.
                postStart(previous);
                break;
            }
            default:
                break;
        }
    }

    /**
     * A null radio posts nothing. The event carries the screen's topic along with the radio.
     */
    private void postStart(RadioModel radio) {
        if (radio == null) {
            return;
        }
        RadioPlayEvent event = new RadioPlayEvent();
        event.action = RadioPlayAction.START;
        event.model = radio;
        event.topic = activity.topic;
        EventBus.getDefault().post(event);
    }
}
