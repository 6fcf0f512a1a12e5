/*
 * Shows a privacy reminder whose text carries the service agreement and privacy policy as tappable
 * spans, then records the user's choice. Agreeing sets up WbSdk, stores
 * "key_user_agree_permission" as true, opens SmartNewsActivity and closes this page. Declining
 * only closes the page. openUrl opens a given address in LightBrowserActivity with a slide-in
 * animation.
 */
package com.baidu.news.ui;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.baidu.news.R;
import com.baidu.news.storage2.PrefStoreProvider;
import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.auth.AuthInfo;

/**
 * 隐私权限弹窗
 */
public class PermissionPrivacyReminderActivity extends AppCompatActivity implements View.OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On API 23 and up, the light-status-bar flag is added to the existing flags, asking for
        // dark status bar icons. Below that level the flag is unavailable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = getWindow();
            if (window != null) {
                int systemUIFlag = window.getDecorView().getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                window.getDecorView().setSystemUiVisibility(systemUIFlag);
            }
        }
        setContentView(R.layout.permission_privacy_reminder_page);
        String privacyPolicy  = getResources().getString(R.string.permission_reminder_xifan_pri);
        String privacyService = getResources().getString(R.string.permission_reminder_xifan_service);
        String privacyStr = getResources().getString(R.string.permission_reminder);
        // Each span runs from its start offset for the length of its link string; for example, a
        // 4-character service title would cover 52 to 56. The reminder text must reach each end
        // offset, or setSpan throws.
        SpannableString spanStr = new SpannableString(privacyStr);
        // link positions are fixed offsets inside the reminder text
        spanStr.setSpan(new PrivacyAgreementSpan(this), 52, privacyService.length() + 52, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanStr.setSpan(new PrivacyPolicySpan(this), 65, privacyPolicy.length() + 65, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        TextView textView = (TextView) findViewById(R.id.tv_permission_statement);
        textView.setText(spanStr);
        // LinkMovementMethod lets taps reach the clickable spans. Without it the text would
        // display but the links would not respond.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        findViewById(R.id.tv_agree).setOnClickListener(this);
        findViewById(R.id.tv_not_agree).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_agree:
                AuthInfo authInfo = new AuthInfo(getApplicationContext(), "YOUR_WEIBO_APP_KEY", "http://news.example",
                        "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
                WbSdk.install(getApplicationContext(), authInfo);
                // The flag is committed before moving on, so the choice is written before this
                // page finishes.
                PrefStoreProvider.getPrefStore().putBoolean("key_user_agree_permission", true);
                PrefStoreProvider.getPrefStore().commit();
                Intent intent = new Intent(this, SmartNewsActivity.class);
                // CLEAR_TOP brings an existing SmartNewsActivity forward and closes the activities
                // above it, instead of stacking another copy.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                overridePendingTransition(R.anim.in_from_right, R.anim.fade_out);
                finish();
                break;
            case R.id.tv_not_agree:
                // Declining stores nothing, so the stored flag keeps whatever value it had.
                finish();
                break;
        }
    }

    void openUrl(String url) {
        Intent intent = new Intent(PermissionPrivacyReminderActivity.this, LightBrowserActivity.class);
        intent.putExtra("url", url);
        startActivity(intent);
        overridePendingTransition(R.anim.in_from_right, R.anim.out_staying);
    }
}
