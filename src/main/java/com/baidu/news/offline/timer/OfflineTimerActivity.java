/*
 * Screen that hosts OfflineTimerFragment in the content_frame container and closes on back with
 * the stay/out_to_right transition, the same pair the bottom bar's back button uses.
 */
package com.baidu.news.offline.timer;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.baidu.news.R;
import com.baidu.news.home.SlidingBackActivity;

public class OfflineTimerActivity extends SlidingBackActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_frame);

        getContentView();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        OfflineTimerFragment fragment = new OfflineTimerFragment();
        // replace removes whatever the container held, so only this fragment remains after the
        // commit.
        transaction.replace(R.id.content_frame, fragment);
        transaction.commit();
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.stay, R.anim.out_to_right);
    }
}
