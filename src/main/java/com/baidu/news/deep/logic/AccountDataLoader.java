package com.baidu.news.deep.logic;

import android.content.Context;
import android.os.Handler;

import com.baidu.news.account.AccountHelper;
import com.baidu.news.api.ApiBase;
import com.baidu.news.deep.model.DeepNewsResult;
import com.baidu.news.errors.ErrorCodeException;
import com.baidu.news.errors.ParseException2;
import com.baidu.news.gracehttp.NewsHttpUtils;
import com.baidu.news.gracehttp.internal.HttpCallback;
import com.baidu.news.gracehttp.internal.HttpParams;
import com.baidu.news.gracehttp.internal.NewsResponse;
import com.baidu.news.net.feed.FeedResponse;
import com.baidu.news.net.feed.FeedResponseParser;
import com.baidu.news.topic.TopicManager;
import com.baidu.news.topic.TopicManagerHolder;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads a paid reading list page by page; the tag names the list ("deep_pay": the signed-in user's
 * purchases) and is the request's name. Results go to the handler: 7 first page, 8 its failure,
 * 9 next page, 10 its failure, with a DeepNewsResult or the error in obj.
 */
public class AccountDataLoader extends ApiBase {
    private final Handler handler;
    private final String tag;
    private boolean loading;

    public AccountDataLoader(Context context, Handler handler, String tag) {
        this.handler = handler;
        this.tag = tag;
    }

    public boolean isLoading() {
        return loading;
    }

    /** Loads the first page; "0" is its cursor. */
    public void refresh(String cursor) {
        load(cursor, 7, 8);
    }

    /** Loads the page after the news lastId, if the last page said more follow. */
    public void loadNext(String lastId, boolean canLoadNext) {
        if (canLoadNext) {
            load(lastId, 9, 10);
        }
    }

    private void load(String cursor, final int done, final int failed) {
        loading = true;
        Map<String, String> body = new HashMap<String, String>();
        body.put("id", cursor);
        body.put("rn", "10");
        if (AccountHelper.getInstance().isLoggedIn()) {
            body.put("bduss", AccountHelper.getInstance().getCurrentAccount().bduss);
        }
        NewsHttpUtils.post(loadValue(getBaseUrl() + tag))
                .setPostParams(new HttpParams(body))
                .tag(tag)
                .build()
                .execute(new HttpCallback() {
                    @Override
                    public void onResponseSuccess(int code, NewsResponse response) {
                        FeedResponse page;
                        try {
                            page = (FeedResponse) new FeedResponseParser().parse(response.getContent());
                        } catch (Throwable e) {
                            onResponseError(code, new ParseException2());
                            return;
                        }
                        if (page.errorCode != 0) {
                            onResponseError(code, new ErrorCodeException(page.errorCode));
                            return;
                        }
                        // The detail pager finds the loaded news under "deep", the topic the
                        // lists' rows open with.
                        TopicManager topicManager = TopicManagerHolder.getInstance();
                        if (done == 7) {
                            topicManager.saveNews(topicManager.getOrCreateTopic("deep"), page.news);
                        } else {
                            topicManager.appendNews(topicManager.getOrCreateTopic("deep"), page.news);
                        }
                        DeepNewsResult result = new DeepNewsResult();
                        result.hasMore = page.hasMore;
                        result.newsList = page.news;
                        loading = false;
                        handler.obtainMessage(done, result).sendToTarget();
                    }

                    @Override
                    public void onResponseError(int code, Throwable error) {
                        loading = false;
                        handler.obtainMessage(failed, error).sendToTarget();
                    }
                });
    }
}
