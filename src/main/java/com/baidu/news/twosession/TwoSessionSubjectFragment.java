/*
 * Shows one topic page of news whose id comes from the fragment arguments. The page loads the
 * topic and its news list through the data loader and sorts the parsed items against a shared
 * cache of shown ids. Items not seen before are shown at once; items already seen are held in
 * cachedNews until the user expands them from a footer. A header, three footers and a bottom bar
 * wrap a RecyclerView adapter backed by newsItems, and footers are collapsed or restored by
 * height. A single video player created in onCreate is moved into whichever row is tapped, with
 * playingPosition naming that row. The TtsListener callbacks read newsItems and scroll the list to
 * the item being read aloud.
 */
package com.baidu.news.twosession;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.baidu.common.CollectionUtils;
import com.baidu.common.ui.ThemeMode;
import com.baidu.news.R;
import com.baidu.news.NewsApplication;
import com.baidu.news.attention.callback.LoadCallback;
import com.baidu.news.attention.model.AttentionBean;
import com.baidu.news.detail.ui.component.DetailBottomBar;
import com.baidu.news.home.BaseSlidingBackTTSActivity;
import com.baidu.news.home.component.StatusBarUtils;
import com.baidu.news.model.News;
import com.baidu.news.model.UrlShareData;
import com.baidu.news.player.ReaderSettingsProvider;
import com.baidu.news.statistic.NewsListType;
import com.baidu.news.tts.TtsListener;
import com.baidu.news.tts.SubChannelInfo;
import com.baidu.news.tts.TTSAudioHelper;
import com.baidu.news.view.ThrottledClickListener;
import com.baidu.news.events.ViewModeChangedEvent;
import com.baidu.news.twosession.cache.TwoSessionCache;
import com.baidu.news.twosession.data.TwoSessionDataLoader;
import com.baidu.news.twosession.data.TwoSessionDataParser;
import com.baidu.news.twosession.event.TwoSessionRefreshEvent;
import com.baidu.news.twosession.model.TwoSessionResult;
import com.baidu.news.twosession.view.TwoSessionFooterView;
import com.baidu.news.twosession.view.TwoSessionHeaderView;
import com.baidu.news.twosession.view.TwoSessionNoNewContentView;
import com.baidu.news.twosession.view.TwoSessionOpenView;
import com.baidu.news.ui.BrowserActivity;
import com.baidu.news.ui.LightBrowserActivity;
import com.baidu.news.ui.NewsDetailActivity;
import com.baidu.news.ui.RefreshableRecycleTabFragment;
import com.baidu.news.ui.mutevideo.MuteVideoView;
import com.baidu.news.ui.NewsListAdapter2;
import com.baidu.news.ui.widget.WrapContentLinearLayoutManager;
import com.baidu.news.util.AppUtils;
import com.baidu.news.videoplayer.AbsVideoPlayer;
import com.baidu.news.videoplayer.PlayerConfig;
import com.baidu.news.videoplayer.PlayerFactory;
import com.baidu.news.videoplayer.VideoPlayer;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements TtsListener so the TTS helper can query this page's items and ask it to scroll or
 * redraw.
 */
public class TwoSessionSubjectFragment extends RefreshableRecycleTabFragment implements TtsListener {
    /**
     * Sent as the "topic_name" extra when a detail page is opened; it joins a fixed prefix to the
     * class's simple name.
     */
    public static final String TOPIC_NAME = "两会专题_" + TwoSessionSubjectFragment.class.getSimpleName();
    private RelativeLayout rootLayout;

