/*
 * Provides the shared UI and control layer of an embedded video player: it inflates the player
 * layout and wires up the buttons, gestures, seek bar, orientation sensor, network receiver and
 * audio focus. Playback runs through play(int), pause(), resume(), reset(), stop() and seekTo.
 * Playback state comes in through setPlayerStatus, which renders each state on the UI thread and
 * then notifies the state listener. Timed UI work (seek commit, progress ticks, auto-hiding
 * controls and tips, hiding gesture boxes) runs through PlayerHandler message codes 0 to 4. The
 * context must be an Activity, and release() must be called at the end to unregister the receiver
 * and drop pending messages.
 */
package com.baidu.news.videoplayer;

import static com.baidu.news.videoplayer.PlayerConfig.SkinMode.SKIN_DAY;
import static com.baidu.news.videoplayer.PlayerConfig.SkinMode.SKIN_NOT_SET;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.common.LogUtil;
import com.baidu.common.ui.util.TextViewUtil;
import com.baidu.news.ad.StatHelper2;
import com.baidu.news.base.ui.component.CommonBottomBar;
import com.baidu.news.base.ui.component.CommonTopBar;
import com.baidu.news.videoplayer.PlayerConfig.SkinMode;
import com.baidu.common.NetworkUtils;
import com.baidu.news.videoplayer.util.VideoPlayerUtils;
import com.baidu.news.videoplayer.widget.GuideView;
import com.baidu.news.videoplayer.widget.ProgressBarCircular;

import java.lang.ref.WeakReference;

/**
 * 基类播放器
 */
public abstract class AbsVideoPlayer extends RelativeLayout implements VideoPlayer {

    private static final String LOG_TAG = "AbsVideoPlayer";
    /**
     * Delay in milliseconds before message 3 hides the glide tips bubble. showGlideTips and each
     * fullscreen-button click restart this timer.
     */
    private static int glideTipsDelay = 5000;
    /**
     * Delay in milliseconds between next-video countdown steps. The countdown posts
     * ProgressTickRunnable 101 times before it fires onNextVideoPlay, so it lasts about 101 times
     * this value.
     */
    private static long countdownInterval;

    /**
     * Values for screenMode and appliedScreenMode. NONE is the starting value of
     * appliedScreenMode, so the first applyOrientation call always differs from it and applies its
     * layout.
     */
    public static int SCREEN_MODE_NONE = 0;
    public static int SCREEN_MODE_PORTRAIT = 1;
    public static int SCREEN_MODE_LANDSCAPE = 2;

    /**
     * Milliseconds the controls stay visible before message 2 hides them, when this value is
     * passed to showControls.
     */
    public static int CONTROLS_HIDE_DELAY = 3000;
    /**
     * Shared UI handler, created on the thread that constructs the view and used for every delayed
     * UI message here. release() clears all of its pending messages and callbacks.
     */
    final Handler handler = new PlayerHandler(this);
    PlayerConfig playerConfig;
    Context context;
    // 播放器布局根View
    ViewGroup playerRoot;
    // 承载播放器的父容器
    private ViewGroup videoViewHolder;
    // 当前屏幕模式
    int screenMode;
    // 进度条
    protected SeekBar seekBar;
    /**
     * Thin progress line shown in place of the full bottom bar while the controls are hidden; see
     * setBottomBarVisible.
     */
    ProgressBar miniProgressBar;
    /**
     * Ring view that shows next-video countdown steps 1 to 100 and carries the countdown
     * runnable's delayed posts.
     */
    RoundProgressView roundProgress;
    // 播放视频信息
    protected VideoInfo videoInfo;
    private TextView titleView;
    private CommonTopBar topBar;
    private CommonBottomBar bottomBar;
    // 操作类
    VideoOptionListener videoOptionListener;
    protected PlayerDetailStateListener playerDetailListener;
    private PlayerStateChangeListener playerStateListener;
    private ProgressChangeListener progressListener;
    private NetChangeListener netChangeListener;
    UserClickListener userClickListener;
    // 播放状态记录
    VideoPlayer.PlayerState playerStatus = VideoPlayer.PlayerState.STATE_IDLE;
    // 回调用的状态记录
    VideoPlayer.PlayerState notifiedStatus = VideoPlayer.PlayerState.STATE_IDLE;
    // 控件查找辅助
    ViewQuery viewHelper;
    /**
     * The same object as context, cast once in the constructor and used for orientation, window,
     * keep-screen-on and receiver calls.
     */
    Activity activity;
    AudioManager audioManager;
    /**
     * True while the user drags the seek bar or after STATE_SEEK_START. In that time
     * updateProgress keeps reporting remaining time but stops moving the bars, so the drag
     * position isn't overwritten.
     */
    boolean seeking;
    // 是否正在开关系统全屏
    boolean transitioning = false;
    // 系统最大音量
    private int maxVolume;
    // 当前屏幕模式,用于ui渲染
    private int appliedScreenMode = SCREEN_MODE_NONE;
    // 用户左右滑动屏窗信息
    private float initialBrightness = -1.0F;
    /**
     * -1 means no start volume has been captured yet. adjustVolume reads the stream volume on the
     * first volume step of a gesture, and endGesture sets it back to -1.
     */
    private int initialVolume = -1;
    /**
     * Seek position chosen by a horizontal swipe, where -1 means none. endGesture commits it
     * through message 0, which then resets it to -1.
     */
    private int seekTarget = -1;
    // wifi自动播放引导
    private GuideView mobileTipView;
    // 播放进度
    protected int playPosition = 0;
    // 切换到后台时是否暂停
    private boolean pausedOnBackground = false;
    // 当前皮肤
    private SkinMode skinType = SKIN_NOT_SET;
    /**
     * Whether the top, center and bottom controls are shown. showControls and hideControls change
     * the views only when this flag differs, so it must stay in step with them.
     */
    private boolean controlsVisible;
    /**
     * Mute flag written by setMute.
     */
    boolean muted;
    // 下一条倒计时
    int countdownTick = 0;
    /**
     * Reposts itself on roundProgress for each countdown step, so calling removeCallbacks on
     * roundProgress with this same instance stops the countdown.
     */
    Runnable countdownRunnable = new ProgressTickRunnable(this);
    /**
     * Starts false, so isNextPlayActive reports true until stopNextPlayCountdown runs.
     * startNextPlayCountdown clears it again.
     */
    boolean nextPlayCancelled = false;

    /**
     * One listener for all player buttons, dispatched by view id. Ids with no branch are ignored.
     */
    private final OnClickListener controlClickListener = new OnClickListener() {

        @Override
        public void onClick(final View v) {
            final int id = v.getId();
            // A fullscreen click also restarts the glide tips hide timer, counting from the moment
            // of the click.
            if (id == R.Ids.iv_player_fullscreen) {
                toggleFullscreen();
                // 重置全屏功能提示气泡消失
                handler.removeMessages(3);
                handler.sendMessageDelayed(
                        handler.obtainMessage(3), glideTipsDelay);
            } else if (id == R.Ids.iv_center_play) {
                togglePlayPause();
            } else if (id == R.Ids.tv_player_continue || id == R.Ids.tv_player_retry) {
                // Continue sets the process-wide PlayerConfig.wifiAutoPlayConfirmed flag, so later
                // mobile-network checks pass for every player; retry does not set it. The action
                // then depends on state: IDLE plays from 0, PAUSED resumes, ERROR restarts at
                // playPosition through startPlayback, and other states do nothing.
                if (id == R.Ids.tv_player_continue) {
                    PlayerConfig.wifiAutoPlayConfirmed = true;
                }
                if (playerStatus == VideoPlayer.PlayerState.STATE_IDLE) {
                    play();
                } else if (playerStatus == VideoPlayer.PlayerState.STATE_PAUSED) {
                    resumePlayback();
                } else if (playerStatus == VideoPlayer.PlayerState.STATE_ERROR) {
                    startPlayback(playPosition);
                }
            } else if (id == R.Ids.rl_replay) {
                // Replay starts from position 0 and goes through the network check.
                play();
            } else if (id == R.Ids.tv_next || id == R.Ids.iv_next) {
                onNextVideoClick();
            } else if (id == R.Ids.tv_video_cancel) {
                onCancelNextVideoClick();
            } else if (id == R.Ids.ll_glide_tips) {
                hideGlideTips();
            }
        }
    };

    /**
     * Builds the views first, then registers the connectivity receiver, which stays registered
     * until release().
     */
    public AbsVideoPlayer(final Context context, final AttributeSet attrs,
                          final int defStyle, final PlayerConfig configuration) {
        super(context, attrs, defStyle);
        this.context = context;
        playerConfig = configuration;
        // Casts the context to Activity, so constructing with any other Context throws
        // ClassCastException.
        this.activity = (Activity) this.context;
        initViews();
        registerNetworkReceiver();
    }

