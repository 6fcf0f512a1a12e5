/*
 * Runs a comment-entry panel with a text box and a publish button for one news item. setParams
 * binds the panel to a news id and either seeds the draft from given text or restores one saved in
 * preferences under "save_temp_comment_" plus that id; hiding the panel saves the typed text there
 * and a successful post clears it. Publishing needs a logged-in account and sends the text, plus
 * reply-target fields when a comment was selected, to the comment service; the result returns
 * through commentCallback and is moved onto the handler's thread before views are touched. The
 * panel hides by fading out and then calling the host's listener, and an "action_sync_user_info"
 * broadcast, registered in onCreate and removed in onDestroy, triggers another publish.
 */
package com.baidu.news.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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

import com.baidu.common.Logger;
import com.baidu.common.ui.ThemeMode;
import com.baidu.mobstat.StatService;
import com.baidu.news.R;
import com.baidu.news.account.AccountHelper;
import com.baidu.news.exception.ServerException;
import com.baidu.news.comment.CommentCallback;
import com.baidu.news.comment.CommentService;
import com.baidu.news.comment.CommentServiceProvider;
import com.baidu.news.model.Comment;
import com.baidu.news.model.News;
import com.baidu.news.events.CommentEvent;
import com.baidu.news.storage2.PrefStoreProvider;
import com.baidu.news.player.ReaderSettingsProvider;
import com.baidu.news.ui.widget.AppDialog;
import com.baidu.news.ui.widget.SoftKeyboardRelativeLayout;
import com.baidu.news.util.AppUtils;
import com.baidu.news.util.CommentEventReporter;
import com.baidu.news.util.UrlConstants;
import com.baidu.news.stats.StatsManager;
import com.baidu.news.stats.StatsReporter;

import org.greenrobot.eventbus.EventBus;

