/*
 * Hosts a horizontal pager of news articles, each page a WebView that either opens a web article's
 * address directly or loads a shared HTML template and is then driven through JavaScript calls for
 * content, images, font size and theme. Page views come from a pool of four slots, are bound in
 * the adapter's instantiateItem and are looked up again by news id through pageViews. The template
 * reports back through hybrid-scheme URLs that interceptUrl decodes and handleAction dispatches,
 * so load_finish leads to dispatchContent and set_content_finish leads to comments, comment counts
 * and image delivery. Reading time, the highest scroll percentage and swipe direction build up in
 * fields and are reported when the pager settles on another page or the fragment is destroyed.
 * Much follow-up work is deferred through detailHandler messages, and onDestroy clears those
 * messages, tears down every pooled WebView and unregisters what onCreate registered.
 */
package com.baidu.news.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.util.Pair;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.android.router.scheme.SchemeRouter;
import com.android.router.scheme.inter.NewsRouteApi;
import com.android.router.scheme.inter.ParcelableParam;
import com.baidu.common.LogUtil;
import com.baidu.common.ResourceUtil;
import com.baidu.common.ApiCompat;
import com.baidu.common.WebViewUtils;
import com.baidu.common.WebViewUtils;
import com.baidu.common.ui.ThemeMode;
import com.baidu.common.ui.loading.LoadDataLayout;
import com.baidu.crabsdk.CrabSDK;
import com.baidu.mobstat.StatService;
import com.baidu.network.state.ConfigManager;
import com.baidu.network.state.NetworkType;
import com.baidu.network.state.UserSession;
import com.baidu.news.NewsApplication;
import com.baidu.news.R;
import com.baidu.news.ads.AdsItem;
import com.baidu.news.ad.StatHelper2;
import com.baidu.news.base.ui.component.CommonBottomBar;
import com.baidu.news.base.ui.component.CommonTopBar;
import com.baidu.news.collect.CollectManager;
import com.baidu.news.collect.CollectManagerHolder;
import com.baidu.news.comment.CommentService;
import com.baidu.news.comment.CommentServiceProvider;
import com.baidu.news.comment.CommentThreadIdRequest;
import com.baidu.news.comment2.CommentCacheManager;
import com.baidu.news.comment2.CommentVoteManager;
import com.baidu.news.comment2.DraftManager;
import com.baidu.news.detail.DetailLoader;
import com.baidu.news.detail.DetailRepository;
import com.baidu.news.detail.DetailRepositoryProvider;
import com.baidu.news.detail.NewsDetailCallback;
import com.baidu.news.detail.api.DetailApi;
import com.baidu.news.detail.ui.component.CommentMoreMenuView;
import com.baidu.news.dislike.DislikeStore;
import com.baidu.news.dislike.DislikeStoreHolder;
import com.baidu.news.dynamicso.ArticlesUrlBuilder;
import com.baidu.news.events.NewsPositionEvent;
import com.baidu.news.events.PositionEvent;
import com.baidu.news.events.ShareInfoEvent;
import com.baidu.news.events.ThemeEvent;
import com.baidu.news.events.VisibilityEvent;
import com.baidu.news.game.crossword.CrosswordActivity;
import com.baidu.news.gracehttp.NewsHttpUtils;
import com.baidu.news.image.FrescoImageLoader;
import com.baidu.news.like.LikeStore;
import com.baidu.news.like.LikeStoreProvider;
import com.baidu.news.model.CommentListVo;
import com.baidu.news.model.Image;
import com.baidu.news.model.ImagePart;
import com.baidu.news.model.News;
import com.baidu.news.model.NewsComment;
import com.baidu.news.model.NewsEmoji;
import com.baidu.news.model.NewsEmojiInfo;
import com.baidu.news.model.NewsShareData;
import com.baidu.news.model.Part;
import com.baidu.news.model.ShareData;
import com.baidu.news.model.Topic;
import com.baidu.news.player.ReaderSettings;
import com.baidu.news.player.ReaderSettingsProvider;
import com.baidu.news.readstate.ReadManager;
import com.baidu.news.readstate.ReadManagerProvider;
import com.baidu.news.share.ShareNewsUtil;
import com.baidu.news.stats.StatsHelper;
import com.baidu.news.stats.StatsManager;
import com.baidu.news.stats.StatsReporter;
import com.baidu.news.stats.upload.AdLogSink;
import com.baidu.news.stats.upload.UploaderManager;
import com.baidu.news.storage2.PrefStore;
import com.baidu.news.storage2.PrefStoreProvider;
import com.baidu.news.tts.BaseTTSActivity;
import com.baidu.news.tts.NewsFilter;
import com.baidu.news.tts.TTSAudioHelper;
import com.baidu.news.tts.TtsPlaybackFragment;
import com.baidu.news.ui.common.input.CommentInputDialog;
import com.baidu.news.ui.widget.MessageDialog;
import com.baidu.news.ui.widget.NewsWebView;
import com.baidu.news.ui.widget.SoftKeyboardRelativeLayout;
import com.baidu.news.userinfo.UserInfoRepository;
import com.baidu.news.userinfo.UserInfoRepositoryProvider;
import com.baidu.news.util.AppUtils;
import com.baidu.news.util.CommentEventReporter;
import com.baidu.news.util.ImageUtils;
import com.baidu.news.util.NavigationHelper;
import com.facebook.datasource.BaseDataSubscriber;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Abstract base that owns the pager, page pool and JavaScript bridge, while subclasses supply the
 * news list through getNewsCount, getNewsAt, findNewsById, getTopicName, getColumnId and
 * switchNewsAt. The fragment registers itself as touch listener for the pager and every page
 * WebView, as page change listener for the pager, and as close listener for its CommentFragment,
 * so those callbacks all arrive here.
 */
