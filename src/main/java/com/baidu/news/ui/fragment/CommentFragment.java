/*
 * Shows a paged list of comments for one news item, lets the user post top-level comments or reply
 * to a tapped comment, and hands the changed count back to the host activity. initViews reads the
 * starting count from the arguments and wires the compose bar and item taps. getData and
 * getMoreData both go through loadComments, which fetches pages of 10 from CommentManager at
 * loadOffset, merges them with local comments through CommentCountManager, caches them and appends
 * them to CommentListAdapter on the UI thread. Posting, deleting and results from the detail
 * screen edit the adapter's list in place, then call notifyCommentChanged, which adjusts
 * commentTotal, retitles the screen and sets an activity result.
 */
package com.baidu.news.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.baidu.common.CollectionUtils;
import com.baidu.news.R;
import com.baidu.news.comment.CommentManager;
import com.baidu.news.comment.CommentManagerFactory;
import com.baidu.news.comment.local.CommentCacheCleaner;
import com.baidu.news.comment.local.CommentCache;
import com.baidu.news.comment.local.CommentCountManager;
import com.baidu.news.gracehttp.internal.HttpCallback;
import com.baidu.news.gracehttp.internal.NewsResponse;
import com.baidu.news.model.CommentListVo;
import com.baidu.news.model.NewsComment;
import com.baidu.news.statistics.CommentStatManager;
import com.baidu.news.ui.CommentDetailActivity;
import com.baidu.news.ui.adapter.CommentListAdapter;
import com.baidu.news.util.CommentEventTracker;
import com.baidu.news.util.AppUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentFragment extends ListViewFragment {
    /**
     * Event kinds passed to notifyCommentChanged; only ADD and DELETE change commentTotal, while
     * REPLY just re-sends the current count and list.
     */
    public static final String COMMENT_ADD = "comment_add";
    public static final String COMMENT_DELETE = "comment_delete";
    public static final String COMMENT_REPLY = "comment_reply";
    /**
     * Initial backing list handed to CommentListAdapter in setAdapter; every later read and edit
     * goes through the adapter's getDataList instead.
     */
    private List comments = new ArrayList();
    /**
     * Raw count string from the arguments; while it is null or empty, notifyCommentChanged returns
     * at once, so no title change or result is produced.
     */
    private String commentCount;
    /**
     * Numeric count shown in the title and sent back in the result, parsed from commentCount and
     * then moved up or down by add and delete events.
     */
    private int commentTotal;

    /**
     * Number of server comments consumed so far, used as the next fetch offset; bottomBarRefresh
     * resets it to 0.
     */
    private int loadOffset = 0;

    @Override
    protected void initViews() {
        super.initViews();
        Bundle arguments = getArguments();
        if (arguments != null) {
            commentCount = arguments.getString("key_comment_count");
        }
        // saveDraft turns a missing or non-numeric count such as null or "abc" into 0, and
        // setCommentTitleCount then shows the bare title without a number.
        commentTotal = saveDraft(commentCount);
        setCommentTitleCount(commentTotal);
        rlComment.setVisibility(View.VISIBLE);
        rlComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Type 0 here and type 1 in onItemClick tell the compose path whether a new
                // top-level comment or a reply to the tapped comment is being written.
                mCommentType = 0;
                onComment("");
            }
        });
        mRefreshListView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(final AdapterView<?> parent, final View view,
                    final int position, final long id) {
                // Offline taps only show a message, so the reply and detail paths below are
                // reached only with a network.
                if (AppUtils.isNetworkAvailableApp()) {
                    CommentFragment.this.onItemClick(position);
                } else {
                    AppUtils.showMessage(R.string.offlineFailed);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The bottom bar stays hidden on this screen; the load and delete paths hide it again
        // after each view-status change.
        mBottomBar.setVisibility(View.GONE);
    }

    @Override
    public void onItemClick(final int position) {
        super.onItemClick(position);
        if (getActivity() == null) {
            return;
        }

        // The cast assumes every adapter item is a NewsComment, which holds because only
        // NewsComment lists are appended or inserted.
        NewsComment comment = (NewsComment) mAdapter.getItem(position);
        mCommentType = 1;
        mReplySubType = 100;
        // Kept so publishReply can use its reply_id and later find the same comment in the list by
        // equals.
        this.mCurrentClickComment = comment;
        if (this.mCurrentClickComment != null) {
            if (CollectionUtils.isEmpty(this.mCurrentClickComment.reply_list)) {//回复列表为空
                if (this.mCurrentClickComment.isFake) {//自己发的正文评论，网络未返回前不能回复
                    AppUtils.showMessage(R.string.tip_self_comment_noreply);
                } else {
                    // With no replies yet, the reply is composed here, passing the author's name
                    // to onComment; with replies, the detail screen opens instead, under request
                    // code 101, which onActivityResult handles.
                    onComment(mCurrentClickComment.user_name);
                }
            } else {
                CommentDetailActivity.launchSelf(getActivity(), comment,
                        1, mNews,
                        101, mFrom);
            }
        }
    }

    @Override
    public void setTitle() {
        this.mTitle = "全部评论";
    }

    @Override
    public void setAdapter() {
        // The adapter is built over the comments field; loaded pages are appended to its data
        // list.
        mAdapter = new CommentListAdapter(mContext, comments, mFrom);
    }

    @Override
    public void getMoreData() {
        super.getMoreData();
        // Fetches the next page of 10 from the current offset; since the offset only advances on
        // success, a failed page is requested again next time.
        loadComments(loadOffset, 10);
    }

    @Override
    public void getData() {
        // Status 2 is set before the first fetch; the callbacks later switch to 1 on an error with
        // nothing shown, 0 when nothing was loaded, or 3 once data is appended.
        setViewStatus(2);
        this.mBottomBar.setVisibility(View.GONE);
        loadComments(loadOffset, 10);
    }

    /**
     * The loadOffset parameter shadows the field; UI work in both callbacks is posted with
     * runOnUiThread and skipped when the fragment has no activity.
     */
    private void loadComments(final int loadOffset, final int getCommentCount) {
        CommentManager commentManager = CommentManagerFactory.getInstance();
        // The news item's "info" extra is forwarded unchanged with each request.
        String dcmInfo = mNews.getExtra("info");
        commentManager.fetchComments(mNews.newsId, loadOffset, getCommentCount, 0, dcmInfo, mFrom,
                new HttpCallback() {
                    @Override
                    public void onResponseError(int statusCode, Throwable error) {
                        if (getActivity() != null) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // With nothing on screen, the whole view switches to status 1;
                                    // with earlier pages shown, they stay and only a toast
                                    // appears. isLoadding is cleared in both cases so another load
                                    // can start.
                                    if (mAdapter.getCount() == 0) {
                                        setViewStatus(1);
                                        mBottomBar.setVisibility(View.GONE);
                                    } else {
                                        // 提示一个toast
                                        Toast.makeText(mContext, "网络异常", Toast.LENGTH_LONG).show();
                                    }
                                    isLoadding = false;
                                }
                            });
                        }
                    }

                    @Override
                    public void onResponseSuccess(final int statusCode,
                            final NewsResponse response) {
                        // An empty body or a missing data object is handled as a failed load.
                        boolean isEmpty = TextUtils.isEmpty(response.getContent());
                        try {
                            if (!isEmpty) {
                                JSONObject result = new JSONObject(response.getContent());
                                JSONObject data = result.optJSONObject("data");
                                if (data == null) {
                                    // A response whose body has no data object goes down the same
                                    // path as a network error.
                                    onResponseError(statusCode, null);
                                    return;
                                }
                                // isOver is stored before parsing the comments so that
                                // updateFooter below uses this page's value.
                                isOver = data.optBoolean("is_over");
                                JSONArray commentsArray = data.optJSONArray("comments");
                                if (null != commentsArray) {
                                    Gson gson = new Gson();
                                    // The TypeToken keeps the generic element type so Gson builds
                                    // NewsComment objects instead of maps.
                                    Type lType = new TypeToken<ArrayList<NewsComment>>() {
                                    }.getType();
                                    final List comments = gson.fromJson(commentsArray.toString(),
                                            lType);

                                    // The server's count is captured before merging because the
                                    // merged list can differ in size, while the paging offset must
                                    // count only server items.
                                    final int serverReturnSize = comments.size();
                                    long serverLastCommentTimestamp = 0;
                                    if (!CollectionUtils.isEmpty(comments)) {
                                        // Timestamp of the last server item on this page, or 0
                                        // when the page is empty.
                                        serverLastCommentTimestamp = ((NewsComment) comments.get(comments
                                                .size() - 1)).ts;
                                    }
                                    List<NewsComment> acptDate = new ArrayList<NewsComment>();
                                    if (mAdapter != null
                                            && mAdapter instanceof CommentListAdapter) {
                                        long currentTime = System.currentTimeMillis();
                                        long localLastCommentTimestamp = 0;
                                        if (((CommentListAdapter) mAdapter).getDataList().size() != 0) {
                                            // Timestamp of the last comment already in the
                                            // adapter, or 0 when nothing is shown yet; together
                                            // with the server timestamp and the current time it
                                            // bounds the merge.
                                            localLastCommentTimestamp = ((NewsComment) ((CommentListAdapter) mAdapter).getDataList().get(mAdapter.getCount() - 1)).ts;
                                        }
                                        // The merged list, not the raw server page, is what gets
                                        // cached and appended.
                                        acptDate = CommentCountManager.getInstance().mergeComments(comments, mNews.newsId,
                                                serverLastCommentTimestamp, currentTime,
                                                localLastCommentTimestamp);
                                        CommentCache.getInstance().saveComments(acptDate);
                                    }
                                    final List<NewsComment> commentHasFetched = acptDate;
                                    if (getActivity() != null) {
                                        getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // The empty state is chosen only when nothing was
                                                // shown before and nothing arrived now, for example
                                                // a first page of [] with no local comments.
                                                if (((CommentListAdapter) mAdapter).getDataList().size() == 0
                                                        && commentHasFetched.size() == 0) {
                                                    setViewStatus(0);
                                                    mBottomBar.setVisibility(View.GONE);
                                                } else {
                                                    setViewStatus(3);
                                                    mBottomBar.setVisibility(View.GONE);
                                                    ((CommentListAdapter) mAdapter)
                                                            .appendDataList(commentHasFetched);
                                                    // Example: offset 10 and a server page of 10 give
                                                    // 20, even if the merge added local comments to what
                                                    // was appended.
                                                    CommentFragment.this.loadOffset = CommentFragment.this.loadOffset
                                                            + serverReturnSize;
                                                    updateFooter(isOver);
                                                    isLoadding = false;

                                                }
                                            }
                                        });

                                    }
                                }
                            } else {
                                onResponseError(statusCode, null);
                            }
                        } catch (JSONException e) {
                            // A malformed body is only logged, and the view keeps its current
                            // state.
                            e.printStackTrace();
                        }

                    }
                });
    }

    @Override
    public void deleteComment(NewsComment deleteComment, int flag) {
        if (this.mAdapter instanceof CommentListAdapter) {
            ((CommentListAdapter) this.mAdapter).getDataList().remove(deleteComment);
            // The total is decremented and the result rebuilt from the list after the removal,
            // before the list view is redrawn.
            notifyCommentChanged(COMMENT_DELETE);
            this.mAdapter.notifyDataSetChanged();
            if (((CommentListAdapter) this.mAdapter).getDataList().size() == 0) {
                setViewStatus(0);
                mBottomBar.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void bottomBarRefresh() {
        super.bottomBarRefresh();
        ((CommentListAdapter) this.mAdapter).getDataList().clear();
        this.mAdapter.notifyDataSetChanged();
        loadOffset = 0;
        getData();
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (getActivity() == null) {
            return;
        }
        Activity activity = getActivity();
        // Only RESULT_OK for request 101, the comment detail screen opened from onItemClick, is
        // handled; any other result is ignored.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 101:
                    if (data == null || data.getSerializableExtra("news_comment") == null) {
                        return;
                    }
                    NewsComment returnComment = (NewsComment) data
                            .getSerializableExtra("news_comment");
                    if (this.mAdapter != null && this.mAdapter instanceof CommentListAdapter
                            && returnComment != null) {
                        // A comment deleted on the detail screen is removed here by equals and
                        // counted down; otherwise its vote and reply fields are copied onto the
                        // matching list item.
                        if (returnComment.isDelete) {
                            ((CommentListAdapter) this.mAdapter).getDataList().remove(returnComment);
                            notifyCommentChanged(COMMENT_DELETE);
                            if (((CommentListAdapter) this.mAdapter).getDataList().size() == 0) {
                                setViewStatus(0);
                                mBottomBar.setVisibility(View.GONE);
                            }
                        } else {
                            int index = ((CommentListAdapter) this.mAdapter).getDataList().indexOf(
                                    returnComment);
                            // indexOf returns -1 when the comment is no longer in the list, and
                            // the item is then left untouched.
                            if (index >= 0
                                    && index < ((CommentListAdapter) this.mAdapter).getDataList().size()) {
                                NewsComment newsComment = (NewsComment) ((CommentListAdapter) this.mAdapter)
                                        .getDataList().get(index);
                                newsComment.voted = returnComment.voted;
                                newsComment.support_count = returnComment.support_count;
                                newsComment.reply_list = returnComment.reply_list;
                                newsComment.reply_count = returnComment.reply_count;
                            }
                        }
                        // Runs after either branch so the removal or the copied fields appear at
                        // once.
                        mAdapter.notifyDataSetChanged();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void publishReply(final String _content) {
        super.publishReply(_content);
        CommentManager commentManager = CommentManagerFactory.getInstance();
        String dcmInfo = mNews.getExtra("info");
        // The reply targets the reply_id of the comment saved in onItemClick.
        commentManager.publishReply(mNews.newsId, mCurrentClickComment.reply_id, _content, dcmInfo, mFrom, new HttpCallback() {
            @Override
            public void onResponseError(final int statusCode, Throwable error) {
                // Each failure is reported to the event tracker before the message is chosen.
                CommentEventTracker.onEventCommentFailed(mNews);
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Status 9001 gets its own failure message; every other status gets
                            // the generic one.
                            if (statusCode == 9001) {
                                AppUtils.showMessage(R.string.comment__more_failed);
                            } else {
                                AppUtils.showMessage(R.string.comment_failed);
                            }
                        }
                    });
                }
            }

            @Override
            public void onResponseSuccess(final int statusCode, final NewsResponse response) {
                CommentEventTracker.onEventCommentSuccess(mNews);
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Log.d("comment_debug", response.getContent());
                            try {
                                if (response == null
                                        || TextUtils.isEmpty(response.getContent())) {
                                    return;
                                }
                                JSONObject result = new JSONObject(response.getContent());
                                JSONObject data = result.optJSONObject("data");
                                if (data != null) {
                                    // The success message and statistics follow any response with
                                    // a data object, but the list changes only when a reply_id
                                    // came back.
                                    String replyId = data.optString("reply_id");
                                    AppUtils.showMessage(R.string.comment_success);
                                    sendCommentStatistics(true);
                                    if (!TextUtils.isEmpty(replyId)) {
                                        // The cached comments for this news item and the draft are
                                        // cleared once the server has assigned an id.
                                        CommentCacheCleaner.clear(mNews.newsId);
                                        mBottomBar.setDraft("");
                                        NewsComment newPositiveComment = CommentListVo
                                                .buildComment(_content, replyId);
                                        // The new reply is recorded locally under the parent's
                                        // reply_id before the on-screen preview is changed.
                                        CommentCountManager.getInstance().addReply(
                                                mCurrentClickComment.reply_id,
                                                newPositiveComment, mNews);

                                        // The parent is found by equals, so a comment removed from
                                        // the list meanwhile gets no preview update.
                                        if (mAdapter != null
                                                && mAdapter instanceof CommentListAdapter
                                                && ((CommentListAdapter) mAdapter).getDataList().contains(mCurrentClickComment)) {
                                            List<NewsComment> adapterListData = ((CommentListAdapter)mAdapter).getDataList();
                                            NewsComment currentClickComment = null;
                                            currentClickComment = adapterListData.get(adapterListData.indexOf(mCurrentClickComment));
                                            // The preview keeps at most two replies, newest first:
                                            // none gives [new], one gives [new, old], two drops
                                            // the second and gives [new, first]; longer lists are
                                            // left as they are.
                                            if (CollectionUtils.isEmpty(currentClickComment.reply_list)) {
                                                ArrayList<NewsComment> listData = new ArrayList<NewsComment>();
                                                listData.add(newPositiveComment);
                                                currentClickComment.reply_list = listData;
                                            } else if (currentClickComment.reply_list.size() == 1) {
                                                currentClickComment.reply_list.add(0, newPositiveComment);
                                            } else if (currentClickComment.reply_list.size() == 2) {
                                                currentClickComment.reply_list.remove(1);
                                                currentClickComment.reply_list.add(0, newPositiveComment);
                                            }
                                            if (currentClickComment != null) {
                                                // reply_count is a string: "5" becomes "6", and a
                                                // null or non-numeric value counts from 0, giving
                                                // "1".
                                                currentClickComment.reply_count = (saveDraft(currentClickComment.reply_count) + 1)
                                                        + "";
                                            }
                                            mAdapter.notifyDataSetChanged();
                                        }

                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // Reached after a JSON error too, but skipped by the early return on
                            // an empty body; REPLY leaves the total unchanged and only re-sends
                            // the result.
                            notifyCommentChanged(COMMENT_REPLY);
                        }
                    });
                }
            }
        });

    }

    /**
     * Parses a decimal int and falls back to 0 on any NumberFormatException, which parseInt also
     * throws for null: "12" gives 12, while "12a" and null give 0.
     */
    private int saveDraft(String str) {
        int i = 0;
        try {
            i = Integer.parseInt(str);
        } catch (NumberFormatException localNumberFormatException) {
            localNumberFormatException.printStackTrace();
        }
        return i;
    }

    @Override
    protected void setCurrentFragment() {
        super.setCurrentFragment();
        // Set after super so this value of 0 is the one that remains.
        mCurrentFragment = 0;
    }

    @Override
    protected void publishComment(final String commentContent) {
        super.publishComment(commentContent);
        CommentManager commentManager = CommentManagerFactory.getInstance();
        String dcmInfo = mNews.getExtra("info");
        // A top-level comment is sent with an empty string and 0 in the two slots after the news
        // id.
        commentManager.publishComment(mNews.newsId, "", 0, commentContent, dcmInfo, mFrom, new HttpCallback() {
            @Override
            public void onResponseError(final int statusCode, Throwable error) {
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (statusCode == 9001) {
                                AppUtils.showMessage(R.string.comment__more_failed);
                            } else {
                                AppUtils.showMessage(R.string.comment_failed);
                            }
                        }
                    });
                }
            }

            @Override
            public void onResponseSuccess(final int statusCode, final NewsResponse response) {
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Log.d("comment_debug", response.getContent());
                            // The success message and statistics are sent before the body is
                            // checked, so they also follow a body without a reply_id.
                            AppUtils.showMessage(R.string.comment_success);
                            // send s message to making statistics
                            sendCommentStatistics(false);
                            try {
                                if (response == null
                                        || TextUtils.isEmpty(response.getContent())) {
                                    return;
                                }
                                JSONObject result = new JSONObject(response.getContent());
                                JSONObject data = result.optJSONObject("data");
                                if (data != null) {
                                    String replyId = data.optString("reply_id");
                                    if (!TextUtils.isEmpty(replyId)) {
                                        CommentCacheCleaner.clear(mNews.newsId);
                                        mBottomBar.setDraft("");
                                        NewsComment newPositiveComment = CommentListVo
                                                .buildComment(commentContent, replyId);
                                        CommentCountManager.getInstance().addComment(newPositiveComment, mNews);
                                        if (mAdapter != null
                                                && mAdapter instanceof CommentListAdapter) {
                                            // When this is the first comment in an empty list, the
                                            // footer is set from the current isOver before the
                                            // insert.
                                            if (((CommentListAdapter) mAdapter).getDataList().size() == 0) {
                                                updateFooter(isOver);
                                            }
                                            ((CommentListAdapter) mAdapter).getDataList().add(0,
                                                    newPositiveComment);
                                            mAdapter.notifyDataSetChanged();
                                            // The new comment goes to the top of the list, and the
                                            // list scrolls there so it is visible.
                                            mRefreshListView.getRefreshableView()
                                                    .setSelection(0);
                                        }
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // ADD raises the total by one and rebuilds the result.
                            notifyCommentChanged(COMMENT_ADD);
                        }
                    });
                }
            }
        });
    }

    private void notifyCommentChanged(final String type) {
        if (TextUtils.isEmpty(commentCount)) {
            return;// 为空时无需回传
        }
        if (type != null) {
            if (type.equals(COMMENT_ADD)) {
                // Example: a total of 5 becomes 6 after an add and 4 after a delete, and the title
                // shows the new number.
                commentTotal++;
            } else if (type.equals(COMMENT_DELETE)) {
                commentTotal--;
            }
        }
        setCommentTitleCount(commentTotal);
        // The title is updated even when there is no activity to hold a result.
        if (getActivity() == null) {
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("key_comment_count", String.valueOf(commentTotal));
        if (mAdapter != null && mAdapter instanceof CommentListAdapter) {
            CommentListVo commentInfo = new CommentListVo();
            List comments = ((CommentListAdapter) mAdapter).getDataList();
            if (comments != null && comments.size() > 0) {
                // 只传递前10条给上个页面
                int tenCount = 10;
                // At most the first 10 comments are copied: a list of 25 sends 10 items,
                // comment_count 10 and comment_total_count 25 if the total matches.
                for (int i = 0; i < comments.size() && i < tenCount; i++) {
                    ((List) commentInfo.comments).add(comments.get(i));
                }
                commentInfo.comment_count = commentInfo.comments.size();
                commentInfo.comment_total_count = commentTotal;
                commentInfo.is_over = isOver;
            }
            // With an empty list, the default CommentListVo is still serialized and sent.
            intent.putExtra("key_comment_data",
                    CommentListVo.modelToString(commentInfo));
        }
        // Each call replaces the previous result, so the host receives the state after the last
        // change.
        getActivity().setResult(Activity.RESULT_OK, intent);
    }

    @Override
    protected void close() {
        super.close();
    }

    /**
     * Skipped when no news item is set; isReply is true from publishReply and false from
     * publishComment.
     */
    private void sendCommentStatistics(boolean isReply) {
        if (mNews != null) {
            CommentStatManager.getInstance().reportComment(mNews.newsId, mNews.newsType, mNews, isReply, this.mTopicName);
        }
    }
}
