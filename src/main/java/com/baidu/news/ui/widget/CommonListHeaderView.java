/*
 * Finds its two text views once inflation finishes; after that the setters update them, setting
 * the right-hand text also makes it visible, and setViewMode colours both texts with a grey picked
 * by theme.
 */
package com.baidu.news.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.common.ui.ThemeMode;
import com.baidu.news.R;

/**
 * A list's header row: its title on the left and an optional action text on the right
 * (layout common_list_header_view).
 */
public class CommonListHeaderView extends RelativeLayout {

    private TextView headerText;
    private TextView headerRightText;

    public CommonListHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The setters rely on these two fields, so they must be called only after the layout has
        // inflated.
        headerText = (TextView) findViewById(R.id.common_list_header_text);
        headerRightText = (TextView) findViewById(R.id.common_list_header_right_text);
    }

    public void setHeaderText(String text) {
        headerText.setText(text);
    }

    public void setHeaderRightText(String text) {
        headerRightText.setText(text);
        // Visibility is only ever turned on here; nothing in this class hides the right-hand text
        // again.
        headerRightText.setVisibility(VISIBLE);
    }

    public TextView getHeaderRightText() {
        return headerRightText;
    }

    public void setViewMode(ThemeMode mode) {
        // LIGHT takes color_ff999999; any other mode, null included, takes color_ff444444.
        int color = getResources().getColor(mode == ThemeMode.LIGHT ? R.color.color_ff999999 : R.color.color_ff444444);
        headerText.setTextColor(color);
        headerRightText.setTextColor(color);
    }
}
