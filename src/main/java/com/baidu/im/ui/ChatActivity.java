/*
 * Hosts one IMChatFragment built from the launch extras inside a pull-back activity, and keeps the
 * status bar and container background matched to the reader's light or night mode. launch() flags
 * the intent so that onCreate starts an enter animation and sets transitionHelper. finish() checks
 * that field to choose between a plain finish and an exit animation that ends by bringing
 * SmartNewsActivity forward. Back presses go to the fragment.
 */
package com.baidu.im.ui;

import android.animation.Animator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.baidu.common.ui.ThemeMode;
import com.baidu.common.ViewUtils;
import com.baidu.news.R;
import com.baidu.news.ad.StatHelper2;
import com.baidu.news.events.ViewModeChangedEvent;
import com.baidu.news.home.BasePullBackActivity;
import com.baidu.news.home.component.StatusBarUtils;
import com.baidu.news.player.ReaderSettingsProvider;
import com.baidu.news.ui.SmartNewsActivity;
import com.baidu.news.util.AppUtils;
import android.animation.AnimatorListenerAdapter;
import com.baidu.news.util.TransitionHelper;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChatActivity extends BasePullBackActivity implements IMChatFragment.ChildAttachListener {

    public static final String TAG_NEED_ANIMATION = "tag_need_animation";
    private IMChatFragment chatFragment;

    private View containerView = null;
    private View maskView = null;
    TransitionHelper transitionHelper;
    ThemeMode currentMode;


    /**
     * Writes TAG_NEED_ANIMATION into the caller's Bundle, or into a new one when args is null, so
     * every launch through here animates in.
     */
    public static void launch(Activity activity, Bundle args) {
        Intent intent = new Intent(activity, ChatActivity.class);
        if (args == null) {
            args = new Bundle();
        }
        args.putBoolean(TAG_NEED_ANIMATION, true);
        intent.putExtras(args);
        AppUtils.startActivitySafely(activity, intent);
        // Zero resources turn off the platform transition, so only TransitionHelper's animation
        // shows.
        activity.overridePendingTransition(0, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.im_activity_chat);
        containerView = ViewUtils.findView(this, R.id.container);
        maskView = ViewUtils.findView(this, R.id.view_mask);

        // Without the flag, transitionHelper stays null and finish() then skips the exit
        // animation.
        if (getIntent().getBooleanExtra(TAG_NEED_ANIMATION, false)) {
            transitionHelper = TransitionHelper.getInstance();
            transitionHelper.startEnterAnimation(containerView, maskView, true, ReaderSettingsProvider.getInstance().getViewMode());
        }

        setupFragment();
        applyTheme();
    }

    @Override
    public void onAttachChild(View child) {
        // Does nothing when the swipe-back layout is null.
        if (getSwipeBackLayout() != null) {
            getSwipeBackLayout().setScrollChild(child);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ViewModeChangedEvent event) {
        applyTheme();
    }

    private void applyTheme(){
        ThemeMode viewMode = ReaderSettingsProvider.getInstance().getViewMode();
        // currentMode starts as null, so the first call applies a theme. A repeated event with the
        // same mode, such as LIGHT twice, returns here.
        if (viewMode == currentMode) {
            return;
        }

        currentMode = viewMode;
        if (currentMode == ThemeMode.LIGHT) {
            StatusBarUtils.applyStatusBar(this,
                    getResources().getColor(R.color.status_bar_bg_white_day), true);
            containerView.setBackgroundColor(getResources().getColor(R.color.im_list_background));
        } else {
            StatusBarUtils.setStatusBarColor(this, getResources().getColor(R.color.status_bar_bg_white_night));
            containerView.setBackgroundColor(getResources().getColor(R.color.im_list_background_night));
        }
    }

    private void setupFragment() {
        // After a recreation the manager still holds the fragment in R.id.container, so it is
        // reused rather than added again.
        chatFragment = (IMChatFragment) getSupportFragmentManager().findFragmentById(R.id.container);
        if (chatFragment == null) {
            chatFragment = new IMChatFragment();
            chatFragment.setArguments(getIntent().getExtras());
            try {
                if (getSupportFragmentManager().getFragments() != null) {
                    getSupportFragmentManager().getFragments().clear();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.container, chatFragment);
            // Unlike commit(), this does not throw once the activity state has been saved, but the
            // change may then be lost on restore.
            transaction.commitAllowingStateLoss();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatHelper2.reportPageState(getApplicationContext(), 0);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatHelper2.reportPageState(getApplicationContext(), 1);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is never called, so the fragment alone decides what back does; with
        // no fragment, back does nothing.
        if (chatFragment != null) {
            chatFragment.onBackPressed();
        }
    }

    @Override
    public void finish() {
        if (transitionHelper == null) {
            super.finish();
        } else {
            // The exit animation runs first, and only its end starts SmartNewsActivity and
            // finishes this activity.
            transitionHelper.startExitAnimation(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    Intent intent = new Intent(ChatActivity.this, SmartNewsActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    // Calls the superclass finish directly, since calling this.finish would start
                    // the exit animation again.
                    ChatActivity.super.finish();
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
