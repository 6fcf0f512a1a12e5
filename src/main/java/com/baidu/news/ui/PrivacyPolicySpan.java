/*
 * Clickable text span that opens the privacy-policy page through the activity's openUrl and draws
 * as underlined text in the color_333333 resource color.
 */
package com.baidu.news.ui;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.baidu.news.R;

class PrivacyPolicySpan extends ClickableSpan{
    final PermissionPrivacyReminderActivity activity;

    PrivacyPolicySpan(PermissionPrivacyReminderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // ClickableSpan's default link styling is applied first and then overridden by the color
        // below.
        super.updateDrawState(ds);
        ds.setUnderlineText(true);
        ds.setColor(activity.getResources().getColor(R.color.color_333333));
    }


    @Override
    public void onClick(View widget) {
        activity.openUrl("https://news.example/snstatic/hybrid/privacy.html");
    }
}
