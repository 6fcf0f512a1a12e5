/*
 * Row view for one search-history string. initViews inflates the shared search list layout into
 * this view and attaches a HistoryItemClickListener to the remove icon. bind, from the base class,
 * stores the string, and applyTheme shows it with day or night text colours and clear icons.
 * Clicks made while no remove listener is set are ignored.
 */
package com.baidu.news.attention.ui.items;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.common.ui.ThemeMode;
import com.baidu.news.R;

public class HistoryItemView extends AbstractListItemView {
    private TextView titleView;
    private ImageView removeIcon;
    private View divider;
    private ImageView historyIcon;
    /**
     * Package-visible so HistoryItemClickListener can read it at click time; it stays null until
     * setOnHistoryItemRemoveListener is called.
     */
    OnHistoryItemRemoveListener removeListener;

    public HistoryItemView(Context context) {
        super(context);
    }

    @Override
    protected void initViews() {
        // Passing this as the root attaches the layout's children directly to this RelativeLayout,
        // so the findViewById calls below search inside it.
        inflater.inflate(R.layout.search_common_list_item, this);
        titleView = (TextView) findViewById(R.id.search_item_text);
        removeIcon = (ImageView) findViewById(R.id.search_icon_records);
        divider = findViewById(R.id.itemDivider);
        historyIcon = (ImageView)this.findViewById(R.id.search_history_iv);
        //set click listener
        removeIcon.setOnClickListener(new HistoryItemClickListener(this));
    }

    @Override
    protected void applyTheme(ThemeMode themeMode) {
        // The bound item must be a String; any other type fails this cast during bind.
        titleView.setText((String)data);
        if ( themeMode == ThemeMode.LIGHT) {
            titleView.setTextColor(context.getResources().getColor(R.color.color_ff313138));
            removeIcon.setImageResource(R.drawable.day_search_history_clear_normal);
        } else {
            titleView.setTextColor(context.getResources().getColor(R.color.color_ff727272));
            removeIcon.setImageResource(R.drawable.night_search_history_clear_normal);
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
     * set the OnHistoryItemRemoveListener
     */
    public void setOnHistoryItemRemoveListener(OnHistoryItemRemoveListener listener){
        // Later clicks use the new listener, because the click handler reads this field on every
        // click.
        this.removeListener = listener;
    }

    /**
     * listener notified when the remove icon of an item is clicked
     */
    public interface OnHistoryItemRemoveListener {
        void onRemove(int position, String item);
    }
}
