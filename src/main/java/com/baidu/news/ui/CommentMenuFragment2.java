/*
 * Shows a themed panel for typing a comment. It reads a hint and a draft text from its arguments,
 * fades in with the soft keyboard up, and keeps the publish button enabled only while the input
 * holds text. A publish click runs the empty, length and login checks in that order, then passes
 * the text to the CommentListener the host has set. A click on the comment_root view passes the
 * text on without checks. A receiver for "action_sync_user_info" is registered in onCreate and
 * released in onDestroy, and it also sends the current text to onPublish. Colors and drawables
 * follow the reader's day or night mode and are repainted only when that mode changes.
 */
package com.baidu.news.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.common.ui.ThemeMode;
import com.baidu.crabsdk.CrabSDK;
import com.baidu.news.R;
import com.baidu.news.account.AccountHelper;
import com.baidu.news.player.ReaderSettingsProvider;
import com.baidu.news.util.AppUtils;

import java.lang.reflect.Field;

public class CommentMenuFragment2 extends AbstractFragment implements View.OnClickListener {

    private View commentLayout = null;

    private View contentLayout = null;

    private EditText contentInput = null;

    private Button publishButton = null;

    private TextView syncView = null;

    /**
     * The hint and the pre-filled text come from the arguments. Each becomes "" when its key is
     * absent, but both stay null when there is no arguments bundle at all.
     */
    private String hintText;

    private String contentText;

    /**
     * Holds the last mode that applyTheme painted. It starts null, so the first call paints the
     * views for whatever non-null mode the settings return.
     */
    private ThemeMode mViewMode;

    /**
     * onPublish gets text that passed the publish checks, or any text when the sync broadcast
     * arrives. onCommentRootClick gets the raw text of a comment_root click.
     */
    public static interface CommentListener {
        public void onPublish(String content);

        public void onCommentRootClick(String content);
    }

    /**
     * Stays null until setOnCommentListener is called, and every dispatch checks for null, so
     * events before that are dropped.
     */
    private CommentListener commentListener;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle arguments = getArguments();
        if (arguments != null) {
            hintText = arguments.getString("key_comment_hint");
            contentText = arguments.getString("key_comment_content");
            if (hintText == null) {
                hintText = "";
            }
            if (contentText == null) {
                contentText = "";
            }
        }

        // Must be registered against the same activity that onDestroy unregisters from. From API
        // 33 (TIRAMISU) the receiver is marked not exported, so other apps cannot deliver this
        // action to it.
        IntentFilter intentFilter = new IntentFilter("action_sync_user_info");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getActivity().registerReceiver(syncReceiver, intentFilter,
                    Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(syncReceiver, intentFilter);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // initViews looks up its children in mViewGroup, so it must run after this assignment.
        mViewGroup = (ViewGroup) inflater.inflate(R.layout.comment_menu, null);
        initViews();
        return mViewGroup;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so the views that showWithAnimation touches already exist.
        showWithAnimation();
    }

    @Override
    public void onResume() {
        super.onResume();
        InputMethodManager inputMgr = (InputMethodManager) mContext
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Asks for the keyboard again on every resume, not only when the panel is first shown.
        inputMgr.showSoftInput(contentInput, InputMethodManager.SHOW_FORCED);
    }