    private NewsListAdapter2<News> newsAdapter;
    /**
     * Backing list handed to newsAdapter; indexes here are data indexes, and adapter positions add
     * the header count to them. Items are only ever appended in this class.
     */
    private ArrayList<News> newsItems = new ArrayList<>();
    private TwoSessionHeaderView headerView;
    private TwoSessionNoNewContentView noNewContentView;
    private TwoSessionOpenView openView;
    private TwoSessionFooterView footerView;
    private DetailBottomBar bottomBar;
    private ImageView ttsRightIcon;
    private ViewGroup ttsContainer;
    /**
     * Read from the arguments in onCreate; when it is empty the host activity is finished instead
     * of loading.
     */
    private String forumId;
    private TwoSessionDataLoader dataLoader = new TwoSessionDataLoader();
    private AbsVideoPlayer videoPlayer;
    /**
     * Data index into newsItems of the row holding the video player, or -1 when no row has it.
     */
    private int playingPosition = -1;
    /**
     * Items from the last load whose ids were already in the shown cache, appended to the list
     * only when a footer is tapped.
     */
    private List<News> cachedNews = new ArrayList<>();
    /**
     * Topic info from the last load with a non-null subject; it stays null until then, and the
     * share action checks for that.
     */
    private AttentionBean subjectInfo;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        setupListeners();
        setupViewMode(ReaderSettingsProvider.getInstance().getViewMode());
        loadData(true);
    }

    /**
     * Stores the id under "key_forum_id", the key that getForumIdArg reads back in onCreate.
     */
    public static TwoSessionSubjectFragment newInstance(String id) {
        final Bundle args = new Bundle();
        args.putString("key_forum_id", id);
        TwoSessionSubjectFragment f = new TwoSessionSubjectFragment();
        f.setArguments(args);
        return f;
    }

    /**
     * With showLoading true the list is hidden, connectivity is checked first and a spinner status
     * is shown; with false none of that happens and a failed request shows nothing.
     */
    private void loadData(final boolean showLoading) {
        if (showLoading) {
            refreshView.setVisibility(View.INVISIBLE);
            // With no connection no request is made; the error screen's button calls
            // loadData(true) again.
            if (!AppUtils.isNetworkAvailableApp()) {
                showNetworkError();
                return;
            }
            mLoadDataView.setStatus(10);
        }
        dataLoader.load(forumId, new LoadCallback<TwoSessionResult>() {
            @Override
            public TwoSessionResult parseInBackground(String jsonStr) {
                // Splits the parsed items by the shown-id cache. Example: newsItems holds A, the
                // response has A, B and C, and C is already cached; A is dropped as a duplicate, C
                // goes to readNewsList, B goes to newNewsList, and B's id is then cached.
                TwoSessionResult result = new TwoSessionDataParser().parse(jsonStr);
                // Empties both lists so that only the split below fills them, whatever the parser
                // put there.
                result.newNewsList.clear();
                result.readNewsList.clear();
                List<String> showedNewsIds = TwoSessionCache.getInstance().getShownNewsIds();
                List<News> listinfo = filterDuplicates(result.newsList);
                if (!CollectionUtils.isEmpty(listinfo)) {
                    // Records the first remaining item as this forum's first news in the shared
                    // cache.
                    TwoSessionCache.getInstance().saveFirstNews(forumId, listinfo.get(0));
                }
                //过滤处理过的新闻(新闻缓存)
                for (News news : listinfo) {
                    if (showedNewsIds.contains(news.newsId)) {
                        result.readNewsList.add(news);
                    } else {
                        result.newNewsList.add(news);
                    }
                }
                // Only the new items are recorded, so the next load counts them as read.
                TwoSessionCache.getInstance().addShownNews(result.newNewsList);
                return result;
            }

            @Override
            public void bindResult(TwoSessionResult result) {
                if (result.subject == null) {
                    showEmptyState();
                } else {
                    refreshView.setVisibility(View.VISIBLE);
                    mLoadDataView.setStatus(11);
                    headerView.fillData(result.subject, getActivity());
                    subjectInfo = result.subject;
                    List<News> newsList = result.newNewsList;
                    cachedNews.clear();
                    cachedNews.addAll(result.readNewsList);
                    // With no new items the "no new content" footer appears; its button, like the
                    // open footer's, appends the read items.
                    if (newsList.isEmpty()) {
                        hideView(openView);
                        showView(noNewContentView);
                    } else {
                        showView(openView);
                        hideView(noNewContentView);
                        // Filtered again against newsItems as it stands at bind time, so an id
                        // already in the list is not added a second time.
                        newsItems.addAll(filterDuplicates(newsList));
                    }
                    EventBus.getDefault().post(new TwoSessionRefreshEvent(forumId));
                    // The expand footer is collapsed whenever there is nothing cached, even when
                    // new items exist, because tapping it would add nothing.
                    if (cachedNews.isEmpty()) {
                        hideView(openView);
                    }
                    // The question entry in the footer is shown only when the topic carries a
                    // questionnaire URL.
                    if (TextUtils.isEmpty(subjectInfo.mWenJuanUrl)) {
                        footerView.hideQuestionEnter();
                    }
                    notifyDataSetChanged();
                }
            }

            @Override
            public void onError(Throwable ex) {
                // 请求出错
                if (showLoading) {
                    showLoadError();
                }
            }
        });
    }

    /**
     * Tapping anywhere on the empty screen retries the load with the spinner.
     */
    private void showEmptyState() {
        mLoadDataView.setStatus(12);
        mLoadDataView.setScreenClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData(true);
            }
        });
    }

    /**
     * Appends every cached read item after the new ones and collapses both footers.
     */
    private void showCachedNews() {
        newsItems.addAll(cachedNews);
        hideView(openView);
        hideView(noNewContentView);
        notifyDataSetChanged();
    }

    private void setupListeners() {
        // Both footers expand the same cached items.
        noNewContentView.setOnOpenListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCachedNews();
            }
        });
        openView.setOnOpenListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCachedNews();
            }
        });
        footerView.setOnQuestionClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the questionnaire URL from the last loaded topic; openLightBrowser ignores
                // an empty URL.
                openLightBrowser(subjectInfo.mWenJuanUrl);
            }
        });
        bottomBar.setBottomBarClickListener(new DetailBottomBar.BottomBarClickListener() {
            @Override
            protected void onShare() {
                // Sharing is possible only after a topic has loaded; the share URL fills two of
                // the share fields.
                if (subjectInfo != null) {
                    UrlShareData shareData = new UrlShareData(subjectInfo.mForumName, subjectInfo.mShareUrl, subjectInfo.mShareUrl, "");
                    bottomBar.showShareMenu(getActivity(), null, -1, null, shareData, 1);
                }
            }

            @Override
            protected void onMore() {
            }

            @Override
            protected void onBack() {
                // Stops TTS before leaving so audio does not continue on the previous screen.
                TTSAudioHelper.getInstance().closePlayer(false);
                getActivity().onBackPressed();
            }
        });
        // The throttled listener hands clicks on the TTS icon to this fragment's onClick.
        ttsRightIcon.setOnClickListener(new ThrottledClickListener(this));
        newsAdapter.setOnItemActionListener(new NewsListAdapter2.OnItemActionListener() {
            @Override
            public void onItemClick(View view, int position) {
                // position indexes newsItems directly.
                if (position >= 0) {
                    final News news = newsItems.get(position);
                    FragmentActivity activity = getActivity();
                    if (activity != null && activity instanceof BaseSlidingBackTTSActivity) {
                        // Inside a TTS-capable activity the click may be taken by the TTS logic,
                        // and then nothing opens; otherwise TTS audio is paused first for "s_live"
                        // items.
                        boolean result = consumeClickByTTS(news);
                        if (result) {
                            return; //处理tts逻辑，点击后不打开
                        }else {
                            if ("s_live".equals(news.displayType)) {
                                TTSAudioHelper.getInstance().pauseAudio(false);
                            }
                        }
                    }
                    openNews(news, position);
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {
            }
        });
    }

    /**
     * Does nothing if the fragment is detached or the item is invalid. Web items open in the
     * browser with their URL; other items pause TTS and open the detail page. Both paths mark the
     * item read and use the slide-in transition.
     */
    private void openNews(News news, int position) {
        Activity activity = getActivity();
        if (activity != null && news.isValid()) {
            if (news.isWebNews()) {
                Intent intent = new Intent(activity, BrowserActivity.class);
                intent.putExtra("column_id", 1);
                intent.putExtra("topic_name", "");
                intent.putExtra("url", news.url);
                intent.putExtra("news", news);
                AppUtils.startActivitySafely(activity, intent);
            } else {
                TTSAudioHelper.getInstance().pauseAudio(false);
                Intent detailIntent = new Intent(mContext, NewsDetailActivity.class);
                detailIntent.putExtra("news_from", 0);
                detailIntent.putExtra("news_type", news.newsType);
                detailIntent.putExtra("topic_name", TOPIC_NAME);
                detailIntent.putExtra("from_user_comment", true);
                // A local list that shadows the field: the detail page receives only the tapped
                // item, at index 0.
                ArrayList<News> newsItems = new ArrayList<>();
                newsItems.add(news);
                detailIntent.putExtra("news_list", newsItems);
                detailIntent.putExtra("index_in_list", 0);
                AppUtils.startActivitySafely(getActivity(), detailIntent);
            }
            AppUtils.markRead(news);
            activity.overridePendingTransition(R.anim.in_from_right, R.anim.stay);
        }
    }

    private void openLightBrowser(String url) {
        if (!TextUtils.isEmpty(url)) {
            Intent intent = new Intent(getActivity(), LightBrowserActivity.class);
            intent.putExtra("url", url);
            startActivity(intent);
        }
    }

    /**
     * Builds the list and its decorations and configures the bottom bar for share-only use on this
     * page.
     */
    private void initViews(View view) {
        bottomBar = (DetailBottomBar) view.findViewById(R.id.id_detail_bottombar);
        rootLayout = (RelativeLayout) view.findViewById(R.id.id_rl_root);
        ttsContainer = (ViewGroup) view.findViewById(R.id.id_tts_container);

        getRecycleView().setLayoutManager(new WrapContentLinearLayoutManager(NewsApplication.getContext(), LinearLayoutManager.VERTICAL, false));
        // Pull-to-refresh is turned off, which matches the empty startRefresh and startLoadNext
        // below.
        getPullToRefreshRecycleView().setMode(PullToRefreshBase.Mode.DISABLED);
        getRecycleView().setItemAnimator(new DefaultItemAnimator());
        newsAdapter = new NewsListAdapter2<>(getActivity(), newsItems, 1);
        setAdapter(newsAdapter, false);
        // A tap on a video row's (muted) player plays that video here, in the row, with sound.
        newsAdapter.setMuteVideoClickListener(new MuteVideoView.OnMuteVideoClickListener() {
            @Override
            public void onMuteVideoClick(News news, int playedPosition) {
                // The data index becomes an adapter position by adding the header count; with one
                // header, item 2 is adapter position 3.
                final int position = newsItems.indexOf(news);
                View row = getRecycleView().getLayoutManager().findViewByPosition(position + adapter.getHeaderCount());
                if (position >= 0 && row != null) {
                    MuteVideoView videoItem = (MuteVideoView) row.findViewById(R.id.mute_video_view_id);
                    // The muted preview is stopped before the shared player takes over the row.
                    videoItem.stopPlay();
                    playVideoAt(position, videoItem);
                }
            }
        });
        // Stops and resets the player when the row holding it scrolls out of view.
        refreshView.getRefreshableView().addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
                int position = refreshView.getRefreshableView().getChildAdapterPosition(view);
                if (newsAdapter != null) {
                    // Header rows are skipped; with one header, detached adapter position 4 maps
                    // to data index 3 and is compared with playingPosition. Footer rows map to
                    // indexes at or past the list size.
                    if (newsAdapter.getHeaderCount() > 0 && position < newsAdapter.getHeaderCount()) {
                        return;
                    }
                    position -= newsAdapter.getHeaderCount();
                }
                if (position == playingPosition) {
                    stopVideoPlayback();
                }
            }
        });

        // The header is added first, then the footers in display order: no-new-content, expand,
        // then the question footer.
        headerView = new TwoSessionHeaderView(getActivity());
        ViewGroup.LayoutParams topBoardLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        headerView.setLayoutParams(topBoardLayoutParams);
        adapter.addHeaderView(headerView);
        // The TTS icon is inside the header, so it can only be found after the header is built;
        // setupViewMode and setupListeners use it.
        ttsRightIcon = (ImageView) headerView.findViewById(R.id.id_tts_right_icon);
        noNewContentView = new TwoSessionNoNewContentView(getActivity());
        noNewContentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        adapter.addFooterView(noNewContentView);
        openView = new TwoSessionOpenView(getActivity());
        openView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        adapter.addFooterView(openView);
        footerView = new TwoSessionFooterView(getActivity());
        footerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        adapter.addFooterView(footerView);
        // Both status footers start collapsed until bindResult decides which one applies.
        hideView(noNewContentView);
        hideView(openView);
        bottomBar.hideCollectLayout();
        bottomBar.removeCommentLayout();
        bottomBar.hideMoreLayout();
        bottomBar.showShareLayout();
        bottomBar.updateTheme();
        bottomBar.setUseToPage(14);

    }

    /**
     * Collapses the view to zero height instead of removing it, so the adapter's header and footer
     * counts stay the same; a view without layout params is left unchanged.
     */
    public void hideView(View v) {
        ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
        if (layoutParams != null) {
            layoutParams.height = 0;
            v.setLayoutParams(layoutParams);
        }
    }

    /**
     * Restores the natural height of a view collapsed by hideView.
     */
    public void showView(View v) {
        ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
        if (layoutParams != null) {
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            v.setLayoutParams(layoutParams);
        }
    }

    @Override
    protected ViewGroup onInflateView(LayoutInflater inflater) {
        return (ViewGroup) inflater.inflate(
                R.layout.fragment_two_session_subject, null);
    }

    /**
     * If the tapped row already holds the player, a paused video resumes. Otherwise the previous
     * video is reset, this row becomes playingPosition and the new video starts. In both cases the
     * row's play icon is hidden and the player moves into the row's holder.
     */
    private void playVideoAt(final int position, final RelativeLayout videoItem) {
        final News news = newsItems.get(position);
        if (news != null) {
            if (position == playingPosition) {
                if (!videoPlayer.isPlaying()) {
                    videoPlayer.resume();
                }
            } else {
                stopVideoPlayback();
                playingPosition = position;
                // Clears the title on the item's own video info before it is handed to the player.
                news.videoInfo.title = "";
                videoPlayer.setVideoInfo(news.videoInfo);
                videoPlayer.setFullscreenVisiable(View.INVISIBLE);
                if (videoPlayer.play()) {
                    // The flag is set only when play() reports success.
                    videoPlaying = true;
                }

            }
            View view = videoItem
                    .findViewById(R.id.mute_video_play_icon);
            if (view != null) {
                view.setVisibility(View.GONE);
            }
            restoreVideoView(videoItem);
        }
    }

    private boolean videoPlaying = false;

    /**
     * The player skin follows the theme at creation time. When playback starts, any TTS audio is
     * closed so the two never sound together.
     */
    private void initVideoPlayer() {
        PlayerConfig config = new PlayerConfig();
        config.loop = false;
        config.skinMode = ReaderSettingsProvider.getInstance().getViewMode() == ThemeMode.LIGHT ? PlayerConfig.SkinMode.SKIN_DAY : PlayerConfig.SkinMode.SKIN_NIGHT;
        videoPlayer = PlayerFactory.create(getActivity(), config);
        videoPlayer.setPlayerStateChangeListener(new AbsVideoPlayer.PlayerStateChangeListener() {
            @Override
            public void onPlayerStatusChanged(VideoPlayer.PlayerState nowState) {
                if (VideoPlayer.PlayerState.STATE_PLAYING == nowState) {
                    if (TTSAudioHelper.getInstance().isPlaying()) {
                        TTSAudioHelper.getInstance().closePlayer(false);
                    }
                }
            }
        });
        videoPlayer.setOnUserClickListener(new AbsVideoPlayer.UserClickListener() {
            @Override
            public void onPlayerClick() {
            }

            @Override
            public boolean shouldConsumeClick() {
                // A tap on the player is consumed and starts playback again.
                videoPlayer.play();
                return true;
            }
        });
    }

    private void stopVideoPlayback() {
        stopVideo(true);
    }

    /**
     * Skipped while the player is landscape or when no row holds it. reset true clears the player,
     * turns off auto-rotate and frees playingPosition; false only pauses. The player is then
     * detached from its holder and the row's play icon is shown again.
     */
    private void stopVideo(boolean reset) {
        videoPlaying = false;
        if (videoPlayer != null
                && videoPlayer.getPlayerScreenMode() != AbsVideoPlayer.SCREEN_MODE_LANDSCAPE && playingPosition != -1) {
            if (reset) {
                videoPlayer.reset();
                setVideoAutoRotate(false);
                playingPosition = -1;
            } else {
                videoPlayer.pause();
            }

            if (videoPlayer.getParent() != null && videoPlayer.getParent() instanceof ViewGroup) {
                ViewGroup parent = (ViewGroup) videoPlayer.getParent();
                parent.removeAllViews();
                if (parent.getParent() != null && parent.getParent() instanceof View) {
                    View videoItem = ((View) parent.getParent()).findViewById(R.id.mute_video_play_icon);
                    if (videoItem != null) {
                        videoItem.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    private void setVideoAutoRotate(boolean enable) {
        if (videoPlayer != null) {
            videoPlayer.setAutoRotate(enable);
        }
    }

    /**
     * The holder is looked up through the row's parent, and the player is attached there with
     * auto-rotate enabled while it sits in a row.
     */
    private void restoreVideoView(RelativeLayout videoItem) {
        View tmp = videoItem.findViewById(R.id.mute_video_play_icon);
        if (tmp != null) {
            tmp.setVisibility(View.GONE);
        }
        if (videoItem.getParent() != null && videoItem.getParent() instanceof ViewGroup) {
            ViewGroup p = (ViewGroup) ((ViewGroup) videoItem.getParent()).findViewById(R.id.mute_video_holder);

            if (p != null) {
                videoPlayer.setVideoViewHolder(p);
                setVideoAutoRotate(true);
            }
        }
    }

    /**
     * Delivered on the main thread because this fragment registers with EventBus in onCreate.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ViewModeChangedEvent event) {
        setupViewMode(event.viewMode);
        if (newsAdapter != null) {
            newsAdapter.refreshViewMode();
        }
    }

    @Override
    public void setupViewMode(ThemeMode mode) {
        super.setupViewMode(mode);
        headerView.setViewMode(mode);
        noNewContentView.setViewMode(mode);
        openView.setViewMode(mode);
        footerView.setViewMode(mode);
        bottomBar.updateTheme();
        if (mode == ThemeMode.LIGHT) {
            rootLayout.setBackgroundColor(Color.parseColor("#ffffffff"));
            ttsRightIcon.setImageResource(R.drawable.bg_top_bar_tts_icon);
        } else {
            rootLayout.setBackgroundColor(Color.parseColor("#ff191919"));
            ttsRightIcon.setImageResource(R.drawable.bg_top_bar_tts_icon_night);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        forumId = getForumIdArg();
        if (TextUtils.isEmpty(forumId)) {
            getActivity().finish();
        } else {
            EventBus.getDefault().register(this);
            initVideoPlayer();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (videoPlayer != null) {
            videoPlayer.pause();
        }
    }

    private String getForumIdArg() {
        final Bundle args = getArguments();
        return args == null ? null : args.getString("key_forum_id");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (videoPlayer != null) {
            videoPlayer.release();
        }
    }
    /**
     * The retry button reloads with the spinner, just like the load-error screen below.
     */
    private void showNetworkError() {
        mLoadDataView.setStatus(14);
        mLoadDataView.setBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData(true);
            }
        });
    }
    private void showLoadError() {
        mLoadDataView.setStatus(13);
        mLoadDataView.setBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData(true);
            }
        });
    }

    /**
     * Returns a new list without null entries or ids already in newsItems; a null input gives an
     * empty list. Repeats inside the input itself are kept, e.g. B, B yields B, B when B is not
     * yet in the list.
     */
    private List<News> filterDuplicates(List<News> listInfo) {
        List<News> result;
        if (listInfo == null) {
            result = new ArrayList<News>();
        } else {
            result = new ArrayList<News>();
            for (News news : listInfo) {
                if (news != null && !containsNews(news)) {
                    result.add(news);
                }
            }
        }
        return result;
    }

    /**
     * Linear scan comparing newsId strings against every item in newsItems.
     */
    private boolean containsNews(News news) {
        boolean result = false;
        final int newsNum = newsItems.size();
        for (int i = 0; i < newsNum; i++) {
            if (newsItems.get(i).newsId.equals(news.newsId)) {
                result = true;
                break;
            }
        }
        return result;
    }

    @Override
    public String getUniqueTag() {
        return "TwoSessionSubject";
    }

    @Override
    protected void startLoadNext() {

    }

    @Override
    protected void startRefresh(boolean isAutoRefresh) {

    }

    @Override
    public NewsListType getNewsListType() {
        return null;
    }

    @Override
    protected boolean isRefreshing() {
        return false;
    }

    @Override
    protected String getLastUpdateLabel() {
        return null;
    }

    @Override
    public void handleTTSTrace() {
        int newsCardPosition = -1;
        
        News current = TTSAudioHelper.getInstance().getCurrentNews();
        final String id = current == null ? null : current.newsId;
        if (!AppUtils.isEmpty(id)) {
            ArrayList<News> items = getNewsItems();
            for (int i = 0; i < items.size(); i++) {
                if (id.equals(items.get(i).newsId)) {
                    newsCardPosition = i;
                    break;
                }
            }
        }
        
        if (newsCardPosition != -1) {
            if (adapter != null && adapter.getHeaderCount() > 0) {
                newsCardPosition += adapter.getHeaderCount();
            }
            RecyclerView recyclerView = refreshView.getRefreshableView();
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager instanceof LinearLayoutManager) {
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                int offset = layoutManager.getHeight() / 2 - StatusBarUtils.getStatusBarHeight(NewsApplication.getInstance()) - 100;
                linearLayoutManager.scrollToPositionWithOffset(newsCardPosition, 300);
            }
        }
    }

    @Override
    public void handleLoadNextList() {
    }

    @Override
    public void handleListPlayFinished() {
        TTSAudioHelper.getInstance().closePlayer(false);
        handleRefreshList();
    }

    @Override
    public void handleRefreshList() {
        if (newsAdapter != null) {
            newsAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public SubChannelInfo getSubChannelInfo() {
        return new SubChannelInfo();
    }

    @Override
    public ArrayList<News> getNewsItems() {
        return newsItems == null ? new ArrayList<News>() : newsItems;
    }

    @Override
    public ArrayList<? extends News> getPlayerList() {
        return new ArrayList<News>(newsItems);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.id_tts_right_icon:
                if (getActivity() != null) {
                    if (videoPlayer != null && videoPlayer.isPlaying()) {
                        AppUtils.showMessage(getActivity(), "您当前正在播放视频");
                        break;
                    } else {
                        TTSAudioHelper.getInstance().togglePlayback();
                    }
                }
                break;
        }
    }

    /**
     * Exposes the TTS container view from this page's layout to callers outside the fragment.
     */
    public ViewGroup getTtsContainer() {
        return ttsContainer;
    }
}
