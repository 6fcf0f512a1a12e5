/*
 * Shows a vertical feed of video news, plays one video inline at a time in a single shared
 * AbsVideoPlayer, and reports play and click statistics. VideoListPresenter fetches pages and
 * posts the results to FragmentHandler, which fills newsList and refreshes the adapter. Row taps,
 * scrolling and player state changes move that one player between row containers, tracked by
 * currentPlayPosition and focusPosition. Playing time is added up across pause and resume
 * intervals in playStartTime and playDuration, then reported when playback stops, completes or the
 * fragment is destroyed. onCreate must run before onActivityCreated and setupViews, because those
 * use the presenter, player and settings it creates.
 */
package com.baidu.news.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.baidu.common.Logger;
import com.baidu.common.ui.ThemeMode;
import com.baidu.mobstat.StatService;
import com.baidu.news.NewsApplication;
import com.baidu.news.LoginHelper;
import com.baidu.news.R;
import com.baidu.news.account.AccountManager;
import com.baidu.news.events.DataChangedEvent2;
import com.baidu.news.events.LoginStatusEvent;
import com.baidu.news.events.NewsCommentEvent;
import com.baidu.news.events.NewsDeleteEvent;
import com.baidu.news.events.NewsLikeEvent;
import com.baidu.news.events.NewsReadEvent;
import com.baidu.news.events.CountEvent;
import com.baidu.news.events.ViewModeChangedEvent;
import com.baidu.news.gracehttp.NewsHttpUtils;
import com.baidu.news.home.component.StatusBarUtils;
import com.baidu.news.model.News;
import com.baidu.news.model.NewsShareData;
import com.baidu.news.model.ShareData;
import com.baidu.news.model.ViewSlot;
import com.baidu.news.player.ReaderSettings;
import com.baidu.news.player.ReaderSettingsProvider;
import com.baidu.news.share.ShareMenuFactory;
import com.baidu.news.share.ShareNewsView;
import com.baidu.news.statistic.NewsListType;
import com.baidu.news.statistic.NewsStatistics;
import com.baidu.news.tracker.EventTracker;
import com.baidu.news.tts.TtsManager;
import com.baidu.news.ui.template.VideoTabTemplate;
import com.baidu.news.ui.widget.WrapContentLinearLayoutManager;
import com.baidu.news.util.AppUtils;
import com.baidu.news.video.ShortVideoDetailActivity;
import com.baidu.news.videoplayer.AbsVideoPlayer;
import com.baidu.news.videoplayer.IVideoPlayer;
import com.baidu.news.videoplayer.VideoPlayerConfig;
import com.baidu.news.videoplayer.VideoPlayerFactory;
import com.baidu.news.videoplayer.util.NetworkTypeUtils;
import com.baidu.news.videoplayer.util.VideoViewUtils;
import com.baidu.ubc.Flow;
import com.baidu.ubc.UbcStatistics;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as both the state-change listener and the wifi auto-play listener of its one player, so
 * every state change of the inline video comes back through onPlayerStateChanged.
 */
