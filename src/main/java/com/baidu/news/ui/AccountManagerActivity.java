/*
 * Hosts the account screen. onCreate puts a new AccountFragment into the content frame, paints the
 * window with the cover manager's background and turns gestures off. Activity results are passed
 * on to that fragment, and back closes the screen with a slide-down exit.
 */
package com.baidu.news.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.baidu.news.R;
import com.baidu.news.cover.CoverManager;
import com.baidu.news.home.BaseGestureActivity;

public class AccountManagerActivity extends BaseGestureActivity {

    private AccountFragment accountFragment = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_frame);
        getWindow().getDecorView().setBackgroundDrawable(CoverManager.getInstance().getBackgroundDrawable());
        FragmentTransaction fragmentMgr = this.getSupportFragmentManager().beginTransaction();
        accountFragment = new AccountFragment();
        fragmentMgr.replace(R.id.content_frame, accountFragment);
        fragmentMgr.commit();
        isNeedGesture(false);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded by hand so the fragment held in accountFragment sees them. The
        // null check skips forwarding while no fragment has been made.
        if (null != accountFragment) {
            accountFragment.onActivityResult(requestCode, resultCode, data);
        }

    }
    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.stay, R.anim.out_to_bottom);
    }

}
