/*
 * Hosts a PictureFragment in preview mode: the fragment gets from_preview set to true along with
 * this activity's nav item, and no subscribe log is sent.
 */
package com.baidu.news.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.baidu.news.BasePreviewActivity;

public class PicturePreviewActivity extends BasePreviewActivity {

    @Override
    protected void sendSubscribeLog() {
      //nothing to do
    }

    @Override
    protected Fragment createFragment() {
        Fragment fragment = new PictureFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("from_preview", true);
        bundle.putParcelable("key_navi_item", mNavItem);
        fragment.setArguments(bundle);
        return fragment;
    }
}
