/*
 * A slide-up "more" menu for news detail pages, drawn over a fading mask that is this view's own
 * background. It holds a share row and items for refresh, night mode, font size, report, collect
 * and dislike. showMoreView slides the menu up and fades the mask in, and dismiss reverses both.
 * The font and report panels are created on first use, added as children over the mask, and their
 * close callbacks lead back to dismiss. bindNews supplies the news, activity, position, channel
 * and source, and the collect, dislike and report actions rely on them; useToPage selects the
 * resource set and item spacing.
 */
package com.baidu.news.detail.ui.component;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.common.LogUtil;
import com.baidu.common.ui.ThemeMode;
import com.baidu.news.NewsApplication;
import com.baidu.news.R;
import com.baidu.news.account.AccountHelper;
import com.baidu.news.collect.CollectManager;
import com.baidu.news.collect.CollectManagerHolder;
import com.baidu.news.detail.logic.DetailCollectHelper;
import com.baidu.news.dislike.DislikeStore;
import com.baidu.news.dislike.DislikeStoreHolder;
import com.baidu.news.events.StatusEvent;
import com.baidu.news.events.ThemeEvent;
import com.baidu.news.model.News;
import com.baidu.news.player.ReaderSettings;
import com.baidu.news.player.ReaderSettingsProvider;
import com.baidu.news.ad.StatHelper2;
import com.baidu.news.share.HorizontalShareView;
import com.baidu.news.stats.StatsManager;
import com.baidu.news.stats.StatsReporter;
import com.baidu.news.util.AppUtils;
import com.baidu.news.video.CommentPostedEvent;

import org.greenrobot.eventbus.EventBus;

import java.lang.ref.WeakReference;

