/*
 * Toggles a comment row between its full text and a five-line ellipsized version, flipping
 * isLookAll on the comment model so the next getView binds the same state. It edits the captured
 * holder's views directly instead of notifying the adapter. It picks the day or night arrow from
 * the reader's view mode at click time.
 */
package com.baidu.news.ui.adapter;

import android.view.View;

import com.baidu.common.ui.ThemeMode;
import com.baidu.common.ui.util.CompoundDrawableUtil;
import com.baidu.common.ui.util.TextViewUtil;
import com.baidu.news.R;
import com.baidu.news.model.NewsComment;

class LookAllClickListener implements View.OnClickListener {
    final CommentAdapter.CommentViewHolder mHolder;
    /**
     * Full, unellipsized content including any reply prefix, as built in getView.
     */
    final String mFullText;
    final NewsComment sm;
    /**
     * Holds the content width in pixels passed by getView and used as the ellipsize width; it is
     * not a list position.
     */
    final int mPosition;
    final CommentAdapter mAdapter;

    LookAllClickListener(CommentAdapter adapter, NewsComment comment,CommentAdapter.CommentViewHolder holder,String str,int pos) {
        this.mAdapter = adapter;
        this.sm = comment;
        this.mHolder = holder;
        this.mFullText = str;
        this.mPosition = pos;
    }

    @Override
    public void onClick(View v) {
        // Collapse with the same five-line limit and width as getView's collapsed branch, so the
        // row matches a fresh bind.
        if (sm.isLookAll) {
            mHolder.mContentView.setMaxLines(5);
            mHolder.mContentView.setText(TextViewUtil.ellipsize(mFullText, mHolder.mContentView, mPosition, 5));
            sm.isLookAll = false;
            mHolder.mLookAllView.setText(R.string.look_all_down);
            // Only light mode gets the day arrows; every other mode gets the night ones.
            if (mAdapter.mThemeProvider.getViewMode() == ThemeMode.LIGHT) {
                CompoundDrawableUtil.setCompoundDrawable(mAdapter.mContext, mHolder.mLookAllView,
                        R.drawable.day_look_more_down,
                        (int) mAdapter.mContext.getResources().getDimension(R.dimen.comment_pic_M11),
                        CompoundDrawableUtil.DrawablePosition.RIGHT
                );
            } else {
                CompoundDrawableUtil.setCompoundDrawable(mAdapter.mContext, mHolder.mLookAllView,
                        R.drawable.night_look_more_down,
                        (int) mAdapter.mContext.getResources().getDimension(R.dimen.comment_pic_M11),
                        CompoundDrawableUtil.DrawablePosition.RIGHT
                );
            }
        } else {
            //如果点击查看全部文字
            mHolder.mContentView.setMaxLines(Integer.MAX_VALUE);
            // Expand: the line limit is lifted and the untruncated text restored.
            mHolder.mContentView.setText(mFullText);
            sm.isLookAll = true;
            mHolder.mLookAllView.setText(R.string.look_all_up);
            if (mAdapter.mThemeProvider.getViewMode() == ThemeMode.LIGHT) {
                CompoundDrawableUtil.setCompoundDrawable(mAdapter.mContext, mHolder.mLookAllView,
                        R.drawable.day_look_more_up,
                        (int) mAdapter.mContext.getResources().getDimension(R.dimen.comment_pic_M11),
                        CompoundDrawableUtil.DrawablePosition.RIGHT
                );
            } else {
                CompoundDrawableUtil.setCompoundDrawable(mAdapter.mContext, mHolder.mLookAllView,
                        R.drawable.night_look_more_up,
                        (int) mAdapter.mContext.getResources().getDimension(R.dimen.comment_pic_M11),
                        CompoundDrawableUtil.DrawablePosition.RIGHT
                );
            }

        }


    }
}
