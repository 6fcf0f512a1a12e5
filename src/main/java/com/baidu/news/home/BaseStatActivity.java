/*
 * Base activity that locks pages to portrait and reports lifecycle and touch activity to
 * StatService and CrabSDK. Each resume and pause is forwarded to both libraries, and every
 * dispatched touch is recorded before normal handling.
 */
package com.baidu.news.home;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;

import com.baidu.crabsdk.CrabSDK;
import com.baidu.mobstat.StatService;

public abstract class BaseStatActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both libraries are notified after super.onResume. onPause mirrors this with the same
        // pair of calls after super.onPause.
        StatService.onResume(this);
        CrabSDK.onResume(this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The touch is recorded before super runs, so it is logged even when a child view consumes
        // it.
        CrabSDK.behaviorRecordEvent(ev, this);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
        CrabSDK.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
