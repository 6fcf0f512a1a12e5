/*
 * Hosts a YqPdCommentFragment and hands it every intent extra as its arguments. The bar title
 * comes from the key_title extra. The title bar shows only the left back button, and either back
 * view finishes with a slide-out animation. Each time a theme mode is applied, the window
 * background is reset from CoverManager.
 */
package com.baidu.news.ui;

import android.content.Intent;
import android.view.View;
import android.view.Window;

import com.baidu.common.ui.ThemeMode;
import com.baidu.news.ExtraFragmentActivity;
import com.baidu.news.R;
import com.baidu.news.cover.CoverManager;
import com.baidu.news.player.ReaderSettingsProvider;

public class YqPdCommentActivity extends ExtraFragmentActivity {

    /**
     * Extra keys shared with YqPdCommentFragment, which reads the pid and tid from the same
     * bundle.
     */
    public static final String MSG_KEY_TID = "key_tid";
    public static final String MSG_KEY_PID = "key_pid";
    public static final String MSG_KEY_TITLE = "key_title";

    private String titleText;

    @Override
    protected void initFragment() {
        setContentView(R.layout.yqpd_comment_act);
        Intent intent = getIntent();
        titleText = intent.getStringExtra(MSG_KEY_TITLE);
        mFragment = new YqPdCommentFragment();
        // The whole extras bundle is passed on, so the fragment sees the title, pid and tid keys
        // unchanged.
        mFragment.setArguments(intent.getExtras());
    }

    @Override
    protected void setCommonTitleViewMode(ThemeMode viewMode) {
        super.setCommonTitleViewMode(viewMode);

        Window window = getWindow();
        // The background is reapplied on every mode change, so it follows the current cover.
        window.setBackgroundDrawable(CoverManager.getInstance().getBackgroundDrawable());
    }

    @Override
    protected String getTitleLabel() {
        return titleText;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_text_view:
            case R.id.back_text_view_left:
                finish();
                // The exit animation is set right after finish so it replaces the default close
                // transition.
                overridePendingTransition(R.anim.stay, R.anim.out_to_right);
                return;
        }
    }

    @Override
    protected void initCommonTitle() {
        super.initCommonTitle();
        // Only the left back view is visible; both ids still finish the activity in onClick.
        mBackTextView.setVisibility(View.GONE);
        mBackTextViewLeft.setVisibility(View.VISIBLE);
        setCommonTitleViewMode(ReaderSettingsProvider.getInstance().getViewMode());
    }
}
