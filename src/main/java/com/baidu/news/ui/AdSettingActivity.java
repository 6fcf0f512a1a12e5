/*
 * A settings screen with one switch for showing or hiding ads, themed to the reader's current day
 * or night mode. onCreate builds the top bar and then caches the views. It seeds the check box
 * from the shared ReaderSettings instance and only then attaches the click and check-change
 * listeners. getContentView recolours every cached view and is called on each resume and on each
 * ThemeEvent. closeActivity and onBackPressed both end the screen with the same slide-to-the-right
 * exit animation.
 */
package com.baidu.news.ui;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.baidu.common.ui.ThemeMode;
import com.baidu.news.R;
import com.baidu.news.player.ReaderSettings;
import com.baidu.news.player.ReaderSettingsProvider;
import com.baidu.news.base.ui.component.CommonTopBar;
import com.baidu.news.events.ThemeEvent;
import com.baidu.news.home.SlidingBackActivity;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AdSettingActivity extends SlidingBackActivity {

    private TextView adContentView, adDescView, closeAdTextView, noticeView;

    private CommonTopBar topBar;

    private View settingRoot;

    private View closeAdLayout, divider;

    /**
     * Package-private rather than private, so other classes in com.baidu.news.ui can reach it
     * directly.
     */
    CheckBox closeAdCheckBox;

    /**
     * Holds the ReaderSettingsProvider singleton; it is both the source of the initial check state
     * and the object the theme lookup reads from.
     */
    ReaderSettings adSettings;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad_setting);
        // getContentView null-checks topBar but dereferences every other view directly, so
        // initViews must have run before any call to it.
        initTopBar();
        // Must run before setListeners, which attaches listeners to closeAdLayout and
        // closeAdCheckBox assigned here.
        initViews();
        setListeners();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reapplies the palette on every return to the foreground, not only when a ThemeEvent
        // arrives.
        getContentView();
    }

    private void initViews() {
        settingRoot = findViewById(R.id.layoutSettingRoot);

        adContentView = (TextView) findViewById(R.id.tv_setting_ad_content);

        divider = findViewById(R.id.setting_ad_divider);

        adDescView = (TextView) findViewById(R.id.tv_setting_ad_desc);

        closeAdLayout = findViewById(R.id.ll_is_close_ad);

        closeAdTextView = (TextView) findViewById(R.id.tv_is_close_ad);

        closeAdCheckBox = (CheckBox) findViewById(R.id.is_close_ad);
        adSettings = ReaderSettingsProvider.getInstance();

        // the checked state is the inverse of the stored flag
        closeAdCheckBox.setChecked(!adSettings.isAdHidden());

        noticeView = (TextView) findViewById(R.id.tv_setting_ad_notice);
    }

    private void setListeners() {
        closeAdLayout.setOnClickListener(new AdSettingClickListener(this));

        closeAdCheckBox.setOnCheckedChangeListener(new AdSwitchListener(this));
    }


    /**
     * theme change callback
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ThemeEvent event) {
        // Delivered on the main thread because getContentView touches views.
        getContentView();
    }


    @Override
    public void getContentView() {
        super.getContentView();
        ThemeMode currentThemeMode = ReaderSettingsProvider.getInstance().getViewMode();
        // Any mode other than LIGHT, not just a dedicated dark value, takes the night branch.
        boolean isDayTheme = currentThemeMode == ThemeMode.LIGHT;
        Resources res = getResources();

        if (topBar != null) {
            topBar.setupViewMode(currentThemeMode);
        }
        if (isDayTheme) {
            settingRoot.setBackgroundColor(res.getColor(R.color.setting_list_bg_day));
            closeAdLayout.setBackgroundColor(res.getColor(R.color.color_f5f5f5));
            adContentView.setTextColor(res.getColor(R.color.black));
            divider.setBackgroundColor(res.getColor(R.color.color_weather_divider_day));
            closeAdTextView.setTextColor(res.getColor(R.color.black));
            adDescView.setTextColor(res.getColor(R.color.color_999999));
            noticeView.setTextColor(res.getColor(R.color.color_999999));
            closeAdCheckBox.setBackgroundResource(R.drawable.setting_checkbox_selector);
        } else {
            settingRoot.setBackgroundColor(res.getColor(R.color.setting_list_bg_night));
            closeAdLayout.setBackgroundColor(res.getColor(R.color.color_ff111111));
            adContentView.setTextColor(res.getColor(R.color.setting_item_title_night));
            divider.setBackgroundColor(res.getColor(R.color.color_weather_divider_night));
            closeAdTextView.setTextColor(res.getColor(R.color.setting_item_title_night));
            adDescView.setTextColor(res.getColor(R.color.setting_item_dec_night));
            noticeView.setTextColor(res.getColor(R.color.setting_item_dec_night));
            closeAdCheckBox.setBackgroundResource(R.drawable.setting_checkbox_selector_night);
        }
    }

    private void initTopBar() {
        topBar = (CommonTopBar) findViewById(R.id.top_bar);
        topBar.setOnTopBarClickListener(new AdSettingTopBarListener(this));
        topBar.setTitle(getString(R.string.setting_ad_title_label));
    }

    /**
     * finish comes first and the transition override follows it, which is the order Android needs
     * for a closing activity's animation to take effect.
     */
    final void closeActivity() {
        this.finish();
        playExitAnimation();
    }

    private void playExitAnimation() {
        overridePendingTransition(R.anim.stay, R.anim.out_to_right);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The animation override comes after super.onBackPressed, which is what finishes the
        // activity.
        playExitAnimation();
    }
}
