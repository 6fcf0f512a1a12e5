/*
 * Handles the response to a comment-page fetch. It parses the JSON body, turns the comments array
 * into NewsComment objects with Gson, merges cached fake replies and vote marks, then posts the
 * result to the UI thread in a CommentListUpdateRunnable. Parsing and merging happen inside the
 * callback; the adapter is changed only in the runnable posted with runOnUiThread. Errors reach
 * CommentListErrorRunnable the same way.
 */
package com.baidu.news.ui.comment;

import android.text.TextUtils;

import com.baidu.common.CollectionUtils;
import com.baidu.news.comment2.CommentCacheManager;
import com.baidu.news.comment2.CommentVoteManager;
import com.baidu.news.gracehttp.internal.HttpCallback;
import com.baidu.news.gracehttp.internal.NewsResponse;
import com.baidu.news.model.NewsComment;
import com.baidu.news.ui.adapter.CommentAdapter;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class CommentListCallback extends HttpCallback {
    final CommentListFragment2 fragment;

    CommentListCallback(CommentListFragment2 fragmentRef) {
        this.fragment = fragmentRef;
    }

    @Override
    public void onResponseSuccess(int status, NewsResponse response) {
        if (!TextUtils.isEmpty(response.getContent())) {
            try {
                JSONObject dataObj = new JSONObject(response.getContent()).optJSONObject("data");
                // The server's is_over flag is stored in isLoadingData; CommentListUpdateRunnable
                // passes it to updateFooter, and updateCommentCount copies it into is_over.
                fragment.isLoadingData = dataObj.optBoolean("is_over");
                JSONArray commentsArray = dataObj.optJSONArray("comments");
                // When the comments array is missing, no update is posted and the list is left as
                // it is.
                if (commentsArray != null) {
                    Gson gson = new Gson();
                    final Type listType = new CommentListTypeToken(this).getType();
                    final List newComments = (List) gson.fromJson(commentsArray.toString(), listType);
                    // loadedSize counts only server comments and later advances the fragment's
                    // offset, so merged fake replies never shift paging: 10 fetched plus 1 fake
                    // still moves the offset by 10.
                    final int loadedSize = newComments.size();
                    long latestTimestamp = 0L;
                    if (!CollectionUtils.isEmpty(newComments)) {
                        // Timestamp of the page's last comment, passed to mergeFakeReplies; it
                        // stays 0 when the page is empty.
                        latestTimestamp = ((NewsComment) newComments.get(newComments.size() - 1)).ts;
                    }
                    // Stays empty when the adapter is not a CommentAdapter, so the runnable then
                    // appends nothing.
                    List displayComments = new ArrayList();
                    if (fragment.adapter != null && (fragment.adapter instanceof CommentAdapter)) {
                        long currentTime = System.currentTimeMillis();
                        long lastDisplayed = 0L;
                        // With no items shown yet, lastDisplayed stays 0.
                        if (((CommentAdapter) fragment.adapter).getItems().size() != 0) {
                            lastDisplayed = ((NewsComment) ((CommentAdapter) fragment.adapter).getItems()
                                    .get(fragment.adapter.getCount() - 1)).ts;
                        }
                        displayComments = CommentCacheManager.getInstance().mergeFakeReplies(
                                newComments, fragment.news.newsId, latestTimestamp, currentTime, lastDisplayed);
                        CommentVoteManager.getInstance().markVotedComments(displayComments);
                    }
                    // A detached fragment has no activity, so the parsed page is dropped instead
                    // of posted.
                    if (fragment.getActivity() != null) {
                        fragment.getActivity().runOnUiThread(
                                new CommentListUpdateRunnable(this, displayComments, loadedSize));
                    }
                }
            } catch (JSONException e) {
                // A parse failure is only logged; no update or error runnable is posted.
                ThrowableExtension.printStackTrace(e);
            }
        }
    }

    @Override
    public void onResponseError(int status, Throwable throwable) {
        // Posted only while attached; the error runnable chooses between the empty-state view and
        // a toast.
        if (fragment.getActivity() != null) {
            fragment.getActivity().runOnUiThread(new CommentListErrorRunnable(this));
        }
    }
}
