/*
 * Lets a subclass close by sliding its page sideways. setContentView wraps the content in a
 * SlidingBackLayout above a theme-coloured mask view. onPanelSlide fades that mask as the panel
 * moves, and onPanelOpened finishes the activity. onCreate also sets the status-bar font colour on
 * API 21 and above, following the reader's light or dark theme. slidingBackLayout and maskView
 * exist only after a setContentView call, so the slide setters must come after it.
 */
package com.baidu.news.home;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.baidu.common.ui.ThemeMode;
import com.baidu.news.R;
import com.baidu.news.home.component.StatusBarUtils;
import com.baidu.news.home.component.SlidingBackLayout;
import com.baidu.news.player.ReaderSettingsProvider;
import com.baidu.news.tts.BaseTTSActivity;
import com.baidu.news.ui.NewsDetailActivity;
import com.baidu.news.ui.widget.FakeStatusBar;

public abstract class BaseSlidingBackActivity extends BaseTTSActivity implements
        SlidingBackLayout.PanelSlideListener {
    private SlidingBackLayout slidingBackLayout;
    private View maskView;

    public FakeStatusBar mFakeStatusBar;

    /**
     * Subclasses return false to skip both the status-bar font setting and the fake status bar
     * lookup.
     */
    protected boolean showStatusBar() {
        return true;
    }

    protected boolean isLightBg() {
        return ReaderSettingsProvider.getInstance().getViewMode() == ThemeMode.LIGHT;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initStatusBar();

    }

    private void initStatusBar() {
        if (showStatusBar() && Build.VERSION.SDK_INT >= 21) {
            // NewsDetailActivity gets the font change 400 ms later through the inherited
            // mainHandler; other activities get it at once.
            if (NewsDetailActivity.class.isInstance(this)) {
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        StatusBarUtils.setDarkFontMode(BaseSlidingBackActivity.this,
                                isLightBg());
                    }
                }, 400);
            } else {
                StatusBarUtils.setDarkFontMode(BaseSlidingBackActivity.this,
                        isLightBg());
            }
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        // Only this layout-id overload looks up the fake status bar and registers this activity as
        // the slide listener; the View overloads only wrap the view.
        super.setContentView(initSlideBack(LayoutInflater.from(this).inflate(layoutResID, null)));
        if (showStatusBar()) {
            mFakeStatusBar = (FakeStatusBar) findViewById(R.id.fake_status_bar);
            if (mFakeStatusBar != null) {
                // Resizes the fake bar once it is in the hierarchy; it is null when the layout has
                // no fake_status_bar view.
                mFakeStatusBar.updateHeight();
            }
        }
        setSlideListener(this);
    }

    @Deprecated
    @Override
    public void setContentView(View view) {
        super.setContentView(initSlideBack(view));
    }

    @Deprecated
    @Override
    public void setContentView(View view,
                               android.view.ViewGroup.LayoutParams params) {
        super.setContentView(initSlideBack(view), params);
    }

    public void setupViewMode() {
        if (showStatusBar() && mFakeStatusBar != null) {
            mFakeStatusBar.applyStatusBarStyle(this, isLightBg());
        }
    }

    protected View initSlideBack(View view) {

        slidingBackLayout = new SlidingBackLayout(this);
        // A transparent fade colour leaves the mask view as the only dimming during the slide.
        slidingBackLayout.setSliderFadeColor(getResources().getColor(
                android.R.color.transparent));

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        maskView = new View(this);

        // The mask colour is read once, when the content is wrapped, from the reader's theme at
        // that moment.
        if (ReaderSettingsProvider.getInstance().getViewMode() == ThemeMode.LIGHT) {
            maskView.setBackgroundResource(R.color.common_slide_mask_bg_day);
        } else {
            maskView.setBackgroundResource(R.color.common_slide_mask_bg_night);
        }
        // Added before the content, so the mask lies behind the page and shows as the page slides
        // away.
        slidingBackLayout.addView(maskView, params);

        slidingBackLayout.addView(view, params);
        slidingBackLayout
                .setOffset(0.26F);
        return slidingBackLayout;
    }

    public void setSlideListener(SlidingBackLayout.PanelSlideListener listener) {
        slidingBackLayout.setPanelSlideListener(listener);
    }

    public void setSlideAble(boolean slideable) {
        slidingBackLayout.setSlideable(slideable);
    }

    public void setOffset(float offset) {
        slidingBackLayout.setOffset(offset);
    }

    @Override
    public void onPanelSlide(View panel, float slideOffset) {
        // Mask alpha falls as the slide grows, e.g. slideOffset 0.25 gives 0.75 and a fully opened
        // panel gives 0.
        maskView.setAlpha(1 - slideOffset);
    }

    @Override
    public void onPanelOpened(View panel) {
        // Keeps any sourceTag already set and only fills it with "slip_back" when it is empty.
        if (TextUtils.isEmpty(sourceTag)) {
            sourceTag = "slip_back";
        }
        finish();
    }

    @Override
    public void onPanelClosed(View panel) {
    }
}
