/*
 * Hosts a GirlListFragment full-screen inside R.layout.content_frame, over the cover manager's
 * background drawable. onCreate reads the source id, source name and topic from the launching
 * intent and passes them to the fragment before it is placed in the frame. Without a non-empty
 * source id it shows the missing-id message and calls finish(). Pressing back closes the activity
 * with a slide-out-to-the-right animation.
 */
package com.baidu.news.ui.fragactivity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import com.baidu.news.R;
import com.baidu.news.cover.CoverManager;
import com.baidu.news.home.BaseGestureActivity;
import com.baidu.news.ui.GirlListFragment;
import com.baidu.news.util.AppUtils;

/**
 * Source extras are kept in fields so loadIntentExtras can fill them before they are handed to the
 * fragment.
 */
public class BeautyGirlActivity extends BaseGestureActivity {
    private String sourceId = null;
    private String sourceName = null;
    private GirlListFragment girlFragment = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_frame);
        getWindow().setBackgroundDrawable(CoverManager.getInstance().getBackgroundDrawable());
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        girlFragment = new GirlListFragment();
        Intent intent = getIntent();
        // hasSource is false for a null intent, a missing "source_id" extra, or an empty one such
        // as "".
        boolean hasSource = loadIntentExtras(intent);
        if (!hasSource) {
            AppUtils.showMessage(R.string.sub_journal_id_not_exits);
            finish();
        }
        // sourceName stays null when no "source_name" extra was sent; it is passed to the fragment
        // as is.
        girlFragment.setSource(sourceId, sourceName);
		// The "topic" extra wins when present; otherwise the topic comes from the extra stored
		// under the fixed escaped key in the else branch.
		if (intent != null && intent.hasExtra("topic")) {
			String topic = intent.getStringExtra("topic");
			girlFragment.setTopic(topic);
		} else {
			girlFragment.setTopic(intent.getStringExtra("\u7f8e\u5973"));
		}
        // replace() clears whatever the frame already holds, so only this one fragment is shown.
        transaction.replace(R.id.content_frame, girlFragment);
        transaction.commit();
    }

    /**
     * Returns true only when "source_id" is present and not empty, and also stores source_name
     * independently of that result.
     */
    private boolean loadIntentExtras(Intent intent) {
        boolean hasSource = false;
        if (intent != null) {
            if (intent.hasExtra("source_id")) {
                sourceId = intent.getStringExtra("source_id");
                if (!TextUtils.isEmpty(sourceId)) {
                    hasSource = true;
                }
            }
            if (intent.hasExtra("source_name")) {
                sourceName = intent.getStringExtra("source_name");
            }
        }
        return hasSource;
    }

    @Override
    public void onBackPressed() {
        finish();
        // Called right after finish() so the exit uses R.anim.stay and R.anim.out_to_right.
        overridePendingTransition(R.anim.stay, R.anim.out_to_right);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onActivityResult(int arg0, int arg1, Intent arg2) {
        super.onActivityResult(arg0, arg1, arg2);
    }
}
