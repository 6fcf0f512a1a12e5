/*
 * Binds one news item to a card showing a formatted type label, the abstract as the title, a
 * short-form time, and the author name and avatar taken from the item's attention record. Every
 * part is then painted in day or night colours. onInflatView looks up the views once from whatever
 * layout getLayoutResId returns, and onSetUpView fills them from mNews on each bind. A subclass
 * can return a different layout, but that layout must carry all nine ids looked up here, because
 * each result is cast and used without a null check.
 */
package com.baidu.news.ui.template;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.common.ResourceUtil;
import com.baidu.common.TimeFormatter;
import com.baidu.common.ViewUtils;
import com.baidu.common.ui.ThemeMode;
import com.baidu.news.NewsApplication;
import com.baidu.news.R;
import com.baidu.news.attention.model.AttentionBean;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Feed item for a dynamic entry: type label, abstract as title, time, author name and avatar, with
 * colours picked per ThemeMode. Subclasses reuse this binding and swap the layout.
 */
public class TwoSessionDynamicText extends BaseFeedRelativeTemp {
    /**
     * Root container whose background switches between the day and night comment drawables.
     */
    protected ViewGroup mLayoutContnent;
    protected TextView mDynamicType;
    protected TextView mDynamicTitle;
    protected ImageView mDynamicIndicator;
    protected TextView mDynamicTime;
    protected TextView mDynamicAuthor;
    protected SimpleDraweeView mDynamicAvator;
    /**
     * Shadow layer over the avatar: hidden in day mode and shown in every other mode.
     */
    protected SimpleDraweeView mDynamicAvatorShadow;
    protected View mDiv;

    public TwoSessionDynamicText(Context context) {
        super(context);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.two_sessions_dynamic_text;
    }

    /**
     * onSetUpView dereferences every field assigned here, so this lookup has to run before any
     * bind.
     */
    @Override
    public void onInflatView() {
        mLayoutContnent = (ViewGroup) ViewUtils.findView(this, R.id.two_sessions_dynamic_layout);

        mDynamicType = (TextView) ViewUtils.findView(this, R.id.two_sessions_dynamic_type);
        mDynamicTitle = (TextView) ViewUtils.findView(this, R.id.two_sessions_dynamic_title);
        mDynamicIndicator = (ImageView) ViewUtils.findView(this, R.id.two_sessions_dynamic_indicator);
        mDynamicTime = (TextView) ViewUtils.findView(this, R.id.two_sessions_dynamic_time);
        mDynamicAuthor = (TextView) ViewUtils.findView(this, R.id.two_sessions_dynamic_author);
        mDynamicAvator = (SimpleDraweeView) ViewUtils.findView(this, R.id.two_sessions_dynamic_avator);
        mDynamicAvatorShadow = (SimpleDraweeView) ViewUtils.findView(this, R.id.two_sessions_dynamic_avator_shadow);
        mDiv = (View) ViewUtils.findView(this, R.id.two_sessions_dynamic_div);
    }

    @Override
    public void onSetUpView(ThemeMode mode) {
        // A null or empty type name hides the label. Otherwise the name is inserted into the
        // two_session_dynamic_type format string.
        if (TextUtils.isEmpty(mNews.mTypeName)) {
            mDynamicType.setVisibility(View.GONE);
        } else {
            mDynamicType.setText(String.format(getResources().getString(R.string.two_session_dynamic_type),
                    mNews.mTypeName));
            mDynamicType.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(mNews.abstractText)) {
            mDynamicTitle.setVisibility(View.GONE);
        } else {
            mDynamicTitle.setText(mNews.abstractText);
            mDynamicTitle.setVisibility(View.VISIBLE);
        }
        // The time line is built from mReputation through the short time formatter, not from a
        // separately named time field.
        mDynamicTime.setText(TimeFormatter.formatShortTimeString(mNews.mReputation));
        AttentionBean user = mNews.mAttention;
        // Without an attention record, the author text collapses (GONE) but the avatar only goes
        // INVISIBLE, so the avatar keeps its space in the layout.
        if (user != null) {
            mDynamicAuthor.setText(user.mForumName);
            // comment_photo is the placeholder handed to showImage while the avatar URL in
            // mForumIcon loads or when it is missing.
            Drawable defalutImage = NewsApplication.getInstance().getResources().getDrawable(R.drawable.comment_photo);
            showImage(mDynamicAvator, user.mForumIcon, defalutImage);
            mDynamicAuthor.setVisibility(View.VISIBLE);
            mDynamicAvator.setVisibility(View.VISIBLE);
        } else {
            mDynamicAuthor.setVisibility(View.GONE);
            mDynamicAvator.setVisibility(View.INVISIBLE);
        }
        // Any mode other than LIGHT takes the night branch.
        if (mode == ThemeMode.LIGHT) {
            mLayoutContnent.setBackgroundResource(R.drawable.day_bg_two_sessions_comment);
            mDynamicType.setTextColor(ResourceUtil.getColor(R.color.day_2sessions_cmt_type));
            // An item that isTTSPlayingNews reports as currently being read aloud gets the TTS
            // highlight colour for its title instead of the normal title colour.
            if (this.isTTSPlayingNews(mNews)){
                mDynamicTitle.setTextColor(ResourceUtil.getColor(R.color.feed_template_t11_tts_day));
            } else {
                mDynamicTitle.setTextColor(ResourceUtil.getColor(R.color.day_2sessions_cmt_title));
            }
            mDynamicIndicator.setImageResource(R.drawable.day_two_sessions_cmt_indicator);
            mDynamicTime.setTextColor(ResourceUtil.getColor(R.color.day_2sessions_dynamic_time));
            mDynamicAuthor.setTextColor(ResourceUtil.getColor(R.color.day_2sessions_dynamic_author));
            mDynamicAvatorShadow.setVisibility(View.GONE);
            mDiv.setBackgroundColor(ResourceUtil.getColor(R.color.feed_divider_n1_1_day));
        } else {
            mLayoutContnent.setBackgroundResource(R.drawable.night_bg_two_sessions_comment);
            mDynamicType.setTextColor(ResourceUtil.getColor(R.color.night_2sessions_cmt_type));
            if (this.isTTSPlayingNews(mNews)){
                mDynamicTitle.setTextColor(ResourceUtil.getColor(R.color.feed_template_t11_tts_night));
            } else {
                mDynamicTitle.setTextColor(ResourceUtil.getColor(R.color.night_2sessions_cmt_title));
            }
            mDynamicIndicator.setImageResource(R.drawable.night_two_sessions_cmt_indicator);
            mDynamicTime.setTextColor(ResourceUtil.getColor(R.color.night_2sessions_dynamic_time));
            mDynamicAuthor.setTextColor(ResourceUtil.getColor(R.color.night_2sessions_dynamic_author));
            mDynamicAvatorShadow.setVisibility(View.VISIBLE);
            mDiv.setBackgroundColor(ResourceUtil.getColor(R.color.feed_divider_n1_1_night));
        }
    }

}
