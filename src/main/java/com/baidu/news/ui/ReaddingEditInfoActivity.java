/*
 * Lets the user pick a sex and an age group and returns both to the caller through setResult with
 * code 31301. Sex uses two fixed check boxes tagged 1 and 2. Age options are built at runtime from
 * two string arrays, and their check boxes are kept in ageCheckBoxs. Each group acts as a single
 * choice, because checking one box unchecks the others in its group. Once both values are set,
 * finishWithResult(true) closes the screen; a back press closes it with whatever has been chosen.
 * getContentView applies light or night styling to the fixed views, and createAgeOption styles
 * each generated row the same way.
 */
package com.baidu.news.ui;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.baidu.common.LogUtil;
import com.baidu.common.ui.ThemeMode;
import com.baidu.news.R;
import com.baidu.news.player.ReaderSettingsProvider;
import com.baidu.news.player.ReaderSettings;
import com.baidu.news.base.ui.component.TopBar;
import com.baidu.news.detail.ui.component.CommonBottomBar;
import com.baidu.news.home.SlidingBackActivity;
import com.baidu.common.ui.util.DimenUtil;
import com.baidu.news.util.AppUtils;

import java.util.ArrayList;

public class ReaddingEditInfoActivity extends SlidingBackActivity implements
        OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * -1 means no sex chosen; otherwise this holds the tag of the checked sex box, 1 or 2.
     */
    private int mSexValue = -1;
    /**
     * Null or empty means no age chosen; otherwise this is the tag of the checked age box, taken
     * from the user_age_values array.
     */
    private String mAgeValue;


    private TopBar topBar;
    private CommonBottomBar bottomBar;

    private View rootLayout;
    private View editInfoTopBarLayout;
    private View sexLayout;
    private View secondBarLayout;
    private View userSexLayout;
    private View ageSelectLayout;
    private View mRadioUserAge;

    private ReaderSettings themeProvider;

    private View divider1;
    private View divider2;
    private View divider3;
    private View divider4;
    private View divider5;
    private View divider6;

    private TextView mSelectSexLabel = null;
    private CheckBox sexManCheckBox = null;
    private TextView sexManLabel = null;
    private CheckBox sexWomanCheckBox = null;
    private TextView sexWomenLabel = null;
    private TextView selectAgeLabel = null;
    private LinearLayout mLayoutAgeAutoSelect;
    /**
     * Every generated age CheckBox, collected so uncheckOtherAges can keep a single choice.
     * createAgeOption fills it and onDestroy clears it.
     */
    private ArrayList<CheckBox> ageCheckBoxs = new ArrayList<CheckBox>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.read_edit_info_act);
        // Must be assigned before initViews, because populateAgeOptions calls createAgeOption,
        // which reads themeProvider's view mode.
        themeProvider = ReaderSettingsProvider.getInstance();

        initViews();
        // Called after initViews because it styles the views initViews looks up. topBar and
        // bottomBar are null-checked there, but the other views are not.
        getContentView();
    }

    private void initViews() {
        rootLayout = findViewById(R.id.layoutEditInfoRoot);
        editInfoTopBarLayout = findViewById(R.id.readEditInfoTopBar);
        sexLayout = findViewById(R.id.layoutSelectSex);
        secondBarLayout = findViewById(R.id.readEditInfoSecondBar);
        userSexLayout = findViewById(R.id.layoutUserSex);
        ageSelectLayout = findViewById(R.id.layoutSelectAge);
        mRadioUserAge = findViewById(R.id.radioUserAges);

        topBar = (TopBar) findViewById(R.id.top_bar_setting_id);
        topBar.setTitle(getString(R.string.edit_information));

        bottomBar = (CommonBottomBar) findViewById(R.id.common_bottom_bar);
        bottomBar.setBottomBarClickListener(new BottomBarListener(this));

        divider1 = findViewById(R.id.itemDivider_1);
        divider2 = findViewById(R.id.itemDivider_2);
        divider3 = findViewById(R.id.itemDivider_3);
        divider4 = findViewById(R.id.itemDivider_4);
        divider5 = findViewById(R.id.itemDivider_5);
        divider6 = findViewById(R.id.itemDivider_6);

        mSelectSexLabel = (TextView) findViewById(R.id.txtSelectSex);

        sexManCheckBox = (CheckBox) findViewById(R.id.chxSexMan);
        // A sex CheckBox and its label share a tag, 1 for one sex and 2 for the other. onClick
        // turns the checked box's tag into mSexValue.
        sexManCheckBox.setTag(Integer.valueOf(1));
        sexManCheckBox.setOnClickListener(this);

        sexManLabel = (TextView) findViewById(R.id.chxSexManLabel);
        sexManLabel.setTag(Integer.valueOf(1));
        sexManLabel.setOnClickListener(this);

        sexWomanCheckBox = (CheckBox) findViewById(R.id.chxSexWomen);
        sexWomanCheckBox.setTag(Integer.valueOf(2));
        sexWomanCheckBox.setOnClickListener(this);

        sexWomenLabel = (TextView) findViewById(R.id.chxSexWomenLabel);
        sexWomenLabel.setTag(Integer.valueOf(2));
        sexWomenLabel.setOnClickListener(this);

        selectAgeLabel = (TextView) findViewById(R.id.txtSelectAge);
        mLayoutAgeAutoSelect = (LinearLayout) findViewById(R.id.layoutSelectAgeAuto);

        populateAgeOptions();
    }

    @Override
    public void getContentView() {
        super.getContentView();
        ThemeMode themeMode = themeProvider.getViewMode();
        Resources resources = getResources();

        if (topBar != null) {
            topBar.setupViewMode(themeMode);
        }

        if (bottomBar != null) {
            bottomBar.updateTheme();
        }

        // Any mode other than LIGHT gets the night styling in the else branch.
        if (themeMode == ThemeMode.LIGHT) {
            rootLayout.setBackgroundColor(resources
                    .getColor(R.color.color_offline_setting_top_bar));
            editInfoTopBarLayout.setBackgroundColor(resources
                    .getColor(R.color.color_offline_setting_top_bar));
            sexLayout.setBackgroundColor(resources.getColor(R.color.list_bg_color));
            secondBarLayout.setBackgroundColor(resources
                    .getColor(R.color.color_offline_setting_top_bar));
            userSexLayout.setBackgroundColor(resources.getColor(R.color.list_bg_color));
            ageSelectLayout.setBackgroundColor(resources.getColor(R.color.list_bg_color));
            mRadioUserAge.setBackgroundColor(resources.getColor(R.color.list_bg_color));

            divider1.setBackgroundDrawable(resources.getDrawable(R.drawable.list_line));
            divider2.setBackgroundDrawable(resources.getDrawable(R.drawable.list_line));
            divider3.setBackgroundDrawable(resources.getDrawable(R.drawable.list_line));
            divider4.setBackgroundDrawable(resources.getDrawable(R.drawable.list_line));
            divider5.setBackgroundDrawable(resources.getDrawable(R.drawable.list_line));
            divider6.setBackgroundDrawable(resources.getDrawable(R.drawable.list_line));

            mSelectSexLabel.setTextColor(resources.getColor(R.color.color_202327));
            sexManCheckBox.setBackgroundResource(R.drawable.checkbox_selector);
            sexManCheckBox.setButtonDrawable(R.drawable.checkbox_selector);
            sexManLabel.setTextColor(resources.getColor(R.color.color_202327));

            sexWomanCheckBox.setBackgroundResource(R.drawable.checkbox_selector);
            sexWomanCheckBox.setButtonDrawable(R.drawable.checkbox_selector);
            sexWomenLabel.setTextColor(resources.getColor(R.color.color_202327));

            selectAgeLabel.setTextColor(resources.getColor(R.color.color_202327));

        } else {
            rootLayout.setBackgroundColor(resources
                    .getColor(R.color.list_bg_color_night));
            editInfoTopBarLayout.setBackgroundColor(resources
                    .getColor(R.color.list_bg_color_night));
            sexLayout.setBackgroundColor(resources.getColor(R.color.color_ff1b1b1b));
            secondBarLayout.setBackgroundColor(resources
                    .getColor(R.color.list_bg_color_night));
            userSexLayout.setBackgroundColor(resources.getColor(R.color.color_ff1b1b1b));
            ageSelectLayout.setBackgroundColor(resources.getColor(R.color.color_ff1b1b1b));
            mRadioUserAge.setBackgroundColor(resources.getColor(R.color.color_ff1b1b1b));

            divider1.setBackgroundDrawable(resources.getDrawable(R.drawable.night_mode_list_line));
            divider2.setBackgroundDrawable(resources.getDrawable(R.drawable.night_mode_list_line));
            divider3.setBackgroundDrawable(resources.getDrawable(R.drawable.night_mode_list_line));
            divider4.setBackgroundDrawable(resources.getDrawable(R.drawable.night_mode_list_line));
            divider5.setBackgroundDrawable(resources.getDrawable(R.drawable.night_mode_list_line));
            divider6.setBackgroundDrawable(resources.getDrawable(R.drawable.night_mode_list_line));

            mSelectSexLabel.setTextColor(resources.getColor(R.color.offline_item_label_color_night));
            sexManCheckBox.setBackgroundResource(R.drawable.checkbox_selector_night);
            sexManCheckBox.setButtonDrawable(R.drawable.checkbox_selector_night);
            sexManLabel.setTextColor(resources.getColor(R.color.offline_item_label_color_night));

            sexWomanCheckBox.setBackgroundResource(R.drawable.checkbox_selector_night);
            sexWomanCheckBox.setButtonDrawable(R.drawable.checkbox_selector_night);
            sexWomenLabel.setTextColor(resources.getColor(R.color.offline_item_label_color_night));

            selectAgeLabel.setTextColor(resources.getColor(R.color.offline_item_label_color_night));

        }
    }

    // Lays the age options out in two columns, alternating between them.
    private void populateAgeOptions() {
        String[] baseLabels = getResources().getStringArray(R.array.user_age_display_label);
        String[] baseValues = getResources().getStringArray(R.array.user_age_values);
        // The count comes from the label array, and baseValues is read with the same index, so the
        // values array needs at least as many entries as the labels.
        int len = baseLabels.length;
        int itemMargin = getResources().getDimensionPixelSize(R.dimen.common_list_margin_6);
        int itemPadding = getResources().getDimensionPixelSize(R.dimen.common_list_margin_8);
        // A 50 dp left margin separates the second column from the first.
        int layoutMargin = DimenUtil.dpToPx(getApplicationContext(), 50);

        LinearLayout col1 = new LinearLayout(this);
        col1.setOrientation(LinearLayout.VERTICAL);
        mLayoutAgeAutoSelect.addView(col1);

        // The second column exists only when there are two or more options. With a single option
        // the loop reaches only index 0, which goes to col1. With five labels, for example,
        // indices 0, 2 and 4 fill col1 and indices 1 and 3 fill col2.
        LinearLayout col2 = null;
        if (len >= 2) {
            col2 = new LinearLayout(this);
            col2.setOrientation(LinearLayout.VERTICAL);

            LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(layoutMargin, 0, 0, 0);
            col2.setLayoutParams(layoutParams);
            mLayoutAgeAutoSelect.addView(col2, layoutParams);
        }

        for (int i = 0; i < len; i++) {
            if (i % 2 == 0) {
                col1.addView(createAgeOption(baseLabels[i], baseValues[i], itemMargin, itemPadding));
            } else {
                col2.addView(createAgeOption(baseLabels[i], baseValues[i], itemMargin, itemPadding));
            }
        }
    }

    /**
     * padding becomes the label's left padding, the gap between box and text. padding1 is the
     * row's top and bottom padding. populateAgeOptions passes common_list_margin_6 and
     * common_list_margin_8 respectively.
     */
    private View createAgeOption(String label, String value, int padding, int padding1) {
        LinearLayout container = new LinearLayout(this);
        container.setPadding(0, padding1, 0, padding1);
        container.setOrientation(LinearLayout.HORIZONTAL);

        CheckBox checkBox = new CheckBox(this);
        checkBox.setGravity(Gravity.CENTER_VERTICAL);
        // The value string stored as the tag is what onCheckedChanged copies into mAgeValue.
        checkBox.setTag(value);
        checkBox.setPadding(0, 0, 0, 0);
        container.addView(checkBox);

        TextView textView = new TextView(this);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setText(label);
        // 15 dp is converted to pixels and set as COMPLEX_UNIT_PX, so the size follows screen
        // density but not the user's font scale.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPx(
                getApplicationContext(), 15));
        textView.setPadding(padding, 0, 0, 0);
        container.addView(textView);

        if (themeProvider.getViewMode() == ThemeMode.LIGHT) {
            checkBox.setBackgroundResource(R.drawable.checkbox_selector);
            checkBox.setButtonDrawable(R.drawable.checkbox_selector);
            checkBox.setTextColor(getResources().getColor(R.color.color_202327));
            textView.setTextColor(getResources().getColor(R.color.color_202327));
        } else {
            checkBox.setBackgroundResource(R.drawable.checkbox_selector_night);
            checkBox.setButtonDrawable(R.drawable.checkbox_selector_night);
            checkBox.setTextColor(getResources().getColor(R.color.offline_item_label_color_night));
            textView.setTextColor(getResources().getColor(R.color.offline_item_label_color_night));
        }
        // The activity listens to every age box, so the setChecked(false) calls in
        // uncheckOtherAges call back into onCheckedChanged.
        checkBox.setOnCheckedChangeListener(this);
        ageCheckBoxs.add(checkBox);

        return container;
    }

    @Override
    public void onBackPressed() {
        // Closes even when nothing is chosen; the caller then receives a null age and -1 for sex.
        finishWithResult(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        ageCheckBoxs.clear();
    }

    @Override
    public void onClick(View v) {
        // A CheckBox toggles before onClick runs, so isChecked() below reports the new state.
        int id = v.getId();
        if ((id == R.id.chxSexMan || id == R.id.chxSexManLabel ||
                id == R.id.chxSexWomen || id == R.id.chxSexWomenLabel) && (v instanceof CheckBox)) {
            if (((CheckBox) v).isChecked()) {
                uncheckOtherSex(id);
                // The tag is an Integer; it goes through String.valueOf and parseInt, giving 1 or
                // 2.
                mSexValue = Integer.parseInt(String.valueOf(v.getTag()));
                // Closes only if an age has already been picked; otherwise the screen waits for
                // the age choice.
                finishWithResult(true);
            } else {
                mSexValue = -1;
            }
        }
    }

    private void uncheckOtherSex(int checkedId) {
        // Any id other than chxSexMan is treated as the other box being checked, so the man box is
        // cleared.
        if (checkedId == R.id.chxSexMan) {
            sexWomanCheckBox.setChecked(false);
        } else {
            sexManCheckBox.setChecked(false);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Other boxes are unchecked before mAgeValue is assigned. Their callbacks, with isChecked
        // false, set mAgeValue to null, so assigning first would let those callbacks wipe the new
        // choice.
        if (isChecked) {
            uncheckOtherAges(buttonView);
            mAgeValue = String.valueOf(buttonView.getTag());
            finishWithResult(true);
        } else {
            mAgeValue = null;
        }
        LogUtil.logNews("onCheckedChanged:" + buttonView.getText() + "  isChecked:" + isChecked
                + " mAgeValue:" + mAgeValue);

    }

    private void uncheckOtherAges(CompoundButton checkedBox) {
        int count = ageCheckBoxs.size();
        for (int i = 0; i < count; i++) {
            CheckBox box = ageCheckBoxs.get(i);
            // Skips the box that was just checked and touches only boxes that are checked, so each
            // deselected box fires one extra callback.
            if (box.isChecked() && box != checkedBox) {
                box.setChecked(false);
            }
        }
    }

    // Finishes once both age and sex are chosen, or unconditionally when hasResult is false.
    final void finishWithResult(boolean hasResult) {
        // For example, with an age set and mSexValue still -1, a true call does nothing. After a
        // sex box sets mSexValue to 1, the next true call finishes.
        if ((hasResult && !TextUtils.isEmpty(mAgeValue) && mSexValue != -1) || !hasResult) {
            Intent intent = new Intent();
            intent.putExtra("key_age_value", mAgeValue);
            intent.putExtra("key_sex_value", mSexValue);

            // The same result code is used whether or not anything was chosen; unset values arrive
            // as null and -1.
            setResult(31301, intent);
            finish();
            // The confirmation message appears only when at least one value is set, so backing out
            // with nothing chosen shows nothing.
            if (!TextUtils.isEmpty(mAgeValue) || mSexValue != -1) {
                AppUtils.showMessage(Integer.valueOf(R.string.edit_information_finished));
            }
            // Called right after finish() so the exit uses the slide-out-to-right animation while
            // the screen underneath stays in place.
            overridePendingTransition(R.anim.stay, R.anim.out_to_right);

            LogUtil.logNews("setResult:" + mSexValue + "  mAgeValue:" + mAgeValue);
        }
    }

}
