// Stand-in for the user feedback SDK: told when a row of the thread scrolls away; the rows hold
// only text, so there is nothing to release.
package com.baidu.ufosdk.ui;

import android.view.View;
import android.widget.AbsListView;

class FeedbackRecycleListener implements AbsListView.RecyclerListener {
    FeedbackRecycleListener(FeedbackActivity activity) {
    }

    @Override
    public void onMovedToScrapHeap(View view) {
    }
}
