/*
 * A news detail screen whose back press opens the main news screen through
 * AppUtils.startSmartNews, then finishes with the stay and slide-out-to-right animations.
 */
package com.baidu.news.ui;

import android.content.Context;
import android.os.Bundle;

import com.baidu.news.R;
import com.baidu.news.util.AppUtils;

public class ShareNewsDetailActivity extends NewsDetailActivity {
    private Context context = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this.getApplicationContext();
    }

    @Override
    public void onBackPressed() {
        AppUtils.startSmartNews(context);
        finish();
        overridePendingTransition(R.anim.stay, R.anim.out_to_right);
    }
}
