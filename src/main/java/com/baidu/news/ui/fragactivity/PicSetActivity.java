/*
 * Hosts a PicSetFragment full-screen inside R.layout.content_frame, over the cover manager's
 * background drawable. Source id, source name and topic come from the launching intent and are set
 * on the fragment before a fragment transaction puts it in the frame. Without a non-empty source
 * id it shows the missing-id message and calls finish(). On back it returns RESULT_OK with the
 * fragment's add-topic flag to the caller.
 */
package com.baidu.news.ui.fragactivity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import com.baidu.news.R;
import com.baidu.news.cover.CoverManager;
import com.baidu.news.home.BaseGestureActivity;
import com.baidu.news.ui.picset.PicSetFragment;
import com.baidu.news.util.AppUtils;

public class PicSetActivity extends BaseGestureActivity {
    private String sourceId = null;
    private String sourceName = null;
    /**
     * Kept as a field so onBackPressed can read its addTopicFlag when building the result.
     */
    PicSetFragment picSetFragment = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_frame);
        getWindow().setBackgroundDrawable(CoverManager.getInstance().getBackgroundDrawable());
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        picSetFragment = new PicSetFragment();
        Intent intent = getIntent();
        // False for a null intent, a missing "source_id" extra, or an empty value.
        boolean hasSource = loadIntentExtras(intent);
        if (!hasSource) {
            AppUtils.showMessage(R.string.sub_journal_id_not_exits);
            finish();
        }
        picSetFragment.setSource(sourceId, sourceName);
        // The "topic" extra wins when present; otherwise the topic comes from the extra stored
        // under the fixed escaped key in the else branch.
        if (intent != null && intent.hasExtra("topic")) {
            String topic = intent.getStringExtra("topic");
            picSetFragment.setTopic(topic);
        } else {
            picSetFragment.setTopic(intent.getStringExtra("\u59b9\u5b50\u56fe"));
        }
        transaction.replace(R.id.content_frame, picSetFragment);
        transaction.commit();
    }

    /**
     * Returns true only when "source_id" is present and non-empty; "source_name" is read on its
     * own and may leave sourceName null.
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
        // The result is set before finish() so the caller gets RESULT_OK and the fragment's
        // addTopicFlag under the "add_topic_falg" key, spelled exactly as the receiver must read
        // it.
        Intent intent = new Intent();
        intent.putExtra("add_topic_falg", picSetFragment.addTopicFlag);
        setResult(RESULT_OK, intent);
        finish();
        overridePendingTransition(R.anim.stay, R.anim.out_to_right);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
