/*
 * Abstract bottom bar of a feed item that shows site, time, a category tag, a comment count, an
 * unlike button and a TTS insert/play area, themed for day or night. Setters only store text,
 * listeners and flags, and refreshContent applies them. First bindTtsLayout decides whether and
 * where the TTS container appears and which touch areas and click listeners are live. Then
 * updateOperateBarView fills the text views and picks day or night colors and icons. Switching TTS
 * through setPlaying tears down and reinflates the children, rebinds the cached view references
 * and rebinds the same item.
 */
package com.baidu.news.ui.template;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.common.ViewUtils;
import com.baidu.common.LogUtil;
import com.baidu.common.ui.ThemeMode;
import com.baidu.common.ui.view.TtsIcon;
import com.baidu.news.R;
import com.baidu.news.ads.AdsManager;
import com.baidu.news.ads.WinNoticeSender;
import com.baidu.news.comment2.CommentCacheManager;
import com.baidu.news.model.News;
import com.baidu.news.tts.TTSAudioHelper;
import com.baidu.news.util.AppUtils;
import com.baidu.news.util.DisplayUtil;
import com.baidu.news.util.ViewWidthUtil;

/**
 * 模板底部操作栏
 */
public abstract class FeedOperateBar extends BaseTemplateView implements PlaybackControl {

    private static final String TAG7 = "y";

    protected TextView siteView;
    protected TextView timeView;
    protected ImageView noPicIcon;

    // 是否显示小图图标属性，默认显示
    private boolean noPicIconAttr = true;

    /**
     * Fallback images for non-video items in the day and night themes, loaded once in the
     * constructor before bindViews.
     */
    private Drawable noPicDrawable = null, noPicDrawableNight = null;

    // 不喜欢新闻
    private ImageView unlikeButton;

    private TextView commentCountView;

    private ImageView commentCountIcon;

    /**
     * Used by updateSiteTimeVisibility to send win notices for ads-topic items.
     */
    private WinNoticeSender adManager = AdsManager.getInstance();

    private TextView countView;

    private TextView labelView;

    /**
     * An empty value means hidden: updateOperateBarView sets timeView GONE when this is empty, and
     * siteText starts null, so the site view stays hidden until setSiteString gives it text.
     */
    private String timeText = "";
    private String siteText;

    // TTS区域的动画容器
    View animContainer;
    private ImageView insertIcon, playIcon;
    private View ttsIconContainer;
    public TextView adsLabelView;

    /**
     * These initializers run right after the super constructor returns, so getContext() is already
     * set; the colors are resolved once per instance, not on each theme change.
     */
    protected int siteTextColorDay = getContext().getResources().getColor(R.color.feed_operate_bar_site_txt_color);
    protected int siteTextColorNight = getContext().getResources().getColor(
            R.color.feed_operate_bar_site_txt_color_night);
    private int labelTextColorDay = getContext().getResources().getColor(R.color.feed_operate_bar_label_txt_color);
    private int labelTextColorNight = getContext().getResources().getColor(
            R.color.feed_operate_bar_label_txt_color_night);
    private int commentTextColorDay = getContext().getResources().getColor(R.color.feed_template_t8_day);
    private int commentTextColorNight = getContext().getResources().getColor(R.color.feed_template_t8_night);
    private TtsIcon ttsIcon;

    /**
     * When true, a not-ready TTS container in the layout without an unlike button becomes GONE
     * instead of INVISIBLE, so it stops taking space.
     */
    private boolean hideWhenNoComment;

    private View.OnClickListener ttsInsertListener;
    private View.OnClickListener ttsPlayListener;

    // 一直是off的模式
    private boolean alwaysOffMode;

    protected void bindExtra(News data) {
        if(data==null){
            return;
        }
    }

