/*
 * Playback operations that RadioBinder exposes through its control field; RadioManager calls them,
 * and RadioPlaybackController implements them by delegating to the service's AudioPlayer.
 */
package com.baidu.news.media;

import android.os.Handler;

import com.baidu.news.model.RadioList.RadioModel;

import java.util.ArrayList;

public interface RadioPlaybackControl {

    public void release();

    public void setRadioList(ArrayList<RadioModel> list);

    public void setHandler(Handler handler);

    public void play(RadioModel item);

    public void seekTo(int pos);

    public void pause();

    public String formatTime(int time);

    public void resume();

    public boolean isPlaying();

    public boolean hasPlayer();

    public int getDuration();

    public int getCurrentPosition();

    public void playNext();
}
