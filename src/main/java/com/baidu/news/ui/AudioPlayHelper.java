package com.baidu.news.ui;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.baidu.common.ui.ThemeMode;
import com.baidu.news.R;
import com.baidu.news.cover.CoverManager;
import com.baidu.news.events.RadioPlayAction;
import com.baidu.news.events.RadioPlayEvent;
import com.baidu.news.media.RadioDataManager;
import com.baidu.news.media.RadioManager;
import com.baidu.news.model.RadioList.RadioModel;
import com.baidu.news.model.RadioTopic;
import com.baidu.news.player.ReaderSettingsProvider;
import com.baidu.news.storage2.PrefStore;
import com.baidu.news.storage2.PrefStoreProvider;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

/**
 * The radio player screen's helpers: its background and theme, the previous and next controls
 * (their clicks go to the screen's handler as messages of the control's id), seeking, the pointer
 * over the record, and the playing list of a channel that the radio lists hold.
 */
class AudioPlayHelper {

    private final Context context;
    private final Handler handler;

    AudioPlayHelper(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    /**
     * The cover picture, or a dark ground that keeps the player's white texts readable (the cover
     * manager answers the light list colour when it has no picture).
     */
    Drawable getBackgroundDrawable() {
        Drawable cover = CoverManager.getInstance().getBackgroundDrawable();
        return cover instanceof ColorDrawable
                ? new ColorDrawable(context.getResources().getColor(R.color.color_ff1b1b1b)) : cover;
    }

    ThemeMode getThemeMode() {
        return ReaderSettingsProvider.getInstance().getViewMode();
    }

    void bindControlView(View control) {
        control.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.sendEmptyMessage(v.getId());
            }
        });
    }

    SeekBar.OnSeekBarChangeListener getSeekBarListener() {
        return new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                RadioManager.getInstance().seekTo(seekBar.getProgress());
            }
        };
    }

    /** Turns the pointer onto the record while playing, and off it while not. */
    void animatePointer(ImageView pointer, boolean playing) {
        pointer.setPivotX(0);
        pointer.setPivotY(0);
        pointer.animate().rotation(playing ? 0 : -30).setDuration(300).start();
    }

    /**
     * Whether the radio lists hold the channel's radios. When the topic's list was never loaded it is
     * loaded now, and HISTORY_LIST_OK tells the screen once it is there.
     */
    boolean hasHistory(final RadioTopic topic, String channelId) {
        RadioDataManager radios = RadioDataManager.getInstance();
        if (!radios.getRadioList(topic.title).isEmpty()) {
            return !radios.getChannelRadios(topic.title, channelId).isEmpty();
        }
        radios.loadRadioList(topic.title, false, new RadioDataManager.RadioListCallback() {
            @Override
            public void onRadioListLoaded(String topicName, ArrayList<RadioModel> list, boolean hasMore) {
                RadioPlayEvent event = new RadioPlayEvent();
                event.action = RadioPlayAction.HISTORY_LIST_OK;
                event.topic = topic;
                EventBus.getDefault().post(event);
            }

            @Override
            public void onRadioListFailed(String topicName, Throwable error) {
            }
        });
        return false;
    }

    /** Fills the playing list with the channel's radios, when the lists hold any. */
    void loadHistory(RadioTopic topic, String channelId, ArrayList<RadioModel> playlist) {
        if (topic == null) {
            return;
        }
        ArrayList<RadioModel> radios = RadioDataManager.getInstance().getChannelRadios(topic.title, channelId);
        if (!radios.isEmpty()) {
            playlist.clear();
            playlist.addAll(radios);
        }
    }

    /** Keeps the channel last played under the topic. */
    void savePlayRecord(String topicId, String channelId) {
        PrefStore prefs = PrefStoreProvider.getPrefStore();
        prefs.putString("radio_play_record_" + topicId, channelId);
        prefs.commit();
    }
}
