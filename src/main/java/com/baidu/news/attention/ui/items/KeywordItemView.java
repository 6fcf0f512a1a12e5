/*
 * Row view for a search suggestion string, with the current keyword highlighted inside it. It
 * inflates the same layout as HistoryItemView but attaches no click handler, and the right icon
 * uses different drawables. setKeyword must be called before bind, because applyTheme reads
 * keyword during bind.
 */
package com.baidu.news.attention.ui.items;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.common.HighlightUtil;
import com.baidu.common.ResourceUtil;
import com.baidu.common.ui.ThemeMode;
import com.baidu.news.R;

public class KeywordItemView extends AbstractListItemView {
    private TextView titleView;
    private ImageView removeIcon;
    private View divider;
    private ImageView historyIcon;
    /**
     * Stays null until setKeyword is called.
     */
    private String keyword;

    public KeywordItemView(Context context) {
        super(context);
    }

    @Override
    protected void initViews() {
        inflater.inflate(R.layout.search_common_list_item, this);
        titleView = (TextView) findViewById(R.id.search_item_text);
        removeIcon = (ImageView) findViewById(R.id.search_icon_records);
        divider = findViewById(R.id.itemDivider);
        historyIcon = (ImageView)this.findViewById(R.id.search_history_iv);
    }

    @Override
    protected void applyTheme(ThemeMode themeMode) {
        String text = (String)data;
        titleView.setText(text);
        if ( themeMode == ThemeMode.LIGHT) {
            titleView.setTextColor(context.getResources().getColor(R.color.color_ff313138));
            removeIcon.setImageResource(R.drawable.local_search_suggest_item_right);
            // The plain text is set first and then passed again with the keyword and a day or
            // night highlight colour.
            HighlightUtil.setHighlightText(titleView, text, this.keyword, 
                    ResourceUtil.getColor(R.color.day_search_highlight));
        } else {
            titleView.setTextColor(context.getResources().getColor(R.color.color_ff727272));
            removeIcon.setImageResource(R.drawable.night_local_search_suggest_item_right);
            HighlightUtil.setHighlightText(titleView, text, keyword, 
                    ResourceUtil.getColor(R.color.night_search_highlight));
        }
    }
    
    @Override
    protected void setupBackgroundMode(ThemeMode themeMode) {
        if (themeMode == ThemeMode.LIGHT) {
            this.setBackgroundResource(R.drawable.search_sug_bg_selector);
        } else {
            this.setBackgroundResource(R.drawable.night_search_sug_bg_selector);
        }
    }

    /**
     * Takes effect at the next bind; rows that are already bound keep their old highlight.
     */
    public void setKeyword(String keyword){
        this.keyword = keyword;
    }
}
