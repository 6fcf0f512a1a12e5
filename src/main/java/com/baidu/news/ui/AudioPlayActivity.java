/*
 * Plays radio audio in a swipeable pager. RadioManager is the shared player, and AudioPlayHelper
 * handles history, seeking, pointer animation and theme. The intent either names a model and
 * topic, whose channel history can become the playlist, or gives a bare URL, which makes a
 * one-item standalone list with history and previous/next hidden. Swiping selects a page, but that
 * page only plays once scrolling settles, and each switch logs a listen record for the item being
 * left. EventBus events keep the current item and playlist in step, and onDestroy stops the player
 * unless a normally launched list is still playing.
 */
package com.baidu.news.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.baidu.news.R;
import com.baidu.news.home.BaseGestureActivity;
import com.baidu.news.events.RadioPlayAction;
import com.baidu.news.events.RadioPlayEvent;
import com.baidu.news.media.AudioStatistics;
import com.baidu.news.media.RadioManager;
import com.baidu.news.model.RadioList;
import com.baidu.news.model.RadioList.RadioModel;
import com.baidu.news.model.RadioList.RadioModel.ImgUrl;
import com.baidu.news.model.RadioTopic;
import com.baidu.news.model.RecommendPicList;
import com.baidu.common.ui.ThemeMode;
import com.baidu.news.util.AppUtils;
import com.baidu.common.Logger;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;

/**
 * Listens to its own pager for page changes and handles taps on the back, history and play
 * controls, including taps the pager adapter forwards through setOnItemClickListener.
 */
