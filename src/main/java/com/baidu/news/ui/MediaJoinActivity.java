/*
 * Shows a form for applying to join as a media outlet or as an author, chosen by the show_type
 * extra. onCreate shows the fields for that type, wires the back and send buttons and creates a
 * JoinManager, which onResume then asks for the theme used to restyle every view. Sending trims
 * and checks the fields in a fixed order and shows a message for the first problem. When all
 * checks pass and the network is up, the request is logged through StatsManager, a success message
 * appears and the screen closes with a slide-down animation.
 */
package com.baidu.news.ui;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.common.ui.ThemeMode;
import com.baidu.news.R;
import com.baidu.news.cover.CoverManager;
import com.baidu.news.home.BaseActivity;
import com.baidu.news.stats.StatsManager;
import com.baidu.news.util.AppUtils;

public class MediaJoinActivity extends BaseActivity {

    /**
     * AUTHOR_TYPE and MEDIA_TYPE are the two SHOW_TYPE values this screen acts on; any other value
     * skips both the field-visibility switch and the type-specific checks.
     */
    public static final String AUTHOR_TYPE = "author";
    public static final String MEDIA_TYPE = "media";
    public static final String SHOW_TYPE = "show_type";

    /**
     * Created in the constructor and handed to JoinManager; its handleMessage does nothing with
     * any message.
     */
    private Handler handler;
    private Context appContext;


    private JoinManager joinManager;

    private View feedbackRoot;
    private View mainBody;
    private TextView backView;
    private TextView titleView;
    private View titleBar;
    private TextView sendView;
    private EditText mediaNameEdit;
    private EditText mediaSiteEdit;
    private EditText authorSiteEdit;
    private EditText userEdit;
    private EditText userPhoneEdit;

    /**
     * onCreate replaces this default with the SHOW_TYPE extra whenever the intent carries one.
     */
    private String showType = MEDIA_TYPE;
    /**
     * These hold the last values read by submitJoinRequest; they start empty and are overwritten
     * on each send.
     */
    private String mediaName = "";
    private String siteUrl = "";
    private String userName = "";
    private String userPhone = "";

