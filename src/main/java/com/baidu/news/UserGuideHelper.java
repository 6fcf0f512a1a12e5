package com.baidu.news;

import android.view.View;

/**
 * Shows a page's one-time guide over it; a tap on the guide hides it.
 */
public class UserGuideHelper {

    public void show(final View guideView) {
        if (guideView == null) {
            return;
        }
        guideView.setVisibility(View.VISIBLE);
        guideView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                guideView.setVisibility(View.GONE);
            }
        });
    }
}
