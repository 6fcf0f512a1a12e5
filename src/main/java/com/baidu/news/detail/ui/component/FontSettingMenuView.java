/*
 * A slide-up panel with a font-size slider that keeps the shared reader setting and other
 * subscribers in step. The constructor inflates the layout, seeds the slider from the stored
 * font-size index, applies night colours when needed, parks the panel one screen height down and
 * registers with the default EventBus. Moving the slider stores a changed index and posts a
 * FontSizeChangedEvent. Incoming events of that type move this slider, and the view unregisters on
 * detach. show and hide slide the panel in and out, and a tap that reaches onClick hides it.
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
import com.baidu.news.events.FontSizeChangedEvent;
import com.baidu.news.player.ReaderSettingsProvider;
import com.baidu.news.player.ReaderSettings;
import com.baidu.news.ui.anim.AnimationPresets;
import com.baidu.news.util.AppUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FontSettingMenuView extends LinearLayout implements View.OnClickListener,
        FontSliderBar.SliderBarListener {
    
    private LinearLayout rootLayout;
    
    // 1 表示图集样式
    private int useToPage = 0;
    
    private ReaderSettings settings;

    private View fontRootView;
    private FontSliderBar fontSlider;
    private ImageView closeIcon;
    private TextView cancelText;
    private View closeView;

    /**
     * constructor
     * @param context Context
     * @param attrs AttributeSet
     * @param defStyleAttr int
     */
    public FontSettingMenuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Assigned before initView, which reads the stored font-size index from it.
        settings = ReaderSettingsProvider
                .getInstance();
        initView();
        // Only night mode is applied at construction; the view keeps its layout-defined look until
        // setDayMode is called.
        applyNightModeIfNeeded();
        // Starts off-screen, so the panel is out of sight until show slides it up.
        resetPosition();
        // Paired with the unregister in onDetachedFromWindow.
        EventBus.getDefault().register(this);
    }

    /**
     * constructor
     * @param context Context
     */
    public FontSettingMenuView(Context context) {
        this(context, null);
    }

    /**
     * constructor
     * @param context Context
     * @param attrs AttributeSet
     */
    public FontSettingMenuView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }
    
    private void resetPosition() {
        int screenHeight = AppUtils.getScreenHeight(getContext());
        setTranslationY(screenHeight);
    }
    
    private void applyNightModeIfNeeded() {
        if (settings.getViewMode() == ThemeMode.NIGHT) {
            setNightMode();
        }
    }

    /**
     * view model 初始化
     */
    private void initView() {
        rootLayout = (LinearLayout) LayoutInflater.from(NewsApplication.getContext()).inflate(
                R.layout.detail_bottombar_font_adjust_view, this);
        
        fontRootView = findViewById(R.id.font_root_view);
        fontSlider = (FontSliderBar) findViewById(R.id.sliderbar_in_pop_window);
        closeIcon = (ImageView) findViewById(R.id.font_setting_bar_close_btn_id);
        cancelText = (TextView) findViewById(R.id.bottom_cancel_tv_id);
        closeView = findViewById(R.id.font_bar_close_view_id);
        closeView.setOnClickListener(this);
        
        int fontSizeIndex = settings.getFontSizeIndex();
        // Seeds the slider from the stored index, so the panel opens showing the current size.
        fontSlider.setProgress(fontSizeIndex);
        
        // 点击空白处时关闭
        rootLayout.setOnClickListener(this);
        
        // Set after seeding, so the initial setProgress has no listener to notify.
        fontSlider.setListener(this);
    }
    
    /**
     * 切换到白天模式
     */
    public void setDayMode() {
        // Gallery style (useToPage == 1) picks the picset close background and the slider's
        // gallery look; the cancel text colour is the same in both branches.
        if (useToPage == 1) {
            int id = R.drawable.day_common_pic_menu_close_btn;
            closeIcon.setImageResource(id);
            id = R.color.tv_bottombar_menu_cancel_day; 
            cancelText.setTextColor(getResources().getColor((id)));
            id = R.drawable.day_picset_common_menu_close_bg_selector;
            closeView.setBackgroundResource(id);
            fontSlider.setupPicViewMode(ThemeMode.LIGHT);
        } else {
            int id = R.drawable.day_common_non_pic_menu_close_btn;
            closeIcon.setImageResource(id);
            id = R.color.tv_bottombar_menu_cancel_day; 
            cancelText.setTextColor(getResources().getColor((id)));
            id = R.drawable.day_common_menu_close_bg_selector;
            closeView.setBackgroundResource(id);
            fontSlider.setupNonPicViewMode(ThemeMode.LIGHT);
        }
    }

    /**
     * 切换到夜间模式
     */
    public void setNightMode() {
        if (useToPage == 1) {
            int id = R.drawable.night_common_non_pic_menu_close_btn;
            closeIcon.setImageResource(id);
            id = R.color.tv_bottombar_menu_cancel_night; 
            cancelText.setTextColor(getResources().getColor((id)));
            id = R.drawable.night_picset_common_menu_close_bg_selector;
            closeView.setBackgroundResource(id);
            fontSlider.setupPicViewMode(ThemeMode.NIGHT);
        } else {
            int id = R.drawable.night_common_non_pic_menu_close_btn;
            closeIcon.setImageResource(id);
            id = R.color.tv_bottombar_menu_cancel_night; 
            cancelText.setTextColor(getResources().getColor((id)));
            
            id = R.drawable.night_common_menu_close_bg_selector;
            closeView.setBackgroundResource(id);
            fontSlider.setupNonPicViewMode(ThemeMode.NIGHT);
        }
    }
    
    /**
     * Runs on the main thread, where the slider can be touched. Events posted by this view's own
     * onSliderChanged arrive here too, carrying the index the slider already shows.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFontSizeChange(FontSizeChangedEvent event) {
        fontSlider.setProgress(event.index);
    }
    
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Without this, the bus would keep a reference to this view and keep calling
        // onFontSizeChange after it has left the window.
        EventBus.getDefault().unregister(this);
    }
    
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        // This case and the default branch both hide, so a tap on the close row or on the blank
        // root area closes the panel.
        case R.id.font_bar_close_view_id:
            // 点击关闭，隐藏整个view
            hide();
            break;
        default:
            hide();
            break;
        }
    }

    @Override
    public void onSliderChanged(FontSliderBar rangeBar, int index) {
        // Comparing with the stored index prevents an endless echo. For example, with stored 2 and
        // the slider moved to 3, the index is saved and event(3) is posted. A subscriber that then
        // sets its slider to 3 finds 3 equal to the stored value and posts nothing.
        if (settings != null && index != settings.getFontSizeIndex()) {
            settings.setFontSizeIndex(index);
            // 通知字号已改变
            EventBus.getDefault().post(new FontSizeChangedEvent(index));
        }
    }
    
    /**
     * 设置使用的页面类型
     * @param value int
     */
    public void setUseToPage(int value) {
        // Only stored; the new style takes effect the next time setDayMode or setNightMode runs.
        useToPage = value;
    }

    // 隐藏时的监听
    public interface FontSettingCloseListener {
        public void onFontSettingCloseClick();
    }

    private FontSettingCloseListener closeListener;

    /**
     * set listener
     * @param l FontSettingCloseListener
     */
    public void setFontSettingCloseListener(FontSettingCloseListener l) {
        closeListener = l;
    }

    /**
     * show
     */
    public void show() {
        // 显示前先把菜单放到屏幕下方
        resetPosition();
        // The view stays VISIBLE after hide as well, so show only has to restart the upward
        // translation.
        setVisibility(View.VISIBLE);
        ViewPropertyAnimator animator = animate();
        animator.setDuration(200);
        animator.translationY(0f);
        animator.setInterpolator(AnimationPresets.DEFAULT_INTERPOLATOR);
        animator.start();
    }

    /**
     * hide
     */
    public void hide() {
        // As in show, the 200 ms slide uses the shared interpolator. The panel stays VISIBLE
        // off-screen, and the close listener is notified at once rather than when the slide ends.
        int screenHeight = AppUtils.getScreenHeight(getContext());
        ViewPropertyAnimator animator = animate();
        animator.setDuration(200);
        animator.translationY(screenHeight);
        animator.setInterpolator(AnimationPresets.DEFAULT_INTERPOLATOR);
        animator.start();
        if (closeListener != null) {
            closeListener.onFontSettingCloseClick();
        }
    }

}
