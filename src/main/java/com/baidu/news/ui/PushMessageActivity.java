/*
 * Hosts PushMessageFragment in the content_frame container, and on back opens SmartNewsActivity
 * instead of returning to the previous screen.
 */
package com.baidu.news.ui;

import android.content.Intent;
import android.os.Bundle;

import com.baidu.news.R;
import com.baidu.news.home.BaseGestureActivity;

public class PushMessageActivity extends BaseGestureActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_frame);

        android.support.v4.app.FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        PushMessageFragment fragment = new PushMessageFragment();
        ft.replace(R.id.content_frame, fragment);
        ft.commit();
    }


    @Override
    protected void onPause() {
        super.onPause();
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // CLEAR_TOP removes any screens above an existing SmartNewsActivity; the hide_cover extra
        // is passed to it.
        final Intent smartIntent = new Intent(this, SmartNewsActivity.class);
        smartIntent.putExtra("hide_cover", true);
        smartIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(smartIntent);
        overridePendingTransition(R.anim.stay, R.anim.out_to_right);
        finish();
    }
}
