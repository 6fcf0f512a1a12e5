/*
 * Sends feed and comment requests as form POSTs to endpoints under the API base URL, each tagged
 * "tag_user_comment", and hands each response to a callback object that holds this repository.
 * First pages send the cursor "0". Next pages send the topic's timestamp and return early when its
 * hasMore is false, so the cursor and hasMore the callbacks write back drive paging. Delete and
 * report reply through a CommentCallback instead of an InfoListener. The feed and comment
 * callbacks share the lock field to serialize their parsing and topic updates.
 */
package com.baidu.news.infocomment;

import android.content.Context;

import com.baidu.news.api.ApiBase;
import com.baidu.news.gracehttp.NewsHttpUtils;
import com.baidu.news.gracehttp.internal.HttpCallback;
import com.baidu.news.gracehttp.internal.HttpParams;
import com.baidu.news.model.InfoTopic;
import com.baidu.news.request.RequestParams;
import com.baidu.news.af.api.HotPageParams;
import com.baidu.news.af.api.PagedParams;
import com.baidu.news.af.api.ReplyParams;
import com.baidu.news.af.api.ReportParams;
import com.baidu.news.util.UrlConstants;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

class NetInfoRepository extends ApiBase implements InfoRepository {
    protected Context context = null;

    /**
     * The lock is fair, so waiting callbacks acquire it in the order they arrived.
     */
    Lock lock = new ReentrantLock(true);

    public NetInfoRepository(Context ctx) {
        this.context = ctx;
    }

    @Override
    public InfoTopic findTopic(String topicId) {
        // Always returns null, so InfoController.loadTopic builds its own topic.
        return null;
    }

    @Override
    public boolean refreshFeed(InfoTopic topic, InfoListener listener, boolean needSync, int count) {
        if (topic == null) {
            return false;
        }
        // The refresh path passes a fixed 20 as kind.
        return requestFeed(topic, listener, 20, false, false, needSync, count);
    }

    public boolean requestFeed(InfoTopic topic, InfoListener listener, int kind, boolean local, boolean refresh, boolean needSync, int count) {

        if (topic == null) {
            return false;
        }

        // The first-page request uses cursor "0" and puts count and kind into the body.
        RequestParams request = new PagedParams("0", count, kind);
        // loadValue is applied to the full endpoint URL before posting.
        NewsHttpUtils.post(loadValue(UrlConstants.getApiBaseUrl() + "getuserfeed"))
            .setPostParams(new HttpParams(request.getBody()))
            .tag("tag_user_comment")
            .build()
            .execute(buildFeedCallback(request, topic, listener));
        return true;
    }

    private HttpCallback buildFeedCallback(RequestParams request, InfoTopic topic, InfoListener listener) {
        return new FeedRefreshCallback(this, topic, listener, request);
    }

    @Override
    public boolean loadCommentPage(InfoTopic topic, InfoListener listener, int from, int size) {
        if (topic == null) {
            return false;
        }

        // The first comment page always starts at cursor "0", with from and size in the body.
        RequestParams request = new HotPageParams("0", from, size);
        NewsHttpUtils.post(loadValue(UrlConstants.getApiBaseUrl() + "getusercomment"))
            .setPostParams(new HttpParams(request.getBody()))
            .tag("tag_user_comment")
            .build()
            .execute(buildCommentCallback(request, topic, listener));
        return true;
    }

    private HttpCallback buildCommentCallback(RequestParams request, InfoTopic topic, InfoListener listener) {
        return new CommentRefreshCallback(this, topic, listener, request);
    }

    @Override
    public boolean loadComments(InfoTopic folder, InfoListener listener, int from, int size) {
        // hasMore holds the last response's hasMore, so no request is sent once the server reports
        // no further pages. Returning false means nothing was started.
        if (!folder.hasMore) {
            return false;
        }

        // folder must be non-null. The cursor is the timestamp stored by the last successful
        // comment response.
        RequestParams request = new HotPageParams(folder.timestamp, from, size);
        NewsHttpUtils.post(loadValue(UrlConstants.getApiBaseUrl() + "getusercomment"))
            .setPostParams(new HttpParams(request.getBody()))
            .tag("tag_user_comment")
            .build()
            .execute(buildPageCallback(request, folder, listener));
        return true;
    }

    private HttpCallback buildPageCallback(RequestParams request, InfoTopic folder, InfoListener listener) {
        return new CommentPageCallback(this, listener, folder, request);
    }

    @Override
    public boolean loadFeedPage(InfoTopic folder, InfoListener listener, int from) {
        // folder must be non-null, and a false hasMore returns false with nothing sent.
        if (!folder.hasMore) {
            return false;
        }

        // The feed page size is fixed at 20.
        RequestParams request = new PagedParams(folder.timestamp, from, 20);
        // This response goes to CommentPageCallback, which updates the folder's hasMore and
        // timestamp.
        NewsHttpUtils.post(loadValue(UrlConstants.getApiBaseUrl() + "getuserfeed"))
            .setPostParams(new HttpParams(request.getBody()))
            .tag("tag_user_comment")
            .build()
            .execute(buildPageCallback(request, folder, listener));
        return true;
    }

    @Override
    public void deleteComment(String id, String pvid, String url, CommentCallback callback) {
        // The id, pvid and url form the delete request body.
        RequestParams request = new ReplyParams(id, pvid, url);
        NewsHttpUtils.post(loadValue(UrlConstants.getApiBaseUrl() + "commentdelete"))
            .setPostParams(new HttpParams(request.getBody()))
            .tag("tag_user_comment")
            .build()
            .execute(new DeleteCommentCallback(this, callback));
    }

    @Override
    public void reportComment(String id, String pvid, int type, String reason, CommentCallback callback) {
        // The id, pvid, type and reason form the report request body.
        RequestParams request = new ReportParams(id, pvid, type, reason);
        NewsHttpUtils.post(loadValue(UrlConstants.getApiBaseUrl() + "commentreport"))
            .setPostParams(new HttpParams(request.getBody()))
            .tag("tag_user_comment")
            .build()
            .execute(new ReportCommentCallback(this, callback));
    }
    
    @Override
    public void release() {

    }
}
