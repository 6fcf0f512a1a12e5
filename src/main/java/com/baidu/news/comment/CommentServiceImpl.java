/*
 * Each remote comment operation builds a parameter map and takes the API base URL plus an endpoint
 * name through loadValue. It sends the request with NewsHttpUtils and wraps the caller's
 * HttpCallback in a per-operation callback that checks the server's error number. Those callbacks
 * reach back into this service: upvote success adds a newsId_replyId key to supportedComments and
 * saves the set, reply success calls notifyReplyPosted, and post handling holds the shared lock.
 * Comments the user writes are kept per news id as a JSON array in a timed cache.
 */
package com.baidu.news.comment;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.baidu.news.account.AccountHelper;
import com.baidu.news.af.api.CommentParams;
import com.baidu.news.api.ApiBase;
import com.baidu.news.gracehttp.NewsHttpUtils;
import com.baidu.news.gracehttp.internal.HttpCallback;
import com.baidu.news.gracehttp.internal.HttpParams;
import com.baidu.news.gracehttp.internal.NewsResponse;
import com.baidu.news.model.BaiduAccount;
import com.baidu.news.model.Comment;
import com.baidu.news.model.CommentListVo;
import com.baidu.news.report.PoliceManagerImpl;
import com.baidu.news.storage2.CacheProvider;
import com.baidu.news.storage2.StringCache;
import com.baidu.news.storage2.TimedStringCache;
import com.baidu.news.util.AppUtils;
import com.baidu.news.util.UrlConstants;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentServiceImpl extends ApiBase implements CommentService {
    static final String logTag = "";
    // user comments expire after 5 minutes.
    private static final long DEFAULT_TIMEOUT = 5 * 60 * 1000;
    /**
     * String store that holds the upvoted-key set under "support_comment" as one JSON array
     * string.
     */
    private StringCache settings = null;
    /**
     * Timed store for user comments, one entry per news id under "user_comment_" plus the id, each
     * written with the 300000 ms timeout (5 × 60 × 1000).
     */
    private TimedStringCache cache = null;
    /**
     * Set of upvoted comments in which each key is stored as its own value. It is package-private
     * so UpvoteCommentCallback can add keys such as "n1_r2".
     */
    ConcurrentHashMap<String, String> supportedComments = new ConcurrentHashMap<String, String>();
    private ConcurrentHashMap<String, Object> replyCache = new ConcurrentHashMap<String, Object>();
    private ConcurrentHashMap<String, Long> lastUpvoteTime = new ConcurrentHashMap<String, Long>();
    private static Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Fair lock that PostCommentCallback holds while it parses a post response and calls back, so
     * concurrent responses run one at a time. Because the lock is fair, waiting threads get it in
     * arrival order.
     */
    Lock lock = new ReentrantLock(true);

    /**
     * The upvoted set is loaded here so that the first saveSupportedComments, which rewrites the
     * whole stored array, keeps keys that were already stored.
     */
    CommentServiceImpl(Context context) {
        settings = CacheProvider.getStringCache();
        cache = CacheProvider.getTimedCache();
        loadSupportedComments();
    }

    private void loadSupportedComments() {
        String comments = settings.get("support_comment");
        // A missing or empty stored value leaves the set empty.
        if (AppUtils.isEmpty(comments)) {
            return;
        }

        // If parsing fails, the keys read before the failure stay in the set and the exception is
        // only printed.
        try {
            JSONArray commentsArray = new JSONArray(comments);
            for (int i = 0; i < commentsArray.length(); i++) {
                String comment = commentsArray.getString(i);
                supportedComments.put(comment, comment);
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * Rewrites the whole stored array from the current key set, e.g. keys {"n1_r2"} become
     * ["n1_r2"]. ConcurrentHashMap iteration order is unspecified, so the order of the array can
     * differ between saves.
     */
    final void saveSupportedComments() {
        Iterator<String> it = supportedComments.keySet().iterator();
        JSONArray jsonArray = new JSONArray();
        while (it.hasNext()) {
            jsonArray.put(it.next());
        }

        String buff = jsonArray.toString();
        settings.put("support_comment", buff);
    }

    @Override
    public boolean postComment(CommentCallback callback, String newsId,
            int threadType, String name, String sig, boolean isReply,
            String text, String avatarUrl, String replyString) {
        // Returns false without sending when name or sig is empty or when callback is null.
        // newsId, text and avatarUrl go on without checks.
        if (AppUtils.isEmpty(sig) || AppUtils.isEmpty(name)
                || AppUtils.isEmpty(sig) || callback == null) {
            return false;
        }

        // threadType is turned into a label by AppUtils.getTypeLabel before it goes into the
        // request body.
        CommentParams params = new CommentParams(newsId,
                AppUtils.getTypeLabel(threadType), name, sig, isReply,
                text, avatarUrl);

        String url = UrlConstants.getApiBaseUrl() + "comment";
        url = loadValue(url);

        // The response handler gets name in its replyId slot and replyString as its text, so
        // CommentCallback receives name as commentId and replyString as content. A true result
        // means only that the request was issued.
        NewsHttpUtils.post(url).setPostParams(new HttpParams(params.getBody()))
                .tag("comment").build()
                .execute(createPostCallback(callback, newsId, name, sig, isReply, replyString));

        return true;
    }

    private HttpCallback createPostCallback(CommentCallback callback, String newsId, String replyId,
            String sig, boolean isReply, String text) {
        return new PostCommentCallback(this, callback, newsId, replyId, isReply, text);
    }

    @Override
    public void clearCommentCache(String newsId) {
        // Empty ids are ignored. Removing an id that has no entry leaves the map unchanged.
        if (AppUtils.isEmpty(newsId)) {
            return;
        }

        replyCache.remove(newsId);
    }

    @Override
    public void clearCommentTimestamp(String newsId) {
        // Same guard as clearCommentCache, applied to the lastUpvoteTime map.
        if (AppUtils.isEmpty(newsId)) {
            return;
        }

        lastUpvoteTime.remove(newsId);
    }

    @Override
    public ArrayList<Comment> getUserComments(String newsId) {
        // Never returns null. An empty id or a missing cached string gives an empty list.
        ArrayList<Comment> comments = new ArrayList<Comment>();
        if (AppUtils.isEmpty(newsId)) {
            return comments;
        }

        String commentsString = cache.get("user_comment_" + newsId);
        if (AppUtils.isEmpty(commentsString)) {
            return comments;
        }

        // On a JSON error, the comments parsed before the bad entry are still returned.
        try {
            JSONArray commentArray = new JSONArray(commentsString);
            for (int i = 0; i < commentArray.length(); i++) {
                JSONObject commentJson = commentArray.getJSONObject(i);
                Comment comment = new Comment(commentJson);
                comments.add(comment);
            }
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }
        return comments;
    }

    @Override
    public boolean addUserComment(String newsId, Comment userComment) {
        if (AppUtils.isEmpty(newsId) || userComment == null) {
            return false;
        }

        // This is a read-modify-write: the current list is loaded, the new comment is put first
        // and the whole array is written back, so the newest comment is always at index 0.
        // Example: with [A] cached, adding B stores [B, A] and restarts the timeout.
        ArrayList<Comment> comments = getUserComments(newsId);
        comments.add(0, userComment);

        JSONArray commentsJsonArray = new JSONArray();
        for (int i = 0; i < comments.size(); i++) {
            commentsJsonArray.put(comments.get(i).toJson());
        }
        // user comments is timed cached. Timed to 5 minutes.
        cache.put("user_comment_" + newsId, commentsJsonArray.toString(), DEFAULT_TIMEOUT);
        return true;
    }

    // send an upvote ( star ) to server.
    @Override
    public void upvoteComment(String newsId, String replyId, String sig,
            int threadType, HttpCallback callback) {
        // Unlike the other calls, this one is a GET with URL parameters, and type is always "1".
        Map<String, String> params = new HashMap<String, String>();
        params.put("", newsId);
        params.put("reply_id", replyId);
        params.put("type", "1");

        // sig is sent as news_type only when it is non-empty. No bduss is added for upvotes.
        if (!TextUtils.isEmpty(sig)) {
            params.put("news_type", sig);
        }

        String url = UrlConstants.getApiBaseUrl() + "commentupvote";

        // The callback keeps newsId and replyId so that a successful upvote can record the key
        // newsId_replyId.
        NewsHttpUtils.get(loadValue(url)).setUrlParams(new HttpParams(params))
                .tag("commentupvote").build()
                .execute(new UpvoteCommentCallback(this, callback, newsId, replyId));
    }

    @Override
    public void fetchCommentList(String newsId, int start, int num, int order,
            String sig, int threadType, HttpCallback callback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("", newsId);

        // Paging values are sent only when they apply: start and num when above zero, order when
        // non-zero. Example: start 0, num 20 and order 0 send only num=20 besides newsId and any
        // news_type or bduss.
        if (start > 0) {
            params.put("start", String.valueOf(start));
        }
        if (num > 0) {
            params.put("num", String.valueOf(num));
        }
        if (order != 0) {
            params.put("order", String.valueOf(order));
        }
        if (!TextUtils.isEmpty(sig)) {
            params.put("news_type", sig);
        }
        // send bduss when logged in
        BaiduAccount account = AccountHelper.getInstance().getCurrentAccount();
        if (account != null && !TextUtils.isEmpty(account.bduss)) {
            params.put("bduss", account.bduss);
        }

        String url = UrlConstants.getApiBaseUrl() + "commentlist";

        // Sent as POST form parameters. CommentListCallback screens the errno before the caller
        // sees success.
        NewsHttpUtils.post(loadValue(url)).setPostParams(new HttpParams(params))
                .tag("commentlist").build()
                .execute(new CommentListCallback(this, callback));
    }

    @Override
    public void fetchCommentDetail(String newsId, String replyId, int start,
            int num, int order, String sig, HttpCallback callback) {
        Map<String, String> params = new HashMap<String, String>();
        // Same optional-parameter rules as fetchCommentList, plus reply_id, which is always put,
        // even when null or empty.
        params.put("", newsId);
        params.put("reply_id", replyId);

        if (start > 0) {
            params.put("start", String.valueOf(start));
        }
        if (num > 0) {
            params.put("num", String.valueOf(num));
        }
        if (order != 0) {
            params.put("order", String.valueOf(order));
        }
        if (!TextUtils.isEmpty(sig)) {
            params.put("news_type", sig);
        }

        // send bduss when logged in
        BaiduAccount accout = AccountHelper.getInstance().getCurrentAccount();
        if (accout != null && !TextUtils.isEmpty(accout.bduss)) {
            params.put("bduss", accout.bduss);
        }

        String url = UrlConstants.getApiBaseUrl() + "commentDetail";

        NewsHttpUtils.post(loadValue(url))
                .setPostParams(new HttpParams(params))
                .tag("commentDetail")
                .build()
                .execute(new CommentDetailCallback(this, callback));
    }

    @Override
    public void deleteComment(String newsId, String replyId, String sig,
            int type, HttpCallback callback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("", newsId);
        params.put("reply_id", replyId);

        // bduss and news_type follow the same conditions as in the fetch calls.
        BaiduAccount account = AccountHelper.getInstance().getCurrentAccount();
        if (account != null && !TextUtils.isEmpty(account.bduss)) {
            params.put("bduss", account.bduss);
        }

        if (!TextUtils.isEmpty(sig)) {
            params.put("news_type", sig);
        }

        String url = UrlConstants.getApiBaseUrl() + "commentdelete";

        NewsHttpUtils.post(loadValue(url)).setPostParams(new HttpParams(params))
                .tag("commentdelete").build()
                .execute(new DeleteCommentCallback(this, callback));
    }

    // send a report to server.
    @Override
    public void reportComment(String newsId, String replyId,
            String reportReason, String sig, int type, HttpCallback callback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("", newsId);
        params.put("reply_id", replyId);
        // The reason is sent as given, with no empty check.
        params.put("reason", reportReason);

        BaiduAccount accout = AccountHelper.getInstance().getCurrentAccount();
        if (accout != null && !TextUtils.isEmpty(accout.bduss)) {
            params.put("bduss", accout.bduss);
        }

        if (!TextUtils.isEmpty(sig)) {
            params.put("news_type", sig);
        }

        String url = UrlConstants.getApiBaseUrl() + "commentreport";

        NewsHttpUtils.post(loadValue(url)).setPostParams(new HttpParams(params))
                .tag("commentreport").build()
                .execute(new ReportCommentCallback(this, callback));
    }

    @Override
    public void replyToReply(String newsId, String replyId, String text,
            String sig, int threadType, HttpCallback callback) {
        // A reply to a reply is a replyToComment call with is_reply fixed at 1.
        replyToComment(newsId, replyId, 1, text, sig, threadType, callback);
    }

    @Override
    public void replyToComment(String newsId, String replyId, int isComment,
            String text, String sig, int threadType, HttpCallback callback) {
        Map<String, String> params = new HashMap<String, String>();

        // url string is quit strange. It used an "" blank key
        params.put("", newsId);
        // replyId is optional
        if (!TextUtils.isEmpty(replyId)) {
            params.put("reply_id", replyId);
        }
        // sig is optional
        if (!TextUtils.isEmpty(sig)) {
            params.put("news_type", sig);
        }
        // isComment is sent as its decimal text, e.g. 0 becomes "0".
        params.put("is_reply", isComment + "");

        BaiduAccount accout = AccountHelper.getInstance().getCurrentAccount();
        if (accout != null && !TextUtils.isEmpty(accout.bduss)) {
            params.put("bduss", accout.bduss);
        }

        // text is always put, even when empty.
        params.put("text", text);

        String url = UrlConstants.getApiBaseUrl() + "commentreply";

        // ReplyCommentCallback gets text in its replyId slot and, on success, hands it back to
        // notifyReplyPosted as the reply text.
        NewsHttpUtils.post(loadValue(url))
                .setPostParams(new HttpParams(params)).tag("commentreply")
                .build().execute(new ReplyCommentCallback(this, callback, newsId, text));
    }

    /**
     * Called by ReplyCommentCallback after the caller has been told of success.
     * CommentListVo.getReplyId reads the new reply's id from the response body, and the id is then
     * reported with the text through a new PoliceManagerImpl.
     */
    final void notifyReplyPosted(String newsId, NewsResponse response, String text) {
        String replyId = CommentListVo.getReplyId(response.getContent());

        // NoopCommentCallback drops the report's outcome, so a failed report never reaches the
        // user's callback.
        new PoliceManagerImpl().reportWithComment(newsId, replyId, text, new NoopCommentCallback(this));
    }

    /**
     * Empty body: caches, maps and the lock stay as they are.
     */
    @Override
    public void release() {
    }
}
