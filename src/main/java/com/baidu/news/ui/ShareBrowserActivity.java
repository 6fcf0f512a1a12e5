/*
 * A browser screen for shared links whose back action opens smart news, then finishes with a
 * slide-out animation, without calling the default back handling.
 */
package com.baidu.news.ui;

import android.content.Context;
import android.os.Bundle;

import com.baidu.news.R;
import com.baidu.news.util.AppUtils;

public class ShareBrowserActivity extends BrowserActivity {

    private Context appContext = null;

    @Override
    public void onCreate(Bundle savedInstenceState) {
        super.onCreate(savedInstenceState);
        appContext = getApplicationContext();
    }


    @Override
    public void onBackPressed() {
        AppUtils.startSmartNews(appContext);
        finish();
        overridePendingTransition(R.anim.stay, R.anim.out_to_right);
    }

}
