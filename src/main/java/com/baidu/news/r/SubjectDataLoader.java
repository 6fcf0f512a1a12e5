/*
 * Builds the hotsubject GET url through UrlBuilder, adds tid as a query parameter and tags the
 * call hotsubject. A reply counts only when errno is 0 and a data object is present, and a parse
 * exception also leads to the failure message. Messages go through the handler given to the
 * constructor, so they arrive on that handler's thread.
 */
package com.baidu.news.r;

import android.content.Context;
import android.os.Handler;

import com.baidu.news.gracehttp.NewsHttpUtils;
import com.baidu.news.gracehttp.internal.HttpCallback;
import com.baidu.news.gracehttp.internal.NewsResponse;
import com.baidu.news.model.HotSubjectBeans;
import com.baidu.news.topic.TopicManager;
import com.baidu.news.topic.TopicManagerHolder;
import com.baidu.news.util.UrlBuilder;
import com.baidu.news.util.UrlConstants;

import org.json.JSONObject;

/**
 * Loads one hot subject (hotsubject, by tid) and reports to the handler: what 1 with the
 * HotSubjectBeans in obj, what 2 when the request fails or the answer holds no subject. The
 * subject's news stand in the news topics under its tid, where the detail pager finds them.
 */
public class SubjectDataLoader {

    private final Context context;
    private final Handler handler;

    public SubjectDataLoader(Context context, Handler handler, String tid) {
        this.context = context;
        this.handler = handler;
    }

    public void load(String tid) {
        NewsHttpUtils.get(UrlBuilder.getInstance(context).build(UrlConstants.getApiBaseUrl() + "hotsubject"))
                .addUrlParam("tid", tid)
                .tag("hotsubject")
                .build()
                .execute(new HttpCallback() {
                    @Override
                    public void onResponseSuccess(int status, NewsResponse response) {
                        HotSubjectBeans beans = null;
                        try {
                            JSONObject reply = new JSONObject(response.getContent());
                            JSONObject data = reply.optJSONObject("data");
                            // optInt turns a missing errno into 0, so a reply with a data object
                            // but no errno is accepted.
                            if (reply.optInt("errno") == 0 && data != null) {
                                beans = new HotSubjectBeans(data);
                            }
                        } catch (Exception e) {
                            // Any exception, including one thrown by the HotSubjectBeans
                            // constructor, leaves beans null and so ends as message 2.
                            beans = null;
                        }
                        if (beans != null) {
                            TopicManager store = TopicManagerHolder.getInstance();
                            // getOrCreateTopic creates the topic if it does not exist. The news
                            // are saved under tid before the handler is told, so they are already
                            // there when the message arrives.
                            store.saveNews(store.getOrCreateTopic(tid), beans.columnNewsList);
                        }
                        // obtainMessage(1, beans) puts the beans in obj; message 2 carries no
                        // object.
                        handler.sendMessage(beans == null ? handler.obtainMessage(2) : handler.obtainMessage(1, beans));
                    }

                    @Override
                    public void onResponseError(int status, Throwable error) {
                        // Sends the same message 2 as an unusable reply, so the handler cannot
                        // tell a network failure from a bad answer.
                        handler.sendEmptyMessage(2);
                    }
                });
    }
}
