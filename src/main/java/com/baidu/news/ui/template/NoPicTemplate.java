/*
 * Renders a text-only feed item. inflateLayout inflates the no-picture layout and binds just the
 * title view. refreshContent runs the base refresh before applying the title styling through
 * setTitleAttribute.
 */
package com.baidu.news.ui.template;

import android.content.Context;
import android.widget.TextView;

import com.baidu.common.ViewUtils;
import com.baidu.news.R;

public class NoPicTemplate extends BaseFeedItemView{
    
    public NoPicTemplate(Context context) {
        super(context);
    }

    @Override
    protected void inflateLayout() {
        inflater.inflate(R.layout.feed_no_pic_template, this);
        bindViews();
    }
    
    protected void bindViews(){
        titleView = (TextView)ViewUtils.findView(this, R.id.tv_title);
    }
    
    @Override
    protected void refreshContent() {
        super.refreshContent();
        setTitleAttribute(titleView);
    }
    
    @Override
    public TextView getTitleView() {
        return titleView;
    }

    private TextView titleView;
    
}
