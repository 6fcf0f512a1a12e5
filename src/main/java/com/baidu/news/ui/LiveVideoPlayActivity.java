/*
 * Full-screen player for one live or recorded video passed in the launching intent, built on a
 * BVideoView. onCreate checks the item's status string and URLs and finishes with a toast when
 * they are unusable; otherwise it builds the views, picks a source with selectSource and shows the
 * first state through handleState. Player callbacks do not change views themselves: each posts a
 * numbered message to handler, a PlaybackHandler that also gets the delayed message armed by
 * resumePlayer. The playback position lives in lastPosition between stopPlayer (called from
 * onPause) and resumePlayer (called from onResume). handleState maps state codes to the visibility
 * of the error text, close button, controller and loading spinner.
 */
package com.baidu.news.ui;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.baidu.cyberplayer.core.BVideoView;
import com.baidu.news.home.BaseActivity;
import com.baidu.news.R;
import com.baidu.news.storage2.PrefStoreProvider;
import com.baidu.news.model.LiveVideoInfo;
import com.baidu.news.player.ReaderSettings;
import com.baidu.news.player.ReaderSettingsProvider;
import com.baidu.common.ui.ThemeMode;
import com.baidu.news.util.AppUtils;
import com.baidu.common.Logger;

import java.util.ArrayList;

/**
 * The activity implements every listener that initViews registers on the player, seek bar and
 * buttons, so all those callbacks land on this one instance.
 */
