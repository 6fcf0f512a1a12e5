/*
 * Header row for a search history list. It inflates its layout into itself, lets callers set the
 * header text, and picks a lighter or darker text color by theme.
 */
package com.baidu.news.attention.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.common.ui.ThemeMode;
import com.baidu.news.R;

public class SearchHistoryHeaderView extends RelativeLayout {
    private TextView headerTextView;

    public SearchHistoryHeaderView(Context context) {
        super(context);
        initView();
    }

    private final void initView() {
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewGroup v = (ViewGroup) inflater.inflate(
                R.layout.view_search_history_header, this, true);
        headerTextView = (TextView) v
                .findViewById(R.id.search_history_header_txt);
    }

    public void setHeaderText(String text) {
        // Skips the update if findViewById found no view with that id during inflation.
        if (headerTextView != null) {
            headerTextView.setText(text);
        }
    }

    public void setViewMode(ThemeMode viewMode) {
        // Any mode other than LIGHT gets the darker night color.
        if (viewMode == ThemeMode.LIGHT) {
            headerTextView.setTextColor(getResources().getColor(
                    R.color.color_ff999999));
        } else {
            headerTextView.setTextColor(getResources().getColor(
                    R.color.color_ff444444));
        }
    }
}
