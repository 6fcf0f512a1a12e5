/*
 * Pages through the local news of one district inside the shared detail screen. onCreate seeds
 * allValidNews from the arguments; when the feed is enabled, it widens the list with the cached
 * district news from the tapped item onward. onNewsShow then loads the detail of each page shown
 * and, near the end, asks the list loader for the next batch. Loader callbacks only update fields
 * and post messages to handler: 8 and 9 for details, 10 and 11 for batches. handler then changes
 * the pages and the adapter. totalCount is derived from allValidNews and canLoadNext, and it
 * counts one extra page while more news can load.
 */
package com.baidu.news.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.common.Logger;
import com.baidu.mobstat.StatService;
import com.baidu.news.R;
import com.baidu.news.detail.DetailCallback;
import com.baidu.news.exception.JsonDataErrorException;
import com.baidu.news.exception.ServerException;
import com.baidu.news.gracehttp.NewsHttpUtils;
import com.baidu.news.loader.NewsDetailLoader;
import com.baidu.news.loader.NewsListCallback;
import com.baidu.news.loader.NewsListLoader;
import com.baidu.news.loader.NewsLoaderFactory;
import com.baidu.news.model.LoadConfig;
import com.baidu.news.model.News;
import com.baidu.news.tts.TtsManager;
import com.baidu.news.util.AppUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Description: 本地新闻界面
 */
public class DistrictNewsDetailFragment extends NewsDetailFragment {
    private static final String TAG = DistrictNewsDetailFragment.class.getSimpleName();

    private NewsListLoader newsListLoader = null;

    private NewsDetailLoader newsDetailLoader = null;

    private ArrayList<News> allValidNews = new ArrayList<News>(); // 当前已经加载的所有新闻

    private LoadConfig loadConfig;

    private String districtId;

    /**
     * canLoadNext turns false once a batch fails or the loader reports no more news. totalCount is
     * the page count given to the pager and is recomputed only by updateTotalCount.
     */
    private boolean canLoadNext = true;
    private int totalCount = 0;

