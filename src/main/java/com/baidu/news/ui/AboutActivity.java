package com.baidu.news.ui;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.common.ui.ThemeMode;
import com.baidu.news.R;
import com.baidu.news.cover.CoverManager;
import com.baidu.news.home.BaseGestureActivity;
import com.baidu.news.util.AppUtils;

public class AboutActivity extends BaseGestureActivity {
    private View rootView;
    private Context context;
    private TextView titleTextView;
    private TextView backTextView;
    private View titleLayout;
    private ImageView appIconView;
    private TextView appNameView;
    private TextView appNameSubView;
    private TextView versionTextView;
    private TextView copyrightTextView;
    /**
     * This is used here only to read the current ThemeMode in applyTheme, and it is constructed in
     * onCreate with a null second argument.
     */
    private FeedbackSubmitter themeHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.about_layout);

        context = this;

        rootView = findViewById(R.id.root_body);

        // The window background comes from CoverManager's current drawable rather than from the
        // layout.
        getWindow().setBackgroundDrawable(CoverManager.getInstance().getBackgroundDrawable());

        titleTextView = (TextView) findViewById(R.id.title_text_view);
        backTextView = (TextView) findViewById(R.id.back_text_view);

        titleLayout = findViewById(R.id.layoutSettingTitle);
        appIconView = (ImageView) findViewById(R.id.imgViewAppIcon);
        appNameView = (TextView)findViewById(R.id.txtViewAppName);
        appNameSubView = (TextView) findViewById(R.id.txtViewAppNameSub);
        versionTextView = (TextView) findViewById(R.id.current_version_text_view);
        copyrightTextView = (TextView) findViewById(R.id.copyright_text_view);
        // The back view acts as a close button, and the transition is overridden after finish so
        // the screen slides out to the bottom.
        backTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AboutActivity.this.finish();
                AboutActivity.this.overridePendingTransition(R.anim.stay, R.anim.out_to_bottom);
            }
        });
        // The version line is the label string with the version name from AppUtils appended.
        versionTextView.setText(getString(R.string.current_version_label)
                + AppUtils.getVersionName(context));
        copyrightTextView.setText(getString(R.string.copyright_label));
        // set night mode
        themeHelper = new FeedbackSubmitter(context, null);
        isNeedGesture(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reapplying the theme on each resume keeps colors current after the user switches mode on
        // another screen.
        applyTheme();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // This uses the same exit animation as the close button, so both ways out look alike.
        overridePendingTransition(R.anim.stay, R.anim.out_to_bottom);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void applyTheme() {
        ThemeMode mode = themeHelper.getViewMode();
        Resources res = getResources();
        // Any mode other than LIGHT falls to the night branch.
        if (mode == ThemeMode.LIGHT) {
            rootView.setBackgroundColor(res.getColor(R.color.list_bg_color));
            titleLayout.setBackgroundColor(res.getColor(R.color.transparent));
            backTextView.setBackgroundResource(R.drawable.setting_page_title_bar_close_selector);
            titleTextView.setTextColor(res.getColor(R.color.color_white));
            // app icon
            appIconView.setImageResource(R.drawable.settings_about_logo);
            appNameView.setTextColor(res.getColor(R.color.version_dialog_content_text_color));
            appNameSubView.setTextColor(res.getColor(R.color.about_app_name_color));
            versionTextView.setTextColor(res.getColor(R.color.about_current_version_color));
        } else {
            rootView.setBackgroundColor(res.getColor(R.color.list_bg_color_night));
            titleLayout.setBackgroundColor(res.getColor(R.color.title_bar_backgroud_night_color));
            backTextView.setBackgroundResource(R.drawable.setting_page_title_bar_close_night_selector);
            titleTextView.setTextColor(res.getColor(R.color.home_title_txt_night));
            // app icon
            appIconView.setImageResource(R.drawable.night_mode_settings_about_logo);
            appNameView.setTextColor(res.getColor(R.color.version_dialog_content_text_color_night));
            appNameSubView.setTextColor(res.getColor(R.color.about_app_name_color_night));
            // In night mode the version text reuses the app-name night color instead of a
            // version-specific one.
            versionTextView.setTextColor(res.getColor(R.color.about_app_name_color_night));
        }
    }

}
