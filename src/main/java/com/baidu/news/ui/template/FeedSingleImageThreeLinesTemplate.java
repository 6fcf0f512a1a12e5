/*
 * Single-image feed item on its own three-line layout. It reuses the parent's binding, so that
 * layout needs the same title, picture and container ids. Site text is always shown unformatted.
 */
package com.baidu.news.ui.template;

import android.content.Context;
import android.widget.TextView;

import com.baidu.news.R;

public class FeedSingleImageThreeLinesTemplate extends FeedSingleImageTemplate {

    public FeedSingleImageThreeLinesTemplate(Context context) {
        super(context);
    }

    @Override
    protected void onInflatView() {
        mInflater.inflate(R.layout.feed_single_image_three_lines_template, this);
        initViews();
    }

    @Override
    protected void setSiteTextInfo(TextView siteInfoView, String siteInfo) {
        if (siteInfoView != null) {
            siteInfoView.setText(siteInfo);
        }
    }
}
