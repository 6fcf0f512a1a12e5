/*
 * A slide-up menu that lets the user report a problem with a news article or a comment. The
 * constructor inflates the layout into this view, connects the options to onClick, and colours
 * everything for day or night from the shared reader settings. Callers pick the wording with
 * setText, supply context through one of the updateBaseData overloads, then call show to slide the
 * panel up from below the screen. A tap on a report option goes through hide, which slides the
 * panel back down and notifies the close listener if one is set. When a report callback is
 * present, the chosen option number goes to it; otherwise a stats event and a success toast are
 * produced.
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

import com.baidu.common.Logger;
import com.baidu.common.ui.ThemeMode;
import com.baidu.news.NewsApplication;
import com.baidu.news.R;
import com.baidu.news.player.ReaderSettingsProvider;
import com.baidu.news.player.ReaderSettings;
import com.baidu.news.ui.anim.AnimationPresets;
import com.baidu.news.util.AppUtils;
import com.baidu.news.stats.StatsManager;
import com.baidu.news.stats.StatsReporter;

import java.lang.ref.WeakReference;

public class DetailReportView extends LinearLayout implements View.OnClickListener {

    /**
     * Values accepted by setText; any other value leaves the option labels and their visibility as
     * they were.
     */
    public static final int TYPE_NEWS = 1;
    public static final int TYPE_COMMENT = 2;

    /**
     * Set from inflate with this view as the parent, so it refers to this DetailReportView itself,
     * not to a separate child.
     */
    private LinearLayout rootLayout;
    
    // 1 表示图集样式
    private int useToPage = 0;
    /**
     * Shared reader settings; this class reads only the day/night view mode from it, in
     * applyTheme.
     */
    private ReaderSettings settings;
    
    // 父布局
    private View reportLayout;
    
    // 新闻阅读模块
    private View reportContent;
    private TextView reportTitle;
    private TextView picMissButton;
    private TextView adArticleButton;
    private TextView typeErrorButton;
    private TextView contentOldButton;
    private TextView commentAreaButton;
    private RelativeLayout haveToSayButton;
    private TextView feedbackButton;
    /**
     * Dividers between the options. The theme methods recolour every one of them, and setText also
     * hides or shows reportTopLine8 together with the comment-area option.
     */
    private View reportTopLine2;
    private View reportTopLine3;
    private View reportTopLine4;
    private View reportTopLine5;
    private View reportTopLine6;
    private View reportTopLine7;
    private View reportTopLine8;
    
    private ImageView cancelButtonIcon;
    private TextView cancelText;
    private View cancelView;
    
    /**
     * Filled only by the first updateBaseData overload and passed to the stats reporter on news
     * reports; both stay null until that overload runs.
     */
    private String topicName;
    private String newsId;
    
    /**
     * When non-null, option taps are handed to it as numbers 1 to 5, and neither the success toast
     * nor the stats events for options 1 to 4 are produced.
     */
    private CommentMoreView.ReportCallback reportCallback;
    
    /**
     * Held weakly so this menu does not keep the hosting activity alive. It is checked for both a
     * null reference and a cleared referent before feedback is opened.
     */
    private WeakReference<Activity> activityRef;
    private StatsReporter newsReporter;

    /**
     * constructor
     * @param context Context
     * @param attrs AttributeSet
     * @param defStyleAttr int
     */
    public DetailReportView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Must be assigned before applyTheme below, which reads the view mode from it.
        settings = ReaderSettingsProvider.getInstance();
        initView();
        // Runs after initView because it recolours the views that initView looked up. useToPage is
        // still 0 at this point, so the non-gallery resources are applied.
        applyTheme();
        // 统计组件初始化
        newsReporter = StatsManager.getInstance();
    }

    /**
     * constructor
     * @param context Context
     */
    public DetailReportView(Context context) {
        this(context, null);
    }

    /**
     * constructor
     * @param context Context
     * @param attrs AttributeSet
     */
    public DetailReportView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    /**
     * view model 初始化
     */
    public void initView() {
        // Inflating with a non-null parent attaches the layout's children to this view and returns
        // the parent, which is why the cast to LinearLayout holds.
        rootLayout = (LinearLayout) LayoutInflater.from(NewsApplication.getContext())
                .inflate(R.layout.news_detail_report_menu, this);
        
        reportLayout = findViewById(R.id.report_layout);
        reportContent = findViewById(R.id.report_content);
        reportTitle = (TextView) findViewById(R.id.tv_report_title);
        reportTitle.setOnClickListener(this);
        picMissButton = (TextView) findViewById(R.id.pic_miss_btn);
        adArticleButton = (TextView) findViewById(R.id.ad_article_btn);
        typeErrorButton = (TextView) findViewById(R.id.type_error_btn);
        contentOldButton = (TextView) findViewById(R.id.content_old_btn);
        commentAreaButton = (TextView) findViewById(R.id.comment_area_btn);
        // Only themed here: the feedback text gets no listener of its own, while taps on the
        // surrounding have-to-say row are handled in onClick.
        feedbackButton = (TextView) findViewById(R.id.tv_moremenu_report_feeback);
        haveToSayButton = (RelativeLayout) findViewById(R.id.have_to_say_btn);
        reportTopLine2 = findViewById(R.id.report_top_line2);
        reportTopLine3 = findViewById(R.id.report_top_line3);
        reportTopLine4 = findViewById(R.id.report_top_line4);
        reportTopLine5 = findViewById(R.id.report_top_line5);
        reportTopLine6 = findViewById(R.id.report_top_line6);
        reportTopLine7 = findViewById(R.id.report_top_line7);
        reportTopLine8 = findViewById(R.id.report_top_line8);
        
        cancelButtonIcon = (ImageView) findViewById(R.id.bottom_cancel_btn_id);
        cancelText = (TextView) findViewById(R.id.bottom_cancel_tv_id);
        cancelView = findViewById(R.id.bottom_cancel);
        
        // Taps on the panel outside the listed options also reach onClick, where any id without
        // its own case falls to the default branch and hides the menu.
        setOnClickListener(this);
        picMissButton.setOnClickListener(this);
        adArticleButton.setOnClickListener(this);
        typeErrorButton.setOnClickListener(this);
        contentOldButton.setOnClickListener(this);
        commentAreaButton.setOnClickListener(this);
        haveToSayButton.setOnClickListener(this);
        cancelView.setOnClickListener(this);
    }
    
    /**
     * 根据页面类型设置不同的文字
     * @param type int
     */
    public void setText(int type) {
        // TYPE_NEWS shows four options and hides the fifth together with its divider, while
        // TYPE_COMMENT relabels all five and shows them. Visibility is set in both branches, so
        // the same view can be switched between the two types repeatedly.
        switch (type) {
        case TYPE_NEWS:
            picMissButton.setText(R.string.pic_miss);
            adArticleButton.setText(R.string.ad_article);
            typeErrorButton.setText(R.string.type_error);
            contentOldButton.setText(R.string.content_old);
            
            commentAreaButton.setVisibility(View.GONE);
            reportTopLine8.setVisibility(View.GONE);
            
            break;
        case TYPE_COMMENT:
            picMissButton.setText(R.string.comment_sexy_ad);
            adArticleButton.setText(R.string.comment_cheat_ad);
            typeErrorButton.setText(R.string.comment_gc_ad);
            contentOldButton.setText(R.string.comment_fd_ad);
            commentAreaButton.setText(R.string.comment_area_ad);
            
            commentAreaButton.setVisibility(View.VISIBLE);
            reportTopLine8.setVisibility(View.VISIBLE);
            break;
        default:
            break;
        }
    }

    /**
     * 根据theme修改view model样式
     */
    private void applyTheme() {
        // Only NIGHT selects the night palette; every other mode gets the day one.
        if (settings.getViewMode() == ThemeMode.NIGHT) {
            setNightMode();
        } else {
            setDayMode();
        }
    }

    /**
     * 切换到白天模式
     */
    public void setDayMode() {
        // 白天模式背景
        int bgId = R.drawable.day_common_menu_non_pic_bg;
        // report 顶部
        int reportTitleColorId = R.color.tv_bottombar_menu_report_title_day;
        // report 选项
        int reportContentColorId = R.color.tv_bottombar_menu_report_content_day;
        // report 分割线
        int reportLineColorId = R.color.bottombar_item_divider_day;
        
        // report item bg
        int itemBgId = R.drawable.day_moremenu_item_bg;
        
        // Gallery style (useToPage == 1) swaps in the picset title, option and divider colours and
        // the picset item background. The panel background in bgId stays the same in both styles.
        if (useToPage == 1) {
            reportTitleColorId = R.color.tv_bottombar_menu_report_title_pic_day;
            reportContentColorId = R.color.tv_bottombar_menu_report_content_pic_day;
            reportLineColorId = R.color.bottombar_item_divider_picset_day;
            itemBgId = R.drawable.day_picset_moremenu_item_bg;
        }
        
        reportContent.setBackgroundResource(bgId);
        reportTitle.setTextColor(getResources().getColor(reportTitleColorId));
        
        picMissButton.setTextColor(getResources().getColor(reportContentColorId));
        bgId = (useToPage == 1) ? R.drawable.day_moremenu_item_top_bg : R.drawable.day_moremenu_item_top_bg;
        picMissButton.setBackgroundResource(bgId);
        
        adArticleButton.setTextColor(getResources().getColor(reportContentColorId));
        // The middle options share one item background, while the first option and the have-to-say
        // row get separate top and bottom drawables.
        adArticleButton.setBackgroundResource(itemBgId);
        typeErrorButton.setTextColor(getResources().getColor(reportContentColorId));
        typeErrorButton.setBackgroundResource(itemBgId);
        contentOldButton.setTextColor(getResources().getColor(reportContentColorId));
        contentOldButton.setBackgroundResource(itemBgId);
        commentAreaButton.setTextColor(getResources().getColor(reportContentColorId));
        commentAreaButton.setBackgroundResource(itemBgId);
        bgId = (useToPage == 1) ? R.drawable.day_moremenu_item_bottom_bg : R.drawable.day_moremenu_item_bottom_bg;
        haveToSayButton.setBackgroundResource(bgId);
        feedbackButton.setTextColor(getResources().getColor(reportContentColorId));
        
        int rightArrowId = (useToPage == 1) ? R.drawable.day_picset_moremenu_report_feedback_ic : R.drawable.day_moremenu_report_feedback_ic;
        Drawable arrowRight = getResources().getDrawable(rightArrowId);
        // setCompoundDrawables draws a drawable only within the bounds it already has, so they are
        // set to the drawable's minimum size first. The arrow sits on the right of the feedback
        // text.
        arrowRight.setBounds(0, 0, arrowRight.getMinimumWidth(), arrowRight.getMinimumHeight());
        feedbackButton.setCompoundDrawables(null, null, arrowRight, null);
        
        // All seven dividers get the same colour, including reportTopLine8 while it is hidden, so
        // it is already themed when setText shows it.
        reportTopLine2.setBackgroundColor(getResources().getColor(reportLineColorId));
        reportTopLine3.setBackgroundColor(getResources().getColor(reportLineColorId));
        reportTopLine4.setBackgroundColor(getResources().getColor(reportLineColorId));
        reportTopLine5.setBackgroundColor(getResources().getColor(reportLineColorId));
        reportTopLine6.setBackgroundColor(getResources().getColor(reportLineColorId));
        reportTopLine7.setBackgroundColor(getResources().getColor(reportLineColorId));
        reportTopLine8.setBackgroundColor(getResources().getColor(reportLineColorId));
        
        // 取消
        int cancelId = (useToPage == 1) ? R.drawable.day_common_pic_menu_close_btn : R.drawable.day_common_non_pic_menu_close_btn;
        cancelButtonIcon.setImageResource(cancelId);
        cancelText.setTextColor(getResources().getColor((useToPage == 1) ? R.color.tv_bottombar_menu_cancel_day : R.color.tv_bottombar_menu_cancel_day));
        // The cancel row uses a selector drawable, so its pressed look also follows the gallery or
        // plain choice.
        cancelId = (useToPage == 1) ? R.drawable.day_picset_common_menu_close_bg_selector : R.drawable.day_common_menu_close_bg_selector;
        cancelView.setBackgroundResource(cancelId);
    }

    /**
     * 切换到夜间模式
     */
    public void setNightMode() {
        // 夜间模式背景
        int bgId = R.drawable.night_common_menu_non_pic_bg;
        // report 顶部
        int reportTitleColorId = R.color.tv_bottombar_menu_report_title_night;
        // report 选项
        int reportContentColorId = R.color.tv_bottombar_menu_report_content_night;
        // report 分割线
        int reportLineColorId = R.color.bottombar_item_divider_night;
        
        // report item bg
        int itemBgId = R.drawable.night_moremenu_item_bg;
        
        // Mirrors setDayMode with night resources; gallery style again replaces only the title,
        // option, divider and item-background choices.
        if (useToPage == 1) {
            reportTitleColorId = R.color.tv_bottombar_menu_report_title_pic_night;
            reportContentColorId = R.color.tv_bottombar_menu_report_content_pic_night;
            reportLineColorId = R.color.bottombar_item_divider_picset_night;
            itemBgId = R.drawable.night_picset_moremenu_item_bg;
        }
        
        reportContent.setBackgroundResource(bgId);
        reportTitle.setTextColor(getResources().getColor(reportTitleColorId));
        
        picMissButton.setTextColor(getResources().getColor(reportContentColorId));
        bgId = (useToPage == 1) ? R.drawable.night_moremenu_item_top_bg : R.drawable.night_moremenu_item_top_bg;
        picMissButton.setBackgroundResource(bgId);
        
        adArticleButton.setTextColor(getResources().getColor(reportContentColorId));
        adArticleButton.setBackgroundResource(itemBgId);
        typeErrorButton.setTextColor(getResources().getColor(reportContentColorId));
        typeErrorButton.setBackgroundResource(itemBgId);
        contentOldButton.setTextColor(getResources().getColor(reportContentColorId));
        contentOldButton.setBackgroundResource(itemBgId);
        commentAreaButton.setTextColor(getResources().getColor(reportContentColorId));
        commentAreaButton.setBackgroundResource(itemBgId);
        bgId = (useToPage == 1) ? R.drawable.night_moremenu_item_bottom_bg : R.drawable.night_moremenu_item_bottom_bg;
        haveToSayButton.setBackgroundResource(bgId);
        feedbackButton.setTextColor(getResources().getColor(reportContentColorId));
        
        int rightArrowId = (useToPage == 1) ? R.drawable.night_picset_moremenu_report_feedback_ic : R.drawable.night_moremenu_report_feedback_ic;
        Drawable arrowRight = getResources().getDrawable(rightArrowId);
        arrowRight.setBounds(0, 0, arrowRight.getMinimumWidth(), arrowRight.getMinimumHeight());
        feedbackButton.setCompoundDrawables(null, null, arrowRight, null);
        
        reportTopLine2.setBackgroundColor(getResources().getColor(reportLineColorId));
        reportTopLine3.setBackgroundColor(getResources().getColor(reportLineColorId));
        reportTopLine4.setBackgroundColor(getResources().getColor(reportLineColorId));
        reportTopLine5.setBackgroundColor(getResources().getColor(reportLineColorId));
        reportTopLine6.setBackgroundColor(getResources().getColor(reportLineColorId));
        reportTopLine8.setBackgroundColor(getResources().getColor(reportLineColorId));
        reportTopLine7.setBackgroundColor(getResources().getColor(reportLineColorId));
        
        // 取消
        cancelButtonIcon.setImageResource(R.drawable.night_common_non_pic_menu_close_btn);
        cancelText.setTextColor(getResources().getColor((useToPage == 1) ? R.color.tv_bottombar_menu_cancel_night : R.color.tv_bottombar_menu_cancel_night));
        // The cancel background is the only cancel element here that switches to a picset variant
        // in gallery style.
        int cancelId = (useToPage == 1) ? R.drawable.night_picset_common_menu_close_bg_selector : R.drawable.night_common_menu_close_bg_selector;
        cancelView.setBackgroundResource(cancelId);
    }
    
    /**
     * 设置使用的页面类型
     * @param value int
     */
    public void setUseToPage(int value) {
        // Only stored: the new style shows up the next time setDayMode or setNightMode runs, so a
        // caller changing it after construction has to call one of them.
        useToPage = value;
    }
    
    /**
     * 更新activity、topic和新闻id
     * 
     * @param activity WeakReference<Activity>
     * @param topicNamme String
     * @param id String
     */
    public void updateBaseData(WeakReference<Activity> activity, String topicNamme, String id) {
        // Used for news reports. It leaves reportCallback untouched, so a callback set earlier
        // still routes the news options to itself.
        activityRef = activity;
        topicName = topicNamme;
        newsId = id;
    }
    
    /**
     * 更新activity和举报回调
     * 
     * @param activity WeakReference<Activity>
     * @param reportCallback CommentMoreView.ReportCallback
     */
    public void updateBaseData(WeakReference<Activity> activity, CommentMoreView.ReportCallback reportCallback) {
        // Used for comment reports. topicName and newsId keep whatever values they had before.
        activityRef = activity;
        this.reportCallback = reportCallback;
    }
    
    /**
     * 点击后隐藏view，并上报动作
     * @param position int 点击的选项
     */
    private void reportAndHide(int position) {
        // hide，并上报动作
        hide();
        // 判断网络是否ok
        if (!AppUtils.isNetworkAvailableApp()) {
            // The menu is already hiding at this point, so with no network the user sees only this
            // message and the callback is not called.
            AppUtils.showMessage(R.string.confirm_network_is_ok);
            return;
        }
        // With a callback, the option number goes to it and it decides what to show. Without one,
        // the report counts as done locally and a success toast appears.
        if (reportCallback != null) {
            reportCallback.onSelected(position);
        } else {
            AppUtils.showMessage(R.string.report_success);
        }
    }

    @Override
    public void onClick(View view) {
        Logger.log("DetailReportView", "b191==click view " + view);
        // Ids are compared against the clicked view. Options 1 to 4 use the same numbers in both
        // page types, so a callback must read them according to the type set with setText.
        switch (view.getId()) {

        case R.id.bottom_cancel: // 点击右侧的取消
            hide();
            break;
        case R.id.tv_report_title: // 标题点击不处理
            break;
        case R.id.pic_miss_btn:// 图片缺失
            // Passes option 1. When no callback is set, a stats event keyed "pic_miss" is also
            // sent with the news id and topic, and the other three news options follow the same
            // pattern with their own keys.
            reportAndHide(1);
            if (reportCallback == null) {
                newsReporter.report("pic_miss", newsId, topicName);
            }
            break;
        case R.id.ad_article_btn:// 广告夸张
            reportAndHide(2);
            if (reportCallback == null) {
                newsReporter.report("ad_article", newsId, topicName);
            }
            break;
        case R.id.type_error_btn:// 分类错误
            reportAndHide(3);
            if (reportCallback == null) {
                newsReporter.report("type_error", newsId, topicName);
            }
            break;
        case R.id.content_old_btn:// 信息陈旧
            reportAndHide(4);
            if (reportCallback == null) {
                newsReporter.report("content_old", newsId, topicName);
            }
            break;
        case R.id.comment_area_btn:// 评论区广告
            // Option 5 is visible only in TYPE_COMMENT mode and sends no stats event of its own.
            reportAndHide(5);
            break;
        case R.id.have_to_say_btn:// 有话要说
            // Hidden before the network check, as in reportAndHide; the return below ends the
            // handler, just as break would.
            hide();
            // 判断网络是否ok
            if (!AppUtils.isNetworkAvailableApp()) {
                AppUtils.showMessage(R.string.confirm_network_is_ok);
                return;
            }
            // The activity may already be gone because only a weak reference is held; in that case
            // the tap just closes the menu.
            if (activityRef != null && activityRef.get() != null) {
                AppUtils.openFeedback(activityRef.get());
            }
            break;
        default:
            // Reached by taps on the panel itself and on any view with an unlisted id.
            hide();
            break;
        }
    }
    
    // 隐藏时的监听
    public interface DetailReportViewCloseListener {
        /**
         * Called from hide at the start of the slide-out, not when the animation finishes.
         */
        public void onDetailReportViewCloseClick();
    }

    private DetailReportViewCloseListener closeListener;

    /**
     * set listener
     * @param l DetailReportViewCloseListener
     */
    public void setDetailReportViewCloseListener(DetailReportViewCloseListener l) {
        closeListener = l;
    }

    /**
     * 在手机屏幕下方
     */
    private void positionBelowScreen() {
        int screenHeight = AppUtils.getScreenHeight(getContext());
        // Moving the view down by a full screen height puts it entirely out of sight below its
        // laid-out position. For example, with a 1920 px screen, translationY becomes 1920 and
        // show animates it back to 0.
        setTranslationY(screenHeight);
    }

    /**
     * show
     */
    public void show() {
        // Resetting before the view becomes visible means each show starts from the same
        // off-screen place, even if a hide animation was still partway through.
        positionBelowScreen();
        setVisibility(View.VISIBLE);
        // animate() returns the view's single ViewPropertyAnimator. Starting a new translationY
        // here replaces any translation still running from hide.
        ViewPropertyAnimator animator = animate();
        animator.setDuration(200);
        animator.translationY(0f);
        animator.setInterpolator(AnimationPresets.DEFAULT_INTERPOLATOR);
        animator.start();
    }

    /**
     * hide
     */
    public void hide() {
        // The view stays VISIBLE after sliding out and is only moved a screen height down.
        int screenHeight = AppUtils.getScreenHeight(getContext());
        ViewPropertyAnimator animator = animate();
        animator.setDuration(200);
        animator.translationY(screenHeight);
        animator.setInterpolator(AnimationPresets.DEFAULT_INTERPOLATOR);
        animator.start();
        // The close listener runs as soon as the animation starts, about 200 ms before the panel
        // is out of view.
        if (closeListener != null) {
            closeListener.onDetailReportViewCloseClick();
        }
    }

}
