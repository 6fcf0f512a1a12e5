/*
 * Base view for feed list items that fills a news item's bottom operate bar (top tag, time,
 * source, dislike icon, comment or emoji count) and an optional text-to-speech bar, in light or
 * night colours. refreshContent drives the binding in a fixed order: theme colours first, then, if
 * news is set, bindOperateBar, then updateTtsBar. The TTS bar has two states, chosen from
 * isTtsPlaying(news) and the TTSAudioHelper singleton. In the playing state it shows a
 * pause/continue toggle. In the normal state it shows play and insert buttons. showTtsBar and
 * hideTtsBar fade the bar in and out. Values passed to setTimeText, setDislikeListener and
 * setDisallowTTS are only read during binding, so callers set them before a refresh.
 */
package com.baidu.news.ui.template;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.common.ViewUtils;
import com.baidu.common.ui.ThemeMode;
import com.baidu.news.NewsApplication;
import com.baidu.news.R;
import com.baidu.news.image.FrescoImageLoader;
import com.baidu.news.model.Image;
import com.baidu.news.model.News;
import com.baidu.news.model.NewsEmoji;
import com.baidu.news.tts.TTSAudioHelper;
import com.baidu.news.util.TextSpanUtil;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Feed流基类
 */
public abstract class BaseFeedItemView extends BaseTemplateView {

    /**
     * Attached to ttsInsertView only in the normal (not playing) TTS state; updateTtsBar detaches
     * it in every other state.
     */
    private OnClickListener insertClickHandler = new TtsPlayClickListener(this);

    /**
     * Attached to playInsertView only in the normal TTS state, together with insertClickHandler.
     */
    private OnClickListener playClickHandler = new TtsStartClickListener(this);

    /**
     * Attached to ttsPlayingView only while isTtsPlaying(news) is true; removed in the normal
     * state.
     */
    private OnClickListener playingClickHandler = new TtsToggleClickListener(this);

    protected TextView topView;
    protected TextView timeView;
    protected TextView sourceView;
    protected TextView emojiCountView;
    private SimpleDraweeView emojiIconView;
    private TextView commentCountView;
    protected ImageView notLikeIcon;
    private View dividerView;
    /**
     * Set by setTimeText and read only in shouldShowTime, so a new value shows up only after the
     * next refresh.
     */
    private boolean showTime;
    private String timeText;
    /**
     * Resolved when the object is built; field initializers run after the superclass constructor,
     * so getResources is available here. Used as the dislike icon's touch-area offset, and also as
     * its top offset when the small operate bar is in use.
     */
    private int leftPadding = getResources().getDimensionPixelSize(R.dimen.dimen_13);
    private int iconSize = getResources().getDimensionPixelSize(R.dimen.dimens_21dp);

    /**
     * Set by setDislikeListener; bindOperateBar uses it to show the dislike icon and wire its
     * listener, or to hide it and remove the listener.
     */
    private boolean showDislike;
    View ttsOperatorBar;
    private View ttsNormalView;
    private View ttsInsertView;
    private ImageView ttsInsertIcon;
    private TextView ttsInsertText;

    private ImageView playIcon;
    private TextView playText;

    private View playInsertView;
    private View ttsPlayingView;
    private ImageView playingIcon;
    private TextView playingText;

    private View normalSplitView;

    private View notLikeContainer;
    /**
     * When true, isTtsAllowed is false, so the TTS bar is neither shown nor faded for this item.
     */
    private boolean disallowTTS;

    public BaseFeedItemView(Context context) {
        super(context);
        // Child lookups run after super(context), once, and the fields are reused on every
        // refresh.
        bindViews();
    }

