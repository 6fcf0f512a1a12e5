/*
 * Shows a settings screen with rows for location, audio recording and storage permissions, plus a
 * privacy-policy row. onCreate binds the top bar, looks up the row views and registers this
 * activity as their click listener. Each onResume then recolors the views for the current light or
 * night mode and rewrites each row's status text from PermissionHelper. The three permission rows
 * all open the app's system settings page. Returning from there resumes this activity, so the
 * statuses shown catch up with any change made there. The privacy row opens the policy page in
 * LightBrowserActivity.
 */
package com.baidu.news.ui;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.common.ui.ThemeMode;
import com.baidu.news.R;
import com.baidu.news.base.ui.component.CommonTopBar;
import com.baidu.news.home.SlidingBackActivity;
import com.baidu.news.permission.PermissionHelper;
import com.baidu.news.player.ReaderSettings;
import com.baidu.news.player.ReaderSettingsProvider;
import com.baidu.news.util.AppUtils;

public class PermissionActivity extends SlidingBackActivity implements View.OnClickListener {

    /**
     * Page background, recolored by getContentView for the current mode.
     */
    private View rootLayout;
    /**
     * Each permission row has a clickable container, a title, a tips line, a status line and an
     * arrow. getContentView themes all five views, while refreshPermissionStatus writes only the
     * status line.
     */
    private LinearLayout locationItem;
    private TextView locationTitleText;
    private TextView locationTipsText;
    private TextView locationStatusText;
    private ImageView locationArrow;
    private LinearLayout audioItem;
    private TextView audioTitleText;
    private TextView audioTipsText;
    private TextView audioStatusText;
    private ImageView audioArrow;
    private LinearLayout storageItem;
    private TextView storageTitleText;
    private TextView storageTipsText;
    private TextView storageStatusText;
    private ImageView storageArrow;
    /**
     * The privacy row has only a container, a text and an arrow, and shows no status.
     */
    private LinearLayout privacyItem;
    private TextView privacyText;
    private ImageView privacyArrow;