    public MediaJoinActivity() {
        handler = new Handler() {
            @Override
            public void handleMessage(Message localMessage) {

            }
        };
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.media_join_lay);
        this.appContext = getApplicationContext();
        // Both the intent and the extra are checked for null, so a missing extra keeps the
        // MEDIA_TYPE default; a present extra is used as is, even an unrecognised one.
        if(this.getIntent() != null && this.getIntent().getStringExtra(SHOW_TYPE) != null)
            showType = this.getIntent().getStringExtra(SHOW_TYPE);
        this.feedbackRoot = findViewById(R.id.layoutFeedbackRoot);
        // The root background comes from CoverManager rather than from the layout.
        feedbackRoot.setBackgroundDrawable(CoverManager.getInstance().getBackgroundDrawable());
        this.mainBody = findViewById(R.id.main_body);
        this.titleBar = findViewById(R.id.layoutSettingTitle);
        this.backView = ((TextView) findViewById(R.id.back_text_view));
        this.titleView = ((TextView) findViewById(R.id.title_text_view));
        this.sendView = ((TextView) findViewById(R.id.send_text_view));
        this.mediaNameEdit = ((EditText) findViewById(R.id.join_name_edit));
        this.mediaSiteEdit = ((EditText) findViewById(R.id.join_mediasite_edit));
        this.authorSiteEdit = ((EditText) findViewById(R.id.join_authorsite_edit));
        this.userEdit = ((EditText) findViewById(R.id.join_user_edit));
        this.userPhoneEdit = ((EditText) findViewById(R.id.join_userphone_edit));
        // MEDIA_TYPE shows the name and media-site fields and hides the author-site field;
        // AUTHOR_TYPE does the reverse, and an unknown type keeps the layout's own visibility.
        if(showType.equals(MEDIA_TYPE)){
            authorSiteEdit.setVisibility(View.GONE);
            mediaNameEdit.setVisibility(View.VISIBLE);
            mediaSiteEdit.setVisibility(View.VISIBLE);
        } else if(showType.equals(AUTHOR_TYPE)){
            authorSiteEdit.setVisibility(View.VISIBLE);
            mediaNameEdit.setVisibility(View.GONE);
            mediaSiteEdit.setVisibility(View.GONE);
        }
        // 返回点击
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithAnimation();
            }
        });
        // 提交点击
        sendView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitJoinRequest();
            }
        });

        // Must be created before onResume, because applyViewMode reads the theme from it.
        joinManager = new JoinManager(appContext, handler);
    }

    @Override
    public void onResume() {
        super.onResume();
        applyViewMode();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // After the default back handling, finishWithAnimation finishes the activity with the
        // slide-down exit transition.
        super.onBackPressed();
        finishWithAnimation();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 提交注册
     */
    private void submitJoinRequest() {
        // For MEDIA_TYPE, both name and site must be non-empty after trimming; a name of three
        // spaces, for example, trims to an empty string and fails.
        if(showType.equals(MEDIA_TYPE)){
            mediaName = mediaNameEdit.getText().toString().trim();
            siteUrl = mediaSiteEdit.getText().toString().trim();
           // 媒体名称与媒体地址非空
           if (TextUtils.isEmpty(mediaName) || TextUtils.isEmpty(siteUrl)) {
               AppUtils.showMessage(appContext, Integer.valueOf((R.string.media_join_media_empty_fail)));
               return;
            }
        } else if(showType.equals(AUTHOR_TYPE)){
            // Authors have no media name, so it is reset to empty before logging; only the
            // author-site field is required.
            mediaName = "";
            siteUrl = authorSiteEdit.getText().toString().trim();
            if (TextUtils.isEmpty(siteUrl)) {
                AppUtils.showMessage(appContext, Integer.valueOf((R.string.media_join_media_empty_fail)));
                return;
            }
        }
        userName = userEdit.getText().toString().trim();
        userPhone = userPhoneEdit.getText().toString().trim();
        // Checks run phone first, then name, then network; only the first failure is reported, and
        // the form stays open.
        if (TextUtils.isEmpty(userPhone)) {
            AppUtils.showMessage(appContext, Integer.valueOf((R.string.media_join_media_phone_empty_fail)));
        } else if (TextUtils.isEmpty(userName)) {
            AppUtils.showMessage(appContext, Integer.valueOf((R.string.media_join_user_empty_fail)));
        } else if (!AppUtils.isNetworkAvailable(this)) {
            AppUtils.showMessage(appContext, Integer.valueOf((R.string.network_no_connection)));
        } else {
            // The log receives the trimmed media name and site but the untrimmed name and phone
            // text straight from the fields.
            StatsManager.getInstance().logMediaJoin(showType, mediaName, siteUrl, userEdit.getText().toString(),
                    userPhoneEdit.getText().toString());

            // Connectivity is read again. If it dropped since the check above, the log has still
            // been sent, but no success message is shown and the screen stays open.
            boolean networkAvailable = AppUtils.isNetworkAvailable(this);
            if (networkAvailable) { // 提交成功
                AppUtils.showMessage(appContext, Integer.valueOf((R.string.media_join_commit_success)));
                finishWithAnimation();
            }

        }
    }

    private void finishWithAnimation() {
        finish();
        // Called right after finish so the close uses the out_staying and out_to_bottom
        // animations.
        overridePendingTransition(R.anim.out_staying, R.anim.out_to_bottom);
    }

    private void applyViewMode() {
        // Any mode other than LIGHT takes the night branch.
        ThemeMode viewMode = joinManager.getViewMode();
        Resources resources = getResources();
        // Only the night branch sets the edit-text backgrounds to edit_selector_night; the light
        // branch leaves the backgrounds as they are.
        if (viewMode == ThemeMode.LIGHT) {
            mainBody.setBackgroundColor(resources.getColor(R.color.list_bg_color));
            titleBar.setBackgroundColor(resources.getColor(R.color.transparent));
            backView.setBackgroundResource(R.drawable.title_navigation_btn_selector);
            titleView.setTextColor(resources.getColor(R.color.color_white));
            // The send text takes a colour state list rather than a single colour, so its colour
            // follows the view's state.
            sendView.setTextColor(getResources().getColorStateList(R.color.home_nav_item_label_selector));
            mediaNameEdit.setTextColor(resources.getColor(R.color.color_black));
            mediaNameEdit.setHintTextColor(resources.getColor(R.color.search_edittext_light_hiht));
            mediaSiteEdit.setTextColor(resources.getColor(R.color.color_black));
            mediaSiteEdit.setHintTextColor(resources.getColor(R.color.search_edittext_light_hiht));
            authorSiteEdit.setTextColor(resources.getColor(R.color.color_black));
            authorSiteEdit.setHintTextColor(resources.getColor(R.color.search_edittext_light_hiht));
            userEdit.setTextColor(resources.getColor(R.color.color_black));
            userEdit.setHintTextColor(resources.getColor(R.color.search_edittext_light_hiht));
            userPhoneEdit.setTextColor(resources.getColor(R.color.color_black));
            userPhoneEdit.setHintTextColor(resources.getColor(R.color.search_edittext_light_hiht));
        } else {
            mainBody.setBackgroundColor(resources.getColor(R.color.list_bg_color_night));
            titleBar.setBackgroundColor(resources.getColor(R.color.title_bar_backgroud_night_color));
            backView.setBackgroundResource(R.drawable.title_navigation_btn_selector_night);
            titleView.setTextColor(resources.getColor(R.color.home_title_txt_night));
            sendView.setTextColor(getResources().getColorStateList(R.color.home_nav_item_label_selector_night));
            mediaNameEdit.setTextColor(resources.getColor(R.color.fun_list_title_color_night));
            mediaNameEdit.setHintTextColor(resources.getColor(R.color.search_edittext_light_hiht));
            mediaNameEdit.setBackgroundResource(R.drawable.edit_selector_night);
            mediaSiteEdit.setTextColor(resources.getColor(R.color.fun_list_title_color_night));
            mediaSiteEdit.setHintTextColor(resources.getColor(R.color.search_edittext_light_hiht));
            mediaSiteEdit.setBackgroundResource(R.drawable.edit_selector_night);
            authorSiteEdit.setTextColor(resources.getColor(R.color.fun_list_title_color_night));
            authorSiteEdit.setHintTextColor(resources.getColor(R.color.search_edittext_light_hiht));
            authorSiteEdit.setBackgroundResource(R.drawable.edit_selector_night);
            userEdit.setTextColor(resources.getColor(R.color.fun_list_title_color_night));
            userEdit.setHintTextColor(resources.getColor(R.color.search_edittext_light_hiht));
            userEdit.setBackgroundResource(R.drawable.edit_selector_night);
            userPhoneEdit.setTextColor(resources.getColor(R.color.fun_list_title_color_night));
            userPhoneEdit.setHintTextColor(resources.getColor(R.color.search_edittext_light_hiht));
            userPhoneEdit.setBackgroundResource(R.drawable.edit_selector_night);
        }
    }

}