    /**
     * Caches every operate-bar and TTS-bar child. Only notLikeIcon and dividerView are
     * null-checked later, so the layout must contain the others.
     */
    private void bindViews() {
        topView = (TextView) ViewUtils.findView(this, R.id.tv_feed_top);
        timeView = (TextView) ViewUtils.findView(this, R.id.tv_feed_time);
        sourceView = (TextView) ViewUtils.findView(this, R.id.tv_feed_from);
        emojiIconView = (SimpleDraweeView) ViewUtils.findView(this, R.id.iv_feed_emoji_icon);
        emojiCountView = (TextView) ViewUtils.findView(this, R.id.tv_feed_emoji_count);
        commentCountView = (TextView) ViewUtils.findView(this, R.id.tv_feed_comment_count);
        notLikeIcon = (ImageView) ViewUtils.findView(this, R.id.iv_feed_not_like);
        dividerView = ViewUtils.findView(this, R.id.id_divider);
        ttsOperatorBar = ViewUtils.findView(this, R.id.tts_operator_bar_root);
        ttsNormalView = ViewUtils.findView(this, R.id.ll_tts_status_normal);
        ttsInsertView = ViewUtils.findView(this, R.id.ll_tts_insert);
        playInsertView = ViewUtils.findView(this, R.id.ll_play_insert);
        ttsInsertIcon = (ImageView) ViewUtils.findView(this, R.id.iv_tts_insert_icon);
        ttsInsertText = (TextView) ViewUtils.findView(this, R.id.tv_tts_insert_text);
        playIcon = (ImageView) ViewUtils.findView(this, R.id.iv_play_icon);
        playText = (TextView) ViewUtils.findView(this, R.id.tv_play_text);
        ttsPlayingView = ViewUtils.findView(this, R.id.ll_tts_status_playing);
        playingIcon = (ImageView) ViewUtils.findView(this, R.id.iv_playing_icon);
        playingText = (TextView) ViewUtils.findView(this, R.id.tv_playing_text);
        normalSplitView = ViewUtils.findView(this, R.id.view_noral_split);
        notLikeContainer = ViewUtils.findView(this, R.id.id_not_like);
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void refreshContent() {
        // Colours are applied before the null check, so an item without news still gets the themed
        // background and text colours.
        applyThemeColors();
        if (news == null) {
            return;
        }
        // bindOperateBar must run first, because updateTtsBar calls updateDislikeIcon, which reads
        // the notLikeIcon visibility set here.
        bindOperateBar();
        updateTtsBar();
    }

    @SuppressWarnings("deprecation")
    protected void applyThemeColors() {
        final Resources resources = getResources();
        if (theme == ThemeMode.LIGHT) {
            setBackgroundResource(R.drawable.day_feed_template_bg);
            // getTitleView comes from the subclass and may return null, unlike the bottom-bar
            // views bound in bindViews.
            if (getTitleView() != null) {
                getTitleView().setTextColor(resources.getColor(R.color.feed_title_color));
            }
            timeView.setTextColor(resources.getColor(R.color.feed_bottom_text_color));
            sourceView.setTextColor(resources.getColor(R.color.feed_bottom_text_color));
            emojiCountView.setTextColor(resources.getColor(R.color.feed_bottom_text_color));
            commentCountView.setTextColor(resources.getColor(R.color.feed_bottom_text_color));
            notLikeIcon.setImageResource(R.drawable.ic_dislike_icon);
            dividerView.setBackgroundResource(R.color.color_eeeeee);
        } else {
            setBackgroundResource(R.drawable.night_feed_template_bg);
            if (getTitleView() != null) {
                getTitleView().setTextColor(resources.getColor(R.color.night_feed_title_color));
            }

            timeView.setTextColor(resources.getColor(R.color.night_feed_bottom_text_color));
            sourceView.setTextColor(resources.getColor(R.color.night_feed_bottom_text_color));
            emojiCountView.setTextColor(resources.getColor(R.color.night_feed_bottom_text_color));
            commentCountView.setTextColor(resources.getColor(R.color.night_feed_bottom_text_color));
            notLikeIcon.setImageResource(R.drawable.ic_dislike_icon_night);
            dividerView.setBackgroundResource(R.color.night_divider_color);
        }
    }

    protected void bindOperateBar() {
        // The time shows only when shouldShowTime passes; otherwise it is GONE, so it takes no
        // space.
        if (shouldShowTime()) {
            timeView.setVisibility(VISIBLE);
            timeView.setText(timeText);
        } else {
            timeView.setVisibility(GONE);
        }

        // Computed once, because it decides both the top tag and, on the small bar, whether any
        // count is shown at all.
        final boolean topHighlight = hasTopHighlight();
        if (topHighlight) {
            topView.setVisibility(VISIBLE);
            topView.setText(news.ctag.name);
            int textColor;
            if (theme == ThemeMode.LIGHT) {
                // Special-style tags get the highlight colour; basic-style tags use the normal
                // grey (or the night bottom-text colour in night mode).
                textColor = news.ctag.isSpecialStyle() ? getResources().getColor(R.color.color_ff1b87fd) : getResources().getColor(R.color.color_ff999999);
            } else {
                textColor = news.ctag.isSpecialStyle() ? getResources().getColor(R.color.night_feed_template_top_hightlight_color) : getResources().getColor(R.color.night_feed_bottom_text_color);
            }
            topView.setTextColor(textColor);
        } else {
            topView.setVisibility(GONE);
        }

        setTextIfPresent(sourceView, news.site);

        // The listener is removed when the icon is hidden, so a recycled item cannot keep a stale
        // dislike handler.
        if (notLikeIcon != null) {
            if (showDislike) {
                notLikeIcon.setVisibility(VISIBLE);
                notLikeIcon.setOnClickListener(clickListener);
            } else {
                notLikeIcon.setVisibility(GONE);
                notLikeIcon.setOnClickListener(null);
            }
        }

        // The small bar shows at most one count, picked in priority order. Example: commentCount
        // "1500" with emoji sum 3 shows comments (above 1000). "200" with emoji sum 3 shows the
        // emoji. "200" with no emoji shows comments. A top tag hides all counts. The full bar
        // updates both counts.
        if (isSmallOperateBarShown()) {
            if (topHighlight) {
                emojiCountView.setVisibility(GONE);
                emojiIconView.setVisibility(GONE);
                commentCountView.setVisibility(GONE);
            } else if (hasHotComments()) {
                emojiCountView.setVisibility(GONE);
                emojiIconView.setVisibility(GONE);
                updateCommentCount();
            } else if (hasEmoji()) {
                commentCountView.setVisibility(GONE);
                updateEmoji();
            } else if (getCommentCount() > 0) {
                emojiCountView.setVisibility(GONE);
                emojiIconView.setVisibility(GONE);
                updateCommentCount();
            } else {
                emojiCountView.setVisibility(GONE);
                emojiIconView.setVisibility(GONE);
                commentCountView.setVisibility(GONE);
            }
        } else {
            updateCommentCount();
            updateEmoji();
        }
    }

    /**
     * Detects which layout variant is in use by checking whether topView sits directly inside the
     * small operate-bar root.
     */
    private boolean isSmallOperateBarShown() {
        return topView.getParent() == ViewUtils.findView(this, R.id.id_operate_bar_root_small);
    }

    protected void setTextIfPresent(TextView view, String text) {
        if (view != null) {
            view.setText(text);
        }
    }

    /**
     * Clears every touch area on this view, then re-adds the dislike icon's area only when the
     * icon is visible. Its top offset is leftPadding on the small bar and 0 otherwise. Because
     * updateTtsBar calls this first, TTS touch areas added later in the same pass are not wiped.
     */
    private void updateDislikeIcon() {
        clearTouchAreas();
        if (notLikeIcon != null && notLikeIcon.getVisibility() == View.VISIBLE) {
            int top = 0;
            if (isSmallOperateBarShown()) {
                top = leftPadding;
            }
            addTouchArea(notLikeIcon, leftPadding, top, iconSize, iconSize);
        }
    }

    final void updateTtsBar() {
        updateDislikeIcon();
        // When TTS cannot show, the bar is hidden and both button listeners are removed, so hidden
        // buttons do not react.
        if (!canShowTts()) {
            ttsOperatorBar.setVisibility(GONE);
            ttsInsertView.setOnClickListener(null);
            playInsertView.setOnClickListener(null);
            return;
        } else {
            ttsOperatorBar.setVisibility(VISIBLE);
            // Alpha is reset because a previous fade-out from hideTtsBar can leave it at 0, which
            // would make a visible bar look empty.
            ttsOperatorBar.setAlpha(1.0f);
        }

        // Playing state: the normal buttons and their splitter are hidden and only the toggle view
        // is clickable.
        if (isTtsPlaying(news)) {
            ttsNormalView.setVisibility(GONE);
            normalSplitView.setVisibility(GONE);

            ttsPlayingView.setVisibility(VISIBLE);
            ttsPlayingView.setOnClickListener(playingClickHandler);
            int textColor;
            if (theme == ThemeMode.LIGHT) {
                ttsPlayingView.setBackgroundResource(R.drawable.day_shape_tts_playing_bg);
                textColor = getResources().getColor(R.color.color_1b87fd);
            } else {
                ttsPlayingView.setBackgroundResource(R.drawable.night_shape_tts_playing_bg);
                textColor = getResources().getColor(R.color.night_feed_tts_playing);
            }
            playingText.setTextColor(textColor);
            int drawableRes;
            // Distinguishes audio that is running (pause label and icon) from audio that is paused
            // (text_go_on_playing label and icon) while this item is the current TTS item.
            if (TTSAudioHelper.getInstance().isPlaying()) {
                playingText.setText(R.string.text_pause);
                drawableRes = theme == ThemeMode.LIGHT ? R.drawable.ic_tts_status_playing_pause : R.drawable.night_ic_tts_status_playing_pause;
            } else {
                playingText.setText(R.string.text_go_on_playing);
                drawableRes = theme == ThemeMode.LIGHT ? R.drawable.ic_tts_status_playing_goon : R.drawable.night_ic_tts_status_playing_goon;
            }
            playingIcon.setImageResource(drawableRes);

            // The normal-state buttons are GONE here, so their listeners are also cleared.
            ttsInsertView.setOnClickListener(null);
            playInsertView.setOnClickListener(null);
        } else {
            ttsNormalView.setVisibility(VISIBLE);
            normalSplitView.setVisibility(VISIBLE);

            // Normal-state colours and icons for the play button and the splitter, chosen by
            // theme.
            if (theme == ThemeMode.LIGHT) {
                playInsertView.setBackgroundResource(R.drawable.day_shape_tts_play_bg);
                normalSplitView.setBackgroundResource(R.color.color_d2);
                playText.setTextColor(getResources().getColor(R.color.color_313138));
                playIcon.setImageResource(R.drawable.ic_tts_play_icon);
            } else {
                playInsertView.setBackgroundResource(R.drawable.night_shape_tts_play_bg);
                normalSplitView.setBackgroundResource(R.color.color_33);
                playText.setTextColor(getResources().getColor(R.color.night_feed_title_color));
                playIcon.setImageResource(R.drawable.night_ic_tts_play_icon);
            }
            ttsPlayingView.setVisibility(GONE);
            ttsPlayingView.setOnClickListener(null);

            // The insert button's look depends on whether the item is already queued, so it is
            // refreshed on each normal-state update.
            updateTtsInsertButton();

            // Both normal buttons get touch areas using a 4dp gap before their click handlers are
            // attached.
            final int hGap = getResources().getDimensionPixelSize(R.dimen.dimens_4dp);
            addTouchArea(playInsertView, 0, hGap, 0, hGap);
            addTouchArea(ttsInsertView, 0, hGap, 0, hGap);
            ttsInsertView.setOnClickListener(insertClickHandler);
            playInsertView.setOnClickListener(playClickHandler);
        }
    }

    /**
     * Picks the "inserted" look and tts_inserted_text when TTSAudioHelper already contains this
     * news, otherwise the "insert" look and tts_insert_text. Each branch also varies by theme.
     * colorRes holds the chosen string resource id.
     */
    final void updateTtsInsertButton() {
        int drawableRes;
        int colorRes;
        if (TTSAudioHelper.getInstance().containsNews(news)) {
            if (theme == ThemeMode.LIGHT) {
                ttsInsertView.setBackgroundResource(R.drawable.day_shape_tts_inserted_bg);
                ttsInsertText.setTextColor(getResources().getColor(R.color.color_999999));
                drawableRes = R.drawable.ic_tts_inserted_icon;
            } else {
                ttsInsertView.setBackgroundResource(R.drawable.night_shape_tts_inserted_bg);
                ttsInsertText.setTextColor(getResources().getColor(R.color.color_333333));
                drawableRes = R.drawable.night_ic_tts_inserted_icon;
            }
            colorRes = R.string.tts_inserted_text;
        } else {
            if (theme == ThemeMode.LIGHT) {
                ttsInsertView.setBackgroundResource(R.drawable.day_shape_tts_insert_bg);
                ttsInsertText.setTextColor(getResources().getColor(R.color.color_313138));
                drawableRes = R.drawable.ic_tts_insert_icon;
            } else {
                ttsInsertView.setBackgroundResource(R.drawable.night_shape_tts_insert_bg);
                ttsInsertText.setTextColor(getResources().getColor(R.color.night_feed_title_color));
                drawableRes = R.drawable.night_ic_tts_insert_icon;
            }
            colorRes = R.string.tts_insert_text;
        }
        ttsInsertIcon.setImageResource(drawableRes);
        ttsInsertText.setText(colorRes);
    }

    /**
     * Acts only when TTS can show and the bar is not already VISIBLE, so repeated calls do not
     * restart the fade.
     */
    public void showTtsBar() {
        if (canShowTts() && ttsOperatorBar.getVisibility() != VISIBLE) {
            updateTtsBar();
            // updateTtsBar has just set the bar to VISIBLE with alpha 1; the animator then runs
            // alpha from 0 to 1 over 300 ms.
            ObjectAnimator animator = ObjectAnimator.ofFloat(ttsOperatorBar, "alpha", 0f, 1f);
            animator.setInterpolator(new AccelerateInterpolator());
            animator.setDuration(300);
            animator.addListener(new AlphaResetAnimatorListener(this));
            animator.start();
        }
    }

    /**
     * Guarded by isTtsAllowed rather than canShowTts, so the bar can still fade out after
     * TTSAudioHelper stops being active. Visibility is not changed in this method.
     */
    public void hideTtsBar() {
        if (isTtsAllowed() && ttsOperatorBar.getVisibility() != GONE) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(ttsOperatorBar, "alpha", 1f, 0f);
            animator.setInterpolator(new AccelerateInterpolator());
            animator.setDuration(300);
            animator.addListener(new RefreshAnimatorListener(this));
            animator.start();
        }
    }

