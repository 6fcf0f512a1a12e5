/*
 * Shows a swipeable run of articles from one subscription, named by sid and jid. It fetches
 * article bodies ahead of the reader and pages in more of the subscription as the end nears.
 * onCreate builds newsList from the arguments; in feed mode it uses the subscription data
 * manager's cached articles for nids_list. Each onNewsShow records the current nid, prefetches
 * nearby bodies through NewsLoader and, near the end in feed mode, requests the next page. Both
 * loaders report through callbacks that post to messageHandler, which merges results into
 * newsList, rebinds pages and notifies the pager adapter, while isLoadingNext and hasNextPage gate
 * when a next-page request may start.
 */
package com.baidu.news.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.news.NewsApplication;
import com.baidu.news.R;
import com.baidu.news.exception.JsonDataErrorException;
import com.baidu.news.exception.ServerException;
import com.baidu.news.model.News;
import com.baidu.news.read.ReadStateManager;
import com.baidu.news.subscribe.LoadCallback;
import com.baidu.news.subscribe.LoadNextCallback;
import com.baidu.news.subscribe.NewsLoader;
import com.baidu.news.subscribe.SubscribeDataManager;
import com.baidu.news.subscribe.SubscribeDataManagerProvider;
import com.baidu.news.tts.TtsManager;
import com.baidu.news.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class SubscribeNewsDetailFragment extends NewsDetailFragment {

    protected static final String TAG = "SubscribeNewsDetailFragment";

    /**
     * Message codes: 19 is a finished body batch from loadCallback, 20 a failed one.
     */
    public static final int MSG_LOAD_SUBSCRIBE_COMPLETE = 19;
    public static final int MSG_LOAD_SUBSCRIBE_FAIL = 20;

    private SubscribeDataManager subscribeDataManager = null;
    private NewsLoader newsLoader = null;
    private ArrayList<News> newsList = new ArrayList<News>();
    private String subscribeId = null;
    private String subscribeJid = null;
    /**
     * Set from each next-page result and cleared on a next-page failure; once false, onNewsShow
     * and handleLoadNextList stop requesting pages.
     */
    private boolean hasNextPage = true;
    /**
     * Passed unchanged to loadNextPage; it comes from the current_news_count argument and is not
     * updated in this class.
     */
    private int currentNewsCount;

    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Merges a loaded body into newsList by newsId, redraws the page held for that
                // article, then refreshes the cache.
                case 8:
                    News news = (News) msg.obj;
                    for (News data : newsList) {
                        if (data.newsId.equals(news.newsId)) {
                            data.content = news.content;
                            break;
                        }
                    }

                    PageHolder holder = getRefreshHolder(news);
                    if (null != holder) {
                        setContentToWebView(holder.webView, news);
                    }

                    prepareCache();
                    break;
                case 9:
                    // A ServerException shows the server message and any other failure the network
                    // message; the fragment closes either way.
                    if (null != msg.obj) {
                        if (msg.obj instanceof ServerException) {
                            AppUtils.showMessage(R.string.server_exception);
                            ((ServerException) msg.obj).getErrno();
                        } else {
                            AppUtils.showMessage(R.string.network_exception);
                        }
                    }
                    close();
                    break;
                // Next page arrived: entries with newsType 26 are left out of the slides, while
                // the full list, including those entries, is saved under the sid and jid pair. The
                // slides get copies made with the News copy constructor.
                case 10:
                    ArrayList<News> list = (ArrayList<News>) msg.obj;
                    if (list != null) {
                        for (News mNews : list) {
                            if (mNews.newsType != 26) {
                                News nNews = new News(mNews);
                                newsList.add(nNews);
                            }
                        }

                        Pair<String, String> pairJid = new Pair<String, String>(
                                subscribeId, subscribeJid);
                        subscribeDataManager.saveNews(pairJid, list);
                        // loadNextCallback posts only non-empty lists, so get(0) is safe; the
                        // first article is bound to the first attached page that has no news yet.
                        News news1 = list.get(0);
                        if (news1 != null && mViews != null && mViewPagerAdapter != null) {
                            for (int i = 0; i < mViews.length; i++) {
                                View view = mViews[i];
                                if (view != null && view.getParent() != null) {
                                    PageHolder holder1 = (PageHolder) view.getTag();
                                    if (null != holder1
                                            && holder1.news == null) {
                                        buildMap((ViewGroup) view, news1);
                                        break;
                                    }
                                }
                            }
                            // The adapter refresh and mNeedReloadData are set only when a first
                            // article and both view fields exist.
                            mViewPagerAdapter.notifyDataSetChanged();
                            mNeedReloadData = true;
                        }
                    }
                    break;

                case MSG_LOAD_SUBSCRIBE_FAIL:
                // arg2 is 1 when the failed batch contained the current article; only then is a
                // message shown and the fragment closed, so a failed prefetch of other pages stays
                // silent.
                if (msg.obj != null && msg.arg2 == 1) { // 如果正好是在预加载当前页
                    if (msg.obj instanceof ServerException) {
                        AppUtils.showMessage(NewsApplication.getContext()
                                .getString(R.string.server_exception));
                    } else if (msg.obj instanceof JsonDataErrorException) {
                        AppUtils.showMessage(NewsApplication.getContext()
                                .getString(R.string.json_data_error));
                    } else {
                        AppUtils.showMessage(NewsApplication.getContext()
                                .getString(R.string.network_exception));
                    }
                }

                if (msg.arg2 == 1) {
                    close();
                }
                break;
                // Next-page failure shows a message but keeps the fragment open; hasNextPage was
                // already cleared in the callback.
                case 11:
                    if (msg.obj instanceof ServerException) {
                        AppUtils
                                .showMessage(SubscribeNewsDetailFragment.this
                                        .getString(R.string.server_exception));
                    }else if (msg.obj instanceof JsonDataErrorException){
                        AppUtils.showMessage(SubscribeNewsDetailFragment.this.getString(R.string.json_data_error));
                    }else {
                        AppUtils.logLoadError(msg);

                        AppUtils
                                .showMessage(SubscribeNewsDetailFragment.this
                                        .getString(R.string.network_exception));
                    }
                    break;
                // For each loaded article, binds it to the first attached page whose held news has
                // the same id and is not yet loaded. Pages with no holder, no news or an already
                // loaded article are skipped. The adapter is notified even when nothing was bound.
                case MSG_LOAD_SUBSCRIBE_COMPLETE:
                    ArrayList<News> list2 = (ArrayList<News>) msg.obj;
                    for (int i1 = 0; i1 < list2.size(); i1++) {
                        News news2 = list2.get(i1);
                        if (null != news2 && news2.isLoaded() && mViews != null && mViewPagerAdapter != null) {
                            for (int j1 = 0; j1 < mViews.length; j1++) {
                                View view2 = mViews[j1];
                                if (view2 != null && view2.getParent() != null) {
                                    PageHolder holder2 = (PageHolder) view2.getTag();
                                    if (holder2 == null
                                            || holder2.news == null) {
                                        continue;
                                    } else if (holder2.news.isLoaded()
                                            || !holder2.news.newsId.equals(news2.newsId)) {
                                        continue;
                                    } else {
                                        buildMap((ViewGroup) view2, news2);
                                        break;
                                    }
                                } else {
                                    continue;
                                }
                            }

                        }
                    }
                    if (mViewPagerAdapter != null) {
                        mViewPagerAdapter.notifyDataSetChanged();
                    }

                    prepareCache();
                    break;

                default:
                    break;
            }
        }
    };

    private LoadCallback loadCallback = new LoadCallback() {

        @Override
        public void onLoaded(String sid, String jid, ArrayList<String> nidList,
                      ArrayList<News> list) {
            // Swaps each loaded article into newsList in place, matched with indexOf and so with
            // News.equals; articles not in the list are ignored.
            for (int i = 0; i < list.size(); i++) {
                News news = list.get(i);
                int j = newsList.indexOf(news);
                if (j > -1) {
                    newsList.set(j, news);
                }
            }

            AppUtils.fillNewsListExtras(list);

            // Only the first article of the batch gets the read marks and the loadNewsDetail call.
            if (list.size() > 0) {
                News news = list.get(0);
                ReadStateManager.getInstance().markRead(news, true);
                AppUtils.markRead(news);
                AppUtils.loadNewsDetail(news);
            }

            messageHandler.sendMessage(messageHandler
                    .obtainMessage(MSG_LOAD_SUBSCRIBE_COMPLETE, list));
        }

        @Override
        public void onFailed(String sid, String jid,
                      ArrayList<String> nidList, Throwable exception) {
            // Example: with mCurrentIndex 2 and the newsId of newsList[2] in nidList, result
            // becomes 1 and travels as arg2, so case 20 shows a message and closes. An
            // out-of-range index leaves currentNid null.
            int result = 0;
            String currentNid = null;
            if (mCurrentIndex > -1 && mCurrentIndex < newsList.size()) {
                News currNews = newsList.get(mCurrentIndex);
                currentNid = currNews.newsId;
            }

            if (nidList.contains(currentNid)) {
                result = 1;
            }

            messageHandler.sendMessage(messageHandler.obtainMessage(
                    MSG_LOAD_SUBSCRIBE_FAIL, 0, result, exception));
        }
    };

    private LoadNextCallback loadNextCallback = new LoadNextCallback() {

        @Override
        public void onLoaded(String sid, String jid, ArrayList<News> list,
                      boolean bHasNextPage) {

            // A null or empty page posts nothing.
            if (list == null || list.size() == 0) {
                return;
            }

            isLoadingNext = false;

            if (list != null && list.size() > 0) {
                // Clears the data manager's current nid for this subscription once a page arrives.
                subscribeDataManager.setCurrentNid(null, sid, jid);
            }
            hasNextPage = bHasNextPage;
            messageHandler.sendMessage(messageHandler.obtainMessage(
                    10, list));
            // Logs the new page with code 11 and the topic name key.
            sendLoadNextLog(list, 11,
                    mKeyTopicName);

            // TtsManager receives the raw page, including newsType 26 entries that case 10 leaves
            // out.
            TtsManager.getInstance().setNewsList(list);
        }

        @Override
        public void onFailed(String sid, String jid, Throwable exception) {
            // A failure stops paging for this fragment: hasNextPage becomes false, so later
            // onNewsShow and handleLoadNextList calls return early.
            isLoadingNext = false;
            hasNextPage = false;
            messageHandler.sendMessage(messageHandler.obtainMessage(
                    11, exception));
            TtsManager.getInstance().setNewsList((ArrayList) null);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        subscribeDataManager = SubscribeDataManagerProvider.getInstance();
        newsLoader = new NewsLoader();
        Bundle bundle = getArguments();
        // sid, jid, news_list and index_in_list are required; has_nextpage defaults to true and
        // current_news_count to 0 when absent.
        if (bundle == null || !bundle.containsKey("news_list") || !bundle.containsKey("sid")
                || !bundle.containsKey("jid") || !bundle.containsKey("index_in_list")) {
            close();
            return;
        }

        subscribeId = bundle.getString("sid");
        subscribeJid = bundle.getString("jid");
        hasNextPage = bundle.getBoolean("has_nextpage", true);
        currentNewsCount = bundle.getInt("current_news_count");
        int index = bundle.getInt("index_in_list");
        ArrayList<News> list = bundle.getParcelableArrayList("news_list");
        List<News> slideList = new ArrayList<News>();

        // In feed mode the slides are the manager's cached articles for nids_list. The tapped
        // article is inserted at the front if it is missing, or used alone if nothing is cached.
        if (isFeedEnabled()) {
            News news = list.get(index);
            ArrayList<String> nidList = bundle
                    .getStringArrayList("nids_list");
            slideList.addAll(subscribeDataManager.getNewsByNids(nidList));
            if (slideList.size() <= 0) {
                slideList.add(news);
            } else if (!slideList.contains(news)) {
                slideList.add(0, news);
            }
        } else {
            slideList.add(list.get(index));
        }

        newsList = new ArrayList<News>(slideList.size());
        newsList.addAll(slideList);

        // An empty sid or jid closes the screen, but only after newsList has been built.
        if (AppUtils.isEmpty(subscribeId) || AppUtils.isEmpty(subscribeJid)) {
            close();
        }
    }

    @Override
    protected String getTopicName() {
        return "";
    }

    @Override
    protected int getTopicColumn() {
        return 11;
    }

    @Override
    protected int getTotalCount() {
        return newsList.size();
    }

    @Override
    protected void onNewsShow(int position) {
        if (position < 0 || position >= newsList.size()) {
            return;
        }
        News news = getNews(position);
        // Records the shown article as current before prefetching and paging.
        subscribeDataManager.setCurrentNid(news.newsId, subscribeId, subscribeJid);
        prefetchNews(position);
        // Next-page requests run only in feed mode while more pages exist.
        if (!isFeedEnabled() || !hasNextPage) {
            return;
        }
        if (!isLoadingNext && isNearEnd(position)) {
            // isLoadingNext takes requestNextPage's result, so a request the manager does not
            // start leaves paging open for the next call.
            isLoadingNext = requestNextPage();
        }
    }

    @Override
    protected void handleLoadNextList() {
        // Same gates as onNewsShow, but without the near-end check.
        if (!isFeedEnabled() || hasNextPage == false ) {
            return;
        }

        if (!isLoadingNext) {
            isLoadingNext = requestNextPage();
        }
    }

    /**
     * Passes sid, jid, currentNewsCount and loadNextCallback to the data manager; the returned
     * boolean becomes isLoadingNext.
     */
    private boolean requestNextPage() {
        return subscribeDataManager.loadNextPage(subscribeId, subscribeJid,
                currentNewsCount, loadNextCallback);
    }

    private boolean isNearEnd(int position) {
        // True from the third-last position onward and never for a one-item list; for example,
        // with 10 items, positions 7 to 9.
        return (newsList.size() > 1 && position >= (newsList.size() - 3));
    }

    private void prefetchNews(int startPosition) {
        // The window runs from mCurrentIndex - 1 to mCurrentIndex + 2, clipped to the list. For
        // example, index 0 in a 10-item list gives 0 to 2, and an empty list gives start 0 > end
        // -1, which returns.
        int start = Math.max(0, mCurrentIndex - 1);
        int end = Math.min(mCurrentIndex + 2, newsList.size() - 1);
        if (start > end) {
            return;
        }
        ArrayList<String> nidList = new ArrayList();
        if (!AppUtils.isWifiConnected(NewsApplication.getContext())) {//wifi下预加载4个页面，其他预加载当前页面
            News news = getNews(startPosition);
            // Off wifi, only the page at startPosition is considered, and only if its body is not
            // yet loaded.
            if (!news.isLoaded()) {
                nidList.add(news.newsId);
            }
        } else {
            for (int i = start; i <= end; i++) {
                News news = newsList.get(i);
                if (news.isLoaded()) {
                    continue;
                }
                String nid = news.newsId;
                nidList.add(nid);
            }
        }
        // Nothing is fetched while isLoadingUrl holds.
        if (nidList.size() > 0 && !isLoadingUrl()) {
            // One request carries all collected nids; its result arrives in loadCallback.
            newsLoader.load(subscribeId, subscribeJid, nidList, loadCallback);
        }
    }

    @Override
    protected News getNews(int position) {
        return (position > -1 && position < newsList.size()) ? (newsList
                .get(position)) : (null);
    }

    @Override
    protected ArrayList<News> getNewsList() {
        return newsList;
    }

    @Override
    protected News getNewsByNid(String nid) {
        if (!AppUtils.isEmpty(nid)) {
            for (News news : newsList) {
                if (nid.equals(news.newsId)) {
                    return news;
                }
            }
        }
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels outstanding body loads started by prefetchNews.
        if (newsLoader != null) {
            newsLoader.cancel();
        }

    }

}
