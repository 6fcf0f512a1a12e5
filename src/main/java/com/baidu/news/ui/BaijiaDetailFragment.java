package com.baidu.news.ui;

import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.news.data.NewsDataManager;
import com.baidu.news.data.NewsDataSource;
import com.baidu.news.data.NewsLoadListener;
import com.baidu.news.detail.DetailCallback;
import com.baidu.news.detail.DetailLoadFragment;
import com.baidu.news.model.NavigateItem;
import com.baidu.news.model.News;
import com.baidu.news.tts.TtsManager;
import com.baidu.news.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class BaijiaDetailFragment extends DetailLoadFragment {
    private String topicName;
    private NewsDataSource newsDataSource;
    private NewsLoadListener loadListener = new NewsLoadListener() {
        @Override
        public void onRefreshComplete(ArrayList<News> all, boolean typeCanLoadNext) {}

        @Override
        public void onRefreshFailed(Throwable e) { }

        @Override
        public void onLoadNextComplete(ArrayList<News> all, boolean typeCanLoadNext) {
            // The posted news is the first item of the flattened list, even when that item has
            // type 26 and is not added.
            News news = null;
            if (all != null) {
                all = flatNews(all);
            }

            if (all != null && !all.isEmpty()) {
                news = all.get(0);
                for (News n : all) {
                    // Type 26 items are skipped. The others are appended as copies, not as the
                    // loaded objects.
                    if (n.newsType != 26) {
                        News copy = new News(n);
                        mAllValidNews.add(copy);
                    }
                }
            }
            isTypeCanLoadNext = typeCanLoadNext;
            isLoadingNext = false;
            if (mNewsLoadHandler != null) {
                mNewsLoadHandler.sendMessage(mNewsLoadHandler.obtainMessage(10, news));
            }
            TtsManager.getInstance().onNewsListLoaded(all);
        }

        @Override
        public void onLoadNextFailed(Throwable e) {
            // After a failure no further pages are requested until isTypeCanLoadNext is set again.
            isTypeCanLoadNext = false;
            isLoadingNext = false;
            if (mNewsLoadHandler != null) {
                mNewsLoadHandler.sendMessage(mNewsLoadHandler.obtainMessage(11, e));
            }
            // TTS is notified on failure as well, with a null list.
            TtsManager.getInstance().onNewsListLoaded((ArrayList<News>) null);
        }
    };

    private DetailCallback detailListener = new DetailCallback() {
        @Override
        public void onSuccess(News news) {
            // The news is marked read and its detail applied before message 8 is posted.
            mReadManager.markRead(news, true);
            AppUtils.fillNewsExtras(news);
            AppUtils.loadNewsDetail(news);
            mNewsLoadHandler.sendMessage(mNewsLoadHandler.obtainMessage(8, news));
            requestGetCommentCount(news.newsId, getNewsFrom());
        }

        @Override
        public void onFailure(Throwable e) {
            mNewsLoadHandler.sendMessage(mNewsLoadHandler.obtainMessage(9, e));
        }

    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Both "news_list" and "index_in_list" are required. Without either, the fragment closes.
        if ((bundle != null)
                && bundle.containsKey("news_list")
                && bundle.containsKey("index_in_list")) {
            newsDataSource = NewsDataManager.getInstance();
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
                if (isFeedEnabled()) {
                    News firstNews = null;
                    int passSize = pass.size();
                    if (passSize > 0 && position >= 0 && position < passSize)
                        firstNews = pass.get(position);

                    ArrayList<News> all = new ArrayList<News>();
                    newsDataSource.fillCachedNews(all);
                    ArrayList<News> flatNews = flatNews(all);
                    // The match uses News.equals. Example: 10 cached items with firstNews at index
                    // 4 give passList items 4 to 9. With no match, the passed list is used
                    // unchanged.
                    if (flatNews.size() > 0 && flatNews.contains(firstNews)) {
                        passList.addAll(flatNews.subList(
                                flatNews.indexOf(firstNews), flatNews.size()));
                    } else {
                        passList.addAll(pass);
                    }
                } else {
                    // position must lie within pass, otherwise get throws.
                    passList.add(pass.get(position));
                }
                mAllValidNews = new ArrayList<News>(passList.size());
                for (News n : passList)
                    mAllValidNews.add(n);

                isTypeCanLoadNext = newsDataSource.canLoadNext();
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
    protected int getTopicColumn() {
        return 11;
    }

    @Override
    protected int getTotalCount() {
        return mTotalCount;
    }

    @Override
    protected void onNewsShow(int position) {
        News initNews = getNews(position);
        // The detail is fetched only for news whose detail is not loaded yet, and only when
        // isLoadingUrl is false.
        if (initNews != null && !initNews.isDetailLoaded() && !isLoadingUrl()) {
            fetchDetail(initNews);
        }

        if (isFeedEnabled()
                && isTypeCanLoadNext
                && !isLoadingNext
                && onSwitchToNews(position)) {
            registerTTSListener();
        }
    }

    @Override
    protected void handleLoadNextList() {
        if (isFeedEnabled() && isTypeCanLoadNext && !isLoadingNext) {
            registerTTSListener();
        }
    }

    private void registerTTSListener() {
        String activeId = newsDataSource.getNextCursor();
        // An empty cursor starts no load, and isLoadingNext stays false.
        if (!TextUtils.isEmpty(activeId)) {
            // Loads the next 20 items from the cursor; results arrive in loadListener.
            newsDataSource.loadNext(loadListener, false, activeId, 20);
            isLoadingNext = true;
        }
    }

    private boolean onSwitchToNews(int position) {
        // Example: with 20 items, positions 17, 18 and 19 trigger the next load. A single item
        // never does.
        return mAllValidNews.size() > 1 && position >= mAllValidNews.size() - 3;
    }

    private void fetchDetail(News feed) {
        detailLoader.loadDetail("baijia_channel", detailListener, feed);
    }

    @Override
    protected News getNews(int position) {
        // Out-of-range positions, including -1, return null instead of throwing.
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
    protected News getNewsByNid(String nid) {
        // An empty nid returns null. Otherwise the first item with an equal nid is returned.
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
