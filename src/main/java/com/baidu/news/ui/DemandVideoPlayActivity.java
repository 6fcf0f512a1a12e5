/*
 * Plays one on-demand video full screen, taking its URL, title and stats fields from the launching
 * intent, and closes with a toast when no URL is given. onCreate builds the views and shows the
 * idle prompt; each onResume checks the network, reloads the URL, starts playback and seeks back
 * to the saved position, while onPause and onDestroy save that position and stop the player.
 * Player callbacks do no UI work themselves: they post MESSAGE_* codes to handler, and the visible
 * state is set through switchView, which shows and hides whole groups of views. Watch time is kept
 * in playStartTime and totalPlayTime across play/pause taps and is reported to StatsManager when
 * the player stops.
 */
package com.baidu.news.ui;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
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
import com.baidu.news.stats.StatsManager;
import com.baidu.news.storage2.PrefStoreProvider;
import com.baidu.news.player.ReaderSettings;
import com.baidu.news.player.ReaderSettingsProvider;
import com.baidu.common.ui.ThemeMode;
import com.baidu.news.util.AppUtils;
import com.baidu.common.Logger;

/**
 * 视频播放页面（点播）
 *
 */
public class DemandVideoPlayActivity extends BaseActivity
        implements
        View.OnClickListener,
        SeekBar.OnSeekBarChangeListener,
        BVideoView.OnCompletionListener,
        BVideoView.OnErrorListener,
        BVideoView.OnInfoListener,
        BVideoView.OnPreparedListener,
        BVideoView.OnSeekCompleteListener {
    // 定义打印TAG
    private static final String TAG = DemandVideoPlayActivity.class.getSimpleName();
    // 视频播放根布局
    private RelativeLayout videoRootLayout;
    // 视频播放View
    BVideoView videoView;
    // 关闭按钮
    private ImageView closeButton;
    // 控制栏View
    private View controllerView;
    // 播放按钮
    private ImageView playButton;
    // 当前时间文本
    private TextView currentTimeText;
    // 缓冲进度
    private ProgressBar bufferProgress;
    // 进度条
    private SeekBar seekBar;
    // 总时间文本
    private TextView totalTimeText;
    // 错误信息文本
    private TextView errorText;
    // 视频加载指示
    private ProgressBar loadingProgress;
    // 视频标题
    private String title;
    // 视频播放地址
    private String videoUrl;
    // 新闻频道
    private String topic;
    // 新闻id
    private String newsId;
    // 新闻类型
    private String contentType;
    // 主题管理
    private ReaderSettings themeManager;

    // 播放状态
    int status;
    // 总时长
    int duration;
    // 上次播放时间
    int lastPosition;
    // 当前播放时间
    int currentPosition;

    // 是否在OnPause中
    boolean paused = false;
    // 控制栏是否显示
    private boolean controllerVisible = true;

    // 播放开始时间
    private long playStartTime = 0;
    // 播放总时长
    private long totalPlayTime = 0;

    /*
     * 加载状态，显示关闭按钮、控制栏以及加载指示
     */
    static final int STATUS_LOADING = 204;

    /*
     * 自定义错误状态，显示错误信息以及关闭按钮
     */
    static final int STATUS_UI_ERROR = 206;

    /*
     * 显示控制栏状态
     */
    private static final int STATUS_CONTROLLER_SHOWN = 201;

    /*
     * 隐藏控制栏状态
     */
    static final int STATUS_CONTROLLER_HIDDEN = 202;

    /*
     * 播放状态，显示关闭按钮以及控制栏
     */
    static final int STATUS_PLAYING = 205;

    /*
     * 初始状态，只显示提示信息
     */
    static final int STATUS_IDLE = 200;

    /*
     * seek 状态，显示关闭按钮以及控制栏
     */
    private static final int STATUS_SEEK = 207;

    /*
     * 暂停播放状态
     */
    private static final int STATUS_PAUSED = 203;

    // Handler消息
    static final int MESSAGE_PREPARED = 300;
    /**
     * The MESSAGE_* codes are only the what values posted to handler; the player callbacks and the
     * UI handlers below choose which one to send.
     */
    static final int MESSAGE_INFO = 301;
    static final int MESSAGE_FAILED = 302;
    static final int MESSAGE_SEEK_COMPLETED = 303;
    static final int MESSAGE_COMPLETED = 304;
    static final int MESSAGE_MEDIA_CONTROLLER = 305;
    static final int MESSAGE_TIMEOUT = 306;
    static final int MESSAGE_REMOVE_CONTROLLER = 307;

    // 加载超时时间
    private static final long DEFAULT_TIMEOUT = 30000L;

    // 播放器网络错误码
    private static final int PLAYER_ERROR_NETWORK = 305;

    // 消息接收Handler
    Handler handler = new PlayerMessageHandler(this);


    // 页面初次初始化
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window setup follows; the keep-screen-on flag stops the display from dimming while a
        // video plays without touch input.
        super.onCreate(savedInstanceState);

        // 保持屏幕常亮，全屏
        Window wnd = getWindow();
        wnd.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        wnd.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // requestFeature must run before any content is set on the window, so it comes here and
        // setContentView comes after it in the else branch.
        wnd.requestFeature(Window.FEATURE_NO_TITLE);

        // 初始化页面参数
        if (getIntent() != null) {
            // Each extra may be null; only the URL is checked below, and the other values are only
            // used as text or passed on with the play-time report.
            videoUrl = getIntent().getStringExtra(
                    "key_demand_video_url");
            title = getIntent().getStringExtra(
                    "key_demand_video_title");
            topic = getIntent().getStringExtra(
                    "key_demand_video_topic");
            newsId = getIntent().getStringExtra(
                    "key_demand_video_nid");
            contentType = getIntent().getStringExtra(
                    "key_demand_video_content_type");
        }

        // 没有视频地址，则提示并关闭
        if (TextUtils.isEmpty(videoUrl)) {
            // With no URL, no layout is set and initViews never runs, so every view field and
            // videoView stay null; stopPlayer's null check covers the later onDestroy.
            showToastAndFinish(R.string.live_video_play_fail);
            // 启动页面布局
        } else {
            // 设置Content View
            setContentView(R.layout.demand_video_play_main);

            // 初始化视频布局元素
            initViews();

            // 初始化Theme管理
            themeManager = ReaderSettingsProvider.getInstance();

            // 应用主题
            applyTheme();

            // Hides the buffer progress bar; nothing in this class shows it again.
            updateProgress(false);

            Logger.debug("hhl", "oncreate()");

            // 正在加载状态画面
            switchView(STATUS_IDLE,
                    "正在加载:" + title);
        }
    }

    /*
     * 根据status来switch 不同的View 此处的view必须是已经初始化过的
     *
     *
     * @param status 决定播放器应该显示的状态
     *
     * @param errorStr 如果UI出错，使用自定义的错误信息
     */
    void switchView(int status, String errorStr) {
        // The status field is stored before the switch, so a value with no case, such as
        // STATUS_PAUSED, still changes status but leaves every view as it was.
        this.status = status;
        switch (status) {

            // 播放状态
            case STATUS_PLAYING:
                // PLAYING, CONTROLLER_SHOWN and SEEK give the same layout: error hidden, close
                // button and controller shown, spinner hidden.
                hideErrorView();
                showCloseView();
                showController();
                hideLoading();
                break;
            // 加载状态
            case STATUS_LOADING:
                // LOADING is the only state that shows the spinner.
                hideErrorView();
                showCloseView();
                showController();
                showLoading();
                break;
            // 显示控制栏
            case STATUS_CONTROLLER_SHOWN:
                hideErrorView();
                showCloseView();
                showController();
                hideLoading();
                break;
            // seek状态
            case STATUS_SEEK:
                hideErrorView();
                showCloseView();
                showController();
                hideLoading();
                break;
            // 隐藏控制栏
            case STATUS_CONTROLLER_HIDDEN:
                // HIDDEN hides the close button and the controller together, so one tap on the
                // video clears the whole overlay.
                hideErrorView();
                hideCloseView();
                hideController();
                hideLoading();
                break;
            // 初始状态，显示提示信息
            case STATUS_IDLE:
                // IDLE reuses the error text view to show the message, such as the loading title
                // set in onCreate, with no close button.
                showErrorView(errorStr);
                hideCloseView();
                hideController();
                hideLoading();
                break;
            // 客户端自定义错误状态
            case STATUS_UI_ERROR:
                Logger.debug("hhl", "=switchView()=STATUS_UI_ERROR=" + errorStr);

                // Unlike IDLE, UI_ERROR keeps the close button visible, so the user can leave or
                // tap the text to retry.
                showErrorView(errorStr);
                showCloseView();
                hideController();
                hideLoading();

                break;
            default:
                break;
        }
    }

    private void showToastAndFinish(int textResID) {
        // The string resource id is boxed and passed to AppUtils, then the activity finishes at
        // once.
        AppUtils.showMessage(Integer.valueOf(textResID));
        finish();
    }

    private void initViews() {
        // This must run after setContentView, since every findViewById call here reads the
        // inflated layout.
        videoRootLayout = (RelativeLayout) findViewById(R.id.demand_video_bvideoview_rootview_id);
        // 创建播放View
        videoView = new BVideoView(this);
        // The player view is created in code and added to the root layout from the XML.
        videoRootLayout.addView(videoView);

        closeButton = (ImageView) findViewById(R.id.demand_video_close_id);
        // 控制栏View
        controllerView = findViewById(R.id.demand_video_controller_id);

        // 播放按钮
        playButton = (ImageView) findViewById(R.id.demand_video_play_id);

        // 当前时间
        currentTimeText = (TextView) findViewById(R.id.demand_video_current_time_id);

        // 缓冲进度条
        bufferProgress = (ProgressBar) findViewById(R.id.demand_video_progress_buffer_id);
        // 进度条
        seekBar = (SeekBar) findViewById(R.id.demand_video_seekbar_id);

        // 总时间
        totalTimeText = (TextView) findViewById(R.id.demand_video_total_time_id);

        // 错误提示
        errorText = (TextView) findViewById(R.id.demand_video_error_txt_id);

        // 加载
        loadingProgress = (ProgressBar) findViewById(R.id.demand_video_loading_progress_id);

        PrefStoreProvider.getPrefStore();
        // 不显示缓存信息
        videoView.showCacheInfo(false);
        // 设置解码模式
        videoView.setDecodeMode(1);

        // 各种Listenner
        videoView.setOnPreparedListener(this);
        // Every player callback is routed to this activity, which turns each one into a handler
        // message.
        videoView.setOnCompletionListener(this);
        videoView.setOnErrorListener(this);
        videoView.setOnInfoListener(this);
        videoView.setOnSeekCompleteListener(this);

        // A tap on the root toggles the controller, and a tap on the error text retries loading.
        videoRootLayout.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        playButton.setOnClickListener(this);
        seekBar.setOnSeekBarChangeListener(this);
        errorText.setOnClickListener(this);
    }

    private void applyTheme() {
        ThemeMode themeMode = themeManager.getViewMode();

        Resources res = getResources();
        // Any theme other than LIGHT gets the night assets; the pause icon is set first because
        // onResume starts playback.
        if (themeMode == ThemeMode.LIGHT) {
            closeButton.setImageResource(R.drawable.icon_text_video_narrow_selector);
            playButton.setImageResource(R.drawable.video_pause_btn_selector);
            totalTimeText.setTextColor(res.getColor(R.color.video_duration_txt_color));
            currentTimeText.setTextColor(res.getColor(R.color.video_duration_txt_color));
        } else {
            closeButton.setImageResource(R.drawable.night_icon_text_video_narrow_selector);
            playButton.setImageResource(R.drawable.night_video_pause_btn_selector);
            totalTimeText.setTextColor(res.getColor(R.color.night_video_duration_txt_color));
            currentTimeText.setTextColor(res.getColor(R.color.night_video_duration_txt_color));
        }
    }

    /*
     * 显示或隐藏缓冲进度
     */
    private void updateProgress(boolean show) {
        // GONE removes the bar from layout rather than just hiding it.
        bufferProgress.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /*
     * 显示错误信息界面
     *
     * @param string 错误信息
     */
    private void showErrorView(String string) {
        // The text is set after the view is made visible; with a null argument the view shows
        // empty text.
        Logger.debug("hhl", "=showErrorView()=errorStr=" + string);
        errorText.setVisibility(View.VISIBLE);
        errorText.setText(string);
    }

    /*
     * 隐藏错误信息
     */
    private void hideErrorView() {
        errorText.setVisibility(View.GONE);
    }

    /*
     * 显示关闭按钮
     */
    private void showCloseView() {
        Logger.error("hhl", "=showCloseView()==");
        closeButton.setVisibility(View.VISIBLE);
    }

    /*
     * 隐藏关闭按钮
     */
    private void hideCloseView() {
        Logger.error("hhl", "=hideCloseView()==");
        closeButton.setVisibility(View.GONE);
    }

    /*
     * 显示加载界面
     */
    private void showLoading() {
        loadingProgress.setVisibility(View.VISIBLE);
    }

    /*
     * 隐藏加载界面
     */
    private void hideLoading() {
        loadingProgress.setVisibility(View.GONE);
    }

    /*
     * 显示控制栏
     */
    private void showController() {
        controllerView.setVisibility(View.VISIBLE);
        // controllerVisible mirrors the controller's visibility and is read by onClick to decide
        // whether a tap hides or shows it.
        controllerVisible = true;
    }

    /*
     * 隐藏控制栏
     */
    private void hideController() {
        controllerView.setVisibility(View.GONE);
        controllerVisible = false;
    }

    /*
     * 更新播放位置和总时长
     */
    void updatePlayPosition(int position, int duration) {
        // lastPosition and currentPosition both take the new position, so a later stop and resume
        // seeks back to it.
        this.lastPosition = position;
        currentPosition = position;
        this.duration = duration;
        // For example, position 125 shows "02:05" and duration 3725 shows "01:02:05".
        currentTimeText.setText(formatTime(position));
        totalTimeText.setText(formatTime(duration));
        // The max is set before the progress because SeekBar clamps progress to the current max;
        // the reverse order could cut the position to an old, smaller max.
        seekBar.setMax(duration);
        seekBar.setProgress(position);
        // The button icon is redrawn from the player's live isPlaying state, not from the status
        // field.
        updatePlayButton();
    }

    /*
     * 更新播放按钮状态
     */
    private void updatePlayButton() {
        ThemeMode themeMode = themeManager.getViewMode();
        // A playing video shows the pause icon and a stopped or paused one shows the play icon,
        // each in the current theme.
        if (videoView.isPlaying()) {
            if (themeMode == ThemeMode.LIGHT) {
                playButton.setImageResource(R.drawable.video_pause_btn_selector);
            } else {
                playButton.setImageResource(R.drawable.night_video_pause_btn_selector);
            }
        } else {
            if (themeMode == ThemeMode.LIGHT) {
                playButton.setImageResource(R.drawable.video_play_btn_selector);
            } else {
                playButton.setImageResource(R.drawable.night_video_play_btn_selector);
            }
        }
    }

    /*
     * 播放按钮处理
     */
    private void togglePlayPause() {
        ThemeMode themeMode = themeManager.getViewMode();
        // Pausing adds the time since the last start to totalPlayTime; for example, a start at
        // 10,000 ms and a pause at 15,000 ms add 5000.
        if (videoView.isPlaying()) {
            videoView.pause();
            // 计算播放时间
            long playEndTime = System.currentTimeMillis();
            totalPlayTime += playEndTime - playStartTime;
            if (themeMode == ThemeMode.LIGHT) {
                playButton.setImageResource(R.drawable.video_play_btn_selector);
            } else {
                playButton.setImageResource(R.drawable.night_video_play_btn_selector);
            }
        } else {
            // 计算播放时间
            playStartTime = System.currentTimeMillis();

            videoView.resume();
            if (themeMode == ThemeMode.LIGHT) {
                playButton.setImageResource(R.drawable.video_pause_btn_selector);
            } else {
                playButton.setImageResource(R.drawable.night_video_pause_btn_selector);
            }
        }
    }

    /**
     * 生命周期处理
     */
    // resume
    @Override
    public void onResume() {
        super.onResume();
        Logger.debug("hhl", TAG + "=onResume()");
        // paused is cleared before the network check, so it is false even when playback is not
        // restarted.
        paused = false;

        // 检测网络连接
        if (!isNetworkAvailable()) {
            // isNetworkAvailable has already shown a toast, so the user gets both the toast and
            // the error text, and the player is not reloaded.
            switchView(STATUS_UI_ERROR, getResources().getString(R.string.video_player_error_wifi));
            return;
        }
        resumePlayer();
    }

    // pause
    @Override
    public void onPause() {
        super.onPause();
        Logger.debug("hhl", TAG + "=onPause()");
        // 从Handler删除待处理消息
        handler.removeMessages(MESSAGE_REMOVE_CONTROLLER);
        handler.removeMessages(MESSAGE_TIMEOUT);

        paused = true;
        // The player is stopped, not just paused, and resumePlayer reloads the URL on the next
        // onResume.
        stopPlayer();
        // STATUS_PAUSED has no case in switchView, so only the status field changes here.
        switchView(STATUS_PAUSED, null);
    }

    @Override
    protected void onStop() {
        super.onStop();
        Logger.debug("hhl", TAG + "===onStop()==");
    }

    /*
     * 停止视频播放
     */
    final void stopPlayer() {
        if (videoView != null) {
            // The position is read before stopPlayback so resumePlayer can seek back to it later.
            lastPosition = videoView.getCurrentPosition();
            currentPosition = lastPosition;
            Logger.error("hhl", "=stopPlayer=mLastPosition=" + lastPosition
                    + "=mCurrentPosition=" + currentPosition);

            // The player is always stopped. After a pause through the play button, only the time
            // kept in totalPlayTime is reported.
            if (videoView.isPlaying()) {
                Logger.debug("hhl", "===stopPlayer()=stopPlayback=");
                // A video still playing has its open segment counted by reportPlayDuration, on top
                // of any totalPlayTime from earlier segments.
                videoView.stopPlayback();
                // 上报播放时间
                reportPlayDuration();
            } else {
                videoView.stopPlayback();
                if (totalPlayTime > 0) {
                    // Time was banked by a pause, so the start is set to now; the open segment is
                    // then about 0 ms and only totalPlayTime is reported, for example 5000 ms.
                    markPlayStart();
                    reportPlayDuration();
                }
            }
        }
    }

    /**
     * 上报播放时间
     */
    private void reportPlayDuration() {
        // 计算播放时间
        long playTime = System.currentTimeMillis() - playStartTime;
        // For example, 5000 ms accumulated before a pause plus 3000 ms since the last start gives
        // 8000. This sum is what gets reported below.
        long duration = totalPlayTime + playTime;
        // 不统计未产生影像情况
        if (playStartTime > 0 && duration > 0) {
            StatsManager.getInstance().reportVideoPlay(topic, newsId,
                    duration, videoUrl, contentType);

            // 播放时间重置
            playStartTime = 0;
            totalPlayTime = 0;
        }
    }

    /*
     * 设置播放起始时间
     */
    private void markPlayStart() {
        // The wall-clock time is used only for the play-time sums in togglePlayPause and
        // reportPlayDuration.
        playStartTime = System.currentTimeMillis();
    }

    /*
     * 重新载入播放器
     */
    private void resumePlayer() {
        Logger.error("hhl", "=resumePlayer=mVideoSource=" + videoUrl
                + "=mLastPosition=" + lastPosition);
        if (isNetworkAvailable()) {
            // The timeout message is queued before the load starts, and onPause removes it if the
            // page leaves first; 30,000 ms from DEFAULT_TIMEOUT is the delay.
            handler.sendMessageDelayed(handler.obtainMessage(MESSAGE_TIMEOUT, null), DEFAULT_TIMEOUT);
            videoView.setVideoPath(videoUrl);
            // The start time is marked right after start, so the next report measures from here.
            videoView.start();
            markPlayStart();

            // A saved position of 0 means the video starts from the beginning; any larger value
            // seeks back to where the last stop left it.
            if (lastPosition > 0) {
                videoView.seekTo(lastPosition);
            }
        }
    }

    /**
     * 判断网络是否可用
     */
    private boolean isNetworkAvailable() {
        // A false result also shows a no-connection toast, so every caller that checks here gives
        // feedback on the failure path.
        if (AppUtils.isNetworkAvailableApp()) {
            return true;
        } else {
            // Toast提示
            AppUtils.showMessage(Integer.valueOf(R.string.network_no_connection));
            return false;
        }
    }

    /*
     * 判断视频是否在播放
     */
    public boolean isVideoPlaying() {
        // A null videoView or any exception from isPlaying gives false instead of an error.
        boolean isPlaying = false;
        try {
            if (null != videoView && videoView.isPlaying()) {
                isPlaying = true;
            }
        } catch (Exception e) {
            Logger
                    .debug(TAG, "===OnAudioFocusChangeListener()=e=" + e);
        }
        return isPlaying;
    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onDestroy()
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // stopPlayer runs here too, for example when onCreate finished early or onPause already
        // stopped playback.
        stopPlayer();
        Logger.debug("hhl", "===onDestroy()==");
    }

    @Override
    public void onPrepared() {
        Logger.debug("hhl", "===onPrepared()==");
        // Each player callback only posts a message; the view changes for it happen where handler
        // processes that message.
        this.handler.sendMessage(this.handler.obtainMessage(MESSAGE_PREPARED));
    }

    @Override
    public void onCompletion() {
        Logger.debug("hhl", "===onCompletion()==");
        this.handler.sendMessage(this.handler.obtainMessage(MESSAGE_COMPLETED));
    }

    @Override
    public boolean onError(int what, int extra) {
        Logger.debug("hhl", "onError()=arg0=" + what
                + "=arg1=" + extra);
        // The general failure text is the default; only the code kept in PLAYER_ERROR_NETWORK
        // switches to the network message.
        String tip = getResources().getString(R.string.video_player_error_fail);
        if (what == PLAYER_ERROR_NETWORK) {
            tip = getResources().getString(R.string.video_player_error_wifi);
        }
        // The chosen message text travels as the message's obj.
        this.handler.sendMessage(this.handler.obtainMessage(MESSAGE_FAILED, tip));
        return true;
    }

    @Override
    public boolean onInfo(int what, int extra) {
        Logger.debug("hhl", "onInfo()=what=" + what
                + "=arg1=" + extra);
        // The info code is boxed into obj so the handler can tell the info events apart.
        this.handler.sendMessage(handler.obtainMessage(
                MESSAGE_INFO, Integer.valueOf(what)));
        return true;
    }

    @Override
    public void onSeekComplete() {
        Logger.debug("hhl", "onSeekComplete()=currentPosition="
                + videoView.getCurrentPosition());
        this.handler.sendMessage(this.handler
                .obtainMessage(MESSAGE_SEEK_COMPLETED));
    }

    /*
     * (non-Javadoc)
     *
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.demand_video_bvideoview_rootview_id:
                Logger.debug("hhl", "=onClick()=demand_video_bvideoview_id=");
                // Taps on the video toggle the controller only while it plays; while paused or
                // loading the overlay stays as it is.
                if (isVideoPlaying()) {
                    if (controllerVisible) {
                        switchView(STATUS_CONTROLLER_HIDDEN, null);
                    } else {
                        switchView(STATUS_CONTROLLER_SHOWN, null);
                    }
                }
                break;
            // 播放/暂停
            case R.id.demand_video_play_id:
                togglePlayPause();
                // Any queued controller message is removed before a new one is sent, so at most
                // one is pending after a tap.
                handler.removeMessages(MESSAGE_MEDIA_CONTROLLER);
                handler.sendMessage(handler.obtainMessage(MESSAGE_MEDIA_CONTROLLER));
                break;
            // 返回
            case R.id.demand_video_close_id:
                finish();
                break;

            case R.id.demand_video_error_txt_id:
                // Tapping the error text retries: with a network it shows the spinner and reloads
                // from the saved position, and without one it shows the network error again.
                if (isNetworkAvailable()) {
                    switchView(STATUS_LOADING, null);
                    resumePlayer();
                } else {
                    switchView(STATUS_UI_ERROR, getResources().getString(R.string.video_player_error_wifi));
                }
                break;
            default:
                break;
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * android.widget.SeekBar.OnSeekBarChangeListener#onProgressChanged(android
     * .widget.SeekBar, int, boolean)
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
                                  boolean fromuser) {
        // The time label follows the thumb for both user drags and progress set in code, since
        // fromuser is not checked.
        currentTimeText.setText(formatTime(progress));
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * android.widget.SeekBar.OnSeekBarChangeListener#onStartTrackingTouch(
     * android.widget.SeekBar)
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // The pending controller message is dropped while the user drags, so the bar stays in
        // place.
        handler.removeMessages(MESSAGE_MEDIA_CONTROLLER);
        Logger.debug("hhl", "=onStartTrackingTouch()=iseekPos="
                + seekBar.getProgress()
                + "=seekBar.getMax()=" + seekBar.getMax());
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * android.widget.SeekBar.OnSeekBarChangeListener#onStopTrackingTouch(android
     * .widget.SeekBar)
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        handler.removeMessages(MESSAGE_MEDIA_CONTROLLER);
        // The progress uses the same units as the duration passed to setMax in updatePlayPosition,
        // so it can go straight to seekTo.
        int iseekPos = seekBar.getProgress();
        Logger.debug("hhl", "=onStopTrackingTouch()=iseekPos="
                + iseekPos + "=seekBar.getMax()="
                + seekBar.getMax());

        // 跳转到选择的播放位置
        this.videoView.seekTo(iseekPos);

        Logger
                .debug("hhl",
                        "=onStopTrackingTouch()=currentPosition="
                                + videoView.getCurrentPosition()
                                + "=duration=" + videoView.getDuration());

        // 加载状态画面
        switchView(STATUS_LOADING, null);
    }

    /**
     * 格式化时间信息
     */
    private String formatTime(int position) {
        // 小时
        int hours = position / 3600;
        // 分钟
        int minutes = (position % 3600) / 60;
        // 秒
        int seconds = position % 60;

        String time;
        // The hour field appears only for an hour or more: 3725 gives hours 1, minutes 2, seconds
        // 5, so "01:02:05", while 125 gives "02:05".
        if (hours == 0) {
            time = String.format("%02d:%02d", minutes, seconds);
        } else {
            time = String.format("%02d:%02d:%02d", hours, minutes, seconds);
        }
        return time;
    }
}
