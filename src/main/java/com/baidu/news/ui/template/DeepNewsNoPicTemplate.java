/*
 * A text-only feed card for deep news, showing a title, a summary and an author. onInflatView
 * looks up the three views. onSetUpView fills them: a title that may carry an icon span, a summary
 * colored by theme and by read or TTS state, and an author name in the theme color.
 */
package com.baidu.news.ui.template;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.baidu.common.ResourceUtil;
import com.baidu.common.ui.ThemeMode;
import com.baidu.news.R;
import com.baidu.news.attention.model.AttentionBean;
import com.baidu.news.deep.manager.DeepStateManager;
import com.baidu.news.deep.view.span.DeepIconSpan;
import com.baidu.news.deep.view.span.DeepTextHelper;

public class DeepNewsNoPicTemplate extends TemplateOperateBarBaseView implements android.view.View.OnClickListener {

    private TextView titleView;
    private TextView summaryView;
    private TextView authorView;

    public DeepNewsNoPicTemplate(Context context) {
        super(context);
    }

    @Override
    public TextView getTitleView() {
        return titleView;
    }

    @Override
    protected void onInflatView() {
        mInflater.inflate(R.layout.item_deep_news_no_pic_template, this);
        titleView = (TextView) findViewById(R.id.id_tv_title);
        summaryView = (TextView) findViewById(R.id.id_tv_summary);
        authorView = (TextView) findViewById(R.id.id_tv_author);
    }

    /**
     * The title gets an icon only when deepInfo type is 2 and DeepStateManager is enabled; every
     * other case yields the plain title.
     */
    private SpannableString buildTitleText() {
        SpannableString result = null;
        if (mNews.deepInfo == null) {
            result = new SpannableString(mNews.title);
            return result;
        }
        switch (mNews.deepInfo.type) {
            case 2:
                if (DeepStateManager.getInstance().isEnabled()) {
                    String contentTxt = mNews.title;
                    String tapString = DeepTextHelper.getInstance().fitText(titleView, contentTxt);
                    // Two spaces are appended: the first separates the text and the second is
                    // replaced by the icon.
                    String tmpString = tapString + "  ";

                    // 在标题末尾的第二个空格处放置图标
                    SpannableString spanString = new SpannableString(tmpString);
                    int index = tapString.length();
                    DeepIconSpan iconSpan = new DeepIconSpan(DeepTextHelper.getInstance().getIcon());
                    // For example, a fitted text "Headline" has length 8 and tmpString has length
                    // 10, so the span covers index 9, the second space.
                    spanString.setSpan(iconSpan, index + 1, index + 2, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

                    result = spanString;
                    break;
                }

            // Type 2 with the feature disabled falls through to here and gets the plain title.
            default:
                result = new SpannableString(mNews.title);
                break;
        }
        return result;
    }
    @Override
    protected void onSetUpView() {
        super.onSetUpView();
        setTitleAttribute(titleView);
        titleView.setText(buildTitleText());
        summaryView.setText(mNews.abstractText);
        setViewModeForSummary(summaryView, titleView);

        // The author is taken from the attention bean's forum name first, otherwise from a
        // non-empty source name, otherwise null.
        String authorName = null;
        AttentionBean bean = mNews.getAttentionBean();
        if (bean != null) {
            authorName = bean.mForumName;
        } else if (mNews.source != null && !TextUtils.isEmpty(mNews.source.name)) {
            authorName = mNews.source.name;
        }
        AuthorTextBinder.bindAuthor(authorView, authorName);
        if (mViewMode == ThemeMode.LIGHT) {
            authorView.setTextColor(ResourceUtil.getColor(R.color.day_choice_c4));
        } else {
            authorView.setTextColor(ResourceUtil.getColor(R.color.night_choice_c4));
        }
    }

    protected void setViewModeForSummary(TextView summaryView, TextView titleView) {
        // The read state is computed before the null check, so isRead runs even when there is no
        // summary view.
        boolean read = isRead(mObject);
        if (null == summaryView) {
            return;
        }
        if (mViewMode == ThemeMode.LIGHT) {
            // A news being read aloud by TTS takes the TTS color over the read and unread colors.
            if (isTTSPlayingNews(mNews)) {
                summaryView.setTextColor(ResourceUtil.getColor(R.color.feed_template_t11_tts_day));
            } else {
                if (read || isTTSRead(mObject)) {
                    summaryView.setTextColor(mTitleReadColor);
                } else {
                    summaryView.setTextColor(ResourceUtil.getColor(R.color.day_choice_c4));
                }
            }
        } else {

            if (isTTSPlayingNews(mNews)) {
                summaryView.setTextColor(ResourceUtil.getColor(R.color.feed_template_t11_tts_night));
            } else {
                if (read || isTTSRead(mObject)) {
                    summaryView.setTextColor(mTitleReadColorNight);
                } else {
                    summaryView.setTextColor(ResourceUtil.getColor(R.color.night_choice_c4));
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // No view id is handled; every click falls to the empty default.
        switch (v.getId()) {
            default:
                break;
        }
    }
}
