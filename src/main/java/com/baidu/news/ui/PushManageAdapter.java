/*
 * Builds checkbox rows for push topic subscriptions. Each row shows the topic name and checks the
 * box when the topic is subscribed. When items are disabled, the title and checkbox are dimmed and
 * disabled. Day or night drawables and colors follow the theme mode. Row views are recycled
 * through a holder kept as the row's tag.
 */
package com.baidu.news.ui;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.baidu.common.ui.ThemeMode;
import com.baidu.news.R;
import com.baidu.news.model.PushBeans;

import java.util.List;

public class PushManageAdapter extends ArrayAdapter<PushBeans> {

    private LayoutInflater inflater;

    private Context context;
    /**
     * Light by default. Unlike setItemsEnabled, setThemeMode does not call notifyDataSetChanged,
     * so rows keep their old colors until the adapter is refreshed.
     */
    private ThemeMode themeMode = ThemeMode.LIGHT;
    private boolean enabled = true;

    public PushManageAdapter(Context context, List<PushBeans> lists) {
        // Resource 0 is passed because getView inflates its own row layout and never uses
        // ArrayAdapter's default.
        super(context, 0, lists);
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PushBeans topic = getItem(position);
        ViewHolder holder = null;
        // A null convertView means a new row: it is inflated and its child views are cached in a
        // holder. Recycled rows get their holder back from the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.offline_manage_item, parent, false);
            holder = new ViewHolder();
            holder.titleView = (TextView) convertView.findViewById(R.id.topicName);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.chxItem);
            holder.divider = convertView.findViewById(R.id.itemDivider);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Enabled state, checked state and theme are set again on every call, because a recycled
        // row may still carry another topic's settings.
        holder.titleView.setEnabled(enabled);
        holder.checkBox.setEnabled(enabled);
        // Disabled checkboxes are drawn at half opacity.
        holder.checkBox.setAlpha(enabled ? 1f : 0.5f);
        holder.titleView.setText(topic.name);
        if (topic.isSubscribed()) {
            holder.checkBox.setChecked(true);
        } else {
            holder.checkBox.setChecked(false);
        }

        Resources r = context.getResources();
        // Any mode other than LIGHT gets the night resources.
        if (themeMode == ThemeMode.LIGHT) {
            convertView.setBackgroundResource(R.drawable.setting_section_item_selector);
            holder.titleView.setTextColor(r.getColor(R.color.setting_item_title_day));
            holder.checkBox.setBackgroundResource(R.drawable.setting_checkbox_selector);
            holder.divider.setBackgroundColor(r.getColor(R.color.setting_item_div_day));
        } else {
            convertView.setBackgroundResource(R.drawable.setting_section_item_selector_night);
            holder.titleView.setTextColor(r.getColor(R.color.setting_item_title_night));
            holder.checkBox.setBackgroundResource(R.drawable.setting_checkbox_selector_night);
            holder.divider.setBackgroundColor(r.getColor(R.color.setting_item_div_night));
        }
        return convertView;
    }

    private final class ViewHolder {
        public TextView titleView;
        public CheckBox checkBox;
        private View divider;
    }

    /**
     * 设置Item 上checkbox 的状态
     *
     * @param enabled
     */
    public void setItemsEnabled(boolean enabled) {
        // notifyDataSetChanged makes the visible rows bind again, so the new enabled state appears
        // at once.
        this.enabled = enabled;
        notifyDataSetChanged();
    }

    public void setThemeMode(ThemeMode themeMode) {
        this.themeMode = themeMode;
    }
}
