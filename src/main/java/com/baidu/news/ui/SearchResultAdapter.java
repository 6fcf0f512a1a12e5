/*
 * ListView adapter over City entries with two row kinds. An entry whose id is "-1" is drawn as a
 * SearchHistoryHeaderView showing its name; every other entry is drawn as a row with a title and
 * an arrow. Located entries show their province with the search text highlighted in the day or
 * night colour, and others show their plain name. The arrow depends on hasMore and on two flags,
 * as traced in getView. setItems, setHighlight and refreshTheme do not notify the list, so callers
 * refresh it themselves.
 */
package com.baidu.news.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.common.HighlightUtil;
import com.baidu.common.ui.ThemeMode;
import com.baidu.news.R;
import com.baidu.news.attention.view.SearchHistoryHeaderView;
import com.baidu.news.city.CityRepositoryImpl.City;
import com.baidu.news.player.ReaderSettings;
import com.baidu.news.player.ReaderSettingsProvider;

import java.util.ArrayList;

public class SearchResultAdapter extends BaseAdapter {
    private Context context;
    /**
     * Search text passed to HighlightUtil for located entries; it stays null until setHighlight is
     * called.
     */
    private String highlightText;
    private ArrayList<City> items;
    private ReaderSettings themeManager;
    /**
     * Cached view mode for rows, read at construction and by refreshTheme.
     */
    private ThemeMode themeMode;
    /**
     * hideArrowByDefault is fixed at construction, while arrowHidden changes through
     * setArrowHidden. When arrowHidden is true, it overrides hideArrowByDefault in getView.
     */
    private boolean hideArrowByDefault = false;
    boolean arrowHidden = false;

    private class HeaderHolder {
        private SearchHistoryHeaderView headerView;
    }

    private class ItemHolder {
        private ImageView arrowView;
        private View container;
        private TextView titleView;
    }

    public SearchResultAdapter(Context context2, ArrayList<City> list, boolean needHideArrowByDefault) {
        this.items = list;
        this.context = context2;
        this.themeManager = ReaderSettingsProvider.getInstance();
        this.themeMode = this.themeManager.getViewMode();
        this.hideArrowByDefault = needHideArrowByDefault;
    }

    public void setHighlight(String str) {
        this.highlightText = str;
    }

    public void setItems(ArrayList<City> list) {
        this.items = list;
    }

    public ArrayList<City> getItems() {
        return this.items;
    }

    @Override
    public int getCount() {
        // Requires a non-null items list, although getItemViewType tolerates null.
        return this.items.size();
    }

    public City getEntry(int position) {
        return this.items.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getEntry(position);
    }

    @Override
    public long getItemId(int position) {
        return (long) position;
    }

    @Override
    public int getViewTypeCount() {
        // Two view types mean a recycled header view is never handed to a normal row, or the
        // reverse. The tag casts in getView rely on this.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Id "-1" marks a header, with type 0. Any other entry, an out-of-range position or a null
        // list gives type 1.
        if (this.items != null && position < this.items.size() && "-1".equals(this.items.get(position).id)) {
            return 0;
        }
        return 1;
    }

    @Override
    public View getView(int position, View v, ViewGroup vg) {
        View retv = v;
        if (getItemViewType(position) == 1) {
            ItemHolder tmpHolder = null;
            // A fresh row is inflated and its views are cached in an ItemHolder tag; recycled rows
            // reuse that holder.
            if (v == null) {
                tmpHolder = new ItemHolder();
                retv = View.inflate(this.context, R.layout.phone_number_list_item, null);
                tmpHolder.container = retv.findViewById(R.id.item_layout);
                tmpHolder.titleView = (TextView) retv.findViewById(R.id.item_title);
                tmpHolder.arrowView = (ImageView) retv.findViewById(R.id.extend);
                retv.setTag(tmpHolder);
            } else {
                tmpHolder = (ItemHolder) v.getTag();
            }
            // The highlight colour follows themeMode, so the day and night palettes are chosen per
            // bind.
            if (getEntry(position).isLocated) {
                if (this.themeMode == ThemeMode.LIGHT) {
                    HighlightUtil.setHighlightText(tmpHolder.titleView, getEntry(position).province, this.highlightText, retv.getResources().getColor(R.color.day_search_highlight));
                } else {
                    HighlightUtil.setHighlightText(tmpHolder.titleView, getEntry(position).province, this.highlightText, retv.getResources().getColor(R.color.night_search_highlight));
                }
            } else {
                tmpHolder.titleView.setText(getEntry(position).name);
            }
            boolean isShow = true;
            // Take an entry with hasMore true and id 125. The arrow shows when neither flag is set
            // and when only arrowHidden is set. It is hidden when only hideArrowByDefault is set,
            // and also when both are set, because isSpecialCity then matches 125. 0 and 8 are
            // View.VISIBLE and View.GONE.
            if (this.arrowHidden) {
                ImageView imageView = tmpHolder.arrowView;
                if (!getEntry(position).hasMore || isSpecialCity(getEntry(position))) {
                    isShow = false;
                }
                imageView.setVisibility(isShow ? 0 : 8);
            } else if (this.hideArrowByDefault) {
                tmpHolder.arrowView.setVisibility(8);
            } else {
                ImageView imageView2 = tmpHolder.arrowView;
                if (!getEntry(position).hasMore || isSpecialCity(getEntry(position))) {
                    isShow = false;
                }
                imageView2.setVisibility(isShow ? 0 : 8);
            }
            // Colours and the arrow drawable are set on every bind, so recycled rows follow the
            // current themeMode.
            if (this.themeMode == ThemeMode.LIGHT) {
                tmpHolder.titleView.setTextColor(retv.getResources().getColor(R.color.color_ff313138));
                tmpHolder.arrowView.setImageResource(R.drawable.day_search_attention_page_arrow);
            } else {
                tmpHolder.titleView.setTextColor(retv.getResources().getColor(R.color.color_ff727272));
                tmpHolder.arrowView.setImageResource(R.drawable.night_search_attention_page_arrow);
            }
        } else {
            HeaderHolder tmpHeader = null;
            if (v == null) {
                tmpHeader = new HeaderHolder();
                tmpHeader.headerView = new SearchHistoryHeaderView(this.context);
                retv = tmpHeader.headerView;
                retv.setTag(tmpHeader);
            } else {
                tmpHeader = (HeaderHolder) v.getTag();
            }
            tmpHeader.headerView.setHeaderText(getEntry(position).name);
            // The header takes its mode straight from themeManager on each bind, not from the
            // themeMode cached by refreshTheme.
            tmpHeader.headerView.setViewMode(this.themeManager.getViewMode());
        }
        return retv;
    }

    // cities with these ids never show the arrow when arrows are hidden by default
    private boolean isSpecialCity(City city) {
        if (this.hideArrowByDefault) {
            // Integer.parseInt throws NumberFormatException for an id that is not a decimal
            // integer. It runs only when hideArrowByDefault is true.
            int id = Integer.parseInt(city.id);
            if (id == 1 || id == 125 || id == 2354 || id == 6425) {
                return true;
            }
        }
        return false;
    }

    /**
     * Re-reads the view mode for row colours; only rows bound afterwards change.
     */
    public void refreshTheme() {
        this.themeMode = this.themeManager.getViewMode();
    }

    public void setArrowHidden(boolean arrowHidden2) {
        this.arrowHidden = arrowHidden2;
    }
}
