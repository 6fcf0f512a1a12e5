/*
 * Routes a tap on a comment row to the fragment's onStateChanged with the tapped position, but
 * only when the network is available; otherwise it shows the offline message and does nothing
 * else.
 */
package com.baidu.news.ui.comment;

import android.view.View;
import android.widget.AdapterView;

import com.baidu.news.R;
import com.baidu.news.util.AppUtils;

class CommentItemClickListener implements AdapterView.OnItemClickListener {
    final CommentListFragment2 fragment;

    CommentItemClickListener(CommentListFragment2 fragmentRef) {
        this.fragment = fragmentRef;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (!AppUtils.isNetworkAvailableApp()) {
            AppUtils.showMessage(Integer.valueOf(R.string.offlineFailed));
        } else {
            fragment.onStateChanged(position);
        }
    }
}
