/*
 * Hosts one SearchChannel fragment in the content frame and logs statistics for the search page on
 * resume and pause. onCreate reuses a fragment already in the frame, such as one the fragment
 * manager restored, and adds a new one only when none is found. Back presses go to the fragment
 * first, and the activity finishes when the fragment does not consume them.
 */
package com.baidu.news.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.baidu.news.R;
import com.baidu.news.ad.StatHelper2;
import com.baidu.news.home.BaseSlidingBackActivity;

public class SearchActivity extends BaseSlidingBackActivity {

    private SearchChannel searchChannel = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_frame);
        setupViewMode();
        searchChannel = (SearchChannel) getSupportFragmentManager()
                .findFragmentById(R.id.content_frame);
        if (searchChannel == null) {
            searchChannel = new SearchChannel();
            FragmentTransaction transaction = getSupportFragmentManager()
                    .beginTransaction();
            transaction.replace(R.id.content_frame, searchChannel);
            // commitAllowingStateLoss lets the commit go through even after state has been saved,
            // at the cost of losing it if that state is later restored.
            transaction.commitAllowingStateLoss();
        }
    }

    public void onDestroy() {
        super.onDestroy();
        this.searchChannel = null;
    }

    /**
     * With no fragment, the default back handling applies.
     */
    public void onBackPressed() {
        if (this.searchChannel != null) {
            if (!this.searchChannel.onBackPressed()) {
                finish();
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        //统计搜索页的SEARCH_PV
        StatHelper2.onEvent(getApplicationContext(), "SEARCH_PV",
                "\u641c\u7d22\u9875PV");
        //统计搜索页的页面
        StatHelper2.trackFeedList(getApplicationContext(), 0,
                "\u65b0\u95fb\u641c\u7d22");
    }

    @Override
    protected void onPause() {
        super.onPause();
        //统计搜索页的页面
        StatHelper2.trackFeedList(getApplicationContext(), 1,
                "\u65b0\u95fb\u641c\u7d22");
    }
}
