/*
 * Top navigation bar of the home screen. It inflates its layout and holds the tab strip, avatar,
 * search icon, voice-reading button and divider; click handling goes to separate listener classes
 * that receive this view. setViewMode recolors every part for day or night, then reloads the
 * avatar. Colors and drawables come from the HomeStyle config when HomeStyle.styleValid is set and
 * from app resources otherwise. refreshPersonImage shows the account portrait when logged in with
 * a URL, and a theme default otherwise. updateDividerVisibility and transitionNavViews adjust the
 * divider and the scale of the bar's parts from an offset or alpha supplied by callers.
 */
package com.baidu.news.instant.ui.component;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.baidu.common.ui.ThemeMode;
import com.baidu.news.NewsApplication;
import com.baidu.news.R;
import com.baidu.news.account.AccountHelper;
import com.baidu.news.base.ui.component.TTSButton;
import com.baidu.news.dynamicso.HomeStyle;
import com.baidu.news.home.component.SlidingTabLayout;
import com.baidu.news.image.FrescoImageLoader;
import com.baidu.news.player.ReaderSettingsProvider;
import com.facebook.drawee.view.SimpleDraweeView;

public class HomeNavView extends RelativeLayout {

    /**
     * 顶导容器
     */
    private View navBar;

    /**
     * Tab列表
     */
    private SlidingTabLayout slidingTab;

    /**
     * 顶导右侧区域
     */
    private View navRight;

    /**
     * 用户头像
     */
    SimpleDraweeView personImage;

    /**
     * Line under the bar; updateDividerVisibility shows it only at a full offset.
     */
    private View divider;

    /**
     * 查找图片
     */
    private ImageView searchImage;

    /**
     * 语音播报开关
     */
    private TTSButton ttsButton;

    /**
     * 顶导事件回调
     */
    NavClickListener navClickListener;

    /**
     * 日间或者夜间
     */
    ThemeMode viewMode;

    /**
     * 顶导事件回调
     */
    public interface NavClickListener {
        /**
         * 顶栏操作回调
         */
        void onNavClick();
    }

    /**
     * Each constructor runs initViews, so the bar behaves the same whether built in code or from
     * XML.
     */
    public HomeNavView(Context context) {
        super(context);
        initViews(context);
    }

    public HomeNavView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public HomeNavView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    private void initViews(Context context) {
        // Inflates with this view as parent, so the findViewById calls below reach the children
        // directly.
        LayoutInflater.from(context).inflate(R.layout.layout_home_nav, this);

        // 顶导容器
        navBar = findViewById(R.id.home_navi);

        slidingTab = (SlidingTabLayout) findViewById(R.id.home_sliding_tab);

        // 顶导右侧区域
        navRight = findViewById(R.id.home_nav_right);

        // 用户头像
        personImage = (SimpleDraweeView) findViewById(R.id.home_person_img);
        personImage.setOnClickListener(new PersonalNavClickListener(this));

        // 查找图片
        searchImage = (ImageView) findViewById(R.id.home_search_img);

        // 语音播报开关
        ttsButton = (TTSButton) findViewById(R.id.home_tts_switch);
        ttsButton.setOnBtnClickListener(new TtsNavClickListener(this));
        ttsButton.setOnUpdateTTSImgListener(new NavTtsDrawableProvider(this));

        // 分割线
        divider = findViewById(R.id.home_nav_div);
        searchImage.setOnClickListener(new NavRefreshClickListener(this));
        // The starting theme comes from reader settings, so the first avatar load below already
        // picks the matching default drawable; setViewMode replaces it later.
        viewMode = ReaderSettingsProvider.getInstance().getViewMode();

        refreshPersonImage();
    }

    public void setIHomeNavClick(final NavClickListener listener) {
        // Only stored here; the view itself does not call it in this file.
        navClickListener = listener;
    }

    public SlidingTabLayout getSlidingTab() {
        return slidingTab;
    }

