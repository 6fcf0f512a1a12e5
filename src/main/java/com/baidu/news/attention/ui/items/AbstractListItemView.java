/*
 * Base class for list row views. The constructor stores the context and an inflater, then calls
 * init, so a subclass's child views exist before any bind. bind stores the item and position in
 * protected fields, then sets the background selector and then calls applyTheme, so applyTheme can
 * read data and position.
 */
package com.baidu.news.attention.ui.items;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.baidu.common.ui.ThemeMode;
import com.baidu.news.R;

public abstract class AbstractListItemView extends RelativeLayout implements ListItemBinder {
    protected Context context;
    protected LayoutInflater inflater;
    protected Object data;
    protected int position;
    
    /**
     * full alpha value
     */
    protected int fullAlpha = 255;
    /**
     * dimmed alpha value
     */
    protected int dimAlpha = 255 * 6 / 10;
    
    public AbstractListItemView(Context context) {
        super(context);
        this.context = context;
        inflater = LayoutInflater.from(context);
        // initViews runs inside this constructor, before the subclass constructor body and its
        // field initializers run. A subclass field that has an initializer would overwrite
        // anything initViews assigned to it.
        init();
    }

    public void init() {
        initViews();
    }
    
    protected abstract void initViews();
    
    @Override
    public void bind(int position, Object item, ThemeMode themeMode) {
        this.data = item;
        this.position = position;
        // The background is set before the theme so that subclasses which override
        // setupBackgroundMode still have their theme applied afterwards.
        setupBackgroundMode(themeMode);
        applyTheme(themeMode);
    }

    protected abstract void applyTheme(ThemeMode themeMode);

    /**
     * Default day and night selectors; both row views below override this with the search
     * suggestion backgrounds.
     */
    protected void setupBackgroundMode(ThemeMode themeMode) {
        if (themeMode == ThemeMode.LIGHT) {
            this.setBackgroundResource(R.drawable.info_news_list_selector);
        } else {
            this.setBackgroundResource(R.drawable.info_news_list_selector_night);
        }
    }
}
