/*
 * Connects the topic-comment screen to the shared PdCommentManager. refresh and loadNext each pass
 * a new Callback. The manager's choice of callback method decides the message, not the request
 * that was made: a cached success is reported as refresh complete, a plain success as next page
 * complete, and failure and error as their fail messages. Every callback clears the loading flag;
 * the loader never sets it to true, so the screen does that through setLoading.
 */
package com.baidu.news.ui;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.common.ui.ThemeMode;
import com.baidu.news.R;
import com.baidu.news.player.ReaderSettingsProvider;
import com.baidu.news.yuqing.PdCommentCallback;
import com.baidu.news.yuqing.PdCommentList;
import com.baidu.news.yuqing.PdCommentManager;

import java.util.ArrayList;

/**
 * 舆情话题评论的加载：刷新取第一页，加载更多从上一页最后一条的ts往后取；结果以
 * YqPdCommentFragment的消息（arg1为1表示还有下一页）交给handler。请求回来后不再处于加载中。
 */
public class PdCommentLoader {

    private final Handler handler;

    private boolean loading;

    public PdCommentLoader(Context context, Handler handler) {
        this.handler = handler;
    }

    public boolean isLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public ThemeMode getViewMode() {
        return ReaderSettingsProvider.getInstance().getViewMode();
    }

    /**
     * The label is whatever tag the manager currently holds.
     */
    public String getLastUpdateLabel() {
        return PdCommentManager.getInstance().getTag();
    }

    public void refresh(String pid, String tid, boolean isAutoRefresh) {
        PdCommentManager.getInstance().loadFirstPage(pid, tid, new Callback(), isAutoRefresh);
    }

    public void loadNext(String pid, String tid, String ts) {
        PdCommentManager.getInstance().loadPage(pid, tid, ts, new Callback());
    }

    private class Callback implements PdCommentCallback {
        @Override
        public void onSuccess(PdCommentList list) {
            send(YqPdCommentFragment.MSG_LOAD_NEXT_COMPLETE, list);
        }

        @Override
        public void onCachedSuccess(PdCommentList list, boolean hasCache) {
            send(YqPdCommentFragment.MSG_REFRESH_COMPLETE, list);
        }

        @Override
        public void onFailure(Throwable e) {
            loading = false;
            // onFailure maps to the refresh failure and onError to the load-more failure.
            handler.obtainMessage(YqPdCommentFragment.MSG_REFRESH_FAIL, e).sendToTarget();
        }

        @Override
        public void onError(Throwable e) {
            loading = false;
            handler.obtainMessage(YqPdCommentFragment.MSG_LOAD_NEXT_FAIL, e).sendToTarget();
        }

        private void send(int what, PdCommentList list) {
            loading = false;
            // A reply without data counts as the last page. For example, data present with a null
            // list sends an empty list, and arg1 follows data.hasmore.
            boolean hasMore = list.data != null && list.data.hasmore;
            ArrayList<PdCommentList.PdComment> comments = list.data == null || list.data.list == null
                    ? new ArrayList<PdCommentList.PdComment>() : list.data.list;
            // arg2 is always 0; the comments travel as obj.
            handler.obtainMessage(what, hasMore ? 1 : 0, 0, comments).sendToTarget();
        }
    }

    /**
     * 每行是评论的来源、时间和内容。
     */
    public class PdCommentAdapter extends BaseAdapter {

        private final Context adapterContext;

        /**
         * Holds the caller's list itself, so the caller's changes show after notifyDataSetChanged.
         */
        private final ArrayList<PdCommentList.PdComment> comments;

        public PdCommentAdapter(Context context, ArrayList<PdCommentList.PdComment> comments) {
            this.adapterContext = context;
            this.comments = comments;
        }

        @Override
        public int getCount() {
            return comments.size();
        }

        @Override
        public PdCommentList.PdComment getItem(int position) {
            return comments.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is just the position.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            // A recycled row is reused, and its three text views are looked up again on every
            // bind.
            if (view == null) {
                view = LayoutInflater.from(adapterContext).inflate(R.layout.yqpd_comment_item, parent, false);
            }
            PdCommentList.PdComment comment = getItem(position);
            ((TextView) view.findViewById(R.id.yqpd_comment_source)).setText(comment.source);
            ((TextView) view.findViewById(R.id.yqpd_comment_time)).setText(comment.time);
            ((TextView) view.findViewById(R.id.yqpd_comment_content)).setText(comment.content);
            return view;
        }
    }
}
