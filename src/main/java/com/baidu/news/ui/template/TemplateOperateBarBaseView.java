package com.baidu.news.ui.template;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.common.Logger;
import com.baidu.common.ViewUtils;
import com.baidu.common.ui.ThemeMode;
import com.baidu.common.ui.view.TtsIcon;
import com.baidu.news.R;
import com.baidu.news.ads.AdsManager;
import com.baidu.news.ads.AdsManagerFactory;
import com.baidu.news.comment.count.CommentCountManager;
import com.baidu.news.model.News;
import com.baidu.news.tts.TtsManager;
import com.baidu.news.util.DisplayUtil;
import com.baidu.news.util.AppUtils;
import com.baidu.news.util.TouchDelegateUtils;

/**
 * 带有操作条的布局基类
 */
public abstract class TemplateOperateBarBaseView extends TemplateBaseView implements RepChildable {
    /**
     * Field initializers, including the explicit nulls on the two Drawable fields, run after
     * super() returns and before the constructor body. So the drawables assigned in the
     * constructor survive, but anything super() stored in those fields would be reset to null.
     */
    private static final String TAG = TemplateOperateBarBaseView.class.getSimpleName();

    private String siteString;
    /**
     * 是否显示无图模式时的图标
     */
    private boolean noPicIconShown = true;
    protected TextView mOperateBarSite;
    protected TextView mOperateBarTime;
    private TextView operateBarCountView;
    private TextView operateBarLabel;
    public TextView mOperateBarAdsLabel;
    private ImageView unlikeIcon;
    protected ImageView mOperateBarNoPicIcon;
    private boolean closeIconShown;
    private TtsIcon ttsIcon;
    private ImageView playIcon;
    private ImageView insertIcon;
    private View animContainer;
    private View ttsIconContainer;
    private AdsManager adsManager = AdsManagerFactory.getAdsManager();
    private View.OnClickListener ttsInsertClickListener;
    private View.OnClickListener ttsPlayClickListener;
    // 是否始终在普通模式
    private boolean isAlwaysOffMode;
    // 该分类是否隐藏了，因为关注的
    private boolean hiddenForAttention;
    private TextView commentCountView;
    private ImageView commentIcon;
    private boolean repChildOn;//二次渲染的时候使用这个值作为该子视图的状态

    public TemplateOperateBarBaseView(Context context) {
        super(context);
        // Both drawables are loaded once per view and reused on every bind, in day or night mode.
        noPicDrawableDay = getContext().getResources().getDrawable(R.drawable.search_result_pic);
        noPicDrawableNight = getContext().getResources().getDrawable(R.drawable.night_mode_search_result_pic);
        // The view references are taken after super() so they see whatever the superclass
        // constructor inflated. They must be taken again after every rebuild; see reinitialize.
        findViews();
    }

    private String timeString = "";
    protected int mSiteNormalColor = getContext().getResources().getColor(R.color.feed_operate_bar_site_txt_color);
    protected int mSiteNightColor = getContext().getResources().getColor(R.color.feed_operate_bar_site_txt_color_night);
    private int labelNormalColor = getContext().getResources().getColor(R.color.feed_operate_bar_label_txt_color);
    private int labelNightColor = getContext().getResources().getColor(R.color.feed_operate_bar_label_txt_color_night);
    private int commentNormalColor = getContext().getResources().getColor(R.color.feed_template_t8_day);
    private int commentNightColor = getContext().getResources().getColor(R.color.feed_template_t8_night);

    @Override
    protected void onSetUpView() {
        // This lays out the TTS button container and its listeners before updateView fills the
        // text. Despite its name, it does not toggle the no-picture icon.
        bindTtsLayout();
        updateView(mNews, imageCount(mNews));
        if (mDividerView != null) {
            ViewGroup.LayoutParams lp = mDividerView.getLayoutParams();
            // The divider is 5dp for "s_feedtop_textimage" and 1px otherwise. showDivider == false
            // then forces 0 over both.
            if (mNews != null && "s_feedtop_textimage".equals(mNews.templateType)) {
                lp.height = DisplayUtil.dpToPx(5.0F);
            } else {
                lp.height = 1;
            }
            if (mNews != null && !mNews.showDivider) {
                lp.height = 0;
            }
        }
    }

