/*
 * Drives a comment input panel for a news item: it binds and themes the views, fades the panel in
 * with the keyboard, and on publish sends the text through CommentService with CommentCallbackImpl
 * as the callback. Results come back through the shared handler (a CommentHandler), where success
 * runs CommentPostTask and errors reach showCommentError. Drafts live in PrefStore under
 * "save_temp_comment_" plus commentKey. They are saved on hide or background click and cleared on
 * publish. Closing fades the panel out and notifies the CommentCloseListener, either when the fade
 * ends or 200 ms after the keyboard hides. The user-info receiver is registered in onCreate and
 * removed in onDestroy, so both need an attached activity.
 */
package com.baidu.news.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.common.LogUtil;
import com.baidu.common.ui.ThemeMode;
import com.baidu.mobstat.StatService;
import com.baidu.news.R;
import com.baidu.news.account.AccountHelper;
import com.baidu.news.comment.CommentCallback;
import com.baidu.news.comment.CommentService;
import com.baidu.news.comment.CommentServiceProvider;
import com.baidu.news.model.Comment;
import com.baidu.news.model.News;
import com.baidu.news.player.ReaderSettings;
import com.baidu.news.player.ReaderSettingsProvider;
import com.baidu.news.stats.StatsManager;
import com.baidu.news.stats.StatsReporter;
import com.baidu.news.storage2.PrefStoreProvider;
import com.baidu.news.ui.widget.MessageDialog;
import com.baidu.news.ui.widget.SoftKeyboardRelativeLayout;
import com.baidu.news.util.AppUtils;

