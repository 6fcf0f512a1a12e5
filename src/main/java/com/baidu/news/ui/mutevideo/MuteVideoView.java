/*
 * Thumbnail-and-corner view that plays a news video muted inside a holder frame and acts as a
 * player for MuteVideoManager. Attaching to a window registers it with the manager, which calls
 * canAutoPlay, isVisible, startPlay and stopPlay; detaching unregisters it and releases playback.
 * The player is built lazily on startPlay and torn down by release, which also restores the corner
 * text and reports the watched duration. While playing, progress callbacks replace the corner text
 * with elapsed time, and a tap on the holder hands the news and position to
 * OnMuteVideoClickListener.
 */
package com.baidu.news.ui.mutevideo;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.common.LogUtil;
import com.baidu.news.NewsApplication;
import com.baidu.news.R;
import com.baidu.news.model.News;
import com.baidu.news.player.ReaderSettingsProvider;
import com.baidu.news.stats.StatsManager;
import com.baidu.news.tts.TTSAudioHelper;
import com.baidu.news.util.AppUtils;
import com.baidu.news.videoplayer.AbsVideoPlayer;
import com.baidu.news.videoplayer.PlayerBuilder;
import com.baidu.news.videoplayer.PlayerConfig;
import com.baidu.news.videoplayer.VideoPlayer;
import com.baidu.common.NetworkUtils;
import com.baidu.news.videoplayer.util.VideoPlayerUtils;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * 静音播放的视频视图
 */
