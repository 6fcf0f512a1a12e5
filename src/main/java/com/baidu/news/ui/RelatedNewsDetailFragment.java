/*
 * Shows a single related news item in the detail pager, fetched by id through the shared
 * TopicManager. onCreate reads "nid" from the arguments and closes when it is missing or empty,
 * otherwise it keeps a placeholder News with that id. switchNewsAt asks for the recommendation,
 * and the callback posts the result to the handler, which rebuilds the pager adapter on success or
 * toasts and closes on error. All list accessors report exactly this one item.
 */
package com.baidu.news.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.baidu.news.NewsApplication;
import com.baidu.news.R;
import com.baidu.news.exception.JsonDataErrorException;
import com.baidu.news.errors.ErrorCodeException;
import com.baidu.news.model.News;
import com.baidu.news.topic.RecommendCallback;
import com.baidu.news.topic.TopicManager;
import com.baidu.news.topic.TopicManagerHolder;
import com.baidu.news.util.AppUtils;

import java.util.ArrayList;

/**
 * 相关新闻详情页面
 */
public class RelatedNewsDetailFragment extends NewsDetailFragment {

    private static final String TAG = RelatedNewsDetailFragment.class.getSimpleName();
    private String relatedIndex;

    private TopicManager newsLoader = null;

    private News news = null;

    /**
     * Message 14 replaces the pager adapter, selects page 0 and prepares images for
     * currentNewsIndex; message 15 turns the exception into a toast and closes.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 14:
                    pagerAdapter = new NewsPagerAdapter(NewsApplication.getContext());
                    if (pager != null) {
                        pager.setAdapter(pagerAdapter);
                        pager.setCurrentItem(0);
                    }
                    prepareImages(currentNewsIndex);
                    break;
                case 15:
                    // With a null obj no toast is shown, but the page still closes.
                    if (msg.obj != null) {
                        if (msg.obj instanceof ErrorCodeException) {
                            AppUtils.showMessage(NewsApplication.getContext().getString(
                                    R.string.server_exception));
                        } else if (msg.obj instanceof JsonDataErrorException) {
                            AppUtils.showMessage(NewsApplication.getContext().getString(
                                    R.string.json_data_error));
                        } else {
                            AppUtils.showMessage(NewsApplication.getContext().getString(
                                    R.string.network_exception));
                        }
                    }
                    close();
                    break;
                default:
                    break;
            }
        }
    };

    private RecommendCallback newsLoadListener = new RecommendCallback() {

        @Override
        public void onSuccess(String id, News news) {
            // The field is replaced before the message is sent, so the rebuilt adapter reads the
            // fetched item through getNewsAt.
            RelatedNewsDetailFragment.this.news = news;
            handler.sendMessage(handler.obtainMessage(14, news));
            // Called directly on whatever thread delivers the callback, not through the handler.
            loadCommentCount(news.newsId, tabIndex);
        }

        @Override
        public void onError(String id, Throwable ex) {
            handler.sendMessage(handler.obtainMessage(15, ex));
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        newsLoader = TopicManagerHolder.getInstance();
        Bundle args = getArguments();
        // Absent arguments or a missing "nid" key close the page, as does an empty id.
        if (args != null && args.containsKey("nid")) {
            String nid = args.getString("nid");
            relatedIndex = args.getString("related_index");

            if (AppUtils.isEmpty(nid)) {
                close();
            } else {
                news = new News(nid);
            }
        } else {
            close();
        }
    }

    @Override
    protected int getNewsCount() {
        // The count is fixed at one and getNewsAt ignores its index.
        return 1;
    }

    @Override
    protected News getNewsAt(int index) {
        return news;
    }

    @Override
    protected News findNewsById(String nid) {
        // Matches only the single held item by exact id; an empty id or no item gives null.
        if (news != null && !AppUtils.isEmpty(nid) && news.newsId.equals(nid)) {
            return news;
        }
        return null;
    }

    @Override
    protected String getTopicName() {
        return NewsApplication.getContext().getString(R.string.news_class_related_topic);
    }

    @Override
    protected int getColumnId() {
        return 2;
    }

    /**
     * Builds a new one-element list on each call; it holds null if no item was created.
     */
    @Override
    protected ArrayList<News> getNewsList() {
        ArrayList<News> newsList = new ArrayList<News>();
        newsList.add(news);
        return newsList;
    }

    @Override
    protected void onNoNewsToPlay() {
    }

    @Override
    protected void switchNewsAt(int index) {
        // The index is ignored; no fetch is made while a URL is loading or when there is no item.
        if (news != null && !isLoadingUrl()) {
            newsLoader.fetchRecommendation(news.newsId, newsLoadListener);
        }
    }
}
