/*
 * Hosts a HotAttentionFragment and routes the TTS hooks of BaseSlidingBackTTSActivity to it: the
 * news list for playback, loading more, tracing the read item and refreshing the playing state.
 * The time spent in the foreground is tracked with paired StatService start and end events.
 */
package com.baidu.news.attention.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.ViewGroup;

import com.baidu.mobstat.StatService;
import com.baidu.news.NewsApplication;
import com.baidu.news.R;
import com.baidu.news.events.ViewModeChangedEvent;
import com.baidu.news.home.BaseSlidingBackTTSActivity;
import com.baidu.news.tts.TtsHelper;
import com.baidu.news.ui.HeaderFooterAdapter;
import com.baidu.news.tts.TTSAudioHelper;
import com.baidu.news.tts.TTSPlaybackState;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HotAttentionActivity extends BaseSlidingBackTTSActivity {

    private HotAttentionFragment hotFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hot_attention);
        FragmentManager fm = getSupportFragmentManager();
        // Reuses a fragment already restored by the FragmentManager after recreation and only adds
        // a new one when there is none, so the container never holds two copies.
        this.hotFragment = (HotAttentionFragment) fm.findFragmentById(R.id.id_fl_fragment_container);
        if (hotFragment == null) {
            hotFragment = new HotAttentionFragment();
            fm.beginTransaction().add(R.id.id_fl_fragment_container, hotFragment).commit();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Started here and ended in onPause under the same event id, so the stat measures time
        // spent in the foreground.
        StatService.onEventStart(NewsApplication.getContext(),
                "hot_SUBSCRIBE_Totaltime",
                "热门订阅使用总时长");
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onEventEnd(NewsApplication.getContext(),
                "hot_SUBSCRIBE_Totaltime",
                "热门订阅使用总时长");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ViewModeChangedEvent event) {
        setupViewMode();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    protected ViewGroup getRootView() {
        return (ViewGroup) findViewById(R.id.id_tts_container_fra);
    }

    @Override
    protected TTSPlaybackState getPlaybackState() {
        // Without a fragment the returned state has no news list set.
        TTSPlaybackState pageInfo = new TTSPlaybackState();
        if (hotFragment != null) {
            pageInfo.newsList = hotFragment.getNewsItems();
        }
        return pageInfo;
    }

    @Override
    protected void loadMoreNews() {
        if (hotFragment != null) {
            hotFragment.startLoadNext();
        }
    }

    @Override
    protected void onPlayingItemChanged() {
        // Passes the fragment's recycler view, adapter and news list to TtsHelper so it can follow
        // the item being read.
        TtsHelper.traceReading(hotFragment.getPullToRefreshRecycleView(), (HeaderFooterAdapter) hotFragment.getAdapter(), hotFragment.getNewsItems(), 100);
    }

    @Override
    protected void updateTTSState(boolean needIntoAni) {
        if (hotFragment != null) {
            // With the entry animation the fragment gets the current TTS playing flag; otherwise
            // its list is only redrawn.
            if (needIntoAni) {
                hotFragment.setTemplatesPlaying(TTSAudioHelper.getInstance().isPlaying());
            } else {
                hotFragment.notifyDataSetChanged();
            }
        }
    }

    /**
     * Opened from the "h_007" entry of the subscription header strip.
     */
    public static void startSelf(Context context) {
        context.startActivity(new Intent(context, HotAttentionActivity.class));
    }
}
