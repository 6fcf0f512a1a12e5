/*
 * Parses a page of replies on the response thread, marks the ones the user already voted for, and
 * posts the list to the UI thread, where showReplies appends it, advances replyOffset and updates
 * the footer; a failed request posts ReloadRunnable instead. The fragment's isLoadingData,
 * isLoadingMore and replyOffset are shared with the request side, which sends replyOffset as the
 * start of the next page.
 */
package com.baidu.news.ui.comment;

import android.text.TextUtils;

import com.baidu.news.comment2.CommentVoteManager;
import com.baidu.news.gracehttp.internal.HttpCallback;
import com.baidu.news.gracehttp.internal.NewsResponse;
import com.baidu.news.ui.adapter.CommentAdapter;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One page of replies to the comment of CommentDetailFragment: parsed, voted ones marked, then
 * shown on the UI thread. A failed request goes to ReloadRunnable.
 */
class ReplyLoadCallback extends HttpCallback {
    final CommentDetailFragment fragment;

    ReplyLoadCallback(CommentDetailFragment fragmentRef) {
        this.fragment = fragmentRef;
    }

    @Override
    public void onResponseSuccess(int status, NewsResponse response) {
        // An empty body returns at once: nothing is shown and isLoadingMore is not reset.
        if (TextUtils.isEmpty(response.getContent())) {
            return;
        }
        try {
            JSONObject dataObj = new JSONObject(response.getContent()).optJSONObject("data");
            // As in CommentListCallback, isLoadingData holds the server's is_over flag.
            fragment.isLoadingData = dataObj.optBoolean("is_over");
            JSONArray commentsArray = dataObj.optJSONArray("comments");
            // A missing comments array becomes an empty list, which showReplies treats as no more
            // replies, or as the empty state on the first page.
            final List replies = commentsArray == null ? new ArrayList()
                    : (List) new Gson().fromJson(commentsArray.toString(), new CommentListTypeToken(null).getType());
            CommentVoteManager.getInstance().markVotedComments(replies);
            // The fragment may have left its activity while the request ran; then the page is
            // dropped.
            if (fragment.getActivity() != null) {
                fragment.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showReplies(replies);
                    }
                });
            }
        } catch (JSONException e) {
            // Malformed JSON is only logged; nothing reaches the list.
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * Appends the page and advances the offset; with no reply at all the placeholder shows the
     * empty state (0).
     */
    void showReplies(List replies) {
        // Cleared before any early return, so every delivered page ends the load-more state, even
        // an empty one.
        fragment.isLoadingMore = false;
        if (!(fragment.adapter instanceof CommentAdapter)) {
            return;
        }
        if (replies.isEmpty()) {
            // An empty page at offset 0 means the comment has no replies at all; an empty later
            // page leaves the list as it is.
            if (fragment.replyOffset == 0) {
                CommentDetailFragment.access$3900(fragment, 0);
            }
            return;
        }
        CommentDetailFragment.access$3900(fragment, 3);
        ((CommentAdapter) fragment.adapter).addItems(replies);
        // The offset counts replies shown so far: at offset 10 a page of 10 replies moves it to
        // 20, the start of the next request.
        fragment.replyOffset += replies.size();
        // The footer gets the server's is_over flag stored above.
        fragment.updateFooter(fragment.isLoadingData);
    }

    @Override
    public void onResponseError(int status, Throwable throwable) {
        if (fragment.getActivity() != null) {
            fragment.getActivity().runOnUiThread(new ReloadRunnable(this));
        }
    }
}