public class LiveVideoPlayActivity extends BaseActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener,
        BVideoView.OnCompletionListener, BVideoView.OnErrorListener,
        BVideoView.OnInfoListener, BVideoView.OnPreparedListener,
        BVideoView.OnSeekCompleteListener {
    private static final String TAG = LiveVideoPlayActivity.class.getSimpleName();

    /**
     * Created in initViews and added to rootView in code, not taken from the layout; it stays null
     * when onCreate returns early, which is why stopPlayer and isVideoPlaying check it for null.
     */
    BVideoView videoView;
    int duration;

    /**
     * Set to false in onResume and to true in onPause.
     */
    boolean paused = false;

    // 是否直播
    boolean isLive = true;

    private RelativeLayout rootView;
    private ImageView closeButton;
    private View controller;
    private ImageView playButton;
    private TextView currentTimeView;
    private ProgressBar bufferProgress;
    private SeekBar seekBar;
    private TextView totalTimeView;

    private String[] playUrls;
    private int urlIndex = 0;

    /**
     * Set by playNext and playPrevious; once it is true, selectSource skips its liveUrl branch
     * even while isLive is true.
     */
    boolean fromSwitch = false;
    // 控制条可见性
    boolean controllerVisible = true;

    /**
     * Position that resumePlayer seeks back to. stopPlayer and updateProgress store it, and
     * playNext and playPrevious reset it to 0 so a switched source starts from the beginning.
     */
    int lastPosition = 0;
    int currentPosition = 0;
    /**
     * Items reachable through playNext and playPrevious. onCreate adds the launching item at index
     * 0 and sets currentIndex to 0, so with only that item both methods return at their bounds
     * checks.
     */
    ArrayList<LiveVideoInfo> videoList;
    private int currentIndex = -1;

    int bufferState;
    GestureDetector gestureDetector = null;
    private GestureDetector.SimpleOnGestureListener gestureListener = new GestureListener(this);

    // 错误提示View
    private TextView errorView;

    // 加载提示View
    private ProgressBar loadingProgress;

    private ReaderSettings themeManager;

    private String videoSource;

    private LiveVideoInfo videoInfo;

    private String title;
    private LocationHelper locationHelper;

    Handler handler = new PlaybackHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window flags and the no-title feature are set before setContentView, because
        // requestFeature must be called before content is added.
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.requestFeature(Window.FEATURE_NO_TITLE);

        if (getIntent() != null) {
            videoInfo = getIntent().getParcelableExtra("key_live_video_info");
            title = getIntent().getStringExtra("key_live_video_title");
        }
        // 视频信息为空，关闭
        if (null == videoInfo) {
            showToastAndFinish(R.string.live_video_play_fail);
        } else {
            // Status "2" plays videoInfo.liveUrl as live and status "4" plays the videoUrls array
            // as recorded. "7" and "8" finish with their own messages, and any other value, null
            // included, finishes with the generic failure message.
            if ("2".equals(videoInfo.status)) {
                isLive = true;
                if (TextUtils.isEmpty(videoInfo.liveUrl)) {
                    showToastAndFinish(R.string.live_video_play_fail);
                    return;
                }

            } else if ("4".equals(videoInfo.status)) {
                isLive = false;
                playUrls = videoInfo.videoUrls;
                if (null == videoInfo.videoUrls || videoInfo.videoUrls.length <= 0) {
                    showToastAndFinish(R.string.live_video_play_fail);
                    return;
                }
            } else if ("7".equals(videoInfo.status)) {
                showToastAndFinish(R.string.live_video_play_fail_convert);
                return;
            } else if ("8".equals(videoInfo.status)) {
                showToastAndFinish(R.string.live_video_play_delete);
                return;
            } else {
                showToastAndFinish(R.string.live_video_play_fail);
                return;
            }
            // Layout and views are built only after the status checks pass, so every early return
            // above leaves videoView and the view fields null.
            setContentView(R.layout.live_video_play_main);
            initViews();
            themeManager = ReaderSettingsProvider.getInstance();
            locationHelper = new LocationHelper(this, handler);
            applyTheme();
            updateControllerVisibility();
            // Passing true resets urlIndex to 0 for recorded items; for a live item it just copies
            // liveUrl into videoSource.
            selectSource(true);
            setDefaultBehaviorEnabled(false);
            Logger.d("hhl", "oncreate()");
            if (null == videoList) {
                videoList = new ArrayList<LiveVideoInfo>();
            }
            videoList.add(videoInfo);
            currentIndex = 0;
            // State 200 shows the loading text through the error view, with the close button,
            // controller and spinner hidden.
            handleState(200, "正在加载:" + title);
            // The location lookup runs only when both coordinates are non-empty. A value that does
            // not parse as a double is logged and the lookup is skipped, and the rest of setup has
            // already run.
            if (!TextUtils.isEmpty(videoInfo.longitude) && !TextUtils.isEmpty(videoInfo.latitude)) {
                try {
                    locationHelper.requestLocation(videoInfo.location, Double.parseDouble(videoInfo.latitude), Double.parseDouble(videoInfo.longitude));
                } catch (NumberFormatException e) {
                    Logger.d("hhl", "oncreate()=e=" + e);
                }
            }
        }
    }

    /**
     * Sets the four overlay views for a state code. Codes 201, 205 and 207 give the same layout,
     * and 204 is the only code that shows the spinner. 200 and 206 both show extra as error text,
     * but only 206 keeps the close button visible. Codes not listed, such as 203 from onPause,
     * leave the views as they are.
     */
    void handleState(int type, String extra) {
        switch (type) {
            case 200:
                showError(extra);
                hideCloseButton();
                hideController();
                hideLoading();
                break;
            case 201:
                hideError();
                showCloseButton();
                showController();
                hideLoading();
                break;
            case 202:
                hideError();
                hideCloseButton();
                hideController();
                hideLoading();
                break;
            case 204:
                hideError();
                showCloseButton();
                showController();
                showLoading();
                break;
            case 205:
                hideError();
                showCloseButton();
                showController();
                hideLoading();
                break;
            case 206:
                showError(extra);
                showCloseButton();
                hideController();
                hideLoading();
                break;
            case 207:
                hideError();
                showCloseButton();
                showController();
                hideLoading();
                break;
            default:
                break;
        }
    }

    /**
     * Every caller in onCreate returns right after this call, so no setup runs on the finishing
     * activity.
     */
    private void showToastAndFinish(int resId) {
        AppUtils.showMessage(Integer.valueOf(resId));
        finish();
    }

    private void initViews() {
        rootView = (RelativeLayout) findViewById(R.id.live_video_bvideoview_rootview_id);
        videoView = new BVideoView(this);
        rootView.addView(videoView);
        closeButton = (ImageView) findViewById(R.id.live_video_close_id);
        controller = findViewById(R.id.live_video_controller_id);
        playButton = (ImageView) findViewById(R.id.live_video_play_id);
        currentTimeView = (TextView) findViewById(R.id.live_video_current_time_id);
        bufferProgress = (ProgressBar) findViewById(R.id.live_video_progress_buffer_id);
        seekBar = (SeekBar) findViewById(R.id.live_video_seekbar_id);
        totalTimeView = (TextView) findViewById(R.id.live_video_total_time_id);
        errorView = (TextView) findViewById(R.id.live_video_error_txt_id);
        loadingProgress = (ProgressBar) findViewById(R.id.live_video_loading_progress_id);

        PrefStoreProvider.getPrefStore();
        videoView.showCacheInfo(false);
        videoView.setDecodeMode(1);
        videoView.setOnPreparedListener(this);
        videoView.setOnCompletionListener(this);
        videoView.setOnErrorListener(this);
        videoView.setOnInfoListener(this);
        videoView.setOnSeekCompleteListener(this);

        gestureDetector = new GestureDetector(this, gestureListener);
        rootView.setOnTouchListener(new RootTouchListener(this));

        closeButton.setOnClickListener(this);
        playButton.setOnClickListener(this);
        seekBar.setOnSeekBarChangeListener(this);
        errorView.setOnClickListener(this);
    }

    /**
     * Only the play button icon and the time text colors depend on the theme; the close button
     * gets the same drawable in both branches.
     */
    private void applyTheme() {
        ThemeMode mode = themeManager.getViewMode();
        Resources resources = getResources();
        if (mode == ThemeMode.LIGHT) {
            closeButton.setImageResource(R.drawable.live_video_play_close);
            playButton.setImageResource(R.drawable.video_pause_btn_selector);
            totalTimeView.setTextColor(resources.getColor(R.color.video_duration_txt_color));
            currentTimeView.setTextColor(resources.getColor(R.color.video_duration_txt_color));
        } else {
            closeButton.setImageResource(R.drawable.live_video_play_close);
            playButton.setImageResource(R.drawable.night_video_pause_btn_selector);
            totalTimeView.setTextColor(resources.getColor(R.color.night_video_duration_txt_color));
            currentTimeView.setTextColor(resources.getColor(R.color.night_video_duration_txt_color));
        }
    }

    /**
     * Returns whether urlIndex still pointed inside playUrls before it was advanced. A live item
     * not reached through a switch takes liveUrl and returns false. Trace with two URLs: the
     * isFirst call picks playUrls[0], returns true and leaves urlIndex at 1. The next call picks
     * playUrls[1], returns true and leaves 2. A third call keeps the previous source, returns
     * false and moves urlIndex to 3.
     */
    boolean selectSource(boolean isFirst) {
        boolean arreayNotEnd = false;
        if (isLive && !fromSwitch) {
            videoSource = videoInfo.liveUrl;
        } else if (playUrls != null && playUrls.length > 0) {
            if (isFirst) {
                urlIndex = 0;
                videoSource = playUrls[urlIndex];
            } else {
                if (urlIndex < playUrls.length) {
                    videoSource = playUrls[urlIndex];
                }
            }
            if (urlIndex < playUrls.length) {
                arreayNotEnd = true;
            }
            urlIndex++;
        }
        return arreayNotEnd;
    }

    private void showError(String errorStr) {
        Logger.d("hhl", "=showErrorView()=errorStr=" + errorStr);
        errorView.setVisibility(View.VISIBLE);
        errorView.setText(errorStr);
    }

    private void hideError() {
        errorView.setVisibility(View.GONE);
    }

    private void showCloseButton() {
        closeButton.setVisibility(View.VISIBLE);
    }

    private void hideCloseButton() {
        closeButton.setVisibility(View.GONE);
    }

    private void showLoading() {
        loadingProgress.setVisibility(View.VISIBLE);
    }

    private void hideLoading() {
        loadingProgress.setVisibility(View.GONE);
    }

    /**
     * The controller view is changed only for recorded playback, but controllerVisible is updated
     * in both cases, so it tracks the requested state.
     */
    private void showController() {
        if (!isLive) {
            controller.setVisibility(View.VISIBLE);
        }
        controllerVisible = true;
    }

    private void hideController() {
        if (!isLive) {
            controller.setVisibility(View.GONE);
        }
        controllerVisible = false;
    }

    /**
     * Visibility here depends only on isLive. playNext and playPrevious call this after setting
     * isLive to true, which hides the controller.
     */
    private void updateControllerVisibility() {
        if (isLive) {
            controller.setVisibility(View.GONE);
        } else {
            controller.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Both position fields take the reported value, so a later resumePlayer seeks back to it. The
     * seek bar max is reset to duration on every call, and setProgress fires onProgressChanged
     * when the value changes, which refreshes the time label.
     */
    void updateProgress(int currentPosition, int duration) {
        this.lastPosition = currentPosition;
        this.currentPosition = currentPosition;
        this.duration = duration;
        currentTimeView.setText(formatTime(currentPosition));
        totalTimeView.setText(formatTime(duration));
        seekBar.setMax(duration);
        seekBar.setProgress(currentPosition);
        updatePlayButton();
    }

    /**
     * Shows the pause icon while playing and the play icon otherwise, from the drawable set that
     * matches the theme.
     */
    private void updatePlayButton() {
        ThemeMode mode = themeManager.getViewMode();
        if (videoView.isPlaying()) {
            if (mode == ThemeMode.LIGHT) {
                playButton.setImageResource(R.drawable.video_pause_btn_selector);
            } else {
                playButton.setImageResource(R.drawable.night_video_pause_btn_selector);
            }
        } else {
            if (mode == ThemeMode.LIGHT) {
                playButton.setImageResource(R.drawable.video_play_btn_selector);
            } else {
                playButton.setImageResource(R.drawable.night_video_play_btn_selector);
            }
        }
    }

    /**
     * The icon is switched to the action the next tap will take: play after pausing, pause after
     * resuming.
     */
    private void togglePlayPause() {
        ThemeMode mode = themeManager.getViewMode();
        if (videoView.isPlaying()) {
            videoView.pause();
            if (mode == ThemeMode.LIGHT) {
                playButton.setImageResource(R.drawable.video_play_btn_selector);
            } else {
                playButton.setImageResource(R.drawable.night_video_play_btn_selector);
            }
        } else {
            videoView.resume();
            if (mode == ThemeMode.LIGHT) {
                playButton.setImageResource(R.drawable.video_pause_btn_selector);
            } else {
                playButton.setImageResource(R.drawable.night_video_pause_btn_selector);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Playback restarts only when the network is available. Otherwise state 206 shows the
        // network error text with the close button, and tapping that text retries through onClick.
        paused = false;
        if (isNetworkAvailable()) {
            resumePlayer();
        } else {
            handleState(206, getResources().getString(R.string.video_player_error_wifi));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pending 306 and 307 messages are removed before stopping, including the delayed 306
        // armed by resumePlayer, so they are not handled while the activity is paused.
        handler.removeMessages(307);
        handler.removeMessages(306);
        paused = true;
        stopPlayer();
        handleState(203, null);
    }

    /**
     * Saves the position before stopping, so the next resumePlayer can seek back to it. Playback
     * is stopped also when paused or still preparing.
     */
    final void stopPlayer() {
        if (null != videoView) {
            lastPosition = videoView.getCurrentPosition();
            currentPosition = lastPosition;
            Logger.e("hhl", "=stopPlayer=mLastPosition=" + lastPosition + "=mCurrentPosition=" + currentPosition);
            videoView.stopPlayback();
        }
    }

    /**
     * Without network it returns after the toast shown by isNetworkAvailable. Each call arms a new
     * delayed 306 message, which onPause, playNext and playPrevious remove. The seek follows start
     * and happens only when lastPosition is positive, so a fresh source starts at 0.
     */
    final void resumePlayer() {
        Logger.e("hhl", "=resumePlayer=mVideoSource=" + videoSource + "=mLastPosition=" + lastPosition);
        if (!isNetworkAvailable()) {
            return;
        }
        // 30s内无响应的异常逻辑处理
        handler.sendMessageDelayed(handler.obtainMessage(306, null), 30000L);
        // 设置videoview播放地址url
        videoView.setVideoPath(videoSource);
        // The seek right after start is what resumes from the saved position.
        videoView.start();
        if (lastPosition > 0) {
            videoView.seekTo(lastPosition);
        }
    }

    final void playPrevious() {
        Logger.d("hhl", "=preVideoPlay()=mCurrentSameIndex=" + currentIndex);
        // Needs an earlier item: currentIndex must be at least 1 and inside the list. For example,
        // in a list of 3, index 2 moves to 1, while index 0 returns here.
        if (currentIndex < 1 || null == videoList || videoList.isEmpty() || currentIndex >= videoList.size()) {
            return;
        }
        // 当前的索引减一
        LiveVideoInfo info = videoList.get(currentIndex - 1);
        // An item without liveUrl is skipped without changing currentIndex, so the next call tries
        // the same neighbour again.
        if (null == info || TextUtils.isEmpty(info.liveUrl)) {
            return;
        }
        currentIndex -= 1;
        handler.removeMessages(307);
        handler.removeMessages(306);
        // Switched items always play as live from liveUrl. Setting fromSwitch stops selectSource
        // from putting the launching item's liveUrl back into videoSource.
        isLive = true;
        fromSwitch = true;
        lastPosition = 0;
        currentPosition = 0;
        videoSource = info.liveUrl;
        updateControllerVisibility();
        // While a video is playing, only stopPlayback is called here; otherwise the new source
        // starts at once through resumePlayer.
        if (isVideoPlaying()) {
            videoView.stopPlayback();
        } else {
            resumePlayer();
        }
        Logger.d("hhl", "=preVideoPlay()=mVideoSource=" + videoSource);
    }

    final void playNext() {
        Logger.d("hhl", "=nextVideoPlay()=mCurrentSameIndex=" + currentIndex);
        // Needs a later item: index 0 in a list of size 1 fails because 0 + 1 >= 1.
        if (currentIndex < 0 || null == videoList || videoList.isEmpty() || (currentIndex + 1) >= videoList.size()) {
            return;
        }
        LiveVideoInfo info = videoList.get(currentIndex + 1);
        if (null == info || TextUtils.isEmpty(info.liveUrl)) {
            return;
        }
        currentIndex += 1;
        handler.removeMessages(307);
        handler.removeMessages(306);
        lastPosition = 0;
        currentPosition = 0;
        videoSource = info.liveUrl;
        isLive = true;
        fromSwitch = true;
        updateControllerVisibility();
        if (isVideoPlaying()) {
            videoView.stopPlayback();
        } else {
            resumePlayer();
        }
        Logger.d("hhl", "=nextVideoPlay()=mVideoSource=" + videoSource);
    }

    /**
     * Returns false and shows the no-connection toast when offline, so callers do not show their
     * own message.
     */
    private boolean isNetworkAvailable() {
        boolean result = false;
        if (AppUtils.isNetworkAvailableApp()) {
            result = true;
        } else {
            AppUtils.showMessage(Integer.valueOf(R.string.network_no_connection));
        }
        return result;
    }

    /**
     * An exception from isPlaying is logged and reported as not playing.
     */
    public boolean isVideoPlaying() {
        boolean playing = false;
        try {
            if (null != videoView && videoView.isPlaying()) {
                playing = true;
            }
        } catch (Exception e) {
            Logger.d(TAG, "===OnAudioFocusChangeListener()=e=" + e);
        }
        return playing;
    }

    /**
     * stopPlayer runs again here after onPause. Its null check covers an activity that finished in
     * onCreate before videoView was created.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopPlayer();
    }

    /**
     * Player callbacks forward to handler instead of changing views here. onInfo sends what as the
     * message object, and onError sends the chosen error text.
     */
    @Override
    public void onPrepared() {
        Logger.d("hhl", "===onPrepared()==");
        handler.sendMessage(handler.obtainMessage(300));
    }

    @Override
    public void onCompletion() {
        Logger.d("hhl", "===onCompletion()==");
        handler.sendMessage(handler.obtainMessage(304));
    }

    @Override
    public boolean onError(int what, int extra) {
        Logger.d("hhl", "onError()=arg0=" + what + "=arg1=" + extra);
        String errorStr = getResources().getString(R.string.video_player_error_fail);
        // A what value of 305 picks the network error text in place of the generic failure text.
        if (what == 305) {
            errorStr = getResources().getString(R.string.video_player_error_wifi);
        }
        handler.sendMessage(handler.obtainMessage(302, errorStr));
        return true;
    }

    @Override
    public boolean onInfo(int what, int extra) {
        Logger.d("hhl", "onInfo()=what=" + what + "=arg1=" + extra);
        handler.sendMessage(handler.obtainMessage(301, what));
        return true;
    }

    @Override
    public void onSeekComplete() {
        Logger.d("hhl", "onSeekComplete()=currentPosition=" + videoView.getCurrentPosition());
        handler.sendMessage(handler.obtainMessage(303));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.live_video_close_id:
                finish();
                break;
            case R.id.live_video_play_id:
                togglePlayPause();
                // Any pending 305 is removed before a new one is sent, so each tap leaves a single
                // 305 in the queue.
                handler.removeMessages(305);
                handler.sendMessage(handler.obtainMessage(305));
                break;
            // Tapping the error text retries. With network, it shows loading state 204 and
            // restarts from lastPosition; without network, it stays in state 206.
            case R.id.live_video_error_txt_id:
                if (isNetworkAvailable()) {
                    handleState(204, null);
                    resumePlayer();
                } else {
                    handleState(206, getResources().getString(R.string.video_player_error_wifi));
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        currentTimeView.setText(formatTime(progress));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Pending 305 messages are dropped when a drag starts and again when it ends.
        handler.removeMessages(305);
        int iseekPos = seekBar.getProgress();
        Logger.d("hhl", "=onStartTrackingTouch()=iseekPos=" + iseekPos + "=seekBar.getMax()=" + seekBar.getMax());
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        handler.removeMessages(305);
        int iseekPos = seekBar.getProgress();
        Logger.d("hhl", "=onStopTrackingTouch()=iseekPos=" + iseekPos + "=seekBar.getMax()=" + seekBar.getMax());
        // The bar's max comes from the duration set in updateProgress, so the progress value is
        // passed straight to seekTo. State 204 then shows the spinner together with the
        // controller.
        videoView.seekTo(iseekPos);
        handleState(204, null);
    }

    /**
     * Worked example: 3725 gives hour 1, min 2, sec 5, so "01:02:05". 125 gives hour 0, so the
     * shorter form "02:05" is used.
     */
    private String formatTime(int seconds) {
        int hour = seconds / 3600;
        int min = (seconds % 3600) / 60;
        int sec = seconds % 60;
        return hour != 0 ? String.format("%02d:%02d:%02d", hour, min, sec)
                : String.format("%02d:%02d", min, sec);
    }
}