public class VideoFragment extends RefreshableRecycleTabFragment
        implements AbsVideoPlayer.PlayerStateChangeListener, AbsVideoPlayer.WifiAutoPlayListener {

    /**
     * Created in onCreate with messageHandler as its reply channel; each load result comes back as
     * a message to FragmentHandler, and many methods return early while it is still null.
     */
    private VideoListPresenter presenter;
    /**
     * Copied from mNavItem in onCreate and stays null without a nav item; it is also used to build
     * the tag of the HTTP request cancelled in onDestroyView.
     */
    private String uniqueTag = null;
    private NewsListAdapter2 videoAdapter;
    /**
     * Passed to the adapter when it is built and changed in place by FragmentHandler (clear,
     * addAll) before each notifyDataSetChanged; indexes in currentPlayPosition and focusPosition
     * refer to this list.
     */
    private ArrayList<News> newsList = new ArrayList<News>();
    /**
     * Holds the fragment only weakly; its pending messages are dropped in onDestroyView.
     */
    private FragmentHandler messageHandler;
    /**
     * True from onSelected until onUnSelected or onRecycleView; it gates auto refresh,
     * configuration handling and the reset of focusPosition after a refresh.
     */
    private boolean isSelected = false;
    /**
     * Set by a logged-in LoginStatusEvent and cleared by onResume or a logged-out event;
     * onConfigurationChanged is the only reader and ignores changes while it is set.
     */
    private boolean blockAutoPlay = false;
    private LinearLayoutManager layoutManager;
    /**
     * The single player shared by all rows; setVideoViewHolder or onlySetVideoViewHolder moves its
     * video view into whichever row is playing.
     */
    private AbsVideoPlayer videoPlayer;
    /**
     * Becomes true on STATE_PLAYING and false in onPause and onUnSelected; autoPlayVisibleVideo
     * does nothing while it is false.
     */
    private boolean videoPlaying;

    /**
     * -1 means no row owns the player; only the resetting path of stopVideoAndReset puts it back
     * to -1.
     */
    private int currentPlayPosition = -1;//正在播放的视频索引
    /**
     * -1 means no play interval is open, so elapsed time is added only once per interval.
     */
    private long playStartTime = -1L;//开始播放视频时间
    /**
     * Sum of the closed play intervals for the current video; reportPlayDuration sends it and sets
     * it back to zero.
     */
    private long playDuration;          //播放时长
    /**
     * Opened on every STATE_PLAYING and closed and cleared by endPlayFlow.
     */
    private Flow playFlow;
    /**
     * The activity's R.id.root view, looked up in onActivityCreated; initShareView adds the share
     * panel to it, so sharing needs that lookup done first.
     */
    private ViewGroup rootView;
    /**
     * Built lazily by the first doShareClick and then reused for every later share.
     */
    private ShareNewsView shareView;
    private String navItemId;

    private ReaderSettings settingsManager;
    private BroadcastReceiver syncUserInfoReceiver;
    private BroadcastReceiver loginCancelReceiver;
    /**
     * Row that playSelectedVideo targets: set when the user taps a video, advanced by one on
     * completion and reset to 0 after a refresh while selected.
     */
    private int focusPosition = 0;
    private int columnPosition = 0;
    /**
     * A collect deferred until login; the user-info sync broadcast completes it, and the
     * login-cancel broadcast drops it.
     */
    private boolean pendingCollect = false;
    private int pendingCollectPosition = -1;
    /**
     * Emptied each time the share panel is built.
     */
    private ArrayList<ViewSlot> shareMenuItems = new ArrayList<ViewSlot>();
    private boolean needHandleVideoLoad = false;

    /**
     * Counts time as intervals: STATE_PLAYING opens one if none is open, PAUSED or ERROR closes it
     * into playDuration, and completion reports the total. Example: playing at 1000, paused at
     * 4000 gives playDuration 3000; playing again at 10000 and completing at 12000 makes
     * reportPlayDuration send 5000.
     */
    @Override
    public void onPlayerStateChanged(IVideoPlayer.PlayerState nowState) {
        if (nowState == IVideoPlayer.PlayerState.STATE_PAUSED || nowState == IVideoPlayer.PlayerState.STATE_ERROR) {
            // Keeps an ERROR that follows a PAUSED from counting the same interval twice.
            if (playStartTime != -1L) {
                playDuration += System.currentTimeMillis() - playStartTime;
                playStartTime = -1L;
            }
            NewsStatistics.getInstance().recordEvent("pause", "feed");
            endPlayFlow();
            if (nowState == IVideoPlayer.PlayerState.STATE_PAUSED) {
                EventTracker.onEvent(mContext,
                        "VIDEO_PAUSE_BTN_CLICK", "暂停按钮点击", "Feed");
            }
        } else if (nowState == IVideoPlayer.PlayerState.STATE_PLAYING) {
            // A repeated PLAYING without a pause keeps the original start time.
            if (playStartTime == -1L) {
                playStartTime = System.currentTimeMillis();
            }
            videoPlaying = true;
            needHandleVideoLoad = false;
            guideAutoPlaySetting();
            NewsStatistics.getInstance().recordEvent("play", "feed");
            playFlow = UbcStatistics.beginFlow("461", 4);
            EventTracker.onEvent(
                    mContext, "VIDEO_PLAY_BTN_CLICK", "播放按钮点击", "Feed");
        } else if (nowState == IVideoPlayer.PlayerState.STATE_PLAYBACK_COMPLETED) {
            reportPlayDuration();
            endPlayFlow();
            // It may pass the end of the list; playSelectedVideo then returns without playing, so
            // after the last row playback just stops.
            focusPosition = focusPosition + 1;
            // Posted so the next video starts after this callback has returned, not inside it.
            getRecycleView().post(new Runnable() {
                @Override
                public void run() {
                    playSelectedVideo();
                }
            });
        }
    }

    /**
     * Asks the host to show the auto-play guide only when it has not been shown, auto-play is
     * allowed and the host is a SmartNewsActivity; other hosts get nothing.
     */
    private void guideAutoPlaySetting() {
        if (!settingsManager.isAutoPlayGuideShown() && isAutoPlayAllowed()) {
            if ((getActivity() != null) && (getActivity() instanceof SmartNewsActivity)) {
                ((SmartNewsActivity) getActivity()).guideAutoPlaySetting(1);
            }
        }
    }

    /**
     * Answers the player's query; it is false until onCreate has loaded settingsManager.
     */
    @Override
    public boolean isWifiAutoPlay() {
        return settingsManager != null && settingsManager.isWifiAutoPlayEnabled();
    }

    /**
     * The order matters: uniqueTag must be read before the presenter is built because the
     * presenter takes it, and the presenter must exist before initVideoPlayer because the player's
     * skin comes from presenter.getViewMode(). registerReceivers needs getActivity() to be
     * non-null here.
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        Bundle args = getArguments();
        // Overwritten only when the key is present, so the inherited value stays otherwise.
        if (args != null && args.containsKey("from_preview")) {
            isFromPreview = args.getBoolean("from_preview", false);
        }

        if (mNavItem != null) {
            uniqueTag = mNavItem.uniqueTag;
            navItemId = mNavItem.navItemId;
        }
        messageHandler = new FragmentHandler(this);
        presenter = new VideoListPresenter(mContext, messageHandler, uniqueTag);

        settingsManager = ReaderSettingsProvider.getInstance();

        registerReceivers();
        initVideoPlayer();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Runs after onCreate, so the presenter used by loadFirstPage already exists.
        super.onActivityCreated(savedInstanceState);
        rootView  = (ViewGroup)getActivity().findViewById(R.id.root);
        loadFirstPage();
    }

    /**
     * The player starts on its own once given a video and hides its controls; the skin is day for
     * ThemeMode.LIGHT and night for any other mode, the same mapping setupViewMode uses later.
     */
    private void initVideoPlayer() {
        VideoPlayerConfig config = new VideoPlayerConfig();
        config.autoStart = true;
        config.showControls = false;
        config.skinType = presenter.getViewMode() == ThemeMode.LIGHT
                ? VideoPlayerConfig.SkinType.SKIN_DAY
                : VideoPlayerConfig.SkinType.SKIN_NIGHT;
        videoPlayer = VideoPlayerFactory.create(getActivity(), config);
        videoPlayer.setWifiAutoPlayListener(this);
        videoPlayer.setPlayerStateChangeListener(this);
        videoPlayer.setOnUserClickListener(new AbsVideoPlayer.UserClickListener() {
            @Override
            public boolean onPlayClicked() {
                videoPlayer.play();
                return true;
            }

            @Override
            public void onRetryClicked() {
                // Retry only sends the click record and the shown report again for the row at
                // currentPlayPosition; nothing happens when no row is playing (-1) or the list has
                // shrunk below that index.
                if (newsList == null || newsList.isEmpty()) {
                    return;
                }

                int size = newsList.size();
                if (currentPlayPosition >= 0 && currentPlayPosition < size) {
                    News news = newsList.get(currentPlayPosition);
                    recordNewsItem(currentPlayPosition, news);
                    requestVideoInfo(news);
                }
            }
        });
    }

    /**
     * Auto-play needs both the wifi auto-play setting and a network type equal to 2.
     */
    private boolean isAutoPlayAllowed() {
        return settingsManager.isWifiAutoPlayEnabled()
                && NetworkTypeUtils.getNetworkType(mContext) == 2;
    }

    /**
     * Runs on every scroll. While a video is playing and more than half of its row is visible it
     * is left alone; for a 400 px row, a visible rect of 250 keeps it (250 > 200) and 150 falls
     * through. Otherwise the row at the position o() returns is asked to start auto-play if it is
     * a VideoTabTemplate. It does nothing in play mode 0, without auto-play permission, or while
     * videoPlaying is false.
     */
    private void autoPlayVisibleVideo() {
        if (mRecycleView == null || videoPlayer == null || !videoPlaying || !isAutoPlayAllowed()
                || VideoViewUtils.getPlayMode(getActivity()) == 0) {
            return;
        }

        if (videoPlayer.isPlaying()) {
            RecyclerView.LayoutManager layoutManager = mRecycleView.getLayoutManager();
            if ((layoutManager != null) && (layoutManager instanceof LinearLayoutManager)) {
                View view = ((LinearLayoutManager) layoutManager).c(currentPlayPosition);
                if (view != null) {
                    Rect rc = new Rect();
                    boolean visible = view.getLocalVisibleRect(rc);
                    // getLocalVisibleRect is false when no part of the view shows, so a row fully
                    // off screen always falls through to the auto-play step.
                    if (visible) {
                        if (rc.height() > (view.getMeasuredHeight() * 0.5f)) {
                            return;
                        }
                    }
                }
            }
        }

        RecyclerView.LayoutManager layoutManager = mRecycleView.getLayoutManager();
        if ((layoutManager != null) && (layoutManager instanceof LinearLayoutManager)) {
            int lastPosition = ((LinearLayoutManager) layoutManager).o();

            //只检查当前显示的最后一个item
            View view = ((LinearLayoutManager) layoutManager).c(lastPosition);
            if ((view != null) && (view instanceof VideoTabTemplate)) {
                ((VideoTabTemplate) view).startAutoPlayVideo();
            }
        }
    }

    /**
     * Plays the row at focusPosition by one of two paths, chosen by play mode. Outside mode 0 the
     * row is scrolled toward the middle and its template starts itself; if c returns no view yet,
     * the start is retried after the layout manager's scroll delay. In mode 0 the player is
     * pointed at the new row and started first, then the list scrolls and the player's video view
     * is moved into that row.
     */
    private void playSelectedVideo() {
        if (!isAutoPlayAllowed() || newsList == null || newsList.isEmpty() ||
                focusPosition < 0 || focusPosition >= newsList.size()) {
            return;
        }

        // Any open share panel is closed before playback moves to another row.
        if (shareView != null) {
            shareView.hide();
        }

        if (videoAdapter == null) {
            return;
        }

        boolean full = VideoViewUtils.getPlayMode(getActivity()) == 0;
        if (!full) {
            scrollToCenter(focusPosition);
            View view = layoutManager.c(focusPosition);
            if (view == null) {
                getRecycleView().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        layoutManager.c(focusPosition);
                        autoPlayCurrentTemplate();
                    }
                }, WrapContentLinearLayoutManager.getScrollDelay(mContext));
            } else {
                autoPlayCurrentTemplate();
            }
        } else {
            //播放器全屏为先开始播放才滚动
            currentPlayPosition = focusPosition;
            // Shows the play button again in the container that holds the player's video view now,
            // before the player moves to the new row.
            View viewHolder = videoPlayer.getVideoViewHolder();
            if (viewHolder != null && viewHolder.getParent() != null
                    && viewHolder.getParent() instanceof View) {
                View parent = (View) viewHolder.getParent();
                View play = parent.findViewById(R.id.video_tab_tmp_play_id);
                if (play != null) {
                    play.setVisibility(View.VISIBLE);
                }
            }
            playCurrentNews();

            getRecycleView().scrollToPosition(focusPosition);
            View view = layoutManager.c(focusPosition);
            if (view == null) {
                getRecycleView().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        View view = layoutManager.c(focusPosition);
                        resetVideoTabTemplate(view);
                    }
                }, WrapContentLinearLayoutManager.getScrollDelay(mContext));
            } else {
                resetVideoTabTemplate(view);
            }
        }
    }

    //居中显示item
    private void scrollToCenter(int position) {
        // The offset is half of B() minus the header (appbar plus status bar) minus half a
        // template's height. Example: B() 1800 gives 900; a header of 150 + 60 = 210 and a
        // template height of 500 give 900 - 210 - 250 = 440, passed to b with the position.
        RecyclerView.LayoutManager layoutManager = getRecycleView().getLayoutManager();
        if ((layoutManager != null) && (layoutManager instanceof LinearLayoutManager)) {
            int maxOffset = layoutManager.B() / 2;
            int headHeight = appbarHeight + StatusBarUtils.getStatusBarHeight(NewsApplication.getContext());
            int offset = maxOffset - headHeight - NewsApplication.getContext().getResources().
                    getDimensionPixelOffset(R.dimen.video_template_height) / 2;
            ((LinearLayoutManager) layoutManager).b(position, offset);
        }
    }

    /**
     * Only a VideoTabTemplate can start itself; any other view, or none, leaves playback as it is.
     */
    private void autoPlayCurrentTemplate() {
        View view = layoutManager.c(focusPosition);
        if ((view != null) && ((view instanceof VideoTabTemplate))) {
            ((VideoTabTemplate) view).startAutoPlayVideo();
        }
    }

    /**
     * Used by the mode-0 path, where the caller has already set currentPlayPosition to
     * focusPosition, so the click record and the played news refer to the same row. Out-of-range
     * focusPosition or a null item does nothing.
     */
    private void playCurrentNews() {
        if (newsList == null || newsList.isEmpty()) {
            return;
        }

        int size = newsList.size();
        if (focusPosition < 0 || focusPosition >= size) {
            return;
        }

        News news = newsList.get(focusPosition);
        if (news != null) {
            recordNewsItem(currentPlayPosition, news);
            requestVideoInfo(news);
            videoPlayer.setVideoInfo(news.videoInfo);
            videoPlayer.play();
        }
    }

    /**
     * Hides the row's play button and hands the row's player root to onlySetVideoViewHolder;
     * unlike attachVideoToLayout it leaves auto-rotate as it is. A null view does nothing.
     */
    private void resetVideoTabTemplate(View view) {
        if (view != null) {
            RelativeLayout relayout = (RelativeLayout) view.findViewById(R.id.video_tab_tmp_control_id);
            if (relayout != null) {
                View playView = relayout.findViewById(R.id.video_tab_tmp_play_id);
                if (playView != null) {
                    playView.setVisibility(View.GONE);
                }
            }
            FrameLayout videoViewHolderLayout = (FrameLayout) view.findViewById(R.id.video_tab_tmp_videoplayer_root_id);
            if (videoViewHolderLayout != null) {
                videoPlayer.onlySetVideoViewHolder(videoViewHolderLayout);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (videoPlayer == null || !isSelected || blockAutoPlay) {
            return;
        }

        videoPlayer.setConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            FragmentActivity activity = getActivity();
            if (activity != null && (activity instanceof SmartNewsActivity)) {
                ((SmartNewsActivity) activity).setViewMode();
            } else if (activity instanceof VideoPreviewActivity) {
                ((VideoPreviewActivity) activity).setupViewMode();
            }
        }
    }

    /**
     * The player gets the first chance to consume back; if it declines, a visible share panel is
     * hidden instead. Returns whether either one consumed it.
     */
    public boolean onBackPressed() {
        boolean handled = false;
        if (videoPlayer != null) {
            handled = videoPlayer.onBackPressed();
        }
        if (!handled) {
            if (shareView != null && shareView.getVisibility() == View.VISIBLE) {
                shareView.hide();
                handled = true;
            }
        }
        return handled;
    }

    @Override
    protected void setupViews() {
        super.setupViews();
        videoAdapter = new NewsListAdapter2(getActivity(), newsList, 6);
        videoAdapter.setRefreshListener(getRefreshListener());
        videoAdapter.setOnItemClickListener(new NewsListAdapter2.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Negative positions are ignored.
                if (position < 0) {
                    return;
                }

                // The footer's tag is read as an Integer; only 1 starts loading the next page, and
                // the footer never opens a detail page.
                if (view.equals(getFooterView())) {
                    int type = (Integer)view.getTag();
                    switch(type) {
                        case 1:
                            startLoadNext();
                            break;
                        default:
                            break;
                    }
                    return;
                }

                if ((videoAdapter == null) || (position >= videoAdapter.getItemCount())) {
                    return;
                }

                News news = null;

                Object item = videoAdapter.getItem(position);
                if ((item != null) && (item instanceof News)) {
                    news = (News)item;
                }
                if (news == null) {
                    return;
                }

                if (TtsManager.getInstance(mContext).isSpeaking()) {
                    // tts播报过程中点击"图片和视频"类型新闻,不响应点击事件,不进入新闻详情页
                    AppUtils.showMessage(R.string.news_tts_audio_channel_video_not_support);
                } else {
                    // The detail page starts at the player's current position only when the tapped
                    // row is the one playing, found by its adapter position; any other row starts
                    // at 0.
                    int videoPos = 0;
                    int childAdapterPos = RecyclerView.NO_POSITION;
                    if (mRecycleView != null) {
                        childAdapterPos = mRecycleView.getChildAdapterPosition(view);
                    }

                    if ((childAdapterPos != RecyclerView.NO_POSITION)
                            && (childAdapterPos == currentPlayPosition)
                            && (videoPlayer != null)) {
                        videoPos = videoPlayer.getCurrentPosition();
                    }
                    openShortVideoDetail(news, videoPos, false);
                    recordNewsItem(position, news);
                    NewsStatistics.getInstance().recordNewsClick(getNewsType(news),
                        getUniqueTag(), getNavItemId(mNavItem), news.newsId);
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });

        videoAdapter.setVideoClickListener(new VideoTabTemplate.VideoClickListener() {
            @Override
            public void onVideoPlay(int position, RelativeLayout controlView) {
                if (TtsManager.getInstance(mContext).isSpeaking()) {
                    // tts播报过程中点击"图片和视频"类型新闻,不响应点击事件,不进入新闻详情页
                    AppUtils.showMessage(R.string.news_tts_audio_channel_video_not_support);
                } else {
                    playVideoAt(position, controlView);
                    focusPosition = position;
                }
            }

            @Override
            public void onCommentsClick(int position) {
                if (TtsManager.getInstance(mContext).isSpeaking()) {
                    // tts播报过程中点击"图片和视频"类型新闻,不响应点击事件,不进入新闻详情页
                    AppUtils.showMessage(R.string.news_tts_audio_channel_video_not_support);
                } else {
                    News news = newsList.get(position);
                    if (news != null) {
                        int videoPos = 0;
                        // Same resume rule as a row tap, but the detail page is asked to scroll to
                        // comments.
                        if ((position == currentPlayPosition)
                                && (videoPlayer != null)) {
                            videoPos = videoPlayer.getCurrentPosition();
                        }
                        openShortVideoDetail(news, videoPos, true);
                    }
                }
            }

            @Override
            public void onCollectClick(int position) {
                EventTracker.onEvent(mContext, "VIDEO_COLLECT_CLICK", "视频收藏点击", "Feed");
                if (!AppUtils.isNetworkAvailableApp()) {
                    AppUtils.showMessage(R.string.confirm_network_is_ok);
                    return;
                }
                if (!AccountManager.getInstance().isLoggedIn()) {
                    videoPlayer.pause();
                    pendingCollect = true;
                    pendingCollectPosition = position;
                    showLoginPrompt(getActivity());
                    return;
                }

                doCollect(position);
            }

            @Override
            public void onShareClick(int position) {
                // Share data carries feed source 21, the column position and uniqueTag; 9 is
                // passed as the share origin.
                ShareData data = new NewsShareData(getFeedSource(), newsList.get(
                        position), columnPosition, uniqueTag);
                doShareClick(data, 9);
                EventTracker.onEvent(mContext, "VIDEO_SHARE_CLICK", "视频分享点击", "Feed");
            }
        });
        mPullRefreshRecycleView.getRefreshableView().addOnChildAttachStateChangeListener(
                new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void a(View view) {
            }

            // When b is called for the view whose adapter position equals currentPlayPosition,
            // playback is stopped and reset, which also reports its duration.
            @Override
            public void b(View view) {
                if (mPullRefreshRecycleView.getRefreshableView().getChildAdapterPosition(view) == currentPlayPosition) {
                    stopVideo();
                }
            }
        });

        setAdapter(videoAdapter);

        layoutManager = new WrapContentLinearLayoutManager(NewsApplication.getContext(), LinearLayoutManager.VERTICAL, false);
        getRecycleView().setLayoutManager(layoutManager);
        getRecycleView().setItemAnimator(new DefaultItemAnimator());
        setViewMode(presenter.getViewMode());
        setupViewMode();

        // Each scroll re-checks which video should play.
        setOnScrollListener(new RefreshableRecycleTabFragment.OnScrollListener() {
            @Override
            public void onScrolled() {
                autoPlayVisibleVideo();
            }
        });
    }

    /**
     * Null data is ignored. The panel is built on first use, and each show applies the new data
     * and the current menu theme again.
     */
    public void doShareClick(ShareData shareData, int shareFrom) {
        if (shareData != null) {
            if (shareView == null) {
                initShareView(getActivity());
            }
            shareView.setShareData(shareData, shareFrom);
            shareView.setupShareMenuViewMode(settingsManager.getViewMode());
            shareView.show();
        }
    }

    /**
     * Adds a full-size, bottom-gravity panel to rootView, so onActivityCreated must have run. The
     * items come from ShareMenuFactory for the current theme, with 4 passed to setupShareLayout.
     */
    private void initShareView(Activity activity) {
        com.baidu.common.ui.ThemeMode viewMode = settingsManager.getViewMode();

        shareView = new ShareNewsView(activity);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.BOTTOM;
        shareView.setLayoutParams(params);
        rootView.addView(shareView, params);

        shareMenuItems.clear();
        shareView.setupShareLayout(ShareMenuFactory.createShareItems(viewMode), 4);
    }

    private void doCollect(int position) {
        // An out-of-range position (including the -1 start value of pendingCollectPosition) or a
        // null item does nothing.
        if (newsList == null || position < 0 || position > (newsList.size() - 1) || newsList.get(position) == null) {
            return;
        }

        View view = layoutManager.c(position);

        // Collecting is done by the row template; if c returns null or a view of another type,
        // nothing is collected.
        if (view != null && (view instanceof VideoTabTemplate)) {
            ((VideoTabTemplate) view).doCollectEvent(newsList.get(position), false, columnPosition, uniqueTag,
                    getFeedSource());
        }
    }

    /**
     * Shows the login hint, then starts login through AccountManager.
     */
    private void showLoginPrompt(Activity activity) {
        AppUtils.showMessage(R.string.comment_login);
        AccountManager.getInstance().login(activity);
    }

    /**
     * The same constant 21 is returned by getColumnId and passed to sendRealShown.
     */
    private int getFeedSource() {
        return 21;
    }

    private void setAutoRotateEnabled(boolean autoRotate) {
        if (videoPlayer != null) {
            videoPlayer.setAutoRotate(autoRotate);
        }
    }

    /**
     * Tapping the row that already owns the player resumes it if paused. Tapping another row first
     * stops and resets the old one (reporting its duration and clearing currentPlayPosition), then
     * sets the new position and video info and starts playback. In both cases the player is
     * attached to the row and the video is reported as shown.
     */
    private void playVideoAt(int position, RelativeLayout controlView) {
        News news = newsList.get(position);
        if (news == null) {
            return;
        }

        if (position == currentPlayPosition) {
            //恢复播放
            if (!videoPlayer.isPlaying()) {
                videoPlayer.resume();
            }
        } else {
            stopVideo();
            currentPlayPosition = position;
            videoPlayer.setVideoInfo(news.videoInfo);
            // CountEvent is handled only after a play() call that returned true. The flag is
            // cleared by the first such event, by reaching PLAYING, or by a stop.
            if (videoPlayer.play()) {
                needHandleVideoLoad = true;
            }
        }
        View view = controlView.findViewById(R.id.video_tab_tmp_play_id);
        if (view != null) {
            view.setVisibility(View.GONE);
        }
        attachVideoToLayout(controlView);
        requestVideoInfo(news);
    }

    private void attachVideoToLayout(RelativeLayout controlView) {
        // Hiding the button happens even when the attach below cannot proceed.
        View view = controlView.findViewById(R.id.video_tab_tmp_play_id);
        if (view != null) {
            view.setVisibility(View.GONE);
        }

        if ((controlView.getParent() == null) || (!(controlView.getParent() instanceof ViewGroup))) {
            return;
        }

        // A local variable, separate from the field rootView; it searches the row (controlView's
        // parent) for the player root.
        ViewGroup rootView = (ViewGroup) controlView.getParent();
        rootView = (ViewGroup) rootView.findViewById(R.id.video_tab_tmp_videoplayer_root_id);
        if (rootView != null) {
            videoPlayer.setVideoViewHolder(rootView);
            // Auto-rotate is enabled only once the player has a container; stopVideoAndReset turns
            // it off again on reset.
            setAutoRotateEnabled(true);
        }
    }

    /**
     * Takes the theme from the presenter, updates the player skin with the same day/night mapping
     * as initVideoPlayer, and redraws the list.
     */
    public void setupViewMode() {
        ThemeMode viewMode = presenter.getViewMode();
        super.setupViewMode(viewMode);
        if (videoPlayer != null) {
            videoPlayer.setSkinType(viewMode == ThemeMode.LIGHT
                    ? VideoPlayerConfig.SkinType.SKIN_DAY
                    : VideoPlayerConfig.SkinType.SKIN_NIGHT);
        }
        notifyDataSetChanged();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected ViewGroup onInflateView(final LayoutInflater inflater) {
        // Inflated without a parent; the caller attaches it.
        return (ViewGroup) inflater.inflate(R.layout.info_recycleview, null);
    }

    /**
     * Registers with EventBus and adds two broadcast receivers to the activity;
     * unregisterReceivers reverses all three in onDestroy. Receivers are created only when null,
     * and unregisterReceivers nulls them, so a later call builds new ones.
     */
    private void registerReceivers() {
        EventBus.getDefault().register(this);

        IntentFilter userSyncIntent = new IntentFilter("action_sync_user_info");
        if (syncUserInfoReceiver == null) {
            syncUserInfoReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (intent != null && "action_sync_user_info".equals(intent.getAction())) {
                        if (pendingCollect) {
                            // The flag is cleared before collecting, so a repeated broadcast does
                            // not collect twice.
                            pendingCollect = false;
                            doCollect(pendingCollectPosition);
                        }
                    }
                }
            };
        }
        getActivity().registerReceiver(syncUserInfoReceiver, userSyncIntent);

        IntentFilter loginCancelIntent = new IntentFilter("action_login_cancel");
        if (loginCancelReceiver == null) {
            loginCancelReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (intent != null && "action_login_cancel".equals(intent.getAction())) {
                        // Only the flag is dropped; pendingCollectPosition keeps its value until
                        // the next deferred collect overwrites it.
                        pendingCollect = false;
                    }
                }
            };
        }
        getActivity().registerReceiver(loginCancelReceiver, loginCancelIntent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CountEvent event) {
        Logger.debug("VideoFragment", "onEventMainThread event.mStatus:" + event.count
        + " mNeedHandleVideoLoad:" + needHandleVideoLoad);
        if ((event != null) && needHandleVideoLoad) {
            if (videoPlayer != null) {
                if (event.count == 1) {
                    videoPlayer.continuePlay(0);
                    needHandleVideoLoad = false;
                } else {
                    videoPlayer.showInfo(0);
                    needHandleVideoLoad = false;
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ViewModeChangedEvent event) {
        setupViewMode();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NewsReadEvent event) {
        String newsId = event.newsId;
        if (TextUtils.isEmpty(newsId)) {
            return;
        }

        boolean changed = false;
        for (News news : newsList) {
            if (newsId.equals(news.newsId)) {
                AppUtils.markRead(news);
                changed = true;
                break;
            }
        }
        if (changed) {
            notifyDataSetChanged();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NewsCommentEvent event) {
        String newsId = event.newsId;
        if (AppUtils.isEmpty(newsId)) {
            return;
        }

        int position = -1;
        for (News news : newsList) {
            position++;
            if (newsId.equals(news.newsId)) {
                int comments = 0;
                try {
                    comments = Integer.parseInt(news.commentCount);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                comments = comments + 1;
                news.commentCount = String.valueOf(comments);
                mBaseAdapter.c(position);
                break;
            }
        }
    }

    /**
     * Like, data-change and delete events all just redraw the whole list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NewsLikeEvent event) {
        notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DataChangedEvent2 event) {
        notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NewsDeleteEvent event) {
        notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LoginStatusEvent event) {
        if (event != null && event.loggedIn) {
            stopVideo();
            blockAutoPlay = true;
        } else {
            blockAutoPlay = false;
        }
    }

    /**
     * Must be paired with registerReceivers; it needs getActivity() to be non-null.
     */
    private void unregisterReceivers() {
        EventBus.getDefault().unregister(this);
        if (syncUserInfoReceiver != null) {
            getActivity().unregisterReceiver(syncUserInfoReceiver);
            syncUserInfoReceiver = null;
        }
        if (loginCancelReceiver != null) {
            getActivity().unregisterReceiver(loginCancelReceiver);
            loginCancelReceiver = null;
        }
    }

    /**
     * Skipped while a load is running; otherwise it shows the empty and loading views and asks the
     * presenter for the first page.
     */
    private void loadFirstPage() {
        if (isLoading() || (presenter == null)) {
            return;
        }

        setupEmpty();
        showLoading();
        presenter.requestFirstPage();
    }

    private void refreshData() {
        if (isLoading() || (presenter == null)) {
            return;
        }

        setupEmpty();
        showLoading();
        // The newest item's cursor goes to the presenter, or "0" when the list is empty.
        String topCursor = !newsList.isEmpty() ? newsList.get(0).cursor : "0";
        presenter.requestRefresh(topCursor, navItemId);
    }

    /**
     * Pages from the last item's cursor: cache when the presenter reports it can load from that
     * cursor, otherwise the network. An empty list does nothing; the footer's loading state is set
     * only after a request is made.
     */
    private void loadMoreData() {
        if (isLoading() || (presenter == null)) {
            return;
        }

        News lastNews = null;
        if (!newsList.isEmpty()) {
            lastNews = newsList.get(newsList.size() - 1);
        }
        if (lastNews == null) {
            return;
        }

        if (presenter.canLoadMoreFrom(lastNews.cursor)) {
            presenter.loadMoreFromCache(lastNews.newsId, lastNews.cursor);
        } else {
            presenter.requestLoadMore(lastNews.cursor, navItemId);
        }
        setupLoadNextLoading(true);
    }

    /**
     * Gives the adapter the presenter's list; FragmentHandler calls this before it replaces
     * newsList.
     */
    private void refreshAdapterData() {
        videoAdapter.setData(presenter.getNewsList());
    }

    /**
     * Refreshes only when selected and LoginHelper has no refresh recorded for this tag.
     */
    private void autoRefreshIfNeeded() {
        if (isSelected && (!hasAutoRefresh())) {
            startRefresh(true);
        }
    }

    @Override
    protected boolean hasAutoRefresh() {
        return LoginHelper.hasRefreshed(getUniqueTag());
    }

    @Override
    public void onSelected() {
        super.onSelected();
        isSelected = true;
        autoRefreshIfNeeded();
        notifyDataSetChanged();
        NewsStatistics.getInstance().recordEvent("show", "channel");
    }

    @Override
    protected void startRefresh(boolean autoRefresh) {
        stopVideo();
        refreshData();
    }

    @Override
    protected void startLoadNext() {
        stopVideo();
        loadMoreData();
    }

    @Override
    protected boolean isRefreshing() {
        return isLoading();
    }

    /**
     * False when there is no presenter, which lets the load methods proceed to their own null
     * checks.
     */
    protected boolean isLoading() {
        return presenter != null && presenter.isLoading();
    }

    @Override
    public String getUniqueTag() {
        return uniqueTag;
    }

    @Override
    public NewsListType getNewsListType() {
        return NewsListType.CHANNEL;
    }

    /**
     * No last-update label is given.
     */
    @Override
    protected String getLastUpdateLabel() {
        return null;
    }

    @Override
    public void onUnSelected() {
        super.onUnSelected();
        videoPlaying = false;
        isSelected = false;
        stopVideo();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Returning to the foreground lets configuration changes through again.
        blockAutoPlay = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        videoPlaying = false;
    }

    @Override
    public void onStop() {
        super.onStop();
        if (videoPlayer != null) {
            if (videoPlayer.getPlayerScreenMode() == AbsVideoPlayer.SCREEN_MODE_PORTRAIT) {
                stopVideoAndReset(false);
            } else {
                videoPlayer.pause();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (messageHandler != null) {
            messageHandler.removeCallbacksAndMessages(null);
        }

        NewsHttpUtils.cancel("newchosenlist" + uniqueTag);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceivers();
        reportPlayDuration();
        if (videoPlayer != null) {
            videoPlayer.destroy();
        }
    }

    @Override
    public void onRecycleView() {
        super.onRecycleView();
        if (!newsList.isEmpty()) {
            newsList.clear();
            notifyDataSetChanged();
        }
        isSelected = false;
    }

    /**
     * Forwards the click record to the presenter; a null presenter or news does nothing.
     */
    private void recordNewsItem(int newsPos, News news) {
        if (presenter == null || (news == null)) {
            return;
        }

        presenter.recordItemClick(newsPos, news.newsId, news.category,
            uniqueTag, news.sourceName, news.feedSource, news.logId, news.getLogExtra());
    }

    /**
     * Reports the video's URL as shown; a missing presenter, news or videoInfo does nothing.
     */
    private void requestVideoInfo(News news) {
        if (presenter == null || (news == null || news.videoInfo == null)) {
            return;
        }

        presenter.reportVideoShown(news.videoInfo.videoUrl);
    }

    /**
     * Needs a valid currentPlayPosition. An open interval is added before sending, so a video
     * still playing is counted up to now. The total goes to the presenter and StatService, then
     * both counters are reset; currentPlayPosition is left as it is.
     */
    private void reportPlayDuration() {
        if (videoPlayer == null || presenter == null || (currentPlayPosition == -1)
                || newsList.isEmpty()) {
            return;
        }

        int size = newsList.size();
        if (currentPlayPosition < 0 || currentPlayPosition >= size) {
            return;
        }

        if (playStartTime != -1L) {
            playDuration += (System.currentTimeMillis() - playStartTime);
        }

        News news = newsList.get(currentPlayPosition);
        Logger.debug("hhl", "=actionPlayDuration()=mPeriodTime="
                + playDuration);
        presenter.reportPlayDuration(uniqueTag, news.newsId, news.category,
                                    playDuration, news.feedSource);
        StatService.onEventDuration(NewsApplication.getContext(), "sp01", "视频-播放量&DAU", playDuration);

        playDuration = 0L;
        playStartTime = -1L;
    }

    /**
     * Closes the flow opened on PLAYING with the elapsed time since its start and the feed
     * parameters for the playing news. If currentPlayPosition is out of range, the flow stays open
     * and set.
     */
    private void endPlayFlow() {
        if (playFlow != null) {
            int size = newsList.size();
            if (currentPlayPosition < 0 || currentPlayPosition >= size) {
                return;
            }

            News news = newsList.get(currentPlayPosition);

            long duration = System.currentTimeMillis() - playFlow.getStartTime();
            EventTracker.recordDuration(NewsApplication.getContext(), duration);

            playFlow.setValue(NewsStatistics.getInstance().getFlowParam("feed", news.newsId));
            playFlow.end();
            playFlow = null;
        }
    }

    private void stopVideo(){
        stopVideoAndReset(true);
    }

    /**
     * In landscape nothing more happens. With a row playing, reset clears the player, turns off
     * auto-rotate, reports the duration and frees the position, while no reset only pauses. Either
     * way the video view is taken out of its row.
     */
    private void stopVideoAndReset(boolean reset) {
        // This is cleared before the landscape check, so a pending CountEvent is ignored even
        // when the player itself is left alone.
        needHandleVideoLoad = false;
        if (videoPlayer != null) {
            if (videoPlayer.getPlayerScreenMode() == AbsVideoPlayer.SCREEN_MODE_LANDSCAPE) {
                return;
            }

            Logger.debug("VideoFragment", "stopVideoAndResetItem:" + reset);
            if (currentPlayPosition != -1) {
                if (reset) {
                    videoPlayer.reset();
                    setAutoRotateEnabled(false);
                    reportPlayDuration();
                    currentPlayPosition = -1;
                } else {
                    videoPlayer.pause();
                }
                // Emptying the player's container detaches the video; the play button is then
                // looked up from the container's parent row and shown again.
                if (videoPlayer.getParent() != null && videoPlayer.getParent() instanceof ViewGroup) {
                    ViewGroup parent = (ViewGroup) videoPlayer.getParent();
                    parent.removeAllViews();
                    if (parent.getParent() != null && parent.getParent() instanceof View) {
                        View view = ((View) parent.getParent()).findViewById(R.id.video_tab_tmp_play_id);
                        if (view != null) {
                            view.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        }
    }

    @Override
    public int getColumnId() {
        return 21;
    }

    /**
     * Opens the detail page with the page URL, start position, topic tag, the news and whether to
     * scroll to comments, marks the item read and plays the slide-in animation. A null news does
     * nothing.
     */
    private void openShortVideoDetail(News news, int videoPos, boolean scrollToComments) {
        if (news != null) {
            Intent intent = new Intent(mContext, ShortVideoDetailActivity.class);
            intent.putExtra("page_url", news.pageUrl);
            intent.putExtra("video_pos", videoPos);
            intent.putExtra("news_from", 0);
            intent.putExtra("topic_name", uniqueTag);
            intent.putExtra("news", news);
            intent.putExtra("key_scroll_to_comments", scrollToComments);
            AppUtils.startActivitySafely(getActivity(), intent);
            AppUtils.markRead(news);
            getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.stay);
        }
    }

    @Override
    public boolean supportTTS() {
        return false;
    }

    /**
     * Runs presenter results on the fragment. Messages are ignored once the fragment has been
     * collected or detached from its activity. Each case clears the presenter's loading flag,
     * which re-opens the isLoading guards in the load methods.
     */
    private static class FragmentHandler extends Handler {
        private WeakReference<VideoFragment> fragmentRef;

        public FragmentHandler(final VideoFragment fragment) {
            fragmentRef = new WeakReference<VideoFragment>(fragment);
        }

        @Override
        @SuppressWarnings("unchecked")
        public void handleMessage(final Message msg) {
            if (fragmentRef == null || (msg == null)) {
                return;
            }

            VideoFragment fragment = fragmentRef.get();
            if (fragment == null || (fragment.getActivity() == null)) {
                return;
            }

            switch (msg.what) {
                // First page: an empty result with no refresh recorded starts a refresh and skips
                // the rest. Otherwise the list is replaced (if non-empty), arg1 == 1 enables
                // paging, and the refresh indicator ends.
                case 1:
                    if (fragment.presenter != null) {
                        fragment.presenter.setLoading(false);
                    }
                    ArrayList<News> newsList = (ArrayList<News>) msg.obj;
                    if (newsList.isEmpty()) {
                        if (!fragment.hasAutoRefresh()) {
                            fragment.startRefresh(true);
                            break;
                        }
                    } else {
                        fragment.refreshAdapterData();
                        fragment.newsList.clear();
                        fragment.newsList.addAll(newsList);
                        fragment.notifyDataSetChanged();
                    }

                    fragment.setupCanLoadNext(msg.arg1 == 1);
                    fragment.refreshComplete();
                    fragment.autoRefreshIfNeeded();
                    break;
                // Next page: items are appended, the footer's loading state ends and arg1 decides
                // whether paging continues.
                case 2:
                    newsList = (ArrayList<News>) msg.obj;
                    if (!newsList.isEmpty()) {
                        fragment.newsList.addAll(newsList);
                        fragment.notifyDataSetChanged();
                    }
                    if (fragment.presenter != null) {
                        fragment.presenter.setLoading(false);
                    }
                    fragment.setupLoadNextLoading(false);
                    fragment.setupCanLoadNext(msg.arg1 == 1);
                    break;
                // Refresh result: a non-empty list replaces the current one, is reported as really
                // shown and resets focusPosition when selected. The tag is marked refreshed even
                // when the result is empty, and arg2 goes to refreshComplete.
                case 3:
                    newsList = (ArrayList<News>) msg.obj;
                    if (!newsList.isEmpty()) {
                        fragment.refreshAdapterData();
                        fragment.newsList.clear();
                        fragment.newsList.addAll(newsList);
                        fragment.notifyDataSetChanged();

                        if (fragment != null) {
                            fragment.sendRealShown(
                                this, newsList, 21, fragment.getUniqueTag(), false);
                        }

                        if (fragment.isSelected) {
                            fragment.focusPosition = 0;
                        }
                    }
                    if (fragment.presenter != null) {
                        fragment.presenter.setLoading(false);
                    }
                    fragment.setupCanLoadNext(msg.arg1 == 1);
                    fragment.refreshComplete(msg.arg2);
                    fragment.setHasAutoRefresh();
                    break;
                // Refresh failure: shows the error toast and ends the refresh indicator.
                case 4:
                    fragment.loadFailToast(msg);
                    if (fragment.presenter != null) {
                        fragment.presenter.setLoading(false);
                    }
                    fragment.refreshComplete();
                    if (fragment.newsList != null && !fragment.newsList.isEmpty()) {
                        //如果有缓存数据，也认为是自动刷新了
                        fragment.setHasAutoRefresh();
                    }
                    break;
                // Paging failure: shows the error toast and ends the footer's loading state
                // without changing paging.
                case 5:
                    fragment.loadFailToast(msg);

                    if (fragment.presenter != null) {
                        fragment.presenter.setLoading(false);
                    }
                    fragment.setupLoadNextLoading(false);
                    break;
                // Paged result: like the next-page case, but also reports the appended items as
                // shown through the paging call.
                case 6:
                    newsList = (ArrayList<News>) msg.obj;
                    if (!newsList.isEmpty() && fragment != null) {
                        fragment.newsList.addAll(newsList);
                        fragment.notifyDataSetChanged();

                        fragment.sendRealShownPaging(
                                fragment.messageHandler, newsList, 21, fragment.getUniqueTag(), false);
                    }

                    if (fragment.presenter != null) {
                        fragment.presenter.setLoading(false);
                    }
                    fragment.setupLoadNextLoading(false);
                    fragment.setupCanLoadNext(msg.arg1 == 1);
                    break;
                default:
                break;
            }
        }
    }
}