    private void initViews() {
        // layout初始化
        playerRoot = (ViewGroup) inflate(this.context, R.Layouts.view_super_player, this);
        viewHelper = new ViewQuery(this.context, playerRoot);

        setVideoVHAndInit((RelativeLayout) playerRoot.findViewById(R.Ids.ll_video_holder));

        seekBar = (SeekBar) playerRoot.findViewById(R.Ids.app_video_seekBar);
        miniProgressBar = (ProgressBar) playerRoot.findViewById(R.Ids.app_video_progressBar);
        roundProgress = (RoundProgressView) playerRoot.findViewById(R.Ids.fl_view);
        topBar = (CommonTopBar) playerRoot.findViewById(R.Ids.video_common_top_bar);
        bottomBar = (CommonBottomBar) playerRoot.findViewById(R.Ids.video_bottom_bar);
        seekBar.setOnSeekBarChangeListener(seekBarListener);
        titleView = (TextView) playerRoot.findViewById(R.Ids.video_title);
        // 控制viewHelper初始化buttons
        viewHelper.find(R.Ids.iv_player_fullscreen).setOnClickListener(controlClickListener);
        viewHelper.find(R.Ids.iv_center_play).setOnClickListener(controlClickListener);
        viewHelper.find(R.Ids.tv_player_retry).setOnClickListener(controlClickListener);
        viewHelper.find(R.Ids.tv_player_continue).setOnClickListener(controlClickListener);
        viewHelper.find(R.Ids.rl_replay).setOnClickListener(controlClickListener);
        viewHelper.find(R.Ids.iv_next).setOnClickListener(controlClickListener);
        viewHelper.find(R.Ids.tv_next).setOnClickListener(controlClickListener);
        viewHelper.find(R.Ids.tv_video_cancel).setOnClickListener(controlClickListener);
        viewHelper.find(R.Ids.ll_glide_tips).setOnClickListener(controlClickListener);

        audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
        // Upper bound for volume gestures; adjustVolume scales swipe fractions by it.
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

        // touch/gesture detection
        final GestureDetector gestureDetector = new GestureDetector(this.context.getApplicationContext(),
                new PlayerGestureListener());
        // Long press is disabled, so a finger held still and then dragged still reaches onScroll.
        gestureDetector.setIsLongpressEnabled(false);
        final View root = playerRoot.findViewById(R.Ids.rl_video_box);
        // Gestures and tap-to-toggle are attached only when playerConfig.loop is set. Otherwise
        // this class gives the video box no touch listener.
        if (playerConfig.loop) {
            root.setClickable(true);
            root.setOnTouchListener(new PlayerTouchListener(this, gestureDetector));
        }
        // ORIENTATION DETECTION
        if (playerConfig.fullScreen) {
            // In fullScreen config the player lays out as landscape at once and no orientation
            // listener is created, so orientationListener stays null.
            applyOrientation(false, false);
        } else {
            // Otherwise screenMode mirrors the activity's current orientation. appliedScreenMode
            // stays NONE, so the first configuration change still applies a layout.
            if (VideoPlayerUtils.getScreenOrientation(activity) == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                screenMode = SCREEN_MODE_PORTRAIT;
            } else {
                screenMode = SCREEN_MODE_LANDSCAPE;
            }
            // OrientationEventListener starts disabled and reacts only after setAutoRotate(true).
            orientationListener = new OrientationListener(this.context);
        }

        // 展示加载提示
        final View mLoadingContainer = playerRoot.findViewById(R.Ids.ll_video_loading);
        final ProgressBarCircular loadingView = (ProgressBarCircular) playerRoot.findViewById(R.Ids.iv_video_loading);
        // Posted rather than run now: hideOverlays at the end of initViews hides the loading
        // overlay, and this runnable runs later and shows it again.
        handler.post(new Runnable() {
            @Override
            public void run() {
                mLoadingContainer.setVisibility(View.VISIBLE);
                loadingView.start();
            }
        });

        // 皮肤设置
        setSkinType(playerConfig.skinMode);
        // setSkinType returns early when the skin is unchanged, so this call makes sure the
        // fullscreen icon matches the skin and orientation even then.
        updateFullscreenIcon();
        // 隐藏非必要View
        hideOverlays();
    }

    /**
     * 以下是setter/getter代码
     */
    public void setVideoOptionListener(VideoOptionListener listener) {
        this.videoOptionListener = listener;
    }

    public void setPlayerDetailStateChangeListener(PlayerDetailStateListener listener) {
        this.playerDetailListener = listener;
    }

    public void setPlayerStateChangeListener(PlayerStateChangeListener listener) {
        this.playerStateListener = listener;
    }

    public void setProgressChangeListener(ProgressChangeListener listener) {
        this.progressListener = listener;
    }

    public void setOnNetChangeListener(NetChangeListener listener) {
        this.netChangeListener = listener;
    }

    public void setOnUserClickListener(UserClickListener listener) {
        this.userClickListener = listener;
    }

    public VideoPlayer.PlayerState getPlayerStatus() {
        return playerStatus;
    }

    public int getPlayerScreenMode() {
        return screenMode;
    }

    /**
     * A null info only clears the field; any title text already shown stays.
     */
    public void setVideoInfo(VideoInfo info) {
        this.videoInfo = info;
        if (videoInfo != null) {
            this.topBar.setTitle(videoInfo.title);
            titleView.setText(videoInfo.title);
            TextViewUtil.applyFont(this.context, titleView);
        }
    }

    /**
     * 播放器写提示文字，如果有需要可在继承播放器时重写该方法
     */
    public void setVideoFromAndTime(final String time, final String from) {
        // The parameters come time first, then source.
        viewHelper.find(R.Ids.video_from).setText(from);
        viewHelper.find(R.Ids.video_time).setText(time);
    }

    public CommonBottomBar getCommonBottomBar() {
        return this.bottomBar;
    }

    public CommonTopBar getCommonTopBar() {
        return this.topBar;
    }

    /**
     * Drops a pending auto-hide (message 2), so the controls stay until something hides them.
     */
    public void cancelHideControls() {
        handler.removeMessages(2);
    }

    /**
     * 设置全屏按钮状态
     */
    public void setFullscreenVisiable(int visible) {
        // Accepts only VISIBLE, GONE and INVISIBLE; any other value leaves the button as it is.
        if (visible == View.VISIBLE) {
            viewHelper.find(R.Ids.iv_player_fullscreen).show();
        } else if (visible == View.GONE) {
            viewHelper.find(R.Ids.iv_player_fullscreen).hide();
        } else if (visible == View.INVISIBLE) {
            viewHelper.find(R.Ids.iv_player_fullscreen).invisible();
        }
    }