public class AudioPlayActivity extends BaseGestureActivity implements ViewPager.OnPageChangeListener,
        View.OnClickListener {

    /**
     * Pages are built from playlist. setData and notifyDataSetChanged follow each playlist change
     * in the event handler so the pages match the list.
     */
    AudioPagerAdapter pagerAdapter;
    ViewPager viewPager;

    /**
     * Item being shown or played. It comes from the intent at creation and is replaced by START
     * events and whenever a page selection settles.
     */
    RadioList.RadioModel currentModel;
    /**
     * Set only by the model-and-topic form of the intent; left null in standalone mode.
     */
    RadioTopic topic;

    /**
     * True when opened from a preview. Such sessions never broadcast start events, and their
     * player is stopped on destroy.
     */
    private boolean fromPreview = false;
    /**
     * Restart flag from the intent; when set, setupPager loads history whatever the mode.
     */
    boolean isRestart = false;

    View rootLayout = null;
    private ImageView bgImage = null;
    private TextView backTextView = null;
    private TextView historyTextView = null;
    private View previousIcon = null;
    private View nextIcon = null;

    private ImageView frequencyImage = null;
    private View roundImgArea = null;
    ImageView pointerImage = null;
    TextView titleTextView = null;
    SeekBar seekBar = null;
    ProgressBar bufferProgress = null;
    TextView durationText = null;
    TextView progressText = null;

    /**
     * Shared player. It is bound with this activity's handler and the current model in onResume,
     * and unbound in onPause.
     */
    RadioManager mediaPlayer = null;
    AudioPlayHelper playerHelper = null;

    private String audioUrl = null;
    private String audioName = null;
    private String audioImgUrl = null;

    /**
     * Created on the first history tap; after that it is only shown or hidden.
     */
    RadioHistoryFragment historyFragment = null;

    /**
     * Items the pager shows and the player steps through. It starts with the intent's item and may
     * be refilled from history.
     */
    ArrayList<RadioModel> playlist = new ArrayList<RadioModel>();

    /**
     * True for a bare-URL launch. It hides the history and previous/next controls and suppresses
     * start broadcasts.
     */
    boolean standalone = true;

    /**
     * Field initializer, so it exists before onCreate hands it to the helper and, later, the
     * adapter.
     */
    private Handler handler = new AudioPlayHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_audio_play);
        // Helper and player are set before initViews, which builds the adapter and pager around
        // them.
        playerHelper = new AudioPlayHelper(getApplicationContext(), handler);
        mediaPlayer = RadioManager.getInstance();
        readIntent(this.getIntent());
        initViews();
        isNeedGesture(false);
        // Registered last, after the views exist, because the event handler writes to the pager
        // and title.
        registerEventBus();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Binds with currentModel as it stands now, which after page changes may no longer be the
        // intent's item.
        mediaPlayer.bind(getBaseContext(), handler, currentModel);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mediaPlayer.unbind(getBaseContext());
    }

    private void registerEventBus() {
        EventBus.getDefault().register(this);
    }

    private void unregisterEventBus() {
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RadioPlayEvent event) {
        RadioPlayAction action = event.action;
        if (action == RadioPlayAction.START) {
            RadioModel newModel = event.model;
            if (this.currentModel != null && this.mediaPlayer != null) {
                AudioStatistics.logListenRecord(this.currentModel.getChannel_name(), this.currentModel.getChannel_id(),
                        this.currentModel.getNid(), this.currentModel.getTitle(),
                        this.mediaPlayer.getCurrentPosition(), this.mediaPlayer.getDuration(), "0", "0");
            }
            this.currentModel = newModel;
            // indexOf falls back to 0, so a model that is not in the playlist moves the pager to
            // the first page.
            viewPager.setCurrentItem(indexOf(currentModel));
            titleTextView.setText(currentModel.getTitle());
        } else if (action == RadioPlayAction.STARTED || action == RadioPlayAction.PAUSE
                || action == RadioPlayAction.STOP || action == RadioPlayAction.NEXT) {
            // playback state changes need no handling here
        } else if (action == RadioPlayAction.HISTORY_LIST_OK) {
            playerHelper.loadHistory(this.topic, currentModel.getChannel_id(), playlist);
            pagerAdapter.setData(playlist);
            pagerAdapter.notifyDataSetChanged();
            this.mediaPlayer.setRadioList(playlist);
        } else if (action == RadioPlayAction.HISTORY_NEXT_PAGE_OK) {
            if (historyFragment != null) {
                // Clearing and refilling keeps the same list instance the pager adapter was
                // constructed with.
                playlist.clear();
                playlist.addAll(historyFragment.getHistoryList());
                pagerAdapter.setData(playlist);
                pagerAdapter.notifyDataSetChanged();
                mediaPlayer.setRadioList(playlist);
            }
        }
    }

    /**
     * Expects either audio_model plus audio_topic (list mode) or audio_url with an optional name
     * and image URL (standalone). In standalone mode a RadioModel is built by hand with an empty
     * channel id and nid, and the image URL becomes its big icon. The resulting model is then
     * added as the first playlist item.
     */
    private void readIntent(Intent intent) {
        if (intent.hasExtra("audio_model") && intent.hasExtra("audio_topic")) {
            standalone = false;
            currentModel = (RadioList.RadioModel) intent.getSerializableExtra("audio_model");
            topic = (RadioTopic) intent.getParcelableExtra("audio_topic");
        } else if (intent.hasExtra("audio_url")) {
            standalone = true;
            audioUrl = intent.getStringExtra("audio_url");
            audioName = intent.getStringExtra("audio_name");
            audioImgUrl = intent.getStringExtra("audio_img_url");
            currentModel = new RadioModel();
            currentModel.setMp3url(audioUrl);
            currentModel.setTitle(audioName);
            currentModel.setChannel_id("");
            currentModel.setNid("");
            ImgUrl imgurl = new ImgUrl();
            com.baidu.news.model.Image bigIcon = new com.baidu.news.model.Image();
            bigIcon.url = audioImgUrl;
            imgurl.setBig(bigIcon);
            currentModel.setImgurl(imgurl);
        }
        // Both flags are read for either intent form and default to false.
        fromPreview = intent.getBooleanExtra("from_preview", false);
        isRestart = intent.getBooleanExtra("is_restart", false);

        playlist.add(currentModel);
    }

    /**
     * Finds views and wires listeners. It must run after readIntent, because it reads standalone
     * and currentModel.
     */
    private void initViews() {
        rootLayout = findViewById(R.id.layoutAudioPlayRoot);
        rootLayout.setBackgroundDrawable(playerHelper.getBackgroundDrawable());

        bgImage = (ImageView) findViewById(R.id.imgAudioPlayBg);

        backTextView = (TextView) findViewById(R.id.back_text_view);
        backTextView.setOnClickListener(this);

        previousIcon = findViewById(R.id.txtPlayPreviousIcon);
        nextIcon = findViewById(R.id.txtPlayNextsIcon);

        historyTextView = (TextView) findViewById(R.id.txtShowRadioHistory);
        // A standalone item has no channel history, so the history button and previous/next arrows
        // are hidden. In list mode the helper wires up the arrows.
        if (standalone) {
            historyTextView.setVisibility(View.GONE);
            previousIcon.setVisibility(View.GONE);
            nextIcon.setVisibility(View.GONE);
        } else {
            historyTextView.setOnClickListener(this);
            playerHelper.bindControlView(previousIcon);
            playerHelper.bindControlView(nextIcon);
        }

        roundImgArea = findViewById(R.id.layoutRoundImgArea);
        frequencyImage = (ImageView) findViewById(R.id.imgPlayFrequency);
        pointerImage = (ImageView) findViewById(R.id.imgPlayPointer);
        titleTextView = (TextView) findViewById(R.id.txtAudioTitle);
        titleTextView.setText(currentModel.getTitle());

        seekBar = (SeekBar) findViewById(R.id.audioSeekProgress);
        // Asks the parent views not to intercept touches, so dragging the seek bar is not taken
        // over by an outer view.
        seekBar.getParent().requestDisallowInterceptTouchEvent(true);
        findViewById(R.id.layoutSeekProgressArea).getParent().requestDisallowInterceptTouchEvent(true);
        seekBar.setOnSeekBarChangeListener(playerHelper.getSeekBarListener());
        bufferProgress = (ProgressBar) findViewById(R.id.audioSeekProgressBuffer);
        durationText = (TextView) findViewById(R.id.txtAudioDuration);
        progressText = (TextView) findViewById(R.id.txtAudioProgress);

        viewPager = (ViewPager) findViewById(R.id.viewPagerAudioPlay);
        pagerAdapter = new AudioPagerAdapter(getBaseContext(), playlist, handler, mediaPlayer);
        pagerAdapter.setOnItemClickListener(this);
        viewPager.setOnPageChangeListener(this);
        // The playlist is settled before the adapter is attached and the start page chosen.
        setupPager();
        applyTheme();
        initPlaceholder();
    }

    private void setupPager() {
        // History is loaded on restart, or in list mode when the helper has history for this topic
        // and channel. Otherwise the pager shows only the intent's item.
        if (isRestart || (!standalone && playerHelper.hasHistory(topic, currentModel.getChannel_id()))) {
            playerHelper.loadHistory(topic, currentModel.getChannel_id(), playlist);
            pagerAdapter.setData(playlist);
            mediaPlayer.setRadioList(playlist);
        }
        viewPager.setAdapter(pagerAdapter);
        // For example, if history yields [A, B, C] and the intent item equals B, the pager opens
        // on page 1.
        viewPager.setCurrentItem(indexOf(currentModel));
    }

    /**
     * Linear search with equals. It returns 0 for a null or invalid radio or for one not in the
     * list, so for a non-empty list callers always get an index that exists.
     */
    private int indexOf(RadioModel radio) {
        if (radio == null || !radio.isValidRadio()) {
            return 0;
        }
        int count = playlist.size();
        for (int i = 0; i < count; i++) {
            if (radio.equals(playlist.get(i))) {
                return i;
            }
        }
        return 0;
    }

    private void initPlaceholder() {

    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (this.gestureDetector != null) {
            this.gestureDetector.onTouchEvent(ev);
        }
        return super.onTouchEvent(ev);
    }

    /**
     * LIGHT uses day drawables and hides the background image; any other mode uses night drawables
     * and shows it.
     */
    private void applyTheme() {
        ThemeMode mode = playerHelper.getThemeMode();
        Resources resources = getResources();
        if (mode == ThemeMode.LIGHT) {
            roundImgArea.setBackgroundResource(R.drawable.img_listennews_playround);
            backTextView.setBackgroundResource(R.drawable.title_navigation_btn_selector);
            historyTextView.setBackgroundResource(R.drawable.title_bar_list_selector);
            pointerImage.setBackgroundResource(R.drawable.img_listennews_handle);
            titleTextView.setTextColor(resources.getColor(R.color.color_white));
            seekBar.setProgressDrawable(resources.getDrawable(R.drawable.offline_progress_bar));
            seekBar.setThumb(resources.getDrawable(R.drawable.icon_play_speedofprogress_round));
            bufferProgress.setProgressDrawable(resources.getDrawable(R.drawable.audio_progress_buff_bar));
            durationText.setTextColor(getResources().getColor(R.color.color_white));
            progressText.setTextColor(getResources().getColor(R.color.color_white));
            bgImage.setVisibility(View.GONE);
            frequencyImage.setBackgroundResource(R.drawable.bg_listennews_play);
        } else {
            roundImgArea.setBackgroundResource(R.drawable.night_img_listennews_playround);
            backTextView.setBackgroundResource(R.drawable.title_navigation_btn_selector_night);
            historyTextView.setBackgroundResource(R.drawable.title_bar_list_selector_night);
            pointerImage.setBackgroundResource(R.drawable.night_img_listennews_handle);
            titleTextView.setTextColor(getResources().getColor(R.color.home_title_txt_night));
            seekBar.setProgressDrawable(getResources().getDrawable(R.drawable.offline_progress_bar_night));
            seekBar.setThumb(resources.getDrawable(R.drawable.night_icon_play_speedofprogress_round));
            bufferProgress.setProgressDrawable(resources.getDrawable(R.drawable.audio_progress_buff_bar_night));
            durationText.setTextColor(getResources().getColor(R.color.home_title_txt_night));
            progressText.setTextColor(getResources().getColor(R.color.home_title_txt_night));
            bgImage.setVisibility(View.VISIBLE);
            frequencyImage.setBackgroundResource(R.drawable.night_bg_listennews_play);
        }
    }

    private void onThemeChanged(ThemeMode mode) {
    }

    @Override
    public void onBackPressed() {
        if (historyFragment != null && historyFragment.isVisible()) {
            // The listener does not read its view argument, so null is passed.
            historyClickListener.onClick(null);
        } else {
            finish();
            overridePendingTransition(R.anim.stay, R.anim.out_to_right);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Playback is stopped, after a listen record is logged, when nothing is playing or for
        // preview or standalone sessions. A list playing after a normal launch keeps running in
        // the shared player. A STOP event then tells other subscribers.
        if (!mediaPlayer.isPlaying() || fromPreview || standalone) {
            if (this.currentModel != null && this.mediaPlayer != null) {
                AudioStatistics.logListenRecord(this.currentModel.getChannel_name(), this.currentModel.getChannel_id(),
                        this.currentModel.getNid(), this.currentModel.getTitle(), this.mediaPlayer.getCurrentPosition(),
                        this.mediaPlayer.getDuration(), "0", "0");
            }
            mediaPlayer.destroy(getBaseContext());
            postPlayerEvent(RadioPlayAction.STOP);
        }

        // Pairs with the register call in onCreate, so a destroyed activity receives no more
        // events.
        unregisterEventBus();
        ImageLoader.getInstance().clearMemoryCache();
        // Removing the pages and detaching the adapter drops the pager's hold on this screen's
        // page views.
        if (viewPager != null) {
            viewPager.removeAllViews();
            viewPager.setAdapter(null);
        }
        AppUtils.releaseView(rootLayout);

        System.gc();
    }

    /**
     * Broadcasts a RadioPlayEvent carrying the current model and topic. START and STARTED are
     * skipped for preview or standalone sessions; every other action, such as STOP, is always
     * posted.
     */
    private void postPlayerEvent(RadioPlayAction type) {
        // standalone or preview playback does not broadcast start events
        boolean action = true;
        if (type == RadioPlayAction.STARTED || type == RadioPlayAction.START) {
            if (fromPreview || standalone) {
                action = false;
            }
        }
        if (action) {
            RadioPlayEvent event = new RadioPlayEvent();
            event.model = this.currentModel;
            event.topic = this.topic;
            event.action = type;
            EventBus.getDefault().post(event);
        }
    }

    /**
     * Toggles an existing history fragment. If it is visible, the fragment is hidden; if not, its
     * background, list and current nid are refreshed and it is shown. Before the fragment is
     * created the listener does nothing. It serves as the fragment's close listener and is also
     * used by onBackPressed.
     */
    @SuppressLint("Recycle")
    private View.OnClickListener historyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            if (historyFragment != null) {
                ft.setCustomAnimations(R.anim.in_from_bottom, R.anim.out_to_bottom);
                if (historyFragment.isVisible()) {
                    ft.hide(historyFragment);
                } else {
                    historyFragment.setBackgroundDrawable(playerHelper.getBackgroundDrawable());
                    ft.show(historyFragment);
                    historyFragment.setHistoryList(playlist);
                    historyFragment.setCurrentNid(currentModel.getNid());
                }
                ft.commit();
            }
        }
    };

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.audioPictrue:
            case R.id.txtPlayOrStopAudio:
                if (mediaPlayer.isPlaying()) {
                    pausePlayback();
                } else {
                    if (mediaPlayer.hasPlayer()) {
                        startPlayback();
                    } else {
                        mediaPlayer.play(currentModel);
                    }

                    postPlayerEvent(RadioPlayAction.STARTED);
                }
                break;

            case R.id.back_text_view:
                onBackPressed();
                break;

            case R.id.txtShowRadioHistory:
                // The first tap creates the fragment with the channel id and topic as arguments,
                // adds it over the content and puts it on the back stack. Later taps hide or show
                // it, as historyClickListener does.
                if (historyFragment == null) {
                    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                    ft.setCustomAnimations(R.anim.in_from_bottom, R.anim.out_to_bottom);
                    historyFragment = new RadioHistoryFragment();
                    Bundle args = new Bundle();
                    args.putString("channel_id", currentModel.getChannel_id());
                    args.putParcelable("audio_topic", topic);
                    historyFragment.setArguments(args);
                    historyFragment.setOnCloseListener(historyClickListener);
                    ft.add(R.id.content, historyFragment);
                    ft.addToBackStack((String) null);
                    ft.commit();
                    // List and current nid are set on the fragment object right after commit,
                    // which only schedules the transaction.
                    historyFragment.setHistoryList(playlist);
                    historyFragment.setCurrentNid(currentModel.getNid());
                } else {
                    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                    ft.setCustomAnimations(R.anim.in_from_bottom, R.anim.out_to_bottom);
                    if (historyFragment.isVisible()) {
                        ft.hide(historyFragment);
                    } else {
                        historyFragment.setBackgroundDrawable(playerHelper.getBackgroundDrawable());
                        ft.show(historyFragment);
                        historyFragment.setHistoryList(playlist);
                        historyFragment.setCurrentNid(currentModel.getNid());
                    }
                    ft.commit();
                }
                break;
        }
    }

    /**
     * Pauses the player, marks the current page as not playing and stops the pointer animation.
     */
    final void pausePlayback() {
        mediaPlayer.pause();
        pagerAdapter.updatePlayState(false, viewPager.getCurrentItem(), true);
        playerHelper.animatePointer(pointerImage, false);
        onThemeChanged(null);
    }

    final void startPlayback() {
        // Resuming is delayed by 300 ms through a task given this activity, while the pointer
        // animation starts at once.
        new Handler().postDelayed(new ResumePlaybackTask(this), 300L);
        playerHelper.animatePointer(pointerImage, true);
    }

    /**
     * onPageSelected only records the target page. The switch happens in onPageScrollStateChanged
     * when scrolling goes idle, so a swipe still in progress starts nothing.
     */
    boolean pendingPageChange = false;
    private int pendingIndex = 0;

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        pendingIndex = position;
        pendingPageChange = true;
        Logger.log("radio", "test--- onPageSelected index:" + position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // With a single item there is no other page to switch to, so scroll state changes are
        // ignored.
        boolean needPlayer = playlist != null && playlist.size() == 1;
        if (needPlayer) {
        } else if (state == ViewPager.SCROLL_STATE_IDLE) {
            // Controls hidden while dragging are shown again once the pager is idle.
            pagerAdapter.setControlsVisibility(View.VISIBLE);
            if (pendingPageChange) {
                if (this.currentModel != null && this.mediaPlayer != null) {
                    AudioStatistics.logListenRecord(this.currentModel.getChannel_name(),
                            this.currentModel.getChannel_id(),
                            this.currentModel.getNid(), this.currentModel.getTitle(), this.mediaPlayer.getCurrentPosition(),
                            this.mediaPlayer.getDuration(), "0", "0");
                }
                // Guards against an index past the end of the playlist. For example, with 3 items
                // a pending index of 3 resets to 0.
                if (pendingIndex > playlist.size() - 1) {
                    pendingIndex = 0;
                }
                currentModel = playlist.get(pendingIndex);
                playCurrentPage();
                // Cleared after playing, so a later idle state with no new selection does not
                // start the item again.
                pendingPageChange = false;
            }
        } else if (state == ViewPager.SCROLL_STATE_DRAGGING) {
            pagerAdapter.setControlsVisibility(View.GONE);
        }
    }

    /**
     * Starts the chosen model, updates the title, announces STARTED, saves the play record for the
     * topic's radio and channel, and logs the play. Because it reads topic.radioId, topic has to
     * be set when it runs.
     */
    private void playCurrentPage() {
        // The pointer animation is switched off before the new item starts.
        playerHelper.animatePointer(pointerImage, false);
        mediaPlayer.play(currentModel);
        titleTextView.setText(currentModel.getTitle());
        postPlayerEvent(RadioPlayAction.STARTED);
        playerHelper.savePlayRecord(topic.radioId, currentModel.getChannel_id());
        AudioStatistics.logPlay(currentModel.getNid());
    }
}