public class CommentFragment extends BaseFragment implements TextWatcher, View.OnClickListener,
        Animation.AnimationListener, SoftKeyboardRelativeLayout.SoftKeyboardListener {

    private final static String TAG = "bi";
    /**
     * Holds a single close listener; while it is null, onCommentClosed does nothing.
     */
    private CommentCloseListener listener = null;
    /**
     * Set in onCreate and package-visible, so CommentPostTask can add the posted comment to it.
     */
    CommentService commentSender = null;
    /**
     * Set in onCreate; CommentPostTask reports each successful post through it.
     */
    StatsReporter statsReporter = null;
    // Save the hint and comment key
    private String hint = "";
    /**
     * Keys both the PrefStore draft entry and the posted comment; resetDraft empties it after a
     * success whose key matches.
     */
    String commentKey = "";
    private int commentType = 0;
    private String replyTo = "";
    private String quoteText = "";
    private String quoteAuthor = "";
    private View commentLayout = null;
    private View contentLayout = null;
    EditText contentEdit = null;
    Button publishButton = null;
    private TextView syncText = null;
    /**
     * Holds the last applied theme; it starts null, so the first applyTheme call always restyles
     * the views.
     */
    private ThemeMode currentTheme = null;
    /**
     * Holds the reply target; while it is null, publish sends empty strings for reply id, source
     * id and token, and false for the sync flag.
     */
    private Comment comment;

    // User login result listener
    private BroadcastReceiver userInfoReceiver = new CommentUserInfoReceiver(this);

    // Current news in detailed page
    News news;
    // News part url
    String newsUrl;

    // Handle all the UI update actions here
    Handler handler = new CommentHandler(this);

    /**
     * One callback instance is reused for every post and routes each result onto handler.
     */
    private CommentCallback commentCallback = new CommentCallbackImpl(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.logLong(TAG, "onCreate");
        commentSender = CommentServiceProvider.getInstance();
        statsReporter = StatsManager.getInstance();
        // Registered here and unregistered in onDestroy; getActivity() must be non-null at this
        // point.
        registerUserInfoReceiver();
    }

    // Clear the state of the current comment target
    final void resetDraft() {
        // Clears only the in-memory target; the stored PrefStore draft is left to clearDraft.
        hint = "";
        commentKey = "";
        commentType = 0;
        replyTo = "";
        quoteText = "";
        quoteAuthor = "";
    }

    // Show detail error message 
    void showCommentError(int errorCode) {
        // Every code, including ones without a case below, is first recorded as a comment_fail
        // event with the code as its label.
        StatService.onEvent(appContext, "comment_fail","" + errorCode);
        switch (errorCode) {
            // For code 6, logout runs before startLogin, so the login page opens from a logged-out
            // state.
            case 6:
                if (getActivity() != null) {
                    AppUtils.showMessage(R.string.comment_bduss_invalid);
                    // Reset account login info first
                    AccountHelper.getInstance().logout(getContext()
                            .getApplicationContext());
                    // Show login page
                    AppUtils.startLogin(getActivity());
                }
                break;
            case 7:
                if (getActivity() != null) {
                    AppUtils.showMessage(R.string.comment_username_invalid);
                    // Request code 2 is used for the username screen; onActivityResult in this
                    // class only logs the request code.
                    AccountHelper.getInstance().startFillUnameForResult(getActivity(),
                            2);
                }
                break;
            case 8:
                if (getActivity() != null) {
                    showBannedDialog();
                }
                break;
            case 9:
                AppUtils.showMessage(R.string.comment_too_frequently);
                break;
            case 1:
                AppUtils.showMessage(R.string.comment_fail_tip);
                break;
            // Codes other than 1, 6, 7, 8 and 9 show nothing; only the stats event above records
            // them.
            default:
                break;
        }
    }

    // Prompt banned dialog
    private void showBannedDialog() {
        MessageDialog.DialogParams dp = new MessageDialog.DialogParams();
        // Mode 2 pairs a neutral button, which opens the error page through OpenUrlListener, with
        // a negative button that gets no listener here.
        dp.buttonMode = 2;
        dp.neutralListener = new OpenUrlListener(this);
        dp.content = getResources().getString(R.string.dialog_content_comment_banned);
        dp.neutralText = getResources().getString(R.string.dialog_operate_comment_banned_do);
        dp.negativeText = getResources().getString(R.string.dialog_operate_comment_banned_not);
        MessageDialog dialog = new MessageDialog.MessageDialogBuilder(getActivity()).create(dp);
        // The dialog is built first but shown only while the activity is not finishing; the caller
        // has already checked getActivity() for null.
        if (!getActivity().isFinishing()) {
            dialog.show();
        }
    }

    public void setListener(CommentCloseListener listener) {
        this.listener = listener;
    }

    // Register the user info receiver
    private void registerUserInfoReceiver() {
        // Only the "action_sync_user_info" broadcast matches; CommentUserInfoReceiver answers it
        // by calling publishComment again.
        final IntentFilter intentFilter = new IntentFilter("action_sync_user_info");
        // From API 33 the receiver is registered as not exported, so broadcasts from other apps do
        // not reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getActivity().registerReceiver(userInfoReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(userInfoReceiver, intentFilter);
        }
    }

    // Unregister the user info receiver
    private void unregisterUserInfoReceiver() {
        getActivity().unregisterReceiver(userInfoReceiver);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without a parent and stored in the inherited container field,
        // which bindViews, both fades and CommentHandler all use.
        this.container = (ViewGroup) inflater.inflate(R.layout.comment_menu, null);
        bindViews();
        return this.container;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) { 
        super.onActivityCreated(savedInstanceState);
        showComment();
        // This runs after showComment has started the fade-in; hint is the empty string after
        // resetDraft.
        contentEdit.setHint(hint);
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
        publishButton = (Button) container.findViewById(R.id.publish);
        syncText = (TextView) container.findViewById(R.id.sync);
        // The fragment's own TextWatcher methods are empty; the enable and disable logic lives in
        // CommentWatcher, added below.
        contentEdit.addTextChangedListener(this);
        container.setOnClickListener(this);
        publishButton.setOnClickListener(this);
        // Sets the initial button state: it is disabled for empty text until CommentWatcher sees
        // input.
        if (contentEdit.getText().toString().length() == 0) {
            publishButton.setEnabled(false);
        } else {
            publishButton.setEnabled(true);
        }

        contentEdit.addTextChangedListener(new CommentWatcher(this));
        applyTheme();

    }

    // Apply current status ui profile
    private void applyTheme() {
        ReaderSettings provider = ReaderSettingsProvider.getInstance();
        ThemeMode t = provider.getViewMode();
        // Skips restyling when the mode is the same as at the last call; any mode other than LIGHT
        // gets the night resources.
        if (t == currentTheme) {
            return;
        }
        currentTheme = t;
        if (t == ThemeMode.LIGHT) {
            commentLayout.setBackgroundColor(getResources().getColor(R.color.comment_menu_bg_color));
            contentEdit.setTextColor(getResources().getColor(R.color.comment_content_text_color));
            contentLayout.setBackgroundResource(R.drawable.comment_input_box);
            publishButton.setBackgroundResource(R.drawable.comment_publish_btn_selector);
            syncText.setTextColor(getResources().getColor(R.color.comment_sync_text_color));
        } else {
            commentLayout.setBackgroundColor(getResources().getColor(R.color.comment_menu_bg_color_night));
            contentEdit.setTextColor(getResources().getColor(R.color.comment_content_text_color_night));
            contentLayout.setBackgroundResource(R.drawable.night_mode_comment_input_box);
            publishButton.setBackgroundResource(R.drawable.comment_publish_btn_selector_night);
            syncText.setTextColor(getResources().getColor(R.color.comment_sync_text_color_night));
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LogUtil.logLong(TAG, "onDestroyView");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.logLong(TAG, "onDestroy");
        // Pairs with registerUserInfoReceiver in onCreate and must run while the activity is still
        // attached.
        unregisterUserInfoReceiver();
    }

    // Publish one comment
    final void publishComment() {
        // When the user is not logged in, nothing is sent; promptLogin opens the login page, and
        // the sync broadcast later calls this method again.
        if (!AccountHelper.getInstance().isLoggedIn()) {
            promptLogin();
        } else {
            String uname = AccountHelper.getInstance().getNickname();
            String content = getInputText();
            boolean ret2u = isSyncEnabled();
            String replyId = getCommentId();
            String sourceId = getCommentUserId();
            String token = getSyncToken();
            // Posting is asynchronous; the outcome reaches commentCallback, which hands it to
            // handler.
            commentSender.postComment(commentCallback, commentKey, commentType, content, uname, ret2u, replyId, sourceId, token);
            // clear the draft here
            PrefStoreProvider.getPrefStore().putString("save_temp_comment_"+commentKey, "");
            PrefStoreProvider.getPrefStore().commit();
            // The draft is cleared and the panel dismissed as soon as the request is handed off,
            // before any result; on success, CommentPostTask clears the draft once more.
            dismissComment();
        }
    }

    /**
     * This getter and the next three read fields of the reply target, returning an empty string or
     * false when comment is null.
     */
    private String getSyncToken() {
        String ret = "";
        if (comment != null) {
            ret = comment.replyUserName;
        }
        return ret;
    }

    private String getCommentUserId() {
        String ret = "";
        if (comment != null) {
            ret = comment.sourceId;
        }
        return ret;
    }

    private String getCommentId() {
        String ret = "";
        if (comment != null) {
            ret = comment.commentId;
        }
        return ret;
    }

    private boolean isSyncEnabled() {
        boolean ret = false;
        if (comment != null) {
            ret = comment.isReply;
        }
        return ret;
    }

    // Notify the listener that the comment page was closed
    final void onCommentClosed() {
        // Both HideAnimationListener (at the end of the fade-out) and handler message 2 (after the
        // keyboard hides) can call this.
        if (listener != null) {
            listener.onClosed();
        }
    }

    /**
     * @return Input content
     */
    public String getInputText() {
        // Returns an empty string before the views are bound or when the editable is null.
        if (contentEdit != null && contentEdit.getText() != null) {
            return contentEdit.getText().toString();
        } else {
            return "";
        }
    }

    private void promptLogin() {
        AppUtils.showMessage(R.string.comment_login);
        AppUtils.startLogin(getActivity());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.logLong(TAG, "onActivityResult request = " + requestCode);
    }

    @Override
    public void onStart() { 
        super.onStart();
        LogUtil.logLong(TAG, "onStart");
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        LogUtil.logLong(TAG, "onHiddenChanged = " + hidden);
        // Hiding saves the draft and then fades out; showing re-applies the theme and fades in.
        if (hidden) {
            hideComment();
        } else {
            showComment();
        }
    }

    // Save the draft and hide the comment page
    private void hideComment(){
        saveDraft();
        dismissComment();
    }

    private void dismissComment(){
        // Hides the keyboard and clears focus before the fade, so the input does not keep the
        // keyboard open.
        AppUtils.hideSoftInput(getActivity());
        if (contentEdit != null) {
            contentEdit.clearFocus();
        }

        AlphaAnimation anim = new AlphaAnimation(1.0f, 0.0f);
        anim.setDuration(200L);
        // With a null container no animation runs, so HideAnimationListener never fires from this
        // call.
        if (container != null) {
            container.startAnimation(anim);
        }
        // The listener is attached right after start; its end callback calls onCommentClosed.
        anim.setAnimationListener(new HideAnimationListener(this));

    }
    
    private void showComment() {
        applyTheme();
        // Focus is requested before the keyboard is toggled, so the input receives the typing.
        contentEdit.requestFocus();

        InputMethodManager imm = (InputMethodManager) 
                appContext.getSystemService(Context.INPUT_METHOD_SERVICE);

        // toggleSoftInput flips the current state: it shows a hidden keyboard but hides one that
        // is already up.
        imm.toggleSoftInput(0, 0);

        AlphaAnimation anim = new AlphaAnimation(0.0f, 1.0f);
        anim.setDuration(200L);
        // Unlike dismissComment, this does not null-check container, so onCreateView must have run
        // first.
        container.startAnimation(anim);
        // The fragment's own AnimationListener methods are empty, so nothing happens when the
        // fade-in ends.
        anim.setAnimationListener(this);
    }

    @Override
    public void onResume() { 
        super.onResume();
        LogUtil.logLong(TAG, "onResume");
    }

    @Override
    public void onStop() {
        super.onStop();
        LogUtil.logLong(TAG, "onStop");
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.publish) {
            // Checked again at click time; CommentWatcher disables the button only for zero-length
            // text.
            if (AppUtils.isEmpty(contentEdit.getText().toString())) {
                AppUtils.showMessage((Object) getString(R.string.comment_content_empty_tip));
            } else {
                publishComment();
            }
        } else if (id == R.id.comment_root) {
            // A click on comment_root is treated as a tap outside the input: the draft is saved
            // and the panel dismissed.
            onBackgroundClick();
        }
    }

    // Save the comment draft
    private void saveDraft(){
        String inputStr = getInputText();
        // Overwrites any earlier draft for this commentKey; commit persists it.
        PrefStoreProvider.getPrefStore().putString("save_temp_comment_"+commentKey, inputStr);
        PrefStoreProvider.getPrefStore().commit();
    }

    final void clearDraft(){
        // clear the draft here
        PrefStoreProvider.getPrefStore().putString("save_temp_comment_"+commentKey, "");
        PrefStoreProvider.getPrefStore().commit();
    }

    private void onBackgroundClick() {
        // Dismiss the comment page
        saveDraft();
        dismissComment();
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int before, int count) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onKeyboardShown() {
        LogUtil.logLong(TAG, "onKeyboardShown");
    }

    @Override
    public void onKeyboardHidden() {
        LogUtil.logLong(TAG, "onKeyboardHidden");
        // Cancels any pending message 1, which would set container visible again after the close.
        handler.removeMessages(1);
        // Check whether there are messages which dismiss the comment page before adding the message
        handler.removeMessages(2);
        // Dismiss the comment page when the software keyboard is off
        handler.sendEmptyMessageDelayed(2, 
                200L);
    }

    /**
     * The host implements this to react once the panel has closed.
     */
    public interface CommentCloseListener {
        public void onClosed();
    }
}
