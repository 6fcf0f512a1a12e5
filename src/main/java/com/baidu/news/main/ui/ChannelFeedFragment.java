/*
 * Shows one channel's news feed in a refreshable RecyclerView and hands loading, caching,
 * persistence and show-reporting to a TabNewsPresenter. The presenter is built with a FeedHandler,
 * which applies each load result to the list (through the presenter's clearNews/addNews), redraws
 * the adapter and clears the presenter's loading flag. onCreate builds the handler and presenter
 * and registers for EventBus, onActivityCreated loads cached news, and setupViews wires the
 * adapter, layout manager and muted-video autoplay. Pull-to-refresh and load-more go through
 * refreshNews and loadNextNews, which do nothing while the presenter reports it is loading.
 * EventBus subscribers update matching items on the main thread, and dislikes remove an item and
 * refetch when the list becomes empty.
 */
package com.baidu.news.main.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.common.Logger;
import com.baidu.news.NewsApplication;
import com.baidu.news.R;
import com.baidu.news.model.ForbidWordBeans;
import com.baidu.news.model.News;
import com.baidu.news.model.NewsEmojiWrapper;
import com.baidu.news.model.NewsGoldItem;
import com.baidu.news.events.EnabledHolder;
import com.baidu.news.events.FlaggedNews;
import com.baidu.news.events.NameHolder;
import com.baidu.news.events.NewsReadEvent;
import com.baidu.news.events.FontSizeChangedEvent;
import com.baidu.news.events.NewsPositionEvent;
import com.baidu.news.net.feed.FeedResponse;
import com.baidu.news.events.ThemeEvent;
import com.baidu.news.statistic.NewsListType;
import com.baidu.news.tabdata.TabNewsPresenter;
import com.baidu.news.tts.TTSAudioHelper;
import com.baidu.news.ui.RefreshableRecycleTabFragment;
import com.baidu.news.ui.mutevideo.MuteVideoManager;
import com.baidu.news.ui.mutevideo.MuteVideoView;
import com.baidu.news.ui.DislikePopup;
import com.baidu.news.ui.NewsListAdapter2;
import com.baidu.news.ui.widget.WrapContentLinearLayoutManager;
import com.baidu.news.util.AppUtils;
import com.baidu.news.util.NewsFinder;
import com.baidu.news.util.ExpiryUtil;
import com.baidu.news.util.NewsNavigationUtil;
import com.baidu.news.video.ShortVideoDetailActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Registers itself as the adapter's item-action listener and as the dislike popup's listener, so
 * row clicks and dislikes come back to onItemClick and onDislike.
 */
public class ChannelFeedFragment extends RefreshableRecycleTabFragment implements NewsListAdapter2.OnItemActionListener, DislikePopup.DislikeListener {
    protected NewsListAdapter2 mRecyclerAdapter = null;
    protected TabNewsPresenter mController = null;
    /**
     * Carries the presenter's result messages and is also used to post the delayed click report
     * and the auto-refresh check, so clearing it in onDestroyView cancels all three.
     */
    private FeedHandler feedHandler = null;
    /**
     * Taken from the presenter in onCreate and given to the adapter in setupViews, so it is null
     * before onCreate has run.
     */
    protected ArrayList<News> mList;
    protected LinearLayoutManager mLinearLayoutManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The handler has to exist before the presenter, because the presenter is constructed with
        // it.
        feedHandler = new FeedHandler(this);
        mController = new TabNewsPresenter(mContext, feedHandler, mNavItem);
        mList = mController.getNews();

        reportEnabled = true;

        // Registration runs from onCreate until the unregister in onDestroy, so the subscribers
        // below can fire whenever the fragment is between those two callbacks.
        registerEvents();

