/*
 * One row of the search-history list. It reuses the shared search row layout, shows the bound
 * keyword string, and calls the remove listener with the row's position and keyword when the clear
 * icon is tapped. The text color and clear icon follow the theme passed to bindView, and a
 * suggestion-style selector replaces the base class background.
 */
package com.baidu.news.attention.ui.template;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.common.ui.ThemeMode;
import com.baidu.news.R;

public class SearchHistoryItemTemp extends BaseRelativeLayoutTemp {

    /**
     * item title
     */
    private TextView titleText;

    /**
     * 清除图标
     */
    private ImageView clearIcon;

    /**
     * 分隔线
     */
    private View divider;

    /**
     * 历史记录
     */
    private ImageView historyIcon;

    /**
     * 删除历史记录listener
     */
    private OnHistoryItemRemoveListener removeListener;

    public SearchHistoryItemTemp(Context context) {
        super(context);
    }

    @Override
    protected void onInflatView() {
        // Runs from the base constructor; the click handler reads removeListener only at click
        // time, so a listener set later is still used.
        mInflater.inflate(R.layout.search_common_list_item, this);

        titleText = (TextView) findViewById(R.id.search_item_text);
        clearIcon = (ImageView) findViewById(R.id.search_icon_records);
        divider = findViewById(R.id.itemDivider);
        historyIcon = (ImageView) findViewById(R.id.search_history_iv);

        // 点击清除删除view
        clearIcon.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (removeListener != null) {
                    // mPosition and mObject come from the most recent bindView, so a reused row
                    // reports its current item; the bound object must be a String or the cast
                    // fails.
                    removeListener.onItemRemove(mPosition, (String) mObject);
                }
            }
        });
    }

    @Override
    protected void onSetUpView(ThemeMode viewMode) {
        // The bound data must be a String keyword.
        String str = (String) mObject;
        titleText.setText(str);
        if (viewMode == ThemeMode.LIGHT) {
            titleText.setTextColor(mContext.getResources().getColor(R.color.color_ff313138));
            clearIcon.setImageResource(R.drawable.day_search_history_clear_normal);
        } else {
            titleText.setTextColor(mContext.getResources().getColor(R.color.color_ff727272));
            clearIcon.setImageResource(R.drawable.night_search_history_clear_normal);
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
    
    public void setOnHistoryItemRemoveListener(OnHistoryItemRemoveListener listener){
        removeListener = listener;
    }

    /**
     * Receives the bound position and keyword of the row whose clear icon was tapped.
     */
    public interface OnHistoryItemRemoveListener {

        void onItemRemove(int position, String keyword);
    }
}
