/*
 * Adds the hot-subject subtitle bar to the triple image template. The shouldLoadImage hook finds
 * and shows the bar after the base work. refreshContent fills it after the base refresh, so the
 * hook must have run first.
 */
package com.baidu.news.ui.template;

import android.content.Context;
import android.view.View;

import com.baidu.news.R;

/**
 * Triple Image Template.
 */
public class HotSubjectTrippleImgTemp extends TripleImageTemplateView {

    private HotSubjectSubTitle subTitle;

    public HotSubjectTrippleImgTemp(Context context) {
        super(context);
    }

    @Override
    protected void shouldLoadImage() {
        super.shouldLoadImage();
        subTitle = (HotSubjectSubTitle) findViewById(R.id.hot_subject_sub_title_root_id);
        subTitle.setVisibility(View.VISIBLE);
    }
    
    @Override
    protected void refreshContent() {
        super.refreshContent();
        subTitle.setupView(news, position);
        subTitle.setupViewMode(theme);
    }
}
