/*
 * Bottom-sheet menu for a comment, with three fixed slots (share, copy, and report or delete) over
 * a dimmed backdrop. show() attaches the view to a parent, builds the options, applies the theme,
 * and slides the sheet up while fading the backdrop in; dismiss() reverses both animations and
 * hands the fade's end to HideAnimatorListener. Options are positional: index 0 fills the share
 * slot, 1 the copy slot and 2 the report slot, and every theme method reads icons from that same
 * list. Taps go to a MenuOptionCallback, and reporting can swap the sheet for a lazily built
 * ReportMenuView child whose close event dismisses this whole view.
 */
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

import com.baidu.common.ui.ThemeMode;
import com.baidu.news.R;
import com.baidu.news.NewsApplication;
import com.baidu.news.account.AccountHelper;
import com.baidu.news.player.ReaderSettings;
import com.baidu.news.player.ReaderSettingsProvider;
import com.baidu.news.stats.StatsManager;
import com.baidu.news.stats.StatsReporter;
import com.baidu.news.util.AppUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class CommentMoreMenuView extends FrameLayout implements View.OnClickListener, ReportMenuView.OnReportCloseListener {
    private View rootView;
    private View moreView;
    private LinearLayout shareLayout;
    private LinearLayout copyLayout;
    private LinearLayout reportLayout;
    private LinearLayout menuLayout;
    private ImageView copyIcon;
    private ImageView shareIcon;
    private ImageView reportIcon;
    private TextView copyText;
    private TextView reportText;
    private TextView shareText;
    private View cancelButton;
    /**
     * The view's own background drawable, captured after the theme set a color; its alpha is
     * animated between 0 and 255 to fade the backdrop.
     */
    private Drawable background;
    private ReportMenuView reportView;
    /**
     * Supplies the day/night view mode read by updateTheme and bindReportView.
     */
    private ReaderSettings themeManager = ReaderSettingsProvider.getInstance();
    private Context context;
    private StatsReporter prefManager;
    private MenuOptionCallback optionCallback;
    /**
     * Held weakly so the menu does not by itself keep the activity reachable; it is passed
     * unchanged to the report view.
     */
    private WeakReference<Activity> activityRef;
    /**
     * Defaults to 0, so the regular styling applies until setUseTo(1) is called.
     */
    private int useTo;
    private TextView cancelText;
    /**
     * Null until setOptionModelList runs; while null, the theme methods set no icons.
     */
    private List<MenuOption> menuOptions;

    /**
     * Receives the report type chosen in the report view; bindReportView passes it to
     * ReportMenuView.setReportCallback.
     */
    public static interface ReportTypeListener {
        void onReportSelected(int type);
    }

    /**
     * onClick invokes this only when it is set, so with no callback share just closes the menu,
     * and copy and report do nothing.
     */
    public static interface MenuOptionCallback {
        void onReport();

        void onShare();

        void onCopy();
    }

    /**
     * One slot's title string resource and its day and night icon resources.
     */
    public static class MenuOption {
        public int titleRes;
        public int dayIcon;
        public int nightIcon;
    }

    /**
     * Always returns three options in slot order. The third is delete when isAuthor is true and
     * report otherwise; for example, false gives share, comment_copy, report.
     */
    public static List<MenuOption> createMenuOptions(boolean isAuthor) {
        List<MenuOption> options = new ArrayList<>();
        MenuOption option1 = new MenuOption();
        option1.titleRes = R.string.share;
        option1.dayIcon = R.drawable.menu_more_share_day;
        option1.nightIcon = R.drawable.menu_more_share_night;
        options.add(option1);

        MenuOption option2 = new MenuOption();
        option2.titleRes = R.string.comment_copy;
        option2.dayIcon = R.drawable.menu_more_copy_day;
        option2.nightIcon = R.drawable.menu_more_copy_night;
        options.add(option2);

        MenuOption option3 = new MenuOption();
        // Only the third slot's label and icons change here; a tap on it still hits report_layout
        // and so calls onReport.
        if (isAuthor) {
            option3.titleRes = R.string.delete;
            option3.dayIcon = R.drawable.menu_more_dislike_day;
            option3.nightIcon = R.drawable.menu_more_dislike_night;
        } else {
            option3.titleRes = R.string.report;
            option3.dayIcon = R.drawable.menu_more_report_day;
            option3.nightIcon = R.drawable.menu_more_report_night;
        }
        options.add(option3);
        return options;
    }

    /**
     * Replaces every child of parent with this menu, so parent should be a dedicated container.
     * isShowDislike is passed as isAuthor, so true produces the delete option.
     */
    public void show(Activity activity, ViewGroup parent, boolean isShowDislike) {
        ViewGroup.LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        ((LayoutParams) params).gravity = Gravity.BOTTOM;
        // rootView is this view itself, because inflating with attach returns the root. Clearing
        // the parent lets a repeated show on the same parent re-add it instead of failing because
        // the view already has a parent.
        parent.removeAllViews();
        parent.addView(rootView, params);
        List<MenuOption> optionList = createMenuOptions(isShowDislike);
        // Options must be stored before updateTheme, or the theme methods find no icons to apply.
        setOptionModelList(optionList);
        updateTheme();
        setActivity(activity);
        animateIn();
    }

    /**
     * Sets only the three titles by position; icons come later from the theme methods. A null or
     * empty list is still stored but leaves the current titles, and entries past the third are
     * ignored.
     */
    public void setOptionModelList(List<MenuOption> model) {
        this.menuOptions = model;

        if (menuOptions == null || menuOptions.size() <= 0) {
            return;
        }
        if (menuOptions != null && menuOptions.size() > 0) {
            shareText.setText(menuOptions.get(0).titleRes);
        }
        if (menuOptions != null && menuOptions.size() > 1) {
            copyText.setText(menuOptions.get(1).titleRes);
        }
        if (menuOptions != null && menuOptions.size() > 2) {
            reportText.setText(menuOptions.get(2).titleRes);
        }
    }

    public void setOptionCallback(MenuOptionCallback optionCallback) {
        this.optionCallback = optionCallback;
    }

    /**
     * The value is read only by updateTheme and bindReportView; setting it does not restyle the
     * view by itself.
     */
    public void setUseTo(int useTo) {
        this.useTo = useTo;
    }

    /**
     * The context field is assigned only in this constructor; the other two constructors leave it
     * null.
     */
    public CommentMoreMenuView(Context context) {
        this(context, null);
        this.context = context;
    }

    public CommentMoreMenuView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    /**
     * Layout and theme are applied during construction, while useTo is 0 and menuOptions is null,
     * so the first styling is the regular one without icons.
     */
    public CommentMoreMenuView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
        prefManager = StatsManager.getInstance();
        // Starts hidden, with the backdrop transparent and the sheet one screen height down, which
        // is the start state animateIn animates from.
        hideOffscreen();
    }

    private void hideOffscreen() {
        int height = AppUtils.getScreenHeight(getContext());
        // background is non-null here because the theme applied in initViews set a background
        // color.
        background.setAlpha(0);
        moreView.setTranslationY(height);
    }


    /**
     * Inflates comment_more_view into this view and registers the three slot layouts and this view
     * itself with onClick; cancelButton gets no listener here.
     */
    private void initViews() {
        rootView = LayoutInflater.from(NewsApplication.getContext()).inflate(R.layout.comment_more_view, this);
        moreView = rootView.findViewById(R.id.more_view_id);
        reportLayout = (LinearLayout) rootView.findViewById(R.id.report_layout);
        reportLayout.setOnClickListener(this);
        reportIcon = (ImageView) rootView.findViewById(R.id.report_iv);
        reportText = (TextView) rootView.findViewById(R.id.report_tv);
        shareLayout = (LinearLayout) rootView.findViewById(R.id.share_layout);
        shareLayout.setOnClickListener(this);
        shareIcon = (ImageView) rootView.findViewById(R.id.share_iv);
        shareText = (TextView) rootView.findViewById(R.id.share_tv);
        copyLayout = (LinearLayout) rootView.findViewById(R.id.copy_layout);
        copyLayout.setOnClickListener(this);
        copyIcon = (ImageView) rootView.findViewById(R.id.copy_iv);
        copyText = (TextView) rootView.findViewById(R.id.copy_tv);
        menuLayout = (LinearLayout) rootView.findViewById(R.id.more_menu_line_2);
        cancelButton = rootView.findViewById(R.id.bottom_cancel);
        cancelText = (TextView) findViewById(R.id.tv_cancel_btn_id);
        // Backdrop taps reach the default branch of onClick and dismiss the menu.
        setOnClickListener(this);
        // Must run before getBackground(): the regular day and night methods set the background
        // color whose drawable becomes the fading backdrop.
        updateTheme();
        background = getBackground();
    }

    /**
     * Chooses one of four stylings from useTo and the reader view mode, treating any mode other
     * than LIGHT as night.
     */
    public void updateTheme() {
        ThemeMode mode = themeManager.getViewMode();
        // useTo == 1 selects the picture-page styling
        if (useTo == 1) {
            if (mode == ThemeMode.LIGHT) {
                applyPicDayTheme();
            } else {
                applyPicNightTheme();
            }
        } else {
            if (mode == ThemeMode.LIGHT) {
                applyDayTheme();
            } else {
                applyNightTheme();
            }
        }
    }

    /**
     * Regular day styling: backdrop color, panel background, day icons for each slot the options
     * list fills, title and cancel colors, then the report view if one exists.
     */
    public void applyDayTheme() {
        setBackgroundColor(getResources().getColor(R.color.common_non_pic_mask_bg_day));
        menuLayout.setBackgroundResource(R.drawable.day_common_menu_non_pic_bg);
        if (menuOptions != null && menuOptions.size() > 0) {
            shareIcon.setImageResource(menuOptions.get(0).dayIcon);
        }
        if (menuOptions != null && menuOptions.size() > 1) {
            copyIcon.setImageResource(menuOptions.get(1).dayIcon);
        }
        if (menuOptions != null && menuOptions.size() > 2) {
            reportIcon.setImageResource(menuOptions.get(2).dayIcon);
        }

        shareText.setTextColor(getResources().getColor(R.color.tv_bottombar_menu_title_day));
        copyText.setTextColor(getResources().getColor(R.color.tv_bottombar_menu_title_day));
        reportText.setTextColor(getResources().getColor(R.color.tv_bottombar_menu_title_day));

        cancelButton.setBackgroundResource(R.drawable.day_common_menu_close_bg_selector);
        cancelText.setTextColor(getResources().getColor(R.color.tv_bottombar_menu_cancel_day));
        if (reportView != null) {
            reportView.applyDayTheme();
        }
    }

    /**
     * Night counterpart of applyDayTheme, with the same per-slot size checks.
     */
    public void applyNightTheme() {
        setBackgroundColor(getResources().getColor(R.color.common_non_pic_mask_bg_night));
        menuLayout.setBackgroundResource(R.drawable.night_common_menu_non_pic_bg);
        if (menuOptions != null && menuOptions.size() > 0) {
            shareIcon.setImageResource(menuOptions.get(0).nightIcon);
        }
        if (menuOptions != null && menuOptions.size() > 1) {
            copyIcon.setImageResource(menuOptions.get(1).nightIcon);
        }
        if (menuOptions != null && menuOptions.size() > 2) {
            reportIcon.setImageResource(menuOptions.get(2).nightIcon);
        }

        shareText.setTextColor(getResources().getColor(R.color.tv_bottombar_menu_title_night));
        copyText.setTextColor(getResources().getColor(R.color.tv_bottombar_menu_title_night));
        reportText.setTextColor(getResources().getColor(R.color.tv_bottombar_menu_title_night));

        cancelButton.setBackgroundResource(R.drawable.night_common_menu_close_bg_selector);
        cancelText.setTextColor(getResources().getColor(R.color.tv_bottombar_menu_cancel_night));
        if (reportView != null) {
            reportView.applyNightTheme();
        }
    }

    /**
     * Picture-page day styling; unlike the regular methods it leaves the backdrop and panel
     * backgrounds untouched and changes only icons, text colors and the cancel button.
     */
    private void applyPicDayTheme() {
        if (menuOptions != null && menuOptions.size() > 0) {
            shareIcon.setImageResource(menuOptions.get(0).dayIcon);
        }
        if (menuOptions != null && menuOptions.size() > 1) {
            copyIcon.setImageResource(menuOptions.get(1).dayIcon);
        }
        if (menuOptions != null && menuOptions.size() > 2) {
            reportIcon.setImageResource(menuOptions.get(2).dayIcon);
        }

        shareText.setTextColor(getResources().getColor(R.color.tv_bottombar_menu_title_pic_day));
        copyText.setTextColor(getResources().getColor(R.color.tv_bottombar_menu_title_pic_day));
        reportText.setTextColor(getResources().getColor(R.color.tv_bottombar_menu_title_pic_day));

        cancelButton.setBackgroundResource(R.drawable.day_picset_common_menu_close_bg_selector);
        cancelText.setTextColor(getResources().getColor(R.color.tv_bottombar_menu_cancel_day));

        if (reportView != null) {
            reportView.applyNightTheme();
        }

    }

    /**
     * Picture-page night styling; it sets the backdrop color and puts the panel background on
     * moreView rather than menuLayout.
     */
    public void applyPicNightTheme() {
        setBackgroundColor(getResources().getColor(R.color.common_non_pic_mask_bg_night));
        moreView.setBackgroundResource(R.drawable.night_common_menu_non_pic_bg);
        if (menuOptions != null && menuOptions.size() > 0) {
            shareIcon.setImageResource(menuOptions.get(0).nightIcon);
        }
        if (menuOptions != null && menuOptions.size() > 1) {
            copyIcon.setImageResource(menuOptions.get(1).nightIcon);
        }
        if (menuOptions != null && menuOptions.size() > 2) {
            reportIcon.setImageResource(menuOptions.get(2).nightIcon);
        }

        shareText.setTextColor(getResources().getColor(R.color.tv_bottombar_menu_title_pic_night));
        copyText.setTextColor(getResources().getColor(R.color.tv_bottombar_menu_title_pic_night));
        reportText.setTextColor(getResources().getColor(R.color.tv_bottombar_menu_title_pic_night));

        cancelButton.setBackgroundResource(R.drawable.night_picset_common_menu_close_bg_selector);
        cancelText.setTextColor(getResources().getColor(R.color.tv_bottombar_menu_cancel_night));
        if (reportView != null) {
            reportView.applyNightTheme();
        }

    }

    /**
     * Share dismisses before calling back, while copy and report call back and leave the menu
     * open, so their callbacks decide what happens next. Any other id dismisses.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.share_layout: {
                dismiss();
                if (optionCallback != null) {
                    optionCallback.onShare();
                }
            }
            break;
            case R.id.copy_layout: {
                if (optionCallback != null) {
                    optionCallback.onCopy();
                }
            }
            break;
            case R.id.report_layout: {
                if (optionCallback != null) {
                    optionCallback.onReport();
                }
            }
            break;
            case R.id.bottom_cancel_btn_id: {
                dismiss();
            }
            break;
            // Reached by taps on the backdrop, since this view is its own click listener.
            default:
                dismiss();
                break;
        }
    }

    /**
     * Needs a logged-in account; otherwise it starts login with a slide-in transition and leaves
     * the menu as it is. When logged in, it binds the report view, slides only the sheet away and
     * shows the report view over the same backdrop.
     */
    public void showReportView(final Activity activity, final ReportTypeListener listener) {
        if (!AccountHelper.getInstance().isLoggedIn()) {
            AppUtils.startLogin(activity);
            activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_staying);
            return;
        }
        bindReportView(listener);

        // hideMenu instead of dismiss keeps this view and its backdrop visible as the container
        // for the report view.
        hideMenu();

        reportView.show();
    }

    /**
     * The report view is created once and reused. It is added as a child of this view, so the
     * backdrop also covers it, and its close event comes back through onReportClose.
     */
    private void bindReportView(ReportTypeListener listener) {
        if (reportView == null) {
            reportView = new ReportMenuView(getContext());
            reportView.setText(2);
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            params.gravity = Gravity.BOTTOM;
            params.bottomMargin = getResources().getDimensionPixelSize(R.dimen.dimens_6dp);
            addView(reportView, params);
            reportView.setOnReportCloseListener(this);
        }
        // Theme and callback are applied again on every call, so a reused report view picks up the
        // current mode and listener. setUseToPage(1) is applied only in day mode, and nothing here
        // sets it back.
        if (themeManager.getViewMode() == ThemeMode.LIGHT) {
            if (useTo == 1) {
                reportView.setUseToPage(1);
            }
            reportView.applyDayTheme();
        } else {
            reportView.applyNightTheme();
        }
        // activityRef is still null if neither show nor setActivity ran before this.
        reportView.setReportCallback(activityRef, listener);
    }

    /**
     * Each call replaces the weak reference; show calls it with the activity it receives.
     */
    public void setActivity(Activity activity) {
        activityRef = new WeakReference<>(activity);
    }

    /**
     * Closing the report view dismisses the whole menu, not just the report panel.
     */
    @Override
    public void onReportClose() {
        dismiss();
    }

    /**
     * Slides only the sheet one screen height down over 200 ms; backdrop alpha and visibility
     * stay, so this view still covers the screen and catches taps.
     */
    public void hideMenu() {
        int height = AppUtils.getScreenHeight(getContext());

        ViewPropertyAnimator animator = moreView.animate();
        animator.setDuration(200);
        animator.translationY(height);
        animator.start();

    }

    /**
     * Fades the backdrop from 255 to 0 and slides the sheet down one screen height, both over 200
     * ms. HideAnimatorListener receives the end of the fade.
     */
    public void dismiss() {
        int height = AppUtils.getScreenHeight(getContext());

        // ObjectAnimator.ofInt on "alpha" calls the drawable's setAlpha(int) on each frame.
        ObjectAnimator bgAnimator = ObjectAnimator.ofInt(background, "alpha", 255, 0);
        bgAnimator.setDuration(200);
        bgAnimator.addListener(new HideAnimatorListener(this));
        bgAnimator.start();

        ViewPropertyAnimator animator = moreView.animate();
        animator.setDuration(200);
        animator.translationY(height);
        animator.start();
    }


    /**
     * Reverse of dismiss: it makes this view visible, then fades the backdrop to 255 and slides
     * the sheet to translation 0 over 200 ms. It relies on hideOffscreen, hideMenu or dismiss
     * having left the sheet below the screen.
     */
    public void animateIn() {
        setVisibility(View.VISIBLE);
        if (reportView != null) {
            // Hides a report view left visible by an earlier showReportView, so each showing opens
            // on the option sheet.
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
     * Returns the stored list itself, or null if none was set.
     */
    public List<MenuOption> getOptionList() {
        return menuOptions;
    }
}