    /**
     * Adds one page past the loaded items while the feed is on, more news can load and at least
     * two items exist. Example: 5 items with canLoadNext give 6 pages; after a failed load clears
     * canLoadNext, the count drops to 5. A single item always gives 1.
     */
    private void updateTotalCount() {
        if (isFeedEnabled() && canLoadNext && allValidNews.size() > 1) {
            totalCount = allValidNews.size() + 1;
        } else {
            totalCount = allValidNews.size();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        newsListLoader = NewsLoaderFactory.getListLoader();
        newsDetailLoader = new NewsDetailLoader();
        loadConfig = newsDetailLoader.getConfig();

        Bundle arguments = getArguments();
        // All three keys must be present and district_id must be non-empty; otherwise the screen
        // closes.
        if (arguments != null && arguments.containsKey("news_list")
                && arguments.containsKey("district_id")
                && arguments.containsKey("index_in_list")) {
            districtId = arguments.getString("district_id");
            if (AppUtils.isEmpty(districtId)) {
                close();
            } else {
                int index = arguments.getInt("index_in_list");
                ArrayList<News> tempValidNews = arguments.getParcelableArrayList("news_list");
                List<News> sourceList;
                if (isFeedEnabled()) {
                    // index_in_list picks the tapped item and must lie within the bounds of
                    // news_list.
                    News curNews = tempValidNews.get(index);
                    ArrayList<News> allNews = new ArrayList<News>();
                    // Fills allNews from the loader's cache for this district, then flatNews turns
                    // it into one list.
                    newsListLoader.getCachedNews(districtId, allNews);
                    final ArrayList<News> flatNews = flatNews(allNews);
                    sourceList = new ArrayList<News>();
                    // Pages start at the tapped item, which contains and indexOf locate through
                    // News.equals. Example: with a cached flat list of 10 and the tapped item at
                    // position 4, pages show items 4 to 9, six in all. If the item is not cached,
                    // only that item is shown.
                    if (flatNews.size() > 0 && flatNews.contains(curNews)) {
                        sourceList.addAll(flatNews.subList(flatNews.indexOf(curNews), flatNews.size()));
                    } else {
                        sourceList.add(curNews);
                    }
                } else {
                    sourceList = new ArrayList<News>();
                    sourceList.add(tempValidNews.get(index));
                }
                allValidNews = new ArrayList<News>(sourceList.size());
                for (News information : sourceList) {
                    allValidNews.add(information);
                }
                // Without a loader config, no further batches are ever requested.
                canLoadNext = loadConfig == null ? false : loadConfig.canLoadNext();
                updateTotalCount();
            }
        } else {
            close();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (newsDetailLoader != null) {
            newsDetailLoader.cancel();
        }
        NewsHttpUtils.cancel("localnewslist");
        NewsHttpUtils.cancel("localnewsinfo");
    }

    @Override
    protected String getTopicName() {
        return "本地新闻";
    }

    @Override
    protected int getTopicColumn() {
        return 1;
    }

    @Override
    protected void close() {
        super.close();
    }

    @Override
    protected int getTotalCount() {
        return totalCount;
    }

    @Override
    protected void onNewsShow(int index) {
        Logger.debug(TAG, "onNewsShow index = " + index + ",totalCount = " + totalCount
                + ",mAllValidNews.size()=" + allValidNews.size() + ", isTypeCanLoadNext=" + canLoadNext + ",isLoadingNext="
                + isLoadingNext);

        // An index equal to totalCount passes this check. getNews then returns null for anything
        // past the loaded items, so only the batch check below runs.
        if (index < 0 || index > totalCount) {
            return;
        }

        // 当前页的详情没有加载上，开始加载
        News news = getNews(index);

        // A detail fetch starts only for a loaded item that lacks its detail, and only while no
        // URL load is in progress.
        if (news != null && !news.hasDetail() && !isLoadingUrl()) {
            fetchDetail(news);
        }

        // isLoadingNext takes the return value of loadNext, so a request that does not start
        // leaves it false and a later page tries again.
        if (isFeedEnabled() && canLoadNext && !isLoadingNext) {
            // Near end means at least two items and an index within the last three. Example: with
            // 10 items, index 7, 8 or 9 triggers a request, but index 6 does not.
            if (isNearEnd(index)) {
                // 加载下一组新闻
                isLoadingNext = dismissProgressDialog();
            }
        }

    }

    @Override
    protected void handleLoadNextList() {
        // Makes the same request as onNewsShow, but without the near-end position check.
        if (isFeedEnabled() && canLoadNext && !isLoadingNext) {
            isLoadingNext = dismissProgressDialog();
        }
    }

    private void fetchDetail(News news) {
        newsDetailLoader.loadDetail(getTopicName(), detailCallback, news);
    }

    /**
     * Requests this district's next batch with newsListCallback and returns loadNext's result,
     * which callers store in isLoadingNext.
     */
    private boolean dismissProgressDialog() {
        return newsListLoader.loadNext(districtId, newsListCallback);
    }
    
    private boolean isNearEnd(int index) {
        boolean loadNext = false;
        if (allValidNews.size() > 1
                && index >= allValidNews.size() - 3) {
            loadNext = true;
        }
        return loadNext;
    }
    
    @Override
    protected News getNews(int index) {
        // Any out-of-range index, including the extra page at allValidNews.size(), yields null.
        if (index > -1 && index < allValidNews.size()) {
            return allValidNews.get(index);
        }
            
        return null;
    }

    @Override
    protected ArrayList<News> getNewsList() {
        return allValidNews;
    }

    @Override
    protected News getNewsByNid(String nid) {
        // Scans linearly by newsId and returns the first match. An empty nid returns null at once.
        if (!AppUtils.isEmpty(nid)) {
            Iterator<News> it = allValidNews.iterator();
            while (it.hasNext()) {
                News news = it.next();
                if (nid.equals(news.newsId)) {
                    return news;
                }
            }
        }
        return null;
    }

    /**
     * Created when the fields are initialized, so it runs on the Looper of the thread that builds
     * the fragment. Loader callbacks post here and never touch views themselves.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 10: {
                    // load next
                    News informationTemp = null;
                    // obj is the first item of the new batch, which the callback has already
                    // appended to allValidNews, or null for an empty batch.
                    News information = (News) msg.obj;
                    // A page with no news posts null, which skips binding a new item to a page.
                    updateTotalCount();
                    if (information == null && mViewPagerAdapter != null) {
                        mViewPagerAdapter.notifyDataSetChanged();
                    }
                    if (information != null) {
                        if (mViews != null && mViewPagerAdapter != null) {
                            // Binds that item to the first attached page whose holder has no news
                            // yet. It then refreshes the adapter and sets mNeedReloadData.
                            for (int i = 0; i < mViews.length; i++) {
                                View viewTemp = mViews[i];
                                if (viewTemp != null && viewTemp.getParent() != null) {
                                    PageHolder holder = (PageHolder) viewTemp.getTag();
                                    if (holder != null && holder.news == null) {
                                        informationTemp = information;
                                        bindNewsToPage((ViewGroup) viewTemp, informationTemp);
                                        break;
                                    }
                                }
                            }
                            mViewPagerAdapter.notifyDataSetChanged();
                            mNeedReloadData = true;
                        }
                    }
                    break;
                }
                case 11:
                    // load next fail
                    updateTotalCount();
                    if (mViewPagerAdapter != null) {
                        mViewPagerAdapter.notifyDataSetChanged();
                    }
                    // The toast and pager move happen only when the current item lies at or past
                    // the recounted totalCount.
                    if (mViewPager != null && mViewPager.getCurrentItem() >= totalCount) {
                        if (msg.obj instanceof ServerException) {
                            AppUtils.showMessage((Object) getString(R.string.server_exception));
                        } else if (msg.obj instanceof JsonDataErrorException) {
                            AppUtils.showMessage((Object) getString(R.string.json_data_error));
                        } else {
                            AppUtils.showMessage(msg);
                            AppUtils.showMessage((Object) getString(R.string.network_exception));
                        }
                        // Moves to the last real page, or to page 0 when nothing is loaded.
                        // Example: with 5 items and totalCount 6, a failure while on page 5
                        // recounts totalCount to 5, so the message shows and the pager moves back
                        // to page 4.
                        mViewPager.setCurrentItem(totalCount > 0 ? totalCount - 1 : 0, true);
                    }
                    break;

                case 8: {
                    News news = (News) msg.obj;

                    // 找到原news，给其设置正文
                    for (News thisNews : allValidNews) {
                        // The content goes onto the list item, matched by newsId and not onto the
                        // callback's object. The first match wins.
                        if (thisNews.newsId.equals(news.newsId)) {
                            thisNews.content = news.content;
                            break;
                        }
                    }

                    // The web view is filled only if a page currently holds this news.
                    PageHolder holder = getPageFor(news);
                    if (holder != null) {
                        setContentToWebView(holder.webView, news);
                    }

                    // Images are prepared for currentNewsIndex, the page now on screen, which need
                    // not be the page just loaded.
                    prepareImages(currentNewsIndex);
                }
                break;
                case 9: {
                    // A server error also records its errno under the "info_load_fail" event. Any
                    // failure closes the screen, even one with a null cause.
                    if (msg.obj != null) {
                        if (msg.obj instanceof ServerException) {
                            AppUtils.showMessage(Integer.valueOf(R.string.server_exception));
                            int errNo = ((ServerException) msg.obj).getErrno();
                            StatService.onEvent(mContext, "info_load_fail", "" + errNo);
                        } else {
                            AppUtils.showMessage(Integer.valueOf(R.string.network_exception));
                        }
                    }
                    close();
                }
                break;
                default:
                    break;
            }
        }
    };

    private NewsListCallback newsListCallback = new NewsListCallback() {
        @Override
        public void onLoadSuccess(String category, ArrayList<News> newsList, boolean hasMoreNews) {
            // Cleared first so that a later onNewsShow may request again.
            isLoadingNext = false;
            final ArrayList<News> flatList = flatNews(newsList);
            for (News news : flatList) {
                // Appends a copy of each flattened item, so allValidNews has grown before message
                // 10 makes updateTotalCount recount. TTS receives the batch itself, not the
                // copies.
                News newsTemp = new News(news);
                allValidNews.add(newsTemp);
            }
            // hasMoreNews replaces canLoadNext, so a final batch removes the extra page at the
            // next recount.
            canLoadNext = hasMoreNews;
            handler.sendMessage(handler.obtainMessage(10, flatList.isEmpty() ? null : flatList.get(0)));
            sendLoadNextLog(flatList, 1, getTopicName());
            TtsManager.getInstance().addNewsList(flatList);
        }

        @Override
        public void onLoadFail(String category, Throwable exception) {
            isLoadingNext = false;
            // After any failure, this fragment requests no further batch, because only a
            // successful load sets canLoadNext again.
            canLoadNext = false;
            handler.sendMessage(handler.obtainMessage(11, exception));
            TtsManager.getInstance().addNewsList((ArrayList<News>) null);
        }
    };

    private DetailCallback detailCallback = new DetailCallback() {
        @Override
        public void onDetailLoaded(News information) {
            // Marks the item read and fills its extras before posting, then requests its comment
            // count by newsId.
            mReadManager.markRead(information, true);
            AppUtils.fillNewsExtras(information);
            AppUtils.loadNewsDetail(information);
            handler.sendMessage(handler.obtainMessage(8, information));
            requestGetCommentCount(information.newsId, getNewsFrom());
        }

        @Override
        public void onDetailFailed(Throwable exception) {
            // Message 9 shows the error and closes the screen.
            handler.sendMessage(handler.obtainMessage(9, exception));
        }
    };
}
