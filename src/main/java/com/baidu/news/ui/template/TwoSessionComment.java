/*
 * Renders a comment feed item: a type line taken from the site, a text line that joins author and
 * comment in two colors, a background and a divider. onInflatView looks up the views in the layout
 * named by getLayoutResId and caches the day, night and TTS colors. onSetUpView fills them for the
 * theme passed in. mNews.title holds the author and abstractText holds the comment text.
 */
package com.baidu.news.ui.template;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.common.ResourceUtil;
import com.baidu.common.ViewUtils;
import com.baidu.common.ui.ThemeMode;
import com.baidu.news.R;

/**
 * 评论feed样式
 */
public class TwoSessionComment extends BaseFeedRelativeTemp {

    /**
     * 评论类型
     */
    protected TextView mTvType;

    /**
     * 评论标题，如果有作者信息则与评论一起展示
     */
    protected TextView mTvTitle;

    /**
     * 评论外层容器
     */
    protected ViewGroup mLayoutContnent;

    /**
     * 分割线
     */
    protected View mDiv;

    private int authorColorDay;
    private int authorColorNight;

    private int titleColorDay;
    private int titleColorNight;

    private int ttsColorDay;
    private int ttsColorNight;

    public TwoSessionComment(Context context) {
        super(context);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.two_sessions_comment;
    }

    @Override
    protected final void onInflatView() {
        // Declared final, so subclasses cannot replace these lookups.
        mTvType = (TextView) ViewUtils.findView(this, R.id.two_sessions_cmt_type);
        mTvTitle = (TextView) ViewUtils.findView(this, R.id.two_sessions_cmt_title);
        mLayoutContnent = (ViewGroup) ViewUtils.findView(this, R.id.two_sessions_cmt_layout);
        mDiv = ViewUtils.findView(this, R.id.two_sessions_cmt_div);

        authorColorDay = ResourceUtil.getColor(R.color.day_2sessions_cmt_author);
        authorColorNight = ResourceUtil.getColor(R.color.night_2sessions_cmt_author);

        titleColorDay = ResourceUtil.getColor(R.color.day_2sessions_cmt_title);
        titleColorNight = ResourceUtil.getColor(R.color.night_2sessions_cmt_title);

        ttsColorDay = ResourceUtil.getColor(R.color.feed_template_t11_tts_day);
        ttsColorNight = ResourceUtil.getColor(R.color.feed_template_t11_tts_night);
    }

    @Override
    protected void onSetUpView(ThemeMode mode) {
        // An empty site hides the type line.
        if (TextUtils.isEmpty(mNews.site)) {
            mTvType.setVisibility(View.GONE);
        } else {
            mTvType.setText(mNews.site);
            mTvType.setVisibility(View.VISIBLE);
        }

        String author = mNews.title;
        // Without an author the whole line has one color, the TTS color when this item is playing.
        if (TextUtils.isEmpty(author)) {//无作者为单一颜色
            mTvTitle.setText(mNews.abstractText);
            int titleColor;

            if (mode == ThemeMode.LIGHT) {
                titleColor = isTTSPlayingNews(mNews) ? ttsColorDay : titleColorDay;
            } else {
                titleColor = isTTSPlayingNews(mNews) ? ttsColorNight : titleColorNight;
            }

            mTvTitle.setTextColor(titleColor);
        } else {//有作者时作者与评论分别着色
            // A full-width colon is appended and the author span covers name and colon; author
            // "ab" gives "ab：hi" for comment "hi", author color on 0 to 3 and comment color on 3
            // to 5.
            author += "：";
            StringBuilder create = new StringBuilder(author + mNews.abstractText);
            SpannableString colored = new SpannableString(create);

            int authorLen = author.length();

            int authorColor = mode == ThemeMode.LIGHT ? authorColorDay : authorColorNight;
            colored.setSpan(new ForegroundColorSpan(authorColor), 0, authorLen, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            int titleColor;
            if (mode == ThemeMode.LIGHT) {
                titleColor = isTTSPlayingNews(mNews) ? ttsColorDay : titleColorDay;
            } else {
                titleColor = isTTSPlayingNews(mNews) ? ttsColorNight : titleColorNight;
            }

            colored.setSpan(new ForegroundColorSpan(titleColor), authorLen, create.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mTvTitle.setText(colored);
        }

        // Background, type color and divider color depend only on the mode, not on the item.
        if (mode == ThemeMode.LIGHT) {
            mLayoutContnent.setBackgroundResource(R.drawable.day_bg_two_sessions_comment);
            mTvType.setTextColor(ResourceUtil.getColor(R.color.day_2sessions_cmt_type));
            mDiv.setBackgroundColor(ResourceUtil.getColor(R.color.feed_divider_n1_1_day));
        } else {
            mLayoutContnent.setBackgroundResource(R.drawable.night_bg_two_sessions_comment);
            mTvType.setTextColor(ResourceUtil.getColor(R.color.night_2sessions_cmt_type));
            mDiv.setBackgroundColor(ResourceUtil.getColor(R.color.feed_divider_n1_1_night));
        }
    }
}
