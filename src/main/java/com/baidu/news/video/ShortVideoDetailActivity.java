/*
 * Plays one short video full screen and loads its details, related videos, comments and emoji
 * reactions around it. onCreate reads the news item from the intent and validates it, builds the
 * player through initPlayer and starts playback. It then runs the combined detail load and
 * registers two broadcast receivers. The player's top and bottom bars call back here for comment,
 * share, emoji and back actions. PlayerStateListener drives play-time accounting and the end
 * panel. When the next video is chosen, setCurrentNews swaps the shared mNews state and the same
 * player is reset and reused. onDestroy cancels loads, reports play time and releases the player.
 */
package com.baidu.news.video;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.baidu.common.LogUtil;
import com.baidu.common.ResourceUtil;
import com.baidu.common.TimeFormatter;
import com.baidu.common.ui.ThemeMode;
import com.baidu.mobstat.StatService;
import com.baidu.news.NewsApplication;
import com.baidu.news.R;
import com.baidu.news.ad.StatHelper2;
import com.baidu.news.base.ui.component.CommonBottomBar;
import com.baidu.news.base.ui.component.CommonTopBar;
import com.baidu.news.comment.CommentServiceProvider;
import com.baidu.news.comment2.CommentCacheManager;
import com.baidu.news.comment2.DraftManager;
import com.baidu.news.detail.api.DetailApi;
import com.baidu.news.detail.ui.component.EmojiPanelView;
import com.baidu.news.events.CountEvent;
import com.baidu.news.events.EnabledEvent;
import com.baidu.news.events.NewsPositionEvent;
import com.baidu.news.events.ThemeEvent;
import com.baidu.news.home.SlidingBackActivity;
import com.baidu.news.home.component.StatusBarUtils;
import com.baidu.news.model.CommentListVo;
import com.baidu.news.model.InfoTopic;
import com.baidu.news.model.News;
import com.baidu.news.model.NewsComment;
import com.baidu.news.model.NewsEmoji;
import com.baidu.news.model.NewsEmojiInfo;
import com.baidu.news.model.NewsShareData;
import com.baidu.news.model.PushBeanUtils;
import com.baidu.news.readstate.ReadManagerProvider;
import com.baidu.news.player.ReaderSettingsProvider;
import com.baidu.news.stats.StatsManager;
import com.baidu.news.stats.StatsReporter;
import com.baidu.news.report.PoliceReportHelper;
import com.baidu.news.topic.TopicManager;
import com.baidu.news.topic.TopicManagerHolder;
import com.baidu.news.tts.TTSAudioHelper;
import com.baidu.news.ui.CommentActivity;
import com.baidu.news.ui.common.input.CommentInputDialog;
import com.baidu.news.util.AppUtils;
import com.baidu.news.util.NavigationHelper;
import com.baidu.news.util.subscribe.SubscriptionManager;
import com.baidu.news.videoplayer.AbsVideoPlayer;
import com.baidu.news.videoplayer.PlayerConfig;
import com.baidu.news.videoplayer.PlayerFactory;
import com.baidu.news.videoplayer.VideoPlayer;
import com.baidu.news.videoplayer.VideoInfo;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * The player's own top bar, bottom bar and emoji panel report their clicks to this activity
 * through the listener interfaces it implements.
 */