    @Override
    protected void refreshContent() {
        // Order matters: updateOperateBarView runs second, so its ttsIconContainer and playIcon
        // settings override those made by updateTtsVisibility inside bindTtsLayout.
        bindTtsLayout();

        updateOperateBarView(news, getPicCount(news));

        // 宽图模板下分割线高度为5dp
        if (null != divider) {
            ViewGroup.LayoutParams paramsY = divider.getLayoutParams();
            // Example: an item with layout "s_feedtop_textimage" gets DisplayUtil.dpToPx(5.0F)
            // pixels, and any other layout gets exactly 1 pixel.
            if (null != news && "s_feedtop_textimage".equals(news.layout)) {
                paramsY.height = DisplayUtil.dpToPx(5.0F);
            } else {
                paramsY.height = 1;
            }
            // This check comes after the layout check, so an item without showDivider always gets a
            // zero-height divider whatever its layout.
            if (null != news && !news.showDivider) {
                paramsY.height = 0;
            }
        }
    }

    /**
     * Set by setUnlikeEnabled; it decides both the unlike button's visibility and which branch
     * bindTtsLayout takes.
     */
    private boolean unlikeEnabled;

    /**
     * 绑定TTS相关布局
     */
    private void bindTtsLayout() {
        if (animContainer == null) {
            return;
        }

        // Without an enabled unlike button, the TTS container stays at its laid-out position; with
        // one, a not-ready container is slid right instead of being hidden.
        if (unlikeButton == null || !unlikeEnabled) {
            if (isTtsReady()) {
                setViewVisibility(animContainer, VISIBLE);
                ViewCompat.setTranslationX(animContainer, 0f);
                if (canShowTts()) {
                    applyPadding(insertIcon, playIcon, ttsIconContainer);
                }
                // Listeners are attached only in the ready state and cleared otherwise, so a
                // hidden or slid-away icon cannot start playback.
                insertIcon.setOnClickListener(ttsInsertListener);
                playIcon.setOnClickListener(ttsPlayListener);
            } else {
                // Example: isPlaying() false and hideWhenNoComment true gives GONE; if either
                // differs, the container stays INVISIBLE and keeps its space.
                setViewVisibility(animContainer, !isPlaying() && hideWhenNoComment ? GONE : INVISIBLE);
                // 清除现有TouchDelegate
                clearTouchAreas();
                insertIcon.setOnClickListener(null);
                playIcon.setOnClickListener(null);
            }
        } else {

            if(isTtsReady()){
                ViewCompat.setTranslationX(animContainer, 0f);
                setViewVisibility(animContainer, VISIBLE);
                if (canShowTts()) {
                    applyPadding(insertIcon, playIcon, ttsIconContainer);
                }
                insertIcon.setOnClickListener(ttsInsertListener);
                playIcon.setOnClickListener(ttsPlayListener);
            } else {
                // 清除现有TouchDelegate
                clearTouchAreas();
                // A width of zero means the container has not been measured yet, so the offset
                // cannot be computed; it stays INVISIBLE and OperateBarPreDrawListener applies the
                // offset just before the next draw.
                if (animContainer.getMeasuredWidth() != 0) {
                    showAnimContainer();
                } else {
                    setViewVisibility(animContainer, INVISIBLE);
                    animContainer.getViewTreeObserver().addOnPreDrawListener(new OperateBarPreDrawListener(this));
                }
                insertIcon.setOnClickListener(null);
                playIcon.setOnClickListener(null);
            }
        }

        // Runs on every path, including when neither branch attached listeners.
        updateTtsVisibility();
    }

    /**
     * 显示动画容器
     */
    final void showAnimContainer() {
        // Shifts the container right by the width ViewWidthUtil reports for it relative to
        // insertIcon, then shows it; this needs a measured container, so callers invoke it only
        // once the width is known.
        int remainWidth = ViewWidthUtil.getRemainingWidth(animContainer, insertIcon);
        ViewCompat.setTranslationX(animContainer, remainWidth);
        setViewVisibility(animContainer, VISIBLE);
    }


    private void updateTtsVisibility() {
        // While another playback runs and TTS is not enabled for this bar, both icons are hidden
        // but keep their space.
        if (isPlaying() && !ttsEnabled) {
            setViewVisibility(insertIcon, INVISIBLE);
            setViewVisibility(playIcon, INVISIBLE);
        } else {
            setViewVisibility(insertIcon, VISIBLE);
            // Playing and paused both swap the play icon for the animated TTS icon, but only for
            // the item isTtsPlaying(news) reports as current; updateOperateBarView picks the
            // active or idle animation separately.
            if (news != null && !ttsDisabled && isTtsPlaying(news) && TTSAudioHelper.getInstance().isPlaying()) {
                ttsIconContainer.setVisibility(VISIBLE);
                setViewVisibility(playIcon, GONE);
            } else if (news != null && !ttsDisabled&& isTtsPlaying(news) && TTSAudioHelper.getInstance().isPaused()) {
                ttsIconContainer.setVisibility(VISIBLE);
                setViewVisibility(playIcon, GONE);
            } else {
                setViewVisibility(playIcon, VISIBLE);
            }
        }
    }

