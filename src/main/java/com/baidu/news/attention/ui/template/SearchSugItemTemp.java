/*
 * One search-suggestion row. It reuses the shared search row layout, shows the suggestion string
 * bound through bindView, and passes it to HighlightUtil together with the keyword from setKeyword
 * and a highlight color for the theme. Highlighting happens only during bindView, so setKeyword
 * has to be called before binding for a new keyword to take effect.
 */
package com.baidu.news.attention.ui.template;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.common.ResourceUtil;
import com.baidu.common.HighlightUtil;
import com.baidu.common.ui.ThemeMode;
import com.baidu.news.R;

public class SearchSugItemTemp extends BaseRelativeLayoutTemp {

    /**
     * item title
     */
    private TextView titleText;

    /**
     * item图标
     */
    private ImageView iconView;

    /**
     * 分隔线
     */
    private View dividerView;

    /**
     * 历史记录
     */
    private ImageView historyIcon;

    /**
     * 关键字
     */
    private String keyword;

    public SearchSugItemTemp(Context context) {
        super(context);
    }

    @Override
    protected void onInflatView() {
        mInflater.inflate(R.layout.search_common_list_item, this);

        titleText = (TextView) findViewById(R.id.search_item_text);
        iconView = (ImageView) findViewById(R.id.search_icon_records);
        dividerView = findViewById(R.id.itemDivider);
        historyIcon = (ImageView) findViewById(R.id.search_history_iv);

    }

    @Override
    protected void onSetUpView(ThemeMode viewMode) {
        String str = (String) mObject;
        titleText.setText(str);
        if (viewMode == ThemeMode.LIGHT) {
            titleText.setTextColor(mContext.getResources().getColor(R.color.color_ff313138));
            iconView.setImageResource(R.drawable.local_search_suggest_item_right);
            // keyword is whatever setKeyword last stored, or null if it was never called, and it
            // is passed through unchanged.
            HighlightUtil.setHighlightText(titleText, str, keyword, ResourceUtil.getColor(R.color.day_search_highlight));
        } else {
            titleText.setTextColor(mContext.getResources().getColor(R.color.color_ff727272));
            iconView.setImageResource(R.drawable.night_local_search_suggest_item_right);
            HighlightUtil.setHighlightText(titleText, str, keyword, ResourceUtil.getColor(R.color.night_search_highlight));
        }
    }

    @Override
    protected void setupBackgroundMode(ThemeMode viewMode) {
        // Replaces the base list selector with the search-suggestion backgrounds.
        if (viewMode == ThemeMode.LIGHT) {
            setBackgroundResource(R.drawable.search_sug_bg_selector);
        } else {
            setBackgroundResource(R.drawable.night_search_sug_bg_selector);
        }
    }

    /**
     * 设置关键字
     * @param keyword
     */
    public void setKeyword(String keyword) {
        // The keyword is only stored here; the row changes only on the next bindView.
        this.keyword = keyword;
    }
}
