/*
 * Puts a picked cover news item on the index activity's cover view.
 */
package com.baidu.news.ui;

import com.baidu.news.cover.CoverNews;
import com.baidu.news.cover.CoverPickListener;

class IndexCoverListener implements CoverPickListener {
    final IndexActivity activity;

    IndexCoverListener(IndexActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCoverSelected(CoverNews news) {
        // A null pick is ignored, leaving the current cover news in place.
        if (news == null) {
            return;
        }
        activity.coverView.setCoverNews(news);
    }
}