    private void applyPadding(View... views) {
        // Widens each view's touch target by the 9dp dimension above and the 20dp dimension below
        // through addTouchArea, leaving left and right unchanged; clearTouchAreas undoes this when
        // TTS is not ready.
        int top = context.getResources().getDimensionPixelSize(R.dimen.dimens_9dp);
        int bottom = context.getResources().getDimensionPixelSize(R.dimen.dimens_20dp);
        for (View view : views) {
            addTouchArea(view, 0, top, 0, bottom);
        }
    }

    private void setViewVisibility(View view, int visible) {
        if (view != null) {
            view.setVisibility(visible);
        }
    }

    private boolean isTtsReady() {
        // Ready needs all three: a text-only item, TTS not disabled on this bar and an active
        // TTSAudioHelper.
        return canShowTts() && !ttsDisabled && TTSAudioHelper.getInstance().isActive();
    }

    private boolean canShowTts() {
        // Items with an image and short videos get no TTS area, nor does any bar in always-off
        // mode; a null news also yields false.
        return !alwaysOffMode && news != null && !news.hasImage() && !news.isShortVideo();
    }

    public void setTimeString(String timeString) {
        // Stored only; it takes effect on the next refreshContent.
        timeText = timeString;
    }

    public void setSiteString(String strSiteString) {
        siteText = strSiteString;
    }

    /**
     * 是否显示不喜欢按钮
     * 如果showIcon为false,表示不显示，则listener可以为空
     */
    public void setUnlikeEnabled(boolean showIcon, View.OnClickListener listener) {
        unlikeEnabled = showIcon;
        // The listener goes into the shared clickListener field, which updateOperateBarView
        // attaches to the unlike button on the next refresh.
        clickListener = listener;
    }

    public void setNoPicIconAttr(boolean attr) {
        noPicIconAttr = attr;
    }

    public void setTTSInsertClickListener(View.OnClickListener listener) {
        ttsInsertListener = listener;
    }

    public void setTTSPlayClickListener(View.OnClickListener listener) {
        ttsPlayListener = listener;
    }

    public void setIsAlwaysOffMode(boolean on) {
        alwaysOffMode = on;
    }

    protected void setInteractLabels(News news) {
        if (news == null) {
            return;
        }

        // Only overrides: an interactive item gets fixed site and label texts, while other items
        // keep what updateOperateBarView set.
        if (news.hasInteractTopic()) {
            if (siteView != null) {
                siteView.setVisibility(VISIBLE);
                siteView.setText("互动新闻");
            }
            if (labelView != null) {
                labelView.setVisibility(VISIBLE);
                labelView.setText("聊新闻");
            }
        }
    }

    protected void updateSiteTimeVisibility(News news) {
        if (news == null) {
            return;
        }
        if (news.hasAdsTopic()) {
            if (siteView != null) {
                siteView.setVisibility(GONE);
            }
            if (timeView != null) {
                timeView.setVisibility(GONE);
            }

            // Sent on every call for an ads-topic item, so each rebind of the same item sends its
            // notice URLs again.
            adManager.sendWinNotice(news.adsItem.winNoticeUrls);
        } else if (news.hasAfdAd()) {
            if (siteView != null) {
                siteView.setVisibility(GONE);
            }
            if (timeView != null) {
                timeView.setVisibility(GONE);
            }
        }
    }

