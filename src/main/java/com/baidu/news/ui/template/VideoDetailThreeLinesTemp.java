/*
 * Shows a news item through the parent single-image layout, tuned for a video detail list with a
 * bottom divider colored by theme, a short-format timestamp and no no-picture icon. setLastItem
 * chooses which divider a row shows.
 */
package com.baidu.news.ui.template;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.baidu.common.TimeFormatter;
import com.baidu.common.ui.ThemeMode;
import com.baidu.news.R;

public class VideoDetailThreeLinesTemp extends SingleImageTemplate2 {

    private View bottomDivider;

    public VideoDetailThreeLinesTemp(Context context) {
        super(context);
        setClipChildren(false);
    }

    @Override
    protected void findViews() {
        super.findViews();
        bottomDivider = findViewById(R.id.bottom_divider);
    }

    @Override
    protected void refreshContent() {
        // Calling the parent refresh first lets the time and icon visibility below replace the
        // parent's settings.
        super.refreshContent();
        if (theme == ThemeMode.LIGHT) {
            bottomDivider.setBackgroundColor(getResources().getColor(
                    R.color.comment_detail_day_c7));
        } else {
            bottomDivider.setBackgroundColor(getResources().getColor(
                    R.color.color_151515));
        }

        if (timeView != null) {
            // The timestamp is formatted only when present; a missing item or empty timestamp
            // makes the time view GONE.
            if (news != null && !TextUtils.isEmpty(news.timestamp)) {
                timeView.setVisibility(View.VISIBLE);
                timeView.setText(TimeFormatter.formatShortTimeString(news.timestamp));
            } else {
                timeView.setVisibility(View.GONE);
            }
        }

        if (noPicIcon != null) {
            noPicIcon.setVisibility(View.GONE);
        }
    }

    /**
     * The two dividers are kept opposite: a last row hides the parent divider and shows the bottom
     * one, any other row does the reverse.
     */
    public void setLastItem(boolean isLast) {
        if (divider != null) {
            divider.setVisibility(isLast ? View.GONE : View.VISIBLE);
        }
        if (bottomDivider != null) {
            bottomDivider.setVisibility(isLast ? View.VISIBLE : View.GONE);
        }
    }
}
