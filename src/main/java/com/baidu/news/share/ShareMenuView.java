/*
 * A bottom share menu: it inflates its own layout, builds a grid of share buttons from ViewSlot
 * items, themes them for day or night, and slides the content in and out while fading a background
 * mask. A button click is routed by the button's tag to the matching ShareNewsUtil call and
 * statistic, and then the menu is dismissed or the interceptor is called. setShareData must come
 * before any click has an effect. attachToContainer places the view and builds the buttons; show
 * and hide animate from the hidden state set up in the constructor.
 */
package com.baidu.news.share;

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
import com.baidu.news.ad.StatHelper2;
import com.baidu.news.model.CardShareData;
import com.baidu.news.model.ShareData;
import com.baidu.news.model.ViewSlot;
import com.baidu.news.player.ReaderSettings;
import com.baidu.news.player.ReaderSettingsProvider;
import com.baidu.news.util.AppUtils;
import com.baidu.news.video.CommentPostedEvent;

import java.util.ArrayList;

/**
 * It is registered as its own click listener in initViews, so a click on the view itself reaches
 * the default branch of onClick and dismisses the menu.
 */
public class ShareMenuView extends RelativeLayout implements View.OnClickListener {
    private ImageView cancelButtonImage;
    private View shareView;
    private View shareContentView;
    private TextView cancelButtonText;
    private RelativeLayout menuContainer;
    private ShareItemClickListener shareItemClickListener;
    /**
     * The mask drawable, read after the background color has been set; show and hide animate its
     * alpha between 0 and 255.
     */
    private Drawable background;
    private View menuBackgroundView;
    /**
     * When set, it replaces the default hide whenever the menu would be dismissed; see
     * dismissOrIntercept.
     */
    ShareClickInterceptor clickInterceptor;
    /**
     * Null until setShareData is called; while it is null, onClick ignores every click, including
     * the cancel button.
     */
    private ShareData shareData;
    private Activity activity;
    private int shareSource;

    /**
     * Starts as an empty list, so the null check in setupShareMenuViewMode passes during
     * construction; buildShareButtons replaces it with the caller's list.
     */
    ArrayList<ViewSlot> shareItems = new ArrayList<ViewSlot>();
    private ReaderSettings settings;

    /**
     * Lets a host take over dismissal: once installed, neither a share click nor cancel hides the
     * menu by itself.
     */
    public static interface ShareClickInterceptor {
        public void onInterceptClick();
    }

    public interface ShareItemClickListener {
        /** A share button was clicked; true when the listener has dealt with the menu. */
        boolean onShareItemClick(View view, int clickMode);
    }

    /**
     * Until this is called, the menu reacts to no clicks at all.
     */
    public void setShareData(ShareData shareData, int shareSource) {
        this.shareData = shareData;
        this.shareSource = shareSource;
    }

    /**
     * The default shareMode is 0; every constructor leads into the four-argument one, which
     * inflates the layout and then hides the menu.
     */
    public ShareMenuView(Activity context) {
        this(context, 0);
    }

    public ShareMenuView(Activity context, int shareMode) {
        this(context, null, shareMode);
    }

    public ShareMenuView(Activity context, AttributeSet attrs, int shareMode) {
        this(context, attrs, -1, shareMode);
    }

    /**
     * The order matters: initViews must run first, because initHiddenState uses the background and
     * shareContentView that initViews sets.
     */
    public ShareMenuView(Activity context, AttributeSet attrs, int defStyle, int shareMode) {
        super(context, attrs, defStyle);
        activity = context;
        // This runs after the field initializer for shareMode, so this value, not 0, is the one
        // kept.
        this.shareMode = shareMode;
        initViews();
        initHiddenState();
    }

    /**
     * Starts fully hidden, with the mask transparent and the content pushed down by one screen
     * height; these are the start values that show animates from.
     */
    private void initHiddenState() {
        int screenHeight = AppUtils.getScreenHeight(getContext());
        background.setAlpha(0);
        shareContentView.setTranslationY(screenHeight);
    }

