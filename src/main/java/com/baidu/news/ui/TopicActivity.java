/*
 * Shows one topic full-screen by hosting a single TopicFragment in the content frame. onCreate
 * reads three string extras from the launching intent and passes them to the fragment before
 * committing the transaction. If the extras are missing, the activity finishes instead. Back
 * presses add an exit slide animation.
 */
package com.baidu.news.ui;

import android.content.Intent;
import android.os.Bundle;

import com.baidu.news.home.BaseGestureActivity;
import com.baidu.news.R;

/**
 * 热点新闻页面
 */
public class TopicActivity extends BaseGestureActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.content_frame);

        Bundle bundle = getIntent().getExtras();

        // All three keys must be present; a key that is present but holds null still passes, and
        // getString then hands null to the fragment.
        if (bundle == null
                || !bundle.containsKey("dataset")
                || !bundle.containsKey("id")
                || !bundle.containsKey("display_name")) {
            // Finishing here leaves the frame empty, so no fragment is created without its topic
            // data.
            finish();
        } else {
            String dataset = bundle.getString("dataset");
            String id = bundle.getString("id");
            String title = bundle.getString("display_name");

            android.support.v4.app.FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            TopicFragment frag = new TopicFragment();
            frag.setTopic(dataset, id, title);
            ft.replace(R.id.content_frame, frag);
            ft.commit();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Set after super, which finishes the activity, so this exit transition replaces the
        // default one.
        overridePendingTransition(R.anim.stay, R.anim.out_to_right);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