    /**
     * getContentView checks this for null before theming it.
     */
    private CommonTopBar topBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission);

        // initViews must come before setListeners, which uses the row containers it looks up
        // without null checks.
        initTopBar();
        initViews();
        setListeners();
    }

    private void initTopBar() {
        topBar = (CommonTopBar) findViewById(R.id.top_bar);
        topBar.setOnTopBarClickListener(new TopBarBackListener(PermissionActivity.this));
        topBar.setTitle(getString(R.string.setting_permission_title));
    }

    /**
     * Every id here is expected in activity_permission, because getContentView,
     * refreshPermissionStatus and setListeners use these views without null checks.
     */
    private void initViews() {
        rootLayout = findViewById(R.id.layoutRoot);

        locationItem = (LinearLayout) findViewById(R.id.location_item_id);
        locationTitleText = (TextView) findViewById(R.id.location_txt_id);
        locationTipsText = (TextView) findViewById(R.id.location_tips_id);
        locationStatusText = (TextView) findViewById(R.id.location_status_text_id);
        locationArrow = (ImageView) findViewById(R.id.location_arrow);

        audioItem = (LinearLayout) findViewById(R.id.audio_item_id);
        audioTitleText = (TextView) findViewById(R.id.audio_txt_id);
        audioTipsText = (TextView) findViewById(R.id.audio_tips_id);
        audioStatusText = (TextView) findViewById(R.id.audio_status_text_id);
        audioArrow = (ImageView) findViewById(R.id.audio_arrow);

        storageItem = (LinearLayout) findViewById(R.id.storage_item_id);
        storageTitleText = (TextView) findViewById(R.id.storage_txt_id);
        storageTipsText = (TextView) findViewById(R.id.storage_tips_id);
        storageStatusText = (TextView) findViewById(R.id.storage_status_text_id);
        storageArrow = (ImageView) findViewById(R.id.storage_arrow);

        privacyItem = (LinearLayout) findViewById(R.id.privacy_item_id);
        privacyText = (TextView) findViewById(R.id.privacy_text_id);
        privacyArrow = (ImageView) findViewById(R.id.privacy_arrow);
    }

    private void setListeners() {
        locationItem.setOnClickListener(this);
        audioItem.setOnClickListener(this);
        storageItem.setOnClickListener(this);
        privacyItem.setOnClickListener(this);
    }

    /**
     * Runs the base theming first, then sets colors, row backgrounds and arrow drawables from the
     * view mode in ReaderSettings. Only LIGHT takes the day resources, and every other mode takes
     * the night ones.
     */
    @Override
    public void getContentView() {
        super.getContentView();

        ReaderSettings settings = ReaderSettingsProvider.getInstance();
        ThemeMode theme = settings.getViewMode();
        Resources resource = getResources();

        // 设置TopBar
        if (topBar != null) {
            topBar.setupViewMode(theme);
        }

        // 根据theme模式设置不同的颜色或Drawable
        if (theme == ThemeMode.LIGHT) {
            // Titles get the title color, while tips and status lines share the content color. The
            // privacy text counts as a title.
            rootLayout.setBackgroundColor(resource.getColor(R.color.setting_list_bg_day));

            locationItem.setBackgroundResource(R.drawable.setting_section_item_selector);
            locationTitleText.setTextColor(resource.getColor(R.color.setting_item_title_day));
            locationTipsText.setTextColor(resource.getColor(R.color.setting_item_content_day));
            locationStatusText.setTextColor(resource.getColor(R.color.setting_item_content_day));
            locationArrow.setImageResource((R.drawable.day_personal_right_arrow));

            audioItem.setBackgroundResource(R.drawable.setting_section_item_selector);
            audioTitleText.setTextColor(resource.getColor(R.color.setting_item_title_day));
            audioTipsText.setTextColor(resource.getColor(R.color.setting_item_content_day));
            audioStatusText.setTextColor(resource.getColor(R.color.setting_item_content_day));
            audioArrow.setImageResource((R.drawable.day_personal_right_arrow));

            storageItem.setBackgroundResource(R.drawable.setting_section_item_selector);
            storageTitleText.setTextColor(resource.getColor(R.color.setting_item_title_day));
            storageTipsText.setTextColor(resource.getColor(R.color.setting_item_content_day));
            storageStatusText.setTextColor(resource.getColor(R.color.setting_item_content_day));
            storageArrow.setImageResource((R.drawable.day_personal_right_arrow));

            privacyItem.setBackgroundResource(R.drawable.setting_section_item_selector);
            privacyText.setTextColor(resource.getColor(R.color.setting_item_title_day));
            privacyArrow.setImageResource((R.drawable.day_personal_right_arrow));

        } else {
            // Mirrors the light branch with night selectors, colors and arrows, so both branches
            // must cover the same views or a theme switch leaves some views in the old colors.
            rootLayout.setBackgroundColor(resource.getColor(R.color.setting_list_bg_night));

            locationItem.setBackgroundResource(R.drawable.setting_section_item_selector_night);
            locationTitleText.setTextColor(resource.getColor(R.color.setting_item_title_night));
            locationTipsText.setTextColor(resource.getColor(R.color.setting_item_content_night));
            locationStatusText.setTextColor(resource.getColor(R.color.setting_item_content_night));
            locationArrow.setImageResource((R.drawable.night_personal_right_arrow));

            audioItem.setBackgroundResource(R.drawable.setting_section_item_selector_night);
            audioTitleText.setTextColor(resource.getColor(R.color.setting_item_title_night));
            audioTipsText.setTextColor(resource.getColor(R.color.setting_item_content_night));
            audioStatusText.setTextColor(resource.getColor(R.color.setting_item_content_night));
            audioArrow.setImageResource((R.drawable.night_personal_right_arrow));

            storageItem.setBackgroundResource(R.drawable.setting_section_item_selector_night);
            storageTitleText.setTextColor(resource.getColor(R.color.setting_item_title_night));
            storageTipsText.setTextColor(resource.getColor(R.color.setting_item_content_night));
            storageStatusText.setTextColor(resource.getColor(R.color.setting_item_content_night));
            storageArrow.setImageResource((R.drawable.night_personal_right_arrow));

            privacyItem.setBackgroundResource(R.drawable.setting_section_item_selector_night);
            privacyText.setTextColor(resource.getColor(R.color.setting_item_title_night));
            privacyArrow.setImageResource((R.drawable.night_personal_right_arrow));
        }
    }

    /**
     * Each status line is set to open or closed from PermissionHelper's current check. Because
     * this runs on every resume, it reflects changes made in system settings.
     */
    private void refreshPermissionStatus() {
        if (PermissionHelper.hasStoragePermission()) {
            storageStatusText.setText(getString(R.string.setting_permission_open));
        } else {
            storageStatusText.setText(getString(R.string.setting_permission_close));
        }
        if (PermissionHelper.hasLocationPermission()) {
            locationStatusText.setText(getString(R.string.setting_permission_open));
        } else {
            locationStatusText.setText(getString(R.string.setting_permission_close));
        }
        if (PermissionHelper.hasRecordAudioPermission()) {
            audioStatusText.setText(getString(R.string.setting_permission_open));
        } else {
            audioStatusText.setText(getString(R.string.setting_permission_close));
        }
    }

    /**
     * Theming and statuses are refreshed on every resume, not only at creation, so both pick up
     * changes made while another screen was on top.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getContentView();
        refreshPermissionStatus();
    }

    /**
     * The three permission rows share one action, AppUtils.openAppSettings, where permissions are
     * changed. Any other id does nothing.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.location_item_id:
            case R.id.audio_item_id:
            case R.id.storage_item_id:
                AppUtils.openAppSettings(PermissionActivity.this);
                break;
            case R.id.privacy_item_id:
                openPrivacyPolicy();
                break;
        }
    }

    /**
     * Passes the fixed policy page to LightBrowserActivity through the "url" extra and slides the
     * new page in from the right.
     */
    private void openPrivacyPolicy() {
        Intent intent = new Intent(PermissionActivity.this, LightBrowserActivity.class);
        intent.putExtra("url",
                "https://news.example/snstatic/hybrid/privacy.html");
        startActivity(intent);
        overridePendingTransition(R.anim.in_from_right, R.anim.out_staying);
    }
}
