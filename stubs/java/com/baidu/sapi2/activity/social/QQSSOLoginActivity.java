package com.baidu.sapi2.activity.social;

import android.app.Activity;

/** Stand-in for the sign-in SDK's (sapi2) QQ sign-in page; the QQ service can't be had, so it closes unsigned. */
public class QQSSOLoginActivity extends Activity {

    @Override
    protected void onResume() {
        super.onResume();
        finish();
    }
}