    /**
     * 日夜间模式切换
     */
    public void setSkinType(SkinMode skin) {
        // skinType starts as SKIN_NOT_SET, so the first call from initViews applies the configured
        // skin unless that is also SKIN_NOT_SET.
        if (skinType == skin) {
            return;
        }
        skinType = skin;
        // Written before the icon updates because updateFullscreenIcon and updateCenterPlayIcon
        // read playerConfig.skinMode, not skinType. Any skin other than SKIN_DAY takes the night
        // branch below.
        playerConfig.skinMode = skin;
        updateFullscreenIcon();
        updateCenterPlayIcon();
        if (skin == SKIN_DAY) {
            // 画面
            viewHelper.find(R.Ids.rl_video_cover).hide();
            titleView.setTextColor(getResources().getColor(R.Colors.white));
            viewHelper.find(R.Ids.video_from).setTextColor(R.Colors.color_99ffffff);
            viewHelper.find(R.Ids.video_time).setTextColor(R.Colors.color_99ffffff);

            // 手势亮度
            viewHelper.find(R.Ids.iv_video_brightness_icon).setImageResource(R.Drawables.day_player_brightness);
            viewHelper.find(R.Ids.tv_video_volume).setTextColor(R.Colors.player_c1_day);
            viewHelper.find(R.Ids.tv_video_brightness).setTextColor(R.Colors.player_c1_day);
            viewHelper.find(R.Ids.tv_video_fastForward_target).setTextColor(R.Colors.player_c1_day);
            viewHelper.find(R.Ids.tv_video_fastForward_all).setTextColor(R.Colors.player_c2_day);
            viewHelper.find(R.Ids.ll_video_loading).setBackgroundResource(R.Drawables.day_player_loading_bg);
            ((ProgressBarCircular) playerRoot.findViewById(R.Ids.iv_video_loading)).setBackgroundColor(
                    getResources().getColor(R.Colors.white));
            // 提示区
            viewHelper.find(R.Ids.tv_player_tip1).setTextColor(R.Colors.player_c1_day);
            viewHelper.find(R.Ids.tv_player_tip21).setTextColor(R.Colors.player_c1_day);
            viewHelper.find(R.Ids.tv_player_tip22).setTextColor(R.Colors.day_alpha60_white);
            viewHelper.find(R.Ids.tv_player_retry).setTextColorStateList(R.Colors.video_cancel_text_color_selector);
            viewHelper.find(R.Ids.tv_player_continue).setTextColorStateList(R.Colors.video_cancel_text_color_selector);
            viewHelper.find(R.Ids.tv_player_continue).setBackgroundResource(R.Drawables.video_cancel_rect_selector);
            viewHelper.find(R.Ids.tv_player_retry).setBackgroundResource(R.Drawables.video_cancel_rect_selector);
            // 亮度引导
            viewHelper.find(R.Ids.tv_brightness_tips).setTextColor(R.Colors.player_c1_day);
            viewHelper.find(R.Ids.tv_volume_tips).setTextColor(R.Colors.player_c1_day);
            viewHelper.find(R.Ids.iv_brightness_tips).setImageResource(R.Drawables.day_player_brightness_guide);
            viewHelper.find(R.Ids.iv_volume_tips).setImageResource(R.Drawables.day_player_volume_guide);
            viewHelper.find(R.Ids.ll_glide_tips).setBackgroundColor(R.Colors.player_c8_day);

            viewHelper.find(R.Ids.tv_video_currentTime).setTextColor(R.Colors.player_c1_day);
            viewHelper.find(R.Ids.tv_video_endTime).setTextColor(R.Colors.player_c1_day);

            // 进度条皮肤处理
            if (seekBar != null) {
                seekBar.setProgressDrawable(playerRoot.getResources().getDrawable(R.Drawables.seekbar_day));
                seekBar.setThumb(playerRoot.getResources().getDrawable(R.Drawables.day_player_seekbar_thumb));
            }
            if (miniProgressBar != null) {
                miniProgressBar.setProgressDrawable(playerRoot.getResources().getDrawable(R.Drawables.seekbar_day));
            }
            viewHelper.find(R.Ids.iv_replay).setImageResource(R.Drawables.video_replay_selector);
            viewHelper.find(R.Ids.iv_next).setImageResource(R.Drawables.video_next_selector);

            viewHelper.find(R.Ids.tv_next).setTextColor(R.Colors.video_detail_c1);
            viewHelper.find(R.Ids.tv_replay).setTextColor(R.Colors.video_detail_c1);
            viewHelper.find(R.Ids.tv_will_play).setTextColor(R.Colors.video_detail_c2);
            viewHelper.find(R.Ids.tv_next_title).setTextColor(R.Colors.video_detail_c1);

            viewHelper.find(R.Ids.tv_video_cancel).setTextColorStateList(R.Colors.video_cancel_text_color_selector);
            viewHelper.find(R.Ids.tv_video_cancel).setBackgroundResource(R.Drawables.video_cancel_rect_selector);

            // Background for the mobile-network and replay tip panels, read later by showErrorTip
            // types 2 and 3.
            tipBackgroundRes = R.Colors.player_info23_bg;
        } else {
            // 画面
            viewHelper.find(R.Ids.rl_video_cover).show();
            titleView.setTextColor(getResources().getColor(R.Colors.color_727272));
            viewHelper.find(R.Ids.video_from).setTextColor(R.Colors.color_444444);
            viewHelper.find(R.Ids.video_time).setTextColor(R.Colors.color_444444);
            // 手势亮度
            viewHelper.find(R.Ids.iv_video_brightness_icon).setImageResource(R.Drawables.night_player_brightness);
            viewHelper.find(R.Ids.tv_video_volume).setTextColor(R.Colors.player_c1_night);
            viewHelper.find(R.Ids.tv_video_brightness).setTextColor(R.Colors.player_c1_night);
            viewHelper.find(R.Ids.tv_video_fastForward_target).setTextColor(R.Colors.player_c1_night);
            viewHelper.find(R.Ids.tv_video_fastForward_all).setTextColor(R.Colors.player_c2_night);
            viewHelper.find(R.Ids.ll_video_loading).setBackgroundResource(R.Drawables.night_player_loading_bg);
            ((ProgressBarCircular) playerRoot.findViewById(R.Ids.iv_video_loading)).setBackgroundColor(
                    getResources().getColor(R.Colors.color_727272));
            // 提示区
            viewHelper.find(R.Ids.tv_player_tip1).setTextColor(R.Colors.player_c1_night);
            viewHelper.find(R.Ids.tv_player_tip21).setTextColor(R.Colors.player_c1_night);
            viewHelper.find(R.Ids.tv_player_tip22).setTextColor(R.Colors.player_c2_night);
            viewHelper.find(R.Ids.tv_player_retry).setTextColorStateList(R.Colors.video_cancel_text_color_selector_night);
            viewHelper.find(R.Ids.tv_player_continue).setTextColorStateList(R.Colors.video_cancel_text_color_selector_night);
            viewHelper.find(R.Ids.tv_player_continue).setBackgroundResource(R.Drawables.video_cancel_rect_selector_night);
            viewHelper.find(R.Ids.tv_player_retry).setBackgroundResource(R.Drawables.video_cancel_rect_selector_night);
            // 亮度引导
            viewHelper.find(R.Ids.tv_brightness_tips).setTextColor(R.Colors.player_c1_night);
            viewHelper.find(R.Ids.tv_volume_tips).setTextColor(R.Colors.player_c1_night);
            viewHelper.find(R.Ids.iv_brightness_tips).setImageResource(R.Drawables.night_player_brightness_guide);
            viewHelper.find(R.Ids.iv_volume_tips).setImageResource(R.Drawables.night_player_volume_guide);
            viewHelper.find(R.Ids.ll_glide_tips).setBackgroundColor(R.Colors.player_c8_night);

            viewHelper.find(R.Ids.tv_video_currentTime).setTextColor(R.Colors.player_c2_day);
            viewHelper.find(R.Ids.tv_video_endTime).setTextColor(R.Colors.player_c2_day);

            // 进度条皮肤处理
            if (seekBar != null) {
                seekBar.setProgressDrawable(playerRoot.getResources().getDrawable(R.Drawables.seekbar_night));
                seekBar.setThumb(playerRoot.getResources().getDrawable(R.Drawables.night_player_seekbar_thumb));
            }
            if (miniProgressBar != null) {
                miniProgressBar.setProgressDrawable(playerRoot.getResources().getDrawable(R.Drawables.seekbar_night));
            }
            viewHelper.find(R.Ids.iv_replay).setImageResource(R.Drawables.video_replay_selector_night);
            viewHelper.find(R.Ids.iv_next).setImageResource(R.Drawables.video_next_selector_night);

            viewHelper.find(R.Ids.tv_next).setTextColor(R.Colors.video_detail_c1_night);
            viewHelper.find(R.Ids.tv_replay).setTextColor(R.Colors.video_detail_c1_night);
            viewHelper.find(R.Ids.tv_will_play).setTextColor(R.Colors.video_detail_c2_night);
            viewHelper.find(R.Ids.tv_next_title).setTextColor(R.Colors.video_detail_c1_night);

            viewHelper.find(R.Ids.tv_video_cancel).setTextColorStateList(R.Colors.video_cancel_text_color_selector_night);
            viewHelper.find(R.Ids.tv_video_cancel).setBackgroundResource(R.Drawables.video_cancel_rect_selector_night);

            tipBackgroundRes = R.Colors.player_info23_bg_night;
        }
    }

    /**
     * 设置播放器View，mLL : 用以承载播放器View的容器
     */
    public void setVideoViewHolder(ViewGroup mLL) {
        // A null holder is ignored. The holder is emptied, and if the player already has a parent,
        // every child of that parent is removed to detach it. The holder is stored so
        // applyOrientation can put the player back in portrait.
        if (mLL != null) {
            mLL.removeAllViews(); // 清理承载播放器控件的容器
            if (getParent() != null && getParent() instanceof ViewGroup) {
                ((ViewGroup) getParent()).removeAllViews();
                LogUtil.logWarn(LOG_TAG, "setVideoViewHolder shouldn't go here");
            }
            mLL.addView(this);
            videoViewHolder = mLL;
        }
    }

    public ViewGroup getVideoViewHolder() {
        return videoViewHolder;
    }

    /**
     * 开关重力感应自动旋转，仅全屏模式下不可用
     */
    public void setAutoRotate(final boolean auto) throws IllegalStateException {
        // Throws in fullScreen config, where no orientation listener exists.
        if (playerConfig != null && playerConfig.fullScreen) {
            throw new IllegalStateException("fullscreenOnly mode shouldn't setAutoRotate");
        }

        if (orientationListener != null) {
            if (auto) {
                orientationListener.enable();
            } else {
                orientationListener.disable();
            }
        }
    }

    /**
     * Starts from position 0. Returns false when the network check blocks playback and shows an
     * error tip instead.
     */
    public boolean play() {
        return playAt(0);
    }

    /**
     * Returns true only when canPlayOnNetwork allowed playback and startPlayback was called. On
     * false, the no-network or mobile-confirm tip is already on screen.
     */
    public boolean playAt(final int position) {
        if (canPlayOnNetwork()) {
            startPlayback(position);
            return true;
        } else {
            return false;
        }
    }

    public void startPlayback(final int position) {
        // No network check here; playAt and resumePlayback do that. PREPARING is published, and audio
        // focus taken, before play(position) starts.
        setPlayerStatus(VideoPlayer.PlayerState.STATE_PREPARING);
        requestAudioFocus();
        play(position);
    }

    public void resetPlayback() {
        // Resets the engine, releases audio focus, and zeroes playPosition and both progress bars,
        // so the next play starts from a clean state.
        reset();
        abandonAudioFocus();
        // 清理进度等
        playPosition = 0;
        if (miniProgressBar != null) {
            miniProgressBar.setProgress(0);
        }

        if (seekBar != null) {
            seekBar.setProgress(0);
            seekBar.setSecondaryProgress(0);
        }
    }

    /**
     * Pauses with no network check and gives up audio focus; resumePlayback requests focus again.
     */
    public void pausePlayback() {
        pause();
        abandonAudioFocus();
    }

    /**
     * Level 0 shows tip 1 and blocks playback. Level 1 blocks with tip 2 until the user confirms
     * on mobile; after that it allows playback and toasts the video size. Any other level allows
     * playback. The level is queried a second time for the second comparison.
     */
    private boolean canPlayOnNetwork() {
        if (NetworkUtils.getNetworkTypeLevel(context) == 0) {
            showErrorTip(1);
            return false;
        } else if (NetworkUtils.getNetworkTypeLevel(context) == 1) {
            if (!PlayerConfig.wifiAutoPlayConfirmed) {
                // 当前为移动网络，且未确认播放
                showErrorTip(2);
                return false;
            } else {
                // 移动网络播放提示
                if (videoInfo != null) {
                    // The size shown is at least 100: a size of 40 is formatted as 100, while 5000
                    // is formatted as it is.
                    final String tip = new StringBuilder(getResources()
                            .getString(R.Strings.player_not_wifi4))
                            .append(VideoPlayerUtils.formatSize((videoInfo.size > 100L) ? videoInfo.size : 100L)).toString();
                    Toast.makeText(activity.getApplicationContext(),
                            tip, Toast.LENGTH_SHORT).show();
                }
                return true;
            }
        }
        return true;
    }

