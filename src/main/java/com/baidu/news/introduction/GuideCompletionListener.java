/*
 * Handles the guide's start tap. It records the guide as shown, then opens the main screen if the
 * stored permission-agreement flag is true. Otherwise it opens the permission page, which is also
 * chosen when the flag was never stored.
 */
package com.baidu.news.introduction;

class GuideCompletionListener implements IntroductionListener {
    final IntroductionActivity activity;

    GuideCompletionListener(IntroductionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStartClicked() {
        activity.setGuideShown(true);

        if (activity.preferences.getBoolean("key_user_agree_permission", false)) {
            activity.openMain();
        } else {
            activity.openPermissionPage();
        }


    }
}
