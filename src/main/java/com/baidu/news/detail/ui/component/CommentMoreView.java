/*
 * Bottom menu for a comment with three fixed slots (share, copy and report or delete) over a
 * dimming background. attachToRootView places it in a root view, fills the slot labels from a list
 * of OptionModel, applies day, night or picture-page colors, keeps the activity weakly and slides
 * the sheet up. Slots bind by position: list index 0 is share, 1 copy, 2 report, and any later
 * entries are ignored. Clicks go to OptionCallback; the report path can replace the sheet with a
 * lazily built DetailReportView, shown only to a logged-in user, whose close button hides the
 * whole menu. show and hide run the same two 200 ms animations in opposite directions: background
 * alpha between 0 and 255, and sheet translationY between 0 and the screen height.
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
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.common.ui.ThemeMode;
import com.baidu.news.NewsApplication;
import com.baidu.news.R;
import com.baidu.news.account.AccountHelper;
import com.baidu.news.player.ReaderSettingsProvider;
import com.baidu.news.player.ReaderSettings;
import com.baidu.news.stats.StatsManager;
import com.baidu.news.stats.StatsReporter;
import com.baidu.news.util.AppUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class CommentMoreView extends FrameLayout implements View.OnClickListener, DetailReportView.DetailReportViewCloseListener {

    /**
     * useTo value that selects the picture-page color sets; any other value, including the default
     * 0, uses the regular day and night sets.
     */
    public final static int USE_TO_PICTURE = 1;

    /**
     * Resources for one menu slot; its position in the list decides which slot it fills.
     */
    public static class OptionModel {
        public int dayIconRes;
        public int nightIconRes;
        public int titleRes;
    }

    public interface OptionCallback {
        public void onShare();

        public void onCopy();

        public void onReport();
    }

    public interface ReportCallback {
        public void onSelected(int reportIndex);
    }

    private View contentView;

    private View moreView;
    private WeakReference<Activity> activityRef;
    private Drawable background;

    private LinearLayout menuLine2Layout;

    private List<OptionModel> optionModels;

    private OptionCallback optionCallback;

    private LinearLayout reportLayout;
    private ImageView reportIcon;
    private TextView reportText;

    private LinearLayout shareLayout;
    private ImageView shareIcon;
    private TextView shareText;

    private LinearLayout copyLayout;
    private ImageView copyIcon;
    private TextView copyText;

    private View bottomCancelView;
    private TextView cancelText;

    private DetailReportView reportView;
    private ReaderSettings settingManager = ReaderSettingsProvider.getInstance();
    private Context context;
    private int useTo;
    private StatsReporter themeConfig;

    /**
     * Always returns three models in share, copy, report order; only the third depends on
     * isFromSelf.
     */
    public static List<OptionModel> getModelListForComment(boolean isFromSelf) {
        List<OptionModel> result = new ArrayList<>();

        // Share
        OptionModel share = new OptionModel();
        share.dayIconRes = R.drawable.menu_more_share_day;
        share.nightIconRes = R.drawable.menu_more_share_night;
        share.titleRes = R.string.share;
        result.add(share);

        // Copy
        OptionModel copy = new OptionModel();
        copy.dayIconRes = R.drawable.menu_more_copy_day;
        copy.nightIconRes = R.drawable.menu_more_copy_night;
        copy.titleRes = R.string.comment_copy;
        result.add(copy);

        // Report
        OptionModel report = new OptionModel();
        // With isFromSelf true the third slot gets the dislike icons and the delete title, for
        // example menu_more_dislike_day with R.string.delete; otherwise the report icons and
        // title.
        report.dayIconRes = isFromSelf ? R.drawable.menu_more_dislike_day :
                R.drawable.menu_more_report_day;
        report.nightIconRes = isFromSelf ? R.drawable.menu_more_dislike_night :
                R.drawable.menu_more_report_night;
        report.titleRes = isFromSelf ? R.string.delete : R.string.report;
        result.add(report);

        return result;
    }

    /**
     * Order matters: the models are set before setViewMode so it can pick their icons, and the
     * activity is stored before show so a later report view receives it.
     */
    public void attachToRootView(Activity activity, ViewGroup rootView, boolean isFromSelf) {
        ViewGroup.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ((FrameLayout.LayoutParams) params).gravity = Gravity.BOTTOM;
        // Every existing child of rootView is removed first, so the root holds only this menu.
        rootView.removeAllViews();
        // contentView is this view itself, since inflating with a root attaches the layout to that
        // root and returns it.
        rootView.addView(contentView, params);

        setOptionModelList(getModelListForComment(isFromSelf));
        setViewMode();
        updateBaseData(activity);
        show();
    }

    /**
     * Only the labels change here; icons follow on the next setViewMode call. A null or empty list
     * still replaces optionModels but leaves the current labels as they are.
     */
    public void setOptionModelList(List<CommentMoreView.OptionModel> optionModelList) {
        optionModels = optionModelList;
        if (optionModelList != null && optionModelList.size() > 0) {
            if (optionModels.size() > 0) {
                shareText.setText(optionModels.get(0).titleRes);
            }

            if (optionModelList.size() > 1) {
                copyText.setText(optionModels.get(1).titleRes);
            }

            if (optionModelList.size() > 2) {
                reportText.setText(optionModels.get(2).titleRes);
            }
        }
    }

    public void setOptionCallback(OptionCallback optionCallback) {
        this.optionCallback = optionCallback;
    }

    /**
     * The chained constructor runs first; only this constructor sets the context field, so the
     * other two leave it null.
     */
    public CommentMoreView(Context context) {
        this(context, null);
        this.context = context;
    }

    public CommentMoreView(Context context, AttributeSet attrs) {
        // Passes -1 as the default style to the three-argument constructor.
        this(context, attrs, -1);
    }

    public CommentMoreView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // initViews must run before initPosition, which uses the background drawable captured
        // there; settingManager is already initialized, because field initializers run right after
        // super.
        initViews();
        themeConfig = StatsManager.getInstance();
        initPosition();
    }

    private void initPosition() {
        // Starts hidden: a fully transparent background and the sheet pushed one screen height
        // below its place.
        int heightPixels = AppUtils.getScreenHeight(getContext());
        background.setAlpha(0);
        moreView.setTranslationY(heightPixels);
    }

    private void initViews() {
        // Inflated with the application context and attached to this view.
        contentView = LayoutInflater.from(NewsApplication.getContext()).inflate(R.layout.comment_more_view, this);
        moreView = contentView.findViewById(R.id.more_view_id);

        reportLayout = (LinearLayout) contentView.findViewById(R.id.report_layout);
        reportLayout.setOnClickListener(this);
        reportIcon = (ImageView) contentView.findViewById(R.id.report_iv);
        reportText = (TextView) contentView.findViewById(R.id.report_tv);

        shareLayout = (LinearLayout) contentView.findViewById(R.id.share_layout);
        shareLayout.setOnClickListener(this);
        shareIcon = (ImageView) contentView.findViewById(R.id.share_iv);
        shareText = (TextView) contentView.findViewById(R.id.share_tv);

        copyLayout = (LinearLayout) contentView.findViewById(R.id.copy_layout);
        copyLayout.setOnClickListener(this);
        copyIcon = (ImageView) contentView.findViewById(R.id.copy_iv);
        copyText = (TextView) contentView.findViewById(R.id.copy_tv);

        menuLine2Layout = (LinearLayout) contentView.findViewById(R.id.more_menu_line_2);

        bottomCancelView = contentView.findViewById(R.id.bottom_cancel);
        cancelText = (TextView) findViewById(R.id.tv_cancel_btn_id);

        // Taps on the dim area outside the sheet reach onClick with this view's id and fall into
        // the default branch, which hides the menu.
        setOnClickListener(this);
        setViewMode();
        // Captured after setViewMode has given the view a color background; the alpha animations
        // in show and hide fade this drawable.
        background = getBackground();
    }

    /**
     * Spreads the row's children evenly: margin = (screenWidth - padding - 3 * itemWidth) / 4, so
     * a 1080 px screen with 162 px items and 18 px padding gives (1080 - 18 - 486) / 4 = 144 px of
     * left margin each. Every child must be a LinearLayout with LinearLayout.LayoutParams, or the
     * casts throw.
     */
    public void updateItemLayout() {
        int itemWidth = getResources().getDimensionPixelSize(R.dimen.dimens_54dp);
        int screenWidth = AppUtils.getScreenWidth(getContext());
        int padding = getResources().getDimensionPixelOffset(R.dimen.dimens_6dp);
        float margin = ((float)(screenWidth - padding - 3 * itemWidth)) / 4f;
        int count = menuLine2Layout.getChildCount();
        for (int i = 0; i < count; i++) {
            LinearLayout linearLayout = (LinearLayout)menuLine2Layout.getChildAt(i);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)linearLayout.getLayoutParams();
            lp.leftMargin = (int)margin;
            linearLayout.setLayoutParams(lp);
        }
    }

    /**
     * Picks one of four color sets from the reader theme and useTo; only ThemeMode.LIGHT counts as
     * day, and any other mode takes the night set.
     */
    public void setViewMode() {
        ThemeMode mode = settingManager.getViewMode();
        if (useTo != USE_TO_PICTURE) {
            if (mode == ThemeMode.LIGHT) {
                setDayMode();
            } else {
                setNightMode();
            }
        } else {
            if (mode == ThemeMode.LIGHT) {
                setPicDayMode();
            } else {
                setPicNightMode();
            }
        }
    }

    public void setDayMode() {
        setBackgroundColor(getResources().getColor(R.color.common_non_pic_mask_bg_day));
        menuLine2Layout.setBackgroundResource(R.drawable.day_common_menu_non_pic_bg);

        // Icons are set only for models that exist, so without models the layout's own icons stay.
        if (optionModels != null) {
            if (optionModels.size() > 0) {
                shareIcon.setImageResource(optionModels.get(0).dayIconRes);
            }

            if (optionModels.size() > 1) {
                copyIcon.setImageResource(optionModels.get(1).dayIconRes);
            }

            if (optionModels.size() > 2) {
                reportIcon.setImageResource(optionModels.get(2).dayIconRes);
            }
        }
        shareText.setTextColor(getResources().getColor(R.color.tv_bottombar_menu_title_day));
        copyText.setTextColor(getResources().getColor(R.color.tv_bottombar_menu_title_day));
        reportText.setTextColor(getResources().getColor(R.color.tv_bottombar_menu_title_day));

        bottomCancelView.setBackgroundResource(R.drawable.day_common_menu_close_bg_selector);
        cancelText.setTextColor(getResources().getColor(R.color.tv_bottombar_menu_cancel_day));
        // The report view, if already built, is switched along with the menu.
        if (reportView != null) {
            reportView.setDayMode();
        }
    }

    public void setNightMode() {
        setBackgroundColor(getResources().getColor(R.color.common_non_pic_mask_bg_night));
        menuLine2Layout.setBackgroundResource(R.drawable.night_common_menu_non_pic_bg);
        if (optionModels != null) {
            if (optionModels.size() > 0) {
                shareIcon.setImageResource(optionModels.get(0).nightIconRes);
            }

            if (optionModels.size() > 1) {
                copyIcon.setImageResource(optionModels.get(1).nightIconRes);
            }

            if (optionModels.size() > 2) {
                reportIcon.setImageResource(optionModels.get(2).nightIconRes);
            }
        }
        shareText.setTextColor(getResources().getColor(R.color.tv_bottombar_menu_title_night));
        copyText.setTextColor(getResources().getColor(R.color.tv_bottombar_menu_title_night));
        reportText.setTextColor(getResources().getColor(R.color.tv_bottombar_menu_title_night));

        bottomCancelView.setBackgroundResource(R.drawable.night_common_menu_close_bg_selector);
        cancelText.setTextColor(getResources().getColor(R.color.tv_bottombar_menu_cancel_night));
        if (reportView != null) {
            reportView.setNightMode();
        }
    }

    /**
     * Unlike the other three modes, this leaves the view background and the menu row background as
     * they were.
     */
    private void setPicDayMode() {
        if (optionModels != null) {
            if (optionModels.size() > 0) {
                shareIcon.setImageResource(optionModels.get(0).dayIconRes);
            }

            if (optionModels.size() > 1) {
                copyIcon.setImageResource(optionModels.get(1).dayIconRes);
            }

            if (optionModels.size() > 2) {
                reportIcon.setImageResource(optionModels.get(2).dayIconRes);
            }
        }
        shareText.setTextColor(getResources().getColor(R.color.tv_bottombar_menu_title_pic_day));
        copyText.setTextColor(getResources().getColor(R.color.tv_bottombar_menu_title_pic_day));
        reportText.setTextColor(getResources().getColor(R.color.tv_bottombar_menu_title_pic_day));

        bottomCancelView.setBackgroundResource(R.drawable.day_picset_common_menu_close_bg_selector);
        cancelText.setTextColor(getResources().getColor(R.color.tv_bottombar_menu_cancel_day));
        if (reportView != null) {
            reportView.setNightMode();
        }
    }

    /**
     * Sets its panel background on moreView, whereas the non-picture modes set it on
     * menuLine2Layout.
     */
    public void setPicNightMode() {
        setBackgroundColor(getResources().getColor(R.color.common_non_pic_mask_bg_night));
        moreView.setBackgroundResource(R.drawable.night_common_menu_non_pic_bg);

        if (optionModels != null) {
            if (optionModels.size() > 0) {
                shareIcon.setImageResource(optionModels.get(0).nightIconRes);
            }

            if (optionModels.size() > 1) {
                copyIcon.setImageResource(optionModels.get(1).nightIconRes);
            }

            if (optionModels.size() > 2) {
                reportIcon.setImageResource(optionModels.get(2).nightIconRes);
            }
        }

        shareText.setTextColor(getResources().getColor(R.color.tv_bottombar_menu_title_pic_night));
        copyText.setTextColor(getResources().getColor(R.color.tv_bottombar_menu_title_pic_night));
        reportText.setTextColor(getResources().getColor(R.color.tv_bottombar_menu_title_pic_night));

        bottomCancelView.setBackgroundResource(R.drawable.night_picset_common_menu_close_bg_selector);
        cancelText.setTextColor(getResources().getColor(R.color.tv_bottombar_menu_cancel_night));
        if (reportView != null) {
            reportView.setNightMode();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.share_layout:
                // The sheet starts closing before the share callback runs.
                hide();
                if (optionCallback != null) {
                    optionCallback.onShare();
                }
                break;

            case R.id.copy_layout:
                if (optionCallback != null) {
                    optionCallback.onCopy();
                }
                break;

            case R.id.report_layout:
                if (optionCallback != null) {
                    optionCallback.onReport();
                }
                break;

            case R.id.bottom_cancel_btn_id:
                hide();
                break;

            default:
                hide();
                break;
        }

    }

    /**
     * Logged in: the report view is built or refreshed, the sheet slides away while the dim
     * background stays, and the report view appears. Logged out: the login screen opens with a
     * slide-in transition and the menu stays as it was.
     */
    public void showReportView(Activity activity, ReportCallback callback) {
        if (AccountHelper.getInstance().isLoggedIn()) {
            setupReportView(callback);
            hideMoreRootView();
            reportView.show();
        } else {
            AppUtils.startLogin(activity);
            activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_staying);
        }
    }

    private void setupReportView(final CommentMoreView.ReportCallback callback) {
        // Built once, added as a child of this view, and reused on every later report.
        if (reportView == null) {
            reportView = new DetailReportView(getContext());
            reportView.setText(DetailReportView.TYPE_COMMENT);
            LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            lp.gravity = Gravity.BOTTOM;
            lp.bottomMargin = getResources().getDimensionPixelSize(R.dimen.dimens_6dp);
            addView(reportView, lp);
            reportView.setDetailReportViewCloseListener(this);
        }

        // The picture flag is passed only in light mode; in night mode the report view gets
        // setNightMode without it.
        if (settingManager.getViewMode() == ThemeMode.LIGHT) {
            if (useTo == USE_TO_PICTURE) {
                reportView.setUseToPage(USE_TO_PICTURE);
            }
            reportView.setDayMode();
        } else {
            reportView.setNightMode();
        }
        // activityRef stays null unless updateBaseData ran, as attachToRootView does.
        reportView.updateBaseData(activityRef, callback);
    }

    public void updateBaseData(Activity activity) {
        this.activityRef = new WeakReference<>(activity);
    }

    @Override
    public void onDetailReportViewCloseClick() {
        hide();
    }

    /**
     * Moves only the sheet; the background alpha and this view's visibility are unchanged.
     */
    public void hideMoreRootView() {
        int height = AppUtils.getScreenHeight(getContext());
        ViewPropertyAnimator animator = moreView.animate();
        animator.setDuration(200);
        animator.translationY(height);
        animator.start();
    }

    public void hide() {
        int height = AppUtils.getScreenHeight(getContext());
        // Fades the background from fully opaque to clear; only when the fade ends does the view
        // become GONE and stop taking touches, and a cancelled fade leaves it visible.
        ObjectAnimator bgAnimator = ObjectAnimator.ofInt(background, "alpha", 255, 0);
        bgAnimator.setDuration(200);
        bgAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                setVisibility(GONE);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        bgAnimator.start();

        // Runs at the same time as the fade, sliding the sheet one screen height down over the
        // same 200 ms.
        ViewPropertyAnimator animator = moreView.animate();
        animator.setDuration(200);
        animator.translationY(height);
        animator.start();
    }

    public void show() {
        // Made visible before animating, and any report view left from an earlier use is hidden so
        // the sheet appears alone.
        setVisibility(VISIBLE);
        if (reportView != null) {
            reportView.setVisibility(GONE);
        }
        ObjectAnimator bgAnimator = ObjectAnimator.ofInt(background, "alpha", 0, 255);
        bgAnimator.setDuration(200);
        bgAnimator.start();

        ViewPropertyAnimator animator = moreView.animate();
        animator.setDuration(200);
        animator.translationY(0);
        animator.start();
    }

    /**
     * Takes effect only on the next setViewMode or setupReportView call; setting it alone does not
     * recolor anything.
     */
    public void setUseTo(int usePage) {
        this.useTo = usePage;
    }

    /**
     * True while this view or its report view is shown; isShown also requires every ancestor to be
     * visible.
     */
    public boolean isCommentMenuShow() {
        return isShown() || (reportView != null && reportView.isShown());
    }
}
