/*
 * Shows a bottom share sheet over a dimmed backdrop and turns each tap into a share action.
 * attachToRootView mounts the sheet in a host container, builds the channel list from
 * ShareNewsUtil.buildShareMenu, lays it out in rows through setupShareLayout and themes it. A
 * caller must supply data with setShareData before any click has an effect. show and hide slide
 * the content panel and fade the backdrop together. The theme methods, the click handler and
 * updateShareItems all work from the label string stored on each ViewSlot, so a channel needs the
 * same label in each of them.
 */
package com.baidu.news.share;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.common.LogUtil;
import com.baidu.common.ui.ThemeMode;
import com.baidu.news.R;
import com.baidu.news.model.CardShareData;
import com.baidu.news.model.ShareData;
import com.baidu.news.model.ViewSlot;
import com.baidu.news.player.ReaderSettings;
import com.baidu.news.player.ReaderSettingsProvider;
import com.baidu.news.ad.StatHelper2;
import com.baidu.news.util.AppUtils;
import com.baidu.news.video.ShortVideoEvent;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

/**
 * The view is its own click listener for the backdrop, the cancel control and every share button,
 * so onClick tells them apart by view id and tag.
 */
public class ShareNewsView extends RelativeLayout implements View.OnClickListener {

    public interface ShareItemClickListener {
    }

    /**
     * When set, onDismiss replaces the built-in hide animation on dismiss(), so the owner must
     * hide or remove the sheet itself; hide() also calls it once its fade ends.
     */
    public interface ShareClickInterceptor {
        void onDismiss();
    }

    /**
     * Default row width used by attachToRootView; setupShareLayout divides by the count it is
     * given, so that count must be at least 1.
     */
    public static final int SHARE_COUNT_PER_LINE = 4;

    private View contentView;

    private View shareRootView;

    private RelativeLayout contentLayout;

    private ImageView cancelIcon;

    private TextView cancelText;
    private View cancelButton;

    private ShareClickInterceptor clickInterceptor;
    /**
     * Holds the ViewSlots from the last setupShareLayout call; each slot keeps the button view it
     * was bound to, which updateShareItems later restyles. Field initializers run before the
     * constructor body, so the list is empty while initViews runs.
     */
    ArrayList<ViewSlot> shareItems = new ArrayList<>();
    private ShareData shareData;
    private int shareFrom;
    /**
     * A value of 1 selects the picture-page title colours in applyItemViewMode; the value is also
     * passed to AppUtils.getPageLabel for click statistics.
     */
    public int useToPage = 0;
    private ReaderSettings settings = null;
    private View rootView;
    /**
     * Drawable captured after applyDefaultTheme sets the backdrop colour; show and hide animate
     * its alpha between 0 and 255.
     */
    private Drawable background;
    private Activity activity;
    private TextView titleView;
    private ShareItemClickListener itemClickListener;

    public ShareNewsView(Activity activity) {
        this(activity, 0);
    }

    public ShareNewsView(Activity activity, int useToPage) {
        this(activity, null, useToPage);
    }

    public ShareNewsView(Activity activity, AttributeSet attrs, int useToPage) {
        this(activity, attrs, -1, useToPage);
    }

    /**
     * initViews must run before initOffscreenState, because the second step uses the background
     * drawable and content view that the first step resolves.
     */
    public ShareNewsView(Activity activity, AttributeSet attrs,
            int defStyle, int useToPage) {
        super(activity, attrs, defStyle);
        this.activity = activity;
        this.useToPage = useToPage;
        initViews();
        initOffscreenState();
    }

    /**
     * Must be called before the sheet is used: onClick returns at once while shareData is null, so
     * even the backdrop and cancel taps do nothing.
     */
    public void setShareData(ShareData shareData, int from) {
        this.shareData = shareData;
        this.shareFrom = from;
    }

    /**
     * Starts fully hidden: a transparent backdrop, with the content pushed down by a full screen
     * height so show() can slide it up to 0.
     */
    private void initOffscreenState() {
        final int windowH = AppUtils.getScreenHeight(this.getContext());
        background.setAlpha(0);
        contentView.setTranslationY(windowH);
    }