    /**
     * Resumes only when the network check passes, then requests transient audio focus. When
     * blocked, the tip shown by the check is left on screen instead of playback.
     */
    public void resumePlayback() {
        if (canPlayOnNetwork()) {
            resume();
            requestAudioFocus();
        }
    }

    private void hideMobileTipView() {
        if (mobileTipView != null) {
            mobileTipView.hide();
        }
    }

    /**
      确保竖屏播放
     */
    public boolean exitFullscreen() {
        // 仅全屏模式下直接关闭页面
        if (playerConfig.fullScreen) {
            // fullScreen config has no portrait layout, so exiting finishes the activity and
            // reports the exit as handled.
            activity.finish();
            return true;
        }

        // 横屏切换回竖屏
        final int orientation = VideoPlayerUtils.getScreenOrientation(activity);
        // In landscape it requests portrait and hides the wifi guide view, returning true.
        if (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                || orientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            hideMobileTipView();
            return true;
        }

        // False means the activity was not in landscape and nothing changed.
        return false;
    }

    /**
     * Acts only in showTips config and only while playing: it pauses and remembers doing so, so
     * onHostResume resumes only playback that this method paused.
     */
    public void onHostPause() {
        if (playerConfig.showTips && isPlaying()) {
            pausedOnBackground = true;
            pausePlayback();
        }
    }

    /**
     * Clears the flag before resuming; the network check in resumePlayback may still keep the
     * player paused.
     */
    public void onHostResume() {
        if (playerConfig.showTips && pausedOnBackground) {
            pausedOnBackground = false;
            resumePlayback();
        }
    }

    /**
     * Teardown order: screen-on flag off, orientation sensor off, receiver unregistered, then all
     * handler messages dropped so no progress tick or delayed seek reaches the stopped player,
     * then the engine stopped and audio focus released.
     */
    public void release() {
        VideoPlayerUtils.setKeepScreenOn(activity, false);

        if (orientationListener != null) {
            orientationListener.disable();
        }
        unregisterNetworkReceiver();
        handler.removeCallbacksAndMessages(null);
        stop();
        abandonAudioFocus();
    }

    /**
     * Ignored in fullScreen config, which is fixed to landscape. keepFullscreen keeps the window
     * fullscreen even in portrait.
     */
    public void handleConfigurationChanged(Configuration configuration, boolean keepFullscreen) {
        if (playerConfig.fullScreen) {
            return;
        }
        applyOrientation(configuration.orientation == Configuration.ORIENTATION_PORTRAIT, keepFullscreen);
    }

    /**
     * Same as handleConfigurationChanged, but without keeping the window fullscreen in portrait.
     */
    public void setConfigurationChanged(Configuration configuration) {
        handleConfigurationChanged(configuration, false);
    }

    // 根据横竖屏切换播放器所在容器及ui
    private void applyOrientation(boolean portrait, boolean keepFullscreen) {
        // Sets screenMode on every call but skips the work when the mode equals the last applied
        // one, so repeated callbacks for the same orientation do nothing.
        LogUtil.logLong(LOG_TAG, "doOnConfigurationChanged:" + portrait);
        screenMode = portrait ? SCREEN_MODE_PORTRAIT : SCREEN_MODE_LANDSCAPE;
        if (appliedScreenMode == screenMode) {
            return;
        }
        appliedScreenMode = screenMode;
        // The window is fullscreen in landscape, and also in portrait when keepFullscreen is true.
        VideoPlayerUtils.setFullScreen(activity, keepFullscreen || !portrait);
        updateFullscreenIcon();
        topBar.setBarType(portrait ? 6 : 5);
        if (portrait) {
            if (!playerConfig.fullScreen) {
                // In portrait the player is moved back into the stored holder; when
                // videoViewHolder is null it is not re-added anywhere after removeFromParent.
                VideoPlayerUtils.removeFromParent(this);
                if (videoViewHolder != null) {
                    videoViewHolder.addView(this);
                }
            }
            if (!playerConfig.showController) {
                setTopContainerVisible(false);
            }
            bottomBar.setVisibility(View.VISIBLE);
            titleView.setVisibility(View.VISIBLE);
            viewHelper.find(R.Ids.video_from).show();
            viewHelper.find(R.Ids.video_time).show();
            hideGlideTips();
        } else {
            if (!playerConfig.fullScreen) {
                // In landscape the player is re-parented onto the window's decor view.
                VideoPlayerUtils.removeFromParent(this);
                ((ViewGroup) activity.getWindow().getDecorView()).addView(this);
            }
            bottomBar.setVisibility(View.GONE);
            titleView.setVisibility(View.GONE);
            viewHelper.find(R.Ids.video_from).hide();
            viewHelper.find(R.Ids.video_time).hide();
            // On rotation, controls and first-use tips appear only while playing or paused, not
            // during loading or errors.
            if (isActive()) {
                setTopContainerVisible(true);
                showControls(CONTROLS_HIDE_DELAY);
                // Glide tips show only while VideoPlayerUtils.isFirstUse is true, and
                // markFirstUseDone is recorded right after, so they appear on one landscape entry.
                if (VideoPlayerUtils.isFirstUse(context)) {
                    showGlideTips();
                    VideoPlayerUtils.markFirstUseDone(context);
                }
            }
            // Entering landscape while playing may add the wifi auto-play guide.
            if (playerStatus == VideoPlayer.PlayerState.STATE_PLAYING) {
                showMobileTip();
            }
        }
    }

    /**
     * Hides the panel, which stops the countdown, before notifying the listener, then logs a stat
     * event.
     */
    public void onNextVideoClick() {
        hideNextPlayPanel();

        if (videoOptionListener != null) {
            videoOptionListener.onNextVideoPlay();
        }

        StatHelper2.onEvent(getContext(), "NEXT_VIDEO_CLICK", "播放下一条");
    }

    /**
     * Unlike onNextVideoClick, this notifies the listener first and hides the panel afterwards.
     */
    public void onCancelNextVideoClick() {
        if (videoOptionListener != null) {
            videoOptionListener.onNextVideoCancel();
        }

        hideNextPlayPanel();

        StatHelper2.onEvent(getContext(), "CANCEL_NEXT_VIDEO_CLICK", "取消播放下一条");
    }

    /**
     * Pausing needs no network check, but resuming goes through one, so tapping play offline shows
     * the no-network tip instead.
     */
    final void togglePlayPause() {
        if (isPlaying()) {
            pausePlayback();
        } else {
            resumePlayback();
        }
    }

    /**
     * Shows the pause image in every state except PAUSED, where the play image appears. Day or
     * night artwork is picked from playerConfig.skinMode.
     */
    final void updateCenterPlayIcon() {
        if (playerStatus != VideoPlayer.PlayerState.STATE_PAUSED) {
            if (playerConfig.skinMode == SKIN_DAY) {
                viewHelper.find(R.Ids.iv_center_play).setImageResource(R.Drawables.day_player_pause_btn);
            } else {
                viewHelper.find(R.Ids.iv_center_play).setImageResource(R.Drawables.night_player_pause_btn);
            }
        } else {
            if (playerConfig.skinMode == SKIN_DAY) {
                viewHelper.find(R.Ids.iv_center_play).setImageResource(R.Drawables.day_player_play_btn);
            } else {
                viewHelper.find(R.Ids.iv_center_play).setImageResource(R.Drawables.night_player_play_btn);
            }
        }
    }

    /**
     * Shows the controls if hidden, then always cancels any pending auto-hide. The top container
     * stays hidden in portrait when showController is off.
     */
    public void showControls(final int duration) {
        if (!controlsVisible) {
            if (!playerConfig.showController && screenMode == SCREEN_MODE_PORTRAIT) {
                setTopContainerVisible(false);
            } else {
                setTopContainerVisible(true);
            }

            viewHelper.find(R.Ids.ll_center_control_container).show();
            setBottomBarVisible(true);
            controlsVisible = true;
        }
        handler.removeMessages(2);
        // With a duration of 0, or with a paused player, the controls stay up until something
        // hides them. Otherwise message 2 hides them after duration milliseconds.
        if (duration != 0 && playerStatus != VideoPlayer.PlayerState.STATE_PAUSED) {
            handler.sendMessageDelayed(handler.obtainMessage(2), duration);
        }
    }

    /**
     * Restarts the hide timer, so repeated calls keep the bubble up for a full glideTipsDelay
     * after the last call.
     */
    final void showGlideTips() {
        viewHelper.find(R.Ids.ll_glide_tips).show();
        handler.removeMessages(3);
        handler.sendMessageDelayed(handler.obtainMessage(3), glideTipsDelay);
    }

