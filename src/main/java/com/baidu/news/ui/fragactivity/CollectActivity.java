/*
 * Builds the collections screen: the top bar is titled and themed from the reader settings'
 * current view mode, its clicks go to CollectTopBarListener, and a CollectFragment fills
 * content_frame.
 */
package com.baidu.news.ui.fragactivity;

import android.os.Bundle;

import com.baidu.news.R;
import com.baidu.news.base.ui.component.CommonTopBar;
import com.baidu.news.home.SlidingBackActivity;
import com.baidu.news.player.ReaderSettingsProvider;
import com.baidu.news.ui.CollectFragment;

/**
 * 我的收藏：标题栏下是收藏列表（CollectFragment）
 */
public class CollectActivity extends SlidingBackActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collect);
        CommonTopBar topBar = (CommonTopBar) findViewById(R.id.top_bar);
        topBar.setTitle(getString(R.string.collect));
        topBar.setupViewMode(ReaderSettingsProvider.getInstance().getViewMode());
        topBar.setOnTopBarClickListener(new CollectTopBarListener(this));
        // Only on a fresh start; after recreation the fragment manager restores the fragment it
        // had, and replacing again would build a second list.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.content_frame, new CollectFragment()).commit();
        }
    }

    final void handleBackClick() {
        // The closing animation slides this screen out to the right while the one below stays in
        // place.
        finish();
        overridePendingTransition(R.anim.stay, R.anim.out_to_right);
    }
}
