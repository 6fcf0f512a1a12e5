package com.baidu.news;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.baidu.news.home.BaseGestureActivity;

/**
 * A screen of one fragment, made by the subclass, for the topic named by the extras "topic_name"
 * and "sub_type". initViews runs after the content view is set and before the fragment is added.
 */
public abstract class BaseFragmentActivity2 extends BaseGestureActivity {

    protected String topicName;
    protected String subType;

    protected abstract void initViews();

    protected abstract Fragment createFragment();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_frame);
        topicName = getIntent().getStringExtra("topic_name");
        subType = getIntent().getStringExtra("sub_type");
        initViews();
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, createFragment()).commit();
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.stay, R.anim.out_to_right);
    }
}
