/*
 * Applies a successful comment post on the handler's thread. It tells the user, empties the input
 * and adds a local Comment to the service. It then broadcasts a ShareInfoEvent on EventBus, clears
 * the stored draft, reports stats and records the comment time. Its fields come from
 * CommentCallbackImpl.onSuccess, and it reads and changes the fragment's shared state through that
 * owner.
 */
package com.baidu.news.ui;

import com.baidu.news.R;
import com.baidu.news.account.AccountHelper;
import com.baidu.news.events.ShareInfoEvent;
import com.baidu.news.model.Comment;
import com.baidu.news.userinfo.UserInfoRepositoryProvider;
import com.baidu.news.util.AppUtils;

import org.greenrobot.eventbus.EventBus;

class CommentPostTask implements Runnable {
    final CommentCallbackImpl owner;
    final String targetKey;
    final boolean anonymous;
    final String extra;
    final String commentId;

    CommentPostTask(CommentCallbackImpl owner,
                    String targetKey, String commentId , boolean anonymous, String extra) {
        this.owner = owner;
        this.targetKey = targetKey;
        this.commentId = commentId;
        this.anonymous = anonymous;
        this.extra = extra;
    }

    @Override
    public void run() {
        AppUtils.showMessage(R.string.comment_success_tip);
        owner.fragment.contentEdit.setText("");
        ShareInfoEvent shareInfoEvent = new ShareInfoEvent();
        shareInfoEvent.content = targetKey;
        String uname = AccountHelper.getInstance().getDisplayName();
        String nickname = AccountHelper.getInstance().getNickname();
        // The name falls back from the display name to the nickname, and to a fixed string when
        // both are empty.
        if (AppUtils.isEmpty(uname)) {
            if (!AppUtils.isEmpty(nickname)) {
                uname = nickname;
            } else {
                uname = "\u672a\u540c\u6b65\u7528\u6237\u540d";
            }
        }
        shareInfoEvent.url = AccountHelper.getInstance().getPortraitUrl(false);
        shareInfoEvent.title = uname;
        // The event's imageUrl field is filled with commentId, which is the key from the callback.
        shareInfoEvent.imageUrl = commentId;
        // The local Comment uses id "0", the current time, the portrait URL, source "tieba", the
        // sync flag as anonymous and the token as extra.
        Comment comment = new Comment("0", shareInfoEvent.content, shareInfoEvent.title, System
                .currentTimeMillis(), shareInfoEvent.url, "tieba", anonymous, extra);
        owner.fragment.commentSender.addUserComment(owner.fragment.commentKey, comment);
        EventBus.getDefault().post(shareInfoEvent);
        owner.fragment.clearDraft();
        // Dereferences fragment.news, so news must be set before a post succeeds.
        owner.fragment.statsReporter.report(owner.fragment.commentKey, 
                owner.fragment.news.site, owner.fragment.news, anonymous, owner.fragment.newsUrl);
        // Drops the in-memory target only when the posted key matches a non-empty commentKey: with
        // key "a1", a commentKey of "a1" is reset while "b2" is kept.
        if (!AppUtils.isEmpty(owner.fragment.commentKey)
                && commentId.equals(owner.fragment.commentKey)) {
            owner.fragment.resetDraft();
        }
        UserInfoRepositoryProvider.getInstance().recordCommentTime();
    }
}
