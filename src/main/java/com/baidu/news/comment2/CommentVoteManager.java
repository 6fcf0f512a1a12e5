/*
 * Records which comments the user has starred, one preference entry per comment id, and applies
 * those flags to comment lists. setStarred writes the entry and commits; markVotedComments reads
 * it back for each comment and for each comment's direct replies.
 */
package com.baidu.news.comment2;

import android.text.TextUtils;

import com.baidu.news.model.NewsComment;
import com.baidu.news.storage2.PrefStore;
import com.baidu.news.storage2.PrefStoreProvider;

import java.util.List;

/**
 * Vote(Star) management class.
 */
public class CommentVoteManager {

    private static CommentVoteManager instance = new CommentVoteManager();

    /**
     * Shared preference store holding keys of the form "star_" plus the comment id.
     */
    private PrefStore prefs = PrefStoreProvider.getPrefStore();

    private CommentVoteManager() {

    }

    public static CommentVoteManager getInstance() {
        return instance;
    }

    public boolean isStarred(String cid) {
        if (cid == null) {
            return false;
        }
        // A comment counts as starred only when its stored value is exactly 1; a missing key reads
        // as 0.
        return prefs.getInt("star_" + cid, 0) == 1;
    }

    public void setStarred(String cid) {
        if (TextUtils.isEmpty(cid)) {
            return;
        }
        // Committed at once, so isStarred sees the value on its next call.
        prefs.putInt("star_" + cid, 1);
        prefs.commit();
    }

    public void markVotedComments(List<NewsComment> comments) {
        if (comments == null) {
            return;
        }
        for (NewsComment comment : comments) {
            // A starred comment shows at least one support. A count that is missing, non-numeric
            // or not above 0 becomes "1"; any other count is kept.
            comment.voted = isStarred(comment.reply_id);
            if (comment.voted) {
                int count = 0;
                try {
                    count = Integer.parseInt(comment.support_count);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (count <= 0) {
                    comment.support_count = "1";
                }
            }
            List<NewsComment> replies = comment.reply_list;
            if (replies == null) {
                continue;
            }
            // Only one level of replies is checked; replies of replies are not visited.
            for (NewsComment reply : replies) {
                reply.voted = isStarred(reply.reply_id);
                if (reply.voted) {
                    int count = 0;
                    try {
                        count = Integer.parseInt(reply.support_count);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (count <= 0) {
                        reply.support_count = "1";
                    }
                }
            }
        }
    }
}
