/*
 * Drives the instant-news tab, a list fragment that loads cached news, adds refreshed items at the
 * top, pages more items onto the bottom, and shows top and bottom tips bars. Requests go through
 * InstantNewsController, whose results come back as Messages to the nested FeedHandler. Each
 * message kind updates newsList, the adapter, the loading flags and the tips. EventBus events
 * update single items by id. A bottom-tips tap links a topic load to a later scroll and highlight
 * through package-level fields that the listener classes read and write.
 */
package com.baidu.news.instant.ui;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.common.ViewUtils;
import com.baidu.common.ui.ThemeMode;
import com.baidu.news.NewsApplication;
import com.baidu.news.R;
import com.baidu.news.events.FlaggedNews;
import com.baidu.news.events.NameHolder;
import com.baidu.news.events.NewsPositionEvent;
import com.baidu.news.events.PositionEvent;
import com.baidu.news.events.TextEvent;
import com.baidu.news.events.ThemeEvent;
import com.baidu.news.instant.feed.InstantNewsController;
import com.baidu.news.instant.model.BottomBigEvent;
import com.baidu.news.instant.model.InstantPayload;
import com.baidu.news.instant.model.TimingData;
import com.baidu.news.instant.ui.component.InstantBottomTipsView;
import com.baidu.news.instant.ui.component.InstantTopTipsView;
import com.baidu.news.model.ForbidWordBeans;
import com.baidu.news.model.News;
import com.baidu.news.model.NewsEmojiWrapper;
import com.baidu.news.statistic.NewsListType;
import com.baidu.news.stats.StatsManager;
import com.baidu.news.stats.StatsReporter;
import com.baidu.news.tts.TTSAudioHelper;
import com.baidu.news.ui.DislikePopup;
import com.baidu.news.ui.NewsListAdapter2;
import com.baidu.news.ui.RefreshableRecycleTabFragment;
import com.baidu.news.ui.mutevideo.MuteVideoManager;
import com.baidu.news.ui.widget.ControlSpeedLinearLayoutManager;
import com.baidu.news.util.AppUtils;
import com.baidu.news.util.NewsFinder;
import com.baidu.news.util.NewsNavigationUtil;
import com.baidu.news.util.UtilCallbacks;
import com.baidu.news.video.ShortVideoDetailActivity;
import com.handmark.pulltorefresh.library.internal.CircleLoadingLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class InstantFeedFragment extends RefreshableRecycleTabFragment
        implements InstantTopTipsView.TipsClickListener,
        NewsListAdapter2.OnItemActionListener, DislikePopup.DislikeListener, UtilCallbacks.OnActionListener {


    /**
     * Stays null until onAction runs; onAction checks for it so the adapter is built only once.
     */
    protected NewsListAdapter2 newsAdapter = null;
    /**
     * Posts its results to feedHandler; isRefreshing reports its isLoading state.
     */
    protected InstantNewsController feedPresenter = null;
    /**
     * The same list is handed to the adapter, so handlers change it in place and then notify.
     */
    protected ArrayList<News> newsList = new ArrayList<News>();
    protected LinearLayoutManager layoutManager;
    /**
     * Used as the controller's topic, the unique tag and the short-video page's topic name.
     */
    private static String topicName = "即时";
    private InstantTopTipsView topTipsView;
    private StatsReporter statsManager;
    private FeedHandler feedHandler = null;
    /**
     * Package access lets the scroll and click listeners animate and query the bar.
     */
    InstantBottomTipsView bottomTipsView;


    /**
     * visibleToUser and viewCreated are consumed by markPageStart. loadPending records an
     * onAction call that came before the list view existed.
     */
    private boolean visibleToUser,viewCreated,loadPending;

    /**
     * Set by requestWithTopic. Zero means nothing is being timed, and reportStayTime resets it to
     * zero after reporting.
     */
    private long lastRequestTime = 0;

    /**
     * The bottom-tips item to scroll to once its topic load returns. consumePendingNews scrolls to
     * it and clears it; clearPendingNews clears it on failure.
     */
    News pendingNews;
    /**
     * True from a bottom-tips tap until FeedScrollListener handles the settled scroll; while true,
     * more-load results hold the bottom event back.
     */
    boolean bottomTipsPending;


    /**
     * The bottom event held back while bottomTipsPending is set; FeedScrollListener shows it after
     * the scroll settles.
     */
    BottomBigEvent pendingBigEvent;
    /**
     * Adapter index of the last scroll target, or -1 for none; reportExposure does nothing at -1.
     */
    int targetPosition = -1;
    /**
     * Set when dragging or settling starts and cleared once the pending event is handled.
     */
    boolean userScrolling;
    /**
     * True only while scrollToNews has started a scroll to an item it found.
     */
    boolean hasScrollTarget;
    /**
     * The largest non-zero footer height seen; it is restored to the footer after a target scroll.
     */
    int maxViewHeight;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The handler must exist before the controller, because the controller is given it to post
        // results.
        feedHandler = new FeedHandler(this);
        feedPresenter = new InstantNewsController(mContext, feedHandler, topicName);
        reportEnabled = true;
        statsManager = StatsManager.getInstance();

        // Registers with EventBus; onDestroy undoes this.
        reportPageEnter();
        // Each muted-video autoplay start is routed to checkSmartNews.
        MuteVideoManager.getInstance().setCallback(new MuteVideoListener(this));
    }

    @Override
    protected ViewGroup onInflateView(LayoutInflater inflater) {
        return (ViewGroup) inflater.inflate(R.layout.layout_instant, null);
    }

    @Override
    protected void setupViews() {
        super.setupViews();
        topTipsView = (InstantTopTipsView) ViewUtils.findView(mViewGroup, R.id.id_top_tips_view);
        bottomTipsView = (InstantBottomTipsView) ViewUtils.findView(mViewGroup, R.id.id_bottom_tips_view);
        setFooterMode(4);
        layoutManager = new ControlSpeedLinearLayoutManager(NewsApplication.getContext(), LinearLayoutManager.VERTICAL, false);
        getRecycleView().setLayoutManager(layoutManager);
        getRecycleView().setItemAnimator(new DefaultItemAnimator());
        setNeedTTS(true);

        setViewMode(feedPresenter.getTheme());
        // Sets the click listeners on both tips bars, so it must run after the findView calls
        // above.
        reportPageStay();

        // Each time the list comes to rest, muted-video autoplay starts unless TTS audio is
        // active.
        setScrollIdleListener(new PauseOnStopCallback(this));
        refreshView.getRefreshableView().addOnScrollListener(new FeedScrollListener(this));

    }

    @Override
    public void setVisibleToUser(boolean visible) {
        super.setVisibleToUser(visible);

        if (visible) {
            visibleToUser = true;
            markPageStart();
        }else{
            visibleToUser = false;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        viewCreated = true;
        markPageStart();
    }


    /**
     * Calls onAction once the activity is created and the tab is visible or a load is pending.
     * Resetting viewCreated means a later visibility change does nothing until onActivityCreated
     * sets it again.
     */
    private void markPageStart() {
        if (viewCreated && (visibleToUser || loadPending)) {
            viewCreated = false;
            visibleToUser = false;
            onAction();
        }

    }

    @Override
    public void onAction() {
        if (recyclerView == null) {
            loadPending = true;
            return;
        }

        if (newsAdapter != null) {
            return;
        }

        newsAdapter = new NewsListAdapter2(getActivity(), newsList, 5);
        newsAdapter.setShowSource(true);
        newsAdapter.setHomeNavType("time");
        newsAdapter.setTopicName(getUniqueTag());
        newsAdapter.setRefreshBarClickListener(getRefreshListener());

        newsAdapter.setOnItemActionListener(this);
        // Dislikes from the popup are handled by onDislike.
        newsAdapter.setDislikePopup(new DislikePopup(getActivity(), "time").setDislikeListener(this));
        newsAdapter.setMuteVideoClickListener(new VideoPlayListener(this));
        setAdapter(newsAdapter);

        loadCachedNews();

        feedPresenter.cancelRequests();
    }

    private void reportPageStay() {
        // Top tips taps open the news through onTipsClick, and bottom tips taps go to
        // BottomTipsClickListener.
        topTipsView.setTipsClickListener(this);

        bottomTipsView.setItemClickListener(new BottomTipsClickListener(this));
    }


    /**
     * Looks up the item with news's id in newsList and smooth-scrolls to its adapter index,
     * recording targetPosition and hasScrollTarget for FeedScrollListener. Returns false and
     * clears hasScrollTarget when the id is missing or the adapter has no index for it.
     */
    private boolean scrollToNews(News news) {
        News targetNews = NewsFinder.findNewsById(newsList, news.newsId);
        if (targetNews != null) {
            int index = newsAdapter.indexOfItem(targetNews);
            targetPosition = index;
            // During the scroll the footer is shrunk to the tips bar height, or to 0 when the bar
            // is hidden.
            int tipsHeight = bottomTipsView.isShowing() ? bottomTipsView.getViewHeight() : 0;
            if (index != -1) {
                View footerView = getFooterView();
                if (footerView != null) {
                    int height = footerView.getMeasuredHeight();
                    // A zero measured height is skipped, so maxViewHeight keeps the tallest real
                    // footer height seen.
                    if (height!=0 && maxViewHeight < height){
                        maxViewHeight = height;
                    }
                   setViewHeight(footerView,tipsHeight);
                }
                getRecycleView().smoothScrollToPosition(index);
                if (footerView!=null){
                    // Posted to run on a later main-thread pass, after the scroll has begun, so
                    // the footer gets its full height back.
                    recyclerView.post(new ViewHeightRunnable(this,footerView));
                }
                hasScrollTarget = true;
                return true;
            }
        }
        hasScrollTarget = false;

        return false;
    }

    final void reportExposure() {
        // Posts a HighlightTask for the target row unless no target was recorded.
        if (targetPosition == -1) return;
        recyclerView.post(new HighlightTask(this));
    }

    RecyclerView.OnScrollListener createScrollListener(View view, Drawable drawable) {
        // The listener is attached to the list here, and also returned to the caller.
        HighlightScrollListener listener = new HighlightScrollListener(this, view, drawable);
        recyclerView.addOnScrollListener(listener);
        return listener;
    }

    /**
     * Stores the height in the view's layout params; calling setLayoutParams makes the view lay
     * out again with it. A null view is ignored.
     */
    final void setViewHeight(View view, int height) {
        if (view == null) return;
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = height;
        view.setLayoutParams(params);
    }

    /**
     * Called after refresh and more-load results. It scrolls to the tapped bottom-tips item, which
     * is findable only if newsList now holds it, then clears the item and ends the tips bar
     * loading state.
     */
    private void consumePendingNews() {
        if (pendingNews != null) {
            scrollToNews(pendingNews);

            pendingNews = null;

            bottomTipsView.hideLoading();
        }
    }

    /**
     * Drops the pending item without scrolling. Returns early before setupViews has found the tips
     * bar.
     */
    private void clearPendingNews() {
        if (bottomTipsView == null) return;

        pendingNews = null;

        if (bottomTipsView.isShowing()) {
            bottomTipsView.hideLoading();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MuteVideoManager.getInstance().stopAll();
    }

    @Override
    public void setupViewMode(ThemeMode mode) {
        super.setupViewMode(mode);
        // Both tips bars follow the list theme; ThemeEvent also comes through here.
        topTipsView.setViewMode(mode);
        bottomTipsView.setViewMode(mode);
    }

    /**
     * Puts a refresh result at the top of newsList in place. With clear set, or an empty list, the
     * new items replace everything. Otherwise the old items are kept behind the new ones, minus
     * any leading excluded run.
     */
    private void mergeNewsList(boolean clear, List<News> newList) {
        if (newsList == null) newsList = new ArrayList<>();

        if (clear || newsList.isEmpty()) {
            newsList.clear();
            newsList.addAll(newList);
            return;
        }

        if (newsList.size() > 0) {
            int topIndex = -1;
            // The scan stops at the first non-excluded item or at index 20. Example: with 30 items
            // and the first 25 excluded, topIndex is 19, so items 20 to 29 are kept, including the
            // excluded 20 to 24.
            int toIndex = Math.min(20, newsList.size());
            for (int index = 0; index < toIndex; index++) {
                if (newsList.get(index).excluded) {
                    topIndex = index;
                    continue;
                }

                break;
            }

            // If the top item is not excluded, every old item is kept below the new ones.
            if (topIndex == -1) {
                newsList.addAll(0, newList);
            } else {
                // Keep only the items after the leading excluded run, behind the new items
                List<News> originList = new ArrayList<>();
                // Example: 30 items, first two excluded. topIndex is 1, so items
                // 2 to 29 follow the new ones.
                originList.addAll(newsList.subList(topIndex + 1, newsList.size()));

                newsList.clear();
                newsList.addAll(newList);
                newsList.addAll(originList);
            }
        }
    }

    /**
     * Updates the list status and loads the cached news.
     */
    protected void loadCachedNews() {
        if (feedPresenter != null) {
            showLoading();
            feedPresenter.loadLocalNews();
        }
    }

    @Override
    protected void startRefresh(boolean isSelected) {
        setAutoRefresh(isSelected);
        requestNews(isSelected, false);
    }

    /**
     * Requests the newest news for the top of the list.
     */
    protected void requestNews(boolean isAutoScrolling, boolean showTips) {
        feedPresenter.onActivityDestroy();
        // Skipped while any controller load is running.
        if (feedPresenter != null && !isRefreshing()) {
            String pullTime = "0";
            String maxId = "";
            int pn = 0;

            // maxId becomes the id of the first item with no ad, and pullTime the first item's
            // pull time. Both keep their defaults on an empty list.
            if (newsList != null && !newsList.isEmpty()) {
                int position = newsList.size();
                for (int index = 0; index < position; index++) {
                    News news = newsList.get(index);
                    if (news.hasAfdAd()) continue;

                    maxId = news.newsId;
                    break;
                }

                pullTime = newsList.get(0).pullTime;
                // pn is the count of non-excluded items before the first ad, if any
                int count = 0;
                // Example: for A, B (excluded), C, then ad D, count reaches 2 at D, so pn is 2.
                // With no ad item, pn stays 0.
                for (int index = 0; index < position; index++) {
                    News news = newsList.get(index);
                    if (news.hasAfdAd()) {
                        pn = count;
                        break;
                    }

                    if (!news.excluded) count++;
                }
            }

            showLoading();
            feedPresenter.refreshNews(pullTime, maxId, pn, showTips);
        }
    }

    @Override
    protected void startLoadNext() {
        onListReady();
    }

    /**
     * Load more news.
     */
    protected void onListReady() {
        if (feedPresenter != null && !isRefreshing()) {
            String pullTime = "0";
            String maxId = "";
            int pn = 0;

            if (newsList != null && !newsList.isEmpty()) {
                // Mirrors requestNews from the bottom end: maxId is the last item with no ad, and
                // pullTime is the last item's pull time.
                for (int index = newsList.size() - 1; index >= 0; index--) {
                    News news = newsList.get(index);
                    if (news.hasAfdAd()) continue;

                    maxId = news.newsId;
                    break;
                }

                pullTime = newsList.get(newsList.size() - 1).pullTime;
                int count = 0;
                // pn counts non-excluded items from the end back to the nearest ad. Example: ad,
                // X, Y at the end gives pn 2.
                for (int index = newsList.size() - 1; index >= 0; index--) {
                    News news = newsList.get(index);

                    if (news.hasAfdAd()) {
                        pn = count;
                        break;
                    }

                    if (!news.excluded) {
                        count++;
                    }
                }
            }

            setupLoadNextLoading(true);
            // When the controller reports hasMore, the next page is read locally; otherwise it is
            // fetched with an empty topic.
            if (feedPresenter.hasMore()) {
                feedPresenter.loadLocalNextNews(pullTime);
            } else {
                feedPresenter.loadNextNews(pullTime, maxId, "", pn);
            }
        }
    }

    /**
     * Uses the same bottom-end parameters as onListReady, but always fetches with the tapped
     * item's id as topic. It also starts the stay timer that FeedHandler reports on success or
     * failure, and shows the bottom bar's loading state. Does nothing while a load runs.
     */
    void requestWithTopic(String topic) {
        if (feedPresenter != null && !isRefreshing()) {
            String pullTime = "0";
            String maxId = "";
            int pn = 0;

            if (newsList != null && !newsList.isEmpty()) {
                for (int index = newsList.size() - 1; index >= 0; index--) {
                    News news = newsList.get(index);
                    if (news.hasAfdAd()) continue;

                    maxId = news.newsId;
                    break;
                }

                pullTime = newsList.get(newsList.size() - 1).pullTime;
                int count = 0;
                for (int index = newsList.size() - 1; index >= 0; index--) {
                    News news = newsList.get(index);

                    if (news.hasAfdAd()) {
                        pn = count;
                        break;
                    }

                    if (!news.excluded) count++;
                }
            }

            setupLoadNextLoading(true);
            feedPresenter.loadNextNews(pullTime, maxId, topic, pn);
            lastRequestTime = System.currentTimeMillis();
            bottomTipsView.showLoading();
        }
    }

    @Override
    protected boolean isRefreshing() {
        if (feedPresenter != null) {
            return feedPresenter.isLoading();
        }
        return false;
    }

    /**
     * A timing tip is shown only when it carries a news item with a non-empty id.
     */
    void handleTiming(TimingData timingData) {
        if (timingData == null) return;

        if (timingData.news == null
                || TextUtils.isEmpty(timingData.news.newsId)) return;

        showTimingTips(timingData);
    }

    void showTimingTips(TimingData timingData) {
        topTipsView.showTips(timingData, 5000L);

        // The tip's news item is reported to stats once it is shown.
        if (timingData != null && timingData.news != null) {
            News timingNews = timingData.news;
            statsManager.report(timingNews.newsId, timingNews.site, timingNews.contentTypeJson(), timingNews.ext);
        }
    }

    /**
     * 展示即时
     */
    void handleBottomEvent(BottomBigEvent bottomEvent) {

        // The bar is hidden when there is no event, the event has no news, or the adapter has no
        // content items; otherwise it shows the event's name and news.
        if (bottomEvent == null ||
                bottomEvent.news == null || bottomEvent.news.isEmpty() || newsAdapter.getContentCount() <= 0) {
            bottomTipsView.hide();
            return;
        }

        bottomTipsView.show(bottomEvent.name, bottomEvent.news);
    }

    @Override
    public void onItemClick(View view, int position) {
        if (position < 0) return;

        // Footer taps carry a state int in the view tag. State 1 starts loading more; any other
        // state is ignored.
        if (view.equals(getFooterView())) {
            int state = (int) view.getTag();
            switch (state) {
                case 1:
                    startLoadNext();
                    break;
            }

            return;
        }

        // Positions at or past the content count are ignored, as is every tap before the adapter
        // exists.
        if (newsAdapter == null || position >= newsAdapter.getContentCount()) return;

        Object object = newsAdapter.getItem(position);
        if (object instanceof News) {
            News news = (News) object;
            if (news.isPostDisplay()) return;

            // Opens the item the way a top tip tap does. After 1000 ms NewsClickTask runs on
            // feedHandler; if the tab stops first, onStop removes it.
            onTipsClick(news);

            feedHandler.postDelayed(new NewsClickTask(this, news, position), 1000L);
        }
    }

    @Override
    public void onTipsClick(News news) {
        // openNewsDetail is the fallback when openNewsTarget returns false; the click is reported
        // afterwards.
        if (!NewsNavigationUtil.openNewsTarget(1, mHomeNavType, 37,
                news, getActivity(), navigateItem, getUniqueTag(), NewsNavigationUtil.getFirstUnreadUrl(newsList))) {
            NewsNavigationUtil.openNewsDetail(mHomeNavType,
                    37, news, getActivity(), navigateItem, getUniqueTag());
        }

        if (news != null) {
            statsManager.report(mHomeNavType, news.newsId, news.newsType, news.displayType, news.site,news.contentTypeJson());
        }
    }

    @Override
    public void onItemLongClick(View view, int position) {

    }

    @Override
    public ArrayList<News> getNewsItems() {
        return newsList;
    }

    @Override
    public NewsListType getNewsListType() {
        return NewsListType.INSTANT;
    }

    @Override
    public String getUniqueTag() {
        return topicName;
    }

    @Override
    public int getColumnId() {
        return 26;
    }

    protected void reportPageEnter() {
        // Registers for the @Subscribe handlers below; called from onCreate.
        EventBus.getDefault().register(this);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PositionEvent event) {
        notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ThemeEvent event) {
        if (feedPresenter != null) {
            setupViewMode(feedPresenter.getTheme());
        }
        notifyDataSetChanged();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TextEvent event) {
        // event.text holds a news id. The first matching item gets its extras refilled, and the
        // list redraws only if an item matched.
        String newsId = event.text;
        if (TextUtils.isEmpty(newsId) || newsList == null) return;

        boolean updated = false;
        for (News news : newsList) {
            if (newsId.equals(news.newsId)) {
                AppUtils.fillNewsExtras(news);
                updated = true;
                break;
            }
        }

        if (updated) {
            notifyDataSetChanged();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NewsEmojiWrapper event) {
        // When the event matches a listed item, the adapter re-applies its view mode and the item
        // is passed to the controller's addTopNews.
        News news = NewsFinder.findNewsByEmojiWrapper(newsList, event);
        if (news != null) {
            newsAdapter.refreshViewMode();
            feedPresenter.addTopNews(news);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NewsPositionEvent event) {
        News news = NewsFinder.findNewsWithRankInfo(newsList, event);
        if (news != null) {
            newsAdapter.refreshViewMode();
            feedPresenter.addTopNews(news);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FlaggedNews event) {
        News news = NewsFinder.findNewsWithExtraInfo(newsList, event);
        if (news != null) {
            feedPresenter.addTopNews(news);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NameHolder holder) {
        // holder.name is compared with news ids. The first match has its redCount set to 0.
        if (newsList == null || holder == null || TextUtils.isEmpty(holder.name)) return;

        boolean updated = false;
        for (News news : newsList) {
            if (holder.name.equals(news.newsId)) {
                news.redCount = 0;
                updated = true;
                break;
            }
        }

        if (updated) {
            notifyDataSetChanged();
        }
    }

    protected void unregisterEventBus() {
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterEventBus();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (feedHandler != null) {
            // Removes every queued message and posted runnable, such as NewsClickTask,
            // ItemReadTask and RefreshRunnable, so none of them runs after the tab stops.
            feedHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onSelected() {
        super.onSelected();
    }

    @Override
    public void autoFeedRefresh(boolean force) {
        if (feedHandler != null) {
            // Posted rather than run now; RefreshRunnable decides whether a refresh is due.
            feedHandler.post(new RefreshRunnable(this,force));
        }
    }

    /**
     * Reports the time since requestWithTopic, tagged by from ("1" on success, "0" on failure from
     * FeedHandler), then resets so each request reports once. Example: a request at 10000 ms and a
     * result at 10750 ms reports 750.
     */
    public void reportStayTime(String from) {
        if (lastRequestTime == 0) return;

        long currentTime = System.currentTimeMillis();
        long stayTime = currentTime - lastRequestTime;
        StatsManager.getInstance().report(stayTime, lastRequestTime, currentTime, from);

        lastRequestTime = 0;
    }

    /**
     * Size of the tips bar's current list, or 0 when it is null or empty; it is passed to
     * sendExposureAt for more-load results.
     */
    public int getBottomTipsNewsCount() {
        List<News> bottomTipsNewsList = bottomTipsView.getCurrentNewsList();
        if (bottomTipsNewsList == null || bottomTipsNewsList.isEmpty()) return 0;
        return bottomTipsNewsList.size();
    }

    void openShortVideo(News news, int position) {
        if (news == null) return;
        // Opens the short-video page with the item, its position, and the tab's topic and nav
        // type, sliding in from the right.
        Intent intent = new Intent(mContext, ShortVideoDetailActivity.class);
        intent.putExtra("page_url", news.displayUrl);
        intent.putExtra("video_pos", position);
        intent.putExtra("news_from", 0);
        intent.putExtra("topic_name", topicName);
        intent.putExtra("key_navi_type", mHomeNavType);
        intent.putExtra("news", news);
        AppUtils.startActivitySafely(getActivity(), intent);
        getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.stay);
    }


    @Override
    public void onDislike(News news, int position, ForbidWordBeans words) {
        if (news == null || TextUtils.isEmpty(news.newsId)) return;

        String newsId = news.newsId;
        boolean updated = false;
        int l = newsList.size();
        for (int index = 0; index < l; index++) {
            News itemNews = newsList.get(index);
            if (itemNews != null && newsId.equals(itemNews.newsId)) {
                // The loop breaks right after the removal, so the shifted indices are never read.
                newsList.remove(index);

                TTSAudioHelper.getInstance().deleteNews(itemNews);

                feedPresenter.removeTopNews(itemNews);

                updated = true;
                break;
            }
        }

        if (updated) {
            notifyDataSetChanged();

            if (newsList.isEmpty()) {
                refreshComplete();
                startRefresh(false);
            } else {
                checkLoadMore();
            }
        }
    }

    @Override
    protected String getLastUpdateLabel() {
        return null;
    }

    /**
     * Applies controller results to the fragment by msg.what. The fragment is held weakly, and
     * messages are dropped once it is collected or detached. What 1 replaces the list, 2 appends a
     * page, 3 merges a refresh at the top, 4 and 6 handle failures, 5 appends a more-load with
     * bottom tips, and 7 shows a timing tip.
     */
    static class FeedHandler extends Handler {
        private WeakReference<InstantFeedFragment> fragmentRef;

        public FeedHandler(InstantFeedFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg == null || fragmentRef == null || fragmentRef.get() == null
                    || fragmentRef.get().isDetached()) return;

            InstantFeedFragment fragment = fragmentRef.get();
            List<News> newsList;
            switch (msg.what) {
                // Replaces the list in place. A null obj still ends loading and the refresh state.
                case 1:
                    if (msg.obj != null) {
                        newsList = (ArrayList<News>) msg.obj;
                        fragment.newsList.clear();
                        fragment.newsList.addAll(newsList);
                        fragment.newsAdapter.refreshViewMode();
                    }

                    fragment.setupCanLoadNext(true);
                    fragment.feedPresenter.setLoading(false);

                    fragment.refreshComplete();
                    fragment.checkIfAutoRefreshWhenCreate();
                    break;
                // An empty page turns further loading off; a non-empty page is appended and the
                // list redrawn. TTS gets the page either way.
                case 2:
                    fragment.setupLoadNextLoading(false);
                    if (msg.obj != null) {
                        newsList = (ArrayList<News>) msg.obj;
                        if (newsList.isEmpty()) {
                            fragment.setupCanLoadNext(false);
                        } else {
                            fragment.newsList.addAll(newsList);
                            fragment.notifyDataSetChanged();
                        }

                        TTSAudioHelper.getInstance().appendNewsList((ArrayList<News>) newsList);
                    }

                    fragment.feedPresenter.setLoading(false);
                    break;

                // arg2 == 1 makes mergeNewsList replace the list instead of merging, and arg1 == 1
                // keeps load-more enabled. Empty or null results still end the refresh with a
                // count of 0.
                case 3:
                    if (msg.obj != null) {
                        InstantPayload payload = (InstantPayload) msg.obj;
                        ArrayList<News> receiveList = payload.newsList;
                        if (receiveList.isEmpty()) {
                            fragment.refreshComplete(0);
                        } else {
                            fragment.mergeNewsList(msg.arg2 == 1, receiveList);
                            fragment.notifyDataSetChanged();

                            fragment.sendRealShown(this, receiveList, fragment.getUniqueTag(), fragment.isAutoRefresh());
                            fragment.refreshComplete(payload.total);
                        }

                        // Runs 500 ms after CircleLoadingLayout.DURATION_TOAST_SHOWING.
                        this.postDelayed(new ItemReadTask(this, fragment, payload), CircleLoadingLayout.DURATION_TOAST_SHOWING + 500L);
                        // Unlike case 5, the bottom event is always shown at once, never held
                        // back.
                        fragment.handleBottomEvent(payload.bottomEvent);
                        fragment.feedPresenter.onActivityStop();
                    } else {
                        fragment.refreshComplete(0);
                    }

                    fragment.setupCanLoadNext(msg.arg1 == 1);
                    fragment.feedPresenter.setLoading(false);
                    fragment.feedPresenter.cancelRequests();

                    fragment.consumePendingNews();
                    break;

                case 4:
                    // Automatic refreshes fail without a toast.
                    if (!fragment.isAutoRefresh()) {
                        fragment.loadFailToast(msg);
                    }
                    fragment.refreshComplete();
                    fragment.feedPresenter.setLoading(false);
                    fragment.feedPresenter.cancelRequests();
                    break;

                case 5:
                    if (msg.obj != null) {
                        InstantPayload payload = (InstantPayload) msg.obj;
                        newsList = payload.newsList;
                        if (!newsList.isEmpty()) {
                            fragment.newsList.addAll(newsList);
                            fragment.newsAdapter.refreshViewMode();
                            fragment.sendExposureAt(this, newsList, fragment.getUniqueTag(), false, fragment.getBottomTipsNewsCount());
                        }

                        // While a bottom-tips tap is pending, the bar gets the new news list, but
                        // the event waits in pendingBigEvent for FeedScrollListener; otherwise it
                        // is shown now.
                        if (fragment.bottomTipsPending) {
                            if (payload.bottomEvent != null) {
                                fragment.bottomTipsView.setNewsList(payload.bottomEvent.news);
                            }
                            fragment.pendingBigEvent = payload.bottomEvent;
                        } else {
                            fragment.handleBottomEvent(payload.bottomEvent);
                        }

                        fragment.handleTiming(payload.timingData);

                        TTSAudioHelper.getInstance().appendNewsList((ArrayList<News>) newsList);
                    }

                    fragment.setupLoadNextLoading(false);

                    fragment.setupCanLoadNext(msg.arg1 == 1);
                    fragment.feedPresenter.setLoading(false);

                    // consumePendingNews must run after the new items are added above so it can
                    // find the tapped item. reportStayTime ends the timer requestWithTopic
                    // started.
                    fragment.consumePendingNews();
                    fragment.reportStayTime("1");
                    break;

                case 6:
                    // Ends the loading state, reports a failed stay time, drops the pending item
                    // without scrolling, and passes TTS a null list.
                    fragment.loadFailToast(msg);

                    fragment.setupLoadNextLoading(false);
                    fragment.feedPresenter.setLoading(false);

                    fragment.reportStayTime("0");
                    fragment.clearPendingNews();
                    TTSAudioHelper.getInstance().appendNewsList((ArrayList<News>) null);
                    break;

                case 7:
                    if (msg.obj != null) {
                        fragment.handleTiming((TimingData) msg.obj);
                    }
                    break;


            }

        }
    }
}
