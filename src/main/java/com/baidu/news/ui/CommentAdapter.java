/*
 * Feeds a ListView with comment rows. Each row, inflated from the comment item layout or reused,
 * shows a comment's title and text in one colour chosen by the theme mode. setData and setViewMode
 * only store values, so rows already drawn change only when the list redraws them.
 */
package com.baidu.news.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.common.ui.ThemeMode;
import com.baidu.news.R;
import com.baidu.news.model.Comment;

import java.util.ArrayList;

/**
 * 舆情页产品的好评或差评列表：每行是评论所在话题的标题和评论内容。
 */
public class CommentAdapter extends BaseAdapter {

    private final Context context;

    private ArrayList<Comment> comments;

    private ThemeMode viewMode = ThemeMode.LIGHT;

    public CommentAdapter(Context context, ArrayList<Comment> comments, int count) {
        this.context = context;
        setData(comments, count);
    }

    /** count是服务端给出的该类评论总数，列表只显示已带回的评论 */
    public void setData(ArrayList<Comment> comments, int count) {
        // Keeps the caller's list object itself. count is not stored anywhere.
        this.comments = comments;
    }

    public void setViewMode(ThemeMode mode) {
        viewMode = mode;
    }

    @Override
    public int getCount() {
        // A null list reads as an empty list.
        return comments == null ? 0 : comments.size();
    }

    @Override
    public Comment getItem(int position) {
        return comments.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.yuqing_comment_item, parent, false);
        }
        Comment comment = getItem(position);
        TextView title = (TextView) view.findViewById(R.id.yuqing_comment_title);
        TextView text = (TextView) view.findViewById(R.id.yuqing_comment_text);
        title.setText(comment.title);
        text.setText(comment.text);
        // LIGHT gets the day colour and any other mode the night colour, for both the title and
        // the text.
        int color = context.getResources().getColor(viewMode == ThemeMode.LIGHT
                ? R.color.yuqing_comment_btn_tx : R.color.yuqing_comment_btn_tx_night);
        title.setTextColor(color);
        text.setTextColor(color);
        return view;
    }
}
