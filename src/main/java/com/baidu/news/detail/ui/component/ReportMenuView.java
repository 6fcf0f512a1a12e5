/*
 * Runs a bottom-sheet menu for reporting an article or a comment. Through setText, the caller
 * picks the article or the comment wording and sets the page style with setUseToPage. The caller
 * also passes an activity plus either article details for stats or a callback that takes the
 * chosen report type. Each click goes to onClick: the five reason rows pass a numbered type to
 * submitReport, which hands it to the callback or shows a success message. Without a callback,
 * rows 1 to 4 also write a stats entry, and the feedback row opens feedback with the held
 * activity. Clicks other than the title call hide, which slides the menu away and tells the close
 * listener.
 */
package com.baidu.news.detail.ui.component;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.common.LogUtil;
import com.baidu.common.ui.ThemeMode;
import com.baidu.news.NewsApplication;
import com.baidu.news.R;
import com.baidu.news.player.ReaderSettings;
import com.baidu.news.player.ReaderSettingsProvider;
import com.baidu.news.stats.StatsManager;
import com.baidu.news.stats.StatsReporter;
import com.baidu.news.ui.anim.AnimationPresets;
import com.baidu.news.util.AppUtils;

import java.lang.ref.WeakReference;

public class ReportMenuView extends LinearLayout implements View.OnClickListener {
    private static final String TAG = "DetailReportView";
    private LinearLayout menuContainer;
    private View reportLayout;
    
    // menu layout
    private View reportContent;
    // title
    private TextView titleView;
    // 图片
    private TextView picMissButton;
    // 软文
    private TextView adArticleButton;
    // 类型错误
    private TextView typeErrorButton;
    // 已过期
    private TextView contentOldButton;
    // 评论区
    private TextView commentAreaButton;
    // 反馈
    private RelativeLayout haveToSayButton;
    private TextView feedbackButton;
    
    /**
     * Divider lines between rows, recoloured by both theme methods; setText also shows or hides
     * topLine8 with the comment-area row.
     */
    private View topLine2;
    private View topLine3;
    private View topLine4;
    private View topLine5;
    private View topLine6;
    private View topLine7;
    private View topLine8;
    private ImageView cancelIcon;
    private TextView cancelText;
    private View cancelButton;
    private ReaderSettings settings;
    /**
     * articleId and sourcePage are only used as arguments to the stats entries written in onClick.
     */
    private String articleId;
    private StatsReporter statsCollector;
    /**
     * 1 selects picture-set colours and drawables in the theme methods and any other value the
     * default ones.
     */
    private int pageMode = 0;
    
    private String sourcePage;
    /**
     * A weak reference, so the menu does not keep the activity alive; it is used only to open
     * feedback, and both setters overwrite it.
     */
    private WeakReference<Activity> activityRef;
    // 举报回调
    private CommentMoreMenuView.ReportTypeListener reportCallback;
    private OnReportCloseListener closeListener;
    
    public ReportMenuView(Context context) {
        this(context, null);
    }

