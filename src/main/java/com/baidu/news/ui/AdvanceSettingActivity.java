/*
 * Shows four advanced settings (double close, slipping, news push and push ring) as check boxes
 * and keeps them in step with a SettingManager. onCreate reads each stored value into its box
 * before attaching listeners. After that, tapping a row flips its box, and every flip, from the
 * row or the box itself, lands in onCheckedChanged, which writes the value back. Changing news
 * push also applies the push setting at once. The light or night theme is reapplied on every
 * resume, recoloring the views found in onCreate.
 */
package com.baidu.news.ui;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.news.BaseActivity2;
import com.baidu.news.R;
import com.baidu.common.ui.ThemeMode;
import com.baidu.common.Logger;

/**
 * One object serves as click listener for the rows and back button and as checked-change listener
 * for the four boxes; both callbacks dispatch on the view id.
 */
public class AdvanceSettingActivity extends BaseActivity2 implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {
    private static final String TAG = AdvanceSettingActivity.class.getSimpleName();

    /**
     * Reads and writes the stored settings and the theme mode. It is built in onCreate with this
     * activity's handler and set to null in onDestroy, so it is usable only between those two
     * calls.
     */
    private SettingManager settingManager;

    private Context context;

    /**
     * Root, section containers and title bar, whose backgrounds applyTheme swaps between day and
     * night resources.
     */
    private View rootView;
    private View textBodySection;
    private View pushSection;
    private View settingTitle;
    private TextView backTextView;
    private TextView titleTextView;

    private LinearLayout doubleCloseItemBar;
    private TextView doubleCloseTextView;
    private CheckBox doubleCloseCheckBox;

    /**
     * Lines between the rows; applyTheme gives all four the same color in each theme.
     */
    private View divider0;
    private View divider1;
    private View divider2;
    private View divider3;

    private LinearLayout slippingItemBar;
    private TextView slippingTextView;
    private CheckBox slippingCheckBox;

    private LinearLayout newsPushItemBar;
    private TextView newsPushTextView;
    private CheckBox newsPushCheckBox;

