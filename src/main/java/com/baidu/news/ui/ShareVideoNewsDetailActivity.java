package com.baidu.news.ui;

import android.content.Context;
import android.os.Bundle;

import com.baidu.news.R;
import com.baidu.news.util.AppUtils;
import com.baidu.news.video.ShortVideoDetailActivity;

public class ShareVideoNewsDetailActivity extends ShortVideoDetailActivity {
    private Context context = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The application context is kept so the back handler does not hold this activity.
        context = this.getApplicationContext();
    }

    @Override
    public void onBackPressed() {
        // The parent gets the back press first; only when handleBackPressed returns false does
        // this screen call startSmartNews and finish.
        if (handleBackPressed()) {
            return;
        }
        AppUtils.startSmartNews(context);
        finish();
        overridePendingTransition(R.anim.stay, R.anim.out_to_right);
    }
}
