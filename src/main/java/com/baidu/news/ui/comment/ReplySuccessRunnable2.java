/*
 * Applies a successful reply in CommentListFragment2 on the UI thread. It reads reply_id, shows
 * the success message and reports the news item. When an id is present, it clears the draft,
 * builds a local reply, caches it under the replied-to comment, shows it in that comment's inline
 * preview and bumps its reply_count. It ends with updateCommentCount("comment_reply"), which
 * refreshes the header and the activity result without changing the total.
 */
package com.baidu.news.ui.comment;

import android.text.TextUtils;
import android.util.Log;

import com.baidu.common.CollectionUtils;
import com.baidu.news.R;
import com.baidu.news.comment2.CommentCacheManager;
import com.baidu.news.comment2.DraftManager;
import com.baidu.news.gracehttp.internal.NewsResponse;
import com.baidu.news.model.CommentListVo;
import com.baidu.news.model.NewsComment;
import com.baidu.news.ui.adapter.CommentAdapter;
import com.baidu.news.util.AppUtils;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

class ReplySuccessRunnable2 implements Runnable {
    final ReplyCallback callback;
    final NewsResponse response;

    ReplySuccessRunnable2(ReplyCallback callbackRef, NewsResponse responseRef) {
        this.callback = callbackRef;
        this.response = responseRef;
    }

    @Override
    public void run() {
        Log.d("CommentDebug", response.getContent());
        try {
            // Returning here also skips the final updateCommentCount call.
            if (response == null || TextUtils.isEmpty(response.getContent())) {
                return;
            }
            JSONObject dataObj = new JSONObject(response.getContent()).optJSONObject("data");
            if (dataObj != null) {
                String replyId = dataObj.optString("reply_id");
                AppUtils.showMessage(Integer.valueOf(R.string.comment_success));
                // setCollected(true) reports the news item to StatsManager.
                callback.fragment.setCollected(true);
                if (!TextUtils.isEmpty(replyId)) {
                    DraftManager.clearDraft(callback.fragment.news.newsId);
                    callback.fragment.bottomBar.setDraft("");
                    NewsComment comment = CommentListVo.buildComment(callback.content, replyId);

                    // The cache key is the reply_id of replyComment, set when the comment was
                    // tapped.
                    CommentCacheManager.getInstance().insertFakeCommentWithId(callback.fragment.replyComment.reply_id, comment, callback.fragment.news);

                    if (callback.fragment.adapter != null && (callback.fragment.adapter instanceof CommentAdapter)) {
                        List replies = ((CommentAdapter) callback.fragment.adapter).getItems();
                        // Finds the tapped comment in the current list; index -1 leaves block
                        // null, and then only notifyDataSetChanged runs.
                        int index = replies.indexOf(callback.fragment.replyComment);
                        NewsComment block = index >= 0 ? (NewsComment) replies.get(index) : null;
                        if (block == null) {
                            // The replied-to item is no longer listed, so there is nothing to update inline.
                        } else if (CollectionUtils.isEmpty(block.reply_list)) {
                            // With no previews yet, the reply becomes a one-item preview list.
                            ArrayList<NewsComment> replyList = new ArrayList<NewsComment>();
                            replyList.add(comment);
                            block.reply_list = replyList;
                        } else if (block.reply_list.size() == 1) {
                            // With one preview, the new reply goes in front, giving two.
                            block.reply_list.add(0, comment);
                        } else if (block.reply_list.size() == 2) {
                            // With two previews the last one is dropped before inserting, so [r1,
                            // r2] becomes [new, r1] and the preview stays at two.
                            block.reply_list.remove(1);
                            block.reply_list.add(0, comment);
                        }
                        if (block != null) {
                            // reply_count is a string, and parseCount turns a missing or bad value
                            // into 0, so "3" becomes "4" and null becomes "1".
                            int replyCount = callback.fragment.parseCount(block.reply_count);
                            block.reply_count = (replyCount + 1) + "";
                        }
                        callback.fragment.adapter.notifyDataSetChanged();
                    }
                }
            }
        } catch (JSONException ex) {
            ThrowableExtension.printStackTrace(ex);
        }
        // comment_reply matches neither add nor delete, so the total is unchanged and only the
        // display and the activity result are refreshed; this also runs after a JSON error.
        callback.fragment.updateCommentCount("comment_reply");
    }
}
