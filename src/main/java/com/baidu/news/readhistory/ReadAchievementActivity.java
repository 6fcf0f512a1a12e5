/*
 * Screen that hosts ReadHistoryFragment in R.id.content, gives a title and theme to its top bar
 * and background, and passes the base activity's speech-playback hooks on to that fragment.
 * onCreate must find the views before the first setupViewMode call. The fragment is only built
 * after that first theming pass, which is why every fragment call checks for null. Leaving through
 * the back key or the top bar slides the screen out to the right, while ReadHistoryHandler's
 * forced exit after an invalid session slides it down.
 */
package com.baidu.news.readhistory;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.baidu.common.ui.ThemeMode;
import com.baidu.news.R;
import com.baidu.news.base.ui.component.CommonTopBar;
import com.baidu.news.events.ThemeEvent;
import com.baidu.news.home.SlidingBackCompatActivity;
import com.baidu.news.player.ReaderSettingsProvider;
import com.baidu.news.stats.StatsManager;
import com.baidu.news.tts.TTSAudioHelper;
import com.baidu.news.tts.TTSPlaybackState;
import com.baidu.news.tts.TtsCommand;
import com.baidu.news.tts.TtsTraceHelper;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 阅读历史
 *
 */
public class ReadAchievementActivity extends SlidingBackCompatActivity {

    private CommonTopBar topBar;
    private View rootView;
    private ReadHistoryFragment historyFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_read_history_layout);
        // Must run first, because setupViewMode uses rootView without a null check.
        initViews();
        setupViewMode();
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // Created after the first setupViewMode call, so that call skips the fragment and the
        // fragment styles itself in setupViews.
        historyFragment = new ReadHistoryFragment();
        ft.replace(R.id.content, historyFragment);
        ft.commit();
        StatsManager.getInstance().logVoiceHardBootStatus("comment_feed");
    }

    @Override
    protected void updateTTSState(boolean isPlaying) {
        if (historyFragment != null) {
            // While audio is playing, the fragment marks rows according to whether the audio
            // helper is active; once playback stops it just redraws the rows.
            if (isPlaying) {
                historyFragment.setTemplatesPlaying(TTSAudioHelper.getInstance().isActive());
            } else {
                historyFragment.notifyDataSetChanged();
            }
        }

    }

    @Override
    protected void onPlayingItemChanged() {
        TtsTraceHelper.scrollToPlayingNews(historyFragment, 100);
    }

    @Override
    protected void loadMoreNews() {
        // Lets the playback side ask for more items; startLoadNext ignores the call while a load
        // is already running.
        if (historyFragment != null) {
            historyFragment.startLoadNext();
        }
    }

    @Override
    protected TTSPlaybackState getPlaybackState() {
        TTSPlaybackState ttsState = new TTSPlaybackState();
        if (historyFragment != null) {
            // getNewsItems returns a copy, so the playback state holds its own list rather than
            // the fragment's live one.
            ttsState.newsList = historyFragment.getNewsItems();
        }
        return ttsState;
    }

    private void initViews() {
        rootView = findViewById(R.id.root);
        topBar = (CommonTopBar) findViewById(R.id.top_bar);
        topBar.setTitle(getString(R.string.personal_history));
        topBar.setOnTopBarClickListener(new TopBarListener(this));
        TTSAudioHelper.getInstance().isActive();
    }

    @Override
    public void setupViewMode() {
        super.setupViewMode();
        ThemeMode mode = ReaderSettingsProvider.getInstance().getViewMode();
        // Any mode other than LIGHT gets the night background color.
        if (mode == ThemeMode.LIGHT) {
            rootView.setBackgroundColor(getResources().getColor(
                    R.color.setting_list_bg_day));
        } else {
            rootView.setBackgroundColor(getResources().getColor(
                    R.color.setting_list_bg_night));
        }
        if (topBar != null) {
            topBar.setupViewMode(mode);
        }
        if (historyFragment != null) {
            historyFragment.setupViewMode(mode);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ThemeEvent event) {
        // Re-reads the mode from ReaderSettingsProvider instead of the event, then restyles the
        // background, top bar and fragment.
        setupViewMode();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThreadTopBar(TtsCommand cmd) {
        TtsCommand.Action action = cmd.state;
        switch (action) {
            case OPEN_DEFAULT:
                break;
            case OPEN_START:
                break;
            case START:
                break;
            case STOP:
                break;
            default:
                return;
        }
    }

    @Override
    public void onBackPressed() {
        // Replaces the default back handling so that leaving uses the slide-right exit animation.
        finishWithExitAnimation();
    }

    final void finishWithExitAnimation() {
        finish();
        // Called right after finish so that it applies to this exit: the screen underneath stays
        // put while this one slides out to the right.
        overridePendingTransition(R.anim.stay, R.anim.out_to_right);
    }

    public void setSlideDownExitAnimation() {
        // Only sets the slide-down exit animation and closes nothing itself, so it has an effect
        // only when called straight after finish.
        overridePendingTransition(R.anim.stay, R.anim.out_to_bottom);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