        // When a muted video starts playing on its own, checkSmartNews runs.
        MuteVideoManager.getInstance().setCallback(new MuteVideoManager.PlayCallback() {
            @Override
            public void onAutoPlayStarted() {
                checkSmartNews();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected ViewGroup onInflateView(LayoutInflater inflater) {
        // With a null parent, the root's layout_ attributes from the XML are not applied by the
        // inflater.
        return (ViewGroup) inflater.inflate(R.layout.info_recycleview, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs after the host activity exists. loadLocalNews shows the loading state before asking
        // the presenter for cached news.
        loadLocalNews();
    }

    @Override
    protected void setupViews() {
        super.setupViews();

        setFooterMode(3);

        mRecyclerAdapter = new NewsListAdapter2<>(getActivity(), mList, 1);
        mRecyclerAdapter.setHomeNavType("category");
        mRecyclerAdapter.setTopicName(getUniqueTag());
        mRecyclerAdapter.setNavigateItem(mNavItem);
        mRecyclerAdapter.setRefreshBarClickListener(getRefreshListener());
        mRecyclerAdapter.setOnItemActionListener(this);
        mRecyclerAdapter.setDislikePopup(new DislikePopup(getActivity(), "category").setDislikeListener(this));

        // 视频静音StartActivity
        mRecyclerAdapter.setMuteVideoClickListener(new MuteVideoView.OnMuteVideoClickListener() {
            @Override
            public void onMuteVideoClick(News news, int videoPos) {
                // A video cannot be opened while text-to-speech is playing. The user gets a
                // message instead.
                if (TTSAudioHelper.getInstance().isPlaying()) {
                    AppUtils.showMessage(R.string.news_tts_audio_channel_video_not_support);
                } else {
                    startVideoDetail(news, videoPos);
                }
            }
        });

        setAdapter(mRecyclerAdapter);

        // Vertical and not reversed. It is built with the application context, so it holds no
        // reference to the activity.
        mLinearLayoutManager = new WrapContentLinearLayoutManager(NewsApplication.getContext(), LinearLayoutManager.VERTICAL, false);

        getRecycleView().setLayoutManager(mLinearLayoutManager);

        getRecycleView().setItemAnimator(new DefaultItemAnimator());
        setNeedTTS(true);

        setViewMode(mController.getViewMode());

        // 设置滑动停止静音Play
        setScrollIdleListener(new ScrollIdleListener() {
            @Override
            public void onScrollIdle() {
                // Muted videos start only once scrolling has settled and speech is not playing, so
                // the two never play together from this path.
                if (!TTSAudioHelper.getInstance().isPlaying()) {
                    MuteVideoManager.getInstance().autoPlay();
                }
            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
        // Every muted video is stopped when the fragment stops, so none keep playing in the
        // background.
        MuteVideoManager.getInstance().stopAll();
    }

    /**
     * @param goldList gold items of the latest refresh
     * @Description: Shows the gold items; does nothing here.
     */
    public void setupGoldViews(ArrayList<NewsGoldItem> goldList) {

    }

    /**
     * @Description: Load local news
     */
    protected void loadLocalNews() {
        // Before onCreate has built the presenter, nothing happens and no loading indicator is
        // shown.
        if (mController != null) {
            showLoading();
            mController.loadLocalNews();
        }
    }

    private void updateAdapterData() {
        if (mController != null && mRecyclerAdapter != null) {
            // Passes the presenter's last-read id to the adapter. Case 3 of FeedHandler calls this
            // only after it has set that id.
            mRecyclerAdapter.setTabKey(mController.getLastReadNid());
        }
    }

    /**
     * @param auto true: auto refresh. false: normal refresh
     * @Description: Start refreshing news
     */
    @Override
    protected void startRefresh(boolean auto) {
        // The flag is stored before the request starts, so FeedHandler can later read it through
        // isAutoRefresh to choose the report type and to skip the failure toast.
        setAutoRefresh(auto);
        refreshNews(auto, null);
    }

    /**
     * @param auto true: auto refresh. false: normal refresh
     * @param district district id, may be null
     * @Description: Refresh news
     */
    protected void refreshNews(boolean auto, String district) {
        // Refresh parameters come from the head of the list. For a list [a, b(ad), c], pullTime is
        // a.pullTime and positionOfTopVideo is 1, the index of the first item with hasAfdAd. With
        // no such item, or an empty list, the values are 0 and "0".
        if (mController != null && !isRefreshing()) {
            int positionOfTopVideo = 0;
            String pullTime = "0";
            if (mList != null && !mList.isEmpty()) {
                pullTime = mList.get(0).pullTime;
                int size = mList.size();
                for (int i = 0; i < size; i++) {
                    News news = mList.get(i);
                    if (news.hasAfdAd()) {
                        positionOfTopVideo = i;
                        break;
                    }
                }
            }
            // The loading indicator is shown only when a request is actually sent, never when the
            // guard above skips it.
            showLoading();
            mController.refreshNews(pullTime, district, positionOfTopVideo);
        }
    }

    @Override
    protected void startLoadNext() {
        loadNextNews(null);
    }

    /**
     * @param district district id, may be null
     * @Description: Load next page news.
     */
    protected void loadNextNews(String district) {
        // Paging parameters come from the tail. The loop counts how many items sit after the last
        // hasAfdAd item. For five items with the ad at index 2, it counts indices 4 and 3 and then
        // breaks, which gives 2.
        if (mController != null && !isRefreshing()) {
            int positionOfTopVideo = 0;
            String pullTime = "0";
            News news = null;
            if (mList != null && !mList.isEmpty()) {
                pullTime = mList.get(mList.size() - 1).pullTime;
                news = mList.get(mList.size() - 1);
                int i = mList.size() - 1;
                for (; i >= 0; i--) {
                    News newsObj = mList.get(i);
                    if (newsObj.hasAfdAd()) {
                        break;
                    }
                    positionOfTopVideo++;
                }
                // no top video in the list
                if (i < 0) {
                    positionOfTopVideo = 0;
                }
            }
            setupLoadNextLoading(true);
            // Once the presenter reports the topic has ended, the next page comes from local data,
            // anchored on the last item, rather than from the network.
            if (mController.isTopicEnd()) {
                mController.loadLocalNextNews(news);
            } else {
                mController.loadNextNews(pullTime, district, positionOfTopVideo);
            }
        }
    }

    /**
     * @Description: Is already refreshing.
     */
    @Override
    protected boolean isRefreshing() {
        // The loading flag belongs to the presenter, and every FeedHandler case clears it. Without
        // a presenter, this reports not refreshing.
        return mController != null ? mController.getLoading() : false;
    }

    @Override
    public void onItemClick(View view, final int position) {
        if (position >= 0) {
            // A click on the footer carries its mode as an Integer tag. Only mode 1 starts paging,
            // and any other value does nothing.
            if (view.equals(getFooterView())) {
                Integer viewtype = (Integer) view.getTag();
                switch (viewtype) {
                    case 1:
                        // load next
                        startLoadNext();
                        break;
                }
            } else {
                // The index is checked against the adapter's count before the item is fetched, and
                // anything that is not a News object is ignored.
                if (mRecyclerAdapter != null && position < mRecyclerAdapter.getItemCount()) {
                    Object object = mRecyclerAdapter.getItem(position);
                    if (object instanceof News) {
                        final News news = (News) object;
                        // Items marked isPostDisplay do nothing when clicked.
                        if (news.isPostDisplay()) {
                            return;
                        }
                        Logger.event("click", news.title);

                        // The specialised target opener is tried first, and the first unread URL
                        // of the list is passed along. The plain detail page opens only when that
                        // call returns false.
                        if (!NewsNavigationUtil.openNewsTarget(1,
                                mHomeNavType, 0, news, getActivity(), mNavItem, getUniqueTag(),
                                NewsNavigationUtil.getFirstUnreadUrl(mList))) {

                            NewsNavigationUtil.openNewsDetail(mHomeNavType, 0,
                                    news, getActivity(), mNavItem, getUniqueTag());
                        }

                        // The show report is sent one second later through the handler, so it is
                        // dropped if the view is destroyed in that time.
                        feedHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mController.reportNewsShown(mHomeNavType, news, position);
                            }
                        }, 1000);
                    }
                }
            }
        }
    }

    @Override
    public void onItemLongClick(View view, int position) {

    }


    @Override
    public ArrayList<News> getNewsItems() {
        return mList;
    }

    @Override
    public String getUniqueTag() {
        // The nav item's name also serves as the topic name for the adapter, the video extras and
        // the show reports. It is "" when there is no nav item.
        return mNavItem != null ? mNavItem.getName() : "";
    }

    @Override
    public int getColumnId() {
        return 1;
    }

    public boolean supportTTS() {
        // Speech is allowed unless the nav item disables it. It is also allowed when there is no
        // nav item.
        return mNavItem == null || !mNavItem.isTtsDisabled();
    }

    @Override
    public NewsListType getNewsListType() {
        return NewsListType.CHANNEL;
    }

    @Override
    protected String getLastUpdateLabel() {
        return null;
    }

    /**
     * @Description: regist eventbus's events
     */
    protected void registerEvents() {
        EventBus.getDefault().register(this);
    }

    /**
     * @param event
     * @Description: respond to each kind event of eventbus by different way
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FontSizeChangedEvent event) {
        notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ThemeEvent event) {
        if (mController != null) {
            // The view mode is reapplied from the presenter before the rows are redrawn, so the
            // rows pick up the new theme.
            setupViewMode(mController.getViewMode());
        }
        notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EnabledHolder event) {
        setListViewBg();
        notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NewsReadEvent event) {
        String newsId = event.newsId;
        // Only the first item whose newsId matches is marked read. When nothing matches, the list
        // is not redrawn.
        if (TextUtils.isEmpty(newsId) || mList == null) {
            return;
        }
        boolean markItem = false;
        for (final News news : mList) {
            if (newsId.equals(news.newsId)) {
                markItem = true;
                AppUtils.markRead(news);
                break;
            }
        }
        if (markItem) {
            notifyDataSetChanged();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NameHolder event) {
        // The event's name is compared with newsId. The list is redrawn only when an item matched.
        if (mList == null || event == null || TextUtils.isEmpty(event.name)) {
            return;
        }
        boolean found = false;
        for (News news : mList) {
            if (event.name.equals(news.newsId)) {
                // The matching item's redCount is set to 0, and only that first match changes.
                news.redCount = 0;
                found = true;
                break;
            }
        }
        if (found) {
            notifyDataSetChanged();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NewsEmojiWrapper updEmoji) {
        // When the finder returns an item, the rows are redrawn and that item is saved through the
        // presenter. A null result changes nothing.
        News news = NewsFinder.findNewsByEmojiWrapper(mList, updEmoji);
        if (news != null) {
            mRecyclerAdapter.notifyDataSetChanged();
            mController.saveNews(news);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NewsPositionEvent event) {
        News news = NewsFinder.findNewsWithRankInfo(mList, event);
        if (news != null) {
            mRecyclerAdapter.notifyDataSetChanged();
            mController.saveNews(news);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FlaggedNews event) {
        // Unlike the two handlers above, a match here is saved without redrawing the list.
        News news = NewsFinder.findNewsWithExtraInfo(mList, event);
        if (news != null) {
            mController.saveNews(news);
        }
    }

    protected void unregisterEvents() {
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // This is the counterpart of the registration in onCreate.
        unregisterEvents();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Remove all the pending operations from queue.
        if (feedHandler != null) {
            // This also drops the delayed click report and any auto-refresh runnable that has not
            // run yet.
            feedHandler.removeCallbacksAndMessages(null);
        }
    }


    @Override
    public void onSelected() {
        super.onSelected();
    }

    @Override
    public void autoFeedRefresh(boolean isLaunchAuto) {
        if (feedHandler != null) {
            // The expiry check is posted rather than run at once, so it runs on the handler's
            // looper after the current work. It refreshes only when the presenter's last refresh
            // time has expired, and then as an auto refresh.
            feedHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mController != null && ExpiryUtil.isExpired(mController.getLastRefreshTime())) {
                        startRefresh(true);
                    }
                }
            });
        }
    }

    /**
     * Handles load results by message.what. Each case clears the presenter's loading flag and ends
     * the matching refresh or paging state.
     */
    class FeedHandler extends Handler {

        private WeakReference<ChannelFeedFragment> fragmentRef;

        public FeedHandler(ChannelFeedFragment feedFragment) {
            fragmentRef = new WeakReference<ChannelFeedFragment>(feedFragment);
        }

        @Override
        public void handleMessage(Message message) {
            // A message is dropped when the fragment has been collected or detached, so no work is
            // done against a fragment that is gone.
            if (message == null || (fragmentRef == null || fragmentRef.get() == null || fragmentRef.get().isDetached())) {
                return;
            }

            ChannelFeedFragment channelFeedFragment = fragmentRef.get();
            switch (message.what) {
                case 1: { // refresh succeeded
                    ArrayList<News> newsList = (ArrayList<News>) message.obj;
                    channelFeedFragment.setupCanLoadNext(true);
                    channelFeedFragment.mController.setLoading(false);
                    // The list is replaced only by a non-empty result. An empty result still ends
                    // the refresh and keeps paging enabled.
                    if (newsList != null && !newsList.isEmpty()) {
                        channelFeedFragment.mController.clearNews();
                        channelFeedFragment.mController.addNews(newsList, true);
                        channelFeedFragment.mRecyclerAdapter.notifyDataSetChanged();
                    }
                    channelFeedFragment.refreshComplete();
                    channelFeedFragment.checkIfAutoRefreshWhenCreate();
                    break;
                }

                case 2: { // next page loaded
                    ArrayList<News> news = (ArrayList<News>) message.obj;
                    channelFeedFragment.setupLoadNextLoading(false);
                    // An empty page turns off load-more. The batch goes to the speech queue either
                    // way, even when it is empty.
                    if (news != null && news.size() > 0) {
                        channelFeedFragment.mController.addNews(news, false);
                        channelFeedFragment.mRecyclerAdapter.notifyDataSetChanged();
                    } else {
                        channelFeedFragment.setupCanLoadNext(false);
                    }
                    channelFeedFragment.mController.setLoading(false);
                    TTSAudioHelper.getInstance().appendNewsList(news);
                    break;
                }
                case 3: { // news response succeeded
                    FeedResponse feedResult = (FeedResponse) message.obj;
                    ArrayList<News> newsList = feedResult.news;
                    // Each flag is true only when its argument is exactly 1.
                    boolean hasMore = (message.arg1 == 1);
                    boolean isDataFirstPage = (message.arg2 == 1);
                    channelFeedFragment.setupCanLoadNext(hasMore);
                    if (newsList != null && newsList.size() > 0) {
                        // The batch is cached before the list changes. A first page then replaces
                        // the list, and other pages are added with the same flag value that case 1
                        // uses.
                        channelFeedFragment.mController.cacheFeedNews(newsList);
                        if (isDataFirstPage) {
                            channelFeedFragment.mController.clearNews();
                        }
                        channelFeedFragment.mController.addNews(newsList, true);

                        // The list is trimmed after the batch is added, so the batch counts toward
                        // whatever limit the presenter applies.
                        channelFeedFragment.mController.trimNews();

                        // A first page resets the last-read id to "". Otherwise the id of the
                        // batch's last item becomes the new value, unless that id is null, and
                        // updateAdapterData then passes it to the adapter.
                        if (isDataFirstPage) {
                            channelFeedFragment.mController.setLastReadNid("");
                        } else {
                            String lastId = newsList.get(newsList.size() - 1).newsId;
                            if (lastId != null) {
                                channelFeedFragment.mController.setLastReadNid(lastId);
                            }
                        }

                        channelFeedFragment.updateAdapterData();
                        // The time is recorded only for a non-empty batch, so autoFeedRefresh
                        // measures expiry from the last refresh that returned news.
                        channelFeedFragment.mController.setLastRefreshTime(System.currentTimeMillis());
                        channelFeedFragment.notifyDataSetChanged();
                        channelFeedFragment.refreshComplete(feedResult.total);

                        // Report the real shows.
                        channelFeedFragment.sendRealShown(this, newsList,
                                channelFeedFragment.getUniqueTag(), channelFeedFragment.isAutoRefresh());
                    } else {
                        // An empty result ends the refresh with a total of 0 and sends no show
                        // report.
                        channelFeedFragment.refreshComplete(0);
                    }
                    // Gold items are stored, cached and passed to setupGoldViews only for a
                    // recommend nav item, whether or not the batch had news.
                    if (mNavItem != null && mNavItem.isRecommend()) {
                        channelFeedFragment.mController.setGoldItems(feedResult.goldItems);
                        channelFeedFragment.mController.cacheGoldItems(feedResult.goldItems);
                        channelFeedFragment.setupGoldViews(feedResult.goldItems);
                        channelFeedFragment.notifyDataSetChanged();
                    }
                    channelFeedFragment.mController.setLoading(false);
                    // Send news feed refresh event
                    channelFeedFragment.sendRefreshNewsFeedEvent();
                    break;
                }

                case 4: { // news response failed
                    // The failure toast is shown only for refreshes the user started. Auto
                    // refreshes fail without a message.
                    if (!isAutoRefresh()) {
                        loadFailToast(message);
                    }
                    channelFeedFragment.refreshComplete();
                    channelFeedFragment.mController.setLoading(false);
                    break;
                }

                case 5: { // paging response succeeded
                    ArrayList<News> newsList = (ArrayList<News>) message.obj;
                    boolean hasMore = (message.arg1 == 1);
                    // A non-empty page is added with the paging flag and reported as shown, then
                    // cached. Load-more is then set from arg1, whatever the page held.
                    if (newsList != null && newsList.size() > 0) {
                        channelFeedFragment.mController.addNews(newsList, false);
                        channelFeedFragment.mRecyclerAdapter.notifyDataSetChanged();
                        channelFeedFragment.sendRealShownPaging(this, newsList,
                                channelFeedFragment.getUniqueTag(), false);
                        channelFeedFragment.mController.cacheFeedNews(newsList);
                    }
                    channelFeedFragment.setupLoadNextLoading(false);
                    channelFeedFragment.setupCanLoadNext(hasMore);
                    channelFeedFragment.mController.setLoading(false);
                    TTSAudioHelper.getInstance().appendNewsList(newsList);
                    break;
                }

                case 6: { // paging response failed
                    loadFailToast(message);
                    channelFeedFragment.setupLoadNextLoading(false);
                    channelFeedFragment.mController.setLoading(false);
                    // A null batch still goes to the speech queue after a paging failure.
                    TTSAudioHelper.getInstance().appendNewsList((ArrayList<News>) null);
                    break;
                }
            }
        }
    }

    private void startVideoDetail(News news, int videoPos) {
        // A null item opens nothing.
        if (news == null) {
            return;
        }
        Intent intent = new Intent(mContext, ShortVideoDetailActivity.class);
        intent.putExtra("page_url", news.url);
        intent.putExtra("video_pos", videoPos);
        intent.putExtra("news_from", 0);
        intent.putExtra("topic_name", getUniqueTag());
        intent.putExtra("key_navi_type", mHomeNavType);
        intent.putExtra("news", news);
        AppUtils.startActivitySafely(getActivity(), intent);
        // The slide-in animation is applied right after the activity starts.
        getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.stay);
    }

    @Override
    public void onDislike(News news, int type, ForbidWordBeans forbidWords) {
        // A null item, or one without an id, is ignored.
        if (news == null || TextUtils.isEmpty(news.newsId)) {
            return;
        }
        String newsId = news.newsId;
        int size = mList.size();
        int i = 0;
        boolean removed = false;

        // Only the first item with the same newsId is removed. The loop breaks right after the
        // removal, so the index shift cannot skip anything. The item is also deleted from the
        // speech queue and from the presenter.
        for (; i < size; i++) {
            final News item = mList.get(i);
            if (item == null || !newsId.equals(item.newsId)) {
                continue;
            }
            mList.remove(i);
            TTSAudioHelper.getInstance().deleteNews(item);
            mController.removeNews(item);
            removed = true;
            break;
        }

        if (removed) {
            notifyDataSetChanged();
            // If that removal empties the list, the pull state is completed and a non-auto refresh
            // refetches. Otherwise checkLoadMore is called.
            if (mList.isEmpty()) {
                // if delete results in no news showing, auto refresh to get more news
                refreshComplete();
                startRefresh(false);
            } else {
                checkLoadMore();
            }
        }
    }

}