public class CommentMenuFragment extends AbstractFragment implements TextWatcher, View.OnClickListener,
        Animation.AnimationListener, SoftKeyboardRelativeLayout.SoftKeyboardListener {

    private static final String TAG = CommentMenuFragment.class.getSimpleName();

    public static final String KEY_CONTENT = "content";
    public static final String KEY_TITLE = "title";
    public static final String KEY_URL = "url";
    public static final String KEY_NID = "nid";
    public static final String KEY_FROM = "from";

    /**
     * The host implements this to remove the panel; it is called at the end of a fade-out or by
     * delayed message 2.
     */
    public interface CommentMenuListener {
        void hideCommentMenu();
    }

    private CommentMenuListener listener = null;

    private CommentService commentManager = null;

    private StatsReporter commentStatsManager = null;

    /**
     * Shown as the input's hint, not as its text.
     */
    private String draftContent = "";

    /**
     * Key for the stored draft and the news id sent with a post; resetDraft empties it.
     */
    private String nid = "";

    private int newsFrom = 0;

    private News news;

    private String title = "";

    private String url = "";

    private String extra = "";

    private String topicName;

    private View commentLayout = null;

    private View contentLayout = null;

    private EditText contentInput = null;

    private Button publishButton = null;

    private TextView syncText = null;

    /**
     * Last applied theme; it starts null, so the first applyTheme call always sets colors.
     */
    private ThemeMode viewMode = null;

    private BroadcastReceiver syncUserInfoReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && "action_sync_user_info".equals(intent.getAction())) {
                // Publishes whatever text is currently in the input box.
                publishComment();
            }
        }
    };

    /**
     * Created with no looper argument, so it runs on the thread that builds the fragment. Message
     * 1 shows the root view, 2 asks the host to hide the panel, and 3 carries the Throwable from a
     * failed post.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (mViewGroup != null) {
                        mViewGroup.setVisibility(View.VISIBLE);
                    }
                    break;
                case 2:
                    notifyHideMenu();
                    break;
                case 3:
                    Throwable error = (Throwable) msg.obj;
                    if (error != null && error instanceof ServerException) {
                        int errno = ((ServerException) error).getErrno();
                        // Server errors are split by errno; any other failure shows the generic
                        // failure message.
                        handleCommentError(errno);
                    } else {
                        AppUtils.showMessage(R.string.comment_fail_tip);
                    }
                    break;
            }
        };
    };

    /**
     * When set, its id, text, reply key and reply flag are sent as the reply target; when null,
     * empty strings and false are sent.
     */
    private Comment selectedComment;

    private CommentCallback commentCallback = new CommentCallback() {

        @Override
        public void onSuccess(final String nid, final String commentId, final boolean blocked, final String extra) {
            // The service may call back on another thread, so view and draft updates are posted to
            // the handler.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    AppUtils.showMessage(R.string.comment_success_tip);
                    contentInput.setText("");
                    CommentEvent commentEvent = new CommentEvent();
                    commentEvent.commentId = commentId;
                    String userName = AccountHelper.getInstance().getNickname();
                    String displayName = AccountHelper.getInstance().getDisplayName();
                    // Name choice: nickname when not empty, else display name, else a fixed
                    // placeholder string.
                    if (AppUtils.isEmpty(userName)) {
                        if (AppUtils.isEmpty(displayName)) {
                            displayName = "未同步用户名";
                        }
                    } else {
                        displayName = userName;
                    }

                    commentEvent.avatarUrl = AccountHelper.getInstance().getPortraitUrl(false);
                    commentEvent.userName = displayName;
                    commentEvent.newsId = nid;
                    // A local copy of the new comment, stamped with the current time, is recorded
                    // under the fragment's current nid.
                    Comment comment = new Comment("0", commentEvent.commentId, commentEvent.userName, System.currentTimeMillis(),
                            commentEvent.avatarUrl, "tieba", blocked, extra);
                    commentManager.addUserComment(CommentMenuFragment.this.nid, comment);

                    EventBus.getDefault().post(commentEvent);

                    // Must run before resetDraft, because the preference key is built from nid and
                    // resetDraft empties it.
                    clearDraft();
                    // Relies on news having been set by setParams.
                    commentStatsManager.report(CommentMenuFragment.this.nid, news.site, news, blocked,
                            topicName);

                    // reset
                    if (!AppUtils.isEmpty(CommentMenuFragment.this.nid) && nid.equals(CommentMenuFragment.this.nid)) {
                        // Only resets when the posted comment's id matches the news the panel is
                        // bound to now, so a panel rebound to another item keeps its state.
                        resetDraft();
                    }

                    CommentEventReporter.onEventCommentSuccess(news);
                }
            });
        }

        @Override
        public void onError(String nid, String content, Throwable error) {
            // Errors are handled on the handler thread through message 3.
            handler.sendMessage(handler.obtainMessage(3, error));
        }

    };

    public CommentMenuFragment() {
        super();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.d(TAG, "onCreate");
        commentManager = CommentServiceProvider.getInstance();
        commentStatsManager = StatsManager.getInstance();
        registerSyncReceiver();
    }

    public void setParams(String keytopicname, String pContent, News oriNews, String pExtra, int pNewsFrom,
            String pTitle, String pUrl, Comment selectedComment) {
        // Same news id and same non-empty text means a repeated call, and every field, including
        // selectedComment, stays as it was. oriNews must be non-null, since its id is read here.
        if (!AppUtils.isEmpty(nid) && nid.equals(oriNews.newsId) && !AppUtils.isEmpty(this.draftContent)
                && this.draftContent.equals(pContent)) {
            Logger.d(TAG, "return");
        } else {
            this.selectedComment = selectedComment;
            this.topicName = keytopicname;
            this.news = oriNews;
            this.nid = news.newsId;
            this.newsFrom = pNewsFrom;
            this.title = pTitle;
            this.url = pUrl;
            this.draftContent = "";
            this.extra = pExtra;
            if (!AppUtils.isEmpty(pContent)) {
                if (pContent.length() > 140) {
                    // Example: a 200-character text keeps its first 139 characters; a text of
                    // exactly 140 is kept whole.
                    draftContent = pContent.substring(0, 139);
                } else {
                    draftContent = pContent;
                }
                // 清除已保存的草稿
                PrefStoreProvider.getPrefStore().putString("save_temp_comment_" + nid, "");
                PrefStoreProvider.getPrefStore().commit();
            } else {
                String draft = PrefStoreProvider.getPrefStore()
                        .getString("save_temp_comment_" + nid, "");
                if (!AppUtils.isEmpty(draft)) {
                    // draftContent is empty at this point, so the result is the saved draft
                    // itself.
                    this.draftContent = draft + this.draftContent;
                }
            }
            if (null != contentInput) {
                // The hint keeps the draft only when it contains the literal "回复"; otherwise it is
                // blanked.
                if (draftContent != null && draftContent.contains("回复")) {
                    contentInput.setHint(draftContent);
                } else {
                    contentInput.setHint("");
                }
            }
        }
    }

    /**
     * Leaves news, topicName and selectedComment as they were.
     */
    private void resetDraft() {
        this.draftContent = "";
        this.nid = "";
        this.newsFrom = 0;
        this.title = "";
        this.url = "";
        this.extra = "";
    }

    private void handleCommentError(int errno) {
        // Each failure is reported with its errno as the event label before the user-facing
        // handling.
        StatService.onEvent(mContext, "comment_fail", errno + "");
        switch (errno) {
            case 1:
                AppUtils.showMessage(R.string.comment_fail_tip);
                break;
            case 6:
                if (getActivity() != null) {
                    AppUtils.showMessage(R.string.comment_bduss_invalid);
                    // Logs the account out before opening login.
                    AccountHelper.getInstance().logout(getContext().getApplicationContext());
                    AppUtils.startLogin(getActivity());
                }
                break;
            case 7:
                if (getActivity() != null) {
                    AppUtils.showMessage(R.string.comment_username_invalid);
                    // Request code 2; onActivityResult below ignores every request code.
                    AccountHelper.getInstance().startFillUnameForResult(getActivity(), 2);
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
            default:
                break;
        }
    }

    private void showBannedDialog() {
        AppDialog.Params params = new AppDialog.Params();
        params.buttonMode = 2;

        params.neutralListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), BrowserActivity.class);
                // The browser screen receives the help URL under KEY_URL.
                intent.putExtra(KEY_URL, UrlConstants.getBannedHelpUrl());
                AppUtils.startActivitySafely(getActivity(), intent);
                getActivity().overridePendingTransition(R.anim.in_from_bottom, R.anim.stay);
            }
        };

        params.content = getResources().getString(R.string.dialog_content_comment_banned);
        params.neutralText = getResources().getString(R.string.dialog_operate_comment_banned_do);
        params.cancelText = getResources().getString(R.string.dialog_operate_comment_banned_not);
        AppDialog dialog = new AppDialog.Builder(getActivity()).create(params);
        // The dialog is shown only while the activity is not finishing.
        if (!getActivity().isFinishing()) {
            dialog.show();
        }
    }

    public void setListener(CommentMenuListener listener) {
        this.listener = listener;
    }

    private void registerSyncReceiver() {
        // 注册同步用户名广播
        IntentFilter filter = new IntentFilter("action_sync_user_info");
        // Needs an attached activity; onDestroy must unregister from the same activity.
        getActivity().registerReceiver(syncUserInfoReceiver, filter);
    }

    private void unregisterSyncReceiver() {
        getActivity().unregisterReceiver(syncUserInfoReceiver);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mViewGroup = (ViewGroup) inflater.inflate(R.layout.comment_menu, null);
        bindViews();
        return mViewGroup;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        showMenu();
        // Runs after showMenu, so the hint reflects the draft set by setParams before the view
        // existed.
        contentInput.setHint(draftContent);

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * 绑定控件
     */
    private void bindViews() {
        commentLayout = mViewGroup.findViewById(R.id.comment_layout);

        contentLayout = mViewGroup.findViewById(R.id.content_layout);

        contentInput = (EditText) mViewGroup.findViewById(R.id.content);

        publishButton = (Button) mViewGroup.findViewById(R.id.publish);

        syncText = (TextView) mViewGroup.findViewById(R.id.sync);

        contentInput.addTextChangedListener(this);
        mViewGroup.setOnClickListener(this);
        publishButton.setOnClickListener(this);
        // Sets the starting state; the watcher below keeps the button enabled only while the box
        // holds text.
        if (contentInput.getText().toString().length() == 0) {
            publishButton.setEnabled(false);
        } else {
            publishButton.setEnabled(true);
        }
        contentInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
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

    private void applyTheme() {
        ThemeMode mode = ReaderSettingsProvider.getInstance().getViewMode();
        // Nothing is redrawn when the mode has not changed since the last call.
        if (mode == viewMode) {
            return;
        }

        viewMode = mode;
        if (mode == ThemeMode.LIGHT) {
            commentLayout.setBackgroundColor(getResources().getColor(R.color.comment_menu_bg_color));
            contentInput.setTextColor(getResources().getColor(R.color.comment_content_text_color));

            contentLayout.setBackgroundResource(R.drawable.comment_input_box);

            publishButton.setBackgroundResource(R.drawable.comment_publish_btn_selector);

            syncText.setTextColor(getResources().getColor(R.color.comment_sync_text_color));

        } else {
            commentLayout.setBackgroundColor(getResources().getColor(R.color.comment_menu_bg_color_night));
            contentInput.setTextColor(getResources().getColor(R.color.comment_content_text_color_night));

            contentLayout.setBackgroundResource(R.drawable.night_mode_comment_input_box);

            publishButton.setBackgroundResource(R.drawable.comment_publish_btn_selector_night);

            syncText.setTextColor(getResources().getColor(R.color.comment_sync_text_color_night));
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Logger.d(TAG, "onDestroyView");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.d(TAG, "onDestroy");
        // 解注册同步用户名广播
        unregisterSyncReceiver();
    }

    private void publishComment() {
        if (!AccountHelper.getInstance().isLoggedIn()) {
            // Without a login the user is sent to the login screen and nothing is posted.
            promptLogin();
        } else {
            String bduss = AccountHelper.getInstance().getCurrentAccount().bduss;
            String content = getShareContent();
            boolean selectedCommentFlagged = isSelectedCommentFlagged();
            String selectedCommentId = getSelectedCommentId();
            String selectedCommentText = getSelectedCommentText();
            String selectedCommentKey = getSelectedCommentKey();
            // Empty strings and false are sent for the reply fields when no comment is selected.
            commentManager.postComment(commentCallback, nid, newsFrom, content, bduss, selectedCommentFlagged,
                    selectedCommentId, selectedCommentText, selectedCommentKey);

            // The stored draft is cleared as soon as the request is sent, before the result
            // arrives.
            PrefStoreProvider.getPrefStore()
                    .putString("save_temp_comment_" + nid, "");
            PrefStoreProvider.getPrefStore().commit();

            // Hiding starts right away; the result is shown later as a toast.
            hideKeyboardAndFade();
        }

    }

    private String getSelectedCommentKey() {
        return selectedComment != null ? selectedComment.replyId : "";
    }

    private String getSelectedCommentText() {
        return selectedComment != null ? selectedComment.text : "";
    }

    private String getSelectedCommentId() {
        return selectedComment != null ? selectedComment.commentId : "";
    }

    private boolean isSelectedCommentFlagged() {
        return selectedComment != null ? selectedComment.isReply : false;
    }

    private void notifyHideMenu() {
        if (listener != null) {
            listener.hideCommentMenu();
        }
    }

    public String getShareContent() {
        // Returns an empty string before the views are bound.
        return contentInput == null || contentInput.getText() == null ? "" : contentInput
                .getText().toString();
    }

    private void promptLogin() {
        AppUtils.showMessage(R.string.comment_login);
        AppUtils.startLogin(getActivity());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.d(TAG, "onActivityResult request = " + requestCode);
        // Every request code ends here with no action.
        switch (requestCode) {
            default:
                return;
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        Logger.d(TAG, "onStart");
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Logger.d(TAG, "onHiddenChanged = " + hidden);
        // Hiding saves the draft and fades out; showing re-applies the theme and fades in.
        if (hidden) {
            hideMenu();
        } else {

            showMenu();
        }
    }

    private void hideMenu() {
        saveDraft();
        hideKeyboardAndFade();
    }

    private void hideKeyboardAndFade() {
        AppUtils.hideSoftInput(getActivity());
        if (contentInput != null) {
            contentInput.clearFocus();
        }
        // 200 ms fade from opaque to clear; the host is asked to hide the panel only when it ends.
        AlphaAnimation alphaAnim = new AlphaAnimation(1, 0);
        alphaAnim.setDuration(200);
        if (mViewGroup != null) {
            mViewGroup.startAnimation(alphaAnim);
        }
        alphaAnim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                notifyHideMenu();
            }
        });
    }

    private void showMenu() {
        applyTheme();

        // toggleSoftInput flips the keyboard state rather than forcing it open.
        contentInput.requestFocus();
        InputMethodManager si = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        si.toggleSoftInput(0, 0);
        AlphaAnimation alphaAnim = new AlphaAnimation(0, 1);
        alphaAnim.setDuration(200);
        mViewGroup.startAnimation(alphaAnim);
        alphaAnim.setAnimationListener(new Animation.AnimationListener() {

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
    public void onResume() {
        super.onResume();
        Logger.d(TAG, "onResume");
    }

    @Override
    public void onStop() {
        super.onStop();
        Logger.d(TAG, "onStop");
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.publish:
                // Empty text shows a tip instead of posting.
                if (AppUtils.isEmpty(contentInput.getText().toString())) {
                    AppUtils.showMessage(getString(R.string.comment_content_empty_tip));
                } else {
                    publishComment();
                }
                break;
            // Taps on the panel root, which is registered as a click target in bindViews, arrive
            // here.
            case R.id.comment_root:
                onBackgroundClick();
                break;
        }

    }

    private void saveDraft() {
        String text = getShareContent();
        // Stores the current text under the bound news id, overwriting any earlier draft.
        PrefStoreProvider.getPrefStore().putString("save_temp_comment_" + nid, text);
        PrefStoreProvider.getPrefStore().commit();
    }

    private void clearDraft() {
        PrefStoreProvider.getPrefStore().putString("save_temp_comment_" + nid, "");
        PrefStoreProvider.getPrefStore().commit();
    }

    private void onBackgroundClick() {
        saveDraft();
        hideKeyboardAndFade();
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void onKeyboardShown() {
        Logger.d(TAG, "onKeyboardShown");
    }

    @Override
    public void onKeyboardHidden() {
        Logger.d(TAG, "onKeyboardHidden");
        // Pending show and hide messages are dropped first, so several keyboard-hidden events
        // close together produce a single hide 200 ms after the last one.
        handler.removeMessages(1);
        handler.removeMessages(2);
        handler.sendEmptyMessageDelayed(2, 200);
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
}
