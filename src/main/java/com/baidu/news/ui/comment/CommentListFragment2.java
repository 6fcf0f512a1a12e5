/*
 * Shows all comments of one news item page by page and lets the user post comments, reply to
 * comments and open a comment's reply thread. loadComments requests each page at the current
 * offset, CommentListCallback parses it, and CommentListUpdateRunnable applies it on the UI thread
 * and advances offset. Taps pass through CommentItemClickListener to onStateChanged, which either
 * opens the comment input or starts CommentDetailActivity with request 101; that screen's result
 * is merged back in onActivityResult. Each change to the comment count is sent to the host
 * activity as its result by updateCommentCount.
 */
package com.baidu.news.ui.comment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.baidu.common.CollectionUtils;
import com.baidu.news.R;
import com.baidu.news.comment.CommentService;
import com.baidu.news.comment.CommentServiceProvider;
import com.baidu.news.model.CommentListVo;
import com.baidu.news.model.NewsComment;
import com.baidu.news.stats.StatsManager;
import com.baidu.news.ui.CommentDetailActivity;
import com.baidu.news.ui.adapter.CommentAdapter;
import com.baidu.news.util.AppUtils;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.util.ArrayList;
import java.util.List;

/**
 * Comment list fragment with paginated comment loading.
 */
public class CommentListFragment2 extends CommentListFragment {
    /**
     * Raw count string from the key_comment_count argument; when it is empty, updateCommentCount
     * does nothing at all.
     */
    private String commentCount;
    /**
     * Numeric count shown in the header, moved by one for each add or delete.
     */
    private int commentCountValue;
    /**
     * Backing list given to the CommentAdapter created in onContentReady.
     */
    private List comments = new ArrayList();

    /**
     * Number of server comments loaded so far, used as the start position of the next page;
     * onRetry resets it to 0.
     */
    int offset = 0;

    @Override
    protected void initViews() {
        super.initViews();
        Bundle args = getArguments();
        if (args != null) {
            commentCount = args.getString("key_comment_count");
        }
        // A missing or non-numeric argument parses to 0.
        commentCountValue = parseCount(commentCount);
        showCommentCount(commentCountValue);

        inputBar.setVisibility(View.VISIBLE);
        inputBar.setOnClickListener(new ReplyClickListener2(this));

        // Row taps go through CommentItemClickListener, which checks the network before calling
        // onStateChanged.
        commentListView.getRefreshableView().setOnItemClickListener(new CommentItemClickListener(this));
    }

    @Override
    public void onPause() {
        super.onPause();
        bottomBar.setVisibility(View.GONE);
    }

    @Override
    public void onStateChanged(int position) {
        super.onStateChanged(position);
        // The base call runs first; the rest needs an activity for the input and the detail
        // screen.
        if (getActivity() == null) return;
        NewsComment clickedComment = (NewsComment) adapter.getItem(position);
        // inputMode 1 with request code 100 marks the input as a reply to replyComment, which
        // onReplyPosted later uses; ReplyClickListener2 sets inputMode 0 for a top-level comment.
        inputMode = 1;
        inputRequestCode = 100;
        replyComment = clickedComment;

        if (clickedComment != null) {
            // Without replies, reply to the comment directly.
            if (CollectionUtils.isEmpty(clickedComment.reply_list)) {
                // A comment flagged isFake cannot be replied to here; only a message is shown.
                if (clickedComment.isFake) {
                    AppUtils.showMessage(Integer.valueOf(R.string.tip_self_comment_noreply));
                } else {
                    showCommentInput(clickedComment.user_name);
                }
            } else {
                // 如果有回复, 则启动全部评论页
                CommentDetailActivity.startForResult(getActivity(), clickedComment, 1, news, 101, from);
            }
        }
    }

    @Override
    public void loadData() {
        // No request is made here; comments are fetched by loadComments from onInputReady and
        // markLoadingMore.
        title = "\u5168\u90e8\u8bc4\u8bba";
    }

    @Override
    public void onContentReady() {
        adapter = new CommentAdapter(appContext, comments, from);
    }

    @Override
    public void markLoadingMore() {
        super.markLoadingMore();
        // Requests the next 10 comments starting at offset; offset moves only once the page has
        // been applied.
        loadComments(offset, 10);
    }

    @Override
    public void onInputReady() {
        // Load state 2 is set before the first fetch, and the response or error runnable replaces
        // it with 0, 1 or 3.
        setLoadState(2);
        bottomBar.setVisibility(View.GONE);
        loadComments(offset, 10);
    }

    /**
     * Fetches pageSize comments from position pos for this news item, sending the news item's info
     * extra and the from value; a new CommentListCallback receives the result.
     */
    private void loadComments(int pos, int pageSize) {
        // 获取评论
        final CommentService service = CommentServiceProvider.getInstance();
        final String info = news.getExtra("info");
        service.fetchCommentList(news.newsId, pos, pageSize, 0, info, from, new CommentListCallback(this));
    }

