/*
 * Bottom-sheet "more" menu for the news detail and picture-set pages: a dimmed mask frame holding
 * a sliding panel with a share row and items for theme switching, font size, refresh, report and
 * dislike. show and hide fade the mask's background alpha and slide the panel by the screen height
 * over 200 ms, and hide sets the frame GONE once the fade ends. The font and report choices slide
 * the panel away and show child panels that are created on first use and added to this frame.
 * Their close callbacks and share-item clicks all come back to hide. Theme resources follow the
 * shared reader settings and the current useToPage value, and updateBaseData must supply the news
 * item before the report or dislike items are used.
 */
package com.baidu.news.detail.ui.component;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.common.Logger;
import com.baidu.common.ui.ThemeMode;
import com.baidu.news.R;
import com.baidu.news.m.DisLikeManager;
import com.baidu.news.m.DisLikeManagerFactory;
import com.baidu.news.model.News;
import com.baidu.news.events.FontSettingEvent;
import com.baidu.news.events.ThemeEvent;
import com.baidu.news.player.ReaderSettingsProvider;
import com.baidu.news.player.ReaderSettings;
import com.baidu.news.share.HorizontalShareView;
import com.baidu.news.util.AppUtils;
import com.baidu.news.x.CommentStatManager;
import com.baidu.news.x.NewsReporter;
import com.baidu.news.z.Analytics;

import java.lang.ref.WeakReference;

/**
 * Acts as the click listener for its own menu items and the frame itself, and as the close
 * listener for its font and report child panels and the item listener for the share row, so each
 * of those paths ends in this class.
 */
