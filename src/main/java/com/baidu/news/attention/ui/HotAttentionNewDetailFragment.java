/*
 * Shows a swipeable detail view over the weekly hot list that it reads from AttentionCacheManager
 * under "key_hot_week_list" when created. It keeps only non-null items that are not short videos,
 * pictures or ads, and closes if none are left. When a page is shown and its detail is not yet
 * loaded, it requests the detail through detailLoader. The callback marks the item read and posts
 * message 8 to mUIHandle, which stores detailData on the list item, fills the WebView and sets up
 * comments; message 9 shows an error and closes. Every index accessor works on the filtered list,
 * not the cached one.
 */
package com.baidu.news.attention.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.baidu.mobstat.StatService;
import com.baidu.news.R;
import com.baidu.news.attention.cache.AttentionCacheManager;
import com.baidu.news.detail.DetailLoadCallback;
import com.baidu.news.exception.ServerException;
import com.baidu.news.model.News;
import com.baidu.news.ui.NewsDetailFragment;
import com.baidu.news.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 每周热门详情
 */
public class HotAttentionNewDetailFragment extends NewsDetailFragment {

    private ArrayList<News> newsList = new ArrayList<News>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Object cached = AttentionCacheManager.get("key_hot_week_list");
        // Only a List is accepted, and its elements are cast to News without checking.
        if (cached != null && cached instanceof List) {
            List<News> list = (List<News>) cached;
            for (News item : list) {
                if (isLoadableNews(item)) {
                    newsList.add(item);
                }
            }
        }
        if (newsList.isEmpty()) {
            close();
        }
    }

    private boolean isLoadableNews(News news) {
        return news != null && !news.isShortVideo() && !news.isPictureNews() && !news.isAdNews();
    }

    /**
     * @see NewsDetailFragment#getTopicName()
     */
    @Override
    protected String getTopicName() {
        return "";
    }

    /**
     * @see NewsDetailFragment#getTopicColumn()
     */
    @Override
    protected int getTopicColumn() {
        return 0;
    }

    /**
     * @see NewsDetailFragment#getTotalCount()
     */
    @Override
    protected int getTotalCount() {
        return newsList.size();
    }

    /**
     * @see NewsDetailFragment#onNewsShow(int)
     */
    @Override
    protected void onNewsShow(int index) {
        // Valid indexes are 0 to size - 1; with 3 items, 0, 1 and 2 pass and 3 returns.
        if (index < 0 || index > newsList.size() - 1) {
            return;
        }
        News news = getNews(index);
        // No request is sent if the detail is already loaded or a URL is still loading.
        if (news != null && !news.isDetailLoaded() && !isLoadingUrl()) { // 自动请求详情内容
            loadDetailNews(news);
        }
    }

    /**
     * @see NewsDetailFragment#handleLoadNextList()
     */
    @Override
    protected void handleLoadNextList() {
        // 下一组不关联别的数据
    }

    /**
     * 请求详情内容
     */
    protected void loadDetailNews(News news) {
        detailLoader.loadDetail("", detailCallback, news);
    }

    /**
     * 加载详情成功
     */
    private DetailLoadCallback detailCallback = new DetailLoadCallback() {
        @Override
        public void onLoaded(final News news) {
            // The item is marked read both through mReadManager and AppUtils. UI work goes through
            // mUIHandle as message 8, and the comment count is requested separately.
            mReadManager.markRead(news, true);
            AppUtils.fillNewsExtras(news);
            AppUtils.markRead(news);
            // Ui操作
            mUIHandle.sendMessage(mUIHandle.obtainMessage(8, news));
            // 请求评论数
            requestGetCommentCount(news.newsId, getNewsFrom());
        }

        @Override
        public void onError(Throwable t) {
            // Ui操作
            mUIHandle.sendMessage(mUIHandle.obtainMessage(9, t));
        }
    };

    /**
     * ui处理
     */
    protected Handler mUIHandle = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 8: {
                    // The loaded detailData is copied onto the matching list item by newsId, so
                    // the list item carries the content.
                    News news = (News) msg.obj;
                    // 缓存
                    for (News item : newsList) {
                        if (item.newsId.equals(news.newsId)) {
                            item.detailData = news.detailData;
                            break;
                        }
                    }
                    // 刷新webview
                    NewsDetailFragment.RefreshHolder holder = getRefreshHolder(news);
                    if (holder != null) {
                        setContentToWebView(holder.webView, news);
                        setupComment(holder, news);
                    }
                    prepareCache();
                }
                break;
                case 9: {
                    if (msg.obj != null) {
                        // A ServerException shows the server message and logs a statistics event
                        // with its errno; any other error shows the network message; a null error
                        // shows nothing. Every case then closes the view.
                        if (msg.obj instanceof ServerException) {
                            AppUtils.showMessage(R.string.server_exception);

                            ServerException exception = (ServerException) msg.obj;
                            int errno = exception.getErrno();
                            StatService.onEvent(mContext, "info_load_fail", "" + errno);
                        } else {
                            AppUtils.showMessage(R.string.network_exception);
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

    /**
     * @see NewsDetailFragment#getNews(int)
     */
    @Override
    protected News getNews(int index) {
        // Has no bounds check of its own; onNewsShow checks the index before calling it.
        return newsList.get(index);
    }

    /**
     * @see NewsDetailFragment#getNewsList()
     */
    @Override
    protected ArrayList<News> getNewsList() {
        return newsList;
    }

    /**
     * 根据nid获取一条新闻数据
     */
    @Override
    protected News getNewsByNid(String nid) {
        // An empty nid returns null; otherwise the first item with an equal newsId is returned, or
        // null if none matches.
        if (!AppUtils.isEmpty(nid)) {
            for (News item : newsList) {
                if (nid.equals(item.newsId)) {
                    return item;
                }
            }
        }
        return null;
    }
}
