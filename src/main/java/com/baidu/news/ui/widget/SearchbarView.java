/*
 * Builds a clickable search bar from the search_bar_view layout and recolours it for a light or
 * night theme. initViews inflates the layout into this view and keeps the root, the bar, its icon
 * and the hint text. setViewMode switches their backgrounds, icon and text colour, and a tap on
 * the bar is handed to the registered ClickListener.
 */
package com.baidu.news.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.common.ResourceUtil;
import com.baidu.common.ViewUtils;
import com.baidu.common.ui.ThemeMode;
import com.baidu.news.R;

public class SearchbarView extends RelativeLayout {

    private View searchBar;

    private ImageView iconView;

    private TextView tipsView;

    private View rootView;

    private ClickListener clickListener;

    public SearchbarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public SearchbarView(Context context) {
        super(context);
        initViews();
    }

    public SearchbarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    /**
     * 初始化View
     */
    private void initViews() {
        // With attachToRoot true, inflate adds the layout as children of this view and returns
        // this view, so the lookups below search its own children.
        ViewGroup barView = (ViewGroup) ((LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.search_bar_view, this, true);
        rootView = barView.findViewById(R.id.search_bar_root_id);
        searchBar = barView.findViewById(R.id.search_bar_id);
        searchBar.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so setClickListener may be called any time
                // after construction; with none set, a tap does nothing.
                if (clickListener != null) {
                    clickListener.onSearchBarClick();
                }
            }
        });
        iconView = (ImageView) barView.findViewById(R.id.search_bar_icon_id);
        tipsView = (TextView) ViewUtils.findView(barView, R.id.search_bar_tips);
    }

    public void setViewMode(ThemeMode viewMode) {
        // Anything other than LIGHT, including null, applies the night resources.
        if (viewMode == ThemeMode.LIGHT) {
            rootView.setBackgroundColor(ResourceUtil.getColor(R.color.common_bg));
            searchBar.setBackgroundResource(R.drawable.day_header_search_box_bg_selector);
            iconView.setImageResource(R.drawable.search_box_icon);
            tipsView.setTextColor(ResourceUtil.getColor(R.color.day_top_bar_c4));
        } else {
            rootView.setBackgroundColor(ResourceUtil.getColor(R.color.common_bg_night));
            searchBar.setBackgroundResource(R.drawable.night_header_search_box_bg_selector);
            iconView.setImageResource(R.drawable.search_box_icon_night);
            tipsView.setTextColor(ResourceUtil.getColor(R.color.night_top_bar_c4));
        }

    }
    
    public void setClickListener(ClickListener l) {
        this.clickListener = l;
    }

    public interface ClickListener{
        /**
         * Fired on taps of the bar view only, not of the surrounding root.
         */
        void onSearchBarClick();
    }
}
