/*
 * Renders a feed item with no image on top of FeedOperateBar, so besides the title it also fills
 * interaction labels and the site and time row. inflateLayout inflates the layout and calls
 * shouldLoadImage, which only binds the EllipsizingTextView title. refreshContent then styles that
 * title, sets the interaction labels and updates site and time visibility for the current news.
 */
package com.baidu.news.ui.template;

import android.content.Context;
import android.widget.TextView;

import com.baidu.news.R;
import com.baidu.news.ui.widget.EllipsizingTextView;

public class NoneImageTemplate extends FeedOperateBar {

    private static final String tag = "r";
    
    public NoneImageTemplate(Context context) {
        super(context);
    }

    @Override
    protected void inflateLayout() {   
        inflater.inflate(R.layout.none_image_template, this);
        shouldLoadImage();
    }

    @Override
    public TextView getTitleView() {
        return titleView;
    }

    protected void shouldLoadImage() {
        titleView = (EllipsizingTextView) findViewById(R.id.none_title);

    }

    @Override
    protected void refreshContent() {
        super.refreshContent();
        setTitleAttribute(titleView);
        setInteractLabels(news);
        updateSiteTimeVisibility(news);
    }

    protected EllipsizingTextView titleView;
}
