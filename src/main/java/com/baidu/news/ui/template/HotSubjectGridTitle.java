/*
 * Title strip for the hot-subject grid. Every constructor inflates hot_subject_grid_title_view
 * into this layout and caches its text view. setupView sets the text and setupViewMode applies day
 * or night styling. The two are independent and can be called in any order after construction.
 */
package com.baidu.news.ui.template;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.common.ui.ThemeMode;
import com.baidu.news.R;

/**
 * HotSubject Grid template Title view.
 */
public class HotSubjectGridTitle extends RelativeLayout {

    private TextView titleText;

    public HotSubjectGridTitle(Context context) {
        super(context);
        inflateViews(context);
    }

    public HotSubjectGridTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateViews(context);
    }
    
    public HotSubjectGridTitle(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflateViews(context);
    }
    
    private void inflateViews(Context context) {
        // Inflating with this view as root attaches the layout's children here, so findViewById on
        // this view finds the title text.
        LayoutInflater.from(context).inflate(R.layout.hot_subject_grid_title_view, this);
        titleText = (TextView) findViewById(R.id.hot_subject_grid_title_id);
    }
    
    /**
     * setup views.
     */
    public void setupView(String title) {
        titleText.setText(title);
    }
    
    /**
     * setup view mode.
     */
    public void setupViewMode(ThemeMode viewMode) {
        // Any mode other than LIGHT, null included, gets the night background selector and the
        // night text colour.
        if (viewMode == ThemeMode.LIGHT) {
            titleText.setBackgroundResource(R.drawable.day_feed_n9_bg_selector);
            titleText.setTextColor(getResources().getColor(R.color.feed_template_t7_day));
        } else {
            titleText.setBackgroundResource(R.drawable.night_feed_n9_bg_selector);
            titleText.setTextColor(getResources().getColor(R.color.feed_template_t7_night));
        }
    }
}