public class MuteVideoView extends RelativeLayout implements
        MuteVideoManager.MuteVideoPlayer, AbsVideoPlayer.ProgressChangeListener, AbsVideoPlayer.PlayerStateChangeListener {

    protected SimpleDraweeView thumbImg;
    protected ImageView playIcon;
    protected TextView cornerText;
    protected FrameLayout holder;
    /**
     * player, news and clickListener are package-visible so MuteVideoClickListener can read them;
     * player is null before the first play and after each release.
     */
    AbsVideoPlayer player;
    private boolean forcePlay;
    News news;
    private Activity activity;
    OnMuteVideoClickListener clickListener;
    /**
     * Start time in milliseconds of the current play; 0 means there is nothing left to report.
     */
    private long playStartTime = 0;
    /**
     * position, homeNavType and topicName are only passed on to the stats report in release.
     */
    private int position;
    private String homeNavType;
    private String topicName;

    public MuteVideoView(Context context) {
        super(context);
        initViews(context);
    }

    public MuteVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public MuteVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    protected void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.mute_video_view_layout, this);
        thumbImg = (SimpleDraweeView) findViewById(R.id.mute_video_thum_img);
        playIcon = (ImageView) findViewById(R.id.mute_video_play_icon);
        cornerText = (TextView) findViewById(R.id.mute_video_corner);
    }

    /**
     * Reuses an existing player; a new one is created with the controller on, skin from the
     * current view mode, no looping, muted, and this view as state and progress listener.
     */
    private void preparePlayer() {
        if (player == null) {
            PlayerConfig config = new PlayerConfig();
            config.showController = true;
            config.skinMode = ReaderSettingsProvider.getInstance().getViewMode() == com.baidu.common.ui.ThemeMode.LIGHT ? PlayerConfig.SkinMode.SKIN_DAY : PlayerConfig.SkinMode.SKIN_NIGHT;
            config.loop = false;
            player = PlayerBuilder.create(VideoPlayer.PlayerType.PLAYER_TYPE_DEFAULT, activity, config);
            player.setPlayerStateChangeListener(this);
            player.setProgressChangeListener(this);
            player.setMute(true);
        }

        // release nulls holder, so it is looked up again by id on the next play.
        if (holder == null) {
            holder = (FrameLayout) findViewById(R.id.mute_video_holder);
        }

        holder.setOnClickListener(new MuteVideoClickListener(this));

        player.setVideoViewHolder(holder);
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setIMuteVideoViewClickListener(OnMuteVideoClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void bindNews(News news, com.baidu.common.ui.ThemeMode themeMode) {
        // A null news is ignored and the previously bound news stays in place.
        if (news == null) {
            return;
        }
        this.news = news;
        if (!TextUtils.isEmpty(news.cornerContent)) {
            cornerText.setVisibility(VISIBLE);
            cornerText.setText(news.cornerContent);
        } else {
            cornerText.setVisibility(GONE);
        }
        setCornerText(news.cornerContent);
        applyTheme(themeMode);
    }

    protected void applyTheme(com.baidu.common.ui.ThemeMode themeMode) {
        if (themeMode == com.baidu.common.ui.ThemeMode.LIGHT) {
            AppUtils.setImageAlpha(thumbImg, 255);
            playIcon.setImageResource(R.drawable.day_feed_player_play_btn);
            cornerText.setTextColor(getResources().getColor(R.color.color_ffffffff));
        } else {
            // Night mode dims the thumbnail to 255 * 2 / 5 = 102 alpha.
            AppUtils.setImageAlpha(thumbImg, 255 * 2 / 5);
            playIcon.setImageResource(R.drawable.night_feed_player_play_btn);
            cornerText.setTextColor(getResources().getColor(R.color.night_video_duration_color));
        }
    }

    protected void setCornerText(String text) {
        if (cornerText != null) {
            cornerText.setText(text);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        MuteVideoManager.getInstance().register(this);
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        MuteVideoManager.getInstance().unregister(this);
        release();
        super.onDetachedFromWindow();
    }

    public SimpleDraweeView getThumbImg() {
        return thumbImg;
    }

    //region MuteVideoPlayer
    @Override
    public void startPlay() {
        preparePlayer();

        if (news != null && player != null) {
            player.setVideoInfo(news.videoInfo);
            player.play();
            player.setMute(true);
            // Recording the start here is what lets release report a duration for this play.
            playStartTime = System.currentTimeMillis();
        }
    }

    @Override
    public void stopPlay() {
        release();
    }

    @Override
    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    @Override
    public int getPlayPosition() {
        if (player != null) {
            return player.getCurrentPosition();
        }
        return 0;
    }
    //endregion

    private void release() {
        if (player != null) {
            player.release();
            // Dropping the reference makes isPlaying false and lets the next startPlay build a
            // fresh player.
            player = null;
        }
        if (news != null) {
            // Puts back the news corner content over any elapsed time written by
            // onProgressChanged.
            setCornerText(news.cornerContent);
        }
        if (holder != null) {
            holder.removeAllViews();
            holder = null;
        }

        // Reports at most once per play, because playStartTime is reset to 0 afterwards and a
        // second release adds no report. Example: a start at 10,000 ms and a stop at 25,000 ms
        // give a duration of 15,000 ms.
        if (news != null && playStartTime != 0) {
            long stopTime = System.currentTimeMillis();
            long duration = stopTime - playStartTime;
            StatsManager.getInstance().report(news.newsId, homeNavType,
                    topicName, position, String.valueOf(news.newsType),
                    news.site, duration, playStartTime, stopTime,
                    news.displayType, news.contentTypeJson(), news.ext);
            playStartTime = 0;
        }
    }

    @Override
    public boolean canAutoPlay() {
        // All four must hold: the auto play setting is on, the network type level is exactly 2,
        // text-to-speech is not active, and isPlayAllowed. With the setting on, isPlayAllowed
        // reduces to forcePlay, so auto play also needs setForcePlay(true).
        return ReaderSettingsProvider.getInstance().isWifiAutoPlayEnabled() && NetworkUtils.getNetworkTypeLevel(NewsApplication.getContext()) == 2 && !TTSAudioHelper.getInstance().isActive() && isPlayAllowed();
    }

    public boolean isPlayAllowed() {
        return !ReaderSettingsProvider.getInstance().isWifiAutoPlayEnabled() || forcePlay;
    }

    public void setForcePlay(boolean forcePlay) {
        this.forcePlay = forcePlay;
    }

    @Override
    public boolean isVisible() {
        // Only a fully shown view counts: with a measured height of 300 px, a visible rect of 299
        // px returns false; getLocalVisibleRect itself is false when no part is on screen.
        Rect rect = new Rect();
        return getLocalVisibleRect(rect) && rect.height() >= 1.0f * getMeasuredHeight();
    }


    public interface OnMuteVideoClickListener {
        /**
         * 点击回调
         *
         * @param news     静音时的news对象
         * @param position 视频播放位置
         */
        void onMuteVideoClick(News news, int position);
    }

    @Override
    public void onPlayerStatusChanged(VideoPlayer.PlayerState newState) {
        // Paused and playing states are only logged; errors and completion both tear playback down
        // through release, which also reports the stats.
        if (newState == VideoPlayer.PlayerState.STATE_PAUSED) {
            LogUtil.logNews("MuteVideoView.java=onPlayerStateChanged()=nowState=" + newState);

        } else if (newState == VideoPlayer.PlayerState.STATE_PLAYING) {
            LogUtil.logNews("MuteVideoView.java=onPlayerStateChanged()=nowState=" + newState);

        } else if (newState == VideoPlayer.PlayerState.STATE_ERROR) {
            // The network error message is shown only when no network is available; other errors
            // release without a message.
            if(!AppUtils.isNetworkAvailableApp()){
                AppUtils.showMessage(R.string.net_error);
            }
            release();

        } else if (newState == VideoPlayer.PlayerState.STATE_PLAYBACK_COMPLETED) {
            release();
        }
    }

    @Override
    public void onProgressChanged(int position) {
        // Overwrites the corner with formatted elapsed time on each progress tick; release
        // restores the news corner content.
        setCornerText(VideoPlayerUtils.formatTime(position));
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setHomeNavType(String homeNavType) {
        this.homeNavType = homeNavType;
    }

    public void setTopicName(String topicName) {
        this.topicName = topicName;
    }
}