    private void initViews() {
        // settings must be set before applyThemeMode reads the view mode from it.
        settings = ReaderSettingsProvider.getInstance();
        // Inflating with this view as the root returns that root, so shareView is this menu view
        // itself.
        shareView = LayoutInflater.from(getContext()).inflate(R.layout.share, this);
        shareContentView = findViewById(R.id.share_view_content);
        menuBackgroundView = findViewById(R.id.share_view_id);
        menuContainer = (RelativeLayout) findViewById(R.id.layout);
        cancelButtonImage = (ImageView) findViewById(R.id.bottom_cancel_btn_id);
        cancelButtonText = (TextView) findViewById(R.id.bottom_cancel_tv_id);
        cancelButton = findViewById(R.id.bottom_cancel);
        titleView = (TextView) findViewById(R.id.share_view_title);
        // Needs the views found above, because setNonPicViewMode uses them without null checks.
        applyThemeMode();

        // Read after applyThemeMode has set the background color, so this is the color mask
        // drawable that the animations fade.
        background = getBackground();
        setOnClickListener(this);
    }

    /**
     * At construction no buttons exist yet, so night theming here only styles the title, the menu
     * background and the cancel button.
     */
    private void applyThemeMode() {
        ThemeMode mode = settings.getViewMode();
        if (mode == ThemeMode.NIGHT) {
            setupShareMenuViewMode(mode);
        }
        // Applied in every mode after any night theming, so this is the mask color the view starts
        // with.
        setBackgroundColor(getResources().getColor(R.color.common_non_pic_mask_bg_day));
    }

