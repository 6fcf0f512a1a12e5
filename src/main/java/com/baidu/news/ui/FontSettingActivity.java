/*
 * Shows a slider for the article font size, with sample texts that resize live. onResume loads the
 * size names and the current index from ReaderSettings into the slider, applies the theme through
 * getContentView and sizes the samples. Each slider move stores the new index, posts a
 * PositionEvent and resizes the samples again.
 */
package com.baidu.news.ui;

import android.content.res.Resources;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.baidu.common.ui.ThemeMode;
import com.baidu.common.ui.util.TextViewUtil;
import com.baidu.news.R;
import com.baidu.news.base.ui.component.CommonTopBar;
import com.baidu.news.base.ui.component.FontSliderBar;
import com.baidu.news.events.PositionEvent;
import com.baidu.news.home.SlidingBackActivity;
import com.baidu.news.player.ReaderSettings;
import com.baidu.news.player.ReaderSettingsProvider;

import org.greenrobot.eventbus.EventBus;

/**
 * 正文字号设置
 */
public class FontSettingActivity extends SlidingBackActivity implements
        FontSliderBar.SliderBarListener {
    private View rootView;

    private TextView descView;
    private TextView successView;
    private TextView feedbackView;
    private FontSliderBar sliderBar;
    private CommonTopBar topBar;

    private ReaderSettings readerSettings = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.font_setting);
        readerSettings = ReaderSettingsProvider.getInstance();
        initViews();
    }

    @Override
    public void onResume() {
        super.onResume();

        //update font entries dynamically
        String[] entries = readerSettings.getFontSizeNames();
        // A null name list leaves the slider's entries as they were and only moves its progress.
        if (null != entries) {
            sliderBar.setEntries(entries.length, entries);
        }
        sliderBar.setProgress(readerSettings.getFontSizeIndex());
        // Runs on every resume, so the colours follow the current view mode each time the page
        // comes back.
        getContentView();
        updateTextSizes();
    }

    private void initViews() {
        rootView = findViewById(R.id.font_setting_root_id);

        topBar = (CommonTopBar) findViewById(R.id.top_bar);
        topBar.setOnTopBarClickListener(new FontSettingTopBarListener(this));
        topBar.setTitle(getString(R.string.set_news_title_font));

        descView = (TextView) findViewById(R.id.font_setting_desc_id);
        successView = (TextView) findViewById(R.id.font_setting_success_id);
        feedbackView = (TextView) findViewById(R.id.font_setting_feedback_id);

        sliderBar = (FontSliderBar) findViewById(R.id.font_setting_sliderbar_id);
        sliderBar.setListener(this);

        TextViewUtil.applyFont(this, this.descView);
    }

    @Override
    public void getContentView() {
        // Returns while readerSettings is still null, which holds until onCreate assigns it after
        // super.onCreate; in that case the base call and all colouring are skipped.
        if (null == readerSettings) {
            return;
        }

        super.getContentView();

        ThemeMode listener = readerSettings.getViewMode();
        Resources resources = this.getResources();

        if (this.topBar != null) {
            topBar.setupViewMode(listener);
        }

        // Any mode other than LIGHT uses the night colours.
        if (listener == ThemeMode.LIGHT) {
            this.rootView.setBackgroundColor(resources
                    .getColor(R.color.setting_list_bg_day));
            this.descView.setTextColor(resources
                    .getColor(R.color.setting_item_title_day));
            this.successView.setTextColor(resources
                    .getColor(R.color.setting_item_title_day));
            this.feedbackView.setTextColor(resources
                    .getColor(R.color.setting_item_title_day));
        } else {
            this.rootView.setBackgroundColor(resources
                    .getColor(R.color.setting_list_bg_night));
            this.descView.setTextColor(resources
                    .getColor(R.color.setting_item_title_night));
            this.successView.setTextColor(resources
                    .getColor(R.color.setting_item_title_night));
            this.feedbackView.setTextColor(resources
                    .getColor(R.color.setting_item_title_night));
        }

        sliderBar.setupNonPicViewMode(listener);
    }

    //slider bar changed
    @Override
    public void onSliderChanged(FontSliderBar sliderbar, int entryIndex) {
        // Only a changed index is stored and posted, so a callback for the current entry sends no
        // PositionEvent; the samples are resized in both cases.
        if ((null != readerSettings)
                && (entryIndex != readerSettings.getFontSizeIndex())) {
            readerSettings.setFontSizeIndex(entryIndex);
            EventBus.getDefault().post(new PositionEvent(entryIndex));
        }

        //update dynamically
        updateTextSizes();
    }

    /**
     * Sizes are applied as raw pixels, with no sp or dp scaling. Success and feedback share
     * getSubDescPreviewSize.
     */
    private void updateTextSizes() {
        // Does nothing until readerSettings has been assigned in onCreate.
        if (null != readerSettings) {
            //desc
            descView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    readerSettings.getDescPreviewSize());

            //success
            successView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    readerSettings.getSubDescPreviewSize());

            //feedback
            feedbackView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    readerSettings.getSubDescPreviewSize());
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // overridePendingTransition sets the animation for the finish just requested, so it runs
        // after super.onBackPressed.
        applyExitTransition();
    }

    final void applyExitTransition() {
        // Uses the stay animation for the page beneath and the out_to_right animation for this
        // page as it closes.
        overridePendingTransition(R.anim.stay, R.anim.out_to_right);
    }
}
