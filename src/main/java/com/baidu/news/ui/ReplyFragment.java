/*
 * Shows a themed reply input panel that hands its text to a ReplyListener instead of posting it.
 * Hint and initial text come from the fragment arguments. Views are bound and themed in
 * onCreateView, then onActivityCreated focuses the input, forces the keyboard up and fades the
 * panel in. A publish click checks for empty text, the 400-character limit and login before
 * calling onPublish; a comment_root click calls onCancel with the current text. After login, the
 * sync broadcast makes ReplyUserInfoReceiver call onPublish, and the receiver registered in
 * onCreate is removed in onDestroy.
 */
package com.baidu.news.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.common.ui.ThemeMode;
import com.baidu.crabsdk.CrabSDK;
import com.baidu.news.R;
import com.baidu.news.account.AccountHelper;
import com.baidu.news.player.ReaderSettings;
import com.baidu.news.player.ReaderSettingsProvider;
import com.baidu.news.util.AppUtils;

import java.lang.reflect.Field;

/**
 * Create the class for comment dialog
 */
public class ReplyFragment extends BaseFragment implements View.OnClickListener {

    /**
     * The host implements this; both methods receive the current input text.
     */
    public interface ReplyListener {
        public void onCancel(String content);
        public void onPublish(String content);
    }
    // Save the dialog hint and comment content
    private String hint;
    
    private String content;
    private View commentLayout = null;
    private View contentLayout = null;
    EditText contentEdit = null;
    Button publishButton = null;
    private TextView syncText = null;
    /**
     * Holds the last applied theme; it is null at first, so the first applyTheme call styles the
     * views.
     */
    private ThemeMode theme;

    // User login result listener
    private BroadcastReceiver userInfoReceiver = new ReplyUserInfoReceiver(this);

    /**
     * Package-visible so ReplyUserInfoReceiver can publish through it; it may be null, and every
     * caller checks.
     */
    ReplyListener listener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing keys default to empty strings; with no arguments bundle at all, hint and content
        // stay null.
        Bundle p = getArguments();
        if (p != null) {
            hint = p.getString("key_comment_hint");
            content = p.getString("key_comment_content");
            if (hint == null) {
                hint = "";
            }
            if (content == null) {
                content = "";
            }
        } 
        
