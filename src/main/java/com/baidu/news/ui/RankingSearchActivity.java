/*
 * Hosts a RankingSearchFragment in the content frame with the cover background. It passes the
 * fragment the "from" intent extra, or "from_media" when the extra is absent, and forwards back
 * presses to it.
 */
package com.baidu.news.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.baidu.news.R;
import com.baidu.news.cover.CoverManager;
import com.baidu.news.home.BaseActivity;

public class RankingSearchActivity extends BaseActivity {
    private RankingSearchFragment searchFragment;
    private String from = "from_media";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_frame);
        getWindow().setBackgroundDrawable(CoverManager.getInstance().getBackgroundDrawable());
        Intent it = getIntent();
        if (it.hasExtra("from")) {
            from = it.getStringExtra("from");
        }
        // Reuses the fragment the FragmentManager restores after the activity is recreated and
        // creates one only when the frame is empty, so recreation never stacks a second fragment.
        searchFragment = (RankingSearchFragment) getSupportFragmentManager()
                .findFragmentById(R.id.content_frame);
        if (searchFragment == null) {
            searchFragment = new RankingSearchFragment();
            FragmentTransaction trans = getSupportFragmentManager()
                    .beginTransaction();
            trans.replace(R.id.content_frame,
                    searchFragment);
            trans.commit();
        }

        // Runs for both a restored and a new fragment, so the fragment always gets the current
        // "from" value.
        searchFragment.setFrom(from);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        searchFragment = null;
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed() is not called, so the fragment decides whether the activity
        // closes.
        searchFragment.onBackPressed();
    }

}
