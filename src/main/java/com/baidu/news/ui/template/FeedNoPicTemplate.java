/*
 * Renders a text-only feed item: inflation binds the single title view, and each onSetUpView runs
 * the base setup first and then applies title styling to that view.
 */
package com.baidu.news.ui.template;

import android.content.Context;
import android.widget.TextView;

import com.baidu.common.ViewUtils;
import com.baidu.news.R;

public class FeedNoPicTemplate extends BaseFeedTemplate {
    private TextView titleView;

    public FeedNoPicTemplate(Context context) {
        super(context);
    }

    @Override
    protected void onInflatView() {
        mInflater.inflate(R.layout.feed_no_pic_template, this);
        initViews();
    }

    /**
     * Must run only after the layout has been inflated, because the title lookup searches that
     * layout.
     */
    protected void initViews() {
        titleView = (TextView) ViewUtils.findView(this, R.id.tv_title);
    }

    @Override
    protected void onSetUpView() {
        super.onSetUpView();
        setTitleAttribute(titleView);
    }

    @Override
    public TextView getTitleView() {
        return titleView;
    }
}
