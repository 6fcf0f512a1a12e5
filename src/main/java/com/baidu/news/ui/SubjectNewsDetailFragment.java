/*
 * Shows a single subject news item in the detail pager inherited from NewsDetailFragment. onCreate
 * takes the News and subject id from the arguments, and onNewsShow loads the full item: from the
 * loader's cache when offline, otherwise through the loader with a callback. The callback posts
 * what 16 or 17 to the handler. That handler builds the pager adapter on success, or shows an
 * error and closes on failure. Every list accessor returns just this one item.
 */
package com.baidu.news.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.baidu.news.NewsApplication;
import com.baidu.news.R;
import com.baidu.news.detail.NewsDetailCallback;
import com.baidu.news.exception.JsonDataErrorException;
import com.baidu.news.exception.ServerException;
import com.baidu.news.gracehttp.NewsHttpUtils;
import com.baidu.news.loader.NewsLoaderFactory;
import com.baidu.news.loader.SubjectNewsLoader;
import com.baidu.news.model.News;
import com.baidu.news.util.AppUtils;

import java.util.ArrayList;

public class SubjectNewsDetailFragment extends NewsDetailFragment {
    /**
     * Message codes the handler understands: 16 means the detail is loaded and the pager can be
     * built, 17 means it failed with the exception in obj.
     */
    public static final int MSG_LOAD_NEWS_DETAIL_COMPLETE = 16;
    public static final int MSG_LOAD_NEWS_DETAIL_FAIL = 17;

    private static final String TAG = SubjectNewsDetailFragment.class.getSimpleName();

    private SubjectNewsLoader loader = null;
    private News news = null;
    private String sid = null;

    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case MSG_LOAD_NEWS_DETAIL_COMPLETE:

                    // A new pager adapter is built only after the detail is available, and the
                    // page stays at mCurrentIndex.
                    mViewPagerAdapter = new ViewPagerAdapter(NewsApplication.getContext());
                    // set adapter
                    if (mViewPager != null) {
                        mViewPager.setAdapter(mViewPagerAdapter);
                        mViewPager.setCurrentItem(mCurrentIndex);
                    }
                    prepareCache();
                    break;

                case MSG_LOAD_NEWS_DETAIL_FAIL:
                    // Server and JSON errors get their own messages; any other failure is logged
                    // and reported as a network error. Every failure closes the fragment.
                    if (msg.obj instanceof ServerException) {
                        AppUtils.showMessage(getString(R.string.server_exception));
                    } else if (msg.obj instanceof JsonDataErrorException) {
                        AppUtils.showMessage(getString(R.string.json_data_error));
                    } else {
                        AppUtils.logLoadError(msg);
                        AppUtils.showMessage(getString(R.string.network_exception));
                    }
                    close();
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Loader results are only recorded here and then handed to the handler, so the pager and error
     * UI are updated on the handler's thread.
     */
    private NewsDetailCallback callback = new NewsDetailCallback() {

        @Override
        public void onSuccess(News result) {
            mReadManager.markRead(result, true);
            AppUtils.fillNewsExtras(result);
            AppUtils.loadNewsDetail(result);
            news = result;
            handler.sendMessage(handler.obtainMessage(MSG_LOAD_NEWS_DETAIL_COMPLETE, news));
            requestGetCommentCount(result.newsId, getNewsFrom());
        }

        @Override
        public void onError(Throwable exception) {
            handler.sendMessage(handler.obtainMessage(MSG_LOAD_NEWS_DETAIL_FAIL, exception));
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast assumes the factory returns a SubjectNewsLoader for this context.
        loader = (SubjectNewsLoader) NewsLoaderFactory.getLoader(NewsApplication.getContext());
        Bundle args = getArguments();
        // Both "news" and "sid" are needed; if either is missing the fragment closes, and news
        // stays null.
        if (args != null && args.containsKey("news") && args.containsKey("sid")) {
            sid = args.getString("sid");
            news = (News) args.getParcelable("news");
            AppUtils.fillNewsExtras(news);
        } else {
            close();
        }
    }

    @Override
    protected String getTopicName() {
        return "";
    }

    @Override
    protected int getTopicColumn() {
        return 2;
    }

    /**
     * The pager always holds exactly one page.
     */
    @Override
    protected int getTotalCount() {
        return 1;
    }

    @Override
    protected void onNewsShow(int index) {

        loadSubjectNewsDetailByUrl(news.newsId, sid);
        loader.reportNewsShow(news.newsId, sid);
    }

    /**
     * When offline and the item is cached under nid and sid, the cached copy is shown without any
     * request, and the result is true. Otherwise the loader is called only when no URL load is in
     * progress, and its return value becomes the result; if a URL load is in progress, the result
     * is true.
     */
    public boolean loadSubjectNewsDetailByUrl(String nid, String sid) {
        boolean loadResult = true;
        if (!AppUtils.isNetworkAvailable(mContext)) {
            News newsFromCache = loader.getCachedNews(nid, sid);

            if (newsFromCache != null) {
                mReadManager.markRead(newsFromCache, true);
                AppUtils.fillNewsExtras(newsFromCache);

                news = newsFromCache;
                handler.sendMessage(handler.obtainMessage(MSG_LOAD_NEWS_DETAIL_COMPLETE));
                requestGetCommentCount(newsFromCache.newsId, getNewsFrom());
                return loadResult;
            }
        }
        // 判断是否最后一次加载网页URL
        if (!isLoadingUrl()) {
            loadResult = loader.loadNewsDetail(nid, sid, callback);
        }
        return loadResult;
    }

    @Override
    protected News getNews(int index) {
        return news;
    }

    @Override
    protected ArrayList<News> getNewsList() {
        ArrayList<News> data = new ArrayList<News>();
        data.add(news);
        return data;
    }

    @Override
    protected News getNewsByNid(String nid) {
        News result = null;
        // Matches only this fragment's single item; an empty id, or any other id, gives null.
        if (!AppUtils.isEmpty(nid) && news != null && news.newsId.equals(nid)) {
            result = news;
        }

        return result;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Cancels pending HTTP requests tagged "recommendlist" when the fragment is destroyed.
        NewsHttpUtils.cancel("recommendlist");
    }
}