    @Override
    public void onCommentClicked(NewsComment comment, int position) {
        // Removes the comment from the list and decrements the count; when nothing is left, the
        // list falls back to load state 0.
        if (adapter instanceof CommentAdapter) {
            ((CommentAdapter) adapter).getItems().remove(comment);
            updateCommentCount("comment_delete");
            adapter.notifyDataSetChanged();
            if (((CommentAdapter) adapter).getItems().size() == 0) {
                setLoadState(0);
                bottomBar.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onRetry() {
        // Clears the shown comments and restarts paging from offset 0 through onInputReady, so the
        // first page is fetched again.
        super.onRetry();
        ((CommentAdapter) adapter).getItems().clear();
        adapter.notifyDataSetChanged();
        offset = 0;
        onInputReady();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (getActivity() == null) {
            return;
        }
        getActivity();
        // 接收全评论页的返回
        if (resultCode == Activity.RESULT_OK && requestCode == 101) {
            // The detail screen returns the comment under news_comment; a flagged deletion removes
            // it, otherwise its fields are copied onto the listed instance.
            if (data != null && data.getSerializableExtra("news_comment") != null) {
                NewsComment tempComment = (NewsComment) data.getSerializableExtra("news_comment");
                if (adapter != null && (adapter instanceof CommentAdapter) && tempComment != null) {
                    if (tempComment.isDelete) {
                        ((CommentAdapter) adapter).getItems().remove(tempComment);
                        updateCommentCount("comment_delete");
                        // 删除当前评论
                        if (((CommentAdapter) adapter).getItems().size() == 0) {
                            setLoadState(0);
                            bottomBar.setVisibility(View.GONE);
                        }
                    } else {
                        // 更新点评状态
                        final int pos = ((CommentAdapter) adapter).getItems().indexOf(tempComment);
                        if (pos >= 0 && pos < ((CommentAdapter) adapter).getItems().size()) {
                            NewsComment updated = (NewsComment) ((CommentAdapter) adapter).getItems().get(pos);
                            updated.voted = tempComment.voted;
                            updated.support_count = tempComment.support_count; // 更新点赞数
                            updated.reply_list = tempComment.reply_list; // 更新回复列表
                            updated.reply_count = tempComment.reply_count; // 更新回复的数量
                        }
                    }
                    // Notifies even when only fields of an existing item changed, so the row
                    // redraws.
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    protected void onReplyPosted(String content) {
        super.onReplyPosted(content);
        final CommentService service = CommentServiceProvider.getInstance();
        final String info = news.getExtra("info");
        service.replyToReply(news.newsId, replyComment.reply_id, content, info, from, new ReplyCallback(this, content));
    }

    /**
     * Returns 0 for null or non-numeric input: "12" gives 12 and "abc" gives 0.
     */
    int parseCount(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            ThrowableExtension.printStackTrace(e);
            return 0;
        }
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        displayMode = 0;
    }

    @Override
    protected void onCommentPosted(String content) {
        super.onCommentPosted(content);
        final CommentService service = CommentServiceProvider.getInstance();
        final String info = news.getExtra("info");
        // A top-level comment: an empty reply id and 0 are passed, and ReplyHttpCallback handles
        // the response.
        service.replyToComment(news.newsId, "", 0, content, info, from, new ReplyHttpCallback(this, content));
    }

    /**
     * Adds one for comment_add and subtracts one for comment_delete; any other key, such as
     * comment_reply, only refreshes the display and the result. The host activity gets RESULT_OK
     * with the new count and, for a CommentAdapter, a CommentListVo of at most the first 10 items:
     * with 25 items shown it holds 10, comment_count 10, and the current total.
     */
    void updateCommentCount(String key) {
        if (!TextUtils.isEmpty(commentCount)) {
            if (key != null) {
                if (key.equals("comment_add")) {
                    commentCountValue = commentCountValue + 1;
                } else {
                    if (key.equals("comment_delete")) {
                        commentCountValue = commentCountValue - 1;
                    }
                }
            }
            showCommentCount(commentCountValue);
            if (getActivity() != null) {
                Intent intent = new Intent();
                intent.putExtra("key_comment_count", String.valueOf(commentCountValue));
                if (adapter != null && (adapter instanceof CommentAdapter)) {
                    CommentListVo model = new CommentListVo();
                    List comments = ((CommentAdapter) adapter).getItems();
                    if (comments != null && comments.size() > 0) {
                        for (int i = 0; i < comments.size(); i++) {
                            if (i >= 10) break;
                            ((List) model.comments).add(comments.get(i));
                        }
                        model.comment_count = model.comments.size();
                        model.comment_total_count = commentCountValue;
                        // is_over takes the isLoadingData flag that CommentListCallback stored
                        // from the server's is_over.
                        model.is_over = isLoadingData;
                    }
                    // With an empty list the model is sent with only its default values.
                    intent.putExtra("key_comment_data", CommentListVo.modelToString(model));
                }
                getActivity().setResult(Activity.RESULT_OK, intent);
            }
        }
    }

    @Override
    protected void finishActivity() {
        super.finishActivity();
    }

    /**
     * Reports the news item with the given status to StatsManager; nothing is reported when no
     * news is bound.
     */
    void setCollected(boolean status) {
        if (news == null) return;
        StatsManager.getInstance().report(news.newsId, news.ext, news, status, name);
    }
}
