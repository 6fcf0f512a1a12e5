/*
 * Sliding-back wrapper built on the feed TTS base. setContentView wraps the content in a
 * SlidingBackLayout above a theme-tinted mask, finds an optional fake status bar and listens for
 * slides. Slides fade the mask, and the activity finishes when the panel opens. The dark font mode
 * is set in onCreate from the current theme, and the fake bar is restyled each time setupViewMode
 * runs.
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
import com.baidu.news.home.component.SlidingBackLayout;
import com.baidu.news.home.component.StatusBarUtils;
import com.baidu.news.player.ReaderSettingsProvider;
import com.baidu.news.tts.BaseTTSFeedActivity;
import com.baidu.news.ui.widget.FakeStatusBar;

public abstract class SlidingBackCompatActivity extends BaseTTSFeedActivity implements SlidingBackLayout.PanelSlideListener {

    private SlidingBackLayout slidingBackLayout;
    private View maskView;
    public FakeStatusBar fakeStatusBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Dark font is requested when the reader theme is light. Below Lollipop this step is
        // skipped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            StatusBarUtils.setDarkFontMode(this, ReaderSettingsProvider.getInstance().getViewMode() == ThemeMode.LIGHT);
        }

    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(wrapWithSlidingBack(LayoutInflater.from(this).inflate(layoutResID, null)));

        // The lookup runs after the wrapped view is attached, so the id resolves anywhere in the
        // inflated layout. A layout without it leaves the field null.
        fakeStatusBar = (FakeStatusBar) findViewById(com.baidu.news.R.id.fake_status_bar);
        if (fakeStatusBar != null) {
            fakeStatusBar.updateHeight();
        }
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

    @Override
    public void setupViewMode() {
        super.setupViewMode();
        if (fakeStatusBar != null) {
            fakeStatusBar.applyStatusBarStyle(this, ReaderSettingsProvider.getInstance().getViewMode() == ThemeMode.LIGHT);
        }
    }

    /**
     * Each call builds a fresh layout and mask, replacing the fields used by addSlideListener and
     * the panel callbacks, so those act only on the latest wrapper.
     */
    protected View wrapWithSlidingBack(View view) {
        slidingBackLayout = new SlidingBackLayout(this);
        slidingBackLayout.setSliderFadeColor(getResources().getColor(android.R.color.transparent));

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        maskView = new View(this);
        if (ReaderSettingsProvider.getInstance().getViewMode() == ThemeMode.LIGHT) {
            maskView.setBackgroundResource(com.baidu.news.R.color.common_slide_mask_bg_day);
        } else {
            maskView.setBackgroundResource(com.baidu.news.R.color.common_slide_mask_bg_night);
        }
        // Order matters here: the mask is the lower child and the content sits on top of it.
        slidingBackLayout.addView(maskView, params);
        slidingBackLayout.addView(view, params);
        slidingBackLayout.setOffset(0.26f);
        return slidingBackLayout;
    }

    public void addSlideListener(SlidingBackLayout.PanelSlideListener listener) {
        slidingBackLayout.setPanelSlideListener(listener);
    }

    @Override
    public void onPanelSlide(View panel, float slideOffset) {
        // For example, an offset of 0.4 gives the mask an alpha of 0.6.
        maskView.setAlpha(1 - slideOffset);
    }

    @Override
    public void onPanelOpened(View panel) {
        // An existing tag is kept; only a null or empty one is filled with the slide-back marker.
        if (TextUtils.isEmpty(sourceTag)) {
            sourceTag = "slip_back";
        }
        finish();
    }

    @Override
    public void onPanelClosed(View panel) {
    }
}
