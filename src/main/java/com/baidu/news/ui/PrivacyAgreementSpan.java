/*
 * Clickable text span that opens the service-agreement page through the activity's openUrl and
 * draws as underlined text in the color_333333 resource color.
 */
package com.baidu.news.ui;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.baidu.news.R;

class PrivacyAgreementSpan extends ClickableSpan {
    final PermissionPrivacyReminderActivity activity;

    PrivacyAgreementSpan(PermissionPrivacyReminderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View widget) {
        activity.openUrl("https://news-cdn.example/mvideo/news_protocol.html");
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // super applies the standard link color and underline first, so the color set next
        // replaces the link color.
        super.updateDrawState(ds);
        ds.setColor(activity.getResources().getColor(R.color.color_333333));
        ds.setUnderlineText(true);
    }
}
