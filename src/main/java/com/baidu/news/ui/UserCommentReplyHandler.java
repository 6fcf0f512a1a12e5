/*
 * Applies InfoController result messages to UserCommentReplyFragment. Paging advances before the
 * rows are touched. A refresh replaces the rows only when arg1 reports a positive count and the
 * list is non-empty. A next-page result appends. Refresh errors end the refresh and mark the
 * fragment prepared; next-page errors show a toast and end the footer's loading state. Unlike the
 * own-comments handler, this handler sends no error codes to statistics.
 */
package com.baidu.news.ui;

import android.os.Handler;
import android.os.Message;

import com.baidu.common.LogUtil;
import com.baidu.news.errors.ErrorCodeException;
import com.baidu.news.model.NewsComment2;

import java.util.ArrayList;
import java.util.List;

class UserCommentReplyHandler extends Handler {
    final UserCommentReplyFragment fragment;

    UserCommentReplyHandler(UserCommentReplyFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        // Ignores results once the fragment has no activity, since every branch touches its views.
        if (fragment.getActivity() == null) {
            return;
        }

        switch (msg.what) {
            // refresh error
            case 1: {
                if (msg != null && msg.obj instanceof ErrorCodeException) {
                    ((ErrorCodeException) msg.obj).getCode();
                }
                fragment.finishRefresh(msg);
                fragment.finishLoading();
            }
            break;
            // refresh complete
            case 2: {
                // Each successful refresh clears the unread marker and broadcasts zero.
                fragment.notifyCommentsRead();
                // 处理数据
                int count = msg.arg1;
                boolean hasMore = (msg.arg2 == 1);
                // For example, a refresh with arg2 set to 1 moves pageNum from 0 to 1 and
                // pageOffset to 20. This happens even when no rows arrive.
                if (hasMore) {
                    fragment.pageNum++;
                    fragment.pageOffset = fragment.pageNum * 20;
                }
                // arg1 carries the row count. With 0, the existing rows and the old more state are
                // kept.
                if (count > 0) {
                    @SuppressWarnings("unchecked")
                    List<NewsComment2> retList = (ArrayList<NewsComment2>) msg.obj;
                    if (retList.size() > 0) {
                        LogUtil.logNews("msg refresh complete size = " + retList.size());
                        fragment.comments.clear();
                        fragment.comments.addAll(retList);
                        fragment.refreshAdapter();
                        fragment.setHasMore(hasMore);
                    }
                }
                // Runs even when no rows arrived, so the refresh indicator and the empty view
                // settle.
                fragment.finishRefreshWithEmpty();

                // Marks the fragment prepared, so the next selection may refresh.
                fragment.finishLoading();
            }
            break;

            // 下一页
            case 201503171: {
                boolean hasMore = (msg.arg2 == 1);
                // The offset advances before the rows are appended; when arg2 is not 1 it stays
                // where it is.
                if (hasMore) {
                    fragment.pageNum++;
                    fragment.pageOffset = fragment.pageNum * 20;
                }

                @SuppressWarnings("unchecked")
                List<NewsComment2> retList = (ArrayList<NewsComment2>) msg.obj;
                if (retList.size() > 0) {
                    fragment.comments.addAll(retList);
                    fragment.refreshAdapter();
                }
                // The footer's loading state ends and its more state is updated whether or not
                // rows arrived.
                fragment.setLoadingMore(false);
                fragment.setHasMore(hasMore);

            }
            break;

            case 201503172:
                // Paging is left unchanged on a next-page error, so a retry asks for the same
                // pageOffset.
                fragment.showErrorToast(msg);
                if (msg != null && msg.obj instanceof ErrorCodeException) {
                    ((ErrorCodeException) msg.obj).getCode();
                }
                fragment.setLoadingMore(false);
                break;
            default:
                break;
        }
    }
}
