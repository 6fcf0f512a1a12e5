/*
 * Click handler for the load-data layout's retry button; each click calls startRefresh(false) on
 * the owning list fragment.
 */
package com.baidu.news.ui;

import android.view.View;

class FooterRetryClickListener implements View.OnClickListener {
    final BaseNewsListFragment owner;

    FooterRetryClickListener(BaseNewsListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.startRefresh(false);
    }
}
