package com.baidu.news.detail.ui.component;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.common.LogUtil;
import com.baidu.common.ui.ThemeMode;
import com.baidu.news.R;
import com.baidu.news.analytics.StatHelper;
import com.baidu.news.stats.StatsManager;
import com.baidu.news.stats.StatsReporter;
import com.baidu.news.dislike.DislikeStore;
import com.baidu.news.dislike.DislikeStoreHolder;
import com.baidu.news.events.StatusEvent;
import com.baidu.news.events.ThemeEvent;
import com.baidu.news.model.News;
import com.baidu.news.player.ReaderSettings;
import com.baidu.news.player.ReaderSettingsProvider;
import com.baidu.news.share.HorizontalShareView;
import com.baidu.news.util.AppUtils;

import java.lang.ref.WeakReference;

/**
 * 更多菜单
 */
public class DetailMoreView extends FrameLayout implements View.OnClickListener, ReportMenuView.OnReportCloseListener, FontAdjustView.OnFontSettingCloseListener, HorizontalShareView.ShareActionListener {

    private HorizontalShareView mShareView;
    private ImageView mShareMaskLeft;
    private ImageView mShareMaskRight;

    private View mContentView;

    private LinearLayout mNightModeItemBar;
    private ImageView mNightModeIcon;
    private TextView mNightModeTitle;

    private LinearLayout mFontSizeItemBar;
    private ImageView mFontSizeIcon;
    private TextView mFontSizeTitle;

    private LinearLayout mDislikeItemBar;
    private ImageView mDislikeIcon;
    private TextView mDislikeTitle;

    private LinearLayout mReportItemBar;
    private ImageView mReportIcon;
    private TextView mReportTitle;

    private LinearLayout mRefreshItemBar;
    private ImageView mRefreshIcon;
    private TextView mRefreshTitle;

    private LinearLayout mMoreMenuLine2;
    private View mMoreView;
    private ImageView mCancelBtn;
    private View mCancel;
    private FontAdjustView mFontAdjustView;
    private ReportMenuView mReportMenuView;
    private Drawable mBgDrawable;
    // 1: picture page styles; 2: also re-applies the share item margins
    private int useToPage = 0;
    // 夜间模式
    private ReaderSettings mThemeManager = ReaderSettingsProvider.getInstance();
    
    private WeakReference<Activity> mActivity;
    private DislikeStore mNewsReadRecord;
    private StatsReporter mDislikeStatsReporter;
    private News mNews;
    private int mNewsPosition;
    private String mSource;
    private DetailBottomBar.OnShowPanelCallback mCallback;

    public DetailMoreView(Context context) {
        this(context, null);
    }

