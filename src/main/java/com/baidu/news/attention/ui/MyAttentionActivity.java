/*
 * Hosts MyAttentionFragment in the content_frame layout of a sliding-back activity and applies the
 * view mode again when a ViewModeChangedEvent arrives.
 */
package com.baidu.news.attention.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.baidu.news.R;
import com.baidu.news.events.ViewModeChangedEvent;
import com.baidu.news.home.BaseSlidingBackActivity;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyAttentionActivity extends BaseSlidingBackActivity {

    private Fragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_frame);
        // The view mode is applied before the fragment is added.
        setupViewMode();
        FragmentTransaction ft = getSupportFragmentManager()
                .beginTransaction();
        fragment = new MyAttentionFragment();
        ft.replace(R.id.content_frame, fragment);
        // Lets the commit go through even after state is saved, but the transaction can then be
        // lost if the activity state is restored.
        ft.commitAllowingStateLoss();
        setupFragment();
    }

    private void setupFragment() {

    }

    private void releaseResources() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        releaseResources();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ViewModeChangedEvent viewModeChangeEvent) {
        setupViewMode();
    }
}