    /**
     * Inflating with this view as the root attaches the layout to it, and LayoutInflater then
     * returns the root itself, so rootView refers to this view.
     */
    private void initViews() {
        settings = ReaderSettingsProvider.getInstance();
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.share, this);
        contentView = findViewById(R.id.share_view_content);
        shareRootView = findViewById(R.id.share_view_id);
        contentLayout = (RelativeLayout) findViewById(R.id.layout);

        cancelIcon = (ImageView) findViewById(R.id.bottom_cancel_btn_id);
        cancelText = (TextView) findViewById(R.id.bottom_cancel_tv_id);

        cancelButton = findViewById(R.id.bottom_cancel);

        titleView = (TextView) findViewById(R.id.share_view_title);

        applyDefaultTheme();

        // Read only after applyDefaultTheme has set a background colour, so the drawable captured
        // here is the one later faded in and out.
        background = this.getBackground();

        // Taps on the backdrop reach onClick with this view's id, which falls to the default
        // branch and dismisses the sheet.
        this.setOnClickListener(this);
    }

    /**
     * During construction shareItems is still empty, so the night-mode call only themes the title,
     * the cancel control and the root background. The final line then sets the backdrop to the day
     * non-picture mask colour in both modes.
     */
    private void applyDefaultTheme() {
        ThemeMode mode = settings.getViewMode();

        if (mode == ThemeMode.NIGHT) {
            setupShareMenuViewMode(mode);
        }
        this.setBackgroundColor(getResources().getColor(R.color.common_non_pic_mask_bg_day));
    }

    /**
     * setup the include share layout based on the share list info.
     */
    public void setupShareLayout(ArrayList<ViewSlot> shareItems, int countPerLine) {

        // The passed list replaces the field, and each item gets its button container below, which
        // updateShareItems depends on.
        this.shareItems = shareItems;

        LinearLayout verticalLayout = new LinearLayout(getContext());
        verticalLayout.setOrientation(LinearLayout.VERTICAL);
        LayoutParams layoutParams1 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        contentLayout.addView(verticalLayout, layoutParams1);

        // Worked example with assumed sizes: a 1080 px screen, 30 px side margins, 200 px buttons
        // and 4 per line give (1080 - 60 - 800) / 5 = 44 px as the left margin of each button.
        int maxViewWidth = this.getResources()
                .getDimensionPixelSize(R.dimen.share_btn_width);
        // spread the remaining width evenly as left margins between the buttons of a row
        int minMarginWidth = (int) ((AppUtils.getScreenWidth(this.getContext())
                - this.getResources().getDimensionPixelOffset(R.dimen.detail_more_menu_margin_lr) * 2 - maxViewWidth
                * countPerLine) / (float) (countPerLine + 1));

        // Holds the buttons of the row being filled; it is added to the vertical layout once the
        // row is complete.
        LinearLayout linearLayout = new LinearLayout(getContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        // Both branches below set the same bottom margin, so the flag does not change the layout.
        boolean isFirstLine = true;

        for (int i = 0; i < shareItems.size(); i++) {
            ViewSlot shareItem = shareItems.get(i);
            ViewGroup shareBtn = (ViewGroup) LayoutInflater.from(getContext()).inflate(
                    R.layout.share_btn, null);

            LinearLayout.LayoutParams shareBtnLayoutParams = new LinearLayout.LayoutParams(
                    maxViewWidth,
                    LayoutParams.WRAP_CONTENT);
            // Every button, the first in a row included, gets the same left margin, which spaces
            // the row out from the sheet's left edge.
            shareBtnLayoutParams.leftMargin = minMarginWidth;

            linearLayout.addView(shareBtn, shareBtnLayoutParams);

            shareBtn.setOnClickListener(this);
            // The label stored as the tag is the key onClick uses to choose the share channel.
            shareBtn.setTag(shareItem.getLabel());
            // Keeping the button on the slot lets updateShareItems change its icon and title
            // colour later without another lookup.
            shareItem.setContainer(shareBtn);

            ImageView icon = (ImageView) shareBtn.findViewById(R.id.icon);
            // The slot's position is used as the drawable resource id for the icon, and its span
            // as the title text.
            icon.setImageResource(shareItem.getPosition());
            TextView title = (TextView) shareBtn.findViewById(R.id.title);
            title.setText(shareItem.getSpan());

            // A row closes after every countPerLine-th item or at the last item; with 6 items and
            // 4 per line, indices 0 to 3 form one row and 4 to 5 form a shorter second row.
            if ((i % countPerLine == countPerLine - 1)
                    || (i == shareItems.size() - 1)) {
                if (isFirstLine) {
                    layoutParams.bottomMargin = getResources().getDimensionPixelSize(
                            R.dimen.detail_more_menu_item_margin);
                    isFirstLine = false;
                } else {
                    layoutParams.bottomMargin = getResources().getDimensionPixelSize(
                            R.dimen.detail_more_menu_item_margin);
                }

                verticalLayout.addView(linearLayout, layoutParams);

                // A fresh row and fresh params are needed because both objects now belong to the
                // vertical layout.
                linearLayout = new LinearLayout(getContext());
                layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                        LayoutParams.WRAP_CONTENT);
            }
        }
    }

    /**
     * Themes the title, the sheet chrome and each share item; it is public so a host can call it
     * again when the reading mode changes.
     */
    public void setupShareMenuViewMode(ThemeMode mode) {
        // Returns early if the views were not resolved or setupShareLayout received a null list.
        if (contentLayout == null || cancelText == null || shareItems == null) {
            return;
        }
        int titleColor;

        if (titleView != null) {
            if (mode == ThemeMode.LIGHT) {
                titleColor = getResources().getColor(
                        R.color.color_black);
            } else {
                titleColor = getResources().getColor(
                        R.color.color_share_title);
            }
            titleView.setTextColor(titleColor);
        }

        // Always the non-picture variants; setPicViewMode holds the matching picture-page
        // resources.
        setNonPicViewMode(mode);
        updateShareItems(mode);
    }

    /**
     * Same four targets as setNonPicViewMode, but with the picture-page backgrounds, close icon,
     * selector and a picture-page mask colour for the backdrop.
     */
    private void setPicViewMode(ThemeMode mode) {
        shareRootView.setBackgroundResource(mode == ThemeMode.LIGHT ?
                R.drawable.day_common_menu_pic_bg
                : R.drawable.night_common_menu_pic_bg);

        cancelIcon.setImageResource(mode == ThemeMode.LIGHT ?
                R.drawable.day_common_pic_menu_close_btn
                : R.drawable.night_common_pic_menu_close_btn);

        cancelText.setTextColor(getResources().getColor(mode == ThemeMode.LIGHT ?
                R.color.tv_bottombar_menu_cancel_day
                : R.color.tv_bottombar_menu_cancel_night));

        cancelButton.setBackgroundResource(mode == ThemeMode.LIGHT ?
                R.drawable.day_picset_common_menu_close_bg_selector
                : R.drawable.night_picset_common_menu_close_bg_selector);

        setBackgroundColor(getResources().getColor(mode == ThemeMode.LIGHT ?
                R.color.common_pic_mask_bg_day :
                R.color.common_pic_mask_bg_night));
    }

    /**
     * Any mode other than LIGHT, NIGHT included, gets the night resources in each ternary here.
     */
    private void setNonPicViewMode(ThemeMode mode) {
        shareRootView.setBackgroundResource(mode == ThemeMode.LIGHT ?
                R.drawable.day_common_menu_non_pic_bg
                : R.drawable.night_common_menu_non_pic_bg);

        cancelIcon.setImageResource(mode == ThemeMode.LIGHT ?
                R.drawable.day_common_non_pic_menu_close_btn
                : R.drawable.night_common_non_pic_menu_close_btn);

        cancelText.setTextColor(getResources().getColor(mode == ThemeMode.LIGHT ?
                R.color.tv_bottombar_menu_cancel_day
                : R.color.tv_bottombar_menu_cancel_night));

        cancelButton.setBackgroundResource(mode == ThemeMode.LIGHT ?
                R.drawable.day_common_menu_close_bg_selector
                : R.drawable.night_common_menu_close_bg_selector);

        setBackgroundColor(getResources().getColor(mode == ThemeMode.LIGHT ?
                R.color.common_non_pic_mask_bg_day :
                R.color.common_non_pic_mask_bg_night));
    }

    public void setShareItemClick(ShareItemClickListener itemClick) {
        this.itemClickListener = itemClick;
    }

    /**
     * Each share branch starts the share through ShareNewsUtil and reports it with reportNewsShare
     * and a per-channel number; most branches also log a StatHelper2 event tagged with the page
     * label.
     */
    @Override
    public void onClick(View v) {
        if (shareData == null) {
            return;
        }

        // Share buttons come through the R.id.share_btn case and are routed by the tag set in
        // setupShareLayout; the cancel icon id dismisses, and any other id, such as the backdrop,
        // also dismisses.
        switch (v.getId()) {
            case R.id.bottom_cancel_btn_id:
                dismiss();
                break;

            case R.id.share_btn:
                // A button without a tag does nothing and leaves the sheet open.
                if (v.getTag() != null) {
                    String tag = v.getTag().toString();
                    LogUtil.logLong("ShareNewsView", "tag = " + tag);
                    if ("sina_weibo".equals(tag)) {
                        // For the sina_weibo, qqcenter, qqfriend, others and card tags the
                        // activity is passed, while the other channels get this view's context.
                        ShareNewsUtil.shareToWeibo(activity, shareData);
                        ShareNewsUtil.reportNewsShare(shareData, 1);

                        StatHelper2.onEvent(activity,
                                "SHARE_BTN_CLICK",
                                "\u5206\u4eab\u70b9\u51fb\u91cf",
                                "\u65b0\u6d6a\u5fae\u535a", AppUtils.getPageLabel(useToPage));
                    } else if ("weixin".equals(tag)) {
                        // The boolean selects between the weixin and pengyouquan targets, which
                        // otherwise share the same helper.
                        ShareNewsUtil.shareToWeixin(this.getContext(), shareData, false);
                        ShareNewsUtil.reportNewsShare(shareData, 5);
                        StatHelper2.onEvent(activity,
                                "SHARE_BTN_CLICK",
                                "\u5206\u4eab\u70b9\u51fb\u91cf",
                                "\u5fae\u4fe1\u597d\u53cb", AppUtils.getPageLabel(useToPage));
                    } else if ("pengyouquan".equals(tag)) {
                        ShareNewsUtil.shareToWeixin(this.getContext(), shareData, true);
                        ShareNewsUtil.reportNewsShare(shareData, 6);
                        StatHelper2.onEvent(activity,
                                "SHARE_BTN_CLICK",
                                "\u5206\u4eab\u70b9\u51fb\u91cf",
                                "\u5fae\u4fe1\u670b\u53cb\u5708", AppUtils.getPageLabel(useToPage));
                    } else if ("sms".equals(tag)) {
                        ShareNewsUtil.shareBySms(this.getContext(), shareData);
                        ShareNewsUtil.reportNewsShare(shareData, 4);
                    } else if ("email".equals(tag)) {
                        ShareNewsUtil.shareByEmail(this.getContext(), shareData);
                        ShareNewsUtil.reportNewsShare(shareData, 3);
                    } else if ("copy".equals(tag)) {
                        ShareNewsUtil.copyShareContent(this.getContext(), shareData);
                        ShareNewsUtil.reportNewsShare(shareData, 3);
                        StatHelper2.onEvent(activity,
                                "SHARE_BTN_CLICK",
                                "\u5206\u4eab\u70b9\u51fb\u91cf",
                                "\u590d\u5236\u94fe\u63a5", AppUtils.getPageLabel(useToPage));
                    } else if ("qqcenter".equals(tag)) {
                        ShareNewsUtil.shareToQzone(activity, shareData, "");
                        ShareNewsUtil.reportNewsShare(shareData, 7);
                        StatHelper2.onEvent(activity,
                                "SHARE_BTN_CLICK",
                                "\u5206\u4eab\u70b9\u51fb\u91cf",
                                "QQ\u7a7a\u95f4", AppUtils.getPageLabel(useToPage));
                    } else if ("qqfriend".equals(tag)) {
                        ShareNewsUtil.shareToQQFriend(activity, shareData);
                        ShareNewsUtil.reportNewsShare(shareData, 8);
                        StatHelper2.onEvent(activity,
                                "SHARE_BTN_CLICK",
                                "\u5206\u4eab\u70b9\u51fb\u91cf",
                                "QQ\u597d\u53cb", AppUtils.getPageLabel(useToPage));
                    } else if ("others".equals(tag)) {
                        ShareNewsUtil.shareOthers(activity, shareData);
                        ShareNewsUtil.reportNewsShare(shareData, 9);
                        StatHelper2.onEvent(activity,
                                "SHARE_BTN_CLICK",
                                "\u5206\u4eab\u70b9\u51fb\u91cf",
                                "\u66f4\u591a", AppUtils.getPageLabel(useToPage));
                    } else if ("card".equals(tag) && shareData instanceof CardShareData) {
                        CardShareData data = (CardShareData) shareData;
                        ShareCardActivity.startShareCard(activity, data.imageUrl, data.displayUrl, data.newsTitle, data.cacheFileName);
                    }
                    // Sets the enter/exit animation of the transition the share action may have
                    // started; it runs after every tagged button, even when no branch matched.
                    if (activity != null) {
                        activity.overridePendingTransition(R.anim.in_from_bottom, R.anim.out_staying);
                    }
                    // Every tagged button closes the sheet after acting, whether or not its label
                    // matched a channel.
                    dismiss();
                }
                break;

            default:
                dismiss();
                break;
        }
    }

    /**
     * The interceptor, when set, fully replaces hide(), so no built-in animation runs on that
     * path.
     */
    private void dismiss() {
        if (clickInterceptor != null) {
            clickInterceptor.onDismiss();
        } else {
            hide();
        }
    }

    /**
     * Labels are compared one by one and each match skips the rest with continue; a label with no
     * match keeps the icon set in setupShareLayout. The icon changes in setupShareLayout and here
     * need to stay in step.
     */
    public void updateShareItems(ThemeMode mode) {
        if (shareItems != null) {
            for (ViewSlot item : shareItems) {
                String tag = item.getLabel();
                if ("weixin".equals(tag)) {
                    applyItemViewMode(mode, useToPage, item, R.drawable.menu_share_weixin_day,
                            R.drawable.menu_share_weixin_night);
                    continue;
                }

                if ("pengyouquan".equals(tag)) {
                    applyItemViewMode(mode, useToPage, item, R.drawable.menu_share_moments_day,
                            R.drawable.menu_share_moments_night);
                    continue;
                }

                if ("qqfriend".equals(tag)) {
                    applyItemViewMode(mode, useToPage, item, R.drawable.menu_share_qq_day,
                            R.drawable.menu_share_qq_night);
                    continue;
                }

                if ("qqcenter".equals(tag)) {
                    applyItemViewMode(mode, useToPage, item, R.drawable.menu_share_qzone_day,
                            R.drawable.menu_share_qzone_night);
                    continue;
                }

                if ("sina_weibo".equals(tag)) {
                    applyItemViewMode(mode, useToPage, item, R.drawable.menu_share_weibo_day,
                            R.drawable.menu_share_weibo_night);
                    continue;
                }

                if ("sms".equals(tag)) {
                    applyItemViewMode(mode, useToPage, item, R.drawable.dra_share_icon_message,
                            R.drawable.dra_night_share_icon_message);
                    continue;
                }

                if ("copy".equals(tag)) {
                    applyItemViewMode(mode, useToPage, item, R.drawable.menu_share_link_day,
                            R.drawable.menu_share_link_night);
                    continue;
                }

                if ("email".equals(tag)) {
                    applyItemViewMode(mode, useToPage, item, R.drawable.dra_share_icon_email,
                            R.drawable.dra_night_share_icon_email);
                    continue;
                }

                if ("others".equals(tag)) {
                    applyItemViewMode(mode, useToPage, item, R.drawable.menu_share_more_day,
                            R.drawable.menu_share_more_night);
                    continue;
                }
                if ("card".equals(tag)) {
                    applyItemViewMode(mode, useToPage, item, R.drawable.menu_share_card_day,
                            R.drawable.menu_share_card_night);
                    continue;
                }
            }
        }

    }

    /**
     * The useToPage parameter shadows the field, though every call passes the field itself; items
     * whose button has not been created yet are skipped.
     */
    private void applyItemViewMode(ThemeMode mode, int useToPage, ViewSlot item, int dayIcon,
            int nightIcon) {
        int titleColor;
        if (item != null && item.getContainer() != null) {
            ImageView icon = (ImageView) item.getContainer().findViewById(R.id.icon);
            icon.setImageResource(mode == ThemeMode.LIGHT ? dayIcon : nightIcon);

            TextView title = (TextView) item.getContainer().findViewById(R.id.title);

            // A useToPage of 1 picks the picture-page title colours; any other value, the default
            // 0 included, uses the regular ones.
            if (useToPage == 1) {
                if (mode == ThemeMode.LIGHT) {
                    titleColor = getResources().getColor(
                            R.color.tv_bottombar_menu_title_pic_day);
                } else {
                    titleColor = getResources().getColor(
                            R.color.tv_bottombar_menu_title_pic_night);
                }
                title.setTextColor(titleColor);
            } else {
                if (mode == ThemeMode.LIGHT) {
                    titleColor = getResources().getColor(
                            R.color.tv_bottombar_menu_title_day);
                } else {
                    titleColor = getResources().getColor(
                            R.color.tv_bottombar_menu_title_night);
                }
                title.setTextColor(titleColor);
            }
        }
    }

    public void setShareClickInterceptor(ShareClickInterceptor interceptor) {
        clickInterceptor = interceptor;
    }

    /**
     * Backdrop fade and panel slide both last 200 ms, so they finish together; the panel moves
     * back from the off-screen offset set in initOffscreenState or hide.
     */
    public void show() {
        this.setVisibility(View.VISIBLE);

        // ObjectAnimator drives the drawable's setAlpha through the "alpha" property, from
        // transparent to opaque.
        ObjectAnimator backgroundAnimator = ObjectAnimator.ofInt(background, "alpha", 0, 255);
        backgroundAnimator.setDuration(200);
        backgroundAnimator.start();


        ViewPropertyAnimator velocityAnimator = contentView.animate();
        velocityAnimator.setDuration(200);
        velocityAnimator.translationY(0);
        velocityAnimator.start();
    }

    /**
     * Reverses show(): the panel slides down one screen height while the backdrop fades out, and
     * only the fade's end listener hides the view.
     */
    public void hide() {
        int screenH = AppUtils.getScreenHeight(getContext());

        ObjectAnimator backgroundAnimator = ObjectAnimator.ofInt(background, "alpha", 255, 0);
        backgroundAnimator.setDuration(200);
        backgroundAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // GONE is set after the fade so the sheet stays visible for the whole exit
                // animation.
                ShareNewsView.this.setVisibility(View.GONE);
                if (clickInterceptor != null) {
                    clickInterceptor.onDismiss();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        backgroundAnimator.start();

        ViewPropertyAnimator velocityAnimator = contentView.animate();
        velocityAnimator.setDuration(200);
        velocityAnimator.translationY(screenH);
        velocityAnimator.start();

        // The ShortVideoEvent is posted as soon as the animations start, not when they end.
        EventBus.getDefault().post(new ShortVideoEvent());
    }

    /**
     * The parameter shadows the rootView field: the host container is emptied and this view is
     * added to it filling the whole area, with bottom gravity.
     */
    public void attachToRootView(ViewGroup rootView) {
        ThemeMode viewMode = ReaderSettingsProvider.getInstance().getViewMode();

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.BOTTOM;
        this.rootView.setLayoutParams(params);
        // All existing children of the host are removed first, so this sheet becomes its only
        // child.
        rootView.removeAllViews();
        rootView.addView(this.rootView, params);
        // The menu is built for the current mode, laid out four per row, and then themed, because
        // setupShareMenuViewMode needs each item's container to exist.
        ArrayList<ViewSlot> shareData = ShareNewsUtil.buildShareMenu(viewMode);
        setupShareLayout(shareData, ShareNewsView.SHARE_COUNT_PER_LINE);
        setupShareMenuViewMode(ReaderSettingsProvider.getInstance().getViewMode());
    }

    public void showTitleView() {
        showTitleView(getResources().getString(R.string.share_to));
    }

    /**
     * A null or empty title hides the title view; any other text shows it.
     */
    public void showTitleView(String title) {
        if (titleView == null) {
            return;
        }
        if (!TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
        } else {
            titleView.setVisibility(View.GONE);
        }
    }
}