    public ReportMenuView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    /**
     * The two shorter constructors end here with defStyle -1.
     */
    public ReportMenuView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        settings = ReaderSettingsProvider.getInstance();
        initViews();
        // This styling uses pageMode 0; setUseToPage can only run later, so a caller that changes
        // it must call applyDayTheme or applyNightTheme again.
        applyTheme();
        // Assigned after the views; onClick needs it to write stats entries.
        statsCollector = StatsManager.getInstance();
    }
    
    public void initViews() {
        menuContainer = (LinearLayout) LayoutInflater.from(
                NewsApplication.getContext()).inflate(R.layout.news_detail_report_menu, this);
        
        reportLayout = findViewById(R.id.report_layout);
        reportContent = findViewById(R.id.report_content);
        
        titleView = (TextView) findViewById(R.id.tv_report_title);
        // The title gets a listener so that onClick can consume its taps without hiding the menu.
        titleView.setOnClickListener(this);
        picMissButton = (TextView) findViewById(R.id.pic_miss_btn);
        adArticleButton = (TextView) findViewById(R.id.ad_article_btn);
        typeErrorButton = (TextView) findViewById(R.id.type_error_btn);
        contentOldButton = (TextView) findViewById(R.id.content_old_btn);
        commentAreaButton = (TextView) findViewById(R.id.comment_area_btn);
        feedbackButton = (TextView) findViewById(R.id.tv_moremenu_report_feeback);
        haveToSayButton = (RelativeLayout) findViewById(R.id.have_to_say_btn);
        
        topLine2 = findViewById(R.id.report_top_line2);
        topLine3 = findViewById(R.id.report_top_line3);
        topLine4 = findViewById(R.id.report_top_line4);
        topLine5 = findViewById(R.id.report_top_line5);
        topLine6 = findViewById(R.id.report_top_line6);
        topLine7 = findViewById(R.id.report_top_line7);
        topLine8 = findViewById(R.id.report_top_line8);
        
        cancelIcon = (ImageView) findViewById(R.id.bottom_cancel_btn_id);
        cancelText = (TextView) findViewById(R.id.bottom_cancel_tv_id);
        cancelButton = findViewById(R.id.bottom_cancel);
        
        // Taps on the menu itself, outside the rows, reach the default branch of onClick and hide
        // it.
        setOnClickListener(this);
        picMissButton.setOnClickListener(this);
        adArticleButton.setOnClickListener(this);
        typeErrorButton.setOnClickListener(this);
        contentOldButton.setOnClickListener(this);
        commentAreaButton.setOnClickListener(this);
        haveToSayButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }
    /**
     * 设置文章类型
     *
     * @param type
     */
    public void setText(int type) {
        // Type 1 uses the article reasons and removes the fifth row and its divider, and type 2
        // uses the comment reasons and shows them again. Any other value leaves labels and
        // visibility unchanged.
        switch (type) {
            case 1:
                picMissButton.setText(R.string.pic_miss);
                adArticleButton.setText(R.string.ad_article);
                typeErrorButton.setText(R.string.type_error);
                contentOldButton.setText(R.string.content_old);
                commentAreaButton.setVisibility(View.GONE);
                topLine8.setVisibility(View.GONE);
                break;
            case 2:
                picMissButton.setText(R.string.comment_sexy_ad);
                adArticleButton.setText(R.string.comment_cheat_ad);
                typeErrorButton.setText(R.string.comment_gc_ad);
                contentOldButton.setText(R.string.comment_fd_ad);
                commentAreaButton.setText(R.string.comment_area_ad);
                commentAreaButton.setVisibility(View.VISIBLE);
                topLine8.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }
    
    private void applyTheme() {
        if (settings.getViewMode() == ThemeMode.NIGHT) {
            applyNightTheme();
        } else {
            applyDayTheme();
        }
    }

    public void applyDayTheme() {
        // Every colour and most drawables pick their picture-set variant when pageMode is 1.
        int textColorTitle = getResources().getColor(
                pageMode == 1 ? R.color.tv_bottombar_menu_report_title_pic_day : R.color.tv_bottombar_menu_report_title_day);
        int textColorContent = getResources().getColor(
                pageMode == 1 ? R.color.tv_bottombar_menu_report_content_pic_day : R.color.tv_bottombar_menu_report_content_day);
        int divideColor = getResources().getColor(
                pageMode == 1 ? R.color.bottombar_item_divider_picset_day : R.color.bottombar_item_divider_day);
        int resId = (pageMode == 1 ? R.drawable.day_picset_moremenu_item_bg
                : R.drawable.day_moremenu_item_bg);
        
        reportContent.setBackgroundResource(R.drawable.day_common_menu_non_pic_bg);
        
        titleView.setTextColor(textColorTitle);
        
        picMissButton.setTextColor(textColorContent);
        // The first row takes the top background, the feedback row the bottom one, and the rows
        // between share resId.
        picMissButton.setBackgroundResource(R.drawable.day_moremenu_item_top_bg);
        
        adArticleButton.setTextColor(textColorContent);
        adArticleButton.setBackgroundResource(resId);
        
        typeErrorButton.setTextColor(textColorContent);
        typeErrorButton.setBackgroundResource(resId);
        
        contentOldButton.setTextColor(textColorContent);
        contentOldButton.setBackgroundResource(resId);
        
        commentAreaButton.setTextColor(textColorContent);
        commentAreaButton.setBackgroundResource(resId);
        
        haveToSayButton.setBackgroundResource(R.drawable.day_moremenu_item_bottom_bg);
        
        feedbackButton.setTextColor(textColorContent);
        Drawable topDrawable = getResources().getDrawable(
                pageMode == 1 ? R.drawable.day_picset_moremenu_report_feedback_ic : R.drawable.day_moremenu_report_feedback_ic);
        // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
        // minimum size first; the icon goes in the right-hand position.
        topDrawable.setBounds(0, 0, topDrawable.getMinimumWidth(), topDrawable.getMinimumHeight());
        feedbackButton.setCompoundDrawables(null, null, topDrawable, null);

        topLine2.setBackgroundColor(divideColor);
        topLine3.setBackgroundColor(divideColor);
        topLine4.setBackgroundColor(divideColor);
        topLine5.setBackgroundColor(divideColor);
        topLine6.setBackgroundColor(divideColor);
        topLine7.setBackgroundColor(divideColor);
        topLine8.setBackgroundColor(divideColor);
        cancelIcon.setImageResource(pageMode == 1 ? R.drawable.day_common_pic_menu_close_btn
                : R.drawable.day_common_non_pic_menu_close_btn);
        cancelText.setTextColor(getResources().getColor(R.color.tv_bottombar_menu_cancel_day));
        cancelButton.setBackgroundResource(pageMode == 1 ? R.drawable.day_picset_common_menu_close_bg_selector
                : R.drawable.day_common_menu_close_bg_selector);
    }

    public void applyNightTheme() {
        // Same steps as applyDayTheme with night colours and drawables.
        int textColorTitle = getResources().getColor(
                pageMode == 1 ? R.color.tv_bottombar_menu_report_title_pic_night : R.color.tv_bottombar_menu_report_title_night);
        int textColorContent = getResources().getColor(
                pageMode == 1 ? R.color.tv_bottombar_menu_report_content_pic_night : R.color.tv_bottombar_menu_report_content_night);
        int divideColor = getResources().getColor(
                pageMode == 1 ? R.color.bottombar_item_divider_picset_night : R.color.bottombar_item_divider_night);
        int resId = (pageMode == 1 ? R.drawable.night_picset_moremenu_item_bg
                : R.drawable.night_moremenu_item_bg);
        
        reportContent.setBackgroundResource(R.drawable.night_common_menu_non_pic_bg);
        
        titleView.setTextColor(textColorTitle);
        
        picMissButton.setTextColor(textColorContent);
        picMissButton.setBackgroundResource(R.drawable.night_moremenu_item_top_bg);
        
        adArticleButton.setTextColor(textColorContent);
        adArticleButton.setBackgroundResource(resId);
        
        typeErrorButton.setTextColor(textColorContent);
        typeErrorButton.setBackgroundResource(resId);
        
        contentOldButton.setTextColor(textColorContent);
        contentOldButton.setBackgroundResource(resId);
        
        commentAreaButton.setTextColor(textColorContent);
        commentAreaButton.setBackgroundResource(resId);
        
        haveToSayButton.setBackgroundResource(R.drawable.night_moremenu_item_bottom_bg);
        
        feedbackButton.setTextColor(textColorContent);
        Drawable topDrawable = getResources().getDrawable(
                pageMode == 1 ? R.drawable.night_picset_moremenu_report_feedback_ic : R.drawable.night_moremenu_report_feedback_ic);
        topDrawable.setBounds(0, 0, topDrawable.getMinimumWidth(), topDrawable.getMinimumHeight());
        feedbackButton.setCompoundDrawables(null, null, topDrawable, null);
        
        topLine2.setBackgroundColor(divideColor);
        topLine3.setBackgroundColor(divideColor);
        topLine4.setBackgroundColor(divideColor);
        topLine5.setBackgroundColor(divideColor);
        topLine6.setBackgroundColor(divideColor);
        topLine8.setBackgroundColor(divideColor);
        topLine7.setBackgroundColor(divideColor);
        cancelIcon.setImageResource(R.drawable.night_common_non_pic_menu_close_btn);
        cancelText.setTextColor(getResources().getColor(R.color.tv_bottombar_menu_cancel_night));
        cancelButton.setBackgroundResource(pageMode == 1 ? R.drawable.night_picset_common_menu_close_bg_selector
                : R.drawable.night_common_menu_close_bg_selector);
    }

    /**
     * 设置页面样式
     *
     * @param type
     */
    public void setUseToPage(int type) {
        // Only stored; the style changes on the next theme call.
        pageMode = type;
    }
    /**
     * Set the articleId 
     *
     * @param activity
     *            the activity obj
     * @param articleId
     *            the current article id
     * @param sourcePage
     *            the current page
     */
    public void setReportInfo(WeakReference<Activity> activity, String articleId, String sourcePage) {
        // Leaves reportCallback untouched, so a callback set earlier still takes the report
        // choices.
        activityRef = activity;
        this.articleId = articleId;
        this.sourcePage = sourcePage;
    }

    /**
     * Set the activity and the callback that receives the report type
     *
     * @param activity
     *            the activity obj
     * @param listener
     *            the callback obj
     */
    public void setReportCallback(WeakReference<Activity> activity, CommentMoreMenuView.ReportTypeListener listener) {
        // Leaves articleId and sourcePage untouched.
        activityRef = activity;
        reportCallback = listener;
    }

    /**
     * Report the comment or the article 1:图片 2:软文 3:类型错误 4:内容过期 5:评论区
     *
     * @param reportType
     */
    private void submitReport(int reportType) {
        // Hiding first closes the menu even when the network check stops the report. Offline, only
        // the network message shows, and neither the callback nor the success message runs.
        hide();
        if (!AppUtils.isNetworkAvailableApp()) {
            AppUtils.showMessage(R.string.confirm_network_is_ok);
            return;
        }
        if (reportCallback != null) {
            // The callback receives 1 to 5, matching the row numbers listed above.
            reportCallback.onReportSelected(reportType);
        } else {
            AppUtils.showMessage(R.string.report_success);
        }
    }
    
    @Override
    public void onClick(View v) {
        // Every click, handled or not, is logged with the view.
        LogUtil.logLong(TAG, "b191==click view " + v);
        switch (v.getId()) {
            case R.id.tv_report_title:
                // The title consumes the tap and the menu stays open.
                break;
            case R.id.pic_miss_btn:
                submitReport(1);
                // The stats entry depends only on reportCallback being null; submitReport returns
                // nothing, so it is written whether or not the network check passed.
                if (reportCallback == null) {
                    statsCollector.logReport("pic_miss", sourcePage, articleId);
                }
                break;
            case R.id.ad_article_btn:
                submitReport(2);
                if (reportCallback == null) {
                    statsCollector.logReport("ad_article", sourcePage, articleId);
                }
                break;
            case R.id.type_error_btn:
                submitReport(3);
                if (reportCallback == null) {
                    statsCollector.logReport("type_error", sourcePage, articleId);
                }
                break;
            case R.id.content_old_btn:
                submitReport(4);
                if (reportCallback == null) {
                    statsCollector.logReport("content_old", sourcePage, articleId);
                }
                break;
            case R.id.comment_area_btn:
                // The comment-area row has no stats entry in either case.
                submitReport(5);
                break;
            case R.id.have_to_say_btn:
                // Same order as submitReport: hide, check the network, then open feedback only if
                // the activity has not been collected.
                hide();
                if (!AppUtils.isNetworkAvailableApp()) {
                    AppUtils.showMessage(R.string.confirm_network_is_ok);
                    return;
                }
                if (activityRef != null && activityRef.get() != null) {
                    AppUtils.openFeedback(activityRef.get());
                }
                break;
            case R.id.bottom_cancel:
                hide();
                break;
            default:
                // Taps on the menu background land here and close it.
                hide();
                break;
        }
    }
    
    public void setOnReportCloseListener(OnReportCloseListener closeListener) {
        this.closeListener = closeListener;
    }
    /**
     * Offscreen request.
     */
    private void positionBelowScreen() {
        // An offset of one screen height puts the menu just below the bottom edge.
        setTranslationY(AppUtils.getScreenHeight(getContext()));
    }

    /** Slides the menu up into view. **/
    public void show() {
        // The constructor does not move the menu off screen, so this reset is what makes each show
        // slide up from below.
        positionBelowScreen();
        setVisibility(View.VISIBLE);
        ViewPropertyAnimator slideUpAnimation = animate();
        slideUpAnimation.setDuration(200L);
        slideUpAnimation.translationY(0);
        slideUpAnimation.setInterpolator(AnimationPresets.DEFAULT_INTERPOLATOR);
        slideUpAnimation.start();
    }

    /** Slides the menu out of view and notifies the close listener. **/
    public void hide() {
        // Visibility stays VISIBLE; the menu rests off screen at this offset.
        int height = AppUtils.getScreenHeight(getContext());
        ViewPropertyAnimator slideDownAnimation = animate();
        slideDownAnimation.setDuration(200L);
        slideDownAnimation.translationY(height);
        slideDownAnimation.setInterpolator(AnimationPresets.DEFAULT_INTERPOLATOR);
        slideDownAnimation.start();

        // The listener is told as soon as the slide starts, not when it ends.
        if (closeListener != null) {
            closeListener.onReportClose();
        }
    }

    public interface OnReportCloseListener {
        void onReportClose();
    }
}