    protected void updateCommentCount(News news) {
        if (news == null) {
            return;
        }
        String count = "";
        // The server count is kept only if it parses as a positive int: "12" stays, while "0",
        // "-3", "abc" or a value beyond int range all become empty text.
        if (!TextUtils.isEmpty(news.commentCount)) {
            try {
                if (Integer.parseInt(news.commentCount) > 0)
                    count = news.commentCount;
            } catch (NumberFormatException nfe) {
            }
        }

        if (commentCountView != null) {
            int paddingLeft = AppUtils.scaleByDpi(context, 10);
            ViewUtils.setPaddingLeft(commentCountView, paddingLeft);
            int commentCount = 0;
            try {
                // Cached fake comments for this newsId are added on top; any exception from the
                // cache counts as zero.
                commentCount = CommentCacheManager.getInstance()
                        .countFakeComments(news.newsId);
            } catch (Exception e) {
                commentCount = 0;
            }
            if (commentCount > 0) {
                // Example: server "12" plus 3 cached gives "15"; an empty server count plus 3
                // gives "3", because parseCount("") returns 0.
                count = "" + (parseCount(count) + commentCount);
            }
            commentCountView.setText(count);
            // The count view and icon are shown even when the text ends up empty, so the comment
            // icon can appear without a number.
            commentCountView.setVisibility(View.VISIBLE);
            commentCountIcon.setVisibility(View.VISIBLE);
            if (theme == ThemeMode.LIGHT) {
                commentCountView.setTextColor(commentTextColorDay);
                commentCountIcon
                        .setImageResource(R.drawable.day_feed_operate_bar_comment);
                commentCountIcon
                        .setBackgroundResource(R.drawable.day_commen_menu_item_non_pic_bg_selector);
            } else {
                commentCountView.setTextColor(commentTextColorNight);
                commentCountIcon
                        .setImageResource(R.drawable.night_feed_operate_bar_comment);
                commentCountIcon
                        .setBackgroundResource(R.drawable.night_common_menu_item_non_pic_bg_selector);
            }
        }
    }

    private int parseCount(String commentCountStr) {
        // Lenient parse: empty, non-numeric or overflowing input yields 0, while negative numbers
        // pass through unchanged.
        if (TextUtils.isEmpty(commentCountStr)) {
            return 0;
        }
        int count = 0;
        try {
            count = Integer.parseInt(commentCountStr);
        } catch (NumberFormatException nfe) {
            count = 0;
        }
        return count;
    }

    private void bindViews() {
        // Any id absent from the inflated layout leaves its field null, which is why the update
        // methods test each view before use.
        siteView = (TextView) findViewById(R.id.feed_operate_bar_site_id);
        timeView = (TextView) findViewById(R.id.feed_operate_bar_time_id);
        countView = (TextView) findViewById(R.id.feed_operate_bar_count_id);
        labelView = (TextView) findViewById(R.id.feed_operate_bar_label_id);
        adsLabelView = (TextView) findViewById(R.id.feed_operate_bar_ads_label_id);
        noPicIcon = (ImageView) findViewById(R.id.feed_operate_bar_nopic_icon_id);
        unlikeButton = (ImageView) findViewById(R.id.feed_operate_bar_unlike_id);
        commentCountView = (TextView) findViewById(R.id.feed_operate_bar_comment_count_id);
        commentCountIcon = (ImageView) findViewById(R.id.feed_operate_bar_comment_count_icon_id);

        // Must run after each initLayout, so these references point at the current children rather
        // than ones removed by rebuildViews.
        animContainer = ViewUtils.findView(this, R.id.ll_anim_container);
        insertIcon = (ImageView) ViewUtils.findView(this, R.id.iv_insert);
        playIcon = (ImageView) ViewUtils.findView(this, R.id.iv_play);
        ttsIconContainer = ViewUtils.findView(this, R.id.fl_tts_icon_container);
        ttsIcon = (TtsIcon) ViewUtils.findView(this, R.id.feed_operate_bar_tts_id);
    }