public class ShortVideoDetailActivity extends SlidingBackActivity
        implements CommonBottomBar.BottomBarListener, CommonTopBar.TopBarListener,
        EmojiPanelView.EmojiSelectListener {

    private static final String TAG = "ShortVideoDetailActivity";

    VideoDataApi mVideoDataApi;

    private FrameLayout mVideoHolder;

    /**
     * Created on the first startPlayback call and reused for every later video; released in
     * onDestroy.
     */
    AbsVideoPlayer mVideoPlayer;

    /**
     * The item currently playing; setCurrentNews replaces it when the activity moves to the next
     * related video.
     */
    News mNews;

    /**
     * Read from the "news_from" extra and passed on to the comment screen, share data and
     * push-type lookup.
     */
    int mNewsFrom = 0;

    /**
     * Start position for the first video only, from "video_pos" (default 0); videos played after
     * it start at 0 through restartPlayback.
     */
    private int mVideoPos;

    /**
     * Set when the player enters STATE_PLAYING; accumulatePlayTime measures from it.
     */
    private long mPlayStartMillis = 0;

    /**
     * Play time summed over play segments, sent by reportPlayStats and then reset to zero.
     */
    private long mPlayDurationMillis = 0;

    private String mTopicName = "";

    private String mNaviType = "";

    /**
     * Set when playAt accepts a start request. It is cleared on STATE_PLAYING, in onPause, or once
     * a CountEvent has been handled, so only the first CountEvent after a start can start playback
     * or show an error.
     */
    private boolean mNeedHandleVideoLoad = false;

    /**
     * Lets an unknown topic name create a new InfoTopic instead of closing the screen.
     */
    private boolean mFromShareCallback = false;

    boolean mControlsHidden = false;

    com.baidu.news.comment.CommentService mCommentManager = null;

    private TopicManager mTopicManager = null;

    private BroadcastReceiver mSyncUserInfoReceiver = null;

    private StatsReporter mNewsStatManager = null;

    /**
     * Related videos; switchToFirstNews plays element 0 as the next video.
     */
    List<News> mNewsList = new ArrayList<News>();

    /**
     * Comments for the current item; cleared whenever the current item changes.
     */
    List<NewsComment> mCommentList = new ArrayList<NewsComment>();

    /**
     * Null until initPlayer first builds the player; updateEmojiState and onActivityResult write
     * to it.
     */
    CommonBottomBar bottomBar;

    private InfoTopic mTopic = null;

    /**
     * Static and bound to the main looper, so it is shared by every instance of this activity.
     * setControlsHidden removes mHideControlsTask from it.
     */
    static Handler sharedMainHandler = new Handler(Looper.getMainLooper());

    boolean commentsLoaded;

    String mPendingComment;

    /**
     * Zero makes the comment button open the input dialog instead of the comment list. onDestroy
     * compares it with mNews.commentCount to decide whether to post an update.
     */
    int mCommentCount;

    private BroadcastReceiver mLoginCancelReceiver;

    private NavigationHelper mShareHelper;

    /**
     * Holds mNews.site, not mNews.newsId; it is handed to the player together with the formatted
     * time.
     */
    private String mNewsId;

    /**
     * Null until updateEmojiState runs; emoji clicks and selections do nothing while it is null.
     */
    private NewsEmojiInfo mEmojiSet;
    
    private Runnable mHideControlsTask = new DelayedLoadTask(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applyWindowFlags(getWindow());
        setContentView(R.layout.layout_short_video_detail);
        mCommentManager = CommentServiceProvider.getInstance();
        mTopicManager = TopicManagerHolder.getInstance();
        mVideoDataApi = VideoManagerHolder.getInstance();
        mNewsStatManager = StatsManager.getInstance();
        mShareHelper = NavigationHelper.create(this);
        mVideoHolder = (FrameLayout) findViewById(R.id.id_video_holder);
        getContentView();
        // Extras must be read before validation, because validation checks the mNews they supply.
        readIntentExtras();
        // Playback starts only for a valid item; the detail load and receiver registration below
        // still run, and loadDetailData returns early if mNews is null.
        if (validateVideoInfo()) {
            startPlayback(mVideoPos);
        }
        loadDetailData();
        registerReceivers();
        HashMap<String, String> map = new HashMap<>();
        map.put("type", "视频");
        map.put("sourcefrom", mNews != null && mNews.isBaijiahao() ? "百家" : "其他");
        StatHelper2.onEvent(getApplicationContext(), "DETAIL_PV", "详情页PV", map);
        // Runs 300 ms later on the static main-thread handler.
        sharedMainHandler.postDelayed(new ActivityRefreshTask(this), 300L);
    }

    /**
     * On Lollipop and later, content is laid out under a transparent status bar. On KitKat,
     * translucent status and navigation flags are used instead. Earlier versions and a null window
     * are left unchanged.
     */
    private void applyWindowFlags(Window window) {
        if (null != window) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.TRANSPARENT);
            } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) { // For Kitkat
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            }
        }
    }

    /**
     * Later videos always start from 0, unlike the first, which starts at mVideoPos.
     */
    private void restartPlayback() {
        startPlayback(0);
    }

    /**
     * Needs mNews with a videoInfo. initPlayer must come first because mVideoPlayer is null before
     * it. The load flag is set only when playAt accepts the request, so a later CountEvent decides
     * between starting and an error tip.
     */
    private void startPlayback(int position) {
        initPlayer();
        mVideoPlayer.setVideoInfo(mNews.videoInfo);
        mVideoPlayer.setVideoFromAndTime(TimeFormatter.formatTimeOfDay(mNews.sourceTimestamp), mNewsId);
        if (mVideoPlayer.playAt(position)) {
            mNeedHandleVideoLoad = true;
        }
    }
    
    /**
     * Builds the player only once; later calls just resetPlayback on it. The skin follows the reader theme
     * at creation time, seeking is off and the video replays on end. bottomBar exists only after
     * the first call.
     */
    private void initPlayer() {
        LogUtil.logLong(TAG, "initPlayer() mPlayer = " + mVideoPlayer);
        if (mVideoPlayer == null) {
            PlayerConfig playerConfig = new PlayerConfig();
            playerConfig.skinMode = (ReaderSettingsProvider.getInstance().getViewMode()
                    == ThemeMode.LIGHT) ? PlayerConfig.SkinMode.SKIN_DAY : PlayerConfig.SkinMode.SKIN_NIGHT;
            playerConfig.replayOnEnd = true;
            playerConfig.enableSeek = false;
            playerConfig.keepScreenOn = true;
            playerConfig.showController = true;
            mVideoPlayer = PlayerFactory.create(this, playerConfig);
            bottomBar = mVideoPlayer.getCommonBottomBar();
            bottomBar.setListener(this);
            CommonTopBar topBar = mVideoPlayer.getCommonTopBar();
            // Applies the portrait offset once when the bars are first attached. Later rotations
            // shift the margin from its current value.
            adjustTopBarMargin(Configuration.ORIENTATION_PORTRAIT);
            topBar.setOnTopBarClickListener(this);
            mVideoPlayer.setPlayerStateChangeListener(new PlayerStateListener());
            mVideoPlayer.setVideoOptionListener(new NextVideoListener());
            mVideoPlayer.setAutoRotate(true);
            mVideoPlayer.setVideoViewHolder(mVideoHolder);
            mVideoPlayer.setOnUserClickListener(new OfflinePlayerListener(this));
        } else {
            mVideoPlayer.resetPlayback();
        }
    }

    /**
     * Keeps the video and text-to-speech from playing together; pauseTtsIfPlaying does the reverse
     * when the video starts.
     */
    @Override
    protected void onTTSResume() {
        if (mVideoPlayer != null && mVideoPlayer.isPlaying()) {
            mVideoPlayer.pausePlayback();
        }
    }

    /**
     * Does nothing before the player exists or while the next-video prompt is inactive.
     */
    private void cancelNextVideoPrompt() {
        if (mVideoPlayer == null)
            return;
        if (mVideoPlayer.isNextPlayActive())
            mVideoPlayer.onCancelNextVideoClick();
    }

    /**
     * With no related videos, the current video stays as it is.
     */
    final void switchToFirstNews() {
        if (mNewsList == null || mNewsList.isEmpty())
            return;
        setCurrentNews(mNewsList.get(0));
        reloadCurrentVideo();
    }
    
    /**
     * setCurrentNews must run first, so the read mark, the new load and the restart all use the
     * new item.
     */
    private void reloadCurrentVideo() {
        ReadManagerProvider.getInstance().markRead(mNews, true);
        loadDetailData();
        restartPlayback();
    }
    
    /**
     * Drops the subscriptions that loadDetailData registered under this activity's hash code, so
     * loads for the previous item are no longer followed.
     */
    private void setCurrentNews(News news) {
        mNews = news;
        mNewsId = mNews.site;
        commentsLoaded = false;
        mCommentList.clear();
        SubscriptionManager.getInstance().unsubscribe(hashCode());
    }
    
    /**
     * Does nothing offline or without an item, and does not retry. zip emits only after all three
     * sources emit and DetailZipFunction has combined them; an error from any source ends the
     * whole load. The emoji request runs outside the zip and is not tracked by
     * SubscriptionManager.
     */
    final void loadDetailData() {
        if (!AppUtils.isNetworkAvailableApp() || mNews == null)
            return;
        Subscription subscription = Observable.zip(
                createNewsObservable(),
                createRelatedNewsObservable(),
                createCommentsObservable(),
                new DetailZipFunction(this))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new DetailSubscriber(this));
        DetailApi.getInstance().requestEmoji(mNews.newsId, new EmojiActionListener(this));
        // Stored under hashCode so setCurrentNews and onDestroy can unsubscribe it.
        SubscriptionManager.getInstance().subscribe(hashCode(), subscription);
    }

    /**
     * 加载相关视频
     */
    private Observable<List<News>> createRelatedNewsObservable() {
        return Observable.create(new RelatedNewsObservable(this));
    }

    /**
     * 加载视频详情
     */
    private Observable<News> createNewsObservable() {
        return Observable.create(new VideoDetailObservable(this));
    }

    /**
     * 加载评论列表
     */
    private Observable<CommentListVo> createCommentsObservable() {
        return Observable.create(new CommentListObservable(this));
    }
    
    /**
     * On failure, shows a message and finishes the activity, so callers must stop when it returns
     * false.
     */
    private boolean validateVideoInfo() {
        if ((mNews == null) || (mNews.newsId == null) || (mNews.videoInfo == null)
                || !isVideoInfoValid(mNews.videoInfo)) {
            AppUtils.showMessage(Integer.valueOf(R.string.params_invalid));
            finish();
            return false;
        }
        return true;
    }

    /**
     * For example, a video with a title and url but a duration of 0 is rejected.
     */
    private boolean isVideoInfoValid(VideoInfo info) {
        return !TextUtils.isEmpty(info.title)
                && !TextUtils.isEmpty(info.url)
                && info.duration != 0
                && info.size != 0;
    }

    /**
     * Missing extras, an invalid item, or an unknown topic (unless the screen was opened from a
     * share callback) finish the activity. Any exception is printed and swallowed, leaving the
     * fields at their defaults.
     */
    private void readIntentExtras() {
        try {
            Bundle extras = getIntent().getExtras();
            if (extras == null) {
                finish();
                return;
            }
            if (extras.containsKey("news")) {
                mNews = getIntent().getParcelableExtra("news");
                // mNewsId takes the site field here too, matching setCurrentNews.
                mNewsId = mNews.site;
                PoliceReportHelper.reportItem(4, mNews.newsId);
            }
            if (!validateVideoInfo())
                return;
            if (extras.containsKey("from_share_callback"))
                mFromShareCallback = extras.getBoolean("from_share_callback");
            mTopicName = extras.getString("topic_name");
            mNaviType = extras.getString("key_navi_type");
            mTopic = mTopicManager.findTopic(mTopicName);
            if (mTopic == null) {
                if (!mFromShareCallback) {
                    finish();
                    return;
                } else {
                    mTopic = new InfoTopic(mTopicName);
                }
            }
            // These are read only after the topic check passes; an early return leaves them at 0.
            mNewsFrom = extras.getInt("news_from");
            mVideoPos = extras.getInt("video_pos", 0);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    @Override
    public void onCommentClick(View view) {
        mNewsStatManager.report(mNews.newsId, mNews.site, mNews);
        // With no comments, the input dialog opens directly. Otherwise the comment list opens with
        // the count passed as a string, and onActivityResult reads back the updated count.
        if (mCommentCount == 0) {
            mVideoPlayer.cancelHideControls();
            showCommentDialog();
        } else {
            Intent intent = new Intent(this, CommentActivity.class);
            intent.putExtra("news", mNews);
            intent.putExtra("from", mNewsFrom);
            intent.putExtra("name", getTopicName());
            intent.putExtra("key_comment_count", String.valueOf(mCommentCount));
            intent.putExtra("key_type", 1);
            AppUtils.startActivityForResultSafely(this, intent, 1007);
            overridePendingTransition(R.anim.in_from_right, R.anim.stay);
        }
    }

    private void showCommentDialog() {
        CommentInputDialog.show(ShortVideoDetailActivity.this,
                ResourceUtil.getString(R.string.comment_hint),
                getCommentDraft(), new DialogActionListener(this));
    }

    /**
     * The draft is cleared before the post is sent, not after it succeeds.
     */
    public void sendComment(String commentContent) {
        DraftManager.clearDraft(mNews.newsId);
        String ext = mNews.passThrough("video");
        mCommentManager.replyToComment(mNews.newsId, "", 0,
                commentContent, ext, 9,
                new CommentPostCallback(this, commentContent));
    }

    final void saveComment(String commentContent, NewsComment comment, News news) {
        CommentCacheManager.getInstance().insertFakeCommentWithId(commentContent, comment, news);
    }
    
    private String getCommentDraft() {
        return DraftManager.getDraft(mNews.newsId, "");
    }

    /**
     * Empty text removes the stored draft instead of saving an empty one.
     */
    void saveDraft(String draftText) {
        if (TextUtils.isEmpty(draftText))
            DraftManager.removeDraft(mNews.newsId, "");
        else
            DraftManager.saveDraft(mNews.newsId, draftText);
    }

    /**
     * Returns an empty string when no topic was resolved.
     */
    private String getTopicName() {
        if (mTopic == null)
            return "";
        return mTopic.title;
    }

    @Override
    public void onShareClick(View view) {
        if (mNews == null) return;
        mVideoPlayer.cancelHideControls();
        NewsShareData data = new NewsShareData(getShareSourceId(), mNews, mNewsFrom, getTopicName());
        mShareHelper.share(data, 9, 6);
    }

    @Override
    public void onEmojiClick(View view) {
        mVideoPlayer.cancelHideControls();
        // cancelHideControls runs even when no emoji panel is shown.
        if (mEmojiSet == null || mEmojiSet.isEmojisEmpty()) return;
        mShareHelper.showEmojiPanel(mEmojiSet, this, true);
        // 打点
        boolean select = (mEmojiSet.getSelected() == null) ? false : true;
        // "1" is reported when an emoji is already selected, otherwise "2".
        mNewsStatManager.report(mNews.newsId, mNews.site, mNews.contentTypeJson(), mNews.ext, select ? "1" : "2");
    }

    @Override
    public void onMoreClick(View view) {
        mVideoPlayer.cancelHideControls();
        mShareHelper.showMoreMenu(6, mNews, mNewsFrom,
                getShareSourceId(), getTopicName());
    }

    @Override
    public void onRightClick() {
    }
    
    @Override
    public void onBackClick() {
        if (!mVideoPlayer.exitFullscreen())
            finish();
    }
    
    @Override
    public void onEmojiSelected(NewsEmoji newsEmoji) {
        if (mEmojiSet == null)
            return;
        NewsEmoji oldEmoji = mEmojiSet.getSelected();
        DetailApi.getInstance().sendEmoji(mNews.newsId, newsEmoji.getEmId(), oldEmoji,
                new EmojiSelectListener(this));
        // Example: no previous pick gives "1"; picking the same emoji id again gives "2";
        // switching from one id to another gives "3".
        String what;
        if (oldEmoji == null)
            what = "1";
        else if (oldEmoji.getEmId() == newsEmoji.getEmId())
            what = "2";
        else
            what = "3";
        mNewsStatManager.logEmojiPublish(mNews.newsId, mNews.site, mNews.contentTypeJson(), mNews.ext, what);
    }

    /**
     * The set is stored even when no icon can be built. The bar is updated only when
     * buildEmojiIcons returns an icon other than -1. It shows the selected emoji's count if one is
     * chosen, else the total sum, so bottomBar must already exist.
     */
    void updateEmojiState(NewsEmojiInfo info) {
        mEmojiSet = info;
        Pair<Integer, String[]> emojiRes = info.buildEmojiIcons(
                ReaderSettingsProvider.getInstance().getViewMode());
        if (emojiRes.first != -1) {
            int count = info.getSum();
            NewsEmoji selected = info.getSelected();
            if (selected != null) count = selected.getNum();
            bottomBar.setEmojiData(emojiRes.first, count, emojiRes.second);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // onDestroy posts the matching event with enabled set to false.
        EnabledEvent event = new EnabledEvent();
        event.enabled = true;
        EventBus.getDefault().post(event);
        if (mVideoPlayer != null)
            mVideoPlayer.onHostResume();
        getContentView();
        StatHelper2.trackFeedDetail(getApplicationContext(), 0, "视频");
    }
    
    @Override
    public void onPause() {
        super.onPause();
        // Cleared so a CountEvent that arrives while paused cannot start playback.
        mNeedHandleVideoLoad = false;
        if (mVideoPlayer != null) {
            mVideoPlayer.onHostPause();
            cancelNextVideoPrompt();
        }
        StatHelper2.trackFeedDetail(getApplicationContext(), 1, "视频");
    }

    /**
     * Loads are cancelled and play time is reported before the player is released. The video
     * holder is detached from its parent and emptied.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        SubscriptionManager.getInstance().unsubscribe(hashCode());
        reportPlayStats(mNews);
        if (mVideoPlayer != null)
            mVideoPlayer.release();
        unregisterReceivers();
        if (mVideoHolder != null) {
            ViewGroup parent = (ViewGroup) mVideoHolder.getParent();
            if (parent != null) {
                parent.removeView(mVideoHolder);
            }
            mVideoHolder.removeAllViews();
            mVideoHolder = null;
        }
        EnabledEvent event = new EnabledEvent();
        event.enabled = false;
        EventBus.getDefault().post(event);
        // 更新新闻评论数目
        if (mNews != null && !TextUtils.equals(mNews.commentCount, String.valueOf(mCommentCount))) {
            EventBus.getDefault().post(
                    new NewsPositionEvent(mCommentCount, mNews));
        }
    }
    
    @Override
    public void onBackPressed() {
        if (handleBackPressed()) return;
        finish();
        overridePendingTransition(R.anim.stay, R.anim.out_to_right);
    }
    
    /**
     * Marks controls visible and hides the next-play panel, then lets a fullscreen exit or an open
     * share panel consume the press. Returning false makes onBackPressed finish the screen.
     */
    public boolean handleBackPressed() {
        if (mVideoPlayer != null) {
            setControlsHidden(false);
            mVideoPlayer.hideNextPlayPanel();
        }
        if (mVideoPlayer != null && mVideoPlayer.exitFullscreen())
            return true;
        if (mShareHelper.handleBackPressed())
            return true;
        return false;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    /**
     * The request code is not checked, so any OK result carrying a numeric "key_comment_count"
     * updates the bar. A non-numeric value leaves the count unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        final String kCommentCount = "key_comment_count";
        if (resultCode == android.app.Activity.RESULT_OK) {
            if (data != null && data.hasExtra(kCommentCount)
                    && data.getStringExtra(kCommentCount) != null) {
                String commentCount = data.getStringExtra(kCommentCount);
                if (commentCount != null) {
                    try {
                        mCommentCount = Integer.parseInt(commentCount);
                        bottomBar.setCommentCount(mCommentCount);
                    } catch (NumberFormatException e) {
                        ThrowableExtension.printStackTrace(e);
                    }
                }
            }
        }
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Configuration changes before the player exists are ignored.
        if (mVideoPlayer == null)
            return;
        mVideoPlayer.setConfigurationChanged(newConfig);
        adjustTopBarMargin(newConfig.orientation);
    }

    /**
     * Landscape subtracts the status bar height from the top bar's current top margin and portrait
     * adds it. Example: height 24, margin 0 becomes 24 in portrait, then back to 0 after rotating
     * to landscape. Portrait also reapplies the window flags; before KitKat the margin is left
     * alone.
     */
    private void adjustTopBarMargin(int orientation) {
        int statusBarHeight = StatusBarUtils.getStatusBarHeight((Context) this);
        if (orientation == Configuration.ORIENTATION_LANDSCAPE)
            statusBarHeight = -statusBarHeight;
        else
            applyWindowFlags(getWindow());
        CommonTopBar topBar = mVideoPlayer.getCommonTopBar();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) topBar.getLayoutParams();
            layoutParams.setMargins(layoutParams.leftMargin, layoutParams.topMargin + statusBarHeight,
                    layoutParams.rightMargin, layoutParams.bottomMargin);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CommentPostedEvent event) {
        mVideoPlayer.showControls(AbsVideoPlayer.CONTROLS_HIDE_DELAY);
    }
    
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ThemeEvent event) {
        getContentView();
    }

    /**
     * event.count is used as a load status: 1 starts playback at 0, and any other value shows an
     * error tip. Both clear the flag, so it is ignored unless a start is pending.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CountEvent event) {
        com.baidu.common.LogUtil.logLong(TAG,"onEventMainThread event.mStatus:" + event.count + " mNeedHandleVideoLoad:" + mNeedHandleVideoLoad);
        if (mVideoPlayer == null || !mNeedHandleVideoLoad) return;
        int status = event.count;
        if (status == 1) {
            mVideoPlayer.startPlayback(0);
            mNeedHandleVideoLoad = false;
        } else {
            mVideoPlayer.showErrorTip(0);
            mNeedHandleVideoLoad = false;
        }
    }

    /**
     * 注册用户登录广播接收器
     */
    private void registerReceivers() {
        // The sync receiver is created once and reused; the login-cancel receiver is created on
        // every call.
        IntentFilter syncUserInfoFilter = new IntentFilter(
                "action_sync_user_info");
        if (mSyncUserInfoReceiver == null) {
            mSyncUserInfoReceiver = new UserInfoSyncReceiver(this);
        }
        registerReceiver(mSyncUserInfoReceiver, syncUserInfoFilter);

        IntentFilter loginCancelFilter = new IntentFilter(
                "action_login_cancel");
        mLoginCancelReceiver = new LoginCancelReceiver(this);
        registerReceiver(mLoginCancelReceiver, loginCancelFilter);
    }

    /**
     * 注销登录广播接收器
     */
    private void unregisterReceivers() {
        // Fields are nulled after unregistering, so a second call does nothing.
        if (mSyncUserInfoReceiver != null) {
            unregisterReceiver(mSyncUserInfoReceiver);
            mSyncUserInfoReceiver = null;
        }
        if (mLoginCancelReceiver != null) {
            unregisterReceiver(mLoginCancelReceiver);
            mLoginCancelReceiver = null;
        }
    }
    
    /**
     * The handler is static and shared by every instance, but removeCallbacks matches this
     * instance's own runnable, so pending work of other instances stays.
     */
    void setControlsHidden(boolean hidden) {
        mControlsHidden = hidden;
        sharedMainHandler.removeCallbacks(mHideControlsTask);
    }
    
    /**
     * Adds the time since the last STATE_PLAYING. Example: a start at 10000 and a call at 25000
     * add 15000 ms. The start time itself is not cleared here.
     */
    private void accumulatePlayTime() {
        long currentMillis = System.currentTimeMillis();
        if (mPlayStartMillis != 0) {
            mPlayDurationMillis = mPlayDurationMillis + currentMillis - mPlayStartMillis;
        } else {
            mPlayStartMillis = 0;
        }
    }
    
    private void resetPlaybackTimer() {
    }

    /**
     * A null item reports nothing. Otherwise the duration is flushed to both stats services and
     * reset, so a second report starts from zero.
     */
    private void reportPlayStats(News news) {
        if (news == null) return;
        accumulatePlayTime();
        mNewsStatManager.report(mNaviType,
                mTopicName,
                news.newsId,
                news.ext,
                mPlayDurationMillis,
                mPlayStartMillis,
                System.currentTimeMillis(),
                news.displayType,
                news.contentTypeJson());
        StatService.onEventDuration(NewsApplication.getContext(),
                "sp01","视频-播放量&DAU",mPlayDurationMillis);
        // reset play duration to zero.
        mPlayDurationMillis = 0;
    }
    
    @Override
    public void onPanelOpened(View screenFeature) {
        super.onPanelOpened(screenFeature);
        StatHelper2.onEvent(this, "SLIDE_BACK", "左划返回",
                AppUtils.getContentTypeName(6));
    }

    /**
     * Both hooks return false, so the base activity's status bar handling and slide-back are off
     * for this screen.
     */
    @Override
    protected boolean isStatusBarEnabled() {
        return false;
    }

    @Override
    protected boolean isSlideEnabled() {
        return false;
    }

    private void updateReadState(boolean isRead) {
        if (mNews == null)
            return;
        StatsManager.getInstance().report(mNews.newsId, mNews.ext,
                mTopicName,
                PushBeanUtils.getPushType(
                        mTopicName, mNewsFrom), isRead);
    }

    /**
     * The message appears only when speech was actually playing and has been paused.
     */
    final void pauseTtsIfPlaying() {
        if (TTSAudioHelper.getInstance().isPlaying()) {
            TTSAudioHelper.getInstance().pauseAudio(false);
            AppUtils.showMessage(Integer.valueOf(R.string.news_tts_force_pause));
        }
    }

    private int getShareSourceId() {
        return 21;
    }
    
    /**
     * Holds one detail item, its related list and its comment info together in a single object.
     */
    static final class PendingCommentData {
        private News news;
        private List<News> newsList;
        private CommentListVo commentInfo;
        
        public PendingCommentData(News news, List<News> newsList, CommentListVo commentInfo) {
            this.news = news;
            this.newsList = newsList;
            this.commentInfo = commentInfo;
        }
    }
    
    /**
     * 视频播放状态监听
     */
    private class PlayerStateListener
            implements AbsVideoPlayer.PlayerStateChangeListener {

        @Override
        public void onPlayerStatusChanged(VideoPlayer.PlayerState playerState) {
            switch (playerState) {
                case STATE_PREPARED:
                    LogUtil.logLong(TAG, "STATE_PREPARED time: " + System.currentTimeMillis());
                    break;
                case STATE_PLAYING:
                    mNeedHandleVideoLoad = false;
                    if (mVideoPlayer != null) {
                        // reset finished view state when new video starts.
                        mVideoPlayer.hideEndPanel();
                    }
                    // Speech is paused so it does not play over the video.
                    pauseTtsIfPlaying();
                    mPlayStartMillis = System.currentTimeMillis();
                    LogUtil.logLong(TAG, "STATE_PLAYING time: " + System.currentTimeMillis());
                    StatHelper2.onEvent(getApplicationContext(), "VIDEO_PLAY_BTN_CLICK", "播放按钮点击", "详情页");
                    break;
                case STATE_PAUSED:
                    accumulatePlayTime();
                    resetPlaybackTimer();
                    StatHelper2.onEvent(getApplicationContext(), "VIDEO_PAUSE_BTN_CLICK", "暂停按钮点击","详情页");
                    break;
                case STATE_IDLE:
                    resetPlaybackTimer();
                    break;
                case STATE_ERROR:
                    accumulatePlayTime();
                    resetPlaybackTimer();
                    break;
                case STATE_PLAYBACK_COMPLETED:
                    accumulatePlayTime();
                    resetPlaybackTimer();
                    // Closes any open share panel before showing the end panel.
                    mShareHelper.handleBackPressed();
                    if (mVideoPlayer == null) {
                        return;
                    }
                    mVideoPlayer.showEndPanel();
                    break;
                default:
                    break;
            }
        }
    }
    
    /**
     * Choosing the next video marks controls hidden and plays the first related video; cancelling
     * marks them visible.
     */
    private class NextVideoListener
            implements AbsVideoPlayer.VideoOptionListener {

        @Override
        public void onNextVideoCancel() {
            setControlsHidden(false);
        }

        @Override
        public void onNextVideoPlay() {
            setControlsHidden(true);
            switchToFirstNews();
        }
    }
}