    /**
     * Build share buttons
     */
    public void buildShareButtons(ArrayList<ViewSlot> shareItems, int columns) {
        // The list is kept so updateItemIcons can find each slot's container later; each call adds
        // a new vertical container of rows to menuContainer.
        this.shareItems = shareItems;
        LinearLayout outer = new LinearLayout(getContext());
        outer.setOrientation(LinearLayout.VERTICAL);
        RelativeLayout.LayoutParams outerLayoutParams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        menuContainer.addView(outer, outerLayoutParams);

        int buttonWidth = getResources().getDimensionPixelSize(R.dimen.share_btn_width);
        int screenWidth = AppUtils.getScreenWidth(getContext());
        int margin = getResources().getDimensionPixelOffset(R.dimen.detail_more_menu_margin_lr);

        // The space left after the side margins and buttons is split into columns+1 gaps; for
        // example, a 1080 px screen with 30 px margins, 180 px buttons and 4 columns gives
        // (1080-60-720)/5 = 60 px.
        int buttonMargin = (int) (((float) (screenWidth - margin * 2 - buttonWidth * columns)
                / (columns + 1)));
        // line collects the buttons of the current row until it is added to outer and replaced.
        LinearLayout line = new LinearLayout(getContext());
        LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        int lineNumber = 0;
        for (int i = 0; i < shareItems.size(); i++) {
            ViewSlot shareItem = shareItems.get(i);
            LayoutInflater inflater = LayoutInflater.from(getContext());
            // Inflated without a parent, so the buttonParams given to addView decide the button's
            // size and margin.
            ViewGroup parent = (ViewGroup) inflater.inflate(R.layout.share_btn, null);
            LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
                    buttonWidth, LayoutParams.WRAP_CONTENT);
            // Every button, including the first in a row, gets the gap as its left margin, which
            // leaves the extra gap from the formula free at the row's right end.
            buttonParams.leftMargin = buttonMargin;
            line.addView(parent, buttonParams);

            parent.setOnClickListener(this);
            // The slot label becomes the tag that onClick uses to choose the share target.
            parent.setTag(shareItem.getLabel());

            // Storing the container lets updateItemIcons and setItemIconAndColor restyle this
            // button later.
            shareItem.setContainer(parent);
            ImageView image = (ImageView) parent.findViewById(R.id.icon);
            // The slot's getPosition value is used as the icon resource id, and getSpan as the
            // title text.
            image.setImageResource(shareItem.getPosition());
            TextView textView = (TextView) parent.findViewById(R.id.title);
            textView.setText(shareItem.getSpan());
            // A row is closed when it is full or at the last item; for example, 10 items in 4
            // columns close rows at i = 3, 7 and 9, giving rows of 4, 4 and 2. columns must be
            // positive, since i % columns throws for 0.
            if (i % columns == columns - 1
                    || (i == shareItems.size() - 1)) {
                // Every row, first or later, gets the detail_more_menu_item_margin bottom margin.
                if (lineNumber == 0) {
                    lineParams.bottomMargin = getResources().getDimensionPixelSize(
                            R.dimen.detail_more_menu_item_margin);
                    lineNumber++;
                } else {
                    lineParams.bottomMargin = getResources().getDimensionPixelSize(
                            R.dimen.detail_more_menu_item_margin);
                }
                outer.addView(line, lineParams);
                // A new row and new params are started, because the previous row now belongs to
                // outer.
                line = new LinearLayout(getContext());
                lineParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                        LayoutParams.WRAP_CONTENT);
            }
        }
    }

    /**
     * Does nothing until the views exist. After that it colors the title (black for LIGHT, the
     * share title color for any other mode), applies the non-picture menu styling and updates
     * every button's icon and title color.
     */
    public void setupShareMenuViewMode(ThemeMode mode) {
        if ((menuContainer == null) || (cancelButtonText == null) || (shareItems == null)) {
            return;
        }

        if (titleView != null) {
            int titleViewColor;
            if (mode == ThemeMode.LIGHT) {
                titleViewColor = getResources().getColor(R.color.color_black);
            } else {
                titleViewColor = getResources().getColor(R.color.color_share_title);
            }
            titleView.setTextColor(titleViewColor);
        }

        setNonPicViewMode(mode);
        updateItemIcons(mode);
    }

    private void setPicViewMode(ThemeMode mode) {
        if (mode == ThemeMode.LIGHT) {
            menuBackgroundView.setBackgroundResource(R.drawable.day_common_menu_pic_bg);
            cancelButtonImage.setImageResource(R.drawable.day_common_pic_menu_close_btn);
            cancelButtonText.setTextColor(getResources()
                    .getColor(R.color.tv_bottombar_menu_cancel_day));
            cancelButton
                    .setBackgroundResource(R.drawable.day_picset_common_menu_close_bg_selector);

            setBackgroundColor(getResources().getColor(R.color.common_pic_mask_bg_day));
        } else {
            menuBackgroundView.setBackgroundResource(R.drawable.night_common_menu_pic_bg);
            cancelButtonImage.setImageResource(R.drawable.night_common_pic_menu_close_btn);
            cancelButtonText.setTextColor(getResources()
                    .getColor(R.color.tv_bottombar_menu_cancel_night));
            cancelButton
                    .setBackgroundResource(R.drawable.night_picset_common_menu_close_bg_selector);
            setBackgroundColor(getResources().getColor(R.color.common_pic_mask_bg_night));
        }
    }

    /**
     * LIGHT gets the day drawables and colors, and every other mode gets the night set; the mask
     * color is reset here too.
     */
    private void setNonPicViewMode(ThemeMode mode) {
        if (mode == ThemeMode.LIGHT) {
            menuBackgroundView.setBackgroundResource(R.drawable.day_common_menu_non_pic_bg);
            cancelButtonImage.setImageResource(R.drawable.day_common_non_pic_menu_close_btn);
            cancelButtonText.setTextColor(getResources()
                    .getColor(R.color.tv_bottombar_menu_cancel_day));
            cancelButton.setBackgroundResource(R.drawable.day_common_menu_close_bg_selector);

            setBackgroundColor(getResources().getColor(R.color.common_non_pic_mask_bg_day));
        } else {
            menuBackgroundView.setBackgroundResource(R.drawable.night_common_menu_non_pic_bg);
            cancelButtonImage.setImageResource(R.drawable.night_common_non_pic_menu_close_btn);
            cancelButtonText.setTextColor(getResources()
                    .getColor(R.color.tv_bottombar_menu_cancel_night));
            cancelButton.setBackgroundResource(R.drawable.night_common_menu_close_bg_selector);

            setBackgroundColor(getResources().getColor(R.color.common_non_pic_mask_bg_night));
        }
    }

    public void setShareItemClick(ShareItemClickListener shareItemClickListener) {
        this.shareItemClickListener = shareItemClickListener;
    }

    @Override
    public void onClick(View v) {
        // Every click is ignored while shareData is null, including cancel and clicks on the mask.
        if (null == shareData) {
            return;
        }
        switch (v.getId()) {
            // Share buttons are matched by this id and then told apart by the tag that
            // buildShareButtons stored.
            case R.id.share_btn: {
                if (v.getTag() == null) {
                    return;
                }
                String tag = v.getTag().toString();
                LogUtil.logLong("ShareNewsView", "tag = " + tag);
                if (shareItemClickListener != null) {
                    // The listener is told about the click, with the current shareMode, before the
                    // share action runs.
                    shareItemClickListener.onShareItemClick(v, shareMode);
                }
                // Each known tag calls its ShareNewsUtil share method and reports the share with
                // its own code. All of them except sms, email and card also log a SHARE_BTN_CLICK
                // event naming the target and the content type from shareMode. An unknown tag
                // shares nothing but still reaches the dismissal below.
                if ("sina_weibo".equals(tag)) {
                    ShareNewsUtil.shareToWeibo(activity, shareData);
                    ShareNewsUtil.reportNewsShare(shareData, 1);

                    StatHelper2.onEvent(activity, "SHARE_BTN_CLICK", "分享点击量", "新浪微博",
                            AppUtils.getContentTypeName(shareMode));
                } else if ("weixin".equals(tag)) {
                    // The boolean is what separates this weixin tag (false) from the pengyouquan
                    // tag (true) below.
                    ShareNewsUtil.shareToWeixin(getContext(), shareData, false);
                    ShareNewsUtil.reportNewsShare(shareData, 5);

                    StatHelper2.onEvent(activity, "SHARE_BTN_CLICK", "分享点击量", "微信好友",
                            AppUtils.getContentTypeName(shareMode));
                } else if ("pengyouquan".equals(tag)) {
                    ShareNewsUtil.shareToWeixin(getContext(), shareData, true);
                    ShareNewsUtil.reportNewsShare(shareData, 6);

                    StatHelper2.onEvent(activity, "SHARE_BTN_CLICK", "分享点击量", "微信朋友圈",
                            AppUtils.getContentTypeName(shareMode));
                } else if ("sms".equals(tag)) {
                    ShareNewsUtil.shareBySms(getContext(), shareData);
                    ShareNewsUtil.reportNewsShare(shareData, 4);
                } else if ("email".equals(tag)) {
                    ShareNewsUtil.shareByEmail(getContext(), shareData);
                    ShareNewsUtil.reportNewsShare(shareData, 3);
                } else if ("copy".equals(tag)) {
                    ShareNewsUtil.copyShareContent(getContext(), shareData);
                    ShareNewsUtil.reportNewsShare(shareData, 3);

                    StatHelper2.onEvent(activity, "SHARE_BTN_CLICK", "分享点击量", "复制链接",
                            AppUtils.getContentTypeName(shareMode));
                } else if ("qqcenter".equals(tag)) {
                    ShareNewsUtil.shareToQzone(activity, shareData, "");
                    ShareNewsUtil.reportNewsShare(shareData, 7);

                    StatHelper2.onEvent(activity, "SHARE_BTN_CLICK", "分享点击量", "QQ空间",
                            AppUtils.getContentTypeName(shareMode));
                } else if ("qqfriend".equals(tag)) {
                    ShareNewsUtil.shareToQQFriend(activity, shareData);
                    ShareNewsUtil.reportNewsShare(shareData, 8);

                    StatHelper2.onEvent(activity, "SHARE_BTN_CLICK", "分享点击量", "QQ好友",
                            AppUtils.getContentTypeName(shareMode));
                } else if ("others".equals(tag)) {
                    ShareNewsUtil.shareOthers(activity, shareData);
                    ShareNewsUtil.reportNewsShare(shareData, 9);

                    StatHelper2.onEvent(activity, "SHARE_BTN_CLICK", "分享点击量", "更多",
                            AppUtils.getContentTypeName(shareMode));
                } else if ("card".equals(tag)) {
                    // The card flow needs the image URL, display URL, title and cache file name
                    // that only CardShareData carries; any other share data starts no card screen.
                    if (shareData instanceof CardShareData) {
                        CardShareData csd = (CardShareData) shareData;
                        ShareCardActivity.startShareCard(activity, csd.imageUrl, csd.displayUrl, csd.newsTitle, csd.cacheFileName);
                    }
                }
                // Set right after the share call, so the transition applies to any activity that
                // the call has just started.
                if (activity != null) {
                    activity.overridePendingTransition(R.anim.in_from_bottom, R.anim.out_staying);
                }
            }
            // The share case has no break, so every share click falls through to this point and
            // the menu is dismissed, or the interceptor is called, after the share starts; cancel
            // and any other id come here directly.
            case R.id.bottom_cancel_btn_id:
            default: {
                dismissOrIntercept();
                break;
            }
        }
    }

    /**
     * With an interceptor, the menu stays visible and hiding is left to it; otherwise hide
     * animates the menu out.
     */
    private void dismissOrIntercept() {
        if (clickInterceptor != null) {
            clickInterceptor.onInterceptClick();
        } else {
            hide();
        }
    }

    /**
     * Update item icons and title colors by theme mode
     */
    public void updateItemIcons(ThemeMode mode) {
        // Labels not listed keep their current icon; the first resource passed is used for LIGHT
        // and the second for any other mode.
        if (shareItems != null) {
            for (ViewSlot slot : shareItems) {
                String tag = slot.getLabel();
                if ("weixin".equals(tag)) {
                    setItemIconAndColor(mode, shareMode, slot, R.drawable.menu_share_weixin_day,
                            R.drawable.menu_share_weixin_night);
                } else if ("pengyouquan".equals(tag)) {
                    setItemIconAndColor(mode, shareMode, slot, R.drawable.menu_share_moments_day,
                            R.drawable.menu_share_moments_night);
                } else if ("qqfriend".equals(tag)) {
                    setItemIconAndColor(mode, shareMode, slot, R.drawable.menu_share_qq_day,
                            R.drawable.menu_share_qq_night);
                } else if ("qqcenter".equals(tag)) {
                    setItemIconAndColor(mode, shareMode, slot, R.drawable.menu_share_qzone_day,
                            R.drawable.menu_share_qzone_night);
                } else if ("sina_weibo".equals(tag)) {
                    setItemIconAndColor(mode, shareMode, slot, R.drawable.menu_share_weibo_day,
                            R.drawable.menu_share_weibo_night);
                } else if ("sms".equals(tag)) {
                    setItemIconAndColor(mode, shareMode, slot, R.drawable.dra_share_icon_message,
                            R.drawable.dra_night_share_icon_message);
                } else if ("copy".equals(tag)) {
                    setItemIconAndColor(mode, shareMode, slot, R.drawable.menu_share_link_day,
                            R.drawable.menu_share_link_night);
                } else if ("email".equals(tag)) {
                    setItemIconAndColor(mode, shareMode, slot, R.drawable.dra_share_icon_email,
                            R.drawable.dra_night_share_icon_email);
                } else if ("others".equals(tag)) {
                    setItemIconAndColor(mode, shareMode, slot, R.drawable.menu_share_more_day,
                            R.drawable.menu_share_more_night);
                } else if ("card".equals(tag)) {
                    setItemIconAndColor(mode, shareMode, slot, R.drawable.menu_share_card_day,
                            R.drawable.menu_share_card_night);
                }
            }
        }
    }

    /**
     * Slots without a container are skipped; containers are only set in buildShareButtons. A
     * shareContentType of 1 picks the picture title colors, and any other value picks the regular
     * ones.
     */
    private void setItemIconAndColor(ThemeMode mode, int shareContentType, ViewSlot item,
            int pressBackupResId, int normalResId) {
        if ((item == null) || (item.getContainer() == null)) {
            return;
        }

        ImageView icon = (ImageView) item.getContainer().findViewById(R.id.icon);
        icon.setImageResource(mode == ThemeMode.LIGHT ? pressBackupResId : normalResId);
        TextView title = (TextView) item.getContainer().findViewById(R.id.title);
        if (shareContentType == 1) {
            title.setTextColor(mode == ThemeMode.LIGHT ? getResources().getColor(
                    R.color.tv_bottombar_menu_title_pic_day) : getResources().getColor(
                    R.color.tv_bottombar_menu_title_pic_night));
        } else {
            title.setTextColor(mode == ThemeMode.LIGHT ? getResources().getColor(
                    R.color.tv_bottombar_menu_title_day) : getResources().getColor(
                    R.color.tv_bottombar_menu_title_night));
        }
    }

    public void setShareClickInterceptor(ShareClickInterceptor interceptor) {
        clickInterceptor = interceptor;
    }

    /**
     * Animates from the state that initHiddenState set: the mask alpha goes from 0 to 255 and the
     * content moves from one screen height down to 0, both over 200 ms and at the same time.
     */
    public void show() {
        setVisibility(View.VISIBLE);
        ObjectAnimator maskAlphaAnimator = ObjectAnimator.ofInt(background, "alpha", 0, 255);
        maskAlphaAnimator.setDuration(200);
        maskAlphaAnimator.start();

        ViewPropertyAnimator animator = shareContentView.animate();
        animator.setDuration(200);
        animator.translationY(0);
        animator.start();
    }

    /**
     * Reverses show over 200 ms; ShareMenuHideListener is attached to the mask fade, so its work
     * is tied to the alpha animation and not to the slide.
     */
    public void hide() {
        int screenHeight = AppUtils.getScreenHeight(getContext());

        ObjectAnimator maskAlphaAnimator = ObjectAnimator.ofInt(background, "alpha", 255, 0);
        maskAlphaAnimator.setDuration(200);
        maskAlphaAnimator.addListener(new ShareMenuHideListener(this));
        maskAlphaAnimator.start();

        ViewPropertyAnimator animator = shareContentView.animate();
        animator.setDuration(200);
        animator.translationY(screenHeight);
        animator.start();
        // Posted as soon as hiding starts, not when the animations end.
        org.greenrobot.eventbus.EventBus.getDefault().post(new CommentPostedEvent());
    }

    /**
     * Replaces everything in contentContainer with this menu pinned to the bottom. It then builds
     * a four-column grid from the items that ShareNewsUtil.buildShareMenu returns for the current
     * mode, and themes them.
     */
    public void attachToContainer(ViewGroup contentContainer) {
        ThemeMode mode = ReaderSettingsProvider.getInstance().getViewMode();
        FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        flp.gravity = Gravity.BOTTOM;
        // shareView is this view, so these params are set on the menu itself before it is added.
        shareView.setLayoutParams(flp);
        contentContainer.removeAllViews();
        contentContainer.addView(shareView, flp);
        ArrayList<ViewSlot> items = ShareNewsUtil.buildShareMenu(mode);
        buildShareButtons(items, 4);
        // Theming runs after the buttons exist, so updateItemIcons can find their containers.
        setupShareMenuViewMode(ReaderSettingsProvider.getInstance().getViewMode());
    }

    public void showDefaultTitle() {
        setTitle(getResources().getString(R.string.share_to));
    }

    /**
     * A null or empty title hides the title view instead of showing blank text; nothing happens
     * when the layout has no title view.
     */
    public void setTitle(String title) {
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

    /**
     * This initializer runs before the constructor body, which then overwrites it. The value is
     * passed to the item listener and used for content-type names and title colors.
     */
    public int shareMode = 0;
    private TextView titleView;
    private View cancelButton;
}