public abstract class NewsDetailFragment2 extends TtsPlaybackFragment implements ViewPager.OnPageChangeListener,
        View.OnClickListener, View.OnLongClickListener, View.OnTouchListener, Animation.AnimationListener,
        CommentFragment.CommentCloseListener {

    /**
     * Each row pairs a tip text resource with its day-theme drawable. GUIDE_TIPS_NIGHT below keeps
     * the same three rows in the same order with night drawables, so one row index picks the same
     * tip in either theme.
     */
    private static final int[][] GUIDE_TIPS_DAY = { { R.string.tips_zoom_guide,
            R.drawable.tips_zoom_guide_day },
            { R.string.tips_detail_guide_left, R.drawable.tips_detail_guide_left_day },
            { R.string.tips_detail_guide_right, R.drawable.tips_detail_guide_right_day } };
    private static final int[][] GUIDE_TIPS_NIGHT = { { R.string.tips_zoom_guide,
            R.drawable.tips_zoom_guide_night },
            { R.string.tips_detail_guide_left, R.drawable.tips_detail_guide_left_night },
            { R.string.tips_detail_guide_right, R.drawable.tips_detail_guide_right_night } };

    private UserInfoRepository userInfoRepository;
    NewsComment pendingComment;
    public String navType;
    String statCategory;
    String statTag;
    /**
     * Set when the fragment is created and compared with setContentTime when the first
     * set_content_finish arrives; both are then zeroed, so the load time is reported once per
     * fragment. Example: created at 1000 ms and content set at 1800 ms gives a loadDuration of 800
     * ms.
     */
    private long loadStartTime;
    private long setContentTime;
    private long loadDuration;
    private ViewGroup rootView;
    NavigationHelper screenHelper;
    /**
     * Distance in pixels between the first two pointers, captured when the second finger goes
     * down; onTouch compares the distance at lift-off against it to decide a font step.
     */
    private float pinchStartDistance;
    private FrameLayout commentBar;
    protected final int preloadCount = 12;

    /** 主题信息 */
    protected String topicName = "";

    boolean isActive = false;
    /** 相关推荐当前页码 */
    private int currentPage = 0;
    /** 首次切换 */
    private boolean firstSwitch = true;
    /** 当前新闻内容所在的Item位置 */
    public int currentNewsIndex = 0;
    public boolean lastTipShown = false;
    /**
     * Maps a news id to the page root last bound for it. getCurrentHolder and getPageFor resolve a
     * news to its PageHolder only through this map, so a news whose page has not been bound yet
     * yields null.
     */
    ConcurrentHashMap<String, ViewGroup> pageViews = new ConcurrentHashMap<String, ViewGroup>();
    /**
     * Per news id, a map from image URL key to an Image whose localPath points at a file on disk.
     * prepareImages, addImage and ImageFetchCallback fill it; fillImages sends the entries to the
     * page and then empties the map.
     */
    private ConcurrentHashMap<String, ConcurrentHashMap<String, Image>> imageCache = new ConcurrentHashMap<String, ConcurrentHashMap<String, Image>>();
    /**
     * News ids for which a comment thread id arrived. While an id is in here,
     * requestCommentCountCached ignores user-triggered requests for it; onCommentPosted removes
     * the id first so its own request goes through.
     */
    private HashSet<String> pendingCommentIds = new HashSet<String>();

    public ViewPager pager = null;
    public NewsPagerAdapter pagerAdapter = null;
    /**
     * Fixed pool of four page roots. obtainPageView fills the first empty slot or reuses one that
     * the pager has detached, so at most four article pages exist at once; onDestroy nulls every
     * slot and then the array.
     */
    protected View[] pageHolders = new View[4];

    private CommentFragment commentFragment = new CommentFragment();
    /** 当前字号 */
    protected int fontSize = 1;

    protected int newsType = 0;
    /**
     * Defaults to 4 and is overwritten by the news_open_from argument. Only the values 4 and 22
     * change behaviour: they alter the comment-count request in requestCommentCountCached and the
     * share flags in buildShareData.
     */
    private int openFrom = 4;

    /** 最后一次打开的时间 */
    private long lastResumeTime = System.currentTimeMillis();
    /** 当前页开始打开的时间（左右滑动跳转时更新） */
    private long pageStartTime = lastResumeTime;
    /** 已阅读时间 */
    private long readDuration = 0;
    /** 阅读百分比 */
    private float maxScrollPercent = 0;

    private ThemeMode themeMode = null;

    /**
     * Previous ViewPager scroll state. onPageScrollStateChanged reads it before overwriting it,
     * which is how it tells a fresh drag from IDLE apart from other transitions and knows whether
     * the last page was reached by dragging.
     */
    protected int scrollState = 0;
    /**
     * Sent back to the caller as the reload_data extra when close builds the activity result.
     */
    protected boolean needReloadData = false;
    /** Set while a subclass's request for the next news is out; its list callback clears it. */
    protected boolean isLoadingNext = false;
    /** 已对当前新闻报错过load失败 */
    private boolean loadFailReported = false;

    /**
     * Vertical scroll offset of the current page, saved with the instance state and restored in
     * onActivityCreated. When it is non-zero, set_content_finish schedules ScrollRestoreTask for
     * the current page; onDestroy resets it to 0.
     */
    int scrollY = 0;

    private ViewGroup fadeOutView = null;
    private ViewGroup fadeInView = null;
    private Animation fadeOutAnim = null;
    private Animation fadeInAnim = null;

    protected StatsReporter newsStats = null;
    protected AdLogSink clickLogger = null;
    protected PrefStore prefs = null;
    protected ReaderSettings settings = null;
    public ReadManager readHistory = null;
    protected LikeStore likeStore = null;
    protected DislikeStore dislikeStore = null;
    protected CollectManager collectManager = null;
    protected CommentService commentService = null;
    protected UserSession networkMonitor = null;
    protected DetailRepository detailService = null;
    protected DetailLoader detailLoader = null;
    protected NewsDetailWebController jsBridge = null;

    /**
     * Set by each pinch-driven font change. notifyReload checks it on close and posts a
     * PositionEvent carrying the new font index.
     */
    private boolean fontChanged = false;
    boolean skipClick = false;
    protected float swipeDistance = 300;
    float maxZoom = 3.0f;
    private GestureDetector gestureDetector = null;
    private GestureDetector.SimpleOnGestureListener gestureListener = new ImageGestureListener(
            NewsDetailFragment2.this);

    /**
     * Single handler for all deferred work here: delayed runnables and messages with negative
     * codes carrying a PageHolder, news id or view. Messages are cancelled per holder by
     * removeMessages, and onDestroy removes everything before the WebViews are destroyed.
     */
    Handler detailHandler = new DetailMessageHandler(this);

    private WebChromeClient chromeClient = new NewsChromeClient(this);
    private WebViewClient webViewClient = new NewsWebViewClient(this);

    /**
     * Fragment-wide flag rather than per page: it reflects only the most recent bindNewsToPage
     * call, true when a web news loaded its displayUrl directly and false when the template path
     * was used.
     */
    private boolean isLoadingUrl = false;
    /**
     * Pinch tracking state: TM_SINGLE after the first finger, TM_DOUBLE once a second finger
     * starts at least 10 px away, back to TM_NONE on any finger lifting.
     */
    private int touchMode = TM_NONE;
    private static final int TM_NONE = 0;
    private static final int TM_SINGLE = 1;
    private static final int TM_DOUBLE = 2;

    private BroadcastReceiver userInfoReceiver = new UserInfoSyncReceiver(NewsDetailFragment2.this);

    private BroadcastReceiver loginCancelReceiver = new LoginCancelReceiver(NewsDetailFragment2.this);

    /** 评论栏状态 */
    private int commentBarState = 0;

    private NewsDetailCallback voteCallback = new NewsDetailEmptyListener(NewsDetailFragment2.this);

    public CommonTopBar.TopBarListener topBarListener = new DetailTopBarListener(NewsDetailFragment2.this);
    public CommonBottomBar.BottomBarListener bottomBarListener = new DetailBottomBarListener(NewsDetailFragment2.this);

    /** 为true时不再向webview执行js */
    volatile boolean isScriptStopped = false;

    public NewsDetailFragment2() {
    }

    /**
     * Binds the news at the given pager index to a recycled page; used directly by instantiateItem
     * and, for the deferred first switch, by a -12 message carrying the view and index.
     */
    void loadPageAt(ViewGroup page, int index) {
        bindNewsToPage(page, getNewsAt(index));
    }

    /**
     * Serializes the news' ad item and hands it to the page as setAd(json) 200 ms later through
     * ScriptRunnable. A null adsItem or a failing toJson ends in the catch and nothing is posted.
     * The getTag() guard skips WebViews that onDestroy has already torn down.
     */
    private void postAdToWebView(NewsWebView webView, News news) {
        if (webView == null || news == null || !news.isValid() || webView.getTag() == null) {
            return;
        }

        try {
            String json = news.adsItem.toJson().toString();
            detailHandler.postDelayed(new ScriptRunnable(webView, json), 200);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * Gets the shared stores and services before anything that needs them, registers for events,
     * then reads the launch arguments: news_open_from defaults to 4, news_type is read only when
     * present so it otherwise stays 0, and topic_name and key_navi_type default to empty strings.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.logNews("create", null);
        loadStartTime = System.currentTimeMillis();
        newsStats = StatsManager.getInstance();
        clickLogger = UploaderManager.getInstance();
        prefs = PrefStoreProvider.getPrefStore();
        settings = ReaderSettingsProvider.getInstance();
        readHistory = ReadManagerProvider.getInstance();
        likeStore = LikeStoreProvider.getInstance();
        dislikeStore = DislikeStoreHolder.getInstance();
        collectManager = CollectManagerHolder.getInstance();
        networkMonitor = ConfigManager.getInstance();
        commentService = CommentServiceProvider.getInstance();
        detailService = DetailRepositoryProvider.getRepository();
        detailLoader = new DetailLoader();
        userInfoRepository = UserInfoRepositoryProvider.getInstance();
        jsBridge = new NewsDetailWebController();
        // Registration happens in onCreate and is undone in onDestroy, so the bus and broadcast
        // callbacks stay live for the fragment's whole lifetime, including while no view exists.
        registerReceivers();
        Bundle args = getArguments();
        if (args != null) {
            openFrom = args.getInt("news_open_from", 4);
            if (args.containsKey("news_type")) {
                newsType = args.getInt("news_type");
            }
            topicName = args.getString("topic_name", "");
            navType = args.getString("key_navi_type", "");
        }
    }

    private void registerReceivers() {
        EventBus.getDefault().register(this);
        if (getActivity() != null) {
            IntentFilter filter = new IntentFilter("action_sync_user_info");
            getActivity().registerReceiver(userInfoReceiver, filter);
            IntentFilter filter2 = new IntentFilter("action_login_cancel");
            getActivity().registerReceiver(loginCancelReceiver, filter2);
        }
    }

    private void unregisterReceivers() {
        EventBus.getDefault().unregister(this);
        if (getActivity() != null) {
            getActivity().unregisterReceiver(userInfoReceiver);
            getActivity().unregisterReceiver(loginCancelReceiver);
        }
    }

    /**
     * A PositionEvent carries a font index; this fragment posts one itself in notifyReload.
     * Handling it re-reads the stored index and pushes it to the current page if that page's
     * template has loaded.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PositionEvent event) {
        onFontSizeChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ThemeEvent event) {
        applyThemeAll();
    }

    /**
     * The event's imageUrl field is treated as a news id here; an empty value is ignored,
     * otherwise onCommentPosted refreshes the comment count when it matches the current news.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ShareInfoEvent event) {
        String nid = event.imageUrl;
        if (!AppUtils.isEmpty(nid)) {
            onCommentPosted(nid);
        }
    }

    /**
     * Only events named comment_get_thread_id are handled. The id is recorded in
     * pendingCommentIds, and the matching news' comment count becomes the event's threadType plus
     * the user's locally stored comments, then the one attached page showing that exact News
     * object is refreshed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CommentThreadIdRequest event) {
        if (!"comment_get_thread_id".equals(event.name)) {
            return;
        }

        LogUtil.logLong("NewsDetailFragment", "onEventMainThread GetCommentCountEvent");

        final String nid = event.newsId;
        if (AppUtils.isEmpty(nid)) {
            return;
        }
        pendingCommentIds.add(nid);
        for (int i = 0; i < getNewsCount(); i++) {
            News n = getNewsAt(i);
            if (n != null && nid.equals(n.newsId)) {
                // Example: threadType 12 with 2 locally stored user comments gives a comment count
                // of 14.
                n.counts.comment = event.threadType + commentService.getUserComments(n.newsId).size();
                if (pageHolders != null && pagerAdapter != null) {
                    for (int j = 0; j < pageHolders.length; j++) {
                        if (pageHolders[j] != null && pageHolders[j].getParent() != null) {
                            PageHolder holder = (PageHolder) pageHolders[j].getTag();
                            // The comparison is by object identity, so a page bound to another
                            // News instance with the same id is not refreshed.
                            if (holder != null && holder.news == n) {
                                refreshHolder(holder);
                                break;
                            }
                        }
                    }
                }
                break;
            }
        }
    }

    /**
     * Saves the pager index and the current WebView's scroll offset; onActivityCreated reads both
     * back to return the reader to the same article and position.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (pager != null) {
            outState.putInt("current_index", pager.getCurrentItem());
        }

        PageHolder holder = getCurrentHolder();
        if (holder != null) {
            scrollY = holder.webView.getScrollY();
            outState.putInt("scrolly", scrollY);
        }
    }

    /**
     * Leaves the screen at once when there is no network and the current news is present but not
     * yet valid, since such a news has nothing to render offline. A null news does not take this
     * exit.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        News news = getNewsAt(currentNewsIndex);
        if (!AppUtils.isNetworkAvailableApp() && (news != null && !news.isValid())) {
            AppUtils.showMessage(Integer.valueOf(R.string.network_exception));
            close();
            return null;
        }

        // Inflated without a parent, so the layout's root layout parameters are not applied here.
        rootView = (ViewGroup) inflater.inflate(R.layout.news_detail, null);

        initViews();
        initExtraViews();
        // The detail is loaded and reported one second after the view is built.
        detailHandler.postDelayed(new NewsRecordTask(this, news), 1000);
        return rootView;
    }

    /**
     * Wires the comment fragment to the keyboard-aware root layout, then sets up the pager. The
     * pager gets this fragment through setOnPageChangeListener and a PageChangeListener through
     * addOnPageChangeListener, so both receive every page event. applyThemeAll runs last because
     * it needs the pager for the margin drawable.
     */
    protected void initViews() {
        commentBar = (FrameLayout) rootView.findViewById(R.id.comment_bar);
        gestureDetector = new GestureDetector(NewsApplication.getContext(), gestureListener);

        SoftKeyboardRelativeLayout layout = (SoftKeyboardRelativeLayout) rootView.findViewById(R.id.root);
        layout.setOnSoftKeyboardListener(commentFragment);

        commentFragment.setListener(this);
        pager = (ViewPager) rootView.findViewById(R.id.pager);
        pager.setOnTouchListener(this);
        pager.setOnPageChangeListener(this);
        int margin = getResources().getDimensionPixelSize(R.dimen.news_page_margin);
        pager.setPageMargin(margin);

        pagerAdapter = new NewsPagerAdapter(NewsApplication.getContext());
        pager.setAdapter(pagerAdapter);
        pager.addOnPageChangeListener(new PageChangeListener(NewsDetailFragment2.this));
        applyThemeAll();
    }

    /**
     * Walks the four slots in order. An empty slot gets a fresh page, which is returned. Every
     * occupied slot examined on the way has its comment offset and comment list cleared, whether
     * it is attached or not, and the first detached one is returned. Returns null when all four
     * pages are still attached to the pager.
     */
    private View obtainPageView() throws Throwable {
        for (int i = 0; i < pageHolders.length; i++) {
            if (pageHolders[i] == null) {
                pageHolders[i] = createPageView();
                setCommentBarVisible(pageHolders[i], true);
                return pageHolders[i];
            } else {
                setCommentBarVisible(pageHolders[i], false);
                PageHolder holder = (PageHolder) pageHolders[i].getTag();
                holder.commentOffset = 0;
                holder.commentList.comments.clear();
                LogUtil.logLong("NewsDetailFragment", "holder recycler");
            }

            // 未挂到ViewPager上的页面可以复用
            if (pageHolders[i].getParent() == null) {
                return pageHolders[i];
            }
        }
        return null;
    }

    /**
     * commentBarState 0 shows the page's bottom bar, 2 hides it, and any other value leaves the
     * visibility as it is.
     */
    private void setCommentBarVisible(View v, boolean ignoreBarState) {
        PageHolder holder = (PageHolder) v.getTag();
        if (commentBarState == 0) {
            holder.bottomBar.setVisibility(View.VISIBLE);
        } else if (commentBarState == 2) {
            holder.bottomBar.setVisibility(View.GONE);
        }
    }

    /** 创建新闻页面：标题栏、工具栏、加载视图和正文webview */
    @SuppressLint("SetJavaScriptEnabled")
    private ViewGroup createPageView() throws Throwable {
        // Builds one article page and stores its PageHolder as the tag of both the root and the
        // WebView. onClick and the getTag() guards in the content methods depend on those tags.
        ViewGroup root = (ViewGroup) LayoutInflater.from(getActivity()).inflate(
                R.layout.news_detail_page, null);
        PageHolder holder = new PageHolder();
        holder.pageRoot = (RelativeLayout) root;
        root.setTag(holder);

        // 标题栏
        holder.topBar = (CommonTopBar) root.findViewById(R.id.top_bar);
        holder.topBar.setupViewMode(settings.getViewMode());
        holder.topBar.setOnTopBarClickListener(topBarListener);
        updateTopBar(holder.topBar);

        // 工具栏
        holder.bottomBar = (CommonBottomBar) root.findViewById(R.id.tool_bar);
        holder.bottomBar.setupViewMode(settings.getViewMode());
        holder.bottomBar.setListener(bottomBarListener);
        holder.bottomBar.setCommentCount(0.0);

        holder.loadLayout = (LoadDataLayout) root.findViewById(R.id.loadDataView);

        holder.webView = (NewsWebView) root.findViewById(R.id.webview);
        holder.webView.setWebViewClient(webViewClient);
        // JavaScript must be on because every template call and every content push goes through
        // javascript: URLs or evaluateJavascript.
        holder.webView.getSettings().setJavaScriptEnabled(true);// js交互
        holder.webView.setScrollInterface(new WebViewScrollListener(
                NewsDetailFragment2.this, holder));

        WebViewUtils.configure(holder.webView);

        holder.webView.setWebChromeClient(chromeClient);

        holder.webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        holder.webView.setOnTouchListener(this);

        holder.webView.setDownloadListener(new BrowserDownloadListener(getActivity()));

        holder.webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        // LOAD_NO_CACHE makes the WebView fetch the template and articles from the network each
        // time rather than from its HTTP cache.
        holder.webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        holder.webView.setHorizontalScrollBarEnabled(false);
        holder.webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        holder.webView.getSettings().setUseWideViewPort(true);
        holder.webView.getSettings().setLoadWithOverviewMode(true);
        // The stored font index is applied before any content arrives, so the first render already
        // uses the reader's size.
        WebViewUtils.applyFontSize(settings.getFontSizeIndex(), holder.webView);
        WebViewUtils.clear(holder.webView);
        // The non-null tag marks a live page WebView; setContentToWebView, sendNewsToJs,
        // setAllNewsInfo and postAdToWebView all return early once onDestroy has cleared it.
        holder.webView.setTag(holder);

        return root;
    }

    protected boolean isLoadingUrl() {
        return isLoadingUrl;
    }

    /**
     * Rebinding the same News object to a page is skipped, which stops repeated instantiateItem
     * calls from reloading it. A web news loads its displayUrl straight into the WebView; any
     * other news goes through loadPage, which loads the template first or pushes content if the
     * template is already there. Both paths scroll to the top, hide the comment panel, refresh and
     * apply the theme.
     */
    protected void bindNewsToPage(ViewGroup page, News news) {
        if (page == null || news == null) {
            return;
        }
        PageHolder holder = (PageHolder) page.getTag();
        if (holder.news != null && holder.news == news) {
            return;
        }

        // Only a valid news gets its read, favourite and like flags refreshed from the stores and
        // the webview_load log entry; the else branch below binds the news the same way without
        // them.
        if (news != null && news.isValid()) {
            fillNewsStatus(news);
            if (pageViews != null && page != null) {
                pageViews.put(news.newsId, page);
            }
            holder.news = news;

            // The page shows its loading state until the template reports config_finish,
            // set_content_finish or set_extracontent_finish.
            setLoadingState(holder, true);
            if (holder.news.isWebNews()) {
                isLoadingUrl = true;
                holder.isPageLoaded = false;
                holder.webView.loadUrl(news.displayUrl);
            } else {
                isLoadingUrl = false;
                holder.isPageLoaded = false;
                LogUtil.logNews("webview_load", news.title);
                loadPage(holder);
                if (shouldShowVoiceTip()) {
                    setMoreContainerVisible(holder, true);
                }
            }
            holder.webView.requestFocus();
            holder.webView.scrollTo(0, 0);
            holder.webView.scrollBy(0, 0);
            hideCommentPanel(holder);
            refreshHolder(holder);
            applyTheme(holder);
        } else {
            if (pageViews != null && page != null) {
                pageViews.put(news.newsId, page);
            }
            holder.news = news;

            setLoadingState(holder, true);
            if (holder.news.isWebNews()) {
                isLoadingUrl = true;
                holder.isPageLoaded = false;
                holder.webView.loadUrl(news.displayUrl);
            } else {
                isLoadingUrl = false;
                holder.isPageLoaded = false;
                loadPage(holder);
                if (shouldShowVoiceTip()) {
                    setMoreContainerVisible(holder, true);
                }
            }
            holder.webView.requestFocus();
            holder.webView.scrollTo(0, 0);
            holder.webView.scrollBy(0, 0);
            hideCommentPanel(holder);
            refreshHolder(holder);
            applyTheme(holder);
        }
    }

    /**
     * Sends a single image to the template. Passing null to JSONObject.put removes the key, so
     * localPath is absent from the JSON rather than null. A JSONException leaves the array empty
     * and nothing is sent.
     */
    void sendImage(PageHolder holder, Image img) {
        JSONArray array = new JSONArray();
        JSONObject json = new JSONObject();
        try {
            json.put("imageUrl", img.url);
            json.put("imageUrlWebp", img.url_webp);
            json.put("localPath", null);
            array.put(json);
        } catch (JSONException e) {
        }

        if (array.length() > 0) {
            setImageToWebView(holder.webView, array.toString());
        }
    }

    /**
     * Sends every cached image of the page's news whose file still exists, in one setImage call.
     * It does nothing until the template has loaded, so images that arrive earlier stay queued in
     * imageCache. After a send the whole map is cleared, including entries skipped for a missing
     * file.
     */
    void fillImages(PageHolder holder) {
        LogUtil.logLong("DetailTime", "fillImage:" + holder.isPageLoaded);

        if (holder == null || holder.news == null) {
            return;
        }

        String nid = holder.news.newsId;
        ConcurrentHashMap<String, Image> imagesMap = getImagesForNews(nid);
        if (imagesMap == null || imagesMap.isEmpty()) {
            return;
        }

        if (!holder.isPageLoaded) {
            return;
        }

        Iterator<String> iter = imagesMap.keySet().iterator();

        JSONArray images = new JSONArray();
        while (iter.hasNext()) {
            String imageUrl = iter.next();
            Image image = imagesMap.get(imageUrl);
            if (image == null || TextUtils.isEmpty(image.url)
                    || TextUtils.isEmpty(image.localPath) || !new File(image.localPath).exists()) {
                continue;
            }

            JSONObject json = image.toJson();
            if (json == null) {
                continue;
            }
            images.put(json);
        }

        if (images.length() > 0) {
            setImageToWebView(holder.webView, images.toString());
            clearImages(nid);
        }
    }

    /**
     * Returns null when neither prepareImages nor addImage has run for this id.
     */
    public ConcurrentHashMap<String, Image> getImagesForNews(String nid) {
        return imageCache.get(nid);
    }

    /**
     * Empties the map but keeps it in imageCache, so an ImageFetchCallback finishing later still
     * finds the map and adds its image. The map must already exist; fillImages calls this only
     * after finding a non-empty one.
     */
    public void clearImages(String nid) {
        if (AppUtils.isEmpty(nid)) {
            return;
        }
        ConcurrentHashMap<String, Image> imagesMap = imageCache.get(nid);
        imagesMap.clear();
    }

    /**
     * Images reach the template through its setImage function; like every evaluateJs call, this is
     * skipped once isScriptStopped is set.
     */
    private void setImageToWebView(WebView webView, String json) {
        LogUtil.logLong("DetailTime", "setImageToWebView");
        if (webView == null || AppUtils.isEmpty(json)) {
            return;
        }
        try {
            String js = "javascript:setImage(" + json + ");";
            evaluateJs(webView, js);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
            LogUtil.logLong("NewsDetailFragment", "setImageToWebView json = " + json);
        }
    }

    /**
     * Converts the tap from physical pixels to CSS pixels by dividing by the screen density and
     * rounding up. Example: x = 301 at density 3.0 gives 100.33, which becomes 101.
     */
    void checkSingleTap(WebView webView, int x, int y) {
        if (webView == null) {
            return;
        }

        double d = AppUtils.getScreenDensity(NewsApplication.getContext());
        String js = "javascript:checkSingleTap("
                + (int) Math.ceil(x / d)
                + ", " + (int) Math.ceil(y / d) + ");";
        evaluateJs(webView, js);
    }

    /**
     * Builds the full content payload for tab 4 pages: the news JSON plus category, width in CSS
     * pixels, font index, density, SDK level, image mode, view mode and whether related news
     * should show. If parsing fails, the unmodified news JSON is sent. This method calls
     * evaluateJavascript or loadUrl itself, so it does not pass through evaluateJs and its
     * isScriptStopped check.
     */
    protected void setContentToWebView(WebView webView, News news) {
        LogUtil.logLong("ny", "setContentToWebView()");
        if (webView == null || news == null || !news.isValid() || webView.getTag() == null) {
            return;
        }
        String json = news.toJsonString(false);
        String topic = getTopicName();

        try {
            JSONObject obj = new JSONObject(json);
            obj.put("category", topic);
            int fontSize = settings.getFontSizeIndex();

            try {
                // Example: a 1080 px wide screen at density 3.0 sends width 360.
                obj.put("width", (int) ((double) AppUtils
                        .getScreenWidth(NewsApplication.getContext()) / AppUtils
                        .getScreenDensity(NewsApplication.getContext())));
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }

            obj.put("textFont", fontSize);
            obj.put("density",
                    AppUtils.getScreenDensity(NewsApplication.getContext()));

            obj.put("version", Build.VERSION.SDK_INT);
            obj.put("imageMode", settings.isNoPicMode() ? 1 : 0);
            obj.put("nightMode", settings.getViewMode() == ThemeMode.LIGHT ? 1 : 0);
            // Tab 7 hides the related-news section; every other tab shows it.
            obj.put("showRelated", getTabIndex() != 7 ? 1 : 0);
            json = obj.toString();
            LogUtil.logLong("NewsDetailFragment", "setContentToWebView!");
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }
        // evaluateJavascript exists only from KitKat on, so older devices fall back to a
        // javascript: URL.
        if (ApiCompat.isKitKatOrHigher()) {
            webView.evaluateJavascript("setAllContent(" + json + ");", null);
        } else {
            webView.loadUrl("javascript:setAllContent(" + json + ");");
        }
        LogUtil.logLong("DetailTime", "NewsDetailFragment set_content: " + news.newsId + " time: "
                + System.currentTimeMillis());
    }

    /**
     * Tab 4 receives the full payload built here; every other tab goes through the web
     * controller's injectAllContent.
     */
    private void dispatchContent(WebView webView, News news) {
        if (getTabIndex() == 4) {
            setContentToWebView(webView, news);
        } else {
            setAllNewsInfo(webView, news);
        }
    }

    protected void sendNewsToJs(WebView webView, News news) {
        if (webView == null || news == null || !news.isValid() || webView.getTag() == null) {
            return;
        }
        // Related news is not loaded on tab 7, matching showRelated in setContentToWebView.
        int loadRelated = getTabIndex() == 7 ? 0 : 1;
        jsBridge.injectExtraContent(webView, news, loadRelated, isScriptStopped);
    }

    protected void setAllNewsInfo(WebView webView, News news) {
        if (webView == null || news == null || !news.isValid() || webView.getTag() == null) {
            LogUtil.logLong("NewsDetailFragment", "setAllNewsInfo valid:" + (news == null ? "news is null!" : news.isValid()));
            return;
        }
        int loadRelated = getTabIndex() == 7 ? 0 : 1;
        jsBridge.injectAllContent(webView, news, loadRelated, getTopicName(), isScriptStopped, tabIndex);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LogUtil.logLong("NewsDetailFragment", "onConfigurationChanged = " + newConfig);
    }

    /** 子类如果需要刷新界面，重写此方法 */
    protected void refreshHolder(PageHolder holder) {
        // The base class only reads the holder; subclasses override this to redraw page chrome
        // after binding, after comment counts change and after thread id events.
        News news = holder.news;
    }

    /**
     * Native backgrounds and bars are switched on every call, but the template's setViewMode is
     * called only after the template has loaded, because the page function does not exist before
     * that. LIGHT maps to setViewMode(1), anything else to setViewMode(0).
     */
    void applyTheme(PageHolder holder) {
        ThemeMode mode = settings.getViewMode();
        if (mode == ThemeMode.LIGHT) {
            if (holder.isPageLoaded) {
                evaluateJs(holder.webView, "javascript:setViewMode(1);");
            }

            holder.webView.setBackgroundColor(getResources().getColor(R.color.list_bg_color));
            holder.loadLayout.setBackgroundColor(getResources().getColor(R.color.list_bg_color));
            holder.topBar.setupViewMode(ThemeMode.LIGHT);
            holder.bottomBar.setupViewMode(ThemeMode.LIGHT);
        } else {
            if (holder.isPageLoaded) {
                evaluateJs(holder.webView, "javascript:setViewMode(0);");
            }

            holder.webView.setBackgroundColor(getResources().getColor(R.color.list_bg_color_night));
            holder.loadLayout.setBackgroundColor(getResources().getColor(R.color.list_bg_color_night));
            holder.topBar.setupViewMode(ThemeMode.NIGHT);
            holder.bottomBar.setupViewMode(ThemeMode.NIGHT);
        }

        holder.loadLayout.setViewMode(mode);
    }

    /**
     * Stores the mode, recolours the pager margin and themes only the current page, then posts -8
     * with that holder after 100 ms. Other pooled pages pick up the theme when bindNewsToPage
     * calls applyTheme.
     */
    private void applyThemeAll() {
        themeMode = settings.getViewMode();
        applyPagerMargin(themeMode);
        PageHolder holder = getCurrentHolder();
        if (holder != null) {
            applyTheme(holder);
            detailHandler.sendMessageDelayed(detailHandler.obtainMessage(-8, holder), 100);
        }
    }

    /** 更新viewpager的间距 */
    private void applyPagerMargin(ThemeMode mode) {
        if (pager != null) {
            pager.setPageMarginDrawable(mode == ThemeMode.LIGHT ? R.color.bg_color_pager_margin
                    : R.color.bg_color_pager_margin_night);
        }
    }

    /**
     * A null holder counts as not loading, so callers such as onCommentClick continue only when a
     * page exists.
     */
    boolean isLoading(PageHolder holder) {
        return holder == null ? false : holder.loadLayout.isLoading();
    }

    /**
     * Status 10 and 11 are the two states passed to LoadDataLayout for loading and done. The
     * vertical scrollbar is hidden while loading.
     */
    void setLoadingState(PageHolder holder, boolean isLoading) {
        if (holder == null) {
            return;
        }

        if (isLoading) {
            holder.loadLayout.setStatus(10);
        } else {
            holder.loadLayout.setStatus(11);
        }
        holder.webView.setVerticalScrollBarEnabled(!isLoading);
    }

    /**
     * Pages whose template has not loaded are skipped; they receive the font index with their
     * content later.
     */
    private void onFontSizeChanged() {
        fontSize = settings.getFontSizeIndex();
        PageHolder holder = getCurrentHolder();
        if (holder != null && holder.isPageLoaded) {
            detailHandler.sendMessage(detailHandler.obtainMessage(-7, holder));
        }
    }

    /**
     * Works in two stages. Before the template has loaded, it loads the template URL, choosing the
     * dark variant when the mode is not LIGHT, and posts -11 for this holder after 2000 ms.
     * load_finish removes that message, so -11 is handled only when the template has not reported
     * within two seconds. Once loaded, it pushes the news content instead.
     */
    void loadPage(PageHolder holder) {
        if (holder == null) {
            return;
        }
        if (holder.isPageLoaded) {
            if (holder.news != null) {
                dispatchContent(holder.webView, holder.news);
            }
        } else {
            String url = ArticlesUrlBuilder.getArticlesUrl(settings.getViewMode() != ThemeMode.LIGHT);
            LogUtil.logLong("ny", "templateAddress = " + url);
            LogUtil.logError("TMS==", "loadUrl=," + url + " time: " + System.currentTimeMillis());
            holder.webView.loadUrl(url);
            detailHandler.sendMessageDelayed(detailHandler.obtainMessage(-11, holder), 2000);
            LogUtil.logLong("DetailTime", "NewsDetailFragment loadUrl: " + holder.news.newsId
                    + " time: " + System.currentTimeMillis());
        }
    }

    void applyTextFont(PageHolder holder) {
        int fontSize = settings.getFontSizeIndex();
        String js = "javascript:setTextFont(" + fontSize + ");";
        evaluateJs(holder.webView, js);
    }

    /**
     * Restores the saved index into both this class's currentNewsIndex and the inherited
     * currentIndex before moving the pager, so onSwitchToNews marks and reports the restored
     * article rather than index 0.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState != null && pager != null) {
            currentNewsIndex = savedInstanceState.getInt("current_index");
            currentIndex = currentNewsIndex;
            pager.setCurrentItem(currentNewsIndex);
            scrollY = savedInstanceState.getInt("scrolly");
            LogUtil.logLong("NewsDetailFragment", "mCurrentIndex = " + currentNewsIndex);
            LogUtil.logLong("NewsDetailFragment", "mScrollY = " + scrollY);
        }

        onSwitchToNews(currentNewsIndex);
        screenHelper = NavigationHelper.getInstance(getActivity());
    }

    /**
     * Returns 0 for any unparseable input, including null, because Integer.parseInt throws
     * NumberFormatException for both. Example: "12a" gives 0.
     */
    int parseIntSafe(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            ThrowableExtension.printStackTrace(e);
            return 0;
        }
    }

    /**
     * Request codes map to screens opened from here: 274 comment detail, 1001 settings, 2001
     * login, 1004 image preview, 1005 comment page, 1006 and 1007 comment list. Any other code is
     * forwarded to the comment fragment.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.logLong("NewsDetailFragment", "NewsDetailFragment onActivityResult " + requestCode
                + " , " + resultCode);
        PageHolder holder = getCurrentHolder();
        if (requestCode == 274) {
            // 评论详情返回，这里的评论是父评论
            if (resultCode == Activity.RESULT_OK && data != null) {
                @SuppressWarnings("deprecation")
                NewsComment parentComment = (NewsComment) data.getSerializableExtra("news_comment");
                if (parentComment == null) {
                    return;
                }
                // The operation tells the page whether to drop the returned parent comment or
                // update it in place.
                if (parentComment.isDelete) {
                    parentComment.operation = "delete";
                } else {
                    parentComment.operation = "update";
                }
                // 转化为JSON发送给前端
                String modelData = CommentListVo.modelToString(parentComment);
                LogUtil.logLong("NewsDetailFragment", "REQUEST_COMMENT_DETAIL modelToString = " + modelData);

                // Posted rather than run inline so the page update happens after the result
                // callback has returned.
                detailHandler.post(new CommentUpdateTask(NewsDetailFragment2.this, holder, modelData, parentComment));
            }
        } else if (requestCode == 1001) {
            if (resultCode == Activity.RESULT_OK && data != null && data.hasExtra("font_changed")
                    && data.getBooleanExtra("font_changed", false)) {
                onFontSizeChanged();
            }
            // Runs for every settings result, whether or not the font changed.
            onWindowFocusChanged(false);
        } else if (requestCode == 2001) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                LogUtil.logNews("newsdetailfragemnt login success.");
            } else {
                LogUtil.logNews("newsdetailfragemnt login failed.");
            }
        } else {
            switch (requestCode) {
                case 1004:
                    // Returning from image preview re-runs image preparation for the current
                    // article and, on Wi-Fi, the preload of neighbouring articles.
                    onReturnFromComment();
                    break;
                case 1005:
                    break;
                case 1006:
                case 1007:
                    // Both comment-list request codes carry the new count as a string and
                    // optionally the changed comment data for the page.
                    if (resultCode == Activity.RESULT_OK && data != null
                            && data.hasExtra("key_comment_count")) {
                        if (data.getStringExtra("key_comment_count") != null) {
                            String count = data.getStringExtra("key_comment_count");
                            if (count != null) {
                                try {
                                    // An unparseable count leaves the previous count and
                                    // bottom-bar display unchanged.
                                    holder.commentCount = Integer.parseInt(count);
                                    holder.bottomBar.setCommentCount(holder.commentCount);
                                } catch (NumberFormatException e) {
                                    ThrowableExtension.printStackTrace(e);
                                }
                            }
                        }
                        if (data.hasExtra("key_comment_data")) {
                            String modelData = data.getStringExtra("key_comment_data");
                            if (!TextUtils.isEmpty(modelData)) {
                                LogUtil.logLong("NewsDetailFragment", "modelData = " + modelData);
                                detailHandler.post(new JsCallTask(NewsDetailFragment2.this,
                                        requestCode, holder, modelData));
                            }
                        }
                    }
                    break;
                default:
                    if (commentFragment != null) {
                        commentFragment.onActivityResult(requestCode, resultCode, data);
                    }
                    break;
            }
        }
    }

    /** 刷新评论列表 */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(VisibilityEvent event) {
        // When the comment area becomes visible, comments are requested again from offset 0 by
        // passing forceInit, without changing the page's stored offset.
        if (event.visible) {
            PageHolder holder = getCurrentHolder();
            if (holder != null) {
                requestComments(holder, false, true);
            }
        }
    }

    /**
     * Stores the comment in the comment cache through insertFakeCommentWithId under the given id,
     * tied to its news.
     */
    void saveComment(String commentId, NewsComment comment, News news) {
        CommentCacheManager.getInstance().insertFakeCommentWithId(commentId, comment, news);
    }

    public int getTabIndex() {
        return tabIndex;
    }

    @Override
    protected News getCurrentNews() {
        return getNewsAt(currentNewsIndex);
    }

    @Override
    public void onStart() {
        super.onStart();
        LogUtil.logLong("NewsDetailFragment", "NewsDetailFragment onStart");
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    public void onWindowFocusChanged(boolean focus) {
        LogUtil.logLong("NewsDetailFragment", "onWindowFocusChanged focus = " + focus);
    }

    /**
     * Resumes every pooled WebView and restarts the read timer; the stat event started here is
     * ended with the same id and label in onPause.
     */
    @Override
    public void onResume() {
        super.onResume();
        LogUtil.logError("TMS==", "onResume: " + System.currentTimeMillis());
        LogUtil.logLong("NewsDetailFragment", "NewsDetailFragment onResume");
        this.lastResumeTime = System.currentTimeMillis();
        int length = pageHolders.length;

        for (int k = 0; k < length; k++) {
            ViewGroup root = (ViewGroup) pageHolders[k];
            if (root != null) {
                WebView webView = (WebView) root.findViewById(R.id.webview);
                webView.onResume();
            }
        }
        StatService.onEventStart(NewsApplication.getContext(), "xiangqingyepic",
                "\u8be6\u60c5\u9875");
    }

    /**
     * Adds the time since the last resume to readDuration. Example: resumed at 10 000 ms and
     * paused at 25 000 ms adds 15 000 ms.
     */
    @Override
    public void onPause() {
        super.onPause();
        long curTime = System.currentTimeMillis();
        readDuration += curTime - lastResumeTime;
        int length = pageHolders.length;
        for (int k = 0; k < length; k++) {
            ViewGroup root = (ViewGroup) pageHolders[k];
            if (root != null) {
                WebView webView = (WebView) root.findViewById(R.id.webview);
                webView.onPause();
            }
        }
        StatService.onEventEnd(NewsApplication.getContext(), "xiangqingyepic", "\u8be6\u60c5\u9875");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Cancels outstanding requests and clears detailHandler before any WebView is destroyed, so no
     * queued runnable or message reaches a destroyed view. The final read report and comment count
     * event read the pager and current holder, so they must run before pageHolders and pager are
     * nulled further down.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        DetailApi.getInstance().cancelPending();
        if (detailLoader != null) {
            detailLoader.cancelAll();
        }

        if (jsBridge != null) {
            jsBridge.release();
        }

        hideAllBars();

        if (detailHandler != null) {
            detailHandler.removeCallbacksAndMessages(null);
        }

        PageHolder holder = getCurrentHolder();
        if (holder != null) {
            int count = holder.commentCount;
            // Posts a NewsPositionEvent only when the live comment count differs from the news'
            // stored count string. Example: a stored "10" against a live 12 posts an event
            // carrying 12.
            if (!TextUtils.equals(holder.news.commentCount, String.valueOf(count))) {
                EventBus.getDefault().post(new NewsPositionEvent(count, holder.news));
            }
        }

        unregisterReceivers();
        NewsHttpUtils.cancel("recommendinfo");
        NewsHttpUtils.cancel("getnewsbody");
        NewsHttpUtils.cancel("getbodyinfo");
        NewsHttpUtils.cancel("https://m.news.example/news?");
        NewsHttpUtils.cancel("newssupport");
        NewsHttpUtils.cancel("commentlist");
        scrollY = 0;

        if (pager != null && pager.getCurrentItem() > -1
                && pager.getCurrentItem() < getNewsCount()) {
            News news = getNewsAt(pager.getCurrentItem());
            if (news != null && getActivity() != null
                    && getActivity() instanceof BaseTTSActivity) {
                // Passes true so reportRead uses readDuration alone; onPause has already added the
                // last resumed stretch, and adding the time since lastResumeTime again would count
                // it twice.
                reportRead(news, true, ((BaseTTSActivity) getActivity()).sourceTag);
            }
        }

        // Each pooled WebView is shut down in order: scripts and clients off, paused, tag cleared,
        // children removed, cache cleared and finally destroyed, with the slot emptied afterwards.
        int length = pageHolders.length;
        for (int k = 0; k < length; k++) {
            ViewGroup root = (ViewGroup) pageHolders[k];
            if (root != null) {
                WebView webView = (WebView) root.findViewById(R.id.webview);
                webView.getSettings().setJavaScriptEnabled(false);
                webView.setWebViewClient(null);
                webView.setWebChromeClient(null);
                webView.onPause(); // 停掉webview中的声音
                // Clearing the tag makes the getTag() == null guards in setContentToWebView,
                // sendNewsToJs, setAllNewsInfo and postAdToWebView return early. A script runnable
                // that is still queued therefore cannot push content into this WebView after
                // teardown.
                webView.setTag(null);
                webView.removeAllViews();
                webView.clearCache(false);
                root.removeAllViews();
                webView.destroyDrawingCache();
                webView.destroy();
            }

            pageHolders[k] = null;
        }

        pageHolders = null;

        pageViews.clear();
        if (pager != null) {
            pager.removeAllViews();
            pager.setAdapter(null);
            pager = null;
        }

        // Comment cache and timestamps are dropped for every article the fragment held, not only
        // those that were shown.
        for (int i = 0; i < getNewsCount(); i++) {
            News news = getNewsAt(i);
            if (news != null && !AppUtils.isEmpty(news.newsId)) {
                commentService.clearCommentCache(news.newsId);
                commentService.clearCommentTimestamp(news.newsId);
            }
        }

        pendingCommentIds.clear();
        imageCache.clear();
        isActive = false;

        LogUtil.logLong("NewsDetailFragment", "NewsDetailFragment onDestroy");
    }

    /**
     * With explicit_news_show true, only the accumulated readDuration counts; with false, the time
     * since lastResumeTime is added. Example: readDuration 5000 ms, last resume at 20 000 ms and
     * end at 26 000 ms gives 11 000 ms. Afterwards the counters restart from the end time, so the
     * next page's read is measured from here.
     */
    private void reportRead(News news, boolean explict_news_show, String tag) {
        if (news == null) {
            return;
        }

        long pageEndTime = System.currentTimeMillis();
        long duration = readDuration;
        if (!explict_news_show) {
            duration = readDuration + pageEndTime - lastResumeTime;
        }

        newsStats.report(navType, getColumnId(), getTopicName(), news.newsId,
                news.ext, pageStartTime, pageEndTime, duration, news.displayType,
                news.contentTypeJson(), "" + maxScrollPercent, tag);
        readDuration = 0;
        lastResumeTime = pageEndTime;
        pageStartTime = lastResumeTime;
        this.maxScrollPercent = 0;
    }

    /**
     * Handles only the pager and page WebViews. The switch tracks a two-finger pinch for font
     * changes and never consumes the event itself; the return value comes from the gesture
     * detector, whose listener decides whether the touch is consumed.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        int id = view.getId();
        if (id != R.id.webview && id != R.id.pager) {
            return false;
        }

        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                touchMode = TM_SINGLE;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                // 双指缩放结束时根据距离变化调整字号
                if (touchMode == TM_DOUBLE && event.getPointerCount() >= 2) {
                    // At ACTION_POINTER_UP the pointer count still includes the finger being
                    // lifted, so a two-finger pinch still reports two pointers here.
                    float endPistenceDistance = getPointerDistance(event);
                    // A change of more than 100 px moves the font by one step. Example: from 200
                    // px to 350 px enlarges the font; 200 px to 250 px changes nothing.
                    if (endPistenceDistance > pinchStartDistance
                            && endPistenceDistance - pinchStartDistance > 100) {
                        increaseFontSize(getCurrentHolder());
                    }
                    if (endPistenceDistance < pinchStartDistance
                            && pinchStartDistance - endPistenceDistance > 100) {
                        decreaseFontSize(getCurrentHolder());
                    }
                }

                touchMode = TM_NONE;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger starting 10 px or less from the first does not start a pinch.
                if (event.getPointerCount() >= 2) {
                    pinchStartDistance = getPointerDistance(event);
                    if (pinchStartDistance > 10f) {
                        touchMode = TM_DOUBLE;
                    }
                }
                break;
            default:
                break;
        }

        return gestureDetector.onTouchEvent(event);
    }

    /**
     * Straight-line distance between pointer 0 and pointer 1. Example: (0, 0) and (300, 400) give
     * 500.
     */
    private float getPointerDistance(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * viewPager滑动状态改变<br>
     * SCROLL_STATE_IDLE = 0 静止<br>
     * SCROLL_STATE_DRAGGING = 1 人为拉动滑动<br>
     * SCROLL_STATE_SETTLING = 2 自动滑动
     */
    @Override
    public void onPageScrollStateChanged(int state) {
        // Work happens only on SCROLL_STATE_IDLE, when the pager has settled. A drag that snaps
        // back to the same page leaves currentNewsIndex unchanged, so nothing is reported.
        switch (state) {
            // A jump of more than one page, for instance through setCurrentItem, still switches
            // the article but produces no reportRead, because only moves of exactly one page are
            // reported.
            case ViewPager.SCROLL_STATE_IDLE: {
                News news = getCurrentNews();
                if (pager != null) {
                    int index = pager.getCurrentItem();
                    boolean switchNews = false;
                    if (index != currentNewsIndex && news != null) {
                        News targetNews = getNewsAt(index);
                        if (targetNews != null) {
                            // The returned holder is not used; the call re-assigns news to the
                            // holder of the page being left.
                            getPageFor(news);
                            logSwipe(targetNews, currentNewsIndex, index);
                        }

                        // Only a forward move of exactly one page counts as reading the next
                        // article.
                        if (currentNewsIndex + 1 == index) {
                            StatHelper2.onEvent(getContext(), "DETAIL_SCROLL_TO_NEXT_NEWS",
                                    "\u5de6\u6ed1\u67e5\u770b\u4e0b\u4e00\u7bc7\u6587\u7ae0", "\u56fe\u6587");
                        }
                        // reportRead must run while currentNewsIndex still points at the page being
                        // left. The read time and scroll percent belong to the old news, and they
                        // are reset inside reportRead for the new page.
                        if (currentNewsIndex + 1 == index) {
                            // 向左滑动，进入下一页
                            reportRead(news, false, "slip_left");
                        } else if (currentNewsIndex - 1 == index) {
                            // 向右滑动，进入上一页
                            reportRead(news, false, "slip_right");
                        }

                        // currentIndex is the inherited index and is kept equal to
                        // currentNewsIndex.
                        currentNewsIndex = index;
                        currentIndex = index;
                        onSwitchToNews(index);
                        // Receives the news being left, so the related-news page position recorded
                        // for it is reported against that article.
                        sendRelatedMoreLog(news);
                        switchNews = true;
                    }

                    // 滑动到最后一页，没有切换到下一条时提示
                    if (isFeedEnabled() && pagerAdapter != null && index == pagerAdapter.getCount() - 1
                            && pagerAdapter.getCount() != 1 && scrollState == ViewPager.SCROLL_STATE_DRAGGING
                            && !switchNews && !lastTipShown) {
                        // Shown when, with sliding enabled and more than one article, the reader
                        // dragged on the last page without switching, unless lastTipShown was
                        // already set.
                        AppUtils.showMessage(Integer.valueOf(R.string.news_detail_last_news_tips));
                    }
                }
                break;
            }
            // A drag starting from rest reports the related-news paging state of the current
            // article and hides the bars; a settle from rest, as after setCurrentItem, only hides
            // the bars.
            case ViewPager.SCROLL_STATE_DRAGGING:
                if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
                    sendRelatedMoreLog(getCurrentNews());
                    hideAllBars();
                }
                break;
            case ViewPager.SCROLL_STATE_SETTLING:
                if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
                    hideAllBars();
                }
                break;
            default:
                break;
        }
        // Updated last so every case above compares against the state before this change.
        scrollState = state;
    }

    /**
     * An unread valid news is marked read at once and its event task is posted one second later.
     * The user's read count grows on every switch, including the initial one from
     * onActivityCreated. The subclass then switches its own state, and UpdateViewTask runs 100 ms
     * later.
     */
    private void onSwitchToNews(int position) {
        LogUtil.logLong("NewsDetailFragment", "===== onSwitchToNews");
        News news = getNewsAt(position);

        if (news != null) {
            LogUtil.logLong("NewsDetailFragment", "===== 2 news.mHasRead=" + news.hasRead);
            if (!news.hasRead && news.isValid()) {
                LogUtil.logLong("NewsDetailFragment", "===== 3 updateIsRead");
                readHistory.markRead(news, true);
                detailHandler.postDelayed(new PostNewsEventTask(NewsDetailFragment2.this, news), 1000);
            }
        }

        if (userInfoRepository != null) {
            userInfoRepository.incrementReadCount();
        }
        switchNewsAt(position);
        detailHandler.postDelayed(new UpdateViewTask(NewsDetailFragment2.this), 100);
    }

    /**
     * Goes through requestCommentCountCached as a non-user request, so it is never suppressed by
     * pendingCommentIds.
     */
    public void loadCommentCount(String nid, int tabIndex) {
        requestCommentCountCached(nid, false);
    }

    private void onCommentPosted(String nid) {
        if (currentNewsIndex >= 0 && currentNewsIndex < getNewsCount()) {
            News news = getNewsAt(currentNewsIndex);
            if (news != null && !AppUtils.isEmpty(news.newsId) && news.newsId.equals(nid)) {
                // Removing the id first is what lets the user-triggered request below through.
                pendingCommentIds.remove(news.newsId);
                requestCommentCountCached(news.newsId, true);
            }
        }
    }

    /**
     * Asks the detail repository for related info, whose success posts message 12 with the reply
     * flag as arg1. User requests are skipped while a thread id for the news is pending.
     * fetchUpstream is forced on for tab 4 opened from 4 and otherwise follows byUser; openFrom 22
     * sends page type 0 instead of the tab. Example: tab 4 opened from 22 uses byUser and type 0.
     */
    void requestCommentCountCached(String nid, boolean byUser) {
        if (AppUtils.isEmpty(nid)) {
            return;
        }
        if (!(byUser && pendingCommentIds.contains(nid))) {
            News news = findNewsById(nid);
            if (news != null && !AppUtils.isEmpty(news.newsId) && news.newsId.equals(nid)) {
                int type = getTabIndex();
                boolean fetchUpstream = type == 4 && openFrom == 4 ? true : byUser;
                int pageType = openFrom == 22 ? 0 : type;
                detailService.requestRelatedInfoPaged(news, getTopicName(), getTopic(), new ReplyLoadCallback(
                        fetchUpstream), AppUtils.getTypeLabel(pageType), getInitialLoadCount());
            }
        }
    }

    /** 载入广告 */
    private void loadCommentData(News news) {
        // The result goes to message 13 through NewsLoadCallback; this runs only from
        // set_extracontent_finish when the news URL yields a subdomain.
        detailService.requestAds(news, getTopicName(), getTopic(), new NewsLoadCallback());
    }

    /**
     * The activity is made slideable only on the first article. Landing on the last article calls
     * onNoNewsToPlay, which subclasses use to fetch more.
     */
    @Override
    public void onPageSelected(int position) {
        if (getActivity() != null && getActivity() instanceof NewsDetailActivity) {
            ((NewsDetailActivity) getActivity()).setSlideable(position == 0);
        }
        if (position == getNewsCount() - 1) {
            onNoNewsToPlay();
        }
    }

    /**
     * Each overlay is removed from the root once its animation ends, and its field cleared so the
     * view is not kept.
     */
    @Override
    public void onAnimationEnd(Animation anim) {
        if (anim == fadeOutAnim) {
            if (fadeOutView != null) {
                fadeOutView.setVisibility(View.GONE);
                fadeOutView.setAnimation(null);
                rootView.removeView(fadeOutView);
                fadeOutView = null;
            }
        } else if (anim == fadeInAnim && fadeInView != null) {
            fadeInView.setAnimation(null);
            fadeInView.setVisibility(View.GONE);
            rootView.removeView(fadeInView);
            fadeInView = null;
        }
    }

    private void ensurePageLoaded(PageHolder holder) {
        if (holder != null && holder.news != null) {
            return;
        }
    }

    void resetSkipFlag(PageHolder holder, News news, boolean returned) {
        skipClick = false;
    }

    @Override
    public void onClick(View view) {
        skipClick = false;
        PageHolder holder = (PageHolder) view.getTag();

        if (holder == null) {
            return;
        }
    }

    /**
     * Removes the comment fragment unless it is already being removed, then hides the comment bar.
     * Exceptions are caught, including the IllegalStateException that a commit after the state has
     * been saved throws.
     */
    @Override
    public void onClosed() {
        try {
            if (commentFragment != null && !commentFragment.isRemoving() && getActivity() != null) {
                android.support.v4.app.FragmentTransaction transaction = getFragmentManager().beginTransaction();
                transaction.remove(commentFragment);
                transaction.commit();
            }

            getActivity().findViewById(R.id.comment_bar).setVisibility(View.GONE);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * Also called after load_finish and set_content_finish, so image preparation runs on every
     * page load. Neighbouring articles are preloaded 600 ms later only on Wi-Fi.
     */
    public void onReturnFromComment() {
        prepareImages(currentNewsIndex);

        if (networkMonitor.getNetworkType() == NetworkType.Wifi) {
            detailHandler.postDelayed(new PreloadAdjacentTask(NewsDetailFragment2.this), 600);
        }
    }

    /** 加载新闻中的图片，已缓存的直接发给页面 */
    public void prepareImages(int index) {
        // Out-of-range indices are ignored, so callers may pass currentNewsIndex without checking
        // it.
        if (index < 0 || index >= getNewsCount()) {
            return;
        }

        News news = getNewsAt(index);
        if (news == null) {
            return;
        }

        // A new empty map replaces the news' previous one on every call; ImageFetchCallbacks from
        // earlier calls look the map up by id when they finish, so their results land in the new
        // map.
        ConcurrentHashMap<String, Image> imagesMap = new ConcurrentHashMap<String, Image>();
        imageCache.put(news.newsId, imagesMap);

        boolean shouldSend = false;
        for (int i = 0; i < news.parts.size(); i++) {
            Part part = news.parts.get(i);
            if (part instanceof ImagePart) {
                ImagePart imgPart = (ImagePart) part;
                // The first image of each image part is used; parts whose URL resolves empty are
                // skipped.
                String url = ImageUtils.getNewsImageUrl(null, imgPart.firstImage);

                if (TextUtils.isEmpty(url)) {
                    continue;
                }

                File cacheFile = FrescoImageLoader.getInstance(NewsApplication.getContext())
                        .getCachedFile(url);
                // An image already in the Fresco disk cache is queued straight away with its file
                // path; otherwise it is prefetched, unless no-picture mode is on.
                if (cacheFile != null && cacheFile.exists()) {
                    imgPart.firstImage.localPath = cacheFile.getAbsolutePath();
                    imagesMap.put(url, imgPart.firstImage);
                    shouldSend = true;
                } else if (!settings.isNoPicMode()) {
                    loadImageAsync(news.newsId, true, url, imgPart.firstImage);
                }
            }
        }

        // Message -2 carrying the news id is sent one second later, and only when at least one
        // cached image was queued.
        if (shouldSend) {
            Message msg = new Message();
            msg.what = -2;
            msg.obj = news.newsId;
            detailHandler.sendMessageDelayed(msg, 1000);
        }
    }

    public void onBackPressed() {
        LogUtil.logLong("NewsDetailFragment", "onBackPressed");
        handleBack();
    }

    /**
     * If the navigation helper does not consume back, scripts are stopped first so no queued
     * JavaScript reaches the page while the activity finishes. The related-news log is flushed in
     * both cases. With no helper yet, back neither stops scripts nor closes.
     */
    final void handleBack() {
        if (screenHelper != null && !screenHelper.handleBackPressed()) {
            isScriptStopped = true;
            close();
        }
        sendRelatedMoreLog(getCurrentNews());
    }

    /**
     * Resolves the current page through the pager index and pageViews. Returns null when the pager
     * is gone, the index has no news, or that news' page has not been bound yet, as with a
     * deferred first load.
     */
    @Override
    public PageHolder getCurrentHolder() {
        if (pager == null) {
            return null;
        }

        News news = getNewsAt(pager.getCurrentItem());
        if (news != null && news.newsId != null && pageViews != null
                && pageViews.containsKey(news.newsId)) {
            return (PageHolder) pageViews.get(news.newsId).getTag();
        }

        return null;
    }

    /**
     * Besides looking up the page, this overwrites the holder's news with the object passed in.
     */
    public PageHolder getPageFor(News news) {
        if (pager == null) {
            return null;
        }
        if (news != null && news.newsId != null && pageViews != null
                && pageViews.containsKey(news.newsId)) {
            PageHolder holder = (PageHolder) pageViews.get(news.newsId).getTag();
            holder.news = news;
            return holder;
        }
        return null;
    }

    /**
     * The like state is stored in news.isTop.
     */
    protected void fillNewsStatus(News news) {
        if (news == null || AppUtils.isEmpty(news.newsId)) {
            return;
        }

        news.hasRead = readHistory.isRead(news.newsId);
        news.isFavorite = collectManager.isCollected(news.newsId);
        news.isTop = likeStore.isLiked(news.newsId);
    }

    protected boolean isFeedEnabled() {
        return settings.isSlippingEnabled();
    }

    private void logNewsClick(News news, String tag) {
        if (news == null || AppUtils.isEmpty(news.newsId)) {
            return;
        }
        newsStats.report(getTopicName(), news.newsId, tag, news.site,
                news.contentTypeJson());
    }

    private void logPicClick(News news) {
        if (news == null || AppUtils.isEmpty(news.newsId)) {
            return;
        }
        newsStats.report(getColumnId(), getTopicName(), news.newsId);
        newsStats.report(news, navType, "", getTopicName(), "pic");
    }

    void logNewsAction(String action) {
        if (AppUtils.isEmpty(action)) {
            return;
        }
        newsStats.report(getColumnId(), getTopicName(), action);
    }

    /**
     * Moving to a lower index is tagged slip_right and any other move slip_left; the TTS flag is
     * "1" while audio plays and "2" otherwise.
     */
    private void logSwipe(News news, int fromIndex, int index) {
        if (newsStats != null && news != null) {
            String tag = index < fromIndex ? "slip_right" : "slip_left";
            String tag_tts = TTSAudioHelper.getInstance().isPlaying() ? "1" : "2";
            newsStats.report(navType, tag, topicName, getColumnId(), index, news, tag_tts);
        }
    }

    private void logNewsRead(News news) {
        if (news == null || AppUtils.isEmpty(news.newsId)) {
            return;
        }
        newsStats.report(getTopicName(), news.newsId, news.ext, news.site,
                news.contentTypeJson());
    }

    /**
     * Always returns true, so every URL passed in counts as handled here. URLs without the hybrid
     * prefix go to openUrl. Hybrid URLs carry URL-encoded JSON with an action and args; a missing
     * action or args object throws, is logged and drops the action.
     */
    boolean interceptUrl(PageHolder holder, String url) {
        LogUtil.logLong("NewsDetailFragment", "interceptUrl url = " + url);

        String tag = "bdapi://hybrid?info=";
        if (!url.startsWith(tag)) {
            openUrl(holder, url);
            return true;
        }
        try {
            // 只有%后面紧跟两个16进制字符才是合法的转义，其余的%转义为%25
            String info = url.substring(tag.length()).replaceAll("%(?![0-9a-fA-F]{2})", "%25");
            // A % not followed by two hex digits is first rewritten to %25 so URLDecoder does not
            // reject it. Example: 50%off becomes 50%25off and decodes back to 50%off, while %7B is
            // decoded as usual.
            JSONObject json = new JSONObject(URLDecoder.decode(info));

            String action = json.getString("action");
            JSONObject args = json.getJSONObject("args");
            if (action != null) {
                handleAction(holder, action, args);
            }
        } catch (Exception e) {
            LogUtil.logNews("e = " + e.toString());
        }
        return true;
    }

    /**
     * Only http and https URLs are handled; others are ignored. Addresses ending in .3gp, .mp4 or
     * .flv go to an external video player. For any other URL, a hit test with no type loads the
     * URL inside the page and hides loading, while a recognised hit opens it in BrowserActivity
     * along with the news.
     */
    private void openUrl(PageHolder holder, String url) {
        if (url != null && (url.startsWith("http://") || url.startsWith("https://"))) {
            if (url.endsWith(".3gp") || url.endsWith(".mp4") || url.endsWith(".flv")) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.parse(url), "video/*");
                startActivity(intent);
            } else {
                WebView.HitTestResult hitTestResult = holder.webView.getHitTestResult();
                int type = hitTestResult != null ? hitTestResult.getType() : 0;
                LogUtil.logLong("hhl", "=startWebView()=url = " + url);
                if (type == WebView.HitTestResult.UNKNOWN_TYPE) {// 无法识别type说明不是点击跳转
                    holder.webView.loadUrl(url);
                    setLoadingState(holder, false);
                } else {
                    Intent intent = new Intent(getActivity(), BrowserActivity.class);
                    intent.putExtra("key_navi_type", navType);
                    intent.putExtra("url", url);
                    intent.putExtra("news", holder.news);
                    intent.putExtra("key_close_to_right", false);
                    AppUtils.startActivitySafely(getActivity(), intent);
                }
            }
        }
    }

    /**
     * Answers the template's before_show with the settings JSON built by the web controller; an
     * empty config sends nothing.
     */
    private void sendConfig(PageHolder holder) {
        String config = jsBridge.buildSettingsJson();
        if (!TextUtils.isEmpty(config)) {
            String js = "javascript:applyConfig(" + config + ");";
            evaluateJs(holder.webView, js);
        }
    }

    /**
     * Two-button dialog; the negative button carries ItemClickListener with the video URL and
     * news.
     */
    private void showWifiDialog(String url, News news) {
        if (getActivity() == null) {
            return;
        }
        MessageDialog.DialogParams params = new MessageDialog.DialogParams();
        Resources resources = NewsApplication.getInstance().getResources();
        params.buttonMode = 2;
        params.negativeListener = new ItemClickListener(this, url, news);
        params.content = resources
                .getString(R.string.dialog_content_play_video_not_wifi);
        params.negativeText = resources
                .getString(R.string.dialog_operate_play_video_not_wifi_do);
        params.neutralText = resources
                .getString(R.string.dialog_operate_play_video_not_wifi_not);
        new MessageDialog.MessageDialogBuilder(getActivity()).create(params).show();
    }

    /**
     * Opened with request code 1005, whose result onActivityResult ignores.
     */
    private void openCommentPage() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        Intent intent = new Intent(activity, CommentActivity.class);
        intent.putExtra("news", getCurrentNews());
        intent.putExtra("from", tabIndex);
        intent.putExtra("name", getTopicName());
        intent.putExtra("key_type", 1);
        AppUtils.startActivityForResultSafely(activity, intent, 1005);
        activity.overridePendingTransition(R.anim.in_from_right, R.anim.stay);
    }

    /**
     * Comment actions are tried first in handlePreAction; when it returns true, nothing else runs.
     * For set_content_finish it loads comments and returns false, so the branch below runs too.
     * Errors from getString and getJSONObject propagate to interceptUrl, which logs them.
     */
    void handleAction(PageHolder holder, String action, JSONObject obj)
            throws JSONException {
        if (holder == null || holder.news == null) {
            return;
        }
        String nid = holder.news.newsId;
        LogUtil.logLong("NewsDetailFragment", "handleAction nid:" + nid + " action:" + action);
        LogUtil.logError("TMS==", "handleAction=" + action + ",time: " + System.currentTimeMillis());

        if (handlePreAction(holder, action, obj)) {
            return;
        }

        if (obj != null && "before_show".equals(action)) {
            sendConfig(holder);
        } else if (obj != null && "config_finish".equals(action)) {
            // Web news get their comment count here; template news get it in set_content_finish.
            setLoadingState(holder, false);
            if (holder.news != null && holder.news.isWebNews()) {
                loadCommentCount(holder.news.newsId, getTabIndex());
            }
        } else if ("download_image".equals(action) && obj != null) {
            // The page asks for an image; addImage sends it back at once when cached and otherwise
            // after download.
            addImage(nid, obj.optString("imageUrl"), obj.optString("imageUrlWebp"),
                    obj.optString("imageUrlGif"));
        } else if ("image".equals(action) && obj != null) {
            // A GIF URL takes precedence over the static one. The preview opens with code 1004,
            // whose result triggers onReturnFromComment.
            String url_gif = obj.optString("imageUrlGif");
            String url = TextUtils.isEmpty(url_gif) ? obj.optString("imageUrl") : url_gif;
            Intent intent = new Intent(getActivity(), ImagePreviewActivity.class);
            intent.putExtra("from", getTabIndex());
            intent.putExtra("topic", getTopicName());
            intent.putExtra("key", nid);
            intent.putExtra("imageUrl", url);
            intent.putExtra("nav_type", navType);
            intent.putExtra("news", holder.news);
            intent.putStringArrayListExtra("imageUrlSet", getImageUrls(holder.news));
            AppUtils.startActivityForResultSafely(getActivity(), intent, 1004);
            getActivity().overridePendingTransition(R.anim.fade_in, R.anim.stay);
            logPicClick(holder.news);
        } else if ("play_video".equals(action) && obj != null) {
            String videoUrl = obj.getString("url");
            // The confirmation appears only on a working non-Wi-Fi connection; on Wi-Fi, or with
            // no network at all, the player opens directly.
            if (AppUtils.isNetworkAvailableApp() && !AppUtils.isWifiConnected(appContext)) {
                showWifiDialog(videoUrl, holder.news);
            } else {
                onShowNews(videoUrl, holder.news);
            }
        } else if ("ad_display".equals(action) && obj != null) {
            logAdDisplay(holder.news, obj);
        } else if ("open_original".equals(action) && obj != null) {
            // The original is opened through the scheme router with the news as a parcelable
            // parameter. The read is logged even when the URL is empty, and ad originals get an
            // extra log.
            String url = obj.getString("url");
            if (!AppUtils.isEmpty(url)) {
                getActivity().overridePendingTransition(R.anim.in_from_bottom, R.anim.stay);
                NewsRouteApi proxy = new SchemeRouter(getActivity()).createProxy(NewsRouteApi.class);
                ParcelableParam newsParam = new ParcelableParam<>("com.baidu.news.model.News");
                newsParam.object = holder.news;
                proxy.openTopicPage(getColumnId(), getTopicName(), url, false, newsParam);
            }
            logNewsRead(holder.news);
            // 广告的查看原文需要额外上报
            if (obj.has("type") && "ad".equals(obj.getString("type"))) {
                logAdOpen(holder.news, obj);
            }

            StatHelper2.onEvent(getContext(), "DETAIL_READ_ORIG_CLICK", "\u67e5\u770b\u539f\u6587",
                    "\u56fe\u6587");
        } else if ("load_finish".equals(action)) {
            LogUtil.logLong("DetailTime", "NewsDetailFragment load_finish: " + nid
                    + " time: " + System.currentTimeMillis());
            // The template is now loaded but content is not set yet, so the page stays in its
            // loading state.
            holder.isPageLoaded = true;
            setLoadingState(holder, true);

            // Cancels the two-second template watchdog posted by loadPage for this holder.
            detailHandler.removeMessages(-11, holder);

            String newsId = holder.news != null ? holder.news.newsId : nid;
            if (!AppUtils.isEmpty(newsId)) {
                LogUtil.logLong("ny", "load_finish");
                // onPageLoaded pushes the content and posts -10 for this holder after 1500 ms;
                // set_content_finish removes that message.
                onPageLoaded(holder);

                detailHandler.sendMessage(detailHandler.obtainMessage(-2, newsId));
                onReturnFromComment();
            }
        } else if ("callComment".equals(action)) {
            // Uses the current page rather than the reporting holder.
            showCommentInput(getCurrentHolder(), "addNewCommentBottomBar");
        } else if ("callAllComment".equals(action)) {
            // 全部评论
            openCommentPage();
        } else if ("dopay".equals(action)) {
        } else if ("set_content_finish".equals(action)) {
            // The content is rendered: loading ends, emoji data is requested, and a false
            // isSetContentFinished counts as a successful retry and is reset to true.
            LogUtil.logLong("DetailTime", "NewsDetailFragment set_content_finish: " + holder.news.newsId
                    + " time: " + System.currentTimeMillis()
                    + " mIsLoadFinish: " + holder.isSetContentFinished);
            setLoadingState(holder, false);
            holder.loadEmoji();
            if (!holder.isSetContentFinished) {
                LogUtil.logLong("DetailTime", "NewsDetailFragment retry to set_content_finish: " + holder.isSetContentFinished);
                StatService.onEvent(appContext, "load_fail_retry_sucess", AppUtils.getManufacturer() + " " + AppUtils.getModel(appContext));
                holder.isSetContentFinished = true;
            }
            setContentTime = System.currentTimeMillis();
            // Reported only once per fragment because both times are zeroed after the first
            // report.
            if (loadStartTime > 0 && setContentTime > 0 && setContentTime > loadStartTime) {
                loadDuration = setContentTime - loadStartTime;
                logLoadTime(loadDuration, loadStartTime, setContentTime);
                if (newsStats != null) {
                    newsStats.report(navType, holder.news, topicName, "" + loadDuration);
                    setContentTime = 0;
                    loadStartTime = 0;
                }
            }

            // Cancels the -10 message posted 1500 ms after the content was sent.
            detailHandler.removeMessages(-10, holder);

            // 恢复到上一次阅读位置
            if (holder == getCurrentHolder() && scrollY != 0) {
                // Only the current page restores the saved offset; pages loaded beside it keep the
                // top position.
                detailHandler.postDelayed(new ScrollRestoreTask(NewsDetailFragment2.this, holder), 100);
            }

            String nid2 = holder.news != null ? holder.news.newsId : nid;
            if (!AppUtils.isEmpty(nid2)) {
                News news = holder.news;
                if (news != null) {
                    LogUtil.logNews("content_ok", news.title);
                    detailHandler.sendMessage(detailHandler.obtainMessage(-5, holder));
                    // Comment counts are requested here for valid template news; web news get
                    // theirs in config_finish.
                    if (news.isValid() && !news.isWebNews()) {
                        LogUtil.logLong("NewsDetailFragment", "requestGetCommentCount ");
                        loadCommentCount(news.newsId, getTabIndex());
                    }
                }
            }

            onReturnFromComment();

            // Message -9 with the holder follows every completed content load.
            detailHandler.sendMessage(detailHandler.obtainMessage(-9, holder));
        } else if ("set_extracontent_finish".equals(action)) {
            LogUtil.logLong("DetailTime", "NewsDetailFragment set_extracontent_finish: " + holder.news.newsId
                    + " time: " + System.currentTimeMillis());
            setLoadingState(holder, false);
            String topic = "";
            try {
                // A malformed news URL leaves the topic empty, so no ad request is made.
                topic = AppUtils.getBaijiaSubdomain(holder.news.url);
            } catch (MalformedURLException e) {
                ThrowableExtension.printStackTrace(e);
            }

            if (!TextUtils.isEmpty(topic)) {
                loadCommentData(holder.news);
            }
        } else if ("set_ad_finish".equals(action)) {
        } else if ("copy".equals(action)) {
        } else if ("page_load_finsh".equals(action)) {
            LogUtil.logLong("DetailTime", "NewsDetailFragment page_load_finsh: " + holder.news.newsId
                    + " time: " + System.currentTimeMillis()
                    + " mIsLoadFinish: " + holder.isSetContentFinished);
            LogUtil.logLong("hhl", "loadPageFinish");
        } else if ("baike".equals(action)) {
        } else if ("open_news".equals(action) && obj != null) {
            // The related item is marked read by id at once. An ad item opens its display URL
            // through the router; any other item opens as related news with source 7 and its
            // index, and only with a network connection.
            News item = new News(obj.optJSONObject("item"));
            String nid2 = item.newsId;

            if (readHistory != null) {
                readHistory.markRead(new News(nid2), true);
            }
            if (item.afdAdShow) {
                String url = item.displayUrl;
                if (!AppUtils.isEmpty(url)) {
                    getActivity().overridePendingTransition(R.anim.in_from_bottom, R.anim.stay);
                    NewsRouteApi proxy = new SchemeRouter(getActivity()).createProxy(NewsRouteApi.class);
                    ParcelableParam newsParam = new ParcelableParam<>("com.baidu.news.model.News");
                    newsParam.object = item;
                    proxy.openTopicPage(getColumnId(), getTopicName(), url, false, newsParam);
                }
            } else if (networkMonitor.isNetworkOk()) {
                obj.optString("ext");
                String intentIndex = obj.optString("index"); // 新闻index
                obj.optString("from");
                getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.stay);
                new SchemeRouter(getActivity()).createProxy(NewsRouteApi.class)
                        .openRelatedNews(nid2, 7, intentIndex);
                // isResumed is inherited; clearing it records that another screen is being opened.
                isResumed = false;
            } else {
                AppUtils.showMessage(Integer.valueOf(R.string.net_error));
            }
            if (newsStats != null) {
                String place = obj.optString("place");
                if ("bannerads".equals(place)) {
                    News adNews = null;
                    // Finds the banner news with the tapped id and, for an ad item, logs a click
                    // of type 2 with the ad's sid and pos to both stats and the ad uploader.
                    for (News ao : holder.news.bannerNews) {
                        if (ao != null && !TextUtils.isEmpty(ao.newsId)
                                && TextUtils.equals(item.newsId, ao.newsId)) {
                            adNews = ao;
                            break;
                        }
                    }
                    if (adNews != null && adNews.afdAdShow && adNews.afdAdItem != null) {
                        long ts = System.currentTimeMillis();
                        newsStats.report(navType, "detail_banner", getTopicName(),
                                adNews, 2, ts, adNews.afdAdItem.sid, adNews.afdAdItem.pos);
                        UploaderManager.getInstance().sendAdLog(adNews,
                                2, ts, adNews.afdAdItem.sid, adNews.afdAdItem.pos);
                    }
                } else if ("relatednews".equals(place)) {
                    // Related-news taps are logged with their position in the list.
                    int pos = obj.optInt("pos");
                    newsStats.report(navType, "related_click",
                            getTopicName(), getColumnId(), pos, item, null);
                }
            }

            StatHelper2.onEvent(getContext(), "DETAIL_RE_CLICK",
                    "\u76f8\u5173\u65b0\u95fb\u70b9\u51fb", "\u56fe\u6587");
        } else if ("single_tap".equals(action)) {
        } else if ("click_vote".equals(action) && obj != null) {
            // up and down send a vote and log 1 or 0; voted only shows the already-voted toast.
            String voteType = obj.getString("vote_type");
            if ("up".equals(voteType)) {
                detailService.requestSupport(nid, AppUtils.getTypeLabel(tabIndex), "up", voteCallback);
                newsStats.report(getColumnId(), getTopicName(), nid, "1");
            } else if ("down".equals(voteType)) {
                detailService.requestSupport(nid, AppUtils.getTypeLabel(tabIndex), "down", voteCallback);
                newsStats.report(getColumnId(), getTopicName(), nid, "0");
            } else if ("voted".equals(voteType)) {
                AppUtils.showMessage(Integer.valueOf(R.string.already_star));
            }
        } else if (obj != null && "hot_comment_click".equals(action)) {
            ensurePageLoaded(getCurrentHolder());
        } else if (obj != null && "click_imgad".equals(action)) {
            // Image ads open in the in-app browser with the navigation type.
            String url = obj.optString("url");
            if (!TextUtils.isEmpty(url)) {
                Intent intent = new Intent(appContext, BrowserActivity.class);
                intent.putExtra("key_navi_type", navType);
                intent.putExtra("url", url);
                AppUtils.startActivitySafely(getActivity(), intent);
            }
        } else if (obj != null && "click_downloadAndroidapp".equals(action)) {
            // Opened as a browsable VIEW intent with component and selector cleared, so the system
            // resolves it only by action, data and category.
            String url = obj.optString("url");
            if (!TextUtils.isEmpty(url)) {
                try {
                    Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    viewIntent.addCategory(Intent.CATEGORY_BROWSABLE);
                    viewIntent.setComponent(null);
                    viewIntent.setSelector(null);
                    startActivity(viewIntent);
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
        } else if (obj != null && "show_currentPage".equals(action)) {
            // Stores the related-news page the reader reached; sendRelatedMoreLog reports and
            // resets it.
            currentPage = obj.optInt("currentPage");
        } else if ("open_ads".equals(action) && obj != null) {
            // Surfing ads open in the in-app browser and download ads as a browsable VIEW intent
            // with component and selector cleared. For any other interaction type the intent stays
            // null when passed to startActivitySafely. Without a network only a toast appears.
            if (networkMonitor.isNetworkOk()) {
                obj.optString("nid");
                JSONObject ads = obj.optJSONObject("ads");
                obj.optString("index");
                int interactionType = ads.optInt("interaction_type");
                String clickUrl = ads.optString("click_url");
                JSONArray noticeUrls = ads.optJSONArray("win_notice_url");
                List<String> noticeList = new ArrayList<>();
                for (int i = 0; i < noticeUrls.length(); i++) {
                    noticeList.add(noticeUrls.optString(i));
                }
                Intent intent = null;
                if (AdsItem.InteractionType.SURFING.code == interactionType) {
                    intent = new Intent(appContext, BrowserActivity.class);
                    intent.putExtra("key_navi_type", navType);
                    intent.putExtra("column_id", 1);
                    intent.putExtra("url", clickUrl);
                    intent.putExtra("news", holder.news);
                } else if (AdsItem.InteractionType.DOWNLOAD.code == interactionType) {
                    intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(clickUrl));
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setComponent(null);
                    intent.setSelector(null);
                }
                AppUtils.startActivitySafely(getActivity(), intent);
                getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.stay);
            } else {
                AppUtils.showMessage(Integer.valueOf(R.string.net_error));
            }
        } else if ("show_ads".equals(action) && obj != null) {
            obj.optString("nid");
            JSONObject ads = obj.optJSONObject("ads");
            obj.optString("index");
            ads.optInt("interaction_type");
            JSONArray noticeUrls = ads.optJSONArray("win_notice_url");
            List<String> noticeList = new ArrayList<>();
            for (int i = 0; i < noticeUrls.length(); i++) {
                noticeList.add(noticeUrls.optString(i));
            }
        } else if ("read_origin_show".equals(action)) {
        } else if ("load_more_relatednews".equals(action)) {
            // Counts taps on the template's load-more button for related news.
            StatHelper2.onEvent(getContext(), "DETAIL_RE_MORE",
                    "\u76f8\u5173\u65b0\u95fb\u70b9\u51fb\u67e5\u770b\u66f4\u591a", "\u56fe\u6587");
        } else if ("event_duration".equals(action)) {
            // Only ids starting with landing_page are forwarded. A duration field makes it a timed
            // event; from and source in data become attributes.
            try {
                String id = obj.optString("id");
                if (!TextUtils.isEmpty(id) && id.startsWith("landing_page")) {
                    String label = obj.optString("label");
                    HashMap<String, String> attributes = new HashMap<>();
                    if (obj.has("data")) {
                        JSONObject data = obj.getJSONObject("data");
                        attributes.put("from", data.optString("from"));
                        attributes.put("source", data.optString("source"));
                    }
                    if (obj.has("duration")) {
                        StatHelper2.onEventDuration(getContext(), id, label, obj.optLong("duration"), attributes);
                    } else {
                        StatHelper2.onEvent(getContext(), id, label, attributes);
                    }
                }
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
        } else if ("exception".equals(action)) {
            if (obj != null) {
                String error = obj.optString("error");
                if (!TextUtils.isEmpty(error)) {
                    // The page's error text is wrapped in a Throwable and uploaded through the
                    // crash reporting SDK.
                    CrabSDK.uploadException(new Throwable(error));
                }
            }
        } else if ("open_webview".equals(action)) {
            if (obj != null) {
                String url = obj.optString("url");
                // Only the crossword type is handled; other open_webview types do nothing.
                if ("crosswordgame".equals(obj.optString("type"))) {
                    Bundle bundle = new Bundle();
                    bundle.putString("display_url", url);
                    CrosswordActivity.start(getActivity(), bundle);
                    StatHelper2.onEventNew(NewsApplication.getInstance(), "Operations_click",
                            "feed\u8fd0\u8425\u4f4d-\u70b9\u51fb", "location", "detail");
                }
            }
        } else if ("click_comment_callpanel".equals(action)) {
            // Logs the tap, then opens the comment list with code 1006.
            newsStats.report(getCurrentNews().newsId, getCurrentNews().site, getCurrentNews());
            openCommentList(1006);
        } else if (obj != null && "share".equals(action)) {
            // callcontainer selects the target; each target reports its own share code (1 weibo, 5
            // WeChat friend, 6 moments) and a click log. Nothing happens when there is no valid
            // current news.
            String shareType = obj.getString("callcontainer");

            ShareData data = buildShareData();
            if (!TextUtils.isEmpty(shareType) && data != null) {
                if ("sina_weibo".equals(shareType)) {
                    ShareNewsUtil.shareToWeibo(getActivity(), data);
                    ShareNewsUtil.reportNewsShare(data, 1);
                    logNewsClick(holder.news, "sina_weibo");
                    StatHelper2.onEvent(getActivity(), "SHARE_BTN_CLICK", "\u5206\u4eab\u70b9\u51fb\u91cf",
                            "\u65b0\u6d6a\u5fae\u535a", "\u56fe\u6587");
                } else if ("weixin".equals(shareType)) {
                    ShareNewsUtil.shareToWeixin(getContext(), data, false);
                    ShareNewsUtil.reportNewsShare(data, 5);
                    logNewsClick(holder.news, "weixin");
                    StatHelper2.onEvent(getActivity(), "SHARE_BTN_CLICK", "\u5206\u4eab\u70b9\u51fb\u91cf",
                            "\u5fae\u4fe1\u597d\u53cb", "\u56fe\u6587");
                } else if ("pengyouquan".equals(shareType)) {
                    ShareNewsUtil.shareToWeixin(getContext(), data, true);
                    ShareNewsUtil.reportNewsShare(data, 6);
                    logNewsClick(holder.news, "pengyouquan");
                    StatHelper2.onEvent(getActivity(), "SHARE_BTN_CLICK", "\u5206\u4eab\u70b9\u51fb\u91cf",
                            "\u5fae\u4fe1\u670b\u53cb\u5708", "\u56fe\u6587");
                }
            }
        } else if ("click_video".equals(action)) {
            // 点击视频，暂停TTS
            TTSAudioHelper.getInstance().pauseAudio(false);
        } else if (obj != null && "report_statistics".equals(action)) {
            try {
                String id = obj.optString("id");
                JSONObject data = obj.optJSONObject("data");
                if (!TextUtils.isEmpty(id) && data != null) {
                    // Keeps the highest scroll percentage seen for the current article. Example:
                    // 40 followed by 25 keeps 40. reportRead resets it to 0.
                    if (id.equals("landing_page_mainconentshowpersent")) {
                        float scroll = (float) data.optDouble("percent", 0);
                        maxScrollPercent = maxScrollPercent > scroll ? maxScrollPercent : scroll;
                    } else if (id.equals("landing_page_adsshowinfo")) {
                        boolean show = data.optBoolean("display", false);
                        News item = new News(data.optJSONObject("item"));
                        if (show && item != null && !TextUtils.isEmpty(item.newsId)) {
                            String place = data.optString("place");
                            if ("bannerads".equals(place)) {
                                News adNews = null;
                                for (News ao : holder.news.bannerNews) {
                                    if (ao != null && !TextUtils.isEmpty(ao.newsId)
                                            && TextUtils.equals(item.newsId, ao.newsId)) {
                                        adNews = ao;
                                        break;
                                    }
                                }
                                if (adNews != null && adNews.afdAdShow && adNews.afdAdItem != null
                                        && !adNews.afdAdShow) {
                                    adNews.afdAdShow = true;
                                    long ts = System.currentTimeMillis();
                                    newsStats.logAfdAdShow(navType, "detail_banner", getTopicName(),
                                            adNews, 3, ts, adNews.afdAdItem.sid, adNews.afdAdItem.pos);
                                    UploaderManager.getInstance().sendAdLog(adNews,
                                            3, ts, adNews.afdAdItem.sid, adNews.afdAdItem.pos);
                                }
                                return;
                            } else if ("relatednews".equals(place)) {
                            }
                        }
                    }
                }
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
    }

    /** 处理评论相关的动作，返回true表示已处理完毕 */
    private boolean handlePreAction(final PageHolder holder, String action, JSONObject args) {
        // Comment actions parse their args through CommentListVo, and an unparseable comment ends
        // the action silently. Actions returning true are fully handled here; click_comment_reply,
        // click_add_comment and set_content_finish fall through with false.
        NewsComment comment;
        switch (action) {
            case "set_content_finish":
                loadComments(holder, false);
                break;
            case "open_comment_detail":
                if (args == null) {
                    return true;
                }
                comment = CommentListVo.toCommentModel(args.toString());
                LogUtil.logLong("NewsDetailFragment", "open comment detail , newsComment = " + comment);
                if (comment == null) {
                    return true;
                }

                // 插入的假评论，查看评论详情改为弹toast
                if (comment.isFake) {
                    // Inserted comments cannot be opened or replied to, so the reader sees a toast
                    // instead.
                    AppUtils.showMessage(Integer.valueOf(R.string.tip_self_comment_noreply));
                    return true;
                }

                ArrayList<NewsComment> replyList = comment.reply_list;
                // A comment with replies opens the detail screen with request code 274; one
                // without replies opens the reply dialog directly.
                if (replyList != null && replyList.size() > 0) {
                    // parseIntSafe turns an unparseable reply count into 0.
                    holder.replyLimit = parseIntSafe(comment.reply_count);
                    CommentDetailActivity.startForResultWithFlag(getActivity(), comment, 1,
                            holder.news, 274, tabIndex, true, topicName);
                } else {
                    holder.replyTarget = comment;
                    showReplyDialog(holder, "\u56de\u590d:" + comment.user_name);
                }
                return true;
            case "click_comment_vote":
                if (args == null) {
                    return true;
                }
                comment = CommentListVo.toCommentModel(args.toString());
                if (comment == null) {
                    return true;
                }

                if (comment.voted) {
                    AppUtils.showMessage(Integer.valueOf(R.string.already_star));
                    return true;
                }

                // The comment is marked starred locally before the upvote request is sent.
                CommentVoteManager.getInstance().setStarred(comment.reply_id);
                CommentEventReporter.onEventCommentZan(holder.news);
                StatsManager.getInstance().report(holder.news.newsId, holder.news.site, holder.news, comment.reply_id, "like", topicName);

                String info = holder.news.passThrough("info");
                commentService.upvoteComment(holder.news.newsId, comment.reply_id, info, tabIndex, new StarCommentCallback(this, holder));
                return true;
            case "click_comment_extra_action":
                if (args == null) {
                    return true;
                }
                comment = CommentListVo.toCommentModel(args.toString());
                if (comment == null) {
                    return true;
                }

                // The menu options depend on whether the reader wrote the comment, and it is shown
                // anchored to the comment bar.
                boolean isSelf = comment.is_author;
                CommentMoreMenuView menuView = new CommentMoreMenuView(getActivity());
                menuView.setOptionCallback(new CommentActionListener(this, comment, holder, menuView, isSelf));
                menuView.show(getActivity(), commentBar, isSelf);
                return true;
            case "click_comment_delete":
                if (args == null) {
                    return true;
                }
                comment = CommentListVo.toCommentModel(args.toString());
                // Deletion is offered only for the reader's own comments.
                if (comment.is_author) {
                    confirmDeleteComment(holder, holder.news, comment);
                }
                return true;
            case "load_more_comments":
                loadComments(holder, true);
                return true;
            case "click_comment_reply":
                StatHelper2.onEvent(NewsApplication.getContext(), "RE_COMMENT_BTN_CLICK",
                        "\u56de\u590d\u8bc4\u8bba\u70b9\u51fb", "\u56fe\u6587");
                if (args == null) {
                    return true;
                }
                comment = CommentListVo.toCommentModel(args.toString());
                if (comment == null) {
                    return true;
                }

                if (comment.isFake) {
                    AppUtils.showMessage(Integer.valueOf(R.string.tip_self_comment_noreply));
                    return true;
                }

                // Stored on the page so publishReply knows which comment the text answers.
                holder.replyTarget = comment;
                showReplyDialog(holder, "\u56de\u590d" + comment.user_name + ":");
                break;
            case "click_add_comment":
                CommentEventReporter.onEventCommentDirectly(holder.news);
                showCommentInput(holder, "addNewComment");
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * The more flag reaches only the callback; the request itself starts at the page's stored
     * comment offset.
     */
    private void loadComments(PageHolder holder, boolean more) {
        requestComments(holder, more, false);
    }

    /**
     * Fetches one page of pageSize comments, 20 by default, for the bound news. forceInit requests
     * from offset 0 without touching holder.commentOffset. A page with no news sends nothing.
     */
    private void requestComments(final PageHolder holder, final boolean more, final boolean forceInit) {
        if (holder.news == null) {
            return;
        }

        News news = holder.news;
        String info = news.passThrough("info");
        int initialOffset = holder.commentOffset;
        if (forceInit) {
            initialOffset = 0;
        }
        commentService.fetchCommentList(news.newsId, initialOffset, holder.pageSize, 0, info, tabIndex, new ListCommentsCallback(this, news, holder, forceInit, more));
    }

    /**
     * Style 2 two-button dialog whose negative button carries DeleteCommentClickListener with the
     * news, comment and page.
     */
    void confirmDeleteComment(final PageHolder holder, final News news, final NewsComment target) {
        if (target == null || getActivity() == null) {
            return;
        }

        MessageDialog.DialogParams params = new MessageDialog.DialogParams();
        params.buttonMode = 2;
        params.negativeListener = new DeleteCommentClickListener(this, news, target, holder);
        params.style = 2;
        params.content = appContext.getString(R.string.dialog_content_delete_comment);
        new MessageDialog.MessageDialogBuilder(getActivity()).create(params).show();
    }

    /**
     * Uses the older text-only android.text.ClipboardManager and toasts once the text is set.
     */
    void copyToClipboard(String text) {
        @SuppressWarnings("deprecation")
        ClipboardManager cm = (ClipboardManager) getActivity().getSystemService(
                Context.CLIPBOARD_SERVICE);
        if (cm != null) {
            cm.setText(text);
            AppUtils.showMessage((Object) getString(R.string.copy_tip));
        }
    }

    private void onPageLoaded(PageHolder holder) {
        News news = holder.news;
        if (news != null) {
            LogUtil.logNews("load_ok", news.title);
            dispatchContent(holder.webView, holder.news);
            // Message -10 for the holder follows 1500 ms after the content is sent;
            // set_content_finish removes it.
            detailHandler.sendMessageDelayed(detailHandler.obtainMessage(-10, holder), 1500);
        }
    }

    private void logAdOpen(News news, JSONObject obj) {
        LogUtil.logLong("ADLOG", "doAdOpenOrgiginalLog" + obj.toString());
        newsStats.report(getColumnId(), getTopicName(), news.newsId, obj);
    }

    private void logAdDisplay(News news, JSONObject obj) {
        LogUtil.logLong("ADLOG", "doAdDisplayOrgiginalLog" + obj.toString());
        newsStats.report(getColumnId(), getTopicName(), news.newsId, obj);
    }

    /** 相关推荐的翻页上报 */
    private void sendRelatedMoreLog(News news) {
        // Reports the related-news page only when the reader paged past the first, then resets it.
        // Example: currentPage 3 is reported once and becomes 0.
        if (news != null && currentPage > 0) {
            if (news != null && !AppUtils.isEmpty(news.newsId)) {
                LogUtil.logLong("Rosalind", "sendRelatedMoreNewsLog news ::nid ::" + news.newsId
                        + " pagepos::" + currentPage);
                newsStats.report(getColumnId(), getTopicName(), news.newsId, currentPage);
            }

            currentPage = 0;
        }
    }

    /**
     * Unlike clearImages, this creates the news' map when missing. A cached image is queued and -2
     * is sent at once; otherwise the download callback adds it later.
     */
    public void addImage(String nid, String url, String url_webp, String url_gif) {
        ConcurrentHashMap<String, Image> imagesMap = imageCache.get(nid);
        if (imagesMap == null) {
            imagesMap = new ConcurrentHashMap<String, Image>();
            imageCache.put(nid, imagesMap);
        }

        Image image = new Image();
        image.url = url;
        image.url_webp = url_webp;
        image.gifUrl = url_gif;

        // The key is the image URL chosen by ImageUtils, and the same key is used to look up the
        // Fresco cache file.
        String key = ImageUtils.getNewsImageUrl(null, image);
        File cachedFile = FrescoImageLoader.getInstance(NewsApplication.getContext()).getCachedFile(key);
        boolean isCached = true;
        if (cachedFile != null && cachedFile.exists()) {
            image.localPath = cachedFile.getAbsolutePath();
            imagesMap.put(key, image);
        } else {
            loadImageAsync(nid, true, key, image);
            isCached = false;
        }

        if (isCached) {
            Message msg = new Message();
            msg.what = -2;
            msg.obj = nid;
            detailHandler.sendMessage(msg);
        }
    }

    /**
     * Prefetches only to the disk cache. CallerThreadExecutor runs the callback on whichever
     * thread completes the request, and the callback then reaches detailHandler through messages.
     */
    private void loadImageAsync(String nid, boolean send, String url, Image image) {
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url)).build();
        Fresco.getImagePipeline().prefetchToDiskCache(request, NewsApplication.getContext())
                .subscribe(new ImageFetchCallback(nid, send, url, image), com.facebook.common.executors.CallerThreadExecutor.getInstance());
    }

    protected Intent newIntent() {
        return new Intent();
    }

    /**
     * Sets the activity result with reload_data and posts the font event if needed. Tab 8
     * additionally brings SmartNewsActivity to the front with FLAG_ACTIVITY_CLEAR_TOP, and the
     * activity finishes sliding out to the right.
     */
    protected void close() {
        LogUtil.logLong("NewsDetailFragment", "====close mNeedReloadData =" + needReloadData);
        Intent intent = newIntent();
        intent.putExtra("reload_data", needReloadData);
        notifyReload();

        if (getActivity() != null) {
            LogUtil.logLong("NewsDetailFragment", "==== 1 close");
            getActivity().setResult(Activity.RESULT_OK, intent);

            if (8 == tabIndex) {
                Intent intent2 = new Intent(getActivity(), SmartNewsActivity.class);
                intent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent2);
            }
            LogUtil.logLong("NewsDetailFragment", "==== 2 close");
            getActivity().finish();
            getActivity().overridePendingTransition(R.anim.stay, R.anim.out_to_right);
        }
    }

    /**
     * PositionEvent subscribers receive the new font index; this fragment is one of them through
     * onEventMainThread(PositionEvent).
     */
    public void notifyReload() {
        // 字号改变时通知列表刷新
        if (fontChanged) {
            EventBus.getDefault().post(new PositionEvent(settings.getFontSizeIndex()));
        }
    }

    /**
     * A null list is allowed. newsStats is fetched again when missing, and the report goes
     * straight to the StatsManager instance.
     */
    protected void logNewsList(ArrayList<News> news, int gotoPos, String gotoType) {
        ArrayList<String> newsIds = new ArrayList<String>();
        ArrayList<Integer> newsShowPos = new ArrayList<Integer>();
        ArrayList<Integer> newsDisplayTypes = new ArrayList<Integer>();
        if (news != null) {
            int total = news.size();
            for (int i = 0; i < total; i++) {
                News item = news.get(i);
                newsIds.add(item.newsId);
                newsShowPos.add(i);
                newsDisplayTypes.add(item.newsType);
            }
        }

        if (newsStats == null) {
            newsStats = StatsManager.getInstance();
        }
        StatsManager.getInstance().report(this.navType, gotoType, gotoPos, null,
                StatsHelper.getListDisplay(news));
    }

    /**
     * Clamps at index 3 with a toast, but still stores the index, sends -7 and marks the font as
     * changed. Example: index 3 gives 4, which is clamped back to 3.
     */
    private void increaseFontSize(PageHolder holder) {
        if (holder == null || settings == null || detailHandler == null || newsStats == null) {
            return;
        }

        fontSize = settings.getFontSizeIndex() + 1;
        if (fontSize > 3) {
            AppUtils.showMessage(Integer.valueOf(R.string.news_detail_font_biggest_tips));
            fontSize = 3;
        }
        settings.setFontSizeIndex(fontSize);
        detailHandler.sendMessage(detailHandler.obtainMessage(-7, holder));
        fontChanged = true;
        StatHelper2.onEvent(getContext(), "DETAIL_ZOOM_FONT_BIG", "\u53cc\u6307\u653e\u5927\u5b57\u4f53",
                "\u56fe\u6587");
    }

    /**
     * Clamps at index 0 with a toast, otherwise it mirrors increaseFontSize.
     */
    private void decreaseFontSize(PageHolder holder) {
        if (holder == null || settings == null || detailHandler == null || newsStats == null) {
            return;
        }

        fontSize = settings.getFontSizeIndex() - 1;
        if (fontSize < 0) {
            AppUtils.showMessage(Integer.valueOf(R.string.news_detail_font_smallest_tips));
            fontSize = 0;
        }
        settings.setFontSizeIndex(fontSize);
        detailHandler.sendMessage(detailHandler.obtainMessage(-7, holder));
        fontChanged = true;
        StatHelper2.onEvent(getContext(), "DETAIL_ZOOM_FONT_SMALL", "\u53cc\u6307\u7f29\u5c0f\u5b57\u4f53",
                "\u56fe\u6587");
    }

    /**
     * Visibility is read from the holder's moreContainer; a missing container counts as hidden.
     */
    private boolean isCommentBarVisible(PageHolder holder) {
        if (holder == null || holder.moreContainer == null) {
            return false;
        }

        return holder.moreContainer.getVisibility() == View.VISIBLE;
    }

    /**
     * Hiding the container also retires the voice tip so it is not offered again.
     */
    private void setMoreContainerVisible(PageHolder holder, boolean visible) {
        if (holder == null || holder.moreContainer == null) {
            return;
        }

        if (visible) {
            holder.moreContainer.setVisibility(View.VISIBLE);
        } else {
            holder.moreContainer.setVisibility(View.GONE);
            hideVoiceTip();
        }
    }

    /**
     * Requires voice control to be open and the new_detail_voice_tip preference to be unset or
     * true.
     */
    private boolean shouldShowVoiceTip() {
        boolean fullscreen = settings.isVoiceControlOpen();
        boolean shouldShow = prefs.getBoolean("new_detail_voice_tip", true);
        return fullscreen && shouldShow;
    }

    /**
     * Writes false only while the tip is still eligible, so the preference is written at most
     * once.
     */
    private void hideVoiceTip() {
        if (shouldShowVoiceTip()) {
            prefs.putBoolean("new_detail_voice_tip", false);
            prefs.commit();
        }
    }

    /**
     * Acts only when the current page's container is visible, then hides it on every page in
     * pageViews.
     */
    private void hideAllBars() {
        if (isCommentBarVisible(getCurrentHolder())) {
            for (String str : pageViews.keySet()) {
                setMoreContainerVisible((PageHolder) pageViews.get(str).getTag(), false);
            }
        }
    }

    /**
     * With no comments the input opens directly; otherwise the comment list opens with request
     * code 1007.
     */
    final void onCommentClick() {
        PageHolder holder = getCurrentHolder();
        if (holder == null || isLoading(holder)) {
            return;
        }
        if (holder.commentCount <= 0) {
            showCommentInput(holder, "addNewCommentBottomBar");
        } else {
            openCommentList(1007);
        }
    }

    /** 打开评论列表页 */
    private void openCommentList(int requestCode) {
        // Only a loaded current page can open the list; its count travels as a string in
        // key_comment_count.
        PageHolder holder = getCurrentHolder();
        if (holder == null || isLoading(holder)) {
            return;
        }
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        Intent intent = new Intent(activity, CommentActivity.class);
        intent.putExtra("news", getCurrentNews());
        intent.putExtra("from", tabIndex);
        intent.putExtra("key_comment_count", String.valueOf(holder.commentCount));
        intent.putExtra("name", getTopicName());
        intent.putExtra("key_type", 1);
        AppUtils.startActivityForResultSafely(activity, intent, requestCode);
        activity.overridePendingTransition(R.anim.in_from_bottom, R.anim.stay);
    }

    /**
     * Returns null for a missing or invalid current news or no current page. Tab 4 opened from 4
     * gets shareFlags 1, everything else 0.
     */
    final ShareData buildShareData() {
        News news = this.getCurrentNews();
        if (news == null) {
            return null;
        }
        PageHolder holder = getCurrentHolder();
        if (news.isValid() && holder != null) {
            ShareData data = new NewsShareData(getColumnId(), holder.news, getTabIndex(),
                    getTopicName());
            if (tabIndex == 4 && openFrom == 4) {
                data.shareFlags = 1;
            } else {
                data.shareFlags = 0;
            }
            return data;
        }
        return null;
    }

    /**
     * The dialog is prefilled with the saved draft for the page's news.
     */
    void showCommentInput(PageHolder holder, String logSource) {
        CommentInputDialog.show(getActivity(), ResourceUtil.getString(R.string.comment_hint), draftText(holder),
                new InputSheetListener(this, holder, logSource));
    }

    private void showReplyDialog(PageHolder holder, String title) {
        CommentInputDialog.show(getActivity(), title, draftText(holder), new ReplyDialogListener(this, holder));
    }

    /**
     * Replies need a target set by handlePreAction; without one, or without a news, a failure
     * toast appears. The draft is cleared before the request is sent.
     */
    final void publishReply(PageHolder holder, String text) {
        if (holder.replyTarget == null || holder.news == null) {
            AppUtils.showMessage(Integer.valueOf(R.string.comment_failed));
            return;
        }
        DraftManager.clearDraft(holder.news.newsId);
        String info = holder.news.passThrough("info");
        commentService.replyToReply(holder.news.newsId, holder.replyTarget.reply_id, text, info, tabIndex, new CommentReplyCallback(this, holder, text));
    }

    /**
     * An empty parent id and 0 make this a top-level comment on the news.
     */
    void postComment(PageHolder holder, final String text, String logSource) {
        String info = holder.news.passThrough("info");
        commentService.replyToComment(holder.news.newsId, "", 0, text, info, tabIndex, new CommentPostCallback(this, text, logSource, holder));
    }

    /** Keeps the text left in a page's comment input as its news' draft; empty text drops the draft. */
    final void saveDraft(PageHolder holder, String text) {
        if (holder == null || holder.news == null) {
            return;
        }
        if (AppUtils.isEmpty(text)) {
            DraftManager.clearDraft(holder.news.newsId);
        } else {
            DraftManager.saveDraft(holder.news.newsId, text);
        }
    }

    /**
     * Returns an empty string when there is no page or news, so the input dialog always gets text.
     */
    private String draftText(PageHolder holder) {
        if (holder == null || holder.news == null) {
            return "";
        }
        return DraftManager.getDraft(holder.news.newsId, "");
    }

    /**
     * Collects each image part's first-image URL and falls back to the second image's URL, keeping
     * article order for the preview. A news with no parts gives an empty list.
     */
    public ArrayList<String> getImageUrls(News news) {
        if (news != null && news.parts != null && !news.parts.isEmpty()) {
            ArrayList<String> mImageUrls = new ArrayList<String>();
            ArrayList<Part> parts = news.parts;
            int count = parts.size();

            for (int i = 0; i < count; i++) {
                Part part = parts.get(i);
                if (part instanceof ImagePart) {
                    ImagePart imgPart = (ImagePart) part;
                    String url = ImageUtils.getNewsImageUrl(null, imgPart.firstImage);
                    if (TextUtils.isEmpty(url)) {
                        url = imgPart.secondImage.url;
                    }
                    if (!TextUtils.isEmpty(url)) {
                        mImageUrls.add(url);
                    }
                }
            }

            return mImageUrls;
        } else {
            return new ArrayList<String>();
        }
    }

    /**
     * Every template call except setContentToWebView passes through here, so setting
     * isScriptStopped silences them all. Scripts run as javascript: URLs, and exceptions are
     * caught.
     */
    @Override
    protected void evaluateJs(WebView webView, String js) {
        if (webView == null || AppUtils.isEmpty(js)) {
            return;
        }

        try {
            // 页面关闭时停止执行js
            if (!isScriptStopped) {
                LogUtil.logLong("NewsDetailFragment", "loadJavaScript, script = " + js);
                webView.loadUrl(js);
            } else {
                LogUtil.logLong("NewsDetailFragment", "==== stop script call:" + js);
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * Reports the news with whether a thumbnail was filled; a null news is ignored.
     */
    private void reportNewsState(News news, boolean thumbnailFilled) {
        if (news == null) {
            return;
        }
        StatsManager.getInstance().report(news.newsId, news.site, news,
                thumbnailFilled, topicName);
    }

    /**
     * Returns a copy of the list without null entries for TTS playback.
     */
    protected ArrayList<News> filterTtsList(ArrayList<News> raw) {
        return NewsFilter.copyNonNull(raw);
    }

    /**
     * Gives the TTS base class the same id-to-page map used here.
     */
    @Override
    protected ConcurrentHashMap<String, ViewGroup> getViewMap() {
        return pageViews;
    }

    /**
     * Opens DemandVideoPlayActivity with the video URL, title, id and topic, sliding in from the
     * right.
     */
    void onShowNews(String subUrl, News news) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, DemandVideoPlayActivity.class);
        intent.putExtra("key_demand_video_url", subUrl);
        intent.putExtra("key_demand_video_title", news.title);
        intent.putExtra("key_demand_video_nid", news.newsId);
        intent.putExtra("key_demand_video_topic", getTopicName());
        AppUtils.startActivitySafely(activity, intent);
        activity.overridePendingTransition(R.anim.in_from_right, R.anim.stay);
    }

    private void initExtraViews() {
    }

    private void hideCommentPanel(PageHolder holder) {
    }

    final void handleCommentUpdate(PageHolder holder, String serializable) {
    }

    protected Topic getTopic() {
        return null;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * Called once per fragment with the first load duration and its start and end times.
     */
    protected void logLoadTime(long timeMs, long start, long end) {
    }

    /** 子类可以重写此方法 */
    protected void onPageHolderBound(PageHolder pageHolder, News news) {
    }

    /** 翻到最后一条新闻时调用；子类可以重写此方法加载下一组新闻 */
    protected void onNoNewsToPlay() {
    }

    /**
     * Drives the adapter's page count and every index bound check in this class.
     */
    protected abstract int getNewsCount();

    @Override
    protected abstract ArrayList<News> getNewsList();

    /**
     * Used by requestCommentCountCached to find the news for an id.
     */
    protected abstract News findNewsById(String nid);

    @Override
    protected abstract String getTopicName();

    protected abstract int getColumnId();

    /** 初始相关新闻加载数量 */
    protected int getInitialLoadCount() {
        // Passed as the initial related-news count in the comment-count request.
        return 1;
    }

    /**
     * Runs after read marking in onSwitchToNews, for the initial page as well as swipes.
     */
    protected abstract void switchNewsAt(int position);

    @Override
    protected abstract News getNewsAt(int index);

    @Override
    public void onAnimationRepeat(Animation anim) {
    }

    @Override
    public void onAnimationStart(Animation anim) {
    }

    @Override
    public boolean onLongClick(View view) {
        return false;
    }

    /**
     * Handles the ad request: success posts message 13 with the news, and errors are only printed.
     */
    private class NewsLoadCallback implements NewsDetailCallback {
        @Override
        public void onSuccess(News news) {
            Message msg = detailHandler.obtainMessage(13, news);
            detailHandler.sendMessage(msg);
        }

        @Override
        public void onError(Throwable error) {
            ThrowableExtension.printStackTrace(error);
        }
    }

    /**
     * Handles the related-info request: success posts message 12 with arg1 set to 1 when results
     * should show as replies and logs the related news; failure posts message 14.
     */
    class ReplyLoadCallback implements NewsDetailCallback {
        boolean showAsReply = false;

        ReplyLoadCallback(boolean showAsReply) {
            this.showAsReply = showAsReply;
        }

        @Override
        public void onSuccess(News news) {
            Message msg = detailHandler.obtainMessage(12, news);
            msg.arg1 = showAsReply ? 1 : 0;
            detailHandler.sendMessage(msg);
            newsStats.report(getColumnId(), getTopicName(), news.newsId, news.relatedNews);
        }

        @Override
        public void onError(Throwable error) {
            detailHandler.sendMessage(detailHandler.obtainMessage(14));
        }
    }

    /**
     * Per-page state stored as the tag of a page root and its WebView; it survives recycling, so
     * obtainPageView resets the comment fields on reuse.
     */
    public static final class PageHolder {
        /**
         * Offset of the next comment page; reset to 0 when the page is recycled.
         */
        public volatile int commentOffset;
        public volatile int commentCount;
        public NewsComment replyTarget;
        /** 回复评论数 */
        public int replyLimit;
        public RelativeLayout moreContainer;
        public RelativeLayout pageRoot = null;
        public NewsWebView webView = null;
        public CommonTopBar topBar = null;
        public CommonBottomBar bottomBar = null;
        public boolean isPageLoaded = false;
        public News news = null;
        public NewsEmojiInfo emojiSource = null;
        public LoadDataLayout loadLayout = null;
        /**
         * Number of comments requested per page.
         */
        public volatile int pageSize = 20;
        public CommentListVo commentList = new CommentListVo();
        /**
         * Defaults to true; a false value turns the next set_content_finish into a counted
         * successful retry.
         */
        boolean isSetContentFinished = true;
        boolean isRetrying = false;

        /**
         * Requests the emoji data for the bound news; the reply arrives in EmojiClickListener.
         */
        public void loadEmoji() {
            DetailApi.getInstance().requestEmoji(news.newsId, new EmojiClickListener(this));
        }

        /**
         * Sends the chosen emoji along with the current selection from emojiSource.
         */
        public void sendEmoji(NewsEmoji emoji) {
            NewsEmoji selected = emojiSource.getSelected();
            DetailApi.getInstance().sendEmoji(news.newsId, emoji.getEmId(), selected, new EmojiEventListener(this));
        }

        /**
         * A first icon value of -1 means there is no emoji to show, and the bar is left alone.
         * Otherwise the count shown is the selected emoji's number, or the total sum when nothing
         * is selected.
         */
        void applyEmojiConfig(NewsEmojiInfo source) {
            emojiSource = source;

            ThemeMode mode = ReaderSettingsProvider.getInstance().getViewMode();
            Pair<Integer, String[]> fields = emojiSource.buildEmojiIcons(mode);

            if (bottomBar != null && fields.first != -1) {
                int sum = emojiSource.getSum();
                NewsEmoji selected = emojiSource.getSelected();
                int c = selected != null ? selected.getNum() : sum;
                bottomBar.setEmojiData(fields.first, c, fields.second);
            }
        }
    }

    /**
     * Completes one image prefetch: on success it records the file path and sends -2 with the news
     * id; on failure it sends -1 with the id and image when send is set.
     */
    private class ImageFetchCallback extends BaseDataSubscriber<Void> {
        private String permission = null;
        private String nid = null;
        private boolean send = false;
        private Image image;

        public ImageFetchCallback(String nid, boolean send, String url, Image image) {
            this.nid = nid;
            this.send = send;
            this.permission = url;
            this.image = image;
        }

        @Override
        public void onNewResultImpl(DataSource<Void> dataSource) {
            File file = FrescoImageLoader.getInstance(NewsApplication.getContext()).getCachedFile(permission);
            if (file == null) {
                // 缓存文件可能还没写完，稍等重试
                for (int i = 0; i < 3; i++) {
                    // The cache file may still be written after the result arrives, so it is
                    // polled up to three times 100 ms apart on the delivering thread.
                    try {
                        Thread.sleep(100);
                        file = FrescoImageLoader.getInstance(NewsApplication.getContext())
                                .getCachedFile(permission);
                        if (file != null) {
                            break;
                        }
                    } catch (Exception e) {
                        ThrowableExtension.printStackTrace(e);
                    }
                }
            }

            if (file != null && file.exists()) {
                // Results are dropped when the news has no map, as after onDestroy clears
                // imageCache.
                ConcurrentHashMap<String, Image> imageMap = imageCache.get(nid);
                if (imageMap != null) {
                    image.localPath = file.getAbsolutePath();
                    imageMap.put(permission, image);
                    detailHandler.sendMessage(detailHandler.obtainMessage(-2, nid));
                }
            }
        }

        @Override
        public void onFailureImpl(DataSource<Void> dataSource) {
            if (send) {
                detailHandler.sendMessage(detailHandler.obtainMessage(-1,
                        new Pair<String, Image>(nid, image)));
            }

            // Only the first failure per fragment is logged, with the URL-encoded stack trace of
            // the cause.
            if (!loadFailReported) {
                StatsManager.getInstance().logDetailImageLoadFail(permission, AppUtils.urlEncode(AppUtils.getStackTraceString(dataSource.getFailureCause().getCause())));
                loadFailReported = true;
            }
        }
    }

    /**
     * Delivers ad JSON to the page later; it goes through evaluateJs, so it is skipped once
     * scripts are stopped.
     */
    private class ScriptRunnable implements Runnable {
        String permission;
        WebView targetView;

        ScriptRunnable(WebView webView, String permission) {
            this.permission = permission;
            this.targetView = webView;
        }

        @Override
        public void run() {
            try {
                if (targetView != null) {
                    evaluateJs(targetView, "javascript:setAd(" + permission + ");");
                }
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
    }

    /**
     * Adapter over the subclass's news count whose pages come from the four-slot pool. saveState
     * returns null, so the pager restores nothing itself; the fragment restores the index in
     * onActivityCreated.
     */
    public class NewsPagerAdapter extends PagerAdapter {

        Context context;

        public NewsPagerAdapter(Context context) {
            this.context = context;
        }

        /**
         * The removed view keeps its pool slot, and obtainPageView reuses it because its parent is
         * now null.
         */
        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

        @Override
        public int getCount() {
            return getNewsCount();
        }

        /**
         * A failure to create a page closes the screen, and a full pool returns null.
         */
        @Override
        public Object instantiateItem(View container, int position) {
            LogUtil.logLong("DetailTime", "ViewPager position: " + position
                    + " mCurrentIndex: " + currentNewsIndex);
            if (position == 0) {
                LogUtil.logNews("create_view", null);
            }
            ViewGroup view;
            try {
                view = (ViewGroup) obtainPageView();
            } catch (Throwable e) {
                ThrowableExtension.printStackTrace(e);
                close();
                return null;
            }

            if (view == null) {
                return null;
            }

            // 首次切换到非当前页时延迟加载
            if (currentNewsIndex == position || !firstSwitch) {
                // Only one page is deferred: while firstSwitch is true, the first page
                // instantiated that is not the current one is loaded 300 ms later through -12 with
                // its index. Example: opening at index 5 loads page 5 at once, defers the first
                // neighbour created, and every later page loads immediately.
                loadPageAt(view, position);
            } else {
                Message msg = new Message();
                msg.what = -12;
                msg.obj = view;
                msg.arg1 = position;
                detailHandler.sendMessageDelayed(msg, 300);
                firstSwitch = false;
            }

            try {
                ((ViewPager) container).addView(view);
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }

            if (view == null) {
                return null;
            }
            // The view's id is set to its pager position, and its comment count shows 0 until the
            // real count arrives.
            view.setId(position);
            Object tag = view.getTag();
            if (tag != null && tag instanceof PageHolder) {
                ((PageHolder) tag).bottomBar.setCommentCount(0.0);
            }
            return view;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
        }

        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public void startUpdate(View container) {
        }

        /**
         * instantiateItem returns the page view itself as the key, so identity matches it.
         */
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void finishUpdate(View container) {
        }
    }
}