public class DetailMoreView extends FrameLayout
        implements View.OnClickListener, ReportMenuView.OnReportCloseListener,
        FontAdjustView.OnFontSettingCloseListener, HorizontalShareView.ShareActionListener {
    /**
     * Log tag used by onClick when it logs each clicked view.
     */
    private static final String TAG = "DetailMoreView";
    /**
     * Null until bindNews runs; the collect click checks both the reference and its referent
     * before using them.
     */
    private WeakReference<Activity> activityRef;
    private ImageView cancelIcon;
    private TextView cancelText;
    private View moreRootView;
    private View moreView;
    private View cancelView;
    /**
     * The drawable whose alpha is animated between 0x00 and 0xff; it is captured in initViews.
     */
    private Drawable maskBackground;
    private LinearLayout nightModeBar;
    private ImageView nightModeIcon;
    private TextView nightModeText;
    private LinearLayout fontSizeBar;
    private ImageView fontSizeIcon;
    private TextView fontSizeText;
    private LinearLayout dislikeBar;
    private ImageView dislikeIcon;
    private TextView dislikeText;
    private LinearLayout refreshBar;
    private ImageView refreshIcon;
    private TextView refreshText;
    private LinearLayout menuLine;
    private ReportMenuView reportView;
    private FontAdjustView fontSettingView;
    /**
     * Page-type code: 1 selects the picture resource set, 2 lays out one menu item, and 6, 7, 10
     * and 11 lay out three; any other value, including the default 0, uses four.
     */
    private int useToPage = 0;
    private ReaderSettings themeManager = ReaderSettingsProvider.getInstance();
    private LinearLayout collectBar;
    private ImageView collectIcon;
    private TextView collectText;
    private CollectManager collectManager = CollectManagerHolder.getInstance();
    private News news;
    private String sourceFrom;
    /**
     * Position passed through to the collect helper.
     */
    private int index;

    private LinearLayout reportBar;
    private ImageView reportIcon;
    private TextView reportText;
    private int channelId;
    private DislikeStore dislikeManager;
    /**
     * Built during field initialisation, before the constructor body runs, so it receives this
     * view before initViews has inflated anything.
     */
    private DetailCollectHelper collectHelper = new DetailCollectHelper(this);
    private StatsReporter statsManager;
    private HorizontalShareView shareView;
    private ImageView shareMaskLeft;
    private ImageView shareMaskRight;
    private DetailBottomBar.OnShowPanelCallback panelCallback;

    public DetailMoreView(Context context) {
        this(context, null);
    }

    public DetailMoreView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    /**
     * initViews must run before resetPosition, because resetPosition uses maskBackground and
     * moreView, which initViews assigns.
     */
    public DetailMoreView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
        dislikeManager = DislikeStoreHolder.getInstance();
        statsManager = StatsManager.getInstance();
        resetPosition();
    }

    public void setOnShowPanelCallback(DetailBottomBar.OnShowPanelCallback callback) {
        panelCallback = callback;
    }

    /**
     * Calls the callback's onShow; showReport is the only caller, once the report panel has been
     * opened.
     */
    private void notifyPanelClosed() {
        if (panelCallback != null) {
            panelCallback.onShow();
        }
    }

    public HorizontalShareView getShareView() {
        return shareView;
    }

    /**
     * The share row's edge masks follow the theme and the page type: pic pages (1) get the pic set.
     */
    private void updateShareMasks(ThemeMode mode) {
        // Any mode other than LIGHT counts as night here.
        boolean night = mode != ThemeMode.LIGHT;
        if (useToPage == 1) {
            shareMaskLeft.setBackgroundResource(night ? R.drawable.bg_share_view_pic_mask_left_night : R.drawable.bg_share_view_pic_mask_left);
            shareMaskRight.setBackgroundResource(night ? R.drawable.bg_share_view_pic_mask_right_night : R.drawable.bg_share_view_pic_mask_right);
        } else {
            shareMaskLeft.setBackgroundResource(night ? R.drawable.bg_share_view_nopic_mask_left_night : R.drawable.bg_share_view_nopic_mask_left);
            shareMaskRight.setBackgroundResource(night ? R.drawable.bg_share_view_nopic_mask_right_night : R.drawable.bg_share_view_nopic_mask_right);
        }
    }

    /**
     * Starting state before the first showMoreView: the mask is fully transparent and the sheet
     * sits one screen height below its resting place, so showing it animates up from off screen.
     */
    private void resetPosition() {
        int screenHeight = AppUtils.getScreenHeight(getContext());
        maskBackground.setAlpha(0x00);
        moreView.setTranslationY(screenHeight);
    }

    private void initViews() {
        // Inflated with the view's own (activity) context: the share row in the layout casts it
        // to Activity.
        LayoutInflater layoutinflater = LayoutInflater.from(getContext());

        // With a non-null root, the two-argument inflate attaches the layout to this FrameLayout
        // and returns the root, so moreRootView is this view and both lookup styles search the
        // same tree.
        moreRootView = layoutinflater.inflate(R.layout.detail_bottombar_more_view, this);
        cancelIcon = (ImageView) findViewById(R.id.bottom_cancel_btn_id);
        cancelText = (TextView) findViewById(R.id.bottom_cancel_tv_id);
        moreView = moreRootView.findViewById(R.id.more_view_id);
        shareView = (HorizontalShareView) moreRootView.findViewById(R.id.id_share_view);
        shareMaskLeft = (ImageView) findViewById(R.id.id_share_view_mask_left);
        shareMaskRight = (ImageView) findViewById(R.id.id_share_view_mask_right);

        reportBar = (LinearLayout) moreRootView.findViewById(R.id.ll_report);
        reportBar.setOnClickListener(this);
        reportIcon = (ImageView) moreRootView.findViewById(R.id.img_report);
        reportText = (TextView) moreRootView.findViewById(R.id.tv_report_title);

        collectBar = (LinearLayout) moreRootView.findViewById(R.id.ll_collect_item_bar);
        collectBar.setOnClickListener(this);
        collectIcon = (ImageView) moreRootView.findViewById(R.id.img_collect);
        // The tag must hold a Boolean before refreshTheme runs below, because updateCollectState
        // unboxes it; a null tag would throw there.
        collectIcon.setTag(false);
        collectText = (TextView) moreRootView.findViewById(R.id.tv_collect_title);

        nightModeBar = (LinearLayout) moreRootView.findViewById(R.id.ll_night_mode_item_bar);
        nightModeBar.setOnClickListener(this);
        nightModeIcon = (ImageView) moreRootView.findViewById(R.id.img_night_mode);
        nightModeText = (TextView) moreRootView.findViewById(R.id.tv_night_mode_title);

        fontSizeBar = (LinearLayout) moreRootView.findViewById(R.id.ll_adjust_font_size);
        fontSizeBar.setOnClickListener(this);
        fontSizeIcon = (ImageView) moreRootView.findViewById(R.id.img_adjust_font_size);
        fontSizeText = (TextView) moreRootView.findViewById(R.id.text_bigger_title);

        dislikeBar = (LinearLayout) moreRootView.findViewById(R.id.ll_dislike);
        dislikeBar.setOnClickListener(this);
        dislikeIcon = (ImageView) moreRootView.findViewById(R.id.img_dislike);
        dislikeText = (TextView) moreRootView.findViewById(R.id.tv_dislike_title);

        refreshBar = (LinearLayout) moreRootView.findViewById(R.id.ll_refresh);
        refreshBar.setOnClickListener(this);
        refreshIcon = (ImageView) moreRootView.findViewById(R.id.img_refresh);
        refreshText = (TextView) moreRootView.findViewById(R.id.tv_refresh);

        menuLine = (LinearLayout) moreRootView.findViewById(R.id.more_menu_line_2);
        cancelView = moreRootView.findViewById(R.id.bottom_cancel);

        // A click on this view itself, which is the mask area, reaches the default branch of
        // onClick and dismisses the menu.
        setOnClickListener(this);

        // Sets this view's background colour among other things, so it has to run before
        // getBackground is read below.
        refreshTheme();
        // useToPage is still 0 at this point, so the four-item spacing is used.
        layoutMenuItems();

        // This is the drawable installed by refreshTheme's setBackgroundColor call; the fade
        // animators change its alpha.
        maskBackground = getBackground();
        shareView.setShareItemClickListener(this);
    }

    // Spreads the items of the menu row evenly over the available width.
    public void layoutMenuItems() {
        // Spacing is computed as (screen width minus both side margins minus itemCount item
        // widths) divided by itemCount + 1. Example: width 1080, margins 30 each and a 162 px item
        // give (1020 - 648) / 5 = 74 for four items, (1020 - 486) / 4 = 133 for three, and (1020 -
        // 162) / 2 = 429 for one.
        int dp_54 = getResources().getDimensionPixelSize(R.dimen.dimens_54dp);
        int screenWidth = AppUtils.getScreenWidth(getContext());
        int marginWidth = getResources().getDimensionPixelOffset(R.dimen.detail_more_menu_margin_lr);
        int lineMargin;
        int itemCount = 4;
        lineMargin = screenWidth - (marginWidth * 2);
        // The four-item value is always computed first; the branches below replace it for the
        // three-item and one-item page types.
        lineMargin = (int) ((lineMargin - itemCount * dp_54) / 5.0f);
        if (useToPage == 6 ||
                useToPage == 7 || useToPage == 10 ||
                useToPage == 11) {
            itemCount = 3;
            lineMargin = screenWidth - (marginWidth * 2);
            lineMargin = (int) ((lineMargin - itemCount * dp_54) / 4.0f);
        } else if (useToPage == 2) {
            itemCount = 1;
            lineMargin = screenWidth - (marginWidth * 2);
            lineMargin = (int) ((lineMargin - itemCount * dp_54) / 2.0f);
        }
        // The same left margin goes to every child of the row, including hidden ones, so each item
        // gets one gap on its left and the space left over ends up after the last item.
        int childCount = menuLine.getChildCount();
        for (int i = 0; i < childCount; i++) {
            LinearLayout item = (LinearLayout) menuLine.getChildAt(i);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) item.getLayoutParams();
            params.leftMargin = lineMargin;
            item.setLayoutParams(params);
        }
    }

    /**
     * The page type is also passed to the share row. The theme resources chosen by useToPage are
     * not reapplied here; they change on the next call to refreshTheme.
     */
    public void setUseToPage(int toPage) {
        useToPage = toPage;
        shareView.setUseToPage(useToPage);

        // Only the page types with a different item count trigger a relayout.
        if (useToPage == 2 ||
                useToPage == 6 ||
                useToPage == 7 ||
                useToPage == 10 ||
                useToPage == 11) {
            layoutMenuItems();
        }
    }

    public void refreshTheme() {
        if (themeManager.getViewMode() == ThemeMode.LIGHT) {
            applyDayTheme();
        } else {
            applyNightTheme();
        }
        // The share masks are updated separately from the day and night branches because they
        // depend on both the mode and the page type.
        updateShareMasks(themeManager.getViewMode());
    }

    /**
     * The collected flag comes from the icon's Boolean tag, which refreshNewsState sets. Only the
     * icon differs between the two branches; the text colour and the string are the same in both.
     */
    private void updateCollectState(ThemeMode mode) {
        boolean tag = (Boolean) collectIcon.getTag();
        if (tag) {
            collectIcon.setImageResource(mode == ThemeMode.LIGHT ?
                    R.drawable.menu_more_collect_day : R.drawable.menu_more_collect_night);
            collectText.setTextColor(getResources().getColor(mode == ThemeMode.LIGHT ?
                    R.color.tv_bottombar_menu_title_day : R.color.tv_bottombar_menu_title_night));
            collectText.setText(R.string.collect);
        } else {
            collectIcon.setImageResource(mode == ThemeMode.LIGHT ?
                    R.drawable.menu_more_uncollect_day : R.drawable.menu_more_uncollect_night);
            collectText.setTextColor(getResources().getColor(mode == ThemeMode.LIGHT ?
                    R.color.tv_bottombar_menu_title_day : R.color.tv_bottombar_menu_title_night));
            collectText.setText(R.string.collect);
        }
    }

    /**
     * The drawables are selectors, so each state drawn by the ImageView comes from the chosen
     * resource.
     */
    private void updateNightModeState(ThemeMode mode) {
        if (useToPage == 1) {
            nightModeIcon.setImageResource(mode == ThemeMode.LIGHT ?
                    R.drawable.more_menu_pic_mode_day_selector : R.drawable.more_menu_pic_mode_night_selector);
        } else {
            nightModeIcon.setImageResource(mode == ThemeMode.LIGHT ?
                    R.drawable.more_menu_nopic_mode_day_selector :
                    R.drawable.more_menu_nopic_mode_night_selector);
        }
    }

    /**
     * Besides restyling the menu, this forwards the theme to the font and report panels if they
     * have already been created; a panel created later themes itself when it is shown.
     */
    public void applyNightTheme() {
        if (useToPage == 1) {
            applyNightPicTheme();
        } else {
            applyNightNonPicTheme();
        }
        if (fontSettingView != null) {
            fontSettingView.applyNightTheme();
        }
        if (reportView != null) {
            reportView.applyNightTheme();
        }
    }

    /**
     * In night mode the night-mode item shows the light_mode string, since tapping it switches
     * back. Each item's icon, text colour, the mask colour, the sheet background and the cancel
     * row are all reset here.
     */
    private void applyNightNonPicTheme() {
        updateCollectState(ThemeMode.NIGHT);
        updateNightModeState(ThemeMode.NIGHT);
        setBackgroundColor(getResources().getColor(R.color.common_non_pic_mask_bg_night));
        moreView.setBackgroundResource(R.drawable.night_common_menu_non_pic_bg);
        nightModeText.setTextColor(getResources().getColor(R.color.tv_bottombar_menu_title_night));
        nightModeText.setText(R.string.light_mode);
        fontSizeIcon.setImageResource(R.drawable.menu_more_font_night);
        fontSizeText.setTextColor(getResources().getColor(R.color.tv_bottombar_menu_title_night));
        refreshIcon.setImageResource(R.drawable.menu_more_refresh_night);
        refreshText.setTextColor(getResources().getColor(R.color.tv_bottombar_menu_title_night));
        reportIcon.setImageResource(R.drawable.menu_more_report_night);
        reportText.setTextColor(getResources().getColor(R.color.tv_bottombar_menu_title_night));
        dislikeIcon.setImageResource(R.drawable.more_menu_nopic_dislike_night_selector);
        dislikeText.setTextColor(getResources().getColor(R.color.tv_bottombar_menu_title_night));
        cancelIcon.
                setImageResource(R.drawable.night_common_non_pic_menu_close_btn);
        cancelText.setTextColor(getResources().getColor(R.color.tv_bottombar_menu_cancel_night));
        cancelView.
                setBackgroundResource(R.drawable.night_common_menu_close_bg_selector);
    }

    /**
     * Same steps as the non-picture night theme, but using the picture resource set and text
     * colours for page type 1.
     */
    private void applyNightPicTheme() {
        updateCollectState(ThemeMode.NIGHT);
        updateNightModeState(ThemeMode.NIGHT);
        setBackgroundColor(getResources().getColor(R.color.common_pic_mask_bg_night));
        moreView.setBackgroundResource(R.drawable.night_common_menu_pic_bg);
        nightModeText.setTextColor(getResources().getColor(R.color.tv_bottombar_menu_title_pic_night));
        nightModeText.setText(R.string.light_mode);
        fontSizeIcon.setImageResource(R.drawable.more_menu_pic_font_night_selector);
        fontSizeText.setTextColor(getResources().getColor(R.color.tv_bottombar_menu_title_pic_night));
        refreshIcon.setImageResource(R.drawable.more_menu_pic_refresh_night_selector);
        refreshText.setTextColor(getResources().getColor(R.color.tv_bottombar_menu_title_pic_night));
        reportIcon.setImageResource(R.drawable.more_menu_pic_report_night_selector);
        reportText.setTextColor(getResources().getColor(R.color.tv_bottombar_menu_title_pic_night));
        dislikeIcon.setImageResource(R.drawable.more_menu_pic_dislike_night_selector);
        dislikeText.setTextColor(getResources().getColor(R.color.tv_bottombar_menu_title_pic_night));
        cancelIcon.
                setImageResource(R.drawable.night_common_pic_menu_close_btn);
        cancelText.setTextColor(getResources().getColor(R.color.tv_bottombar_menu_cancel_night));
        cancelView.
                setBackgroundResource(R.drawable.night_picset_common_menu_close_bg_selector);
    }

    /**
     * The day counterpart of applyNightTheme, with the same forwarding to any panels already
     * created.
     */
    public void applyDayTheme() {
        if (useToPage == 1) {
            applyDayPicTheme();
        } else {
            applyDayNonPicTheme();
        }
        if (fontSettingView != null) {
            fontSettingView.applyDayTheme();
        }
        if (reportView != null) {
            reportView.applyDayTheme();
        }
    }

    /**
     * In day mode the night-mode item shows the night_mode string, naming the mode a tap would
     * switch to.
     */
    private void applyDayNonPicTheme() {
        updateCollectState(ThemeMode.LIGHT);
        updateNightModeState(ThemeMode.LIGHT);
        setBackgroundColor(getResources().getColor(R.color.common_non_pic_mask_bg_day));
        moreView.setBackgroundResource(R.drawable.day_common_menu_non_pic_bg);
        nightModeText.setTextColor(getResources().getColor(R.color.tv_bottombar_menu_title_day));
        nightModeText.setText(R.string.night_mode);
        fontSizeIcon.setImageResource(R.drawable.menu_more_font_day);
        fontSizeText.setTextColor(getResources().getColor(R.color.tv_bottombar_menu_title_day));
        refreshIcon.setImageResource(R.drawable.menu_more_refresh_day);
        refreshText.setTextColor(getResources().getColor(R.color.tv_bottombar_menu_title_day));
        reportIcon.setImageResource(R.drawable.menu_more_report_day);
        reportText.setTextColor(getResources().getColor(R.color.tv_bottombar_menu_title_day));
        dislikeIcon.setImageResource(R.drawable.more_menu_nopic_dislike_day_selector);
        dislikeText.setTextColor(getResources().getColor(R.color.tv_bottombar_menu_title_day));
        cancelIcon.
                setImageResource(R.drawable.day_common_non_pic_menu_close_btn);
        cancelText.setTextColor(getResources().getColor(R.color.tv_bottombar_menu_cancel_day));
        cancelView.
                setBackgroundResource(R.drawable.day_common_menu_close_bg_selector);
    }

    /**
     * The picture-page day set, chosen when useToPage is 1.
     */
    private void applyDayPicTheme() {
        updateCollectState(ThemeMode.LIGHT);
        updateNightModeState(ThemeMode.LIGHT);
        setBackgroundColor(getResources().getColor(R.color.common_pic_mask_bg_day));
        moreView.setBackgroundResource(R.drawable.day_common_menu_pic_bg);
        nightModeText.setTextColor(getResources().getColor(R.color.tv_bottombar_menu_title_pic_day));
        nightModeText.setText(R.string.night_mode);
        fontSizeIcon.setImageResource(R.drawable.more_menu_pic_font_day_selector);
        fontSizeText.setTextColor(getResources().getColor(R.color.tv_bottombar_menu_title_pic_day));
        refreshIcon.setImageResource(R.drawable.more_menu_pic_refresh_day_selector);
        refreshText.setTextColor(getResources().getColor(R.color.tv_bottombar_menu_title_pic_day));
        reportIcon.setImageResource(R.drawable.more_menu_pic_report_day_selector);
        reportText.setTextColor(getResources().getColor(R.color.tv_bottombar_menu_title_pic_day));
        dislikeIcon.setImageResource(R.drawable.more_menu_pic_dislike_day_selector);
        dislikeText.setTextColor(getResources().getColor(R.color.tv_bottombar_menu_title_pic_day));
        cancelIcon.
                setImageResource(R.drawable.day_common_pic_menu_close_btn);
        cancelText.setTextColor(getResources().getColor(R.color.tv_bottombar_menu_cancel_day));
        cancelView.
                setBackgroundResource(R.drawable.day_picset_common_menu_close_bg_selector);
    }

    @Override
    public void onClick(View v) {
        LogUtil.logLong(TAG, "==click view:" + v);
        // Every branch except an early return in the dislike case falls through to logClickStats
        // after the switch.
        switch (v.getId()) {
            case R.id.ll_refresh:
                // The menu closes first, then a default StatusEvent is posted on the EventBus for
                // whoever handles refreshes.
                dismiss();
                EventBus.getDefault().post(StatusEvent.createDefault());
                break;
            case R.id.bottom_cancel_btn_id:
                dismiss();
                break;
            case R.id.ll_night_mode_item_bar:
                // The toggle hides this view at once without the dismiss animation.
                toggleNightMode();
                break;
            case R.id.ll_adjust_font_size:
                showFontSettings();
                break;
            case R.id.ll_report:
                showReport();
                break;
            case R.id.ll_collect_item_bar:
                // Collecting needs a live activity; if bindNews was never called or the activity
                // has been collected, the tap does nothing.
                if (activityRef != null && activityRef.get() != null) {
                    bindDetail(activityRef.get(), news, index, sourceFrom, channelId);
                }
                break;
            case R.id.ll_dislike:
                // The menu is dismissed before the network check, so with no network it closes,
                // shows a toast and returns before any dislike or stats step.
                dismiss();
                if (!AppUtils.isNetworkAvailableApp()) {
                    AppUtils.showMessage(R.string.confirm_network_is_ok);
                    return;
                }
                // isLocal, set in bindNews from the dislike store, marks news already disliked.
                // For such news a stats report is sent with false before the dislike is undone.
                if (news.isLocal) {
                    statsManager.report(channelId, sourceFrom, news.newsId, news.ext, false, "body");
                }
                // Passing isLocal as the current state makes this a toggle: false marks the news
                // disliked, true clears the mark.
                dislikeNews(news, news.isLocal);
                StatHelper2.onEvent(getContext(), "DETAIL_MORE_DISLIKE",
                        "\u4e0d\u611f\u5174\u8da3", AppUtils.getContentTypeName(useToPage));
                break;
            default:
                dismiss();
                break;
        }
        logClickStats(v);
    }

    /**
     * Reports only taps that map to an action and a news type; night mode and mask taps have no
     * action, so nothing is sent. The type is chosen in order: group display, then image, then
     * text, then short video. A news item with both image and text reports "image".
     */
    private void logClickStats(View v) {
        if (statsManager != null && news != null) {
            String action = "";
            String newsType = "";
            switch (v.getId()) {
                case R.id.ll_refresh:
                    action = "refresh";
                    break;
                case R.id.ll_adjust_font_size:
                    action = "font";
                    break;
                case R.id.ll_report:
                    action = "report";
                    break;
                case R.id.ll_collect_item_bar:
                    action = "collect";
                    break;
                case R.id.ll_dislike:
                    action = "not_like";
                    break;
                default:
                    break;
            }
            if (news.isGroupDisplay()) {
                newsType = "origin";
            } else if (news.hasImage()) {
                newsType = "image";
            } else if (news.hasText()) {
                newsType = "text";
            } else if (news.isShortVideo()) {
                newsType = "shortvideo";
            }
            if (!TextUtils.isEmpty(action) && !TextUtils.isEmpty(newsType)) {
                statsManager.report(sourceFrom, news.newsId, news.site, newsType, news.ext,
                        action);
            }
        }
    }

    /**
     * Collecting is handed entirely to the collect helper with the bound activity, news, position,
     * source and channel.
     */
    public void bindDetail(Activity activity, News news,
                           int position, String fromPage, int channelId) {
        collectHelper.collect(activity, news, position, fromPage, channelId);
    }

    /**
     * The theme is applied on every show, since the mode may have changed since the panel was
     * created. The menu sheet slides away while the mask and this view stay visible behind the
     * panel.
     */
    private void showFontSettings() {
        if (fontSettingView == null) {
            createFontSettings();
        }
        if (themeManager.getViewMode() == ThemeMode.LIGHT) {
            fontSettingView.applyDayTheme();
        } else {
            fontSettingView.applyNightTheme();
        }
        fontSettingView.show();
        hideMoreView();
    }

    /**
     * The panel fills this view and is aligned to the bottom. It is created only once, so the font
     * stats event fires only on the first open.
     */
    private void createFontSettings() {
        fontSettingView = new FontAdjustView(getContext());
        fontSettingView.setUseToPage(useToPage);
        fontSettingView.setOnFontSettingCloseListener(this);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.BOTTOM;
        fontSettingView.setVisibility(View.VISIBLE);
        addView(fontSettingView, layoutParams);
        StatHelper2.onEvent(getContext(), "DETAIL_MORE_FONT", "\u5b57\u4f53",
                AppUtils.getContentTypeName(useToPage));
    }

    /**
     * The report panel opens over the mask, and then the show-panel callback is called.
     */
    private void showReport() {
        ensureReportView();
        hideMoreView();
        reportView.show();
        notifyPanelClosed();
        StatHelper2.onEvent(getContext(), "DETAIL_MORE_REPORT",
                "\u4e3e\u62a5", AppUtils.getContentTypeName(useToPage));
    }

    /**
     * Requires a bound, non-null news, because its newsId is read on every call. The panel is
     * created once; the theme and report info are refreshed on each open.
     */
    private void ensureReportView() {
        if (reportView == null) {
            reportView = new ReportMenuView(getContext());
            // Text variant passed to the report panel as the literal 1.
            reportView.setText(1);
            reportView.setUseToPage(useToPage);
            LayoutParams layoutParams =
                    new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            layoutParams.gravity = Gravity.BOTTOM;
            addView(reportView, layoutParams);
            reportView.setOnReportCloseListener(this);
        }

        if (themeManager.getViewMode() == ThemeMode.LIGHT) {
            reportView.applyDayTheme();
        } else {
            reportView.applyNightTheme();
        }
        reportView.setReportInfo(activityRef, sourceFrom, news.newsId);
    }

    /**
     * The selected state picks the drawable from the dislike selector resources set by the theme
     * methods.
     */
    public void clearDislikeSelected() {
        dislikeIcon.setSelected(false);
    }

    public void setDislikeSelected() {
        dislikeIcon.setSelected(true);
    }

    /**
     * Each hide method null-checks its row and sets it to GONE. Nothing in this view shows a
     * hidden row again, except the refresh row through showRefreshItem.
     */
    public void hideDislikeItem() {
        if (dislikeBar != null) {
            dislikeBar.setVisibility(View.GONE);
        }
    }

    public void hideReportItem() {
        if (reportBar != null) {
            reportBar.setVisibility(View.GONE);
        }
    }

    public void hideCollectItem() {
        if (collectBar != null) {
            collectBar.setVisibility(View.GONE);
        }
    }

    public void hideNightModeItem() {
        if (nightModeBar != null) {
            nightModeBar.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the same report row as hideReportItem.
     */
    public void hideBarItem() {
        if (reportBar != null) {
            reportBar.setVisibility(View.GONE);
        }
    }

    public void hideFontSizeItem() {
        if (fontSizeBar != null) {
            fontSizeBar.setVisibility(View.GONE);
        }
    }

    public void showRefreshItem() {
        if (refreshBar != null) {
            refreshBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The activity is held through a weak reference. After storing the fields, the collect icon is
     * refreshed, and isLocal is overwritten from the dislike store. For news that is not disliked,
     * the dislike icon's selected state is left as it was.
     */
    public void bindNews(Activity activity, News news,
                         int index, int channelId, String fromPage) {
        activityRef = new WeakReference<Activity>(activity);
        this.news = news;
        this.index = index;
        this.channelId = channelId;
        this.sourceFrom = fromPage;
        refreshNewsState();
        if (news != null) {
            news.isLocal = DislikeStoreHolder.getInstance().isDisliked(news.newsId);
            if (news.isLocal) {
                setDislikeSelected();
            }
        }
    }

    /**
     * Binds with the channel id of the last bind; the share menu knows no channel.
     */
    public void bindNews(Activity activity, News news, int position, String source) {
        // Before any five-argument bind, channelId still holds its default value, 0.
        bindNews(activity, news, position, channelId, source);
    }

    /**
     * The item shows as collected only when a user is logged in and the collect manager has the
     * newsId; a logged-out user always sees it uncollected.
     */
    public void refreshNewsState() {
        if (news != null) {
            boolean isCollect = collectManager.isCollected(news.newsId);
            if (AccountHelper.getInstance().isLoggedIn() && isCollect) {
                collectIcon.setTag(true);
            } else {
                collectIcon.setTag(false);
            }
            updateCollectState(themeManager.getViewMode());
        }
    }

    /**
     * Closing the font panel dismisses the whole menu, including the mask, rather than returning
     * to the sheet.
     */
    @Override
    public void onDismiss() {
        dismiss();
    }

    /**
     * Closing the report panel likewise dismisses the whole menu.
     */
    @Override
    public void onReportClose() {
        dismiss();
    }

    /**
     * A finished share from the share row closes the menu.
     */
    @Override
    public void onShareCompleted() {
        dismiss();
    }

    /**
     * Slides only the sheet off screen, over 200 ms. The mask keeps its alpha and this view stays
     * visible, so an open sub-panel stays over the mask.
     */
    private void hideMoreView() {
        int screenHeight = AppUtils.getScreenHeight(getContext());
        ViewPropertyAnimator animator = moreView.animate();
        animator.setDuration(200L);
        animator.translationY(screenHeight);
        animator.start();
    }

    /**
     * The mask fade runs from fully opaque to transparent over 200 ms, with a HideAnimatorListener
     * for this view attached to that animator. The sheet slides one screen height down over the
     * same time.
     */
    public void dismiss() {
        int screenHeight = AppUtils.getScreenHeight(getContext());
        ObjectAnimator anim =
                ObjectAnimator.ofInt(maskBackground, "alpha", 0xff, 0x00);
        anim.setDuration(200L);

        anim.addListener(new HideAnimatorListener(this));
        anim.start();

        ViewPropertyAnimator animator = moreView.animate();
        animator.setDuration(200L);
        animator.translationY(screenHeight);
        animator.start();

        // Posted on every dismissal, including those coming from the report and font views through
        // onDismiss() and onReportClose().
        EventBus.getDefault().post(new CommentPostedEvent());
    }

    /**
     * Any sub-panel left from a previous opening is set to GONE so the menu opens on its main
     * sheet. The mask then fades in and the sheet slides back to translation 0, both over 200 ms.
     */
    public void showMoreView() {
        setVisibility(View.VISIBLE);

        if (reportView != null) {
            reportView.setVisibility(View.GONE);
        }
        if (fontSettingView != null) {
            fontSettingView.setVisibility(View.GONE);
        }

        ObjectAnimator anim =
                ObjectAnimator.ofInt(maskBackground, "alpha", 0x00, 0xff);
        anim.setDuration(200L);
        anim.start();

        ViewPropertyAnimator animator = moreView.animate();
        animator.setDuration(200L);
        animator.translationY(0);
        animator.start();
    }

    /**
     * The new mode is the opposite of the stored one: LIGHT becomes NIGHT, and any other mode
     * becomes LIGHT. It is saved before the ThemeEvent is posted, so listeners that read the
     * settings see the new value.
     */
    private void toggleNightMode() {
        ThemeMode mode = themeManager.getViewMode() == ThemeMode.LIGHT ? ThemeMode.NIGHT : ThemeMode.LIGHT;
        setVisibility(View.GONE);
        themeManager.setThemeMode(mode);
        ThemeEvent event = new ThemeEvent(mode);
        EventBus.getDefault().post(event);
        AppUtils.showMessage(mode == ThemeMode.LIGHT ? R.string.home_person_change_light_model_toast : R.string.home_person_change_night_model_toast);
        if (mode == ThemeMode.LIGHT) {
            StatHelper2.onEvent(getContext(), "DETAIL_MORE_DAY_MODE",
                    "\u65e5\u95f4\u6a21\u5f0f", AppUtils.getContentTypeName(useToPage));
        } else {
            StatHelper2.onEvent(getContext(), "DETAIL_MORE_NIGHT_MODE",
                    "\u591c\u95f4\u6a21\u5f0f", AppUtils.getContentTypeName(useToPage));
        }
    }

    /**
     * isDislike is the current state. False sets the dislike in the store, shows a toast and
     * selects the icon; true clears it and deselects the icon without a toast.
     */
    private void dislikeNews(News news, boolean isDislike) {
        if (!isDislike) {
            dislikeManager.setDisliked(news, true);
            AppUtils.showMessage(R.string.notice_tip_dislike);
            setDislikeSelected();
        } else {
            dislikeManager.setDisliked(news, false);
            clearDislikeSelected();
        }
    }
}