    /**
     * Focuses the input, raises the keyboard and fades the whole panel from alpha 0 to 1 over 300
     * ms. The listener is attached after the start and has only empty callbacks, so nothing runs
     * when the fade ends.
     */
    private void showWithAnimation() {
        // Usually does nothing, because initViews already painted the same mode. It repaints only
        // if the mode changed between view creation and now.
        applyTheme();
        contentInput.requestFocus();
        InputMethodManager inputMgr = (InputMethodManager) mContext
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMgr.showSoftInput(contentInput, InputMethodManager.SHOW_FORCED);

        AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setDuration(300);
        mViewGroup.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @SuppressWarnings("deprecation")
    private void initViews() {
        commentLayout = mViewGroup.findViewById(R.id.comment_layout);
        contentLayout = mViewGroup.findViewById(R.id.content_layout);
        contentInput = (EditText) mViewGroup.findViewById(R.id.content);
        contentInput.setHint(hintText);
        contentInput.setText(contentText);

        publishButton = (Button) mViewGroup.findViewById(R.id.publish);
        syncView = (TextView) mViewGroup.findViewById(R.id.sync);
        // The root view and the button both route to onClick, which tells them apart by view id.
        mViewGroup.setOnClickListener(this);
        publishButton.setOnClickListener(this);
        // The initial enabled state mirrors the draft: an empty contentText starts the button
        // disabled.
        if (contentInput.getText().toString().length() == 0) {
            publishButton.setEnabled(false);
        } else {
            publishButton.setEnabled(true);
        }

        contentInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
                // Re-evaluated on every edit, so the button is enabled exactly while the field
                // holds at least one character, whitespace included.
                if (s.length() == 0) {
                    publishButton.setEnabled(false);
                } else {
                    publishButton.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        applyTheme();
    }

    /**
     * Uses reflection to set the private TextView field mCursorDrawableRes to the given drawable.
     * If the lookup or the set throws, the exception goes to CrabSDK.uploadException and the
     * cursor keeps its previous drawable.
     */
    private void setCursorDrawable(EditText editText, int redId) {
        try {
            Class<TextView> mClass = TextView.class;
            Field mCursorDrawableRes = mClass
                    .getDeclaredField("mCursorDrawableRes");
            mCursorDrawableRes.setAccessible(true);
            mCursorDrawableRes.set(editText, redId);
        } catch (Exception e) {
            CrabSDK.uploadException(e);
        }
    }
    
    /**
     * Reads the mode from ReaderSettingsProvider. Only when it differs from mViewMode does this
     * repaint the background, text and hint colors, input frame, cursor, button and sync label.
     * Any mode other than LIGHT takes the night resources.
     */
    private void applyTheme() {
        ThemeMode viewMode= ReaderSettingsProvider.getInstance().getViewMode();
        if (viewMode!= mViewMode) {
            mViewMode= viewMode;
            if (mViewMode == ThemeMode.LIGHT) {
                commentLayout.setBackgroundColor(getResources().getColor(
                        R.color.comment_menu_bg_color));
                contentInput.setTextColor(getResources().getColor(
                        R.color.comment_content_text_color));
                contentInput.setHintTextColor(getResources().getColor(
                        R.color.comment_content_text_hint_color));
                contentLayout.setBackgroundResource(R.drawable.bg_comment_input);
                this.setCursorDrawable(contentInput, R.drawable.text_cursor_drawable_day);
                publishButton.setBackgroundResource(R.drawable.btn_comment_publish);
                syncView.setTextColor(getResources().getColor(R.color.comment_sync_text_color));
            } else {
                commentLayout.setBackgroundColor(getResources().getColor(
                        R.color.comment_menu_bg_color_night));
                contentInput.setTextColor(getResources().getColor(
                        R.color.comment_content_text_color_night));
                contentInput.setHintTextColor(getResources().getColor(
                        R.color.comment_content_text_hint_color_night));
                this.setCursorDrawable(contentInput, R.drawable.text_cursor_drawable_night);
                contentLayout.setBackgroundResource(R.drawable.bg_comment_input_night);
                publishButton.setBackgroundResource(R.drawable.btn_comment_publish_night);
                syncView.setTextColor(getResources().getColor(R.color.comment_sync_text_color_night));
            }
        }
    }

    /**
     * Reads the live text, so it works only after onCreateView has created contentInput.
     */
    public String getContent() {
        return contentInput.getText().toString();
    }

    public void setOnCommentListener(CommentListener l) {
        commentListener = l;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The text is read once here and used by whichever branch matches.
        String content = contentInput.getText().toString();

        if (id == R.id.publish) {
            // Checks run in order. Empty text shows a centered short toast. More than 400 UTF-16
            // units, as counted by String.length, shows the exceed tip. A logged-out user gets the
            // keyboard hidden and a login prompt. Only text that passes all three reaches
            // onPublish; for example, 401 characters from a logged-in user stop at the length
            // check.
            if (AppUtils.isEmpty(content)) {
                Toast toast = Toast.makeText(mContext,
                        getString(R.string.comment_content_empty_tip),
                        android.widget.Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            } else if (content != null && content.length() > 400) {
                AppUtils.showMessage(Integer.valueOf(R.string.comment_exceed_tip));
            } else if (!AccountHelper.getInstance().isLoggedIn()) {
                AppUtils.hideSoftInput(getActivity());
                promptLogin();
            } else {
                if (commentListener != null)
                    commentListener.onPublish(content);
            }
        } else if (id == R.id.comment_root) {
            // No checks here: the text is passed on as it is, even when empty.
            if (commentListener != null)
                commentListener.onCommentRootClick(content);
        }
    }

    /**
     * Publishes the current text when the sync action arrives, skipping the empty, length and
     * login checks that onClick applies.
     */
    private BroadcastReceiver syncReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null
                    && "action_sync_user_info".equals(intent
                            .getAction())) {
                if (commentListener != null) {
                    String content = contentInput.getText().toString();
                    commentListener.onPublish(content);
                }
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate. Unregistering a receiver that was never
        // registered throws IllegalArgumentException.
        getActivity().unregisterReceiver(syncReceiver);
    }

    private void promptLogin() {
        AppUtils.showMessage(Integer.valueOf(R.string.comment_login));
        AppUtils.startLogin(getActivity());
    }

}
