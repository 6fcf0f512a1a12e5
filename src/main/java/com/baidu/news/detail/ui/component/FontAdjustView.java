/*
 * Runs a bottom panel with a font-size slider that reads from and writes to the shared reader
 * settings. The constructor builds the views, applies night styling when the stored mode is night,
 * and parks the panel one screen height below its place. It then registers on the default
 * EventBus. A slider move that differs from the stored index is saved and broadcast as a
 * PositionEvent, and incoming PositionEvents move the slider, which keeps every registered panel
 * in step. show and hide slide the panel over 200 ms, and hide also tells the close listener.
 */
package com.baidu.news.detail.ui.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.common.ui.ThemeMode;
import com.baidu.news.NewsApplication;
import com.baidu.news.R;
import com.baidu.news.base.ui.component.FontSliderBar;
import com.baidu.news.events.PositionEvent;
import com.baidu.news.player.ReaderSettings;
import com.baidu.news.player.ReaderSettingsProvider;
import com.baidu.news.ui.anim.AnimationPresets;
import com.baidu.news.util.AppUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FontAdjustView extends LinearLayout
        implements View.OnClickListener, FontSliderBar.SliderBarListener {
    /**
     * Shared settings object from the provider: the slider's start position and theme come from
     * it, and onSliderChanged writes the new index back.
     */
    private ReaderSettings settings;
    private FontSliderBar fontSlider;
    private View fontRootView;
    private LinearLayout container;
    private ImageView closeIcon;
    private TextView cancelText;
    private View closeView;
    /**
     * 1 selects picture-set resources in the theme methods and any other value the default ones;
     * it starts at 0, so the constructor's styling uses the default look.
     */
    private int pageMode = 0;
    
    private OnFontSettingCloseListener closeListener;

    public FontAdjustView(Context context) {
        this(context, null);
    }

    public FontAdjustView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public FontAdjustView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        settings = ReaderSettingsProvider.getInstance();
        initViews();
        applyTheme();
        // Starts the panel off screen so the first show slides it up from below.
        positionBelowScreen();
        // Registration lasts until onDetachedFromWindow and is what delivers PositionEvents to
        // onFontSizeChange.
        EventBus.getDefault().register(this);
    }

    /**
     * Offscreen request.
     */
    private void positionBelowScreen() {
        // An offset equal to the screen height puts the top edge at the bottom of the screen, e.g.
        // a 1920 px screen gives translationY 1920.
        setTranslationY(AppUtils.getScreenHeight(getContext()));
    }
    
    private void applyTheme() {
        // Only night needs restyling here; in day mode the inflated layout's own look stays until
        // applyDayTheme is called.
        if (settings.getViewMode() == ThemeMode.NIGHT) {
            applyNightTheme();
        }
    }

    private void initViews() {
        // inflate with a non-null root attaches the layout to this view and returns that root, so
        // container is this view itself; its click listener sends taps that no child consumes to
        // onClick, which hides the panel.
        container = (LinearLayout) LayoutInflater.from(
                NewsApplication.getContext()).inflate(R.layout.detail_bottombar_font_adjust_view, this);

        fontRootView = findViewById(R.id.font_root_view);
        fontSlider = (FontSliderBar) findViewById(R.id.sliderbar_in_pop_window);
        closeIcon = (ImageView)findViewById(R.id.font_setting_bar_close_btn_id);
        cancelText = (TextView) findViewById(R.id.bottom_cancel_tv_id);
        closeView = findViewById(R.id.font_bar_close_view_id);
        
        closeView.setOnClickListener(this);
        int position = settings.getFontSizeIndex();
        // Progress is set before the listener is attached, so this initial position is not
        // reported back through onSliderChanged.
        fontSlider.setProgress(position);
        container.setOnClickListener(this);
        fontSlider.setListener(this);
    }
    
    public void applyDayTheme() {
        if (pageMode == 1) {
            closeIcon.setImageResource(R.drawable.day_common_pic_menu_close_btn);
            cancelText.setTextColor(getResources().getColor(R.color.tv_bottombar_menu_cancel_day));
            closeView.setBackgroundResource(R.drawable.day_picset_common_menu_close_bg_selector);
            fontSlider.setupPicViewMode(ThemeMode.LIGHT);
        } else {
            closeIcon.setImageResource(R.drawable.day_common_non_pic_menu_close_btn);
            cancelText.setTextColor(getResources().getColor(R.color.tv_bottombar_menu_cancel_day));
            closeView.setBackgroundResource(R.drawable.day_common_menu_close_bg_selector);
            fontSlider.setupNonPicViewMode(ThemeMode.LIGHT);
        }
    }

    public void applyNightTheme() {
        if (pageMode == 1) {
            closeIcon.setImageResource(R.drawable.night_common_non_pic_menu_close_btn);
            cancelText.setTextColor(getResources().getColor(R.color.tv_bottombar_menu_cancel_night));
            closeView.setBackgroundResource(R.drawable.night_picset_common_menu_close_bg_selector);
            fontSlider.setupPicViewMode(ThemeMode.NIGHT);
        } else {
            closeIcon.setImageResource(R.drawable.night_common_non_pic_menu_close_btn);
            cancelText.setTextColor(getResources().getColor(R.color.tv_bottombar_menu_cancel_night));
            closeView.setBackgroundResource(R.drawable.night_common_menu_close_bg_selector);
            fontSlider.setupNonPicViewMode(ThemeMode.NIGHT);
        }
    }
    
    /**
     * MAIN delivery runs the handler on the UI thread, which touching the slider needs. If
     * setProgress notifies the listener, onSliderChanged finds the index already stored and posts
     * nothing, so events do not loop.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFontSizeChange(PositionEvent event) {
        fontSlider.setProgress(event.position);
    }
    
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }
    @Override
    public void onClick(View v) {
        // Both branches hide, so a click from the close view or from the container dismisses the
        // panel.
        if (v.getId() != R.id.font_bar_close_view_id) {
            hide();
        } else {
            hide();
        }
    }
    
    @Override
    public void onSliderChanged(FontSliderBar seekBar, int progress) {
        // Only a real change is stored and broadcast: with stored index 2, a move to 3 saves 3 and
        // posts PositionEvent(3), and a repeated 3 does nothing.
        if (settings != null && progress != settings.getFontSizeIndex()) {
            settings.setFontSizeIndex(progress);
            EventBus.getDefault().post(new PositionEvent(progress));
        }
    }
    /**
     * The page the view is used on; 1 selects the picture-set style
     *
     * @param type
     */
    public void setUseToPage(int type) {
        // Only stored; the new style shows up on the next applyDayTheme or applyNightTheme call.
        pageMode = type;
    }

    public void setOnFontSettingCloseListener(OnFontSettingCloseListener closeListener) {
        this.closeListener = closeListener;
    }

    /** Slides the panel up into view. **/
    public void show() {
        // Resetting the offset first makes the slide start one screen height below, wherever the
        // view sits now.
        positionBelowScreen();
        setVisibility(View.VISIBLE);
        ViewPropertyAnimator slideUpAnimation = animate();
        slideUpAnimation.setDuration(200L);
        slideUpAnimation.translationY(0);
        slideUpAnimation.setInterpolator(AnimationPresets.DEFAULT_INTERPOLATOR);
        slideUpAnimation.start();
        
    }

    /** Slides the panel out of view and notifies the close listener. **/
    public void hide() {
        // Visibility is left VISIBLE; the panel just rests off screen at this offset.
        int height = AppUtils.getScreenHeight(getContext());
        ViewPropertyAnimator slideDownAnimation = animate();
        slideDownAnimation.setDuration(200L);
        slideDownAnimation.translationY(height);
        slideDownAnimation.setInterpolator(AnimationPresets.DEFAULT_INTERPOLATOR);
        slideDownAnimation.start();
        
        // The listener is told as soon as the slide starts, not when it ends.
        if (closeListener != null) {
            closeListener.onDismiss();
        }
    }

    public interface OnFontSettingCloseListener {
        void onDismiss();
    }
}
