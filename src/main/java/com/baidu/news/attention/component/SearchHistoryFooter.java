/*
 * Clickable footer line under a search-history list: it inflates its layout into this container,
 * keeps the single text view, and lets callers attach a click handler and switch the text color
 * and background between light and dark themes.
 */
package com.baidu.news.attention.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.common.ui.ThemeMode;
import com.baidu.news.R;

public class SearchHistoryFooter extends RelativeLayout {

    private TextView footerText;

    public SearchHistoryFooter(Context context) {
        super(context);
        initView();
    }

    public SearchHistoryFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SearchHistoryFooter(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private final void initView() {
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing true attaches the inflated children to this RelativeLayout and returns this view
        // itself, so the lookup below searches the newly inflated children.
        ViewGroup view_group = (ViewGroup) layoutInflater.inflate(R.layout.view_search_history_footer, this, true);

        View rootView = view_group.findViewById(R.id.search_history_footer_txt);
        footerText = (TextView) rootView;
    }

    public void setFooterTextClick(OnClickListener listener){
    	// The handler is set on the text view only, not on the surrounding container.
    	footerText.setOnClickListener(listener);
    }
    
    public void setViewMode(ThemeMode viewMode) {
    	// Every mode other than LIGHT gets the night text color and background.
    	if (viewMode == ThemeMode.LIGHT) {
    		footerText.setTextColor(getResources().getColor(R.color.color_ff999999));
    		footerText.setBackgroundResource(R.drawable.day_search_history_footer_bg);
    	} else {
    		footerText.setTextColor(getResources().getColor(R.color.color_ff727272));
    		footerText.setBackgroundResource(R.drawable.night_search_history_footer_bg);
    	}
	}
}