    /**
     * Time is hidden for excluded items, for items with an afd ad, and when no time text was
     * supplied, even if showTime is true.
     */
    private boolean shouldShowTime() {
        return showTime && !news.excluded
                && !TextUtils.isEmpty(timeText) && !news.hasAfdAd();
    }

    /**
     * Requires a ctag with basic or special style and a non-empty name; any other tag counts as no
     * highlight.
     */
    private boolean hasTopHighlight() {
        return news.ctag != null
                && (news.ctag.isBasicStyle() || news.ctag.isSpecialStyle())
                && !TextUtils.isEmpty(news.ctag.name);
    }

    /**
     * count is parsed from news.commentCount. Example: 25000 becomes 2.5f and is formatted with
     * feed_tv_m_comment_count. 350 is formatted as an integer with feed_tv_comment_count. 0, or a
     * value that fails to parse, hides the view.
     */
    private void updateCommentCount() {
        commentCountView.setVisibility(VISIBLE);
        int count = getCommentCount();
        if (count >= 10000) {
            float floatCount = count / 10000f;
            commentCountView.setText(String.format(
                    getResources().getString(R.string.feed_tv_m_comment_count),
                    floatCount));
        } else if (count > 0) {
            commentCountView.setText(String.format(
                    getResources().getString(R.string.feed_tv_comment_count),
                    count));
        } else {
            commentCountView.setVisibility(GONE);
        }
    }

