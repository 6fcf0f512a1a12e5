/*
 * Footer row for a search history list. It inflates its layout into itself on construction and
 * exposes a click hook on the footer text. It also recolors that text and its background for the
 * day or night theme.
 */
package com.baidu.news.attention.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.common.ui.ThemeMode;
import com.baidu.news.R;

public class SearchHistoryFooterView extends RelativeLayout {
    private TextView footerTextView;

    public SearchHistoryFooterView(Context context) {
        super(context);
        initView();
    }

    private final void initView() {
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot true, inflate returns this view as the root, so the cast and the
        // lookup below search the newly inflated children.
        ViewGroup v = (ViewGroup) inflater.inflate(
                R.layout.view_search_history_footer, this, true);
        footerTextView = (TextView) v
                .findViewById(R.id.search_history_footer_txt);
    }

    public void setFooterTextClick(OnClickListener clickListener) {
        // Only the text view is clickable through this hook, not the whole footer.
        footerTextView.setOnClickListener(clickListener);
    }

    public void setViewMode(ThemeMode viewMode) {
        // LIGHT gets the day text color and background; any other mode gets the night color and
        // drawable.
        if (viewMode == ThemeMode.LIGHT) {
            footerTextView.setTextColor(getResources().getColor(
                    R.color.color_ff999999));
            footerTextView.setBackgroundResource(R.drawable.day_search_history_footer_bg);
        } else {
            footerTextView.setTextColor(getResources().getColor(
                    R.color.color_ff727272));
            footerTextView
                    .setBackgroundResource(R.drawable.night_search_history_footer_bg);
        }
    }
}