        final IntentFilter intentFilter = new IntentFilter("action_sync_user_info");
        // From API 33 the receiver is registered as not exported, so broadcasts from other apps do
        // not reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getActivity().registerReceiver(userInfoReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(userInfoReceiver, intentFilter);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the same comment_menu layout as CommentFragment, without a parent.
        this.container = (ViewGroup) inflater.inflate(R.layout.comment_menu, null);
        bindViews();
        return this.container;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) { 
        super.onActivityCreated(savedInstanceState);
        showAndFocus();
    }


    @Override
    public void onResume() {
        super.onResume();
        InputMethodManager imm = 
                (InputMethodManager) appContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Forces the keyboard up on every resume, in addition to the call in showAndFocus.
        imm.showSoftInput(contentEdit, InputMethodManager.SHOW_FORCED);
    }

    private void showAndFocus() {
        applyTheme();
        contentEdit.requestFocus();

        InputMethodManager imm = 
                (InputMethodManager) appContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_FORCED shows the keyboard outright rather than toggling it as CommentFragment does.
        imm.showSoftInput(contentEdit, InputMethodManager.SHOW_FORCED);

        AlphaAnimation anim = new AlphaAnimation(0.0f, 1.0f);
        // The fade-in lasts 300 ms, and ReplyShowAnimationListener receives its events.
        anim.setDuration(300);
        container.startAnimation(anim);
        anim.setAnimationListener(new ReplyShowAnimationListener(this));
    }

    @Override
    public void onSaveInstanceState(Bundle outState) { 
        super.onSaveInstanceState(outState);
    }

    // Bind views to widgets
    private void bindViews() {
        commentLayout = container.findViewById(R.id.comment_layout);
        contentLayout  = container.findViewById(R.id.content_layout);
        contentEdit = (EditText) container.findViewById(R.id.content);
        // Hint and text are set before the watcher is attached, so this prefill never reaches
        // ReplyTextWatcher; the check below sets the button state instead.
        contentEdit.setHint(hint);
        contentEdit.setText(content);
        publishButton = (Button) container.findViewById(R.id.publish);
        syncText = (TextView) container.findViewById(R.id.sync);
        container.setOnClickListener(this);
        publishButton.setOnClickListener(this);
        if (contentEdit.getText().toString().length() == 0) {
            publishButton.setEnabled(false);
        } else {
            publishButton.setEnabled(true);
        }

        contentEdit.addTextChangedListener(new ReplyTextWatcher(this));
        applyTheme();

    }
    
    // Set the cursor drawable through reflection, as there is no public API for it
    private void setCursorDrawable(EditText editText, int resId)
    {
        try {
             Class<?> clas = TextView.class;
             // Writes TextView's private mCursorDrawableRes field; if that fails, the exception is
             // uploaded through CrabSDK and the theme still applies.
             Field field = clas.getDeclaredField("mCursorDrawableRes");
             field.setAccessible(true);
             field.set(editText, resId);
        } catch (Exception e) {
            CrabSDK.uploadException(e);
        }
    }

    private void applyTheme() { 
        ReaderSettings provider = ReaderSettingsProvider.getInstance();
        ThemeMode t = provider.getViewMode();
        // Uses the same skip-if-unchanged rule as CommentFragment; any mode other than LIGHT gets
        // night resources, including the hint color and the cursor.
        if (t == theme) {
            return;
        }
        theme = t;

        if (t == ThemeMode.LIGHT) {
            commentLayout.setBackgroundColor(getResources().getColor(R.color.comment_menu_bg_color));
            contentEdit.setTextColor(getResources().getColor(R.color.comment_content_text_color));
            contentEdit.setHintTextColor(getResources().getColor(R.color.comment_content_text_hint_color));
            contentLayout.setBackgroundResource(R.drawable.bg_comment_input);
            setCursorDrawable(contentEdit, R.drawable.text_cursor_drawable_day);
            publishButton.setBackgroundResource(R.drawable.btn_comment_publish);
            syncText.setTextColor(getResources().getColor(R.color.comment_sync_text_color));
        } else {
            commentLayout.setBackgroundColor(getResources().getColor(R.color.comment_menu_bg_color_night));
            contentEdit.setTextColor(getResources().getColor(R.color.comment_content_text_color_night));
            contentEdit.setHintTextColor(getResources().getColor(R.color.comment_content_text_hint_color_night));
            setCursorDrawable(contentEdit, R.drawable.text_cursor_drawable_night);
            contentLayout.setBackgroundResource(R.drawable.bg_comment_input_night);
            publishButton.setBackgroundResource(R.drawable.btn_comment_publish_night);
            syncText.setTextColor(getResources().getColor(R.color.comment_sync_text_color_night));
        }
    }

    /**
     * Return Input content
     */
    public String getInputText() {
        // Needs bindViews to have run, since contentEdit is not null-checked here.
        return contentEdit.getText().toString();
    }

    public void setListener(ReplyListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The text is read once and used by both the publish branch and the cancel branch.
        String inputStr = contentEdit.getText().toString();
        if (id == R.id.publish) {
            if (AppUtils.isEmpty(inputStr)) {
                Toast toast = Toast.makeText(appContext, getString(R.string.comment_content_empty_tip), 
                        Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            } else if(inputStr !=null && inputStr.length() > 400) {
                // Text longer than 400 characters is rejected; exactly 400 still goes through.
                AppUtils.showMessage(R.string.comment_exceed_tip);
            } else {
                if (!AccountHelper.getInstance().isLoggedIn()) {
                    // The keyboard is hidden before the login page opens; after login, the sync
                    // broadcast publishes through ReplyUserInfoReceiver.
                    AppUtils.hideSoftInput(getActivity());
                    promptLogin();
                } else {
                    if (listener != null) {
                        listener.onPublish(inputStr);
                    }
                }
            }
        } else if (id == R.id.comment_root) {
            // A background click hands the current text to onCancel without any length or login
            // check.
            if (listener != null) {
                listener.onCancel(inputStr);
            }
        }
    }

    @Override
    public void onDestroy() { 
        super.onDestroy();
        // Pairs with the registration in onCreate and needs the activity to still be attached.
        getActivity().unregisterReceiver(userInfoReceiver);
    }

    private void promptLogin() {
        AppUtils.showMessage(R.string.comment_login);
        AppUtils.startLogin(getActivity());
    }
}
