/*
 * Parses a related video list response for an rx subscriber. Each element of the data array
 * becomes a News whose hasRead flag comes from the read-state store. The finished list then
 * replaces the activity's mNewsList and is emitted. A JSON error or a request error emits null and
 * completes instead of calling onError.
 */
package com.baidu.news.video;

import com.baidu.common.LogUtil;
import com.baidu.news.gracehttp.internal.HttpCallback;
import com.baidu.news.gracehttp.internal.NewsResponse;
import com.baidu.news.model.News;
import com.baidu.news.readstate.ReadManagerProvider;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class RelatedNewsCallback extends HttpCallback {
    final RelatedNewsObservable parent;
    final rx.Subscriber subscriber;

    RelatedNewsCallback(RelatedNewsObservable relatedNewsObservable, rx.Subscriber subscriber) {
        this.parent = relatedNewsObservable;
        this.subscriber = subscriber;
    }

    @Override
    public void onResponseSuccess(int statusCode, NewsResponse response) {
        try {
            String content = response.getContent();
            JSONObject jsonObject =  new JSONObject(content);
            JSONArray jsonArray = jsonObject.getJSONArray("data");
            List<News> newsList = new ArrayList<>();
            // An empty data array gives an empty list, which is still emitted and still clears
            // mNewsList.
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject newsJson = jsonArray.getJSONObject(i);
                News mCurrentNews = new News();
                mCurrentNews.parseJson(newsJson);
                mCurrentNews.hasRead = ReadManagerProvider.getInstance().isRead(mCurrentNews.newsId);
                newsList.add(mCurrentNews);
            }
            // mNewsList is replaced only after every item has parsed, so a JSONException partway
            // through leaves the activity's list as it was.
            parent.activity.mNewsList.clear();
            parent.activity.mNewsList.addAll(newsList);
            subscriber.onNext(newsList);
            subscriber.onCompleted();
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
            subscriber.onNext(null);
            subscriber.onCompleted();
        }
    }

    @Override
    public void onResponseError(int statusCode, Throwable error) {
        // The status code is logged before the subscriber gets null and completion.
        LogUtil.logLong("ShortVideoDetailActivity", "loadRelatedInfo error " + statusCode);
        subscriber.onNext(null);
        subscriber.onCompleted();
    }
}
