/*
 * Fills the activity's mNews from the data object of a video info response and emits that same
 * object to an rx subscriber. Parse errors and request errors emit null and then complete.
 */
package com.baidu.news.video;

import com.baidu.news.gracehttp.internal.HttpCallback;
import com.baidu.news.gracehttp.internal.NewsResponse;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import org.json.JSONException;
import org.json.JSONObject;

class VideoDetailCallback extends HttpCallback {
    final VideoDetailObservable parent;
    final rx.Subscriber subscriber;

    VideoDetailCallback(VideoDetailObservable videoDetailObservable, rx.Subscriber subscriber) {
        this.parent = videoDetailObservable;
        this.subscriber = subscriber;
    }

    @Override
    public void onResponseSuccess(int statusCode, NewsResponse response) {
        try {
            // While the activity is finishing, the response is dropped: mNews stays unchanged and
            // the subscriber gets neither an item nor completion.
            if(parent.activity.isFinishing()){
                return;
            }
            String content = response.getContent();
            JSONObject jsonObject = new JSONObject(content).getJSONObject("data");
            // parseJson changes mNews in place, so the emitted item is the same object the
            // activity already holds.
            parent.activity.mNews.parseJson(jsonObject);
            subscriber.onNext(parent.activity.mNews);
            subscriber.onCompleted();
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
            subscriber.onNext(null);
            subscriber.onCompleted();
        }
    }

    @Override
    public void onResponseError(int statusCode, Throwable error) {
        subscriber.onNext(null);
        subscriber.onCompleted();
    }
}