    /**
     * 展示error view
     *
     * @param showType 0：播放错误，1：无网络，2：移动网络确认，3：重播
     */
    public void showErrorTip(final int showType) {
        // First clears other overlays and resets the progress UI, so each tip starts from a bare
        // screen. Unknown types only show the tip container as last configured.
        hideOverlays();
        resetProgressUi();
        viewHelper.find(R.Ids.rl_player_tip_control).show();
        switch (showType) {
            case 0:
            case 1:
                viewHelper.find(R.Ids.rl_player_tip_control).setBackgroundColor(R.Colors.player_info1_bg);
                viewHelper.find(R.Ids.ll_player_tip_control1).show();
                viewHelper.find(R.Ids.ll_player_tip_control2).hide();
                viewHelper.find(R.Ids.ll_replay).hide();
                if (showType == 0) {
                    viewHelper.find(R.Ids.tv_player_tip1).setText(context
                            .getResources().getString(R.Strings.player_common_error));
                } else {
                    viewHelper.find(R.Ids.tv_player_tip1).setText(context
                            .getResources().getString(R.Strings.player_no_net));
                }
                setTopContainerVisible(true);
                break;
            // Type 3 is play end. With replayOnEnd, the countdown stops and the end panel is
            // hidden; otherwise the replay button is shown.
            case 3:
                viewHelper.find(R.Ids.rl_player_tip_control).setBackgroundColor(tipBackgroundRes);
                viewHelper.find(R.Ids.ll_player_tip_control1).hide();
                viewHelper.find(R.Ids.ll_player_tip_control2).hide();
                viewHelper.find(R.Ids.ll_replay).show();
                if (playerConfig != null && playerConfig.replayOnEnd) {
                    stopNextPlayCountdown();
                    hideEndPanel();
                } else {
                    viewHelper.find(R.Ids.rl_replay).show();
                }
                break;
            case 2:
                viewHelper.find(R.Ids.rl_player_tip_control).setBackgroundColor(tipBackgroundRes);
                viewHelper.find(R.Ids.ll_player_tip_control1).hide();
                viewHelper.find(R.Ids.ll_player_tip_control2).show();
                viewHelper.find(R.Ids.ll_replay).hide();

                // The tip text joins duration and size. Duration is multiplied by 1000 before
                // formatTime, and size is floored at 100 as in canPlayOnNetwork.
                if (videoInfo != null) {
                    viewHelper.find(R.Ids.tv_player_tip22).setText(new StringBuilder(context.getResources()
                                    .getString(R.Strings.player_not_wifi2))
                                    .append(" ")
                                    .append(VideoPlayerUtils.formatTime(videoInfo.duration * 1000L))
                                    .append(" | ")
                                    .append(context.getResources().getString(R.Strings.player_not_wifi3))
                                    .append(" ")
                                    .append(VideoPlayerUtils
                                            .formatSize((videoInfo.size > 100L) ? videoInfo.size
                                                    : 100L)
                                    ).toString()
                    );
                }
                setTopContainerVisible(true);
                break;
            default:
                break;
        }
    }

    /**
     * Does nothing when the controls are already hidden. Hiding the bottom bar brings back the
     * mini progress line.
     */
    final void hideControls() {
        if (controlsVisible) {
            setBottomBarVisible(false);
            setTopContainerVisible(false);
            viewHelper.find(R.Ids.ll_center_control_container).hide();
            controlsVisible = false;
        }
    }

    final void hideGlideTips() {
        viewHelper.find(R.Ids.ll_glide_tips).hide();
    }

    // mode 0:隐藏所有，1：显示声音，2：显示亮度，3： 显示快进
    private void showGestureBox(int mode) {
        // Mode 0 hides all three boxes without touching other overlays. Modes 1 to 3 first call
        // hideOverlays, then show a single box. Other values do nothing.
        if (mode == 0) {
            viewHelper.find(R.Ids.ll_video_volume_box).hide();
            viewHelper.find(R.Ids.ll_video_brightness_box).hide();
            viewHelper.find(R.Ids.ll_video_fastForward_box).hide();
        } else if (mode == 1) {
            hideOverlays();
            viewHelper.find(R.Ids.ll_video_volume_box).show();
            viewHelper.find(R.Ids.ll_video_brightness_box).hide();
            viewHelper.find(R.Ids.ll_video_fastForward_box).hide();
        } else if (mode == 2) {
            hideOverlays();
            viewHelper.find(R.Ids.ll_video_volume_box).hide();
            viewHelper.find(R.Ids.ll_video_brightness_box).show();
            viewHelper.find(R.Ids.ll_video_fastForward_box).hide();
        } else if (mode == 3) {
            hideOverlays();
            viewHelper.find(R.Ids.ll_video_volume_box).hide();
            viewHelper.find(R.Ids.ll_video_brightness_box).hide();
            viewHelper.find(R.Ids.ll_video_fastForward_box).show();
        }
    }

    /**
     * 隐藏播放外围提示
     */
    final void hideOverlays() {
        // Always hides the top container, the loading overlay and the tip overlay. The bottom bar
        // is hidden and controlsVisible cleared only when the controls were shown.
        viewHelper.find(R.Ids.ll_center_control_container).hide();
        viewHelper.find(R.Ids.ll_video_loading).hide();
        viewHelper.find(R.Ids.rl_player_tip_control).hide();
        if (controlsVisible) {
            setBottomBarVisible(false);
            controlsVisible = false;
        }
        setTopContainerVisible(false);
    }

    /**
     * The mini progress line is the inverse of the bottom bar: one is shown whenever the other is
     * hidden.
     */
    private void setBottomBarVisible(boolean visible) {
        viewHelper.find(R.Ids.ll_video_bottomBar_container).setVisibility(visible ? View.VISIBLE : View.GONE);
        setMiniProgressVisible(!visible);
    }

