/*
 * Runs on the UI thread after a reply is posted. It shows a success message, clears the collected
 * flag and reads data.reply_id from the response JSON. When an id comes back, it clears the saved
 * draft, builds a local comment from the posted text and that id, caches it as a fake comment and
 * puts it at the top of the list. The comment count is updated at the end unless the response
 * content is empty.
 */
package com.baidu.news.ui.comment;

import android.text.TextUtils;
import android.util.Log;

import com.baidu.news.R;
import com.baidu.news.gracehttp.internal.NewsResponse;
import com.baidu.news.model.CommentListVo;
import com.baidu.news.model.NewsComment;
import com.baidu.news.comment2.CommentCacheManager;
import com.baidu.news.comment2.DraftManager;
import com.baidu.news.ui.adapter.CommentAdapter;
import com.baidu.news.util.AppUtils;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import org.json.JSONException;
import org.json.JSONObject;

class ReplySuccessRunnable implements Runnable {
    final ReplyHttpCallback callback;
    final NewsResponse response;

    ReplySuccessRunnable(ReplyHttpCallback callback, NewsResponse response) {
        this.callback = callback;
        this.response = response;
    }

    @Override
    public void run() {
        Log.d("jdoe", response.getContent());
        AppUtils.showMessage(Integer.valueOf(R.string.comment_success));
        callback.fragment.setCollected(false);
        try {
            if (response == null
                    || TextUtils.isEmpty(response.getContent())) {
                // Returning here also skips the updateCommentCount call at the end.
                return;
            }

            JSONObject jsonobj = (new JSONObject(response.getContent()))
                    .optJSONObject("data");
            if (jsonobj != null) {
                String comment_id = jsonobj.optString("reply_id");
                // Without a reply_id the draft is kept and nothing is added to the list.
                if (!TextUtils.isEmpty(comment_id)) {
                    DraftManager.clearDraft(callback.fragment.news.newsId);
                    callback.fragment.bottomBar.setDraft("");
                    NewsComment newscomment = CommentListVo.buildComment(callback.text, comment_id);
                    CommentCacheManager.getInstance().insertFakeComment(newscomment, callback.fragment.news);

                    if ((callback.fragment.adapter != null) && (callback.fragment.adapter instanceof CommentAdapter)) {
                        // On an empty list, updateFooter first runs with isLoadingData, so the
                        // placeholder and footer match the current state before the new comment
                        // goes in at index 0.
                        if (((CommentAdapter) callback.fragment.adapter).getItems().size() == 0) {
                            callback.fragment.updateFooter(callback.fragment.isLoadingData);
                        }
                        ((CommentAdapter) callback.fragment.adapter).getItems().add(0, newscomment);
                        callback.fragment.adapter.notifyDataSetChanged();
                        // Scrolls to the top so the newly inserted comment is in view.
                        callback.fragment.commentListView.getRefreshableView().setSelection(0);
                    }
                }
            }
        }
        catch (JSONException e) {
            // A malformed body is only logged; the count update below still runs.
            ThrowableExtension.printStackTrace(e);
        }
        callback.fragment.updateCommentCount("comment_add");
    }
}