    public DetailMoreView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public DetailMoreView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // initViews must run first. It assigns mBgDrawable and mMoreView, and initHiddenState
        // dereferences both.
        initViews();
        mNewsReadRecord = DislikeStoreHolder.getInstance();
        mDislikeStatsReporter = StatsManager.getInstance();
        initHiddenState();
    }

    public void setOnShowPancelCallback(DetailBottomBar.OnShowPanelCallback callback) {
        mCallback = callback;
    }

    private void notifyPanelClosed() {
        if (mCallback != null) {
            mCallback.onShow();
        }
    }

    /**
     * Starts fully transparent and pushed down by the whole screen height. The first showMenu
     * therefore fades in and slides up from below the screen, whatever the menu's own height.
     */
    private void initHiddenState() {
        int screenHeight = AppUtils.getScreenHeight(getContext());
        mBgDrawable.setAlpha(0);
        mMoreView.setTranslationY(screenHeight);
    }

    private void initViews() {
        mContentView = LayoutInflater.from(getContext()).inflate(R.layout.detail_bottombar_more_with_share_view, this);
        mShareView = (HorizontalShareView) mContentView.findViewById(R.id.id_share_view);
        mShareMaskLeft = (ImageView) findViewById(R.id.id_share_view_mask_left);
        mShareMaskRight = (ImageView) findViewById(R.id.id_share_view_mask_right);
        mCancelBtn = (ImageView) findViewById(R.id.bottom_cancel_btn_id);
        mMoreView = mContentView.findViewById(R.id.more_view_id);
        mReportItemBar = (LinearLayout) mContentView.findViewById(R.id.ll_report);
        mReportItemBar.setOnClickListener(this);
        mReportIcon = (ImageView) mContentView.findViewById(R.id.img_report);
        mReportTitle = (TextView) mContentView.findViewById(R.id.tv_report_title);
        mNightModeItemBar = (LinearLayout) mContentView.findViewById(R.id.ll_night_mode_item_bar);
        mNightModeItemBar.setOnClickListener(this);
        mNightModeIcon = (ImageView) mContentView.findViewById(R.id.img_night_mode);
        mNightModeTitle = (TextView) mContentView.findViewById(R.id.tv_night_mode_title);
        mFontSizeItemBar = (LinearLayout) mContentView.findViewById(R.id.ll_adjust_font_size);
        mFontSizeItemBar.setOnClickListener(this);
        mFontSizeIcon = (ImageView) mContentView.findViewById(R.id.img_adjust_font_size);
        mFontSizeTitle = (TextView) mContentView.findViewById(R.id.text_bigger_title);
        mDislikeItemBar = (LinearLayout) mContentView.findViewById(R.id.ll_dislike);
        mDislikeItemBar.setOnClickListener(this);
        mDislikeIcon = (ImageView) mContentView.findViewById(R.id.img_dislike);
        mDislikeTitle = (TextView) mContentView.findViewById(R.id.tv_dislike_title);
        mRefreshItemBar = (LinearLayout) mContentView.findViewById(R.id.ll_refresh);
        mRefreshItemBar.setOnClickListener(this);
        mRefreshIcon = (ImageView) mContentView.findViewById(R.id.img_refresh);
        mRefreshTitle = (TextView) mContentView.findViewById(R.id.tv_refresh);
        mMoreMenuLine2 = (LinearLayout) mContentView.findViewById(R.id.more_menu_line_2);
        mCancel = mContentView.findViewById(R.id.bottom_cancel);
        // Clicks on the root fall into the default branch of onClick, so tapping outside the menu
        // closes it.
        setOnClickListener(this);

        applyTheme();

        updateShareItemMargins();

        // Read only after applyTheme, so this is the background that setBackgroundColor installed.
        // initHiddenState and every fade in showMenu and hideMenu animate this one reference.
        mBgDrawable = getBackground();
        mShareView.setShareItemClickListener(this);
    }

    public HorizontalShareView getShareView() {
        return mShareView;
    }

    /**
     * Every child of more_menu_line_2 must be a LinearLayout with LinearLayout.LayoutParams, or
     * the casts throw. The first group gets a 24dp left margin and each later group 20dp.
     * setLayoutParams is called again so the changed margin triggers a new layout.
     */
    public void updateShareItemMargins() {
        int leftMargin24 = getResources().getDimensionPixelOffset(R.dimen.dimens_24dp);
        int leftMargin20 = getResources().getDimensionPixelOffset(R.dimen.dimens_20dp);

        int childCount = mMoreMenuLine2.getChildCount();
        for (int i = 0; i < childCount; i++) {
            LinearLayout childGroup = (LinearLayout) mMoreMenuLine2.getChildAt(i);
            LinearLayout.LayoutParams childGroupLayoutParams = (LinearLayout.LayoutParams) childGroup.getLayoutParams();
            if (i == 0) {
                childGroupLayoutParams.leftMargin = leftMargin24;
            } else {
                childGroupLayoutParams.leftMargin = leftMargin20;
            }
            childGroup.setLayoutParams(childGroupLayoutParams);
        }
    }

    /**
     * This updates only the share view and, for value 2, the margins. Colours and icons keep the
     * style chosen at the last applyTheme, so applyTheme has to run after this call for value 1 to
     * show. The font and report panels copy this value only when they are first created, so later
     * changes do not reach them.
     */
    public void setUseToPage(int useTopage) {
        useToPage = useTopage;
        mShareView.setUseToPage(useToPage);
        if (useToPage == 2) {
            updateShareItemMargins();
        }
    }

    /**
     * The chosen style also depends on useToPage, so this must run again after that value changes.
     */
    public void applyTheme() {
        if (mThemeManager.getThemeMode() == ThemeMode.LIGHT) {
            applyDayMode();
        } else {
            applyNightMode();
        }
    }

    /**
     * The parameter only chooses between the day and night selector; useToPage chooses the pic or
     * nopic set.
     */
    private void updateIcons(ThemeMode light) {
        if (useToPage == 1) {
            mNightModeIcon.setImageResource(light == ThemeMode.LIGHT ? R.drawable.more_menu_pic_mode_day_selector
                    : R.drawable.more_menu_pic_mode_night_selector);
        } else {
            mNightModeIcon.setImageResource(light == ThemeMode.LIGHT ? R.drawable.more_menu_nopic_mode_day_selector
                    : R.drawable.more_menu_nopic_mode_night_selector);
        }
    }

    /**
     * Sub-panels are restyled only if they already exist. Ones created later get their theme when
     * opened.
     */
    public void applyNightMode() {
        if (useToPage == 1) {
            applyNightPicStyle();
        } else {
            applyNightNoPicStyle();
        }
        if (mFontAdjustView != null) {
            mFontAdjustView.applyNightTheme();
        }
        if (mReportMenuView != null) {
            mReportMenuView.applyNightTheme();
        }
    }

    private void applyNightNoPicStyle() {
        updateIcons(ThemeMode.NIGHT);
        setBackgroundColor(getResources().getColor(R.color.common_non_pic_mask_bg_night));
        mMoreView.setBackgroundResource(R.drawable.night_common_menu_non_pic_bg);
        mNightModeTitle.setTextColor(getResources().getColor(R.color.tv_bottombar_menu_title_night));
        mNightModeTitle.setText(R.string.light_mode);
        mFontSizeIcon.setImageResource(R.drawable.more_menu_nopic_font_night_selector);
        mFontSizeTitle.setTextColor(getResources().getColor(R.color.tv_bottombar_menu_title_night));
        mRefreshIcon.setImageResource(R.drawable.more_menu_nopic_refresh_night_selector);
        mRefreshTitle.setTextColor(getResources().getColor(R.color.tv_bottombar_menu_title_night));
        mReportIcon.setImageResource(R.drawable.more_menu_nopic_report_night_selector);
        mReportTitle.setTextColor(getResources().getColor(R.color.tv_bottombar_menu_title_night));
        mDislikeIcon.setImageResource(R.drawable.more_menu_nopic_dislike_night_selector);
        mDislikeTitle.setTextColor(getResources().getColor(R.color.tv_bottombar_menu_title_night));

        mShareMaskLeft.setBackgroundResource(R.drawable.bg_share_view_nopic_mask_left_night);
        mShareMaskRight.setBackgroundResource(R.drawable.bg_share_view_nopic_mask_right_night);

        mCancelBtn.setImageResource(R.drawable.night_common_non_pic_menu_close_btn);
        mCancel.setBackgroundResource(R.drawable.night_common_menu_close_bg_selector);
    }

    private void applyNightPicStyle() {
        updateIcons(ThemeMode.NIGHT);
        setBackgroundColor(getResources().getColor(R.color.common_pic_mask_bg_night));
        mMoreView.setBackgroundResource(R.drawable.night_common_menu_pic_bg);
        mNightModeTitle.setTextColor(getResources().getColor(R.color.tv_bottombar_menu_title_pic_night));
        mNightModeTitle.setText(R.string.light_mode);
        mFontSizeIcon.setImageResource(R.drawable.more_menu_pic_font_night_selector);
        mFontSizeTitle.setTextColor(getResources().getColor(R.color.tv_bottombar_menu_title_pic_night));
        mRefreshIcon.setImageResource(R.drawable.more_menu_pic_refresh_night_selector);
        mRefreshTitle.setTextColor(getResources().getColor(R.color.tv_bottombar_menu_title_pic_night));
        mReportIcon.setImageResource(R.drawable.more_menu_pic_report_night_selector);
        mReportTitle.setTextColor(getResources().getColor(R.color.tv_bottombar_menu_title_pic_night));
        mDislikeIcon.setImageResource(R.drawable.more_menu_pic_dislike_night_selector);
        mDislikeTitle.setTextColor(getResources().getColor(R.color.tv_bottombar_menu_title_pic_night));

        mShareMaskLeft.setBackgroundResource(R.drawable.bg_share_view_pic_mask_left_night);
        mShareMaskRight.setBackgroundResource(R.drawable.bg_share_view_pic_mask_right_night);

        mCancelBtn.setImageResource(R.drawable.night_common_pic_menu_close_btn);
        mCancel.setBackgroundResource(R.drawable.night_picset_common_menu_close_bg_selector);
    }

    public void applyDayMode() {
        if (useToPage == 1) {
            applyDayPicStyle();
        } else {
            applyDayNoPicStyle();
        }
        if (mFontAdjustView != null) {
            mFontAdjustView.applyDayTheme();
        }
        if (mReportMenuView != null) {
            mReportMenuView.applyDayTheme();
        }
    }

    private void applyDayNoPicStyle() {
        updateIcons(ThemeMode.LIGHT);
        setBackgroundColor(getResources().getColor(R.color.common_non_pic_mask_bg_day));
        mMoreView.setBackgroundResource(R.drawable.day_common_menu_non_pic_bg);
        mNightModeTitle.setTextColor(getResources().getColor(R.color.tv_bottombar_menu_title_day));
        mNightModeTitle.setText(R.string.night_mode);
        mFontSizeIcon.setImageResource(R.drawable.more_menu_nopic_font_day_selector);
        mFontSizeTitle.setTextColor(getResources().getColor(R.color.tv_bottombar_menu_title_day));
        mRefreshIcon.setImageResource(R.drawable.more_menu_nopic_refresh_day_selector);
        mRefreshTitle.setTextColor(getResources().getColor(R.color.tv_bottombar_menu_title_day));
        mReportIcon.setImageResource(R.drawable.more_menu_nopic_report_day_selector);
        mReportTitle.setTextColor(getResources().getColor(R.color.tv_bottombar_menu_title_day));
        mDislikeIcon.setImageResource(R.drawable.more_menu_nopic_dislike_day_selector);
        mDislikeTitle.setTextColor(getResources().getColor(R.color.tv_bottombar_menu_title_day));

        mShareMaskLeft.setBackgroundResource(R.drawable.bg_share_view_nopic_mask_left);
        mShareMaskRight.setBackgroundResource(R.drawable.bg_share_view_nopic_mask_right);

        mCancelBtn.setImageResource(R.drawable.day_common_non_pic_menu_close_btn);
        mCancel.setBackgroundResource(R.drawable.day_common_menu_close_bg_selector);
    }

    private void applyDayPicStyle() {
        updateIcons(ThemeMode.LIGHT);
        setBackgroundColor(getResources().getColor(R.color.common_pic_mask_bg_day));
        mMoreView.setBackgroundResource(R.drawable.day_common_menu_pic_bg);
        mNightModeTitle.setTextColor(getResources().getColor(R.color.tv_bottombar_menu_title_pic_day));
        mNightModeTitle.setText(R.string.night_mode);
        mFontSizeIcon.setImageResource(R.drawable.more_menu_pic_font_day_selector);
        mFontSizeTitle.setTextColor(getResources().getColor(R.color.tv_bottombar_menu_title_pic_day));
        mRefreshIcon.setImageResource(R.drawable.more_menu_pic_refresh_day_selector);
        mRefreshTitle.setTextColor(getResources().getColor(R.color.tv_bottombar_menu_title_pic_day));
        mReportIcon.setImageResource(R.drawable.more_menu_pic_report_day_selector);
        mReportTitle.setTextColor(getResources().getColor(R.color.tv_bottombar_menu_title_pic_day));
        mDislikeIcon.setImageResource(R.drawable.more_menu_pic_dislike_day_selector);
        mDislikeTitle.setTextColor(getResources().getColor(R.color.tv_bottombar_menu_title_pic_day));

        mShareMaskLeft.setBackgroundResource(R.drawable.bg_share_view_pic_mask_left);
        mShareMaskRight.setBackgroundResource(R.drawable.bg_share_view_pic_mask_right);

        mCancelBtn.setImageResource(R.drawable.day_common_pic_menu_close_btn);
        mCancel.setBackgroundResource(R.drawable.day_picset_common_menu_close_bg_selector);
    }

    @Override
    public void onClick(View v) {
        LogUtil.logLong("DetailMoreView", "b191==click view:" + v);
        switch (v.getId()) {
        case R.id.ll_night_mode_item_bar:
            toggleTheme();
            break;
        case R.id.ll_adjust_font_size:
            showFontSettings();
            break;
        case R.id.ll_refresh:
            hideMenu();
            org.greenrobot.eventbus.EventBus.getDefault().post(StatusEvent.createDefault());
            break;
        case R.id.ll_report:
            showReportView();
            StatHelper.onEvent(getContext(), "DETAIL_MORE_REPORT", "举报", AppUtils.getContentTypeName(useToPage));
            break;
        case R.id.bottom_cancel_btn_id:
            hideMenu();
            break;
        case R.id.ll_dislike:
            // The menu closes before the network check, so it also closes when offline and only
            // the message is shown.
            hideMenu();
            // 不喜欢检测网络，有网才能上报
            if (!AppUtils.isNetworkAvailableApp()) {
                AppUtils.showMessage(R.string.confirm_network_is_ok);
                return;
            }
            // Precondition: bindNews must have run with a non-null news before this item is
            // clicked. The report path also reads mNews.
            if (mNews.isLocal) {
                mDislikeStatsReporter.report(mNewsPosition, mSource, mNews.newsId, mNews.ext, false, "body");
            }
            // isLocal picks the branch in updateDislike. False marks the news disliked; true
            // clears the mark and the icon.
            updateDislike(mNews, mNews.isLocal);
            StatHelper.onEvent(getContext(), "DETAIL_MORE_DISLIKE", "不感兴趣", AppUtils.getContentTypeName(useToPage));
            break;
        default:
            hideMenu();
            break;
        }
    }

    /**
     * The panel is re-themed on every open because the theme may have changed while it was hidden.
     * animateMenuHide only slides the menu out; the background and this view stay visible behind
     * the font panel.
     */
    private void showFontSettings() {
        if (mFontAdjustView == null) {
            createFontSettingView();
        }
        if (mThemeManager.getThemeMode() == ThemeMode.LIGHT) {
            mFontAdjustView.applyDayTheme();
        } else {
            mFontAdjustView.applyNightTheme();
        }
        mFontAdjustView.show();
        animateMenuHide();
    }

    private void createFontSettingView() {
        mFontAdjustView = new FontAdjustView(getContext());
        mFontAdjustView.setUseTopage(useToPage);
        mFontAdjustView.setFontSettingClickListener(this);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.BOTTOM;
        params.bottomMargin = getResources().getDimensionPixelSize(R.dimen.dimens_6dp);
        mFontAdjustView.setVisibility(View.VISIBLE);
        // Added after the inflated content, so it draws above the menu. It stays in this view and
        // is reused on later opens.
        addView(mFontAdjustView, params);
    }

    /**
     * createReportView runs on every open, so setReportInfo always gets the currently bound
     * activity, source and news id.
     */
    private void showReportView() {
        createReportView();
        animateMenuHide();
        mReportMenuView.show();
        notifyPanelClosed();
    }

    private void createReportView() {
        if (mReportMenuView == null) {
            mReportMenuView = new ReportMenuView(getContext());
            mReportMenuView.setUseToPage(useToPage);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            params.gravity = Gravity.BOTTOM;
            params.bottomMargin = getResources().getDimensionPixelSize(R.dimen.dimens_6dp);
            // Created once and kept as a child. The listener is this view, so closing the report
            // panel leads to hideMenu.
            addView(mReportMenuView, params);
            mReportMenuView.setDetailReportViewClickListener(this);
        }
        if (mThemeManager.getThemeMode() == ThemeMode.LIGHT) {
            mReportMenuView.applyDayTheme();
        } else {
            mReportMenuView.applyNightTheme();
        }
        mReportMenuView.setReportInfo(mActivity, mSource, mNews.newsId);
    }

    public void clearDislikeSelected() {
        mDislikeIcon.setSelected(false);
    }

    public void setDislikeSelected() {
        mDislikeIcon.setSelected(true);
    }

    public void hideDislikeItem() {
        if (mDislikeItemBar != null) {
            mDislikeItemBar.setVisibility(View.GONE);
        }
    }

    public void hideReportItem() {
        if (mReportItemBar != null) {
            mReportItemBar.setVisibility(View.GONE);
        }
    }

    public void showRefreshItem() {
        if (mRefreshItemBar != null) {
            mRefreshItemBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The activity is held weakly, so this view does not keep it alive. The dislike icon is only
     * ever set here, never cleared. Binding a news that is not disliked leaves any earlier
     * selected state in place.
     */
    public void bindNews(Activity activity, News news, int position, String source) {
        mActivity = new WeakReference<Activity>(activity);
        mNews = news;
        mNewsPosition = position;
        mSource = source;
        if (mNews != null && DislikeStoreHolder.getInstance().isDisliked(news.newsId)) {
            setDislikeSelected();
        }
    }

    @Override
    public void onDismiss() {
        hideMenu();
    }

    @Override
    public void onFontSettingDismiss() {
        hideMenu();
    }

    @Override
    public void onShareCompleted() {
        hideMenu();
    }

    /**
     * Slides the menu down by the full screen height. Unlike hideMenu, it leaves the background
     * alpha unchanged.
     */
    private void animateMenuHide() {
        int screenHeight = AppUtils.getScreenHeight(getContext());
        ViewPropertyAnimator animator = mMoreView.animate();
        animator.setDuration(200);
        animator.translationY(screenHeight);
        animator.start();
    }

    public void hideMenu() {
        int screenHeight = AppUtils.getScreenHeight(getContext());

        // Fades from fully opaque whatever the current alpha is. HideMenuListener is attached to
        // this animation, which ends together with the 200 ms slide below.
        ObjectAnimator alphaAnim = ObjectAnimator.ofInt(mBgDrawable, "alpha", 0xFF, 0);
        alphaAnim.setDuration(200);
        alphaAnim.addListener(new HideMenuListener(this));
        alphaAnim.start();

        ViewPropertyAnimator animator = mMoreView.animate();
        animator.setDuration(200);
        animator.translationY(screenHeight);
        animator.start();
    }

    public void showMenu() {
        // Made visible first so both animations can be seen. The sub-panels are set GONE so
        // reopening always shows the main menu rather than a panel left open earlier.
        setVisibility(View.VISIBLE);

        if (mReportMenuView != null) {
            mReportMenuView.setVisibility(View.GONE);
        }

        if (mFontAdjustView != null) {
            mFontAdjustView.setVisibility(View.GONE);
        }

        // Starts from 0 even if the background is already partly visible. A show during a running
        // hide therefore jumps to transparent first.
        ObjectAnimator alphaAnim = ObjectAnimator.ofInt(mBgDrawable, "alpha", 0, 0xFF);
        alphaAnim.setDuration(200);
        alphaAnim.start();

        ViewPropertyAnimator animator = mMoreView.animate();
        animator.setDuration(200);
        animator.translationY(0);
        animator.start();
    }

    /**
     * Switch between night mode and light mode.
     */
    private void toggleTheme() {
        ThemeMode targetTheme;

        if (mThemeManager.getThemeMode() == ThemeMode.LIGHT) {
            targetTheme = ThemeMode.NIGHT;
        } else {
            targetTheme = ThemeMode.LIGHT;
        }
        
        // Make the bottom container disappear
        setVisibility(View.GONE);
        // The view was just hidden with no fade or slide, so mMoreView stays at translationY 0 and
        // the background keeps its alpha. The next showMenu then only fades the background and has
        // nothing to slide. The new mode is stored before the ThemeEvent goes out, so handlers
        // that read the settings already see it.
        mThemeManager.setThemeMode(targetTheme);
        ThemeEvent mThemeEvent = new ThemeEvent(targetTheme);
        org.greenrobot.eventbus.EventBus.getDefault().post(mThemeEvent);
        AppUtils.showMessage(targetTheme == ThemeMode.LIGHT ? R.string.home_person_change_light_model_toast
                : R.string.home_person_change_night_model_toast);
        ThemeMode defaultTheme = ThemeMode.LIGHT;
    }

    /**
     * The flag selects the action, not the new state. False stores disliked = true and shows a
     * tip; true stores disliked = false. The icon's selected state follows the stored value.
     */
    private void updateDislike(News news, boolean isdislike) {
        if (!isdislike) {
            mNewsReadRecord.setDisliked(news, true);
            AppUtils.showMessage(R.string.notice_tip_dislike);
            setDislikeSelected();
        } else {
            mNewsReadRecord.setDisliked(news, false);
            clearDislikeSelected();
        }
    }
}
