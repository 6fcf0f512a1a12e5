package org.askerov.dynamicgrid;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.common.ui.ThemeMode;
import com.baidu.news.model.NavigateItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the channel adapter of the app's copy of the DynamicGrid library (see
 * DynamicGridView), which no registry serves: one cell a channel, showing its name; in edit mode a tap on
 * a cell is told to b_2 (else a_2); outside it the grid's item click hears it. d() tells whether the list was
 * changed through c/d.
 */
public class c extends BaseAdapter {

    public interface a_2 {
        void a(int position);
    }

    public interface b_2 {
        void a(View view, int position);
    }

    private final Context context;
    private final List<NavigateItem> items = new ArrayList<NavigateItem>();
    private a_2 positionListener;
    private b_2 viewListener;
    private boolean editMode;
    private boolean changed;
    private ThemeMode theme = ThemeMode.LIGHT;

    public c(Context context, List<NavigateItem> items, int columnCount) {
        this.context = context;
        a(items);
    }

    public void a(a_2 listener) {
        positionListener = listener;
    }

    public void a(b_2 listener) {
        viewListener = listener;
    }

    public void a(boolean editMode) {
        this.editMode = editMode;
    }

    public void a(ThemeMode theme) {
        this.theme = theme;
    }

    public void a(List<NavigateItem> items) {
        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }

    /** Adds a channel at the end. */
    public void c(NavigateItem item) {
        items.add(item);
        changed = true;
    }

    /** Removes a channel. */
    public void d(NavigateItem item) {
        changed |= items.remove(item);
    }

    public boolean d() {
        return changed;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        TextView cell = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        cell.setGravity(Gravity.CENTER);
        cell.setText(items.get(position).getName());
        cell.setTextColor(theme == ThemeMode.LIGHT ? Color.DKGRAY : Color.LTGRAY);
        if (!editMode) {
            // Outside edit mode the grid's own item click handles the tap.
            cell.setOnClickListener(null);
            cell.setClickable(false);
        } else {
            cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (viewListener != null) {
                        viewListener.a(view, position);
                    } else if (positionListener != null) {
                        positionListener.a(position);
                    }
                }
            });
        }
        return cell;
    }
}
