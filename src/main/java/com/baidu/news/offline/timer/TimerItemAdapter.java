/*
 * Binds timer strings to swipeable rows. The list passed in is the adapter's backing data, so
 * callers change it in place and then call notifyDataSetChanged. Each bind applies the current
 * theme and swipe flag and installs new click listeners. These listeners report the row position
 * to the SwipeMenuListener set by the fragment.
 */
package com.baidu.news.offline.timer;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.baidu.common.ui.ThemeMode;
import com.baidu.news.R;
import com.baidu.news.base.ui.component.SwipeMenuView;

import java.util.ArrayList;

public class TimerItemAdapter extends ArrayAdapter<String> {
    /**
     * Read directly by DeleteClickListener and ItemClickListener; while it is null, taps do
     * nothing.
     */
    SwipeMenuListener listener = null;
    private Context context = null;
    private LayoutInflater inflater;
    private ThemeMode theme = ThemeMode.LIGHT;
    private boolean swipeEnabled = false;

    public TimerItemAdapter(Context context, ArrayList<String> list) {
        // Resource id 0 is never inflated, because getView is overridden.
        super(context, 0, list);
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setListener(SwipeMenuListener listener) {
        this.listener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A recycled row reuses the ViewHolder stored in its tag, which skips the findViewById
        // lookups.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.offline_timer_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.titleText = (TextView) convertView.findViewById(R.id.offline_time_item_txt_id);
            viewHolder.deleteText = (TextView) convertView.findViewById(R.id.offline_time_item_del_id);
            viewHolder.divider = convertView.findViewById(R.id.offline_time_item_divider_id);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.titleText.setText(getItem(position));
        Resources resources = context.getResources();
        // ThemeMode.LIGHT uses the day colours and any other mode uses the night ones.
        if (theme == ThemeMode.LIGHT) {
            viewHolder.titleText.setTextColor(resources.getColor(R.color.setting_item_title_day));
            viewHolder.titleText.setBackgroundResource(R.drawable.setting_section_item_selector);
            viewHolder.deleteText.setTextColor(resources.getColor(R.color.color_ffffffff));
            viewHolder.deleteText.setBackgroundColor(resources.getColor(R.color.color_ffe73b43));
            viewHolder.divider.setBackgroundColor(resources.getColor(R.color.setting_item_div_day));
        } else {
            viewHolder.titleText.setTextColor(resources.getColor(R.color.setting_item_title_night));
            viewHolder.titleText.setBackgroundResource(R.drawable.setting_section_item_selector_night);
            viewHolder.deleteText.setTextColor(resources.getColor(R.color.color_7fffffff));
            viewHolder.deleteText.setBackgroundColor(resources.getColor(R.color.color_ff884049));
            viewHolder.divider.setBackgroundColor(resources.getColor(R.color.setting_item_div_night));
        }

        // The cast requires the root of the row layout to be a SwipeMenuView.
        SwipeMenuView swipView = (SwipeMenuView) convertView;
        swipView.setSwipeEnable(swipeEnabled);
        // When swiping is off, the delete and title views are disabled too. A disabled view
        // delivers no clicks, so the rows ignore taps as well as swipes.
        viewHolder.deleteText.setEnabled(swipeEnabled);
        viewHolder.titleText.setEnabled(swipeEnabled);

        // The listeners are rebuilt on every bind so that a recycled row reports its current
        // position, not the one it was first created for.
        viewHolder.deleteText.setOnClickListener(new DeleteClickListener(this, position, swipView));
        viewHolder.titleText.setOnClickListener(new ItemClickListener(this, position, swipView));
        return convertView;
    }

    /**
     * Neither setter rebinds the rows, so the caller follows it with notifyDataSetChanged.
     */
    public void setTheme(ThemeMode theme) {
        this.theme = theme;
    }

    public void setSwipeEnabled(boolean swipeEnabled) {
        this.swipeEnabled = swipeEnabled;
    }

    private final class ViewHolder {
        public TextView titleText;
        public TextView deleteText;
        public View divider;
    }
}
