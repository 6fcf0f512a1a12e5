/*
 * Shows the news of one subscribed topic as a refreshable, pageable list. When the activity is
 * created it either restores the list from the TTS cache or asks the JournalController for the
 * locally stored journal. The loader reports back through messages on mHandler, which rebuild
 * newsList from the journal's first column. Once the local load has finished and the tab is
 * selected, a network refresh starts unless one has already run. Paging appends to the same list,
 * and event bus subscriptions redraw it on data, theme, view-mode and read-state changes.
 */
package com.baidu.news.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.common.Logger;
import com.baidu.news.NewsApplication;
import com.baidu.news.R;
import com.baidu.news.events.DataChangedEvent;
import com.baidu.news.events.DataChangedEvent2;
import com.baidu.news.events.NewsReadEvent;
import com.baidu.news.events.ThemeEvent;
import com.baidu.news.events.ViewModeChangedEvent;
import com.baidu.news.gracehttp.NewsHttpUtils;
import com.baidu.news.model.ChannelUtils;
import com.baidu.news.model.Journal;
import com.baidu.news.model.JournalColumn;
import com.baidu.news.model.News;
import com.baidu.news.offline.OfflineUtils;
import com.baidu.news.statistic.NewsListType;
import com.baidu.news.tts.TtsCache;
import com.baidu.news.tts.TtsManager;
import com.baidu.news.tts.TtsStateHelper;
import com.baidu.news.ui.widget.WrapContentLinearLayoutManager;
import com.baidu.news.util.AppUtils;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SubscribeFragment extends RefreshableRecycleTabFragment {

    /**
     * Used with startActivityForResult for the detail screen; onActivityResult reacts only to this
     * code.
     */
    public static final int REQUEST_CODE_NEWS_DETAIL = 1001;
    
    private static final String logTag = SubscribeFragment.class.getSimpleName();

    /**
     * Created in onCreate with mHandler, so every load result comes back as a message handled
     * there.
     */
    private JournalController loader = null;
    private NewsListAdapter2<News> newsAdapter = null;
    /**
     * The adapter is built on this same list instance in setupViews, so it is changed in place
     * with clear/addAll and then notifyDataSetChanged, never reassigned after setup.
     */
    private ArrayList<News> newsList = new ArrayList<News>();

    private Journal journal = null;
    private String sid = null;
    private String topicName = null;
    /**
     * Stays "other" unless onCreate finds a nav item; it is sent with both first-page and
     * next-page requests.
     */
    private String navType = "other";

    /**
     * Set once the tab is shown; together with loadFromLocal it gates refreshIfReady.
     */
    private boolean onSelected = false;
    /**
     * True after the local journal load finishes, whether it succeeded (case 5) or failed (case
     * 6).
     */
    private boolean loadFromLocal = false;
    /**
     * Set only when a next-page request starts, and cleared by every handler case; startRefresh
     * and startLoadNext both do nothing while it is true, and isRefreshing reports it.
     */
    private boolean loading = false;
    /**
     * Forwarded to the detail screen as "has_nextpage" and updated on every first-page or
     * next-page result.
     */
    private boolean hasNextPage = true;

    /**
     * Each case clears loading first, so a failed or finished request never leaves paging blocked.
     */
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2: // journal loaded from network
                    journal = (Journal) msg.obj;
                    loading = false;
                    if (journal != null && journal.columns != null) {
                        journal.columns.size();
                    }
                    // True only when the first column had more than 20 items, which is taken to
                    // mean another page exists.
                    boolean hasMore = fillNewsFromJournal();
                    hasNextPage = hasMore;
                    setupCanLoadNext(hasMore);
                    refreshComplete();
                    setHasAutoRefresh();
                    sendLog();
                    TtsStateHelper.updateNews(getUniqueTag(), getNewsItems());
                    break;
                case 1: // loading from network failed
                    loading = false;
                    // The toast always shows once an auto refresh has already happened; before
                    // that, it shows only when the offline network-tip setting is enabled.
                    if (!hasAutoRefresh() && OfflineUtils.isNetworkTipEnabled(mContext.getApplicationContext()) || hasAutoRefresh()) {
                        // 显示网络异常Toast
                        AppUtils.showMessage(Integer.valueOf(R.string.network_exception));
                    }
                    setupCanLoadNext(false);
                    refreshComplete();
                    setHasAutoRefresh();
                    // After a network failure the local journal is read again, and its result
                    // comes back as case 5 or 6.
                    requestFirstPage();
                    sendLog();
                    break;
                case 5: // local journal loaded
                    Logger.debug(logTag, "MSG_GET_LOCAL_JOURNAL_COMPLETE");
                    loading = false;
                    journal = (Journal) msg.obj;
                    hasMore = fillNewsFromJournal();
                    hasNextPage = hasMore;
                    loadFromLocal = true;
                    // An empty local journal with no auto refresh yet triggers a refresh at once,
                    // even if the tab is not selected; otherwise refreshIfReady waits for
                    // selection.
                    if (isJournalEmpty() && !hasAutoRefresh()) {
                        startRefresh(true);
                    } else {
                        setupCanLoadNext(hasMore);
                        refreshComplete();
                        refreshIfReady();
                    }
                    break;
                case 6: // loading the local journal failed
                    Logger.debug(logTag, "MSG_GET_LOCAL_JOURNAL_FAIL");
                    loading = false;
                    setupCanLoadNext(false);
                    refreshComplete();
                    loadFromLocal = true;
                    refreshIfReady();
                    break;
                case 8: // next page loaded
                    loading = false;
                    // arg1 == 1 signals that the server has more pages.
                    hasNextPage = (msg.arg1 == 1) ? true : false;
                    ArrayList<News> newsList = (ArrayList<News>) msg.obj;
                    if (newsList.size() > 0) {
                        // Qualified with the outer class because the local newsList shadows the
                        // field.
                        SubscribeFragment.this.newsList.addAll(newsList);
                        notifyDataSetChanged();
                        // Keeps the reading queue in step with the list while playback is running.
                        if (TtsManager.getInstance(mContext).isPlaying()) {
                            TtsManager.getInstance(mContext).appendNews(newsList);
                        }
                    }
                    setupLoadNextLoading(false);
                    setupCanLoadNext(hasNextPage);
                    break;
                case 9: // loading the next page failed
                    loading = false;
                    AppUtils.showMessage(Integer.valueOf(R.string.network_exception));
                    setupLoadNextLoading(false);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Rebuilds newsList from the journal's first column only, keeping at most 20 entries and
     * skipping null or invalid items while still counting them. For example, 25 items with 2
     * invalid among the first 20 give 18 shown and return true, while exactly 20 items finish the
     * loop without the break and return false. An empty journal or column list returns false and
     * leaves newsList untouched.
     */
    private boolean fillNewsFromJournal() {
        boolean result = false;
        if (!isJournalEmpty()) {
            ArrayList<JournalColumn> columnList = journal.columns;
            if (columnList.size() > 0) {
                if (newsList == null) {
                    newsList = new ArrayList<News>();
                } else {
                    newsList.clear();
                }

                final ArrayList<News> list = columnList.get(0).newsList;
                if (list != null && list.size() > 0) {
                    result = (list.size() > 20) ? true : false;
                    int i = 0;
                    // at most 20 items of the first column are shown
                    for (final News news : list) {
                        // notifyDataSetChanged is called here only in the truncation path, so
                        // lists of 20 or fewer items rely on the caller's later UI updates.
                        if (i == 20) {
                            notifyDataSetChanged();
                            break;
                        } else {
                            if (news != null && news.isValid()) {
                                newsList.add(news);
                            }
                        }
                        i++;
                    }
                }
            }
        }
        return result;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // mNavItem comes from the superclass; if it is null, sid and topicName stay null and
        // getUniqueTag yields "subscribe_null".
        if (mNavItem != null) {
            sid = mNavItem.id;
            topicName = mNavItem.name;
            navType = ChannelUtils.getNavType(mNavItem.type);
        }
        isFromPreview = false;

        // Built after topicName is set because the controller receives the topic name.
        loader = new JournalController(NewsApplication.getContext(), mHandler, topicName);
        registerEventBus();
    }

    private void registerEventBus() {
        EventBus.a().a(this);
    }

    private void unregisterEventBus() {
        EventBus.a().c(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DataChangedEvent2 event) {
        notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ThemeEvent event) {
        setListViewBg();
        notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DataChangedEvent event) {
       notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ViewModeChangedEvent event) {
        applyViewMode();
    }

    /**
     * Updates only the first item whose id matches, then redraws; an empty id is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NewsReadEvent event) {
        String nId = event.newsId;
        if (!AppUtils.isEmpty(nId)) {
            for (News label : newsList) {
                if (nId.equals(label.newsId)) {
                    AppUtils.fillNewsExtras(label);
                    notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    @Override
    public void onSelected() {
        super.onSelected();
        onSelected = true;
        refreshIfReady();
        notifyDataSetChanged();
    }

    /**
     * Starts the network refresh only after the local load has finished and the tab is selected,
     * and only while no auto refresh has run. It is called both from onSelected and from handler
     * cases 5 and 6, so whichever of the two happens last triggers it.
     */
    private void refreshIfReady() {
        Logger.debug(logTag, "name = "+topicName+" mLoadFromLocal = " + loadFromLocal + ", mOnSelected = " + onSelected
                + ", hasAutoRefresh = " + hasAutoRefresh());
        if (loadFromLocal && onSelected && !hasAutoRefresh()) {
            startRefresh(true);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // While TTS is active for this tab and has a cache, the cached list is reused so the list
        // matches what is being read; otherwise the normal local-then-network load starts.
        if (TtsStateHelper.isActive(getUniqueTag()) && TtsStateHelper.hasCache(getUniqueTag())) {
            newsList.clear();
            ArrayList<News> cacheNewsItems = TtsCache.getInstance().getNews(getUniqueTag());
            newsList.addAll(cacheNewsItems);
            setupEmpty();
            notifyDataSetChanged();
        } else {
            requestFirstPage();
        }
    }

    /**
     * The local journal is always read first; its outcome arrives as case 5 or 6.
     */
    private void requestFirstPage() {
        markStartTime();
        loader.loadLocalJournal(sid);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels pending requests under the "tag_subscribe" tag and releases the loader; the
        // event bus is unregistered here, matching registration in onCreate.
        NewsHttpUtils.cancel("tag_subscribe");
        unregisterEventBus();
        if (loader != null) {
            loader.destroy();
        }
    }

    @Override
    protected ViewGroup onInflateView(LayoutInflater inflater) {
        return (ViewGroup) inflater.inflate(R.layout.info_recycleview, null);
    }

    @Override
    public void onRecycleView() {
        super.onRecycleView();
    }

    @Override
    protected void setupViews() {
        super.setupViews();
        newsAdapter = new NewsListAdapter2<News>(this.getActivity(), newsList, 1);
        newsAdapter.setShowFooter(false);
        newsAdapter.setOnItemClickListener(new NewsListAdapter2.OnItemClickListener() {

            @Override
            public void onItemLongClick(View view, int position) {
            }

            @Override
            public void onItemClick(View view, int position) {
                // An empty list or an out-of-range position leaves news null, so the click is
                // ignored.
                if (newsList == null || newsList.size() <= 0) {
                    return;
                }
                final News news = (News) (position >= 0 && position < newsList.size() 
                        ? newsList.get(position) : null);

                if (news != null) {
                    // TTS
                    if (!consumeClickByTTS(news)) {
                        if (news.isWebLink()) {
                            final Intent intent = new Intent(mContext, BrowserActivity.class);
                            intent.putExtra("column_id", 11);
                            intent.putExtra("topic_name", topicName);
                            intent.putExtra("url", news.url);
                            intent.putExtra("news", news);
                            AppUtils.startActivitySafely(SubscribeFragment.this.getActivity(), intent);
                            AppUtils.markRead(news);
                        } else {
                            final Intent intent = new Intent(getActivity(), NewsDetailActivity.class);
                            ArrayList<News> listNews = new ArrayList<News>();
                            listNews.add(news);
                            ArrayList<String> arrs = new ArrayList<String>();
                            int count = newsList.size();
                            // Collects ids from the clicked item to the end so the detail screen
                            // can page forward; news_list holds only the clicked item, hence index
                            // 0. For example, with 10 items a click at position 3 sends 7 ids.
                            for (int i = position; i < count; i++) {
                                arrs.add(newsList.get(i).newsId);
                            }
                            intent.putStringArrayListExtra("nids_list", arrs);
                            intent.putExtra("news_list", listNews);
                            intent.putExtra("index_in_list", 0);
                            intent.putExtra("current_news_count", newsList.size());
                            intent.putExtra("sid", sid);
                            if (journal != null) {
                                intent.putExtra("jid", journal.id);
                            }
                            intent.putExtra("news_from", 16);
                            intent.putExtra("news_type", news.newsType);
                            intent.putExtra("topic_name", topicName);
                            intent.putExtra("has_nextpage", hasNextPage);
                            getActivity().startActivityForResult(intent, REQUEST_CODE_NEWS_DETAIL);
                        }
                        // The slide-in transition applies to both the browser and the detail
                        // branch.
                        getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.stay);
                        
                        // Click logging runs for both branches, with the adapter position as sent.
                        loader.logNewsClick(position, sid, news.newsId, topicName,
                                news.newsType, news.title, news.logExtra, news.getLogType());
                    } // TTS end
                }
            }
        });
        getRecycleView().setLayoutManager(new WrapContentLinearLayoutManager(NewsApplication.getContext(), 1, false));
        getRecycleView().setItemAnimator(new DefaultItemAnimator());
        setAdapter(newsAdapter);

        // TTS support is enabled before the view mode is applied from the loader's setting.
        setNeedTTS(true);
        applyViewMode();
    }

    private void applyViewMode() {
        // loader must already exist, which holds because onCreate runs before setupViews.
        super.setupViewMode(loader.getViewMode());
        notifyDataSetChanged();
    }

    /**
     * True for a null journal, null columns or zero columns.
     */
    private boolean isJournalEmpty() {
        return (journal == null || journal.columns == null || journal.columns.size() == 0) //
                ? true : false;
    }

    private void requestData(boolean next) {
        if (loader != null) {
            loader.requestJournal(sid, next, navType);
        }
    }

    @Override
    protected String getLastUpdateLabel() {
        return loader.getLastUpdateTime();
    }

    /**
     * Guarded by mCanLoadNext and loading, so repeated scroll-to-bottom calls send one request
     * until case 8 or 9 clears loading.
     */
    @Override
    protected void startLoadNext() { //底部加载数据
        if (mCanLoadNext && !loading) {
            loader.requestNextPage(sid, journal.id, navType);
            loading = true;
            setupLoadNextLoading(true); // Set UI
        }
    }

    /**
     * Asks for the first page with next=false; the result arrives as case 2 or case 1. The list is
     * cleared to its empty state and a loading indicator is shown while waiting.
     */
    @Override
    protected void startRefresh(boolean auto) { //加载数据入口
        Logger.debug(logTag, "startRefresh");
        if (loading) {
            return;
        }
        markStartTime();
        requestData(false);

        // Set UI
        setupEmpty();
        showLoading();
    }

    @Override
    protected boolean isRefreshing() {
        return loading;
    }

    /**
     * Key for this tab's TTS state and cache, so it depends on topicName being set in onCreate.
     */
    @Override
    public String getUniqueTag() {
        return "subscribe_" + this.topicName;
    }

    /**
     * 从新闻详情页返回时是否需要刷新数据
     * 
     * @param requestCode
     *            : REQUEST_CODE
     * @param resultCode
     *            : RESULT_CODE
     * @param data
     *            data返回是否对新闻内容做过调整,reload_data=true表示做过调整,需要做news列表刷新
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (Activity.RESULT_OK == resultCode && REQUEST_CODE_NEWS_DETAIL == requestCode) {
            if (data != null && data.getExtras() != null && data.getExtras().containsKey("reload_data")) {
                if (data.getExtras().getBoolean("reload_data")) {
                    reloadData();
                }
            }
        }
    }

    /**
     * Appends the loader's cached news for the (sid, journal id) pair and fills extras on the
     * appended items; nothing is redrawn when the cache is empty.
     */
    public void reloadData() {
        ArrayList<News> list = new ArrayList<News>();
        if (loader != null) {
            list = loader.getCachedNews(new Pair<String, String>(sid, journal.id));
        }
        if (list.size() > 0) {
            newsList.addAll(list);
            AppUtils.fillNewsListExtras(list);
            notifyDataSetChanged();
        }
    }

    @Override
    public ArrayList<News> getNewsItems() {
        return newsList;
    }


	/**
	 * The same column id is sent to the browser as "column_id".
	 */
	@Override
	public int getColumnId() {
		return 11;
	}

	@Override
	public NewsListType getNewsListType() {
		return NewsListType.SUBSCRIBE;
	}

}