    public void setViewMode(ThemeMode viewMode) {

        // A null mode is ignored and the current one is kept.
        if (viewMode == null) return;

        this.viewMode = viewMode;

        // With a valid HomeStyle the day or night sub-config is chosen by comparing with LIGHT, so
        // any other mode takes the night values.
        if (HomeStyle.styleValid) {

            ttsButton.setViewMode(viewMode);

            if (viewMode == ThemeMode.LIGHT) {
                navBar.setBackground(HomeStyle.styleConfig.dayMode.topBar.otherBgDrawable);

                slidingTab.setIndicatorColors(HomeStyle.styleConfig.dayMode.topBar.underlineStartInt,
                        HomeStyle.styleConfig.dayMode.topBar.underlineEndInt);
                slidingTab.setTextSelectColor(HomeStyle.styleConfig.dayMode.topBar.fontColorSelectedInt);
                slidingTab.setTextUnselectColor(HomeStyle.styleConfig.dayMode.topBar.fontColorInt);
                searchImage.setImageDrawable(HomeStyle.styleConfig.dayMode.topBar.searchDrawable);
                // The divider color comes from resources even when the configured style is used.
                divider.setBackgroundColor(getResources().getColor(R.color.day_home_nav_div));
            } else {
                navBar.setBackground(HomeStyle.styleConfig.nightMode.topBar.otherBgDrawable);

                slidingTab.setIndicatorColors(HomeStyle.styleConfig.nightMode.topBar.underlineStartInt,
                        HomeStyle.styleConfig.nightMode.topBar.underlineEndInt);
                slidingTab.setTextSelectColor(HomeStyle.styleConfig.nightMode.topBar.fontColorSelectedInt);
                slidingTab.setTextUnselectColor(HomeStyle.styleConfig.nightMode.topBar.fontColorInt);
                searchImage.setImageDrawable(HomeStyle.styleConfig.nightMode.topBar.searchDrawable);
                divider.setBackgroundColor(getResources().getColor(R.color.night_home_nav_div));
            }

        } else {
            ttsButton.setViewMode(viewMode);

            // The fallback uses fixed resource colors and icons for both modes.
            if (viewMode == ThemeMode.LIGHT) {
                // 顶导容器
                navBar.setBackgroundResource(R.color.color_ffffffff);

                // 顶导Tab
                slidingTab.setIndicatorColors(getResources().getColor(R.color.day_color_main_indicator_start),
                        getResources().getColor(R.color.day_color_main_indicator_end));
                slidingTab.setTextSelectColor(getResources().getColor(R.color.color_ff313138));
                slidingTab.setTextUnselectColor(getResources().getColor(R.color.color_ffc2c2c4));

                // 查找图片
                searchImage.setImageResource(R.drawable.day_home_search_icon);
                divider.setBackgroundColor(getResources().getColor(R.color.day_home_nav_div));
            } else {
                // 顶导容器
                navBar.setBackgroundResource(R.color.night_color_bg);

                // 顶导Tab
                slidingTab.setIndicatorColors(getResources().getColor(R.color.night_color_main_indicator_start),
                        getResources().getColor(R.color.night_color_main_indicator_end));
                slidingTab.setTextSelectColor(getResources().getColor(R.color.color_ff727272));
                slidingTab.setTextUnselectColor(getResources().getColor(R.color.color_ff444444));

                // 查找图片
                searchImage.setImageResource(R.drawable.night_home_search_icon);
                divider.setBackgroundColor(getResources().getColor(R.color.night_home_nav_div));
            }
        }

        refreshPersonImage();

    }

    public void refreshPersonImage() {
        if (personImage == null) {
            return;
        }

        AccountHelper accountHelper = AccountHelper.getInstance();
        // Runs before the login check below, so isLoggedIn sees the account state after
        // logoutIfInvalid.
        accountHelper.logoutIfInvalid(NewsApplication.getContext());
        // Only NIGHT picks the night icon; a null mode falls back to the day icon.
        int id = (viewMode != null && viewMode == ThemeMode.NIGHT) ? R.drawable.night_home_person_icon
                : R.drawable.day_home_person_icon;
        Drawable defaultDrawable = NewsApplication.getContext().getResources()
                .getDrawable(id);

        // With a valid HomeStyle the configured user-center drawable replaces the resource
        // default, and any mode other than LIGHT maps to night.
        if (HomeStyle.styleValid && viewMode != null) {
            defaultDrawable = (viewMode == ThemeMode.LIGHT ?
                    HomeStyle.styleConfig.dayMode : HomeStyle.styleConfig.nightMode).topBar.userCenterDrawable;
        }

        if (accountHelper.isLoggedIn()) {
            String headUrl = AccountHelper.getInstance().getPortraitUrl(true);
            // An empty portrait URL is handled like being logged out: the default drawable is
            // shown and the color filter on the current drawable is cleared.
            if (TextUtils.isEmpty(headUrl)) {
                FrescoImageLoader.getInstance(NewsApplication.getContext())
                        .displayImageSimple("", personImage, defaultDrawable);
                Drawable drawable = personImage.getDrawable();
                // getDrawable can be null, so the filter is cleared only when a drawable is
                // present.
                if (drawable == null) {
                    return;
                }
                drawable.clearColorFilter();
            } else {
                // A non-empty URL is loaded with defaultDrawable passed along, and
                // NavImageLoadingListener gets the outcome.
                FrescoImageLoader.getInstance(NewsApplication.getContext())
                        .displayImageWithCallback(headUrl, personImage,
                                defaultDrawable, new NavImageLoadingListener(this));
            }
        } else {
            FrescoImageLoader.getInstance(NewsApplication.getContext())
                    .displayImageSimple("", personImage, defaultDrawable);
            Drawable drawable = personImage.getDrawable();
            if (drawable == null) {
                return;
            }
            drawable.clearColorFilter();
        }
    }

    /**
     * Shows the divider only when the absolute offset is 1.0f, otherwise hides it.
     *
     * @param posOffset offset
     */
    public void updateDividerVisibility(float posOffset) {
        if (divider != null) {
            // Uses exact float equality: -1.0f and 1.0f show the line, while 0.999f hides it.
            // INVISIBLE keeps its layout space, so the bar does not shift.
            divider.setVisibility(Math.abs(posOffset) == 1.0f ? VISIBLE : INVISIBLE);
        }
    }

    public void transitionNavViews(float alpha) {
        // Zero or negative alpha is ignored, so the views keep their last scale instead of
        // shrinking to nothing.
        if (alpha <= 0) {
            return;
        }
        if (slidingTab != null) {
            // The tabs scale toward their left edge and the right area toward its right edge
            // (pivot at its width), keeping both against the sides. For example, alpha 0.5 halves
            // both.
            ViewCompat.setPivotX(slidingTab, 0.0f);
            ViewCompat.setScaleX(slidingTab, alpha);
            ViewCompat.setScaleY(slidingTab, alpha);
        }

        if (navRight != null) {
            ViewCompat.setPivotX(navRight, navRight.getWidth());
            ViewCompat.setScaleX(navRight, alpha);
            ViewCompat.setScaleY(navRight, alpha);
        }
    }
}
