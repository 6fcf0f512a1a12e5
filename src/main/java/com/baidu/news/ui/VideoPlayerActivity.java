/*
 * Full-screen video player built around a BVideoView. onCreate resolves the path from the intent's
 * data URI, builds views and listeners, applies the theme, starts a background HandlerThread for
 * start requests and registers a connectivity receiver. onResume starts playback through
 * retryPlayback when the network check passes. onPause stops the player, saves the position and
 * releases the wake lock and audio focus. Player callbacks update the shared state fields and post
 * message ids to uiHandler, whose callback, like the listeners, is built with a reference to this
 * activity.
 */
package com.baidu.news.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.media.AudioManager;
import android.media.AudioManager.OnAudioFocusChangeListener;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.PowerManager;
import android.os.Process;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.baidu.cyberplayer.core.BVideoView;
import com.baidu.news.home.BaseActivity;
import com.baidu.news.R;
import com.baidu.news.storage2.PrefStoreProvider;
import com.baidu.news.player.ReaderSettings;
import com.baidu.news.player.ReaderSettingsProvider;
import com.baidu.common.ui.ThemeMode;
import com.baidu.news.util.AppUtils;
import com.baidu.common.Logger;

/**
 * 
 * VideoPlayerActivity.java
 * 
 * 视频播放页面
 */
