/*
 * Shows an author page by placing an AuthorFragment into the content_frame container and passing
 * it the author_id string from the launching intent's extras. Without that extra the screen closes
 * at once, and back navigation ends with a slide-out-to-the-right animation.
 */
package com.baidu.news.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.baidu.news.R;
import com.baidu.news.home.BaseGestureActivity;

/**
 * 作者详情页面，封装页面 {@link com.baidu.news.ui.AuthorFragment}
 */
public class AuthorDetailActivity extends BaseGestureActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_frame);

        Bundle bundle = getIntent().getExtras();
        // containsKey only checks that the key is present, so an author_id mapped to null still
        // passes and reaches setAuthorId as null.
        if(bundle == null || !bundle.containsKey("author_id")) {
            finish();
            return;
        }

        String authorId = bundle.getString("author_id");
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        AuthorFragment fragment = new AuthorFragment();
        fragment.setAuthorId(authorId);
        transaction.replace(R.id.content_frame, fragment);
        transaction.commit();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.stay,
                R.anim.out_to_right);
    }
}
