/*
 * Confirms the clear action for the push list: deletes stored push data, empties the shown list,
 * redraws it and hides the clear button.
 */
package com.baidu.news.ui;

import android.view.View;

class ClearConfirmListener implements View.OnClickListener {
    final PushMessageFragment owner;

    ClearConfirmListener(PushMessageFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.presenter.clearPushData();
        owner.newsList.clear();
        owner.newsAdapter.notifyDataSetChanged();
        owner.clearButton.setVisibility(View.GONE);
    }
}