    /**
     * Hides both emoji views unless hasEmoji passes. Otherwise it shows the total emoji sum and
     * loads the hot emoji's feed icon for the current theme.
     */
    private void updateEmoji() {
        if (!hasEmoji()) {
            emojiCountView.setVisibility(GONE);
            emojiIconView.setVisibility(GONE);
            return;
        }
        // Stays empty when emojiWrapper has no emoji info, so only the theme's default drawable is
        // passed to the loader.
        String url = "";
        int count = 0;
        if (news.emojiWrapper != null) {
            count = news.emojiWrapper.getEmojiSum();
            NewsEmoji hotEmoji = news.emojiWrapper.getEmojiInfo();
            if (hotEmoji != null) {
                url = theme == ThemeMode.LIGHT ? hotEmoji.getFeedUrl() : hotEmoji.getFeedUrlNight();
            }
        }
        emojiIconView.setVisibility(VISIBLE);
        emojiCountView.setVisibility(VISIBLE);
        emojiCountView.setText(String.valueOf(count));

        // The theme-specific default drawable goes to FrescoImageLoader together with the URL, so
        // the icon view always has a themed fallback.
        Drawable defaultDrawable = theme == ThemeMode.LIGHT ? getResources().getDrawable(R.drawable.ic_feed_item_emoji_icon)
                : getResources().getDrawable(R.drawable.ic_feed_item_emoji_icon_night);
        FrescoImageLoader.getInstance(NewsApplication.getContext()).
                displayImageWithCallback(url, emojiIconView, defaultDrawable, new ImageLoadListener(this));
    }