    /**
     * Row for the push ring setting; its box is enabled at creation only if news push is on.
     */
    private LinearLayout pushRingLayout;
    private TextView pushRingTextView;
    private CheckBox pushRingCheckBox;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.advance_setting);

        context = this;
        // handler is a field initializer, so it already exists here even though it is declared
        // further down: Java runs field initializers when the object is constructed, before
        // onCreate is called.
        settingManager = new SettingManager(context, handler);

        rootView = findViewById(R.id.layoutAdanceSettingRoot);
        textBodySection = findViewById(R.id.layoutTextBodySection);
        pushSection = findViewById(R.id.layoutPushSection);
        settingTitle = findViewById(R.id.layoutSettingTitle);

        backTextView = (TextView) findViewById(R.id.back_text_view);
        titleTextView = (TextView) findViewById(R.id.title_text_view);

        doubleCloseItemBar = (LinearLayout) findViewById(R.id.double_close_item_bar);
        doubleCloseTextView = (TextView) findViewById(R.id.double_close_text_view);
        doubleCloseCheckBox = (CheckBox) findViewById(R.id.double_close_check_box);

        divider0 = findViewById(R.id.viewDivider0);
        divider1 = findViewById(R.id.viewDivider1);
        divider2 = findViewById(R.id.viewDivider2);
        divider3 = findViewById(R.id.viewDivider3);

        slippingItemBar = (LinearLayout) findViewById(R.id.slipping_item_bar);
        slippingTextView = (TextView) findViewById(R.id.slipping_text_view);
        slippingCheckBox = (CheckBox) findViewById(R.id.slipping_check_box);

        newsPushItemBar = (LinearLayout) findViewById(R.id.news_push_item_bar);
        newsPushTextView = (TextView) findViewById(R.id.news_push_text_view);
        newsPushCheckBox = (CheckBox) findViewById(R.id.news_push_check_box);

        pushRingLayout = (LinearLayout) findViewById(R.id.push_ring_layout);
        pushRingTextView = (TextView) findViewById(R.id.push_ring_text_view);
        pushRingCheckBox = (CheckBox) findViewById(R.id.push_ring_check_box);

        backTextView.setOnClickListener(this);
        doubleCloseItemBar.setOnClickListener(this);
        slippingItemBar.setOnClickListener(this);
        newsPushItemBar.setOnClickListener(this);
        pushRingLayout.setOnClickListener(this);

        // Initial states are set before the listeners are attached below, so restoring them does
        // not call onCheckedChanged and write the same values straight back.
        doubleCloseCheckBox.setChecked(settingManager.isDoubleCloseEnabled());
        slippingCheckBox.setChecked(settingManager.isSlippingEnabled());
        Logger.log(TAG, "mSettingManager.isNewsPushEnable()." + settingManager.isNewsPushEnable());
        newsPushCheckBox.setChecked(settingManager.isNewsPushEnable());
        pushRingCheckBox.setChecked(settingManager.isPushRingEnabled());

        // The ring option only matters with news push on, so its box starts disabled when push is
        // off. For example, with push stored as false the ring box shows its stored value but
        // cannot be tapped.
        if (settingManager.isNewsPushEnable()) {
            pushRingCheckBox.setEnabled(true);
        } else {
            pushRingCheckBox.setEnabled(false);
        }

        // From here on every change of a box, whether by touch or by one of the toggle methods,
        // reaches onCheckedChanged.
        doubleCloseCheckBox.setOnCheckedChangeListener(this);
        slippingCheckBox.setOnCheckedChangeListener(this);
        newsPushCheckBox.setOnCheckedChangeListener(this);
        pushRingCheckBox.setOnCheckedChangeListener(this);
    }

    /**
     * Finishes with a stay-in-place animation for the screen below and a slide to the right for
     * this one. overridePendingTransition is called right after finish so it applies to this exit.
     */
    private void closeActivity() {
        finish();
        overridePendingTransition(R.anim.stay, R.anim.out_to_right);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        this.closeActivity();
    }

    @Override
    public void onResume() {
        // Theme is applied on each resume rather than once in onCreate, so a theme switched
        // elsewhere shows as soon as the user comes back.
        super.onResume();
        applyTheme();

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        settingManager = null;
    }

    /**
     * Passed to SettingManager in onCreate; it is created with this activity as its argument.
     */
    private Handler handler = new AdvanceSettingHandler(this);

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int buttonId = buttonView.getId();
        Logger.log(TAG, "onCheckedChanged.id." + buttonId + ", isChecked." + isChecked);

        switch (buttonId) {
            case R.id.back_text_view:
                finish();
                break;
            case R.id.double_close_check_box:
                settingManager.setDoubleCloseEnabled(isChecked);
                break;
            case R.id.slipping_check_box:
                settingManager.setSlippingEnabled(isChecked);
                break;
            // News push both stores the flag and, through updateNewsPush, applies the push setting
            // straight away.
            case R.id.news_push_check_box:
                settingManager.setNewsPushEnabled(isChecked);
                updateNewsPush(isChecked);
                break;
            case R.id.push_ring_check_box:
                Logger.log("BaiduPush", "set:" + isChecked);
                settingManager.setPushRingEnabled(isChecked);
                break;
        }
    }

    /**
     * Asks the manager to apply its push setting, which setNewsPushEnabled has just updated.
     */
    private void updateNewsPush(boolean isChecked) {
        settingManager.applyPushSetting();
    }

    /**
     * Row tap for double close: it flips the box, and setChecked then fires onCheckedChanged,
     * which stores the new value. For example, a checked box becomes unchecked and
     * setDoubleCloseEnabled(false) runs.
     */
    private void toggleDoubleClose() {
        boolean toggle = !doubleCloseCheckBox.isChecked();
        Logger.log(TAG, "doActionEnterDoubleClose." + toggle);
        doubleCloseCheckBox.setChecked(toggle);
    }

    /**
     * Same flip-then-store path as toggleDoubleClose, ending in setSlippingEnabled.
     */
    private void toggleSlipping() {
        boolean toggle = !slippingCheckBox.isChecked();
        Logger.log(TAG, "doActionEnterSlipping." + toggle);
        slippingCheckBox.setChecked(toggle);
    }

    /**
     * Same flip-then-store path, ending in setNewsPushEnabled and applying the push setting.
     */
    private void toggleNewsPush() {
        boolean toggle = !newsPushCheckBox.isChecked();
        Logger.log(TAG, "doActionEnterNewsPush." + toggle);
        newsPushCheckBox.setChecked(toggle);
    }

    /**
     * Same flip-then-store path, ending in setPushRingEnabled.
     */
    private void togglePushRing() {
        boolean toggle = !pushRingCheckBox.isChecked();
        Logger.log(TAG, "doActionEnterNewsPushRing." + toggle);
        pushRingCheckBox.setChecked(toggle);
    }

    @Override
    public void onClick(View v) {
        int actionId = v.getId();
        switch (actionId) {
            case R.id.back_text_view:
                closeActivity();
                break;
            case R.id.double_close_item_bar:
                toggleDoubleClose();
                break;
            case R.id.slipping_item_bar:
                toggleSlipping();
                break;
            case R.id.news_push_item_bar:
                toggleNewsPush();
                break;
            case R.id.push_ring_layout:
                togglePushRing();
                break;
            default:
                break;
        }
    }

    /**
     * Sets each view's colors and drawables for the current theme. LIGHT uses the day resources,
     * and any other mode falls into the night branch. Both branches set the same views in the same
     * order, so a view added to the layout needs a line in each branch.
     */
    private void applyTheme() {
        ThemeMode mode = settingManager.getThemeMode();
        Resources resources = getResources();
        if (mode == ThemeMode.LIGHT) {
            // setting item border
            rootView.setBackgroundColor(resources.getColor(R.color.list_bg_color));
            textBodySection.setBackgroundResource(R.drawable.setting_item_border_default);
            pushSection.setBackgroundResource(R.drawable.setting_item_border_default);

            // setting navigation bar
            backTextView.setBackgroundResource(R.drawable.title_navigation_btn_selector);
            settingTitle.setBackgroundColor(resources.getColor(R.color.title_bar_backgroud_color));
            titleTextView.setTextColor(resources.getColor(R.color.color_white));

            // item0: double close
            doubleCloseItemBar.setBackgroundResource(R.drawable.setting_section_item_selector);
            doubleCloseTextView.setTextColor(resources.getColor(R.color.color_black));
            doubleCloseCheckBox.setButtonDrawable(R.drawable.checkbox_selector);
            doubleCloseCheckBox.setBackgroundResource(R.drawable.checkbox_selector);

            // The four dividers are colored one by one because each is a separate view in the
            // layout.
            divider0.setBackgroundColor(resources.getColor(R.color.offline_line_color));
            divider1.setBackgroundColor(resources.getColor(R.color.offline_line_color));
            divider2.setBackgroundColor(resources.getColor(R.color.offline_line_color));
            divider3.setBackgroundColor(resources.getColor(R.color.offline_line_color));

            // item1: slipping
            slippingItemBar.setBackgroundResource(R.drawable.setting_section_item_selector);
            slippingTextView.setTextColor(resources.getColor(R.color.color_black));
            slippingCheckBox.setButtonDrawable(R.drawable.checkbox_selector);
            slippingCheckBox.setBackgroundResource(R.drawable.checkbox_selector);

            // item2: news push
            newsPushItemBar.setBackgroundResource(R.drawable.setting_section_item_selector);
            newsPushTextView.setTextColor(resources.getColor(R.color.color_black));
            newsPushCheckBox.setButtonDrawable(R.drawable.checkbox_selector);
            newsPushCheckBox.setBackgroundResource(R.drawable.checkbox_selector);

            // item3: push ring
            pushRingLayout.setBackgroundResource(R.drawable.setting_section_item_selector);
            pushRingTextView.setTextColor(resources.getColor(R.color.color_black));
            pushRingCheckBox.setButtonDrawable(R.drawable.checkbox_selector);
            pushRingCheckBox.setBackgroundResource(R.drawable.checkbox_selector);
        } else {
            // setting item border
            rootView.setBackgroundColor(resources.getColor(R.color.list_bg_color_night));
            // In night mode the sections get the night item selector rather than a night version
            // of the day border drawable.
            textBodySection.setBackgroundResource(R.drawable.setting_item_selector_night);
            pushSection.setBackgroundResource(R.drawable.setting_item_selector_night);

            // setting navigation bar
            backTextView.setBackgroundResource(R.drawable.title_navigation_btn_selector_night);
            settingTitle.setBackgroundColor(resources.getColor(R.color.title_bar_backgroud_night_color));
            titleTextView.setTextColor(resources.getColor(R.color.home_title_txt_night));

            // item0: double close
            doubleCloseItemBar.setBackgroundResource(R.drawable.setting_section_item_selector_night);
            doubleCloseTextView.setTextColor(resources.getColor(R.color.fun_list_title_color_night));
            doubleCloseCheckBox.setButtonDrawable(R.drawable.checkbox_selector_night);
            doubleCloseCheckBox.setBackgroundResource(R.drawable.checkbox_selector_night);

            divider0.setBackgroundColor(resources.getColor(R.color.offline_line_color_night));
            divider1.setBackgroundColor(resources.getColor(R.color.offline_line_color_night));
            divider2.setBackgroundColor(resources.getColor(R.color.offline_line_color_night));
            divider3.setBackgroundColor(resources.getColor(R.color.offline_line_color_night));

            // item1: slipping
            slippingItemBar.setBackgroundResource(R.drawable.setting_section_item_selector_night);
            slippingTextView.setTextColor(resources.getColor(R.color.fun_list_title_color_night));
            slippingCheckBox.setButtonDrawable(R.drawable.checkbox_selector_night);
            slippingCheckBox.setBackgroundResource(R.drawable.checkbox_selector_night);

            // item2: news push
            newsPushItemBar.setBackgroundResource(R.drawable.setting_section_item_selector_night);
            newsPushTextView.setTextColor(resources.getColor(R.color.fun_list_title_color_night));
            newsPushCheckBox.setButtonDrawable(R.drawable.checkbox_selector_night);
            newsPushCheckBox.setBackgroundResource(R.drawable.checkbox_selector_night);
            // item3: push ring
            pushRingLayout.setBackgroundResource(R.drawable.setting_section_item_selector_night);
            pushRingTextView.setTextColor(resources.getColor(R.color.fun_list_title_color_night));
            pushRingCheckBox.setButtonDrawable(R.drawable.checkbox_selector_night);
            pushRingCheckBox.setBackgroundResource(R.drawable.checkbox_selector_night);
        }
    }
}
