/*
 * Shows one channel's news feed as a recycler list, with FeedController holding the news and doing
 * every load while the fragment reacts to the results. onCreate builds the controller around a
 * FragmentHandler, takes the controller's news list as mItems and registers for EventBus events;
 * onActivityCreated then loads cached news if that list is empty. Load results come back as
 * Handler messages: 1 and 2 add items at the top, 3 reports a failure and 4 appends a page. Each
 * of these updates the adapter data, the refresh state and whether more pages may be loaded. Click
 * listeners installed in setupViews send each kind of item to its own screen and report the click.
 */
package com.baidu.news.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.common.Logger;
import com.baidu.news.R;
import com.baidu.news.NewsApplication;
import com.baidu.news.ads.AdsItem;
import com.baidu.news.events.DataChangedEvent;
import com.baidu.news.events.ListRefreshEvent;
import com.baidu.news.events.NewsDeleteEvent;
import com.baidu.news.events.ThemeEvent;
import com.baidu.news.events.ViewModeChangedEvent;
import com.baidu.news.feed.controller.FeedController;
import com.baidu.news.gracehttp.NewsHttpUtils;
import com.baidu.news.model.CombineNews;
import com.baidu.news.model.News;
import com.baidu.news.model.SubjectNews;
import com.baidu.news.statistic.NewsListType;
import com.baidu.news.statistic.StatisticReporter;
import com.baidu.news.tts.TtsManager;
import com.baidu.news.tts.TtsNewsFilter;
import com.baidu.news.ui.widget.WrapContentLinearLayoutManager;
import com.baidu.news.util.AppUtils;
import com.baidu.news.video.ShortVideoDetailActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FeedBaseFragment extends RefreshableRecycleTabFragment {

    /**
     * Owns the news data and the loading flag; every load method here checks isLoading first, so
     * at most one request runs at a time from this fragment.
     */
    protected FeedController mController;
    /**
     * Taken from the controller in onCreate; startLoadNext reads its last element as the paging
     * cursor and the handler checks its size to decide whether paging stays on.
     */
    protected ArrayList<News> mItems;
    /**
     * The nav item's name, or "" when there is none; it is used as the HTTP cancel tag suffix, the
     * statistics tag and an extra in every detail intent.
     */
    protected String mTopicName = null;

    /**
     * Created in setupViews; the handler replaces its data through refreshAdapterItems.
     */
    protected NewsRecyclerAdapter mRecyclerAdapter = null;

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        // onCreate reads this flag back from the fragment arguments, not from the saved bundle.
        outState.putBoolean("from_preview", isFromPreview);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must not be null here, or the fragment crashes on creation.
        isFromPreview = getArguments().getBoolean("from_preview");
        mTopicName = mNavItem != null ? mNavItem.getName() : "";
        // The handler has to exist before the controller, because the controller is built with it
        // and reports its results through it.
        FragmentHandler handler = new FragmentHandler(this);
        mController = new FeedController(mContext, handler, mNavItem);
        mItems = mController.getNewsList();
        registerEventBus();
    }

    @Override
    protected boolean isRefreshing() {
        // Reports false before onCreate has built the controller.
        return mController != null && mController.isLoading();
    }


    private void registerEventBus() {
        EventBus.getDefault().register(this);
    }

    private void unregisterEventBus() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * All subscriptions use ThreadMode.MAIN, so the adapter is redrawn on the UI thread even when
     * an event is posted from another thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final DataChangedEvent event) {
        notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final ThemeEvent object) {
        setListViewBg();
        notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final ListRefreshEvent event) {
        notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final ViewModeChangedEvent object) {
        setupViewMode();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final NewsDeleteEvent event) {
        // Events with an empty id are ignored; otherwise only the first matching item in the
        // TTS-filtered list is marked deleted, and the list is redrawn only when a match was
        // found.
        String id = event.newsId;
        if (AppUtils.isEmpty(id)) {
            return;
        }
        boolean hasChanged = false;
        for (News item : TtsNewsFilter.filterNews(mItems)) {
            if (id.equals(item.newsId)) {
                AppUtils.markDeleted(item);
                hasChanged = true;
                break;
            }
        }
        if (hasChanged) {
            notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels requests tagged with "newslist" plus the topic name, e.g. topic "Sports" gives
        // the tag "newslistSports".
        NewsHttpUtils.cancel("newslist" + mTopicName);
    }
    
    /**
     * Does nothing while a load is running; otherwise it shows the loading state and asks the
     * controller for locally stored news.
     */
    protected void loadLocalTopic() {
        if (mController != null && !mController.isLoading()) {
            showLoading();
            mController.loadLocalNews();
        }
    }

    protected void loadTopic() {
        // Cached news is loaded only into an empty list, so returning to a fragment that already
        // has items does not reload it.
        if (mItems.size() == 0) {
            loadLocalTopic();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadTopic();
    }

    @Override
    protected void setupViews() {
        super.setupViews();

        // The adapter gets the same mItems reference the fragment holds.
        mRecyclerAdapter = new NewsRecyclerAdapter<>(getActivity(), mItems, 2);
        mRecyclerAdapter.setRefreshListener(getRefreshListener());

        mRecyclerAdapter
                .setOnCombineNewsClickListener(new NewsRecyclerAdapter.OnCombineNewsClickListener() {
                    @Override
                    public void onNewsClick(final CombineNews combineNews, int index) {
                        // Rejects a negative index here and an index past the end of the combined
                        // list below, so a stale click cannot throw.
                        if (combineNews == null || index < 0) {
                            return;
                        }
                        ArrayList<News> moreNewsList = combineNews.newsList;
                        if (moreNewsList == null || index >= moreNewsList.size()) {
                            return;
                        }
                        News news = moreNewsList.get(index);
                        Logger.log("click", news.logInfo);
                        // Picture news opens the picture viewer and is marked read. Other news
                        // opens the detail screen with a one-item list at index 0. Both use
                        // request code 1001.
                        if (news.isPictureNews()) {
                            Intent intent = new Intent(mContext, PictureDetailActivity.class);
                            intent.putExtra("key_from", 0);
                            intent.putExtra("topic_name_picture", mTopicName);
                            intent.putExtra("key_news_type", news.newsType);
                            intent.putExtra("key_news_from", "image");
                            intent.putExtra("sub_type_picture", "1");
                            intent.putExtra("key_news", news);
                            AppUtils.startActivityForResultSafely(getActivity(), intent, 1001);
                            AppUtils.markRead(news);
                            getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.stay);
                        } else {
                            Intent intent = new Intent(mContext, NewsDetailActivity.class);
                            intent.putExtra("news_from", 0);
                            intent.putExtra("news_type", news.newsType);
                            intent.putExtra("topic_name", mTopicName);
                            ArrayList<News> list = new ArrayList<News>();
                            list.add(news);
                            intent.putExtra("news_list", list);
                            intent.putExtra("index_in_list", 0);
                            intent.putExtra("key_navitem", mNavItem);
                            getActivity().startActivityForResult(intent, 1001);
                            getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.stay);
                        }
                    }

                    @Override
                    public void onThemeClick(final CombineNews combineNews) {
                        if (combineNews != null) {
                            AppUtils.openSubject(getActivity(), combineNews.themeId);
                        }
                    }

                });


        mRecyclerAdapter.setOnItemClickListener(new NewsRecyclerAdapter.OnNewsItemClickListener() {

            @Override
            public void onItemClick(final View view, int position) {
                if (position < 0) {
                    return;
                }
                // The footer's tag holds its mode; only MODE_MORE starts a page load, and any
                // other footer state ignores the click.
                if (view.equals(getFooterView())) {
                    switch ((Integer) view.getTag()) {
                        case MODE_MORE:
                            startLoadNext();
                            break;
                        default:
                            break;
                    }
                } else if (mRecyclerAdapter != null && position < mRecyclerAdapter.getNewsCount()) {
                    Object obj = mRecyclerAdapter.getItemAt(position);
                    if (!(obj instanceof News)) {
                        return;
                    }
                    News news = (News) obj;
                    Logger.log("click", news.logInfo);
                    if (!(news instanceof CombineNews)) {
                        // Web news opens its url in the in-app browser and is marked read.
                        if (news.isWebNews()) {
                            Intent intent = new Intent(mContext, BrowserActivity.class);
                            intent.putExtra("column_id", 1);
                            intent.putExtra("topic_name", mTopicName);
                            intent.putExtra("url", news.url);
                            intent.putExtra("news", news);
                            AppUtils.startActivitySafely(getActivity(), intent);
                            getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.stay);
                            AppUtils.markRead(news);
                        } else if (news.isSubjectNews() && news instanceof SubjectNews) {
                            // topic
                            SubjectNews subjectNews = (SubjectNews) news;
                            AppUtils.openSubject(getActivity(), subjectNews.themeId);
                        } else if (news.isAdNews()) {
                            // ad news
                            if (AdsItem.InteractionType.SURFING.type == news.adsItem.interactionType) {
                                Intent intent = new Intent(mContext, BrowserActivity.class);
                                intent.putExtra("column_id", 1);
                                intent.putExtra("topic_name", mTopicName);
                                intent.putExtra("url", news.adsItem.actionUrl);
                                intent.putExtra("news", news);
                                AppUtils.startActivitySafely(getActivity(), intent);
                                getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.stay);
                                AppUtils.markRead(news);
                            } else if (AdsItem.InteractionType.DOWNLOAD.type == news.adsItem.interactionType) {
                                Intent intent = new Intent();
                                intent.setAction(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse(news.adsItem.actionUrl));
                                AppUtils.startActivitySafely(getActivity(), intent);
                                getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.stay);
                            }
                            AppUtils.markRead(news);
                            // The ad click is reported with a 1-based position, so adapter
                            // position 0 is sent as 1.
                            StatisticReporter.getInstance().reportAd("303", news.newsId, news.adsItem.interactionType,
                                    "click", position + 1);
                        } else if (news.isShortVideo()) {
                            // Short videos open the video detail screen with the news url as
                            // "page_url".
                            Intent intent = new Intent(mContext, ShortVideoDetailActivity.class);
                            intent.putExtra("page_url", news.url);
                            intent.putExtra("news_from", 0);
                            intent.putExtra("topic_name", mTopicName);
                            intent.putExtra("news", news);
                            AppUtils.startActivitySafely(getActivity(), intent);
                            AppUtils.markRead(news);
                            getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.stay);
                        } else {

                            // Every remaining kind opens the detail screen, the same way combined
                            // non-picture news does.
                            Intent intent = new Intent(mContext, NewsDetailActivity.class);
                            intent.putExtra("news_from", 0);
                            intent.putExtra("news_type", news.newsType);
                            intent.putExtra("topic_name", mTopicName);
                            ArrayList<News> list = new ArrayList<News>();
                            list.add(news);
                            intent.putExtra("news_list", list);
                            intent.putExtra("index_in_list", 0);
                            intent.putExtra("key_navitem", mNavItem);
                            getActivity().startActivityForResult(intent, 1001);
                            getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.stay);
                        }
                        // Runs for every non-combined item, after whichever screen was started, so
                        // the controller records the click with its adapter position.
                        mController.onNewsClicked(position, news.newsId, mTopicName, news.newsType, news.title,
                                news.source, news.getStatisticInfo());


                        StatisticReporter.getInstance().reportNewsClick(getNewsType(news),
                                getUniqueTag(),
                                getNavItemId(mNavItem), news.newsId);
                    }
                }
            }

            @Override
            public void onItemLongClick(final View view, int position) {
            }
        });

        setAdapter(mRecyclerAdapter);
        getRecycleView().setLayoutManager(new WrapContentLinearLayoutManager(NewsApplication.getContext(), LinearLayoutManager.VERTICAL, false));
        getRecycleView().setItemAnimator(new DefaultItemAnimator());
        setNeedTTS(true);
        // The view mode has to be set before setupViewMode applies it and redraws.
        setViewMode(mController.getViewMode());
        setupViewMode();
        // Paging starts out enabled; the handler turns it off when a result has fewer than 20
        // items or a page comes back empty.
        setupCanLoadNext(true);
    }


    /**
     * Also called on ViewModeChangedEvent, so the list is redrawn in the controller's current
     * mode.
     */
    public void setupViewMode() {
        super.setupViewMode(mController.getViewMode());
        notifyDataSetChanged();
    }

    @Override
    protected void startLoadNext() {
        // The last item serves as the paging cursor, so an empty list or an already running load
        // starts nothing. The footer spinner is shown only after a request was started.
        if (mCanLoadNext && mController != null && !mController.isLoading()) {
            News news = null;
            if (!mItems.isEmpty()) {
                news = mItems.get(mItems.size() - 1);
            }
            if (news != null) {
                mController.loadNext(news);
                setupLoadNextLoading(true);
            }
        }
    }

    @Override
    public void startRefresh(boolean isManual) {
        // An empty list asks for an "init" refresh and anything else for "small"; a null mItems
        // also falls to "small".
        if (mItems != null && mItems.isEmpty()) {
            startRefreshFeed("init");
        } else {
            startRefreshFeed("small");
        }
    }

    protected void startRefreshFeed(String tag) {
        Logger.log("info", mTopicName, "refresh");
        if (mController != null && !mController.isLoading()) {
            // The start time is marked only when a refresh really starts, not when an in-flight
            // load skips it.
            markStartTime();
            showLoading();
            mController.refresh(tag, null);
        }
    }

    @Override
    public ViewGroup onInflateView(LayoutInflater inflater) {
        // Inflated with no parent, so the layout's root parameters are not applied to a container
        // here.
        return (ViewGroup) inflater.inflate(R.layout.info_recycleview, null);
    }

    @Override
    public void onRecycleView() {
        super.onRecycleView();
        // Lets the controller release its data and then redraws the list.
        mController.recycle();
        notifyDataSetChanged();
    }

    /**
     * Holds the fragment only weakly, so a queued message does not keep a destroyed fragment
     * reachable.
     */
    public class FragmentHandler extends Handler {
        private WeakReference<FeedBaseFragment> fragmentRef;

        public FragmentHandler(FeedBaseFragment fragment) {
            this.fragmentRef = new WeakReference<FeedBaseFragment>(fragment);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            // Messages are dropped once the fragment is collected, detached from its activity or
            // has no controller.
            if (fragmentRef == null || msg == null) {
                return;
            }
            FeedBaseFragment fragment = fragmentRef.get();
            if (fragment == null || fragment.getActivity() == null || fragment.mController == null) {
                return;
            }
            // The loading flag is cleared before any result is handled, so a refresh started
            // inside a case below can run.
            fragment.mController.setLoading(false);
            ArrayList<News> list = null;
            switch (msg.what) {
                case 1:
                    list = (ArrayList<News>) msg.obj;
                    // An empty cached result starts an "init" refresh. A non-empty one is added at
                    // the top and shown at once.
                    if (list == null || list.isEmpty()) {
                        fragment.startRefreshFeed("init");
                    } else {
                        fragment.mController.addNews(list, true /* istop */);

                        fragment.refreshAdapterItems();

                        fragment.notifyDataSetChanged();
                        fragment.refreshComplete();
                        // cached data older than 30 minutes triggers a full refresh
                        long lastTime = fragment.mController.getLastRefreshTime();
                        // The limit is 1000*60*30 = 1,800,000 ms; for example, a last refresh 40
                        // minutes ago (2,400,000 ms) starts a "big" refresh.
                        if ((System.currentTimeMillis() - lastTime > 1000 * 60 * 30)) {
                            fragment.startRefreshFeed("big");
                        }

                        // For example, 12 cached items (below 20) turn paging off.
                        if (list.size() < 20) {
                            fragment.setupCanLoadNext(false);
                        }


                    }

                    break;
                case 2:
                    list = (ArrayList<News>) msg.obj;
                    if (list != null && !list.isEmpty()) {


                        // Refreshed items are filtered before they are added at the top; the id of
                        // the list's last item becomes the controller's last news id.
                        fragment.mController.filterNews(list);

                        fragment.mController.addNews(list, true /*isTop*/);

                        fragment.mController.updateAfterRefresh();

                        final String id = list.get(list.size() - 1).newsId;
                        if (id != null) {
                            fragment.mController.setLastNewsId(id);
                        }

                        fragment.refreshAdapterItems();

                        fragment.mController.setLastRefreshTime(System.currentTimeMillis());

                        fragment.notifyDataSetChanged();
                        // Passes the count of new items, and 0 when nothing came back.
                        fragment.refreshComplete(list.size());

                        if (fragment != null) {
                            fragment.sendRealShown(this, list, 1, fragment.mTopicName, false);
                        }




                    } else {
                        fragment.refreshComplete(0);

                    }

                    // Checks the whole list, not just the new items, so a short feed of fewer than
                    // 20 keeps paging off.
                    if (fragment.mItems != null && fragment.mItems.size() < 20) {
                        fragment.setupCanLoadNext(false);
                    }
                    // Sent after every refresh result, empty or not.
                    fragment.sendRefreshNewsFeedEvent();

                    break;
                case 3:
                    // The failure toast is shown only when items are already on screen; the
                    // refresh state ends either way.
                    if (fragment.getNewsItems() != null && fragment.getNewsItems().size() > 0) {
                        fragment.loadFailToast(msg);
                    }
                    fragment.refreshComplete();
                    break;
                case 4:
                    list = (ArrayList<News>) msg.obj;

                    // The footer spinner is cleared first, whatever the result.
                    fragment.setupLoadNextLoading(false);

                    if (list != null && !list.isEmpty()) {

                        // A page is appended at the bottom; an empty or null page turns paging
                        // off.
                        fragment.mController.addNews(list, false /*istop*/);

                        fragment.refreshAdapterItems();

                        fragment.notifyDataSetChanged();
                        if (fragment != null) {
                            fragment.sendRealShownPaging(this, list, 1, fragment.mTopicName, false);
                        }


                    } else {
                        fragment.setupCanLoadNext(false);
                    }
                    // TtsManager gets the page in both branches, even when it is null or empty.
                    TtsManager.getInstance().appendNews(list);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.d("FeedBaseFragment", "onDestroy name = " + mTopicName);
        // Recycling and unregistering here pair with the registration in onCreate.
        mController.recycle();
        unregisterEventBus();
    }

    private void refreshAdapterItems() {
        // Must run after the controller has merged new items, so the adapter shows the merged
        // data.
        mRecyclerAdapter.setAdapterData( mController.getAdapterData());
    }


    @Override
    public String getUniqueTag() {
        // The topic name also serves as the statistics tag when a news click is reported.
        return mTopicName;
    }


    @Override
    protected String getLastUpdateLabel() {
        return null;
    }


    @Override
    public ArrayList<News> getNewsItems() {
        return mItems;
    }

    @Override
    public int getColumnId() {
        // Matches the "column_id" value of 1 put into browser intents above.
        return 1;
    }

    @Override
    public NewsListType getNewsListType() {
        return NewsListType.CHANNEL;
    }
}