    /**
     * Tagged news gets a title span built from the text view's paint, with a night flag; other
     * titles are set as plain text.
     */
    @Override
    protected void setTitleText(TextView textView, CharSequence content) {
        News news = this.news;
        if (TextSpanUtil.hasTag(news)) {
            textView.setText(TextSpanUtil.buildTitleSpan(
                    textView.getPaint(), news, content, theme == ThemeMode.NIGHT));
        } else {
            textView.setText(content);
        }
    }

    /**
     * 设置是否显示时间
     *
     * @param show ｜ 是否显示
     * @param time ｜ 显示的时间
     */
    public void setTimeText(boolean show, String time) {
        // Only stores the values; they take effect at the next refreshContent.
        showTime = show;
        timeText = time;
    }

    /**
     * clickListener is inherited; bindOperateBar attaches it to notLikeIcon only when show is
     * true.
     */
    public void setDislikeListener(boolean show, View.OnClickListener listener) {
        showDislike = show;
        clickListener = listener;
    }

    /**
     * Prefers the divider found in the layout and falls back to getDividerLine; if neither exists,
     * the call does nothing.
     */
    public void setDividerVisibility(int visibility) {
        View view = null;
        if (dividerView != null) {
            view = dividerView;
        } else {
            view = getDividerLine();
        }
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    /**
     * Returns null here; subclasses whose layout has no id_divider can override it to supply their
     * own divider.
     */
    public View getDividerLine() {
        return null;
    }

    @Override
    protected void loadImage(SimpleDraweeView draweeView, Image image) {
        // Clears any colour filter on the current drawable before loading, so a tint from an
        // earlier bindImageWithColor does not stay on the new image.
        clearImageFilter(draweeView);
        super.loadImage(draweeView, image);
    }

    /**
     * Loads the image with the lighter-gray tint colour; bindImageDarker does the same with the
     * darker gray.
     */
    protected void bindImageLighter(SimpleDraweeView imageView, Image image) {
        bindImageWithColor(imageView, image, getResources().getColor(R.color.feed_image_color_lighter_gray));
    }

    protected void bindImageDarker(SimpleDraweeView imageView, Image image) {
        bindImageWithColor(imageView, image, getResources().getColor(R.color.feed_image_color_darker_gray));
    }

    protected void clearImageFilter(ImageView imageView) {
        final Drawable currentDrawable = imageView.getDrawable();
        if (currentDrawable != null) {
            currentDrawable.clearColorFilter();
        }
    }

    /**
     * Hands the view and colour to a TintImageListener through the three-argument loadImage, not
     * through the override above.
     */
    protected void bindImageWithColor(final SimpleDraweeView imageView, Image image, final int color) {
        loadImage(imageView, image, new TintImageListener(this, imageView, color));
    }

    /**
     * The threshold is strict: 1001 comments count as hot, 1000 do not.
     */
    private boolean hasHotComments() {
        try {
            return news != null && getCommentCount() > 1000;
        } catch (Exception e) {
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
        }
        return false;
    }

    /**
     * Returns 0 for null news, an empty count, or a count string that Integer.parseInt rejects, so
     * callers never see a parse error.
     */
    private int getCommentCount() {
        if (news == null || TextUtils.isEmpty(news.commentCount)) {
            return 0;
        }
        try {
            return Integer.parseInt(news.commentCount);
        } catch (Exception e) {
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
        }
        return 0;
    }

    /**
     * Excluded items never show emoji, even when emojiWrapper reports a nonzero sum.
     */
    private boolean hasEmoji() {
        return news != null && !news.excluded && news.emojiWrapper != null && news.emojiWrapper.getEmojiSum() != 0;
    }

    /**
     * Adds to isTtsAllowed the requirement that TTSAudioHelper is active.
     */
    private boolean canShowTts() {
        return isTtsAllowed() && TTSAudioHelper.getInstance().isActive();
    }

    /**
     * TTS is refused when disabled through setDisallowTTS, when news is null, or for short videos
     * and items with an afd ad.
     */
    private boolean isTtsAllowed() {
        return !disallowTTS && !(news == null || news.isShortVideo() || news.hasAfdAd());
    }

    @Deprecated
    public void setInsertClickListener(View.OnClickListener insertListener) {
        this.insertListener = insertListener;
    }

    public void setPlayClickListener(View.OnClickListener playListener) {
        this.playListener = playListener;
    }

    private View.OnClickListener insertListener;
    private View.OnClickListener playListener;

    public void setDisallowTTS(boolean disallow) {
        disallowTTS = disallow;
    }
}
