/*
 * Gives feed activities that use text-to-speech the same slide-to-close wrapper: the layout sits
 * in a SlidingBackLayout over a theme-coloured mask, and an opened panel finishes the activity.
 * Unlike BaseSlidingBackActivity, it has no showStatusBar hook. The status-bar font and the fake
 * bar style are always applied from the reader's light or dark theme. setupViewMode runs the
 * parent's theme update first and then restyles the fake bar.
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
import com.baidu.news.tts.BaseTTSFeedActivity;
import com.baidu.news.ui.widget.FakeStatusBar;

public abstract class BaseSlidingBackTTSActivity extends BaseTTSFeedActivity
        implements SlidingBackLayout.PanelSlideListener {
    private SlidingBackLayout slidingBackLayout;
    private View maskView;

    public FakeStatusBar mFakeStatusBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The font change runs at once on API 21 and above, in light mode when the reader theme is
        // LIGHT.
        if (Build.VERSION.SDK_INT >= 21) {
            StatusBarUtils.setDarkFontMode(BaseSlidingBackTTSActivity.this,
                    ReaderSettingsProvider.getInstance().getViewMode() == ThemeMode.LIGHT);
        }

    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(initSlideBack(LayoutInflater.from(this).inflate(layoutResID, null)));
        // The fake bar is optional; the null check lets layouts without fake_status_bar still use
        // this base class.
        mFakeStatusBar = (FakeStatusBar) findViewById(R.id.fake_status_bar);
        if (mFakeStatusBar != null) {
            mFakeStatusBar.updateHeight();
        }
        // Registration happens only in this overload, so content set through the View overloads
        // gets no slide callbacks unless setSlideListener is called.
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

    @Override
    public void setupViewMode() {
        // The parent's theme handling runs first and the fake bar restyling follows.
        super.setupViewMode();

        if (mFakeStatusBar != null) {
            mFakeStatusBar.applyStatusBarStyle(this,
                    ReaderSettingsProvider.getInstance().getViewMode() == ThemeMode.LIGHT);
        }

    }

    protected View initSlideBack(View view) {

        slidingBackLayout = new SlidingBackLayout(this);

        slidingBackLayout.setSliderFadeColor(getResources().getColor(
                android.R.color.transparent));

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // The mask stays behind the content; its colour is fixed from the theme at wrap time.
        maskView = new View(BaseSlidingBackTTSActivity.this);

        if (ReaderSettingsProvider.getInstance().getViewMode() == ThemeMode.LIGHT) {
            maskView.setBackgroundResource(R.color.common_slide_mask_bg_day);
        } else {
            maskView.setBackgroundResource(R.color.common_slide_mask_bg_night);
        }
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
        // At slideOffset 0.4 the mask alpha is 0.6; it reaches 0 when the panel is fully open.
        maskView.setAlpha(1 - slideOffset);
    }

    @Override
    public void onPanelOpened(View panel) {
        // An existing sourceTag is kept; only an empty one is set to "slip_back" before finish.
        if (TextUtils.isEmpty(sourceTag)) {
            sourceTag = "slip_back";
        }
        finish();
    }

    @Override
    public void onPanelClosed(View panel) {
    }
}