    private void updateOperateBarView(News news, int picCount) {
        if (news == null) {
            return;
        }

        if (null != siteView) {
            // Site and time collapse to GONE when their text is empty or null, so an item without
            // them leaves no gap.
            if (TextUtils.isEmpty(siteText)) {
                siteView.setVisibility(View.GONE);
            } else {
                siteView.setVisibility(View.VISIBLE);
                TemplateUtils.setShortText(siteView, siteText);
            }
        }

        if (null != timeView) {
            if (TextUtils.isEmpty(timeText)) {
                timeView.setVisibility(View.GONE);
            } else {
                timeView.setVisibility(View.VISIBLE);
                timeView.setText(timeText);
            }
        }
        setTitleText(labelView, adsLabelView, news);

        if (noPicIcon != null) {
            // Always hidden here; the theme block below still sets its image so it is correct if
            // it is shown later.
            noPicIcon.setVisibility(GONE);
        }

        if (ttsIconContainer != null) {
            // Mirrors updateTtsVisibility but also hides the container in the last case, and shows
            // the play icon only when no other playback runs or TTS is enabled.
            if (!ttsDisabled && isTtsPlaying(news) && TTSAudioHelper.getInstance().isPlaying()) {
                LogUtil.logLong("TMS=== updateOperateBarView", "news title: " + news.title);

                ttsIconContainer.setVisibility(VISIBLE);
                setViewVisibility(playIcon, GONE);
            } else if (!ttsDisabled && isTtsPlaying(news) && TTSAudioHelper.getInstance().isPaused()) {
                ttsIconContainer.setVisibility(VISIBLE);
                setViewVisibility(playIcon, GONE);
            } else {
                ttsIconContainer.setVisibility(GONE);
                if (!isPlaying() || ttsEnabled) {
                    setViewVisibility(playIcon, VISIBLE);
                }
            }
        }

        if (unlikeButton != null) {
            if (unlikeEnabled) {
                unlikeButton.setVisibility(View.VISIBLE);
                unlikeButton.setOnClickListener(clickListener);
            } else {
                // A disabled unlike button stays INVISIBLE rather than GONE, so the bar's layout
                // does not shift.
                unlikeButton.setVisibility(INVISIBLE);
                unlikeButton.setOnClickListener(null);
            }
        }

        if (this.theme == ThemeMode.LIGHT) {
            if (null != siteView) {
                siteView.setTextColor(siteTextColorDay);
            }
            if (null != timeView) {
                timeView.setTextColor(siteTextColorDay);
            }
            if (null != labelView) {
                labelView.setTextColor(labelTextColorDay);
                labelView.setBackgroundResource(R.drawable.feed_label_bg);
            }

            if (null != adsLabelView) {
                adsLabelView.setTextColor(siteTextColorDay);
            }
            if (null != noPicIcon) {
                if (news.isShortVideo()) {
                    noPicIcon.setImageResource(R.drawable.icon_nd_list_img_video);
                } else {
                    noPicIcon.setImageDrawable(noPicDrawable);
                }
            }
            // The TTS icon is updated only when its container was just made visible: playing
            // starts the active animation and paused shows the idle one; day uses the primary
            // color and night the secondary.
            if (ttsIcon != null && ttsIconContainer != null && ttsIconContainer.getVisibility() == VISIBLE && !ttsDisabled && TTSAudioHelper.getInstance().isPlaying()) {
                ttsIcon.setPrimaryColor();
                ttsIcon.setActive();
            } else if (ttsIcon != null && ttsIconContainer != null && ttsIconContainer.getVisibility() == VISIBLE && !ttsDisabled && TTSAudioHelper.getInstance().isPaused()) {
                ttsIcon.setPrimaryColor();
                ttsIcon.setIdle();
            }
        } else {
            if (null != siteView) {
                siteView.setTextColor(siteTextColorNight);
            }
            if (null != timeView) {
                timeView.setTextColor(siteTextColorNight);
            }
            if (null != labelView) {
                labelView.setTextColor(labelTextColorNight);
                labelView.setBackgroundResource(R.drawable.feed_label_bg_night);
            }

            if (null != adsLabelView) {
                adsLabelView.setTextColor(siteTextColorNight);
            }
            if (null != noPicIcon) {
                if (news.isShortVideo()) {
                    noPicIcon.setImageResource(R.drawable.night_icon_nd_list_img_video);
                } else {
                    noPicIcon.setImageDrawable(noPicDrawableNight);
                }
            }
            if (ttsIcon != null && ttsIconContainer != null && ttsIconContainer.getVisibility() == VISIBLE && !ttsDisabled && TTSAudioHelper.getInstance().isPlaying()) {
                ttsIcon.setSecondaryColor();
                ttsIcon.setActive();
            } else if (ttsIcon != null && ttsIconContainer != null && ttsIconContainer.getVisibility() == VISIBLE && !ttsDisabled && TTSAudioHelper.getInstance().isPaused()) {
                ttsIcon.setSecondaryColor();
                ttsIcon.setIdle();
            }
        }

        // isDayMode is true only for ThemeMode.LIGHT; every other theme gets night assets.
        setUnlikeIcon(unlikeButton, this.theme == ThemeMode.LIGHT);

        if(playIcon!=null && insertIcon!=null){
            if (this.theme == ThemeMode.LIGHT) {
                playIcon.setImageResource(R.drawable.ic_feed_list_play);
                insertIcon.setImageResource(R.drawable.ic_feed_list_insert);
            } else {
                playIcon.setImageResource(R.drawable.ic_feed_list_play_night);
                insertIcon.setImageResource(R.drawable.ic_feed_list_insert_night);
            }
        }
    }

