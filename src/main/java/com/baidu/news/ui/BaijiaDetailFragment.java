/*
 * Detail pager over a feed of news items, holding the list in mAllValidNews. onCreate seeds the
 * list from arguments, preferring the shared NewsListSource cache from the tapped item onward when
 * the feed is enabled. As the user moves between pages, switchNewsAt fetches missing detail
 * through detailLoader and pages in more news near the end; both listeners report back by posting
 * messages to mNewsLoadHandler. Loaded pages are also appended to the TTS playlist, and
 * isLoadingNext keeps page loads from overlapping.
 */
package com.baidu.news.ui;

import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.news.baijia.NewsListSourceHolder;
import com.baidu.news.baijia.NewsListSource;
import com.baidu.news.baijia.NewsListListener;
import com.baidu.news.detail.NewsDetailCallback;
import com.baidu.news.detail.DetailLoadFragment;
import com.baidu.news.model.NavigateItem;
import com.baidu.news.model.News;
import com.baidu.news.tts.TTSAudioHelper;
import com.baidu.news.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class BaijiaDetailFragment extends DetailLoadFragment {
    private String topicName;
    private NewsListSource newsDataSource;
    private NewsListListener loadListener = new NewsListListener() {
        @Override
        public void onRefreshSuccess(ArrayList<News> all, boolean typeCanLoadNext) {}

        @Override
        public void onRefreshError(Throwable e) { }

        @Override
        public void onLoadMoreSuccess(ArrayList<News> all, boolean typeCanLoadNext) {
            News news = null;
            if (all != null) {
                // Filtering happens before the first item is picked, so message 10 carries the
                // first filtered item, or null when nothing is left.
                all = filterTtsList(all);
            }

            if (all != null && !all.isEmpty()) {
                news = all.get(0);
                for (News n : all) {
                    // Items with newsType 26 are kept out of the pager list, yet the whole
                    // filtered list, including them, is still handed to the TTS helper below.
                    if (n.newsType != 26) {
                        News copy = new News(n);
                        mAllValidNews.add(copy);
                    }
                }
            }
            // Clearing isLoadingNext here lets switchNewsAt and onNoNewsToPlay request the next
            // page again.
            isTypeCanLoadNext = typeCanLoadNext;
            isLoadingNext = false;
            if (mNewsLoadHandler != null) {
                mNewsLoadHandler.sendMessage(mNewsLoadHandler.obtainMessage(10, news));
            }
            TTSAudioHelper.getInstance().appendNewsList(all);
        }

        @Override
        public void onLoadMoreError(Throwable e) {
            isTypeCanLoadNext = false;
            isLoadingNext = false;
            if (mNewsLoadHandler != null) {
                mNewsLoadHandler.sendMessage(mNewsLoadHandler.obtainMessage(11, e));
            }
            // The TTS helper is called on both the success and the error path, here with a null
            // list.
            TTSAudioHelper.getInstance().appendNewsList((ArrayList<News>) null);
        }
    };

    private NewsDetailCallback detailListener = new NewsDetailCallback() {
        @Override
        public void onSuccess(News news) {
            // The item is marked read and its extras and detail filled before message 8 posts it;
            // the comment count is then loaded for the current tab.
            readHistory.markRead(news, true);
            AppUtils.fillNewsExtras(news);
            AppUtils.loadNewsDetail(news);
            mNewsLoadHandler.sendMessage(mNewsLoadHandler.obtainMessage(8, news));
            loadCommentCount(news.newsId, getTabIndex());
        }

        @Override
        public void onError(Throwable e) {
            mNewsLoadHandler.sendMessage(mNewsLoadHandler.obtainMessage(9, e));
        }

    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Both keys are required; without either, or without a news_list value, the fragment
        // closes instead of building a list.
        if ((bundle != null)
                && bundle.containsKey("news_list")
                && bundle.containsKey("index_in_list")) {
            newsDataSource = NewsListSourceHolder.getInstance();
            NavigateItem item = bundle.getParcelable(AbstractTabFragment.KEY_NAVI_ITEM);
            if (item != null) {
                topicName = item.name;
            }
            int position = bundle.getInt("index_in_list");
            ArrayList<News> pass = bundle.getParcelableArrayList("news_list");
            if (pass == null)
                close();
            else {
                List<News> passList = new ArrayList<News>();
                // Example with the feed on: the tapped item is pass[3] and the filtered cache of
                // 30 items holds it at index 5, so the pager gets cache items 5 to 29; if the
                // cache lacks it, the passed list is used whole.
                if (isFeedEnabled()) {
                    News firstNews = null;
                    int passSize = pass.size();
                    if (passSize > 0 && position >= 0 && position < passSize)
                        firstNews = pass.get(position);

                    ArrayList<News> all = new ArrayList<News>();
                    newsDataSource.getCachedNews(all);
                    ArrayList<News> flatNews = filterTtsList(all);
                    if (flatNews.size() > 0 && flatNews.contains(firstNews)) {
                        passList.addAll(flatNews.subList(
                                flatNews.indexOf(firstNews), flatNews.size()));
                    } else {
                        passList.addAll(pass);
                    }
                } else {
                    // With the feed off only the tapped item is shown.
                    passList.add(pass.get(position));
                }
                mAllValidNews = new ArrayList<News>(passList.size());
                for (News n : passList)
                    mAllValidNews.add(n);

                // Paging continues only if the source reports more; checkTotalCount runs once the
                // list is in place.
                isTypeCanLoadNext = newsDataSource.hasMore();
                checkTotalCount();
            }
        } else {
            close();
        }
    }

    @Override
    protected String getTopicName() {
        return topicName;
    }

    @Override
    protected int getColumnId() {
        return 11;
    }

    @Override
    protected int getNewsCount() {
        return mTotalCount;
    }

    @Override
    protected void switchNewsAt(int position) {
        News initNews = getNewsAt(position);
        // The detail is fetched only for news whose detail is not loaded yet, and only when
        // isLoadingUrl is false.
        if (initNews != null && !initNews.hasContent() && !isLoadingUrl()) {
            fetchDetail(initNews);
        }

        // All four checks must pass; isLoadingNext stops a second request while one is in flight.
        if (isFeedEnabled()
                && isTypeCanLoadNext
                && !isLoadingNext
                && isNearEnd(position)) {
            loadNextPage();
        }
    }

    @Override
    protected void onNoNewsToPlay() {
        if (isFeedEnabled() && isTypeCanLoadNext && !isLoadingNext) {
            loadNextPage();
        }
    }

    private void loadNextPage() {
        // Without a cursor no request is sent and isLoadingNext stays false, so a later call can
        // try again; each request asks for 20 items.
        String activeId = newsDataSource.getCursor();
        if (!TextUtils.isEmpty(activeId)) {
            newsDataSource.loadNewsList(loadListener, false, activeId, 20);
            isLoadingNext = true;
        }
    }

    private boolean isNearEnd(int position) {
        // Near the end means the last three positions: with 10 items, positions 7 to 9 qualify and
        // 6 does not; a list of one item or none never qualifies.
        return mAllValidNews.size() > 1 && position >= mAllValidNews.size() - 3;
    }

    private void fetchDetail(News feed) {
        detailLoader.loadDetail("baijia_channel", detailListener, feed);
    }

    @Override
    protected News getNewsAt(int position) {
        // Out-of-range positions, such as -1 or the list size, give null instead of throwing.
        return position > -1 && position < mAllValidNews.size() ? mAllValidNews
                .get(position) : null;
    }

    @Override
    protected ArrayList<News> getNewsList() {
        return this.mAllValidNews;
    }

    @Override
    protected void close() {
        super.close();
    }


    @Override
    protected News findNewsById(String nid) {
        // Linear scan by id where the first match wins; when AppUtils.isEmpty holds for the id,
        // null is returned without scanning.
        if (!AppUtils.isEmpty(nid)) {
            for (News n : mAllValidNews) {
                if (nid.equals(n.newsId)) {
                    return n;
                }
            }
        }
        return null;
    }
}
