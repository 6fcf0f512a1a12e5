package com.baidu.sapi2.activity;

import android.app.Activity;

/** Stand-in for the sign-in SDK's (sapi2) account centre, a page of the maker's sign-in service; it only closes. */
public class AccountCenterActivity extends Activity {

    @Override
    protected void onResume() {
        super.onResume();
        finish();
    }
}
