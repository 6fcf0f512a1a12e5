/*
 * Single-image feed item with a three-line layout. It reuses SingleImageTemplate's binding and
 * refresh, but always sets text in full instead of taking the short-text path the superclass uses
 * for items without an ad.
 */
package com.baidu.news.ui.template;

import android.content.Context;
import android.widget.TextView;

import com.baidu.news.R;

public class SingleImageThreeLinesTemplate extends SingleImageTemplate {

    public SingleImageThreeLinesTemplate(Context context) {
        super(context);
    }

    @Override
    protected void inflateLayout() {
        inflater.inflate(R.layout.feed_single_image_three_lines_template, this);
        bindViews();
    }

    @Override
    protected void setTextIfPresent(TextView textView, String content) {
        if (textView != null) {
            textView.setText(content);
        }
    }
}
