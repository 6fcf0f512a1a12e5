/*
 * Shows a subject page for one forum id and connects it to the base activity's text-to-speech
 * playback. startSelf puts the id into the intent, and onCreate reads it back. onCreate then
 * reuses the fragment already in the container or adds a new one, and keeps it as the TtsListener.
 * Playback callbacks from the base class are forwarded to that fragment, and each one is skipped
 * while no fragment is held. The player is closed before leaving through the back key or the
 * sliding panel.
 */
package com.baidu.news.twosession;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.news.R;
import com.baidu.news.events.ViewModeChangedEvent;
import com.baidu.news.home.BaseSlidingBackTTSActivity;
import com.baidu.news.model.News;
import com.baidu.news.tts.TtsListener;
import com.baidu.news.tts.TTSAudioHelper;
import com.baidu.news.tts.TTSPlaybackState;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TwoSessionSubjectActivity extends BaseSlidingBackTTSActivity {
    public static final String KEY_FORUM_ID = "key_forum_id";
    /**
     * Stays null when onCreate finishes early for lack of a forum id, which is why every
     * forwarding method checks it first.
     */
    private TtsListener contentFragment;
    private String forumId;
    private View rootView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_two_session_subject);
        // Only a non-empty forum id lets the page set up its subscription and fragment; otherwise
        // the activity finishes without content.
        // The base activity subscribes the page to its events.
        if (readForumIdFromIntent()) {
            FragmentManager manager = getSupportFragmentManager();
            // After the activity is recreated the container can already hold a fragment, so it is
            // reused rather than added a second time.
            TwoSessionSubjectFragment fragment = (TwoSessionSubjectFragment) manager.findFragmentById(R.id.id_fl_fragment_container);
            if (fragment == null) {
                fragment = TwoSessionSubjectFragment.newInstance(forumId);
                manager.beginTransaction().add(R.id.id_fl_fragment_container, fragment).commit();
            }
            this.contentFragment = fragment;
            this.rootView = findViewById(R.id.root);
            return;
        }
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        setupViewMode();
    }

    @Override
    public void setupViewMode() {
        super.setupViewMode();
    }

    private boolean readForumIdFromIntent() {
        boolean result = false;
        Intent intent = getIntent();
        if (intent != null) {
            // The literal matches KEY_FORUM_ID and the key written by startSelf. Null or empty
            // values both count as missing.
            String tempForumId = intent.getStringExtra("key_forum_id");
            if (!TextUtils.isEmpty(tempForumId)) {
                this.forumId = tempForumId;
                result = true;
            }
        }
        return result;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    // Prefer the fragment's TTS container, fall back to the activity root view.
    protected ViewGroup getRootView() {
        if (this.contentFragment != null) {
            // The cast holds because onCreate only ever assigns a TwoSessionSubjectFragment to
            // this field.
            TwoSessionSubjectFragment f = (TwoSessionSubjectFragment) this.contentFragment;
            if (f != null && f.getTtsContainer() != null) {
                return f.getTtsContainer();
            }
        }
        // This is null if onCreate finished before looking the view up.
        return (ViewGroup) this.rootView;
    }

    @Override
    protected TTSPlaybackState getPlaybackState() {
        // Only the news list is filled in. The rest of the state keeps whatever TTSPlaybackState's
        // constructor sets.
        TTSPlaybackState pageInfo = new TTSPlaybackState();
        pageInfo.newsList = getPlayerList();
        return pageInfo;
    }

    protected ArrayList<? extends News> getPlayerList() {
        // Without a fragment, an empty list is returned instead of null, so callers can iterate it
        // directly.
        return this.contentFragment != null ? this.contentFragment.getPlayerList() : new ArrayList();
    }

    @Override
    protected boolean isTTSAllowed() {
        return true;
    }

    @Override
    protected void loadMoreNews() {
    }

    protected void handleListPlayFinished() {
        if (this.contentFragment != null) {
            this.contentFragment.handleListPlayFinished();
        }
    }

    @Override
    protected void onPlayingItemChanged() {
        if (this.contentFragment != null) {
            this.contentFragment.handleTTSTrace();
        }
    }

    @Override
    protected void updateTTSState(boolean show) {
        if (this.contentFragment != null) {
            this.contentFragment.handleRefreshList();
        }
    }

    /**
     * A null or empty forumId still starts the activity, which then finishes immediately in
     * onCreate.
     */
    public static void startSelf(Activity activity, String forumId) {
        Intent intent = new Intent(activity, TwoSessionSubjectActivity.class);
        intent.putExtra("key_forum_id", forumId);
        activity.startActivity(intent);
    }

    @Override
    public void onPanelOpened(View panel) {
        // Playback is stopped before the base class handles the panel opening for the slide-back
        // gesture.
        TTSAudioHelper.getInstance().closePlayer(false);
        super.onPanelOpened(panel);
    }

    @Override
    public void onBackPressed() {
        TTSAudioHelper.getInstance().closePlayer(false);
        super.onBackPressed();
    }

    /**
     * Runs on the main thread because setupViewMode touches views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ViewModeChangedEvent event) {
        setupViewMode();
    }
}
