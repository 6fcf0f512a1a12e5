package com.baidu.sapi2.share;

import android.app.Activity;

/** Stand-in for the sign-in SDK's (sapi2) account sharing between the maker's apps; no other app shares here. */
public class ShareCallPacking {

    public void startLoginShareActivityForResult(Activity activity, String targetPackage, String longTimeKey) {
    }
}
