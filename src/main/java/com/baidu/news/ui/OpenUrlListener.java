/*
 * Handles the neutral button of the banned-comment dialog by opening the error-page URL in
 * BrowserActivity with a slide-in-from-bottom transition.
 */
package com.baidu.news.ui;

import android.content.Intent;
import android.view.View;

import com.baidu.news.R;
import com.baidu.news.util.AppUtils;
import com.baidu.news.util.UrlConstants;

class OpenUrlListener implements View.OnClickListener {
    final CommentFragment fragment;

    OpenUrlListener(CommentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(fragment.getActivity(), BrowserActivity.class);
        intent.putExtra("url", UrlConstants.getErrorPageUrl());
        // The transition is then applied to the same activity, which must still be attached.
        AppUtils.startActivitySafely(fragment.getActivity(), intent);
        fragment.getActivity().overridePendingTransition(R.anim.in_from_bottom, R.anim.stay);
    }
}
