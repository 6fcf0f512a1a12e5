/*
 * Hosts the first-run guide. onCreate loads the preference store and hands an IntroductionManager
 * this activity, the SWIPE style and a GuideCompletionListener, which later leads to the main or
 * the permission screen. Each exit path finishes this activity. The shown flag is written both on
 * the start tap and in onDestroy.
 */
package com.baidu.news.introduction;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.baidu.news.R;
import com.baidu.news.storage2.PrefStore;
import com.baidu.news.storage2.PrefStoreProvider;
import com.baidu.news.ui.PermissionPrivacyReminderActivity;
import com.baidu.news.ui.SmartNewsActivity;

public class IntroductionActivity extends Activity {
    private IntroductionManager introductionManager = null;
    PrefStore preferences;
    /**
     * Created during field initialisation with this; the listener only stores the reference, so
     * nothing on the activity is used before onCreate.
     */
    private IntroductionListener guideListener = new GuideCompletionListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);

        preferences = PrefStoreProvider.getPrefStore();
        showGuide();
    }

    private void showGuide() {
        introductionManager = new IntroductionManager();
        introductionManager.init(this, IntroductionManager.Style.SWIPE, guideListener);

        if(introductionManager != null && introductionManager.isReady()) {
            introductionManager.show();
        }
    }

    final void openMain() {
        Intent intent = new Intent(this, SmartNewsActivity.class);
        // Clears activities above an existing main screen instead of stacking another one on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        overridePendingTransition(R.anim.in_from_right, R.anim.fade_out);
        finish();
    }

    final void openPermissionPage() {
        Intent intent = new Intent(this, PermissionPrivacyReminderActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.in_from_right, R.anim.fade_out);
        finish();
    }

    final void setGuideShown(boolean shown) {
        // Stores the flag under exactly this key and commits right away, so the value is saved
        // before the activity finishes.
        preferences.putBoolean("need_show_guide_7.0", shown);
        preferences.commit();
    }

    @Override
    protected void onDestroy() {
        // Runs on every destroy, so leaving the guide with back or through the system still
        // records it as shown.
        setGuideShown(true);
        if(introductionManager != null) {
            introductionManager.destroy();
        }

        super.onDestroy();
    }
}