    private void setUnlikeIcon(ImageView imgButton, boolean isDayMode) {
        if (imgButton != null) {
            imgButton.setImageResource(isDayMode ? R.drawable.feed_unlike_btn_selector : R.drawable.feed_unlike_btn_selector_night);
        }
    }

    private void setTitleText(TextView labelView, TextView tagView, News news) {
        if (null == labelView) {
            return;
        }
        if (news != null && news.ctag != null && !TextUtils.isEmpty(news.ctag.name)) {
            String ctag = news.ctag.name;

            // rimShowType 1 puts the tag in labelView; any other value, e.g. 0 or 2, puts it in
            // the ads label view and hides labelView.
            if (news.ctag.rimShowType == 1) {
                showText(labelView, ctag);
                hideText(tagView);

            } else {
                showText(tagView, ctag);
                hideText(labelView);
            }
        } else {
            // hide
            hideText(labelView);
            hideText(tagView);
        }

    }

    private void showText(TextView large, String text) {
        if (null != large) {
            large.setVisibility(VISIBLE);
            large.setText(text);
        }
    }

    private void hideText(TextView large) {
        if (null != large) {
            large.setVisibility(GONE);
            // The text is cleared too, so a reused view does not keep the previous item's tag.
            large.setText("");
        }
    }

    private static int getPicCount(News news) {
        // Null-safe: a null news or a null image list counts as 0.
        return news != null && news.images != null ? news.images.size() : 0;
    }

    /**
     * When true, TTS is not ready and the animated icon stays hidden; setPlaying and rebuildViews
     * both reset it to false.
     */
    private boolean ttsDisabled;

    @Override
    public boolean isPlaying() {
        // Returns false here; subclasses may override it, and the GONE choice in bindTtsLayout and
        // the icon hiding depend on its result.
        return false;
    }

    @Override
    public boolean tryPlay(boolean needDestroy) {
        // Example: needDestroy true with ttsEnabled false returns true, and equal values return
        // false.
        return needDestroy != ttsEnabled;
    }

    @Override
    public void setPlaying(boolean play) {
        ttsDisabled = false;
        // A playback change reinflates the whole bar, with play as the new ttsEnabled value.
        rebuildViews(play);
    }

    private void rebuildViews(boolean ttsEnabled) {
        // The steps are ordered: remove children, set the flag, inflate the layout, rebind
        // references, then rebind the same position and news so the new views show the current
        // item.
        removeAllViews();

        // Set before initLayout, bindViews and bindData, so any of them that reads ttsEnabled sees
        // the new value.
        this.ttsEnabled = ttsEnabled;
        initLayout();
        bindViews();
        bindData(position, news);
        ttsDisabled = false;
    }

    /**
     * 设置“评论图标”为响应某按钮
     *
     * @param listener
     */
    protected void setCommentCountClick(VideoTabTemplate.VideoTabListener listener) {
        if (null != commentCountView && null != listener) {
            // The wrapper receives this bar along with the listener; nothing is attached when
            // either the view or the listener is null.
            commentCountView.setOnClickListener(new FeedItemClickListener(this, listener));
        }
    }

    public FeedOperateBar(Context context) {
        super(context);
        // The drawables load before bindViews; field initializers have already run, since they
        // follow the super constructor.
        noPicDrawable = getContext().getResources().getDrawable(R.drawable.search_result_pic);
        noPicDrawableNight = getContext().getResources().getDrawable(R.drawable.night_mode_search_result_pic);
        bindViews();
    }
}
