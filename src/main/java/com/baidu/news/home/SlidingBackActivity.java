/*
 * Base activity that wraps each content view in a SlidingBackLayout so the page can be dragged
 * away to finish it, and sets the status bar font for the current theme. setContentView builds the
 * wrapper with a theme-tinted mask under the content, looks up an optional fake status bar and
 * registers this activity as the slide listener. Slide callbacks fade the mask as the panel moves
 * and finish the activity once the panel opens, tagging the exit source. Subclasses can opt out of
 * sliding or status bar handling through the two hooks at the end.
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
import com.baidu.news.home.component.SlidingBackLayout;
import com.baidu.news.home.component.StatusBarUtils;
import com.baidu.news.player.ReaderSettingsProvider;
import com.baidu.news.tts.BaseTTSActivity;
import com.baidu.news.ui.NewsDetailActivity;
import com.baidu.news.ui.widget.FakeStatusBar;

public abstract class SlidingBackActivity extends BaseTTSActivity implements SlidingBackLayout.PanelSlideListener {

    private SlidingBackLayout slidingBackLayout;
    private View maskView;

    public FakeStatusBar fakeStatusBar;

    /**
     * Protected, and therefore also package-visible, so StatusBarRunnable can read the theme when
     * its delayed post runs.
     */
    protected boolean isLightTheme() {
        return ReaderSettingsProvider.getInstance().getViewMode() == ThemeMode.LIGHT;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initStatusBar();
    }

    private void initStatusBar() {
        // Dark font is requested when the theme is light. Below Lollipop, or when the hook returns
        // false, nothing is changed.
        if (isStatusBarEnabled() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (this instanceof NewsDetailActivity) {
                // The detail page updates its status bar font after a 400ms delay
                mainHandler.postDelayed(new StatusBarRunnable(this), 400);
            } else {
                StatusBarUtils.setDarkFontMode(this, isLightTheme());
            }
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        // The layout is inflated with no parent and wrapped before being handed to the framework,
        // so the sliding layout becomes the real content root.
        super.setContentView(wrapWithSlidingBack(LayoutInflater.from(this).inflate(layoutResID, null)));
        if (isStatusBarEnabled()) {
            // The fake bar is found only if the inflated layout has a view with this id. Otherwise
            // the field is null and later styling is skipped.
            fakeStatusBar = (FakeStatusBar) findViewById(R.id.fake_status_bar);
            if (fakeStatusBar != null) {
                fakeStatusBar.updateHeight();
            }
        }
        // Only this overload registers the slide listener. With the View overloads, panel
        // callbacks reach this activity only after an explicit addSlideListener call.
        addSlideListener(this);
    }

    @Override
    @Deprecated
    public void setContentView(View view) {
        super.setContentView(wrapWithSlidingBack(view));
    }

    @Override
    @Deprecated
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(wrapWithSlidingBack(view), params);
    }

    /**
     * Reapplies the fake bar's style for the current theme. It does nothing until
     * setContentView(int) has found the fake bar.
     */
    public void getContentView() {
        if (isStatusBarEnabled() && fakeStatusBar != null) {
            fakeStatusBar.applyStatusBarStyle(this, isLightTheme());
        }
    }

    /**
     * Each call replaces slidingBackLayout and maskView, so addSlideListener, setSlideable and the
     * panel callbacks act on the latest wrapper. They need a prior setContentView, because they
     * dereference these fields.
     */
    protected View wrapWithSlidingBack(View view) {
        slidingBackLayout = new SlidingBackLayout(this);
        slidingBackLayout.setSliderFadeColor(getResources().getColor(android.R.color.transparent));

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        maskView = new View(this);
        // The mask colour is chosen once, at wrap time, from the theme in effect then.
        if (ReaderSettingsProvider.getInstance().getViewMode() == ThemeMode.LIGHT) {
            maskView.setBackgroundResource(R.color.common_slide_mask_bg_day);
        } else {
            maskView.setBackgroundResource(R.color.common_slide_mask_bg_night);
        }
        // The mask is added first and the content second, so the content draws over the mask.
        slidingBackLayout.addView(maskView, params);
        slidingBackLayout.addView(view, params);
        slidingBackLayout.setOffset(0.26f);
        slidingBackLayout.setSlideable(isSlideEnabled());
        return slidingBackLayout;
    }

    public void addSlideListener(SlidingBackLayout.PanelSlideListener listener) {
        slidingBackLayout.setPanelSlideListener(listener);
    }

    public void setSlideable(boolean slideable) {
        slidingBackLayout.setSlideable(slideable);
    }

    @Override
    public void onPanelSlide(View panel, float slideOffset) {
        // The alpha falls linearly with the offset; for example, an offset of 0.25 gives an alpha
        // of 0.75.
        maskView.setAlpha(1 - slideOffset);
    }

    @Override
    public void onPanelOpened(View panel) {
        // A tag that is already set is kept. Only a null or empty tag is replaced, so the exit is
        // attributed to the slide.
        if (TextUtils.isEmpty(sourceTag)) {
            sourceTag = "slip_back";
        }
        finish();
    }

    @Override
    public void onPanelClosed(View panel) {
    }

    /**
     * Returning false skips both the initial font mode and all fake status bar handling.
     */
    protected boolean isStatusBarEnabled() {
        return true;
    }

    /** Subclasses return false to keep the page from sliding back. */
    protected boolean isSlideEnabled() {
        return true;
    }
}
