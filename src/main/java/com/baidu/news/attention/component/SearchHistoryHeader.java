/*
 * Title line above a search-history list: it inflates its layout into this container, keeps the
 * text view, and lets callers set the text and pick the text color for light or dark themes.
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

public class SearchHistoryHeader extends RelativeLayout {

    private TextView headerText;

    public SearchHistoryHeader(Context context) {
        super(context);
        initView();
    }

    public SearchHistoryHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SearchHistoryHeader(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private final void initView() {
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot true, inflate returns this view, and the header text view is found
        // among its new children.
        ViewGroup view_group = (ViewGroup) layoutInflater.inflate(R.layout.view_search_history_header, this, true);
        View rootView = view_group.findViewById(R.id.search_history_header_txt);
        headerText = (TextView) rootView;
    }
    
    public void setHeaderText(String txt){
    	// The guard skips the update when the layout had no view with that id.
    	if (headerText != null) {
			headerText.setText(txt);
		}
    }
    
    public void setViewMode(ThemeMode viewMode) {
    	// Every mode other than LIGHT uses the darker night text color.
    	if (viewMode == ThemeMode.LIGHT) {
    		headerText.setTextColor(getResources().getColor(R.color.color_ff999999));
    	} else {
    		headerText.setTextColor(getResources().getColor(R.color.color_ff444444));
    	}
	}
}