public class DetailMoreWithShareView extends FrameLayout implements View.OnClickListener,
    DetailReportView.DetailReportViewCloseListener, FontSettingMenuView.FontSettingCloseListener,
    HorizontalShareView.ShareItemClickListener {
    /**
     * 当前view 用于新闻详情页面
     */
    public static final int USE_TO_NEWS_DETAIL_FRAGMENT = 0;
    /**
     * 当前view 用于组图页面
     */
    public static final int USE_TO_PIC_FRAGMENT = 1;
    /**
     * Background of this frame, read after the first theme pass in initViews; show and hide
     * animate its alpha between 0 and 255 to fade the mask in and out.
     */
    private Drawable backgroundDrawable;
    private View rootView;
    private ImageView cancelBtn;
    /**
     * The sliding panel; hidden means translated down by the full screen height, shown means
     * translationY 0.
     */
    private View moreView;
    /**
     * Created on the first report click and then reused; null until then, which the theme and show
     * methods check for.
     */
    private DetailReportView reportView;
    /**
     * Created on the first font-size click and then reused; null until then.
     */
    private FontSettingMenuView fontSettingMenu;
    private LinearLayout reportItem;
    private LinearLayout dislikeItem;
    private LinearLayout refreshItem;
    private LinearLayout nightModeItem;
    private LinearLayout fontSizeItem;
    private ImageView reportImg;
    private TextView reportTitle;
    private ImageView nightModeImg;
    private TextView nightModeTitle;
    private ImageView fontSizeImg;
    private TextView fontSizeTitle;
    private ImageView refreshImg;
    private TextView refreshTitle;
    private ImageView dislikeImg;
    private TextView dislikeTitle;
    private View cancelBar;
    private ImageView shareMaskLeft;
    private ImageView shareMaskRight;
    /**
     * Held through a WeakReference and passed as-is to the report panel, so this view does not
     * keep the activity reachable.
     */
    private WeakReference<Activity> activityRef;
    /**
     * Selects the pic or no-pic resource set in every theme method, and is copied into child
     * panels only when they are first created.
     */
    private int useToPage = USE_TO_NEWS_DETAIL_FRAGMENT;
    private ReaderSettings settings;
    private DisLikeManager dislikeManager;
    /**
     * Set by updateBaseData; the dislike and report paths read it without a null check, so it must
     * be set before those items are tapped.
     */
    private News news;
    private int topicColumn;
    private String topicName;
    private HorizontalShareView shareView;
    private NewsReporter statsManager;
    private LinearLayout menuLine;
    /**
     * Told only when the report panel opens, not when the font panel opens.
     */
    private DetailBottomBar.OnShowPanelCallback showPanelCallback;

    public void setOnShowPanelCallback(DetailBottomBar.OnShowPanelCallback panelCallback) {
        showPanelCallback = panelCallback;
    }

    private void notifyShowPanel() {
        if (showPanelCallback != null) {
            showPanelCallback.onShowPanel();
        }
    }

    public DetailMoreWithShareView(Context context) {
        this(context, null);
    }

    public DetailMoreWithShareView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    /**
     * Order matters: settings must exist before initViews, because initViews applies the theme
     * from them. initHiddenState must run after initViews, because it uses backgroundDrawable and
     * moreView, which initViews assigns.
     */
    public DetailMoreWithShareView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        settings = ReaderSettingsProvider.getInstance();
        initViews();
        dislikeManager = DisLikeManagerFactory.getInstance();
        statsManager = CommentStatManager.getInstance();
        initHiddenState();
    }

    /**
     * Starting state matches what hide leaves behind: a transparent mask and a panel pushed one
     * screen height below its resting place, so the first show animates it in.
     */
    private void initHiddenState() {
        int screenH = AppUtils.getScreenHeight(getContext());
        backgroundDrawable.setAlpha(0);
        moreView.setTranslationY(screenH);
    }

    /**
     * Wires click listeners on the five menu items and on the frame itself. It then applies the
     * theme with the default no-pic page and fixed item margins, and only after that captures the
     * background, so backgroundDrawable is the color drawable that setViewMode installed.
     */
    private void initViews() {
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.detail_bottombar_more_with_share_view,
                this);
        shareView = (HorizontalShareView) rootView.findViewById(R.id.id_share_view);
        shareMaskLeft = (ImageView) findViewById(R.id.id_share_view_mask_left);
        shareMaskRight = (ImageView) findViewById(R.id.id_share_view_mask_right);
        cancelBtn = (ImageView) findViewById(R.id.bottom_cancel_btn_id);
        moreView = rootView.findViewById(R.id.more_view_id);
        reportItem = (LinearLayout) rootView.findViewById(R.id.ll_report);
        reportItem.setOnClickListener(this);
        reportImg = (ImageView) rootView.findViewById(R.id.img_report);
        reportTitle = (TextView) rootView.findViewById(R.id.tv_report_title);

        nightModeItem = (LinearLayout) rootView.findViewById(R.id.ll_night_mode_item_bar);
        nightModeItem.setOnClickListener(this);
        nightModeImg = (ImageView) rootView.findViewById(R.id.img_night_mode);
        nightModeTitle = (TextView) rootView.findViewById(R.id.tv_night_mode_title);

        fontSizeItem = (LinearLayout) rootView.findViewById(R.id.ll_adjust_font_size);
        fontSizeItem.setOnClickListener(this);
        fontSizeImg = (ImageView) rootView.findViewById(R.id.img_adjust_font_size);
        fontSizeTitle = (TextView) rootView.findViewById(R.id.text_bigger_title);

        dislikeItem = (LinearLayout) rootView.findViewById(R.id.ll_dislike);
        dislikeItem.setOnClickListener(this);
        dislikeImg = (ImageView) rootView.findViewById(R.id.img_dislike);
        dislikeTitle = (TextView) rootView.findViewById(R.id.tv_dislike_title);

        refreshItem = (LinearLayout) rootView.findViewById(R.id.ll_refresh);
        refreshItem.setOnClickListener(this);
        refreshImg = (ImageView) rootView.findViewById(R.id.img_refresh);
        refreshTitle = (TextView) rootView.findViewById(R.id.tv_refresh);

        menuLine = (LinearLayout) rootView.findViewById(R.id.more_menu_line_2);

        cancelBar = rootView.findViewById(R.id.bottom_cancel);
        // The frame's own click reaches onClick's default branch, so tapping the mask outside the
        // panel hides the menu.
        setOnClickListener(this);
        setViewMode();
        updateItemLayout();
        backgroundDrawable = getBackground();
        shareView.setShareItemClickListener(this);
    }

    public HorizontalShareView getShareView () {
        return shareView;
    }
    

    /**
     * 按屏幕宽度均分菜单项间距
     */
    public void updateItemLayoutByScreenWidth() {
        int paddingLeft = getResources().getDimensionPixelSize(R.dimen.dimens_54dp);
        int paddingLeftInMoreBar = getResources().getDimensionPixelOffset(R.dimen.dimens_40dp);
        int dimensionPixelSize = getResources().getDimensionPixelSize(R.dimen.dimens_12dp);
        int width = AppUtils.getScreenWidth(getContext()) - paddingLeftInMoreBar * 2
            - dimensionPixelSize - 4 * paddingLeft;
        int intervalMargin = (int) (width / 3f);
        int count = menuLine.getChildCount();
        for (int i = 0; i < count; i++) {
            // Each child of the row must be a LinearLayout with LinearLayout.LayoutParams, or
            // these casts throw.
            LinearLayout linear = (LinearLayout) menuLine.getChildAt(i);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) linear.getLayoutParams();
            if (i == 0) {
                params.leftMargin = paddingLeftInMoreBar;
            } else {
                params.leftMargin = intervalMargin;
            }
            linear.setLayoutParams(params);
        }
    }

    /**
     * Fixed spacing for the second row: 24dp before the first item and 20dp before each later one,
     * regardless of screen width.
     */
    public void updateItemLayout() {
        int marginLeft = getResources().getDimensionPixelOffset(R.dimen.dimens_24dp);
        int marginOther = getResources().getDimensionPixelOffset(R.dimen.dimens_20dp);
        int count = menuLine.getChildCount();
        for (int i = 0; i < count; i++) {
            LinearLayout linear = (LinearLayout) menuLine.getChildAt(i);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) linear.getLayoutParams();
            if (i == 0) {
                params.leftMargin = marginLeft;
            } else {
                params.leftMargin = marginOther;
            }
            linear.setLayoutParams(params);
        }
    }

    /**
     * Forwards the page to the share row but does not reapply the theme or update existing child
     * panels. Call setViewMode afterwards so the pic or no-pic resources match the new page.
     */
    public void setUseToPage(int useToPage) {
        this.useToPage = useToPage;
        shareView.setUseToPage(this.useToPage);
        // The value 2 is neither named constant; it only re-runs the fixed-margin layout.
        if (this.useToPage == 2) {
            updateItemLayout();
        }
    }

    /**
     * Any mode other than LIGHT is treated as night.
     */
    public void setViewMode() {
        if (settings.getViewMode() == ThemeMode.LIGHT) {
            setDayMode();
        } else {
            setNightMode();
        }
    }

    /**
     * The icon reflects the mode passed in, while the title text set by the callers names the
     * other mode, the one a tap switches to.
     */
    private void updateNightModeIcon(ThemeMode viewMode) {
        if (useToPage == USE_TO_PIC_FRAGMENT) {
            nightModeImg.setImageResource(viewMode == ThemeMode.LIGHT ? R.drawable.more_menu_pic_mode_day_selector
                : R.drawable.more_menu_pic_mode_night_selector);
        } else {
            nightModeImg.setImageResource(viewMode == ThemeMode.LIGHT ? R.drawable.more_menu_nopic_mode_day_selector
                    : R.drawable.more_menu_nopic_mode_night_selector);
        }
    }

    /**
     * Restyles this panel, then any child panels that already exist, so an open font or report
     * panel changes theme with it.
     */
    public void setNightMode() {
        if (useToPage == USE_TO_PIC_FRAGMENT){
            setPicNightMode();
        } else {
            setNoPicNightMode();
        }

        if (fontSettingMenu != null) {
            fontSettingMenu.setNightMode();
        }

        if (reportView != null) {
            reportView.setNightMode();
        }
    }

    private void setNoPicNightMode() {
        updateNightModeIcon(ThemeMode.NIGHT);

        // Replaces the mask color; the fade in show and hide works on this frame's background
        // alpha, not on this color.
        setBackgroundColor(getResources().getColor(R.color.common_non_pic_mask_bg_night));
        moreView.setBackgroundResource(R.drawable.night_common_menu_non_pic_bg);

        nightModeTitle.setTextColor(getResources().getColor(R.color.tv_bottombar_menu_title_night));
        nightModeTitle.setText(R.string.light_mode);
        fontSizeImg.setImageResource(R.drawable.more_menu_nopic_font_night_selector);
        fontSizeTitle.setTextColor(getResources().getColor(R.color.tv_bottombar_menu_title_night));
        refreshImg.setImageResource(R.drawable.more_menu_nopic_refresh_night_selector);
        refreshTitle.setTextColor(getResources().getColor(R.color.tv_bottombar_menu_title_night));
        reportImg.setImageResource(R.drawable.more_menu_nopic_report_night_selector);
        reportTitle.setTextColor(getResources().getColor(R.color.tv_bottombar_menu_title_night));
        dislikeImg.setImageResource(R.drawable.more_menu_nopic_dislike_night_selector);
        dislikeTitle.setTextColor(getResources().getColor(R.color.tv_bottombar_menu_title_night));

        // The masks at both ends of the share row get matching night backgrounds.
        shareMaskLeft.setBackgroundResource(R.drawable.bg_share_view_nopic_mask_left_night);
        shareMaskRight.setBackgroundResource(R.drawable.bg_share_view_nopic_mask_right_night);

        cancelBtn.setImageResource(R.drawable.night_common_non_pic_menu_close_btn);
        cancelBar.setBackgroundResource(R.drawable.night_common_menu_close_bg_selector);
    }

    private void setPicNightMode() {
        updateNightModeIcon(ThemeMode.NIGHT);

        setBackgroundColor(getResources().getColor(R.color.common_pic_mask_bg_night));
        moreView.setBackgroundResource(R.drawable.night_common_menu_pic_bg);

        nightModeTitle.setTextColor(getResources().getColor(R.color.tv_bottombar_menu_title_pic_night));
        nightModeTitle.setText(R.string.light_mode);
        fontSizeImg.setImageResource(R.drawable.more_menu_pic_font_night_selector);
        fontSizeTitle.setTextColor(getResources().getColor(R.color.tv_bottombar_menu_title_pic_night));
        refreshImg.setImageResource(R.drawable.more_menu_pic_refresh_night_selector);
        refreshTitle.setTextColor(getResources().getColor(R.color.tv_bottombar_menu_title_pic_night));
        reportImg.setImageResource(R.drawable.more_menu_pic_report_night_selector);
        reportTitle.setTextColor(getResources().getColor(R.color.tv_bottombar_menu_title_pic_night));
        dislikeImg.setImageResource(R.drawable.more_menu_pic_dislike_night_selector);
        dislikeTitle.setTextColor(getResources().getColor(R.color.tv_bottombar_menu_title_pic_night));

        shareMaskLeft.setBackgroundResource(R.drawable.bg_share_view_pic_mask_left_night);
        shareMaskRight.setBackgroundResource(R.drawable.bg_share_view_pic_mask_right_night);

        cancelBtn.setImageResource(R.drawable.night_common_pic_menu_close_btn);
        cancelBar.setBackgroundResource(R.drawable.night_picset_common_menu_close_bg_selector);
    }

    /**
     * Mirror of setNightMode: this panel first, then whichever child panels have been created.
     */
    public void setDayMode() {
        if (useToPage == USE_TO_PIC_FRAGMENT){
            setPicDayMode();
        } else {
            setNoPicDayMode();
        }

        if (fontSettingMenu != null) {
            fontSettingMenu.setDayMode();
        }

        if (reportView != null) {
            reportView.setDayMode();
        }
    }

    private void setNoPicDayMode() {
        updateNightModeIcon(ThemeMode.LIGHT);

        setBackgroundColor(getResources().getColor(R.color.common_non_pic_mask_bg_day));
        moreView.setBackgroundResource(R.drawable.day_common_menu_non_pic_bg);

        nightModeTitle.setTextColor(getResources().getColor(R.color.tv_bottombar_menu_title_day));
        // In day mode the title offers night mode, the reverse of the night variants.
        nightModeTitle.setText(R.string.night_mode);
        fontSizeImg.setImageResource(R.drawable.more_menu_nopic_font_day_selector);
        fontSizeTitle.setTextColor(getResources().getColor(R.color.tv_bottombar_menu_title_day));
        refreshImg.setImageResource(R.drawable.more_menu_nopic_refresh_day_selector);
        refreshTitle.setTextColor(getResources().getColor(R.color.tv_bottombar_menu_title_day));
        reportImg.setImageResource(R.drawable.more_menu_nopic_report_day_selector);
        reportTitle.setTextColor(getResources().getColor(R.color.tv_bottombar_menu_title_day));
        dislikeImg.setImageResource(R.drawable.more_menu_nopic_dislike_day_selector);
        dislikeTitle.setTextColor(getResources().getColor(R.color.tv_bottombar_menu_title_day));

        shareMaskLeft.setBackgroundResource(R.drawable.bg_share_view_nopic_mask_left);
        shareMaskRight.setBackgroundResource(R.drawable.bg_share_view_nopic_mask_right);

        cancelBtn.setImageResource(R.drawable.day_common_non_pic_menu_close_btn);
        cancelBar.setBackgroundResource(R.drawable.day_common_menu_close_bg_selector);
    }

    /**
     * Pic-page day variant, using the pic color and selector set in place of the no-pic one.
     */
    private void setPicDayMode() {
        updateNightModeIcon(ThemeMode.LIGHT);

        setBackgroundColor(getResources().getColor(R.color.common_pic_mask_bg_day));
        moreView.setBackgroundResource(R.drawable.day_common_menu_pic_bg);
        nightModeTitle.setTextColor(getResources().getColor(R.color.tv_bottombar_menu_title_pic_day));
        nightModeTitle.setText(R.string.night_mode);
        fontSizeImg.setImageResource(R.drawable.more_menu_pic_font_day_selector);
        fontSizeTitle.setTextColor(getResources().getColor(R.color.tv_bottombar_menu_title_pic_day));
        refreshImg.setImageResource(R.drawable.more_menu_pic_refresh_day_selector);
        refreshTitle.setTextColor(getResources().getColor(R.color.tv_bottombar_menu_title_pic_day));
        reportImg.setImageResource(R.drawable.more_menu_pic_report_day_selector);
        reportTitle.setTextColor(getResources().getColor(R.color.tv_bottombar_menu_title_pic_day));
        dislikeImg.setImageResource(R.drawable.more_menu_pic_dislike_day_selector);
        dislikeTitle.setTextColor(getResources().getColor(R.color.tv_bottombar_menu_title_pic_day));

        shareMaskLeft.setBackgroundResource(R.drawable.bg_share_view_pic_mask_left);
        shareMaskRight.setBackgroundResource(R.drawable.bg_share_view_pic_mask_right);

        cancelBtn.setImageResource(R.drawable.day_common_pic_menu_close_btn);
        cancelBar.setBackgroundResource(R.drawable.day_picset_common_menu_close_bg_selector);
    }

    @Override
    public void onClick(View view) {
        Logger.debug("DetailMoreView", "b191==click view:" + view);
        switch (view.getId()) {
            case R.id.bottom_cancel_btn_id:
                hide();
                break;
            case R.id.ll_night_mode_item_bar:
                // Theme switching hides the frame at once, with no animation.
                toggleViewMode();
                break;
            case R.id.ll_report:
                // The report panel needs news, topicName and activityRef from updateBaseData.
                showReportView();
                Analytics.onEvent(getContext(), "DETAIL_MORE_REPORT", "举报", AppUtils.getPageLabel(useToPage));
                break;
            case R.id.ll_refresh:
                // Hides the menu and posts a FontSettingEvent on the default EventBus. Whoever
                // subscribes decides what happens next.
                hide();
                org.greenrobot.eventbus.EventBus.getDefault().post(FontSettingEvent.create());
                break;
            case R.id.ll_adjust_font_size:
                showFontSettingMenu();
                break;
            case R.id.ll_dislike:
                // Hides before the network check, so an offline tap still closes the menu but only
                // shows the network message and changes no dislike state.
                hide();
                if (!AppUtils.isNetworkAvailableApp()) {
                    AppUtils.showMessage(Integer.valueOf(R.string.confirm_network_is_ok));
                    return;
                }
                // Only undoing an existing dislike is reported here, with false and the "body"
                // source. The toggle below decides the direction from the same news.disliked flag.
                if (news.disliked) {
                    statsManager.reportDislike(topicColumn, topicName,
                            news.newsId, news.statExtra,
                            false, "body");
                }
                toggleDislike(news, news.disliked);
                Analytics.onEvent(getContext(), "DETAIL_MORE_DISLIKE", "不感兴趣", AppUtils.getPageLabel(useToPage));
                break;
            default:
                hide();
                break;
        }
    }

    /**
     * The font panel replaces the sliding panel inside this still-visible frame. Only moreView
     * slides away and the mask stays, so the frame remains the container for the child panel.
     */
    private void showFontSettingMenu() {
        if (fontSettingMenu == null) {
            createFontSettingMenu();
        }
        // Theme is reapplied on every open because the panel may have been created under the other
        // mode.
        if (settings.getViewMode() == ThemeMode.LIGHT) {
            fontSettingMenu.setDayMode();
        } else {
            fontSettingMenu.setNightMode();
        }

        fontSettingMenu.show();
        hideMoreView();
    }

    /**
     * Added as a full-size child anchored to the bottom with a 6dp bottom margin. It takes the
     * useToPage value current at creation.
     */
    private void createFontSettingMenu() {
        fontSettingMenu = new FontSettingMenuView(getContext());
        fontSettingMenu.setUseToPage(useToPage);
        fontSettingMenu.setFontSettingCloseListener(this);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.BOTTOM;
        params.bottomMargin = getResources().getDimensionPixelSize(R.dimen.dimens_6dp);
        fontSettingMenu.setVisibility(View.VISIBLE);
        addView(fontSettingMenu, params);
    }


    /**
     * Same swap as the font panel: the report panel opens over the mask while the main panel
     * slides out, and then the panel callback fires.
     */
    private void showReportView() {
        prepareReportView();
        hideMoreView();
        reportView.show();
        notifyShowPanel();
    }

    /**
     * Creates and attaches the report panel once with the same bottom layout as the font panel.
     * Theme and base data are refreshed on every open.
     */
    private void prepareReportView() {
        if (reportView == null) {
            reportView = new DetailReportView(getContext());
            reportView.setUseToPage(useToPage);
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            params.gravity = Gravity.BOTTOM;
            params.bottomMargin = getResources().getDimensionPixelSize(R.dimen.dimens_6dp);
            addView(reportView, params);
            reportView.setDetailReportViewCloseListener(this);
        }

        if (settings.getViewMode() == ThemeMode.LIGHT) {
            reportView.setDayMode();
        } else {
            reportView.setNightMode();
        }
        // Dereferences news, so updateBaseData must have been called with a non-null item.
        reportView.updateBaseData(activityRef, topicName, news.newsId);
    }


    public void disSelectDisLikeView() {
        dislikeImg.setSelected(false);
    }

    public void selectDisLikeView() {
        dislikeImg.setSelected(true);
    }

    /**
     * The item fields are assigned in initViews during construction, so these null checks only
     * guard calls made during construction.
     */
    public void hideImgDisLike() {
        if (dislikeItem != null) {
            dislikeItem.setVisibility(GONE);
        }
    }

    public void hideImgReport() {
        if (reportItem != null) {
            reportItem.setVisibility(GONE);
        }
    }

    public void showImgRefresh() {
        if (refreshItem != null) {
            refreshItem.setVisibility(VISIBLE);
        }
    }

    /**
     * Stores the context the report and dislike actions need. The dislike icon is only ever
     * selected here, when the dislike manager already lists the news id; deselection happens
     * through disSelectDisLikeView or the dislike toggle.
     */
    public void updateBaseData(Activity activity, News news, int topicColumn, String channelTitle) {
        activityRef = new WeakReference<Activity>(activity);
        this.news = news;
        this.topicColumn = topicColumn;
        this.topicName = channelTitle;
        if (news != null) {
            if (DisLikeManagerFactory.getInstance().isDisliked(news.newsId)) {
                selectDisLikeView();
            }
        }
    }


    // FontSettingCloseListener
    @Override
    public void onFontSettingCloseClick() {
        hide();
    }

    // DetailReportViewCloseListener
    @Override
    public void onDetailReportViewCloseClick() {
        hide();
    }

    /**
     * Any share-item click closes the whole menu.
     */
    @Override
    public void onItemClick() {
        hide();
    }

    /**
     * Slides only the panel down by the screen height. The mask alpha and the frame's visibility
     * are left alone because a child panel is about to take its place.
     */
    private void hideMoreView() {
        int screenH = AppUtils.getScreenHeight(getContext());
        ViewPropertyAnimator translateAnimator = moreView.animate();
        translateAnimator.setDuration(200);
        translateAnimator.translationY(screenH);
        translateAnimator.start();
    }

    /**
     * Fades the mask from full alpha to 0 and slides the panel down, both over 200 ms. The fade
     * always starts at 255 whatever the current alpha is.
     */
    public void hide() {
        int screenH = AppUtils.getScreenHeight(getContext());
        ObjectAnimator animator = ObjectAnimator.ofInt(backgroundDrawable, "alpha", 255, 0);
        animator.setDuration(200);
        animator.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The frame goes GONE only when the fade finishes; a cancelled fade leaves it
                // visible.
                setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }
        });
        animator.start();

        ViewPropertyAnimator translateAnimator = moreView.animate();
        translateAnimator.setDuration(200);
        translateAnimator.translationY(screenH);
        translateAnimator.start();
    }

    /**
     * Makes the frame visible and hides both child panels first, so every open starts on the main
     * menu. It then fades the mask from 0 to 255 and slides the panel back to translationY 0 over
     * 200 ms.
     */
    public void show() {
        setVisibility(View.VISIBLE);
        if(reportView != null)
            reportView.setVisibility(View.GONE);
        if(fontSettingMenu != null)
            fontSettingMenu.setVisibility(View.GONE);
        ObjectAnimator animator = ObjectAnimator.ofInt(backgroundDrawable, "alpha", 0, 255);
        animator.setDuration(200);
        animator.start();

        ViewPropertyAnimator translateAnimator = moreView.animate();
        translateAnimator.setDuration(200);
        translateAnimator.translationY(0);
        translateAnimator.start();
    }

    /**
     * Flips the stored theme, persists it through the reader settings, and broadcasts a ThemeEvent
     * on the default EventBus. This method does not restyle the panel itself; setViewMode does
     * that when called.
     */
    private void toggleViewMode() {
        ThemeMode viewMode;
        if (settings.getViewMode() == ThemeMode.LIGHT) {
            viewMode = ThemeMode.NIGHT;
        } else {
            viewMode = ThemeMode.LIGHT;
        }
        // Hidden instantly, so moreView keeps translationY 0 and mask alpha stays as it was; the
        // next show animates from that state.
        setVisibility(View.GONE);
        settings.setThemeMode(viewMode);
        ThemeEvent event = new ThemeEvent(viewMode);
        org.greenrobot.eventbus.EventBus.getDefault().post(event);
        AppUtils.showMessage(Integer.valueOf(viewMode == ThemeMode.LIGHT ?
                R.string.home_person_change_light_model_toast
                : R.string.home_person_change_night_model_toast));
        if(viewMode==ThemeMode.LIGHT){
        }
    }

    /**
     * isShow is the current disliked flag. False marks the news disliked, shows a notice and
     * selects the icon; true clears the dislike and deselects the icon without a notice.
     */
    private void toggleDislike(News news, boolean isShow) {
        if (!isShow) {
            dislikeManager.setDislike(news, true);
            AppUtils.showMessage(Integer.valueOf(R.string.notice_tip_dislike));
            selectDisLikeView();
        } else {
            dislikeManager.setDislike(news, false);
            disSelectDisLikeView();
        }
    }

    /**
     * isShown also requires every ancestor to be visible, so this is false while the frame itself
     * is GONE even if the report panel was left visible.
     */
    public boolean isShowReportView () {
        return reportView != null && reportView.isShown();
    }



}
