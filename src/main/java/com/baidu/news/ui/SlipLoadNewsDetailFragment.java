/*
 * Shows a swipeable run of article details for one topic. onCreate builds the page list once from
 * the fragment arguments, and each article's body is fetched when its page is shown. With feed
 * mode on, the list comes from the senty cache or from the flattened feed of the navigation item's
 * data manager, cut to start at the tapped article; otherwise it holds only the tapped article.
 * onNewsShow hands an unloaded article to detailLoader, whose callback posts message 8 (loaded) or
 * 9 (failed) to mUIHandle, so page updates run on the handler's looper thread. newsList and
 * totalCount are the state the base class reads through the overrides.
 */
package com.baidu.news.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.baidu.common.Logger;
import com.baidu.mobstat.StatService;
import com.baidu.news.R;
import com.baidu.news.detail.DetailCallback;
import com.baidu.news.exception.ServerException;
import com.baidu.news.gracehttp.NewsHttpUtils;
import com.baidu.news.main.feed.FeedDataManager;
import com.baidu.news.main.feed.FeedDataManagerProvider;
import com.baidu.news.model.InfoTopic;
import com.baidu.news.model.NavigateItem;
import com.baidu.news.model.News;
import com.baidu.news.model.Topic;
import com.baidu.news.topic.TopicManager;
import com.baidu.news.topic.TopicManagerProvider;
import com.baidu.news.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class SlipLoadNewsDetailFragment extends NewsDetailFragment {

    private static final String logTag = SlipLoadNewsDetailFragment.class.getSimpleName();

    /**
     * Optional; when its id is non-empty it picks the FeedDataManager that supplies the slide list
     * in feed mode.
     */
    private NavigateItem navigateItem;
    private TopicManager topicManager = null;

    protected FeedDataManager mFeedDataManager;
    protected InfoTopic mInfoTopic = null;
    private ArrayList<News> newsList = new ArrayList<News>();
    private String topicName;
    /**
     * Cached size of newsList, set by updateTotalCount at the end of onCreate; getTotalCount and
     * the bounds check in onNewsShow read it.
     */
    private int totalCount = 0;
    private News detailNews;

    /**
     * True when the arguments say the list came from the senty cache; onCreate then reads the
     * slides from SentyNewsCache instead of the feed manager.
     */
    private boolean newsFromSenty = false;

    /**
     * Message 8 carries the loaded News and message 9 the failure Throwable, both posted by
     * detailListener so that views are touched here rather than in the loader's callback.
     */
    protected Handler mUIHandle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 8:
                    News news = (News) msg.obj;
                    // The body is copied into the matching newsList entry by newsId, because the
                    // callback's News may be a different object from the one in the list; only the
                    // first match is updated.
                    for (News data : newsList) {
                        if (data.newsId.equals(news.newsId)) {
                            data.content = news.content;
                            break;
                        }
                    }

                    // Only a page currently held for this article is redrawn; if there is none,
                    // the new content lives only in newsList.
                    PageHolder holder = getPageFor(news);
                    if (null != holder) {
                        setContentToWebView(holder.webView, news);
                        setupComment(holder, news);
                    }
                    // Image preparation keys off the current page index, not the position of the
                    // article that just loaded.
                    prepareImages(currentNewsIndex);
                    break;
                case 9:
                    // A ServerException shows the server message and reports its errno as the
                    // info_load_fail event value; any other failure shows the network message. The
                    // fragment closes in every failure case, even when obj is null.
                    if (null != msg.obj) {
                        if (msg.obj instanceof ServerException) {
                            AppUtils.showMessage(R.string.server_exception);
                            int errno = ((ServerException) msg.obj).getErrno();
                            StatService.onEvent(mContext, "info_load_fail", errno + "");
                        } else {
                            AppUtils.showMessage(R.string.network_exception);
                        }
                    }
                    close();
                    break;
                default:
                    break;
            }
        }

    };

    private boolean fromUserComment = false;

    /**
     * Records read state for the loaded article, then posts to mUIHandle instead of touching views
     * directly, and requests a fresh comment count.
     */
    private DetailCallback detailListener = new DetailCallback() {
        @Override
        public void onLoaded(News news) {
            mReadManager.markRead(news, true);
            AppUtils.markRead(news);
            AppUtils.loadNewsDetail(news);

            // 根据content更新fragment中的视图内容
            mUIHandle.sendMessage(mUIHandle.obtainMessage(8, news));
            //更新评论数
            requestGetCommentCount(news.newsId, getNewsFrom());

        }

        @Override
        public void onFailed(Throwable exception) {
            mUIHandle.sendMessage(mUIHandle.obtainMessage(9, exception));
        }
    };

    private void updateTotalCount() {
        totalCount = newsList.size();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        topicManager = TopicManagerProvider.getInstance();
        final Bundle bundle = getArguments();
        // news_list, topic_name and index_in_list are all required; without any of them the screen
        // closes before any state is built.
        if (bundle == null || !bundle.containsKey("news_list") || !bundle.containsKey("topic_name")
                || !bundle.containsKey("index_in_list")) {
            close();
            return;
        }
        //检查是否来自用户评论
        if (bundle.containsKey("from_user_comment")) {
            fromUserComment = bundle.getBoolean("from_user_comment");
        }

        if (bundle.containsKey("news_from_senty")) {
            newsFromSenty = bundle.getBoolean("news_from_senty");
        }

        if (bundle.containsKey("key_navitem")) {
            navigateItem = bundle.getParcelable("key_navitem");
        }

        topicName = bundle.getString("topic_name");
        mInfoTopic = topicManager.getInfoTopic(topicName);

        if (navigateItem != null) {
            final String navi = navigateItem.id;
            if (navi != null && !navi.isEmpty()) {
                mFeedDataManager = FeedDataManagerProvider.get(navi);
            }
        }
        // An unknown topic closes the screen unless it was opened from a user comment; in that
        // case a bare InfoTopic named topicName is made, so getTopicName and loadDetailNews still
        // have a title.
        if (mInfoTopic == null) {
            if (!fromUserComment) {
                //当主题为空，直接会被关闭
                close();
                return;
            } else {
                mInfoTopic = new InfoTopic(topicName);
            }
        }
        int index = bundle.getInt("index_in_list");
        final ArrayList<News> list = bundle.getParcelableArrayList("news_list");
        List<News> slideList = null;

        if (isFeedEnabled()) {
            News news = list.get(index);
            List<News> mList = new ArrayList<News>();
            if (newsFromSenty) {
                com.baidu.news.senty.SentyNewsCache cache = com.baidu.news.senty.SentyNewsCacheProvider.getInstance();
                ArrayList<News> newsListSenty = new ArrayList<News>();
                cache.loadNews(mInfoTopic, newsListSenty);
                for (Object mNews : newsListSenty) {
                    if (mNews instanceof News) {
                        mList.add((News) mNews);
                    }
                }
            } else {
                mList.clear();
                if (mFeedDataManager != null) {
                    mList.addAll(flatNews(mFeedDataManager.getFeedList()));
                }
            }

            slideList = new ArrayList<News>();
            // Slides start at the tapped article and run to the end of the source list; for
            // example, a source of 10 with the article at index 4 gives 6 slides. If the article
            // is not found by equals, it is shown alone.
            if (mList.size() > 0 && mList.contains(news)) {
                slideList.addAll(mList.subList(mList.indexOf(news), mList.size()));
            } else {
                slideList.add(news);
            }
        } else {
            slideList = new ArrayList<News>();
            slideList.add(list.get(index));
        }

        // Null and hidden entries are dropped while copying, so newsList can be shorter than
        // slideList.
        newsList = new ArrayList<News>(slideList.size());
        for (News news : slideList) {
            addNews(news);
        }
        updateTotalCount();
    }

    private void addNews(News news) {
        if (news == null) {
            return;
        }
        if (!news.isHidden()) {
            newsList.add(news);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels pending detail loads and the recommendinfo request when the fragment is
        // destroyed.
        if (detailLoader != null) {
            detailLoader.cancelAll();
        }
        NewsHttpUtils.cancel("recommendinfo");
    }

    @Override
    protected String getTopicName() {
        // mInfoTopic is non-null whenever onCreate finished without closing.
        return mInfoTopic.title;
    }

    @Override
    protected int getTopicColumn() {
        return 1;
    }

    @Override
    protected int getTotalCount() {
        return totalCount;
    }

    @Override
    protected void onNewsShow(int position) {
        Logger.debug(logTag, "onNewsShow index = " + position + ",totalCount = " + totalCount);
        if (position < 0 || position > totalCount) {
            return;
        }
        // getNews returns null for positions outside newsList, and the check below then returns.
        News news = getNews(position);
        // Skips items that are already loaded, and all loading while isLoadingUrl holds.
        if (news == null || news.isLoaded() || isLoadingUrl()) {
            return;
        }
        loadDetailNews(news);
    }

    /**
     * Empty: this fragment never pages in more articles, because its list is fixed in onCreate.
     */
    @Override
    protected void handleLoadNextList() {

    }

    /**
     * Passes the topic title, or an empty string when there is no topic, together with
     * detailListener, which receives the result.
     */
    protected void loadDetailNews(News news) {
        detailNews = news;
        String topicName = "";
        if (mInfoTopic != null) {
            topicName = mInfoTopic.title;
        }
        detailLoader.loadDetail(topicName, detailListener, news);
    }

    @Override
    protected News getNews(int position) {
        // Out-of-range positions give null rather than an exception.
        return (position > -1 && position < newsList.size()) ? (newsList.get(position)) : (null);
    }

    @Override
    protected ArrayList<News> getNewsList() {
        return newsList;
    }

    @Override
    protected News getNewsByNid(String nid) {
        // Linear scan by newsId; an empty nid or no match gives null.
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
    protected Topic getTopic() {
        return mInfoTopic;
    }


}
