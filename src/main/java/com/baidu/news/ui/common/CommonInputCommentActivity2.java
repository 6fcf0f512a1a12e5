/*
 * Hosts a comment-entry screen over the caller, with no transition animation, and hands the typed
 * text back through the activity result. A caller launches it with start or startFromPic, which
 * pass the hint and any saved draft for the news item. onCreate reads these extras, adds a
 * ReplyFragment wired to CommentCallback, styles the keyboard container and attaches
 * InputKeyboardListener. Every exit that reports back goes through finishWithResult, with status 1
 * for publish and 2 otherwise, and close is the shared finish step.
 */
package com.baidu.news.ui.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.MotionEvent;

import com.baidu.common.ui.ThemeMode;
import com.baidu.news.R;
import com.baidu.news.app.NewsAppBase;
import com.baidu.news.comment2.DraftManager;
import com.baidu.news.player.ReaderSettings;
import com.baidu.news.player.ReaderSettingsProvider;
import com.baidu.news.ui.ReplyFragment;
import com.baidu.news.ui.widget.SoftKeyboardRelativeLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CommonInputCommentActivity2 extends FragmentActivity {

    private ReaderSettings themeManager;
    private SoftKeyboardRelativeLayout keyboardLayout;
    private String hint;
    private String content;
    private boolean fromPic;
    /**
     * Set once the activity pauses; InputKeyboardListener reads it to ignore keyboard-hide events
     * from then on.
     */
    boolean paused;
    ReplyFragment commentFragment;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Does nothing for a null caller. The draft stored for this newsId and link preloads the input
     * only when it is non-empty; otherwise the extra is omitted and initFragment falls back to an
     * empty string.
     */
    public static void start(Activity context, String newsId, String link, String hint, int requestCode) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, CommonInputCommentActivity2.class);
        intent.putExtra("key_comment_hint", hint);
        String draft = DraftManager.getDraft(newsId, link);
        if (!TextUtils.isEmpty(draft)) {
            intent.putExtra("key_comment_content", draft);
        }
        context.startActivityForResult(intent, requestCode);
        context.overridePendingTransition(0, 0);
    }

    /**
     * Same as start, but also passes fromPic, which only changes the backdrop color in light mode.
     */
    public static void startFromPic(Activity context, String newsId, String link, String hint, int requestCode,
            boolean fromPic) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, CommonInputCommentActivity2.class);
        intent.putExtra("key_comment_hint", hint);
        intent.putExtra("key_from_pic", fromPic);
        String draft = DraftManager.getDraft(newsId, link);
        if (!TextUtils.isEmpty(draft)) {
            intent.putExtra("key_comment_content", draft);
        }
        context.startActivityForResult(intent, requestCode);
        context.overridePendingTransition(0, 0);
    }

    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Reached only for touches that no child view consumed; it finishes without setting a
        // result, so the caller gets the default canceled result.
        close();
        return super.onTouchEvent(event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_input_comment);
        themeManager = ReaderSettingsProvider.getInstance();
        EventBus.getDefault().register(this);
        // initFragment must run before setupKeyboardView because it reads the fromPic extra that
        // picks the backdrop color, and setupKeyboardView must run before setupKeyboardListener,
        // which needs keyboardLayout.
        initFragment();
        setupKeyboardView();
        setupKeyboardListener();
    }

    private void setupKeyboardListener() {
        keyboardLayout.setOnSoftKeyboardListener(new InputKeyboardListener(this));
    }

    private void setupKeyboardView() {
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().setStatusBarColor(0);
        }
        keyboardLayout = (SoftKeyboardRelativeLayout) findViewById(R.id.id_rl_keyboard);
        if (themeManager.getViewMode() == ThemeMode.LIGHT) {
            if (fromPic) {
                keyboardLayout.setBackgroundColor(0x99000000);
            } else {
                keyboardLayout.setBackgroundColor(0x332A2A31);
            }
        } else {
            keyboardLayout.setBackgroundColor(0xaa000000);
        }
    }

    private void initFragment() {
        hint = getIntent().getStringExtra("key_comment_hint");
        content = getIntent().getStringExtra("key_comment_content");
        fromPic = getIntent().getBooleanExtra("key_from_pic", false);

        if (hint == null) {
            hint = "";
        }

        if (content == null) {
            content = "";
        }

        FragmentManager fm = getSupportFragmentManager();
        // After a recreation the fragment manager already holds the fragment, so a new one is
        // added only when none is found, which avoids a second copy in the container.
        commentFragment = (ReplyFragment) fm.findFragmentById(R.id.id_fragment_container);
        if (commentFragment == null) {
            commentFragment = new ReplyFragment();
            Bundle data = new Bundle();
            data.putString("key_comment_hint", hint);
            data.putString("key_comment_content", content);
            commentFragment.setArguments(data);
            commentFragment.setListener(new CommentCallback(this));
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.add(R.id.id_fragment_container, commentFragment).commit();
        }
    }

    /**
     * Uses RESULT_OK even for status 2, so callers must read the status extra to tell publish from
     * cancel.
     */
    void finishWithResult(String content, int status) {
        Intent intent = new Intent();
        intent.putExtra("key_comment_content", content);
        intent.putExtra("key_comment_status", status);
        setResult(Activity.RESULT_OK, intent);
        close();
    }

    final void close() {
        finish();
        overridePendingTransition(0, 0);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(0, 0);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NewsAppBase event) {
        // Any NewsAppBase event on the default bus ends the screen as a cancel, keeping the
        // current input text in the result.
        finishWithResult(commentFragment.getInputText(), 2);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate, so the bus stops delivering to a destroyed
        // activity.
        EventBus.getDefault().unregister(this);
    }

}