    /*
       如果支持快进，则显示进度条，否则不显示
     */
    private void setMiniProgressVisible(boolean visible) {
        // With enableSeek off, the mini line is removed entirely (GONE). Otherwise hidden means
        // INVISIBLE, which keeps its space in the layout.
        if (playerConfig.enableSeek) {
            miniProgressBar.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        } else {
            miniProgressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Unlike resetPlayback, this touches only views: bottom bar gone, mini line hidden, both bars
     * zeroed. playPosition is kept.
     */
    private void resetProgressUi() {
        // 进度条相关
        viewHelper.find(R.Ids.ll_video_bottomBar_container).setVisibility(View.GONE);
        setMiniProgressVisible(false);

        if (miniProgressBar != null) {
            miniProgressBar.setProgress(0);
        }

        if (seekBar != null) {
            seekBar.setProgress(0);
            seekBar.setSecondaryProgress(0);
        }
    }

    private void setTopContainerVisible(boolean visible) {
        viewHelper.find(R.Ids.ll_video_top_container).setVisibility(visible ? View.VISIBLE : View.GONE);

        // 根据横竖屏切换top bar样式
        boolean isPortrait = (screenMode == SCREEN_MODE_PORTRAIT);
        // Whatever the visibility argument, the title, source and time follow screenMode: shown in
        // portrait and hidden in landscape, together with the matching bar type.
        if (isPortrait) {
            topBar.setBarType(6);
            titleView.setVisibility(View.VISIBLE);
            viewHelper.find(R.Ids.video_from).show();
            viewHelper.find(R.Ids.video_time).show();
        } else {
            topBar.setBarType(5);
            titleView.setVisibility(View.GONE);
            viewHelper.find(R.Ids.video_from).hide();
            viewHelper.find(R.Ids.video_time).hide();
        }
    }

    /**
     * Called by the touch listener on a finger-up the detector didn't handle. It clears the
     * captured start values so the next swipe reads volume and brightness again.
     */
    final void endGesture() {
        initialVolume = -1;
        initialBrightness = -1.0F;
        // 有拖动目标时执行seek
        if (seekTarget >= 0) {
            // A pending seek is committed right away through message 0, replacing any earlier
            // queued one.
            handler.removeMessages(0);
            handler.sendEmptyMessage(0);
        }

        // Gesture boxes stay up for 500 ms after the finger lifts, then message 4 hides them.
        handler.removeMessages(4);
        handler.sendEmptyMessageDelayed(4, 500L); // hide gesturebox
    }

    /**
     * Duplicates are filtered against notifiedStatus, the last value passed to listeners, not
     * against playerStatus.
     */
    public void setPlayerStatus(final VideoPlayer.PlayerState status) {
        if (notifiedStatus == status) { // don't handle noise status changes
            return;
        }
        LogUtil.logLong(LOG_TAG, "status change to: " + status);
        // playerStatus changes at once, but the UI runnable reads the field when it runs. If it
        // was queued from another thread and another change lands first, it renders the latest
        // status.
        playerStatus = status;
        // Handle screen on flag (e.g. during playback, don't let screen power
        // off)
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                final ProgressBarCircular loadingView =
                        (ProgressBarCircular) playerRoot.findViewById(R.Ids.iv_video_loading);
                // Maps each status to overlays, the fullscreen button and the keep-screen-on flag.
                // PLAYING starts the 500 ms progress loop (message 1), while PAUSED and PLAY_END
                // remove it.
                switch (playerStatus) {
                    case STATE_IDLE: {
                        resetProgressUi();
                        setTopContainerVisible(true);
                        VideoPlayerUtils.setKeepScreenOn(activity, false);
                        hideNextPlayPanel();
                        setFullscreenVisiable(View.VISIBLE);
                        break;
                    }
                    case STATE_PLAYING: {
                        if (playerDetailListener != null) {
                            playerDetailListener.onPlayStart();
                        }
                        setFullscreenVisiable(View.VISIBLE);
                        hideOverlays();
                        hideEndPanel();
                        hideNextPlayPanel();
                        VideoPlayerUtils.setKeepScreenOn(activity, true);
                        // 播放进度更新
                        handler.sendEmptyMessage(1);
                        break;
                    }
                    case STATE_PAUSED: {
                        if (playerDetailListener != null) {
                            playerDetailListener.onPlayStop();
                        }
                        setFullscreenVisiable(View.VISIBLE);
                        updateCenterPlayIcon();
                        // Paused controls use duration 0, so they stay visible with no auto-hide.
                        showControls(0);
                        VideoPlayerUtils.setKeepScreenOn(activity, false);
                        handler.removeMessages(1);
                        break;
                    }
                    // Hides other overlays, starts the spinner and hides the fullscreen button
                    // until a later state shows it again.
                    case STATE_PREPARING: {
                        hideOverlays();
                        loadingView.start();
                        viewHelper.find(R.Ids.ll_video_loading).show();
                        showMobileTip();
                        setFullscreenVisiable(View.INVISIBLE);
                        break;
                    }
                    case STATE_BUFFERING_START:
                        loadingView.start();
                        viewHelper.find(R.Ids.ll_video_loading).show();
                        setFullscreenVisiable(View.INVISIBLE);
                        break;
                    case STATE_BUFFERING_END:
                    case STATE_SEEK_COMPLETE:
                        loadingView.hide();
                        viewHelper.find(R.Ids.ll_video_loading).hide();
                        setFullscreenVisiable(View.VISIBLE);
                        break;
                    // Play end shows tip type 3, stops the progress loop, keeps the controls up
                    // and sets playPosition back to 0.
                    case STATE_PLAY_END:
                        if (playerDetailListener != null) {
                            playerDetailListener.onPlayStop();
                        }
                        showErrorTip(3);
                        setFullscreenVisiable(View.VISIBLE);
                        hideMobileTipView();
                        setKeepScreenOn(false);
                        loadingView.hide();
                        viewHelper.find(R.Ids.ll_video_loading).hide();
                        handler.removeMessages(1);
                        showControls(0);
                        playPosition = 0;
                        break;
                    case STATE_BUFFERING_UPDATE:
                        break;
                    case STATE_SEEK_START:
                        seeking = true;
                        loadingView.start();
                        viewHelper.find(R.Ids.ll_video_loading).show();
                        hideOverlays();
                        setFullscreenVisiable(View.INVISIBLE);
                        break;
                    case STATE_SEEK_COMPLETE_START:
                        loadingView.start();
                        viewHelper.find(R.Ids.ll_video_loading).show();
                        showMobileTip();
                        setFullscreenVisiable(View.INVISIBLE);
                        break;
                    // These three states only hide the spinner, then run a StateUpdateRunnable for
                    // this player directly on the UI thread.
                    case STATE_PREPARED:
                    case STATE_PLAYBACK_COMPLETED:
                    case STATE_ERROR:
                        loadingView.hide();
                        viewHelper.find(R.Ids.ll_video_loading).hide();
                        new StateUpdateRunnable(AbsVideoPlayer.this).run();
                        break;
                    default:
                        break;
                }
            }
        });
        // The listener is called on the caller's thread, possibly before the UI runnable has run.
        // notifiedStatus is updated last, after the listener returns.
        if (playerStateListener != null) {
            playerStateListener.onPlayerStatusChanged(status);
        }
        notifiedStatus = status;
    }

    /**
     * Adds the wifi auto-play guide at most once per player (the mobileTipView guard). It does so
     * only when PlayerConfig.isWifiAutoPlayShown is false, a listener exists and asks for
     * auto-play, and the network level is 2.
     */
    final void showMobileTip() {
        if (!PlayerConfig.isWifiAutoPlayShown(context) && wifiAutoPlayListener != null && wifiAutoPlayListener.shouldAutoPlay()) {
            // wifi自动播放引导提示
            if (NetworkUtils.getNetworkTypeLevel(context) == 2 && mobileTipView == null) {
                // wifi状态下出现
                mobileTipView = new GuideView(context);
                final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        getResources().getDimensionPixelSize(R.Dimens.dimens_54dp));
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                mobileTipView.setLayoutParams(params);
                mobileTipView.applySkin(skinType);
                playerRoot.addView(mobileTipView);
            }
        }
    }

    public void setWifiAutoPlayListener(WifiAutoPlayListener listener) {
        this.wifiAutoPlayListener = listener;
    }

    /**
     * Sets the volume from the swipe fraction plus the volume captured at the gesture's first
     * step. Each event therefore gives an absolute level relative to the start, not an increment
     * on the last event.
     */
    private void adjustVolume(float percent) {
        if (initialVolume == -1) {
            initialVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            if (initialVolume < 0)
                initialVolume = 0;
        }

        // Example: maxVolume 15, start 5 and percent 0.2 give 3 + 5 = 8, clamped to 0..15. The
        // label is (int)(8 / 15 * 100) = 53%.
        int index = (int) (percent * maxVolume) + initialVolume;
        if (index > maxVolume)
            index = maxVolume;
        else if (index < 0)
            index = 0;

        // 变更声音
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, index, 0);
        // 变更进度条
        int i = (int) ((index * 1.0 / maxVolume) * 100);
        // 0% is labelled off and switches to the muted icon.
        String s = i + "%";
        if (i == 0) {
            s = "off";
        }
        if (i == 0) {
            if (playerConfig.skinMode == SKIN_DAY) {
                viewHelper.find(R.Ids.iv_video_volume_icon).setImageResource(R.Drawables.day_player_volume_off);
            } else {
                viewHelper.find(R.Ids.iv_video_volume_icon).setImageResource(R.Drawables.night_player_volume_off);
            }
        } else {
            if (playerConfig.skinMode == SKIN_DAY) {
                viewHelper.find(R.Ids.iv_video_volume_icon).setImageResource(R.Drawables.day_player_volume);
            } else {
                viewHelper.find(R.Ids.iv_video_volume_icon).setImageResource(R.Drawables.night_player_volume);
            }
        }
        // 变更音量文字
        viewHelper.find(R.Ids.tv_video_volume).setText(s);

        showGestureBox(1); // show volume box
    }

    /**
     * Computes a target from the current position plus a swipe fraction of the duration, capped at
     * 100000 for a full screen width. It only stores the target; the seek happens in endGesture.
     */
    private void adjustSeek(float percent) {
        int currentPosition = getCurrentPosition();
        int duration = getDuration();

        // Example: duration 600000, position 100000 and percent -0.25 give min(100000, 600000) ×
        // -0.25 = -25000, so the target is 75000. Results are clamped to 0..duration.
        int target = (int) (Math.min(100000, duration) * percent) + currentPosition;
        if (target > duration) {
            target = duration;
        } else if (target < 0) {
            target = 0;
        }

        seekTarget = target;
        // The sign of percent picks forward or backward artwork; 0 counts as backward.
        if (percent > 0) {
            if (playerConfig.skinMode == SKIN_DAY) {
                viewHelper.find(R.Ids.iv_video_fastForward).setImageResource(R.Drawables.day_player_fastforward);
            } else {
                viewHelper.find(R.Ids.iv_video_fastForward).setImageResource(R.Drawables.night_player_fastforward);
            }
        } else {
            if (playerConfig.skinMode == SKIN_DAY) {
                viewHelper.find(R.Ids.iv_video_fastForward).setImageResource(R.Drawables.day_player_fastback);
            } else {
                viewHelper.find(R.Ids.iv_video_fastForward).setImageResource(R.Drawables.night_player_fastback);
            }
        }
        viewHelper.find(R.Ids.tv_video_fastForward_target).setText(VideoPlayerUtils.formatTime(seekTarget) + "/");
        viewHelper.find(R.Ids.tv_video_fastForward_all).setText(VideoPlayerUtils.formatTime(duration));
        showGestureBox(3); // show seek box
    }

    /**
     * Changes the window's brightness override, not the system setting. The start value is
     * captured once per gesture and the swipe fraction is added to it.
     */
    private void adjustBrightness(float percent) {
        if (initialBrightness < 0) {
            initialBrightness = activity.getWindow().getAttributes().screenBrightness;
            // A non-positive window brightness, such as the -1 default meaning no override, starts
            // at 0.5. Tiny positive values are raised to 0.01.
            if (initialBrightness <= 0.0f) {
                initialBrightness = 0.5f;
            } else if (initialBrightness < 0.01f) {
                initialBrightness = 0.01f;
            }
        }
        WindowManager.LayoutParams lpa = activity.getWindow().getAttributes();
        // Example: start 0.5 and percent 0.3 give 0.8, shown as 80%. The result is clamped to
        // 0.01..1.0.
        lpa.screenBrightness = initialBrightness + percent;
        if (lpa.screenBrightness > 1.0f) {
            lpa.screenBrightness = 1.0f;
        } else if (lpa.screenBrightness < 0.01f) {
            lpa.screenBrightness = 0.01f;
        }
        viewHelper.find(R.Ids.tv_video_brightness).setText(((int) (lpa.screenBrightness * 100)) + "%");
        activity.getWindow().setAttributes(lpa);

        showGestureBox(2); // show brightness box
    }

    /**
     * Set by setSkinType; stays 0 until a skin is applied.
     */
    private int tipBackgroundRes;

    /**
     * Run by message 1 every 500 ms while playing: it stores the position, reports the remaining
     * time, then moves the bars and the time label.
     */
    private void updateProgress() {
        playPosition = getCurrentPosition();
        if (progressListener != null) {
            // Remaining time is duration minus position, floored at 0. It is reported even during
            // a seek drag.
            progressListener.onProgressChanged(Math.max(getDuration() - playPosition, 0));
        }
        if (seeking)
            return;

        if (seekBar != null) {
            seekBar.setProgress(playPosition);
        }
        if (miniProgressBar != null) {
            miniProgressBar.setProgress(playPosition);
        }
        // 进度更新
        viewHelper.find(R.Ids.tv_video_currentTime).setText(VideoPlayerUtils.formatTime(playPosition));
    }

    /**
     * The icon follows the activity's current orientation, not screenMode: either landscape
     * orientation gets the exit icon.
     */
    private void updateFullscreenIcon() {
        final int orientation = VideoPlayerUtils.getScreenOrientation(activity);
        if (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                || orientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
            if (playerConfig.skinMode == SKIN_DAY) {
                viewHelper.find(R.Ids.iv_player_fullscreen).setImageResource(
                        R.Drawables.day_player_exit_fullscreen);
            } else {
                viewHelper.find(R.Ids.iv_player_fullscreen).setImageResource(
                        R.Drawables.night_player_exit_fullscreen);
            }
        } else {
            if (playerConfig.skinMode == SKIN_DAY) {
                viewHelper.find(R.Ids.iv_player_fullscreen).setImageResource(
                        R.Drawables.day_player_enter_fullscreen);
            } else {
                viewHelper.find(R.Ids.iv_player_fullscreen).setImageResource(
                        R.Drawables.night_player_enter_fullscreen);
            }
        }
    }

    /**
     * Only PLAYING and PAUSED count as active. Double tap, scroll, single tap and the landscape
     * control reveal check this.
     */
    private boolean isActive() {
        return playerStatus == VideoPlayer.PlayerState.STATE_PAUSED
                || playerStatus == VideoPlayer.PlayerState.STATE_PLAYING;
    }

    final void toggleFullscreen() {
        // Clears the sensor memory, so the next reading only records the physical orientation
        // instead of undoing this manual switch.
        if (orientationListener != null) {
            orientationListener.reset();
        }

        final int orientation = VideoPlayerUtils.getScreenOrientation(activity);
        if (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                || orientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            hideMobileTipView();
            // 打点
            StatHelper2.onEvent(context, "VIDEO_EXIT_FULL_SCREEN_CLICK", "退出全屏点击");
        } else {
            // Requests fixed landscape, unlike the sensor path, which requests sensor landscape.
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            // 打点
            StatHelper2.onEvent(context, "VIDEO_FULL_SCREEN_BTN_CLICK", "视频全屏点击");
        }
    }

    /**
     * Non-null exactly while the receiver is registered with the activity.
     */
    private NetworkChangeReceiver networkReceiver;

    /**
     * The null guard means repeated calls register only one receiver. It runs from the
     * constructor.
     */
    private void registerNetworkReceiver() {
        if (networkReceiver == null) {
            final IntentFilter filter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
            networkReceiver = new NetworkChangeReceiver();
            activity.registerReceiver(networkReceiver, filter);
        }
    }

    /**
     * Nulls the field so a second release doesn't unregister twice.
     */
    private void unregisterNetworkReceiver() {
        if (networkReceiver != null) {
            activity.unregisterReceiver(networkReceiver);
            networkReceiver = null;
        }
    }

    /**
     * Null in fullScreen config; each use checks for null.
     */
    private OrientationListener orientationListener;
    /**
     * Consulted by showMobileTip; with no listener the guide is never added.
     */
    private WifiAutoPlayListener wifiAutoPlayListener;

    private void abandonAudioFocus() {
        if (audioManager != null) {
            audioManager.abandonAudioFocus(audioFocusListener);
        }
    }

    /**
     * Requests transient gain on the music stream with audioFocusListener. abandonAudioFocus must
     * pass the same listener instance to release it.
     */
    private void requestAudioFocus() {
        if (audioManager != null) {
            audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        }
    }

    /**
     * Cancels auto-hide, shows the top bar and leaves only the replay action visible.
     */
    public void showEndPanel() {
        cancelHideControls();
        setTopContainerVisible(true);
        viewHelper.find(R.Ids.rl_next).hide();
        viewHelper.find(R.Ids.rl_play_cancel).hide();
        viewHelper.find(R.Ids.rl_replay).show();
    }

    /**
     * Hides all three end actions: next, cancel and replay.
     */
    public void hideEndPanel() {
        viewHelper.find(R.Ids.rl_next).hide();
        viewHelper.find(R.Ids.rl_play_cancel).hide();
        viewHelper.find(R.Ids.rl_replay).hide();
    }

    /**
     * Stops the countdown, hides the cancel panel and hides the mini progress line.
     */
    public void hideNextPlayPanel() {
        stopNextPlayCountdown();
        viewHelper.find(R.Ids.rl_play_cancel).hide();
        setMiniProgressVisible(false);
    }

    /**
     * Clears the cancelled flag and posts the first step. Steps count up from countdownTick, which
     * stopNextPlayCountdown resets to 0.
     */
    final void startNextPlayCountdown() {
        nextPlayCancelled = false;
        roundProgress.postDelayed(countdownRunnable, countdownInterval);
    }

    /**
     * Marks the countdown cancelled even when roundProgress is null. Otherwise it also removes
     * pending steps and resets both the counter and the ring.
     */
    public void stopNextPlayCountdown() {
        nextPlayCancelled = true;
        if (roundProgress == null) {
            return;
        }
        roundProgress.removeCallbacks(countdownRunnable);
        countdownTick = 0;
        roundProgress.reset();
    }

    /**
     * True from construction or startNextPlayCountdown until stopNextPlayCountdown.
     */
    public boolean isNextPlayActive() {
        return !nextPlayCancelled;
    }

    /**
     * Only stores the flag in muted.
     */
    public void setMute(boolean mute) {
        this.muted = mute;
    }

    /**
     * onNextVideoPlay fires on the next button and when the countdown passes its last step.
     * onNextVideoCancel fires on the cancel button.
     */
    public interface VideoOptionListener {
        void onNextVideoPlay();
        void onNextVideoCancel();
    }

    public interface PlayerDetailStateListener {
        // 播放
        void onPlayStart();
        // 缓存更新
        void onBufferUpdate(int position);
        // 播放停止
        void onPlayStop();
        // 拖动开始
        void onSeekStart(int start, int to);
        // 拖动结束
        void onSeekComplete(int start, int to);
        // 加载就绪
        void onPrepared();
        // 播放完成
        void onCompletion();
        // 出错
        void onError(int what, int extra);
        // 播放信息
        void onInfo(int what, int extra);
    }

    /**
     * Receives each status that differs from the last notified one, on the thread that called
     * setPlayerStatus.
     */
    public interface PlayerStateChangeListener {
        void onPlayerStatusChanged(VideoPlayer.PlayerState status);
    }

    /**
     * remain is duration minus position, never negative, sent every 500 ms while playing.
     */
    public interface ProgressChangeListener {
        void onProgressChanged(final int remain);
    }

    /**
     * Called from the connectivity receiver, where network level 2 is wifi, 1 is mobile and 0 is
     * no network.
     */
    public interface NetChangeListener {
        void onWifiNetwork();
        void onMobileNetwork();
        void onNetworkLost();
    }

    /**
     * Checked on every touch event of the video box. While shouldConsumeClick returns true, each
     * event is consumed and onPlayerClick is called, bypassing gestures.
     */
    public interface UserClickListener {
        boolean shouldConsumeClick();
        void onPlayerClick();
    }

    /**
     * Returns whether the wifi auto-play guide should be offered; see showMobileTip.
     */
    public interface WifiAutoPlayListener {
        boolean shouldAutoPlay();
    }

    // 用于异步更新ui
    private static class PlayerHandler extends Handler {

        /**
         * A weak reference, so queued delayed messages don't keep a discarded player alive.
         * Messages that arrive after it is collected are ignored.
         */
        private final WeakReference<AbsVideoPlayer> outerRef;

        public PlayerHandler(final AbsVideoPlayer outerRef) {
            this.outerRef = new WeakReference<AbsVideoPlayer>(outerRef);
        }

        @Override
        public void handleMessage(final Message msg) {
            final AbsVideoPlayer outer = outerRef.get();
            if (outer != null) {
                switch (msg.what) {
                    // Commits the gesture seek, syncs both bars to the target and clears it, so a
                    // repeated message does nothing.
                    case 0:// 执行拖动seek
                        if (outer.seekTarget >= 0) {
                            outer.seekTo(outer.seekTarget);
                            outer.seekBar.setProgress(outer.seekTarget);
                            outer.miniProgressBar.setProgress(outer.seekTarget);
                            outer.seekTarget = -1;
                        }
                        break;
                    case 1:// 播放进度更新
                        outer.updateProgress();
                        // The progress loop reschedules itself every 500 ms only while PLAYING;
                        // any other status ends it after one update.
                        if (outer.playerStatus == VideoPlayer.PlayerState.STATE_PLAYING) {
                            final Message message = obtainMessage(1);
                            sendMessageDelayed(message, 500L);
                        }
                        break;
                    case 2:// 隐藏顶部栏以及操作条
                        outer.hideControls();
                        break;
                    case 3: // 隐藏气泡tips
                        outer.hideGlideTips();
                        break;
                    case 4: // 隐藏gesturebox
                        outer.showGestureBox(0);
                        break;
                    default:
                        break;
                }
            }
            super.handleMessage(msg);
        }
    }

    // 播放器内部收到的事件捕获
    private class PlayerTouchListener implements OnTouchListener {

        /**
         * Receives every touch event of the video box; PlayerGestureListener handles what it
         * detects.
         */
        private final GestureDetector gestureDetector;

        public PlayerTouchListener(AbsVideoPlayer listener, GestureDetector gestureDetector) {
            this.gestureDetector = gestureDetector;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (userClickListener != null && userClickListener.shouldConsumeClick()) {
                userClickListener.onPlayerClick();
                return true;
            }

            // 手势操作以及显示控制框逻辑
            if (gestureDetector != null) {
                // Events the detector reports as handled stop here, so endGesture runs only on an
                // unhandled ACTION_UP.
                if (gestureDetector.onTouchEvent(event))
                    return true;
            }
            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                    endGesture();
                    break;
            }
            // Returning false lets the clickable view's own onTouchEvent handle the event.
            return false;
        }
    }

    // 拖动seekBar行为监听处理
    private class SeekBarListener implements SeekBar.OnSeekBarChangeListener {

        /**
         * Last progress the user dragged to, passed to seekTo when the drag ends.
         */
        private int currentProgress;

        SeekBarListener(AbsVideoPlayer outerRef) {
        }

        @Override
        public void onProgressChanged(final SeekBar seekBar, final int progress,
                                      final boolean fromUser) {
            if (!fromUser) {
                // We're not interested in programmatically generated changes to
                // the progress bar's position.
                return;
            }

            currentProgress = progress;
            // playPosition is zeroed during a drag and set again by the next updateProgress.
            playPosition = 0;
        }

        @Override
        public void onStartTrackingTouch(final SeekBar seekBar) {
            // A drag pauses playback (dropping audio focus), cancels auto-hide and freezes the
            // bars against updateProgress.
            pausePlayback();
            // 取消自动隐藏控制面板
            cancelHideControls();
            seeking = true;
        }

        @Override
        public void onStopTrackingTouch(final SeekBar seekBar) {
            // resumePlayback goes through the network check, so playback may stay paused after the seek.
            seekTo(currentProgress);

            resumePlayback();
            seeking = false;
            showControls(CONTROLS_HIDE_DELAY);
        }
    }

    private final SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBarListener(this);

    /**
     * Stored in a field so request and abandon pass the same listener instance.
     */
    private AudioManager.OnAudioFocusChangeListener audioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            // Regained focus resumes through resumePlayback, so the network check still applies. Any loss
            // pauses. Ducking is ignored and playback continues unchanged.
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_GAIN:
                    resumePlayback();
                    break;
                case AudioManager.AUDIOFOCUS_LOSS:
                    pausePlayback();
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    pausePlayback();
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    break;
            }
        }
    };

    // 旋转监听 设置当前屏幕横竖屏
    private class OrientationListener extends OrientationEventListener {

        // 上次是否为竖屏
        private boolean wasPortrait;
        // 上次是否为横屏
        private boolean wasLandscape;

        public OrientationListener(Context context) {
            super(context);
        }

        @Override
        public void onOrientationChanged(int orientation) {
            // Angles 0..30, 150..210 and 330 and above count as portrait; 90..120 and 240..300
            // count as landscape. Angles in the gaps, and -1 for unknown, leave the state as it
            // is.
            if (((orientation >= 0) && (orientation <= 30))
                    || (orientation >= 330)
                    || ((orientation >= 150) && (orientation <= 210))) {// 竖屏
                // A rotation is requested only on a change from the opposite state and only when
                // system auto-rotate is on. The new state is recorded either way.
                if (wasLandscape) {
                    // 方向锁定时不执行
                    if (VideoPlayerUtils.isAutoRotateEnabled(context.getApplicationContext())) {
                        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    }
                }

                wasLandscape = false;
                wasPortrait = true;
            } else if (((orientation >= 90) && (orientation <= 120))
                    || ((orientation >= 240) && (orientation <= 300))) {// 横屏

                if (wasPortrait) {
                    // 方向锁定时不执行
                    if (VideoPlayerUtils.isAutoRotateEnabled(context.getApplicationContext())) {
                        // Sensor landscape allows either landscape side.
                        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                    }
                }

                wasLandscape = true;
                wasPortrait = false;
            }
        }

        /**
         * After reset neither flag is set, so the next reading only records a state and requests
         * nothing.
         */
        public void reset() {
            wasLandscape = false;
            wasPortrait = false;
        }

    }

    // 手势操作
    private class PlayerGestureListener extends GestureDetector.SimpleOnGestureListener {

        /**
         * Minimum scroll distance per event, in pixels, before a gesture is classified.
         */
        private static final int PERCENT_LOW = 15;
        private final int screenWidth;
        private final int screenHeight;
        private int gestureType;
        private boolean gestureDetected;

        public PlayerGestureListener() {
            // Screen size is measured once, when initViews creates the listener.
            screenHeight = VideoPlayerUtils.getScreenHeight(activity);
            screenWidth = VideoPlayerUtils.getScreenWidth(activity);
        }

        /**
         * Double tap toggles play/pause only while active, and in portrait only when enableGesture
         * is on.
         */
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // 非全屏且未开启手势的情况下不处理事件
            if (!playerConfig.enableGesture && screenMode == SCREEN_MODE_PORTRAIT) {
                return false;
            }

            if (!isActive()) {
                return false;
            }

            togglePlayPause();
            return true;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            // Each new touch classifies its gesture again.
            gestureDetected = false;
            return super.onDown(e);
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // 非全屏且未开启手势的情况下不处理事件
            if (!playerConfig.enableGesture && screenMode == SCREEN_MODE_PORTRAIT) {
                return super.onScroll(e1, e2, distanceX, distanceY);
            }

            if (!isActive()) {
                return super.onScroll(e1, e2, distanceX, distanceY);
            }

            // Deltas are measured from the gesture's first event (e1), so they are totals for the
            // whole swipe. The adjust methods add them to start values instead of summing them per
            // event.
            final float originX = e1.getX();
            final float deltaDeltaY = e1.getY() - e2.getY();
            final float absDeltaX = originX - e2.getX();
            // The first event that moves more than PERCENT_LOW on either axis picks the type and
            // is not applied itself. Mostly horizontal means seek; vertical on the left half means
            // brightness, on the right half volume.
            if (!gestureDetected) {
                final float absDistanceX = Math.abs(distanceX);
                final float absDistanceY = Math.abs(distanceY);
                if (absDistanceX > PERCENT_LOW || absDistanceY > PERCENT_LOW) {
                    if (absDistanceX > absDistanceY) {
                        gestureType = 0; // seek
                    } else {
                        if (originX < screenWidth * 0.5F) {
                            gestureType = 2; // brightness
                        } else {
                            gestureType = 1; // volume
                        }
                    }
                    gestureDetected = true;
                }
            } else {
                // absDeltaX is start x minus current x, so a right swipe gives a positive fraction
                // and seeks forward. For example, a 270 px right swipe on a 1080 px wide screen
                // gives 0.25.
                if (gestureType == 0) {
                    // seek
                    if (screenWidth > 0)
                        adjustSeek(-absDeltaX / screenWidth);
                } else {
                    if (screenHeight > 0) {
                        // The fraction is positive for an upward swipe; for example, 480 px up on
                        // a 1920 px high screen gives 0.25.
                        float percent = deltaDeltaY / screenHeight;
                        if (gestureType == 1) {// volume
                            adjustVolume(percent);
                            // 打点
                            StatHelper2.onEvent(context, "VIDEO_CHANGE_VOLUME", "音量调节");
                        } else {// brightness
                            adjustBrightness(percent);
                            // 打点
                            StatHelper2.onEvent(context, "VIDEO_CHANGE_BRIGHTNESS", "亮度调节");
                        }
                    }
                }
            }
            // Returns the superclass result, so the scroll is not reported as handled here.
            return super.onScroll(e1, e2, distanceX, distanceY);
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // A single tap toggles the controls only while active: shown controls are hidden, and
            // hidden ones are shown with the 3 second auto-hide.
            if (!isActive()) {
                return false;
            }

            if (controlsVisible) {
                hideControls();
                // 打点
                StatHelper2.onEvent(context, "HIDE_OPT_MENU", "隐藏播放器操作条");
            } else {
                showControls(CONTROLS_HIDE_DELAY);
                // 打点
                StatHelper2.onEvent(context, "SHOW_OPT_MENU", "唤起播放器操作条");
            }
            return true;
        }
    }

    private class NetworkChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(final Context context, final Intent intent) {
            // Each connectivity broadcast is classified by network level, which is queried again
            // for each branch.
            if (NetworkUtils.getNetworkTypeLevel(context) == 2) {// wifi
                if (netChangeListener != null) {
                    netChangeListener.onWifiNetwork();
                }
            } else if (NetworkUtils.getNetworkTypeLevel(context) == 1) {// mobile

                // Moving to mobile data without confirmation pauses playback and shows the confirm
                // tip before the listener is told.
                if (!PlayerConfig.wifiAutoPlayConfirmed) {
                    pausePlayback();
                    showErrorTip(2);
                }

                if (netChangeListener != null) {
                    netChangeListener.onMobileNetwork();
                }
            } else if (NetworkUtils.getNetworkTypeLevel(context) == 0) {// lost
                if (netChangeListener != null) {
                    netChangeListener.onNetworkLost();
                }
            }
        }

    }

    // 下一条倒计时
    private class ProgressTickRunnable implements Runnable {
        ProgressTickRunnable(AbsVideoPlayer outerRef) {
        }

        @Override
        public void run() {
            // Step counter shared with stopNextPlayCountdown. Steps 1 to 100 move the ring; step
            // 101 fires onNextVideoPlay without reposting and leaves countdownTick at 101 until
            // the next stop.
            countdownTick++;

            if (countdownTick > 100) { // countdown finished
                if (videoOptionListener != null) {
                    videoOptionListener.onNextVideoPlay();
                }
                return;
            }

            // Each step sets the ring to the step number and schedules the next step
            // countdownInterval later.
            roundProgress.setProgress(countdownTick);
            roundProgress.postDelayed(countdownRunnable, countdownInterval);
        }
    }
}
