/*
 * Finishes a successful post in CommentDetailFragment on the UI thread. It bumps the reply count,
 * reads reply_id from the response and reports the news item to StatsManager. When an id is
 * present, it clears the saved draft, builds a local comment, stores it through
 * CommentCacheManager and puts it at the top of the list. A list that holds only a NumberHolder
 * placeholder is replaced by the new comment, and the draft text is reloaded at the end.
 */
package com.baidu.news.ui.comment;

import android.text.TextUtils;

import com.baidu.news.R;
import com.baidu.news.comment2.CommentCacheManager;
import com.baidu.news.comment2.DraftManager;
import com.baidu.news.gracehttp.internal.NewsResponse;
import com.baidu.news.model.CommentListVo;
import com.baidu.news.model.NewsComment;
import com.baidu.news.model.NumberHolder;
import com.baidu.news.stats.StatsManager;
import com.baidu.news.ui.adapter.CommentAdapter;
import com.baidu.news.util.AppUtils;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

class CommentPostSuccessRunnable implements Runnable {
    final CommentPostCallback callback;
    final NewsResponse response;

    CommentPostSuccessRunnable(CommentPostCallback callbackRef, NewsResponse responseRef) {
        this.callback = callbackRef;
        this.response = responseRef;
    }

    @Override
    public void run() {
        try {
            // An empty body returns early, before the reply count is touched.
            if (response == null || TextUtils.isEmpty(response.getContent())) {
                return;
            }
            // The count rises as soon as the body is non-empty, even if the data object turns out
            // to be missing.
            callback.fragment.incrementReplyCount();
            JSONObject dataObj = new JSONObject(response.getContent()).optJSONObject("data");
            if (dataObj != null) {
                String replyId = dataObj.optString("reply_id");
                AppUtils.showMessage(Integer.valueOf(R.string.comment_success));
                if (callback.fragment.news != null) {
                    StatsManager.getInstance().report(callback.fragment.news.newsId, callback.fragment.news.ext,
                        callback.fragment.news, true, callback.fragment.name);
                }
                // Without a reply_id the success message and the stats report still happen, but
                // the draft is kept and nothing is inserted.
                if (!TextUtils.isEmpty(replyId)) {
                    DraftManager.clearDraft(callback.fragment.news.newsId);
                    callback.fragment.bottomBar.setDraft("");
                    NewsComment comment;
                    // Request code 100 builds a plain comment; any other code builds one marked as
                    // a reply that carries the replied-to user's name.
                    if (callback.fragment.inputRequestCode == 100) {
                        comment = CommentListVo.buildComment(callback.content, replyId);
                    } else {
                        comment = CommentListVo.buildComment(callback.content, replyId, true, callback.comment.user_name);
                    }
                    // Cached under currentComment's reply_id together with the news item.
                    CommentCacheManager.getInstance().insertFakeCommentWithId(callback.fragment.currentComment.reply_id, comment, callback.fragment.news);
                    if (callback.fragment.adapter != null && (callback.fragment.adapter instanceof CommentAdapter)) {
                        // A lone NumberHolder is a placeholder, so setItems replaces it instead of
                        // inserting beside it: [NumberHolder] becomes [comment], while [a, b]
                        // becomes [comment, a, b].
                        if (((CommentAdapter) callback.fragment.adapter).getItems().size() == 1
                                && (((CommentAdapter) callback.fragment.adapter).getItems().get(0) instanceof NumberHolder)) {
                            List<Object> items = new ArrayList<Object>();
                            items.add(comment);
                            ((CommentAdapter) callback.fragment.adapter).setItems(items);
                        } else {
                            ((CommentAdapter) callback.fragment.adapter).getItems().add(0, comment);
                            callback.fragment.adapter.notifyDataSetChanged();
                        }
                        callback.fragment.updateFooter(callback.fragment.isLoadingData);
                    }
                }
                // Runs whenever the data object was present, whether or not an id came back.
                callback.fragment.getDraftText();
            }
        } catch (JSONException e) {
            // Bad JSON is only logged; an increment already made to the reply count stays.
            ThrowableExtension.printStackTrace(e);
        }
    }
}
