/*
 * Full-size overlay that dims the screen and shows a font setting menu at its bottom, driven by
 * FontSettingEvent messages on the default EventBus. The constructor builds the menu and registers
 * the view, so release() must be called to unregister it. Showing fades the background drawable's
 * alpha from 0 to 255 and opens the menu. Hiding, whether from event type 1 or the menu's close
 * button, fades the alpha back to 0 and sets the view GONE only when that animation ends.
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
import com.baidu.news.events.FontSettingEvent;
import com.baidu.news.ui.anim.AnimationPresets;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PersonalFontSettingView extends FrameLayout implements FontSettingMenuView.FontSettingCloseListener {
    private FontSettingMenuView fontSettingMenu;
    /**
     * Drawable captured from the background colour; both fade animators drive its "alpha" property
     * directly rather than the view's alpha.
     */
    private Drawable backgroundDrawable;


    public PersonalFontSettingView(Activity context) {
        this(context, null);
    }

    public PersonalFontSettingView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public PersonalFontSettingView(Context context,
            AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
        // Registration lasts until release() is called, so the default EventBus keeps a reference
        // to this view until then.
        EventBus.getDefault().register(this);
    }

    private void initView(Context context) {
        setBackgroundColor(getResources().getColor(R.color.common_non_pic_mask_bg_day));
        // Taken right after the colour is set so the animators target the drawable that is
        // actually painted as the background.
        backgroundDrawable = getBackground();
        ensureMenuView();
        // Starts fully transparent and GONE, so the overlay neither shows nor takes touches until
        // a show event arrives.
        hideBackground();
        setVisibility(View.GONE);
    }

    private void hideBackground() {
        backgroundDrawable.setAlpha(0);
    }

    public void setupViewMode(ThemeMode mode) {
        if (mode == ThemeMode.LIGHT) {
            setBackgroundColor(getResources().getColor(R.color.common_non_pic_mask_bg_day));
        } else {
            setBackgroundColor(getResources().getColor(R.color.common_non_pic_mask_bg_night));
        }

        if (fontSettingMenu != null) {
            if (mode == ThemeMode.LIGHT) {
                fontSettingMenu.setDayMode();
            } else {
                fontSettingMenu.setNightMode();
            }
        }
    }

    private void ensureMenuView() {
        if (fontSettingMenu == null) {
            fontSettingMenu = new FontSettingMenuView(getContext());
            LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            // The menu is anchored to the bottom edge with a small bottom margin taken from a
            // dimension resource.
            lp.gravity = Gravity.BOTTOM;
            lp.bottomMargin = getResources().getDimensionPixelSize(R.dimen.dimens_6dp);
            addView(fontSettingMenu, lp);
            // The menu's close button reports back through onFontSettingCloseClick, which runs the
            // same fade-out as event type 1.
            fontSettingMenu.setFontSettingCloseListener(this);
        }
    }

    /**
     * MAIN thread mode makes EventBus deliver on the UI thread, which the view and animator calls
     * here need.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FontSettingEvent event) {
        // Type 1 hides the overlay, type 3 shows it, and every other event type is ignored.
        switch (event.type) {
            case 1:
                hideMenu();
                break;
            case 3:
                showFontMenu();
                break;
            default:
                break;
        }
    }

    /**
     * show font menu
     */
    private void showFontMenu() {
        fadeIn();
        // The menu already exists from initView, so this call normally does nothing and only
        // guards against a null menu.
        ensureMenuView();
        fontSettingMenu.show();
    }

    /**
     * hide font setting menu
     */
    private void hideMenu() {
        fadeOut();
    }

    /**
     * fade-in animation
     */
    private void fadeIn() {
        // The view must be VISIBLE before the animation starts, otherwise the fade from 0 to 255
        // would not be seen.
        setVisibility(View.VISIBLE);
        int targetAlpha = 0xff;
        ObjectAnimator oa = ObjectAnimator.ofInt(backgroundDrawable, "alpha", 0, targetAlpha);
        oa.setDuration(200L);
        oa.setInterpolator(AnimationPresets.DEFAULT_INTERPOLATOR);
        oa.start();
    }


    /**
     * fade-out animation
     */
    private void fadeOut() {
        int targetAlpha = 0xff;
        // Runs from 255 down to 0 over 200 ms, so the background disappears before the view is
        // removed.
        ObjectAnimator oa = ObjectAnimator.ofInt(backgroundDrawable, "alpha", targetAlpha, 0);
        oa.setDuration(200L);
        oa.setInterpolator(AnimationPresets.DEFAULT_INTERPOLATOR);
        oa.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // GONE is set only in onAnimationEnd; if the animation is cancelled, the view
                // stays VISIBLE with whatever alpha it had reached.
                setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        oa.start();
    }

    /**
     * Must be called when the overlay is discarded, because the constructor registered it with the
     * default EventBus.
     */
    public void release() {
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onFontSettingCloseClick() {
        fadeOut();
    }
}
