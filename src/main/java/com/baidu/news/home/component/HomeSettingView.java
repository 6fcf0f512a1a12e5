/*
 * A full-screen overlay that shows either a personal-settings panel or a font-size menu over a
 * tinted mask. Both panels are placed at the bottom with the same margin. It registers with the
 * default EventBus when built and handles RefreshEvent on the main thread: type 0 toggles the
 * settings panel, type 1 hides it and type 3 opens the font menu. Showing fades the mask
 * drawable's alpha from 0 to 255, and hiding fades it back and sets the view GONE once the
 * animation ends. Lifecycle calls are passed on to the settings panel, and release() is the only
 * place it unregisters from the bus.
 */
package com.baidu.news.home.component;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.baidu.common.ui.ThemeMode;
import com.baidu.news.R;
import com.baidu.news.detail.ui.component.FontSettingMenuView;
import com.baidu.news.events.RefreshEvent;
import com.baidu.news.ui.anim.UiInterpolators;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 展示个性化设置View
 */
public class HomeSettingView extends FrameLayout implements FontSettingMenuView.FontSettingClickListener {

    private HomePersonalView personalView; //个性化设置的View
    /**
     * This is the view's own background drawable, captured in init. fadeIn and fadeOut animate its
     * alpha, not the view's alpha, so the panels stay opaque while only the mask fades.
     */
    private Drawable maskBackground;
    private FontSettingMenuView fontSettingMenu;

    public HomeSettingView(Activity context) {
        this(context, null);
    }

    public HomeSettingView(Context context, AttributeSet attrs) {
        // Passes -1 as defStyle, so the three-argument constructor does all setup for every entry
        // point.
        this(context, attrs, -1);
    }

    public HomeSettingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
        // Registration happens once per instance. release() is the matching unregister.
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
    }

    public void setActivity(Activity activity) {
        if (personalView != null) {
            personalView.setActivity(activity);
        }
    }

    private void init(Context context) {
        // The color must be set before getBackground, so that maskBackground is a drawable and not
        // null. setMaskTransparent dereferences it right after.
        setBackgroundColor(getResources().getColor(R.color.common_non_pic_mask_bg_day));
        maskBackground = getBackground();
        if (personalView == null) {
            personalView = new HomePersonalView(context);
            LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT);
            lp.gravity = Gravity.BOTTOM;
            // The 6dp bottom margin matches the font menu's layout params, so either panel
            // occupies the same area.
            lp.bottomMargin = getResources().getDimensionPixelSize(R.dimen.dimens_6dp);
            personalView.setLayoutParams(lp);
            addView(personalView);
        }
        ensureFontSettingMenu();//初始化设置字体大小view
        // The mask starts at alpha 0 and the view starts GONE, so the first fadeIn animates up
        // from fully transparent.
        setMaskTransparent();
        setVisibility(GONE);
    }

    private void setMaskTransparent() {
        maskBackground.setAlpha(0);
    }

    /**
     * 改变白天/黑夜模式
     */
    public void setupViewMode(ThemeMode viewMode) {
        if (personalView != null) {
            personalView.setupViewMode(viewMode);
        }
        // Any mode other than LIGHT, including null, gets the night mask color and night font
        // menu.
        if (viewMode == ThemeMode.LIGHT) {
            setBackgroundColor(
                    getResources().getColor(R.color.common_non_pic_mask_bg_day));
        } else {
            setBackgroundColor(
                    getResources().getColor(R.color.common_non_pic_mask_bg_night));
        }
        if (fontSettingMenu != null) {
            if (viewMode == ThemeMode.LIGHT) {
                fontSettingMenu.setDayMode();
            } else {
                fontSettingMenu.setNightMode();
            }
        }
    }

    private void ensureFontSettingMenu() {
        if (fontSettingMenu == null) {
            fontSettingMenu = new FontSettingMenuView(getContext());
            LayoutParams layoutParams = new LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            layoutParams.gravity = Gravity.BOTTOM;
            layoutParams.bottomMargin = getResources().getDimensionPixelSize(R.dimen.dimens_6dp);
            fontSettingMenu.setVisibility(View.GONE);
            addView(fontSettingMenu, layoutParams);
            fontSettingMenu.setFontSettingCloseListener(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RefreshEvent e) {
        switch (e.type) {
            case 0:
                toggle();
                break;
            case 1:
                hidePersonalView();
                break;
            case 3:
                showFontSetting();
                break;
            default:
                break;
        }
    }

    /**
     * 隐藏个人设置view
     */
    private void hidePersonalView() {
        // The panel is hidden only if it is showing, but the mask always fades out, so this also
        // closes an overlay that shows only the font menu.
        if (personalView.getVisibility() == View.VISIBLE) {
            personalView.hide();
        }
        fadeOut();
    }

    /**
     * 显示/隐藏个性化设置
     */
    private void toggle() {
        // The branch depends on this view's visibility, not the panel's. During the 200 ms
        // fade-out the view is still VISIBLE, so another toggle then takes the hide branch again.
        if (getVisibility() != View.VISIBLE) {
            if (fontSettingMenu != null) {
                fontSettingMenu.setVisibility(View.GONE);
            }
            fadeIn();
            personalView.show();
        } else {
            fadeOut();
            personalView.hide();
        }
    }

    private void fadeIn() {
        // The view must be made VISIBLE before the animation starts, or the fade would run unseen.
        setVisibility(View.VISIBLE);
        if (fontSettingMenu != null) {
            fontSettingMenu.setVisibility(View.GONE);
        }
        ObjectAnimator maskBackgroundAnim
                = ObjectAnimator.ofInt(maskBackground, "alpha", 0, 255);
        maskBackgroundAnim.setDuration(200);
        maskBackgroundAnim.setInterpolator(UiInterpolators.DEFAULT);
        maskBackgroundAnim.start();
    }

    private void fadeOut() {
        ObjectAnimator maskBackgroundAnim
                = ObjectAnimator.ofInt(maskBackground, "alpha", 255, 0);
        maskBackgroundAnim.setDuration(200);
        maskBackgroundAnim.setInterpolator(UiInterpolators.DEFAULT);
        maskBackgroundAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // GONE is set only after the fade finishes. Setting it earlier would cut the
                // fade-out off at once.
                setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        maskBackgroundAnim.start();
    }

    private void showFontSetting() {
        // The settings panel is hidden first, so the two panels never show at the same time.
        if (personalView != null && personalView.getVisibility() == VISIBLE) {
            personalView.hide();
        }
        // This is a no-op after init, which already built the menu, but it keeps fontSettingMenu
        // non-null for the show call.
        ensureFontSettingMenu();
        fontSettingMenu.show();
    }

    public void release() {
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
    }

    public void onStop() {
        // The settings panel is created in init, so this null check only guards against later
        // changes.
        if (personalView != null) {
            personalView.onStop();
        }
    }

    public void onStart() {
        if (personalView != null) {
            personalView.onStart();
        }
    }

    public void onResume() {
        if (personalView != null) {
            personalView.onResume();
        }
    }

    @Override
    public void onFontSettingCloseClick() {
        fadeOut();
    }
}
