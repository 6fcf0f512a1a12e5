/*
 * Implements RadioPlaybackControl on top of the service's AudioPlayer, adding its own copy of the
 * radio list and the radio last requested. play resumes instead of restarting when asked for the
 * current valid radio. playNext walks the list from that radio and tells the binder's model
 * listener which radio it picked.
 */
package com.baidu.news.media;

import android.os.Handler;

import com.baidu.news.model.RadioList.RadioModel;

import java.util.ArrayList;

class RadioPlaybackController implements RadioPlaybackControl {

    final RadioService service;

    /**
     * Never null; setRadioList refills it in place.
     */
    private ArrayList<RadioModel> radioList;

    /**
     * Set only when play starts a different item; null until the first play.
     */
    private RadioModel currentRadio;

    RadioPlaybackController(RadioService service) {

        this.service = service;

        radioList = new ArrayList<RadioModel>();
    }

    @Override
    public void release() {

        service.player.release();
    }

    @Override
    public void setRadioList(ArrayList<RadioModel> list) {

        // Copies the entries, so later changes to the caller's list are not seen; a null list
        // throws from addAll.
        radioList.clear();
        radioList.addAll(list);
    }

    @Override
    public void setHandler(Handler handler) {

        service.player.setHandler(handler);
    }

    @Override
    public void play(RadioModel item) {

        if (item != null) {

            // For the same radio with isValidRadio true, play resumes only if it is not already
            // playing, so a repeated request keeps the position. Any other item, including an
            // equal one that is not valid, becomes current and is loaded from its mp3 URL.
            if (currentRadio != null && item.isValidRadio() && currentRadio.equals(item)) {

                if (!service.player.isPlaying()) {

                    service.player.resume();
                }

            } else {

                currentRadio = item;

                service.player.play(item.getMp3url());
            }
        }
    }

    @Override
    public void seekTo(int pos) {

        service.player.seekTo(pos);
    }

    @Override
    public void pause() {

        service.player.pause();
    }

    @Override
    public String formatTime(int time) {

        return service.player.formatTime(time);
    }

    @Override
    public void resume() {

        service.player.resume();
    }

    @Override
    public boolean isPlaying() {

        return service.player.isPlaying();
    }

    @Override
    public boolean hasPlayer() {

        return service.player.hasPlayer();
    }

    @Override
    public int getDuration() {

        return service.player.getDuration();
    }

    @Override
    public int getCurrentPosition() {

        return service.player.getCurrentPosition();
    }

    @Override
    public void playNext() {

        // Ignored while a preparation is running or while the list is empty.
        if (!service.player.isInitializing() && radioList != null && radioList.size() > 0) {

            // Get index of new Radio
            int index = 0;

            // Picks the entry after currentRadio; when currentRadio is last, absent or null, index
            // stays 0 and the list wraps to its start. E.g. for A, B, C: after B comes C, after C
            // comes A. With one entry equal to currentRadio, play resumes it instead of reloading.
            if (currentRadio != null) {

                int size = radioList.size();

                for (int i = 0; i < size; i++) {

                    RadioModel radio = radioList.get(i);

                    if (currentRadio.equals(radio)) {

                        if (i < size - 1) {

                            ++ i;
                            index = i;
                        }

                        break;
                    }
                }
            }

            play(radioList.get(index));

            // Notify if listener is not null
            if (service.binder != null && service.binder.modelListener != null) {

                // The listener is told after play, even when play only resumed the same radio.
                service.binder.modelListener.onRadioChanged(radioList.get(index));
            }
        }
    }
}