    private void bindTtsLayout() {
        // There are two layouts. If the close icon is shown, the container is shifted to line up
        // with the insert icon when TTS is off. Otherwise it is hidden in place.
        if ((animContainer != null)) {
            if (unlikeIcon != null && closeIconShown) {
                if (shouldShowTts()) {
                    ViewCompat.setTranslationX(animContainer, 0);
                    setViewVisibility(animContainer, VISIBLE);
                    // The touch areas are enlarged only when buttons may show. The listeners are
                    // attached even if canShowButtons() is false at that point.
                    if(canShowButtons()){
                        expandTouchDelegates(insertIcon, playIcon, ttsIconContainer);
                    }
                    insertIcon.setOnClickListener(ttsInsertClickListener);
                    playIcon.setOnClickListener(ttsPlayClickListener);
                } else {
                    // Without TTS the buttons lose their enlarged touch areas and listeners, so an
                    // invisible button cannot be tapped.
                    clearTouchDelegate();
                    // A width of 0 means the container has not been measured yet, so the offset
                    // cannot be computed now.
                    if (animContainer.getMeasuredWidth() != 0) {
                        alignAnimContainer();
                    } else {
                        // The container is hidden until the first pre-draw so the unaligned
                        // position is never shown.
                        setViewVisibility(animContainer, INVISIBLE);
                        animContainer.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                            @Override
                            public boolean onPreDraw() {
                                // The listener removes itself, so alignment runs once per bind
                                // rather than every frame.
                                animContainer.getViewTreeObserver().removeOnPreDrawListener(this);
                                alignAnimContainer();
                                // Returning false cancels this frame's draw, and the next frame
                                // draws the already-shifted container.
                                return false;
                            }
                        });
                    }
                    insertIcon.setOnClickListener(null);
                    playIcon.setOnClickListener(null);
                }
            } else {

                if(shouldShowTts()){
                    setViewVisibility(animContainer, VISIBLE);
                    ViewCompat.setTranslationX(animContainer, 0);
                    if(canShowButtons()){
                        expandTouchDelegates(insertIcon, playIcon, ttsIconContainer);
                    }
                    insertIcon.setOnClickListener(ttsInsertClickListener);
                    playIcon.setOnClickListener(ttsPlayClickListener);
                }else{
                    // Only a non-rep-child view hidden by hideForAttention collapses the container
                    // with GONE. Every other case keeps its space with INVISIBLE.
                    if (!isRepChildView() && hiddenForAttention) {
                        setViewVisibility(animContainer, GONE);
                    } else {
                        setViewVisibility(animContainer, INVISIBLE);
                    }
                    clearTouchDelegate();
                    insertIcon.setOnClickListener(null);
                    playIcon.setOnClickListener(null);
                }
            }
            // This runs in every branch, so the play and insert icon visibility always matches the
            // current TTS state.
            updateTtsVisibility();
        }
    }

    private void updateTtsVisibility() {
        // A rep-child view that is not in the current on mode hides both icons but keeps their
        // space.
        if(isRepChildView() && !isCurrentOnMode){
            setViewVisibility(insertIcon, INVISIBLE);
            setViewVisibility(playIcon, INVISIBLE);
        }else{
            setViewVisibility(insertIcon, VISIBLE);
            // The animated TTS icon replaces the play button only for the news being read, and
            // only while playing or paused. While repChildOn is set the plain play button is
            // shown.
            if (mNews != null && !repChildOn &&TemplateOperateBarBaseView.this.isTTSPlayingNews(mNews) && TtsManager.getInstance().isPlaying()) {
                ttsIconContainer.setVisibility(VISIBLE);
                setViewVisibility(playIcon, GONE);
            } else if (mNews != null && !repChildOn &&TemplateOperateBarBaseView.this.isTTSPlayingNews(mNews) && TtsManager
                    .getInstance().isPaused()) {
                ttsIconContainer.setVisibility(VISIBLE);
                setViewVisibility(playIcon, GONE);
            } else {
                setViewVisibility(playIcon, VISIBLE);
            }
        }
    }

    private void alignAnimContainer() {
        // The translation comes from TouchDelegateUtils using the measured container and insert
        // icon. It needs both views laid out.
        int offset = TouchDelegateUtils.calculateOffset(animContainer, insertIcon);
        ViewCompat.setTranslationX(animContainer, offset);
        setViewVisibility(animContainer,VISIBLE);
    }

    private void expandTouchDelegates(View... views){
        //扩大touch范围
        int insetH = mContext.getResources().getDimensionPixelSize(R.dimen.dimens_9dp);
        // Two sides are enlarged, by 9dp and 20dp; the other two get 0.
        int insetV = mContext.getResources().getDimensionPixelSize(R.dimen.dimens_20dp);
        for (View v : views) {
            expandTouchDelegate(v,0, insetH, 0, insetV);
        }
    }

    private void setViewVisibility(View v, int visibility){//空对象检查
        if(v != null){
            v.setVisibility(visibility);
        }
    }

    private boolean shouldShowTts() {
        // TTS controls show only when buttons are allowed, no rep-child pass is running, and the
        // TTS mode is on.
        return canShowButtons() && !repChildOn && TtsManager.getInstance().isTtsModeOn();
    }

    /**
     * 显示播放控制按钮的条件
     */
    private boolean canShowButtons() {
        // There are no playback buttons for missing news, topics, videos, or when always-off mode
        // is set.
        return !isAlwaysOffMode && mNews != null && !mNews.isTopic() && !mNews.isVideo();
    }


    public void setTimeString(String s) {
        timeString = s;

    }

    public void setSiteString(String s) {
        siteString = s;
    }

    private static int imageCount(News news) {
        if (news != null && news.images != null) {
            return news.images.size();
        }
        return 0;
    }

    public void setCloseIconAttr(boolean isShown, View.OnClickListener closeIconOnClickListener) {
        this.closeIconShown = isShown;
        this.mCloseOnclickListener = closeIconOnClickListener;
    }

    public void setNoPicIconAttr(boolean show) {
        this.noPicIconShown = show;
    }

    public void setTTSInsertClickListener(View.OnClickListener li) {
        this.ttsInsertClickListener = li;
    }

    public void setTTSPlayClickListener(View.OnClickListener li) {
        this.ttsPlayClickListener = li;
    }

    /**
     * 把所有TTS相关的按钮都隐藏
     */
    public void setIsAlwaysOffMode(boolean isAlwaysOff) {
        this.isAlwaysOffMode = isAlwaysOff;
    }

    protected void checkInteract(News news) {
        if (news != null && news.isInteract()){
            if (mOperateBarSite != null) {
                mOperateBarSite.setVisibility(View.VISIBLE);
                mOperateBarSite.setText("互动新闻");
            }
            if (operateBarLabel != null) {
                operateBarLabel.setVisibility(View.VISIBLE);
                operateBarLabel.setText("聊新闻");
            }
        }
    }
    protected void checkAds(News news) {
        if (news != null) {
            if (news.isAds()) {
                if (mOperateBarSite != null) {
                    mOperateBarSite.setVisibility(View.GONE);
                }
                if (mOperateBarTime != null) {
                    mOperateBarTime.setVisibility(View.GONE);
                }
                // For ads news, adsInfo is dereferenced unchecked. Show URLs are reported on every
                // call, so once per bind.
                adsManager.reportShow(news.adsInfo.showUrls);
            } else if (news.isPromotion()) {
                if (mOperateBarSite != null) {
                    mOperateBarSite.setVisibility(View.GONE);
                }
                if (mOperateBarTime != null) {
                    mOperateBarTime.setVisibility(View.GONE);
                }
            }
        }
    }

    protected void checkVideo(News news) {

    }

    protected void setCommentCountClick(final VideoTabTemplate.VideoTempClickListener listener){
        if(commentCountView != null &&listener != null){
            commentCountView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onVideoItemClick(mPosition);
                }
            });
        }
    }

    protected void checkVideoCommentCount(News news) {
        if (news != null) {
            String count = "";
            if (!TextUtils.isEmpty(news.commentCount)) {
                try {
                    // A missing, non-numeric or non-positive server count becomes an empty string,
                    // not "0".
                    if (Integer.parseInt(news.commentCount) > 0) {
                        count = news.commentCount;
                    }
                } catch (NumberFormatException e) {
                }
            }
            if (commentCountView != null) {
                int margin = AppUtils.dpToPx(mContext,10);
                ViewUtils.setMarginLeft(commentCountView,margin);
                int exCount = 0;
                try {
                    // Any failure reading the locally added count counts as 0.
                    exCount = CommentCountManager.getInstance().getAddedCount(news.newsId);
                } catch (Exception e) {
                }
                // Locally added comments are summed with the server count. For example, "12" + 3
                // gives "15", "0" + 2 gives "2", and "abc" + 0 gives "".
                String str = exCount > 0 ? "" + (parseCount(count) + exCount) : count;
                commentCountView.setText(str);
                commentCountView.setVisibility(VISIBLE);
                commentIcon.setVisibility(VISIBLE);

                if (mViewMode == ThemeMode.LIGHT) {
                    commentCountView.setTextColor(commentNormalColor);
                    commentIcon.setImageResource(R.drawable.day_feed_operate_bar_comment);
                    commentIcon.setBackgroundResource(R.drawable.day_commen_menu_item_non_pic_bg_selector);
                } else {
                    commentCountView.setTextColor(commentNightColor);
                    commentIcon.setImageResource(R.drawable.night_feed_operate_bar_comment);
                    commentIcon.setBackgroundResource(R.drawable.night_common_menu_item_non_pic_bg_selector);
                }
            }
        }
    }

    private int parseCount(String count) {
        int result = 0;
        if (!TextUtils.isEmpty(count)) {
            try {
                result = Integer.parseInt(count);
            } catch (final NumberFormatException e) {
            }
        }
        return result;
    }

    private void findViews() {
        mOperateBarSite = (TextView) findViewById(R.id.feed_operate_bar_site_id);
        mOperateBarTime = (TextView) findViewById(R.id.feed_operate_bar_time_id);
        operateBarCountView = (TextView) findViewById(R.id.feed_operate_bar_count_id);
        operateBarLabel = (TextView) findViewById(R.id.feed_operate_bar_label_id);
        mOperateBarAdsLabel = (TextView) findViewById(R.id.feed_operate_bar_ads_label_id);
        mOperateBarNoPicIcon = (ImageView) findViewById(R.id.feed_operate_bar_nopic_icon_id);
        unlikeIcon = (ImageView) findViewById(R.id.feed_operate_bar_unlike_id);
        commentCountView = (TextView) findViewById(R.id.feed_operate_bar_comment_count_id);
        commentIcon = (ImageView) findViewById(R.id.feed_operate_bar_comment_count_icon_id);
        animContainer = ViewUtils.findView(TemplateOperateBarBaseView.this,R.id.ll_anim_container);
        insertIcon = (ImageView) ViewUtils.findView(TemplateOperateBarBaseView.this,R.id.iv_insert);
        playIcon = (ImageView) ViewUtils.findView(TemplateOperateBarBaseView.this,R.id.iv_play);
        ttsIconContainer = ViewUtils.findView(TemplateOperateBarBaseView.this,R.id.fl_tts_icon_container);
        ttsIcon = (TtsIcon) ViewUtils.findView(TemplateOperateBarBaseView.this,R.id.feed_operate_bar_tts_id);
    }

    /**
     * This hides the bar's texts and icons. The flag is private and only ever set to true here, so
     * it stays on for this view.
     */
    public void hideForAttention(boolean gone){
        mOperateBarSite.setVisibility(View.GONE);
        mOperateBarTime.setVisibility(View.GONE);
        operateBarCountView.setVisibility(View.GONE);
        mOperateBarAdsLabel.setVisibility(View.GONE);
        unlikeIcon.setVisibility(View.GONE);
        commentCountView.setVisibility(GONE);
        commentIcon.setVisibility(GONE);
        hiddenForAttention = true;
        // Passing true reruns the container layout so the container collapses with GONE in the
        // branch that checks the flag.
        if(gone){
            bindTtsLayout();
        }
    }

    private Drawable noPicDrawableDay = null;
    private Drawable noPicDrawableNight = null;

    private void updateView(News news, int photoCount) {
        if (news != null) {
            if (mOperateBarSite != null) {
                // An empty or null site or time hides that text instead of leaving a blank gap.
                if (TextUtils.isEmpty(siteString)) {
                    mOperateBarSite.setVisibility(View.GONE);
                } else {
                    mOperateBarSite.setVisibility(View.VISIBLE);
                    FeedTemplateHelper.setSiteText(mOperateBarSite, siteString);
                }
            }

            if (mOperateBarTime != null) {
                if (TextUtils.isEmpty(timeString)) {
                    mOperateBarTime.setVisibility(View.GONE);
                } else {
                    mOperateBarTime.setVisibility(View.VISIBLE);
                    mOperateBarTime.setText(timeString);
                }
            }
            updateLabels(operateBarLabel,mOperateBarAdsLabel,news);
            //首先，隐藏无图模式图标
            if (mOperateBarNoPicIcon != null) {
                // The no-picture icon is hidden on every bind. Later code only changes its image.
                mOperateBarNoPicIcon.setVisibility(View.GONE);
            }
            if (ttsIconContainer != null) {
                // This is the same playing-or-paused rule as updateTtsVisibility, applied to the
                // container itself.
                if (!repChildOn && TemplateOperateBarBaseView.this.isTTSPlayingNews(news) && TtsManager.getInstance().isPlaying()) {
                    Logger.debug("TMS=== updateOperateBarView", "news title: " + news.title);
                    ttsIconContainer.setVisibility(VISIBLE);
                    setViewVisibility(playIcon, GONE);
                } else if (!repChildOn && TemplateOperateBarBaseView.this.isTTSPlayingNews(news) && TtsManager.getInstance().isPaused()) {
                    ttsIconContainer.setVisibility(VISIBLE);
                    setViewVisibility(playIcon, GONE);
                } else {
                    ttsIconContainer.setVisibility(GONE);
                    // A rep-child view shows the play icon only in the current on mode.
                    if (!isRepChildView() || isCurrentOnMode) {
                        setViewVisibility(playIcon, VISIBLE);
                    }
                }
            }

            if (unlikeIcon != null) {
                if (closeIconShown) {
                    unlikeIcon.setVisibility(View.VISIBLE);
                    unlikeIcon.setOnClickListener(mCloseOnclickListener);
                } else {
                    unlikeIcon.setVisibility(View.INVISIBLE);
                    unlikeIcon.setOnClickListener(null);
                }
            }

            if (mViewMode == ThemeMode.LIGHT) {
                if (mOperateBarSite != null) {
                    mOperateBarSite.setTextColor(mSiteNormalColor);
                }
                if (mOperateBarTime != null) {
                    mOperateBarTime.setTextColor(mSiteNormalColor);
                }
                if (operateBarLabel != null) {
                    operateBarLabel.setTextColor(labelNormalColor);
                    operateBarLabel.setBackgroundResource(R.drawable.feed_label_bg);
                }
                if (mOperateBarAdsLabel != null) {
                    mOperateBarAdsLabel.setTextColor(mSiteNormalColor);
                }
                if (mOperateBarNoPicIcon != null) {
                    if (news.isVideo()) {
                        mOperateBarNoPicIcon.setImageResource(R.drawable.icon_nd_list_img_video);
                    } else {
                        mOperateBarNoPicIcon.setImageDrawable(noPicDrawableDay);
                    }
                }
                // This reads the container visibility set just above, so it must stay after that
                // block. The icon state is left unchanged when neither playing nor paused.
                if (ttsIcon != null && ttsIconContainer != null && ttsIconContainer.getVisibility() == VISIBLE  && !repChildOn &&
                        TtsManager.getInstance().isPlaying()) {
                    ttsIcon.setDayColor();
                    ttsIcon.setStateRunning();
                } else if (ttsIcon != null && ttsIconContainer != null && ttsIconContainer.getVisibility() == VISIBLE && !repChildOn &&
                        TtsManager.getInstance().isPaused()) {
                    ttsIcon.setDayColor();
                    ttsIcon.setStateNormal();
                }

            } else {
                if (mOperateBarSite != null) {
                    mOperateBarSite.setTextColor(mSiteNightColor);
                }
                if (mOperateBarTime != null) {
                    mOperateBarTime.setTextColor(mSiteNightColor);
                }
                if (operateBarLabel != null) {
                    operateBarLabel.setTextColor(labelNightColor);
                    operateBarLabel.setBackgroundResource(R.drawable.feed_label_bg_night);
                }
                if (mOperateBarAdsLabel != null) {
                    mOperateBarAdsLabel.setTextColor(mSiteNightColor);
                }
                if (mOperateBarNoPicIcon != null) {
                    if (news.isVideo()) {
                        mOperateBarNoPicIcon.setImageResource(R.drawable.night_icon_nd_list_img_video);
                    } else {
                        mOperateBarNoPicIcon.setImageDrawable(noPicDrawableNight);
                    }
                }
                if (ttsIcon != null && ttsIconContainer != null && ttsIconContainer.getVisibility() == VISIBLE  && !repChildOn &&
                        TtsManager.getInstance().isPlaying()) {
                    ttsIcon.setNightColor();
                    ttsIcon.setStateRunning();
                } else if (ttsIcon != null && ttsIconContainer != null && ttsIconContainer.getVisibility() == VISIBLE &&
                        !repChildOn && TtsManager.getInstance
                        ().isPaused()) {
                    ttsIcon.setNightColor();
                    ttsIcon.setStateNormal();
                }
            }
            setUnlikeIcon(unlikeIcon, mViewMode == ThemeMode.LIGHT);

            if (playIcon != null && insertIcon != null) {
                if (mViewMode == ThemeMode.LIGHT) {
                    playIcon.setImageResource(R.drawable.ic_feed_list_play);
                    insertIcon.setImageResource(R.drawable.ic_feed_list_insert);
                } else {
                    playIcon.setImageResource(R.drawable.ic_feed_list_play_night);
                    insertIcon.setImageResource(R.drawable.ic_feed_list_insert_night);
                }
            }
        }
    }

    private void setUnlikeIcon(ImageView unlikeIcon, boolean isLightMode) {
        if (unlikeIcon != null) {
            unlikeIcon.setImageResource(isLightMode ? R.drawable.feed_unlike_btn_selector :
                    R.drawable.feed_unlike_btn_selector_night);
        }
    }

    private void updateLabels(TextView operateBarLabel, TextView operateBarAdsLabel, News news) {
        // If the normal label view is missing, neither label is touched.
        if (operateBarLabel != null) {
            if (news != null && news.label != null && !TextUtils.isEmpty(news.label.text)) {
                String labelText = news.label.text;
                // Label type 1 goes in the normal label and any other type goes in the ads label;
                // the other label is hidden and cleared.
                if (news.label.type == 1) {
                    setTextIfNotEmpty(operateBarLabel,labelText);
                    hideText(operateBarAdsLabel);
                }else{
                    setTextIfNotEmpty(operateBarAdsLabel,labelText);
                    hideText(operateBarLabel);
                }
            }  else{
                hideText(operateBarLabel);
                hideText(operateBarAdsLabel);
            }
        }
    }

    private void setTextIfNotEmpty(TextView tv,String text){
        if(tv != null){
            tv.setVisibility(VISIBLE);
            tv.setText(text);
        }
    }

    private void hideText(TextView tv){
        if(tv != null){
            tv.setVisibility(GONE);
            tv.setText("");
        }
    }

    @Override
    public boolean isRepChildView() {
        return false;
    }

    @Override
    public boolean shouldRepChild(boolean isCurrentONOFF) {//只要切换都需要二次渲染
        return isCurrentONOFF != isCurrentOnMode;
    }

    public void repChild(boolean isCurrentOnMode) {
        // The flag is true only during the rebuild, so bindView keeps TTS icons in their plain
        // state, then reinitialize clears it.
        repChildOn = isCurrentOnMode;
        reinitialize(isCurrentOnMode);
    }

    @Override
    public void hardRepChild(boolean isCurrentOnMode) {
        // A hard rebuild binds with TTS state shown as usual.
        repChildOn = false;
        reinitialize(isCurrentOnMode);
    }

    private void reinitialize(boolean isCurrentOnMode) {
        // The old child views are dropped first, so fields still pointing to them are stale until
        // findViews runs.
        removeAllViews();
        // The mode is stored before the views are rebuilt so the rebuild and the bind see the new
        // mode.
        this.isCurrentOnMode = isCurrentOnMode;
        setupViews();
        // This must follow setupViews; run earlier, it would find nothing in the emptied layout.
        findViews();
        bindView(mPosition, mNews);
        repChildOn = false;
    }
}