public class VideoPlayerActivity extends BaseActivity implements OnClickListener,
        AnimationListener, BVideoView.OnCompletionListener,
        BVideoView.OnErrorListener, BVideoView.OnInfoListener,
        BVideoView.OnPlayingBufferCacheListener, BVideoView.OnPreparedListener,
        BVideoView.OnSeekCompleteListener {
    // 消息 id
    private final int msgPrepared = 1;
    /**
     * msgShowError is posted after handleError has stored errorMessage.
     */
    private final int msgShowError = 2;
    private final int msgShowLoading = 3;
    private final int msgHideLoading = 4;
    /**
     * The only id sent to eventHandler on the background thread; the others in this file go to
     * uiHandler.
     */
    private final int msgStartPlayback = 0;
    BVideoView videoView;
    private View errorView;
    private ImageView errorImage;
    private TextView errorTextView;
    private View loadingView;
    ImageView playButton;
    private ImageView exitButton;
    SeekBar seekBar;
    TextView durationTextView;
    TextView currentTimeTextView;
    String videoPath;
    String title;
    /** 错误提示信息 **/
    String errorMessage;
    private EventHandler eventHandler;
    private HandlerThread eventThread;
    private RelativeLayout videoViewHolder;
    ReaderSettings themeManager;
    private PowerManager.WakeLock wakeLock;
    /** 控制条UI **/
    private LinearLayout controllerHolder;
    /**
     * 当前播放位置与总时长
     */
    int currentPosition;
    int duration;
    /**
     * Only PLAYER_PREPARED lets stopPlayer query and stop the video view; error and completion
     * reset it to PLAYER_IDLE.
     */
    PlayerState playerState = PlayerState.PLAYER_IDLE;
    /**
     * Filled from the player when it is stopped, and from currentPosition when a retry starts.
     */
    int lastPosition = 0;
    /**
     * Notified on completion and on error, so any thread waiting on it wakes when playback ends
     * either way.
     */
    final Object lock = new Object();
    /**
     * Starts true; toggleController flips it only while a video is playing.
     */
    private boolean controllerVisible = true;
    /**
     * Set by retryPlayback and cleared by stopPlayer.
     */
    boolean retryRequested;
    boolean playbackEnded = false;
    /**
     * True from onPause until onResume; onCompletion reads it to decide whether to finish.
     */
    private boolean paused = false;
    Handler uiHandler = new UiHandlerCallback(this);
    private OnAudioFocusChangeListener audioFocusListener = new AudioFocusListener(
            this);
    private BroadcastReceiver connectivityReceiver = new ConnectivityReceiver(
            this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        paused = false;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        themeManager = ReaderSettingsProvider.getInstance();
        setContentView(R.layout.video_player);

        // 申请一个保持屏幕和键盘常亮的 Lock 锁，释放后屏幕延迟熄灭。
        PowerManager pm = (PowerManager) getSystemService(
                Context.POWER_SERVICE);
        // Acquired in onResume and released in onPause.
        wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK
                | PowerManager.ON_AFTER_RELEASE, "VideoPlayerActivity");

        Intent intent = getIntent();
        Uri uri = intent.getData();
        if (uri != null) {
            if (uri.getScheme() != null) {
                videoPath = uri.toString();
            } else {
                videoPath = uri.getPath();
            }
        }

        // Must be read before initVideoView, because initViews puts the title into the loading
        // text.
        title = intent.getStringExtra("title");

        // Must run before applyTheme, which sets images and colours on the buttons and text views
        // that initViews looks up.
        initVideoView();

        applyTheme();

        // Creates eventHandler before onResume can call retryPlayback; retryPlayback still skips
        // the send if it is null.
        startEventThread();

        setDefaultBehaviorEnabled(false);
        // Paired with unregisterReceiver in onDestroy.
        registerConnectivityReceiver();
    }

    private void registerConnectivityReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(connectivityReceiver, intentFilter);
    }

    /**
     * @name 启动事件线程
     * @void
     */
    private void startEventThread() {
        eventThread = new HandlerThread("event handler thread",
                Process.THREAD_PRIORITY_BACKGROUND);
        // The thread is started first so its looper exists; getLooper waits until it does.
        eventThread.start();
        eventHandler = new EventHandler(this, eventThread.getLooper());
    }

    /**
     * @name 应用当前的主题
     * @void
     */
    private void applyTheme() {
        ThemeMode currentMode = themeManager.getViewMode();

        Resources res = getResources();

        // Any mode other than LIGHT uses the night drawables and colours.
        if (currentMode == ThemeMode.LIGHT) {
            playButton.setImageResource(R.drawable.video_pause_btn_selector);
            exitButton.setImageResource(R.drawable.icon_text_video_narrow_selector);
            durationTextView.setTextColor(res.getColor(R.color.video_duration_txt_color));
            currentTimeTextView.setTextColor(res.getColor(R.color.video_duration_txt_color));
        } else {
            playButton.setImageResource(R.drawable.night_video_pause_btn_selector);
            exitButton.setImageResource(R.drawable.night_icon_text_video_narrow_selector);
            durationTextView.setTextColor(res.getColor(R.color.night_video_duration_txt_color));
            currentTimeTextView.setTextColor(res.getColor(R.color.night_video_duration_txt_color));
        }
    }

    /**
     * true shows the loading view and false hides it.
     */
    final void showLoading(boolean playCompleted) {
        if (playCompleted) {
            loadingView.setVisibility(View.VISIBLE);
        } else {
            loadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSeekComplete() {
        uiHandler.sendMessage(uiHandler.obtainMessage(8));
        Log.d("hhl", "onSeekComplete()==");
    }

    /**
     * <p>
     * Title: initVideoView
     * </p>
     * <p>
     * Description: 初始化播放视频的ui
     * </p>
     * 
     * @void
     * @throws 无异常抛出
     */
    private void initVideoView() {
        // setup video holder
        videoViewHolder = (RelativeLayout) findViewById(R.id.video_view_holder);
        controllerHolder = (LinearLayout) findViewById(R.id.controller_holder);
        loadingView = findViewById(R.id.video_player_laoding_view_id);

        PrefStoreProvider.getPrefStore();
        // The video view is created in code and added to the holder at runtime, not inflated from
        // the layout.
        videoView = new BVideoView(this);

        videoViewHolder.addView(videoView);
        // 注册listener
        videoView.setOnPreparedListener(this);
        videoView.setOnCompletionListener(this);
        videoView.setOnErrorListener(this);
        videoView.setOnInfoListener(this);
        videoView.showCacheInfo(false);
        videoView.setOnSeekCompleteListener(this);
        videoView.setDecodeMode(1);
        // Taps on the video area go to VideoViewClickListener.
        videoViewHolder.setOnClickListener(new VideoViewClickListener(this));
        initViews();
    }

    final void toggleController() {
        // While nothing is playing, taps leave the controller bar as it is.
        if (isPlaying()) {
            // 切换控制条的显示状态
            if (controllerVisible) {
                controllerHolder.setVisibility(View.GONE);
                controllerVisible = false;
            } else {
                controllerHolder.setVisibility(View.VISIBLE);
                controllerVisible = true;
            }
        }
    }

    private void initViews() {
        playButton = (ImageView) findViewById(R.id.video_play_btn);
        exitButton = (ImageView) findViewById(R.id.video_exit_btn);
        seekBar = (SeekBar) findViewById(R.id.video_progress);
        durationTextView = (TextView) findViewById(R.id.video_time_total);
        currentTimeTextView = (TextView) findViewById(R.id.video_time_current);
        errorView = findViewById(R.id.video_error_view);
        errorImage = (ImageView) findViewById(R.id.video_error_img);
        errorTextView = (TextView) findViewById(R.id.video_error_txt);
        // The error view doubles as the loading prompt. With no "title" extra, the text ends in
        // "null".
        showErrorMessage("正在加载:" + title);
        // Tapping that view calls retryPlayback through onClick.
        errorView.setOnClickListener(this);
        initListeners();
    }

    /**
     * <p>
     * Title: initListeners
     * </p>
     * <p>
     * Description: 初始播放器widget的各种监听
     * </p>
     * 
     * @void
     * @throws 无异常抛出
     */
    private void initListeners() {
        // playButton
        playButton.setOnClickListener(new PlayButtonClickListener(this));
        // exit button
        exitButton.setOnClickListener(new ExitButtonClickListener(this));
        // seekBar
        SeekBarChangeListener seekBarChangeListener = new SeekBarChangeListener(
                this);
        seekBar.setOnSeekBarChangeListener(seekBarChangeListener);
    }

    /**
     * Splits whole seconds into hours, minutes and seconds. The hour field appears only when
     * non-zero. For 3725: hour 1, min 2, sec 5, giving "01:02:05". For 125: "02:05".
     */
    String formatTime(int sec) {
        int hour, min;
        hour = sec / 3600;
        min = (sec % 3600) / 60;
        sec = sec % 60;

        String timeFormat;

        if (hour != 0) {
            timeFormat = String.format(
                    "%02d:%02d:%02d", hour, min, sec);
        } else {
            timeFormat = String.format(
                    "%02d:%02d", min, sec);
        }

        return timeFormat;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    // 生命周期
    @Override
    public void onResume() {
        super.onResume();
        paused = false;
        // The isHeld check keeps repeated resumes from acquiring the lock more than once.
        if (wakeLock != null && !wakeLock.isHeld()) {
            wakeLock.acquire();
        }
        // When offline, the check itself shows a toast, and code 305 selects the network error
        // text.
        if (!isNetworkAvailable()) {
            handleError(305, 0);
        } else {
            retryPlayback();
        }
    }

    // 生命周期
    @Override
    public void onPause() {
        super.onPause();
        paused = true;
        stopPlayer();
        if (wakeLock != null) {
            // Releasing a wake lock that is not held throws, for example when onResume never
            // acquired it, so the exception is caught and printed.
            try {
                wakeLock.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Logger.debug("Consuela", "on pause");
    }

    private void stopPlayer() {
        // A non-prepared player is left alone. Otherwise its position is saved into lastPosition
        // before it stops.
        if (playerState == PlayerState.PLAYER_PREPARED) {
            Logger.debug("Consuela", "stop player");
            lastPosition = videoView.getCurrentPosition();
            videoView.stopPlayback();
        }
        retryRequested = false;
        // The loading view is hidden and audio focus dropped whether or not a player was stopped.
        uiHandler.sendEmptyMessage(msgHideLoading);
        abandonAudioFocus();
    }

    /**
     * While playing, the button shows the pause image; otherwise it shows the play image, each in
     * the current theme.
     */
    final void updatePlayIcon(boolean isPlaying) {
        ThemeMode currentMode = themeManager.getViewMode();

        if (isPlaying) {
            if (currentMode == ThemeMode.LIGHT) {
                playButton.setImageResource(R.drawable.video_pause_btn_selector);
            } else {
                playButton.setImageResource(R.drawable.night_video_pause_btn_selector);
            }
        } else {
            if (currentMode == ThemeMode.LIGHT) {
                playButton.setImageResource(R.drawable.video_play_btn_selector);
            } else {
                playButton.setImageResource(R.drawable.night_video_play_btn_selector);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (eventThread != null) {
            eventThread.quit();
        }
        // Matches the registration made in onCreate.
        unregisterReceiver(connectivityReceiver);
    }

    @Override
    public void onClick(View v) {
        // Only the error view is handled here; the play, exit and seek widgets have their own
        // listeners.
        switch (v.getId()) {
            case R.id.video_error_view:
                retryPlayback();
                break;

            default:
                break;
        }
    }

    @Override
    public void onAnimationEnd(Animation animation) {

    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onPlayingBufferCache(int percent) {
        Logger.debug("Consuela", "arg0" + percent);
    }

    @Override
    public boolean onInfo(int what, int extra) {
        Log.d("hhl", "onInfo()=what=" + what + "=arg1=" + extra);
        switch (what) {
            // 开始缓冲
            case 701:
                uiHandler.sendMessage(uiHandler.obtainMessage(7));
                break;
            // 缓冲结束
            case 702:
                uiHandler.sendMessage(uiHandler.obtainMessage(8));
                break;
            default:
                break;
        }
        // Returning false leaves the event unconsumed; only codes 701 and 702 post a UI message.
        return false;
    }

    @Override
    public boolean onError(int what, int extra) {
        Log.d("hhl", "onError()=arg0=" + what + "=arg1=" + extra);
        Logger.debug("Consuela", "onError ::: arg0 :" + what + " arg1 :::" + extra
                + "===========curr" + videoView.getCurrentPosition());
        uiHandler.sendMessage(uiHandler.obtainMessage(8));
        // Codes other than 302 and 305 show no message.
        handleError(what, extra);
        synchronized (lock) {
            lock.notify();
        }
        playerState = PlayerState.PLAYER_IDLE;
        // Drops a prepared message still queued, so it cannot run after the failure.
        uiHandler.removeMessages(msgPrepared);
        playbackEnded = true;
        // Returning true marks the error as handled by this activity.
        return true;
    }

    private void handleError(final int what, final int extra) {// 弹出播放有错误弹出提示
        // Maps the player code to a string resource and asks the UI handler to show it. onResume
        // also passes 305 when the network check fails.
        if (what == 302) {
            errorMessage = getResources().getString(
                    R.string.video_player_error_fail);
            uiHandler.sendEmptyMessage(msgShowError);
        } else if (what == 305) {
            errorMessage = getResources().getString(
                    R.string.video_player_error_wifi);
            uiHandler.sendEmptyMessage(msgShowError);
        }
    }

    @Override
    public void onCompletion() {
        Log.d("hhl", "===onCompletion()==");
        uiHandler.sendMessage(uiHandler.obtainMessage(8));
        synchronized (lock) {
            lock.notify();
        }
        playerState = PlayerState.PLAYER_IDLE;
        uiHandler.removeMessages(msgPrepared);
        playbackEnded = true;
        Logger.debug("Consuela", "onCompletion");
        // Finishes unless the activity is paused; when paused, it finishes only if duration equals
        // currentPosition.
        if (!paused || duration == currentPosition) {
            finish();
        }
        // playerState is already PLAYER_IDLE here, so stopPlayer skips the video view and only
        // clears the retry flag, hides loading and drops audio focus.
        stopPlayer();
    }

    @Override
    public void onPrepared() {
        Log.d("hhl", "===onPrepared()==");
        // Setting PLAYER_PREPARED lets a later stopPlayer save the position and stop the view.
        playerState = PlayerState.PLAYER_PREPARED;
        playbackEnded = false;
        uiHandler.sendMessage(uiHandler.obtainMessage(msgPrepared));
        Logger.debug("Consuela", "onPrepared");
        uiHandler.sendEmptyMessage(msgShowLoading);

    }

    /**
     * @name 显示播放视频.
     * @void
     */
    final void showVideoView() {
        // The video view and the error view are exclusive: this shows the controller bar, and
        // showErrorMessage hides it.
        errorView.setVisibility(View.GONE);
        controllerHolder.setVisibility(View.VISIBLE);
    }

    void showErrorMessage(final String msg) {
        errorView.setVisibility(View.VISIBLE);
        errorTextView.setText(msg);
        controllerHolder.setVisibility(View.GONE);
    }

    /**
     * <p>
     * Title: requestAudioFocus
     * </p>
     * <p>
     * Description: 抢占音频焦点
     * </p>
     * 
     * @void
     * @throws 无异常抛出
     */
    public void requestAudioFocus() {
        AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        if (am != null) {
            // Asks for transient focus on the music stream; abandonAudioFocus releases it with the
            // same listener.
            am.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        }
    }

    /**
     * Any exception from the video view is printed and reported as not playing, so
     * toggleController then leaves the bar as is.
     */
    public boolean isPlaying() {
        boolean flag = false;
        try {
            if (videoView != null && videoView.isPlaying()) {
                flag = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }

    /**
     * <p>
     * Title: abandonAudioFocus
     * </p>
     * <p>
     * Description: 放弃音频焦点
     * </p>
     * 
     * @void
     * @throws 无异常抛出
     */
    public void abandonAudioFocus() {
        AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        if (am != null) {
            am.abandonAudioFocus(audioFocusListener);
        }
    }

    /**
     * Offline, the only effect is the toast from isNetworkAvailable. Online, it records the resume
     * position, posts the start request to the background handler, hides loading and sets
     * retryRequested.
     */
    private void retryPlayback() {
        if (isNetworkAvailable()) {
            lastPosition = currentPosition;
            playbackEnded = false;
            Logger.debug("Consuela", "mLastPos ===" + lastPosition);
            if(eventHandler != null){
                eventHandler.sendEmptyMessage(msgStartPlayback);
            }
            uiHandler.sendEmptyMessage(msgHideLoading);
            retryRequested = true;
        }
    }

    /**
     * Besides returning the result, shows a no-connection message whenever it returns false.
     */
    private boolean isNetworkAvailable() {
        if (AppUtils.isNetworkAvailableApp()) {
            return true;
        } else {
            AppUtils.showMessage(R.string.network_no_connection);
            return false;
        }
    }
}
