/*
 * Shows a parent comment's replies in a ListView, one plain TextView per reply. The reply list is
 * kept, not copied, so changes made to it show at the next redraw. Every row's tap reports the
 * parent's position, never the reply's own, so setParentPosition and setListener must be called
 * before the taps mean anything.
 */
package com.baidu.news.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.news.R;
import com.baidu.news.model.NewsComment;

import java.util.ArrayList;

/**
 * The replies shown under a comment in the comment list: one line each, "name: text" or
 * "name reply to name: text". Tapping a reply opens the comment it belongs to.
 */
public class ReplyListAdapter extends BaseAdapter {

    private final Context mContext;
    private final ArrayList<NewsComment> mReplies;
    /**
     * Stays 0 until setParentPosition is called, so taps before that report the first comment.
     */
    private int mParentPosition;
    private CommentAdapter.CommentActionListener mListener;

    public ReplyListAdapter(Context context, ArrayList<NewsComment> replies) {
        this.mContext = context;
        this.mReplies = replies;
    }

    public void setParentPosition(int position) {
        this.mParentPosition = position;
    }

    public void setListener(CommentAdapter.CommentActionListener listener) {
        this.mListener = listener;
    }

    @Override
    public int getCount() {
        return mReplies.size();
    }

    @Override
    public Object getItem(int position) {
        return mReplies.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it does not follow a reply if the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused only if it is a TextView; a new one gets no styling beyond the
        // defaults.
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(mContext);
        NewsComment reply = mReplies.get(position);
        // With a reply_to_uname the name part is user_name, the reply string and reply_to_uname
        // joined by spaces; without one it is user_name alone.
        String name = TextUtils.isEmpty(reply.reply_to_uname) ? reply.user_name
                : reply.user_name + " " + mContext.getString(R.string.reply) + " " + reply.reply_to_uname;
        view.setText(name + ": " + reply.text);
        // Each bind sets a fresh listener, replacing the one a recycled view had.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onItemClick(mParentPosition);
                }
            }
        });
        return view;
    }
}
