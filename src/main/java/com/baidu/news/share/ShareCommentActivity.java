/*
 * Screen where the user edits a comment on a news item and posts it. onCreate takes the text, the
 * news id and the source from the intent extras, puts any saved draft for that news id in front,
 * and shows the result in the editor. Closing or pressing back saves the editor text as the draft
 * in PrefStore, while discardAndClose blanks the draft. Posting needs a logged-in account and goes
 * through CommentManager, with isSharing guarding against repeat taps. A user-info sync receiver
 * stays registered from onCreate to onDestroy, and the theme is reapplied on resume only when it
 * has changed.
 */
package com.baidu.news.share;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.common.ui.ThemeMode;
import com.baidu.common.ui.loading.CommonLoadingView;
import com.baidu.news.R;
import com.baidu.news.account.AccountManager;
import com.baidu.news.comment.CommentListener;
import com.baidu.news.comment.CommentManager;
import com.baidu.news.comment.CommentManagerProvider;
import com.baidu.news.home.BaseActivity;
import com.baidu.news.storage2.PrefStore;
import com.baidu.news.storage2.PrefStoreProvider;
import com.baidu.news.statistics.StatisticsLogger;
import com.baidu.news.player.ReaderSettings;
import com.baidu.news.player.ReaderSettingsProvider;
import com.baidu.news.theme.ThemeManagerProvider;
import com.baidu.news.util.AppUtils;

public class ShareCommentActivity extends BaseActivity implements TextWatcher, View.OnClickListener {
    final static String TAG = ShareCommentActivity.class.getSimpleName();

    /**
     * Supplies the view mode that applyTheme compares against currentTheme.
     */
    private ReaderSettings themeManager = null;
    CommentManager commentManager = null;
    private StatisticsLogger userManager = null;
    /**
     * Starts as null, so the first applyTheme call paints the views whenever getViewMode returns a
     * mode.
     */
    private ThemeMode currentTheme;
    /**
     * Holds drafts under the key "save_temp_comment_" plus the news id.
     */
    private PrefStore tempCommentStore = null;

    private LinearLayout mainLayout = null;
    private RelativeLayout operationBar = null;
    private EditText contentEdit = null;
    private Button closeButton = null;
    private Button shareButton = null;
    private CommonLoadingView loadingView = null;
    private TextView titleView = null;
    private View divider = null;

    /**
     * Set when a post starts; submitComment ignores further taps while it is true.
     */
    private boolean isSharing = false;
    private String content = "";
    /**
     * Taken from the "nid" extra; it keys the draft and names the news item the comment is for.
     */
    String newsId = "";
    /**
     * Defaults to 1 and is replaced by the "from" extra; it is passed unchanged to postComment.
     */
    private int from = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.share_comment);
        // Registered before the extras check, so the unregister in onDestroy is still matched when
        // the activity finishes at once.
        registerSyncReceiver();

        themeManager = ThemeManagerProvider.getInstance();
        commentManager = CommentManagerProvider.getInstance();
        themeManager = ThemeManagerProvider.getInstance();
        tempCommentStore = PrefStoreProvider.getPrefStore();
        Bundle bundle = getIntent().getExtras();
        // All three extras are required; without them the activity finishes without binding any
        // views.
        if (bundle != null && bundle.containsKey("content") && bundle.containsKey("nid")
                && bundle.containsKey("from")) {
            content = bundle.getString("content");
            newsId = bundle.getString("nid");
            from = bundle.getInt("from");
            // A draft left from an earlier visit is put in front of the passed content
            String tempComment = tempCommentStore.getString("save_temp_comment_" + newsId, null);
            if (!AppUtils.isEmpty(tempComment)) {
                // Example: a draft of "Nice " and passed content "link" give "Nice link".
                // A draft that already holds the passed content is used as it is.
                content = content != null && tempComment.contains(content)
                        ? tempComment : tempComment + content;
            }
            // contentEdit is assigned in bindViews, so this call must come before the editor is
            // filled.
            bindViews();
            contentEdit.setText(content);
            contentEdit.requestFocus();
            // Puts the cursor at the start, so typed text goes in front of the passed content.
            contentEdit.setSelection(0);
        } else {
            finish();
        }
    }

    /**
     * Saves whatever the editor holds, even an empty string, under this news id, then closes.
     */
    private void saveAndClose() {
        String tempComment = getContentText();
        tempCommentStore.putString("save_temp_comment_" + newsId, tempComment);
        tempCommentStore.commit();
        closeActivity();
    }

    final void discardAndClose() {
        // Overwrites the draft with an empty string instead of removing the key.
        tempCommentStore.putString("save_temp_comment_" + newsId, "");
        tempCommentStore.commit();
        closeActivity();
    }

    private void closeActivity() {
        finish();
        // Set right after finish to choose the exit animation.
        overridePendingTransition(R.anim.out_staying, R.anim.out_to_bottom);
    }

    /**
     * Receives "action_sync_user_info" broadcasts while the activity exists.
     */
    BroadcastReceiver receiver = new UserInfoSyncReceiver(this);

    private void registerSyncReceiver() {
        IntentFilter filter = new IntentFilter("action_sync_user_info");
        registerReceiver(receiver, filter);
    }

    private void unregisterSyncReceiver() {
        unregisterReceiver(receiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume; applyTheme does nothing when the mode is unchanged.
        applyTheme();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // After the inherited back handling runs, the draft is saved and the activity closed, as
        // with the close button.
        super.onBackPressed();
        saveAndClose();
    }

    Handler handler = new Handler();

    private void bindViews() {
        mainLayout = (LinearLayout) findViewById(R.id.main_layout);
        operationBar = (RelativeLayout) findViewById(R.id.browser_operation_bar);
        titleView = (TextView) findViewById(R.id.title);
        divider = findViewById(R.id.divider);
        closeButton = (Button) findViewById(R.id.close);
        closeButton.setOnClickListener(this);
        shareButton = (Button) findViewById(R.id.share);
        shareButton.setOnClickListener(this);
        contentEdit = (EditText) findViewById(R.id.content);
        // The activity is its own TextWatcher, so typing reaches the callbacks below.
        contentEdit.addTextChangedListener(this);
        loadingView = (CommonLoadingView) findViewById(R.id.loading_view);
    }

    private void applyTheme() {
        final ThemeMode theme = themeManager.getViewMode();
        // Example: after LIGHT was applied, a resume that is still in LIGHT skips every view
        // update, while a switch to any other mode runs the night branch.
        if (theme != currentTheme) {
            currentTheme = theme;
            if (ThemeMode.LIGHT == theme) {
                mainLayout.setBackgroundColor(getResources().getColor(R.color.share_content_bg));
                operationBar.setBackgroundColor(getResources().getColor(R.color.title_bar_backgroud_color));
                titleView.setTextColor(getResources().getColor(R.color.share_title_txt));
                closeButton.setTextColor(getResources().getColor(R.color.share_title_txt));
                closeButton.setBackgroundResource(R.drawable.add_page_top_bar_over_btn_selector);
                shareButton.setTextColor(getResources().getColor(R.color.share_title_txt));
                shareButton.setBackgroundResource(R.drawable.add_page_top_bar_over_btn_selector);
                contentEdit.setTextColor(getResources().getColor(R.color.share_content_txt));
                contentEdit.setBackgroundColor(getResources().getColor(R.color.share_content_bg));
                divider.setBackgroundResource(R.color.share_divider_color);
            } else {
                mainLayout.setBackgroundColor(getResources().getColor(R.color.share_content_bg_night));
                operationBar.setBackgroundColor(getResources().getColor(R.color.title_bar_backgroud_night_color));
                titleView.setTextColor(getResources().getColor(R.color.share_title_txt_night));
                closeButton.setTextColor(getResources().getColor(R.color.share_title_txt_night));
                closeButton.setBackgroundResource(R.drawable.add_page_top_bar_over_btn_night_selector);
                shareButton.setTextColor(getResources().getColor(R.color.share_title_txt_night));
                shareButton.setBackgroundResource(R.drawable.add_page_top_bar_over_btn_night_selector);
                contentEdit.setTextColor(getResources().getColor(R.color.share_content_txt_night));
                contentEdit.setBackgroundColor(getResources().getColor(R.color.share_content_bg_night));
                divider.setBackgroundResource(R.color.share_divider_color_night);
            }

            // The loading view gets the same mode in either branch.
            loadingView.setViewMode(theme);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerSyncReceiver in onCreate.
        unregisterSyncReceiver();
    }

    /** START UI FUNCTION **********************************************************/

    @Override
    public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

    }

    /**
     * The watcher callbacks do no work; the text is only read when closing or sharing.
     */
    @Override
    public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

    }

    @Override
    public void afterTextChanged(Editable arg0) {
    }

    /**
     * Reads the live editor text; saving the draft and posting both use it, so they see the same
     * content.
     */
    private String getContentText() {
        return contentEdit.getText().toString();
    }

    /** END UI FUNCTION **********************************************************/

    /** START COMMENT FUNCTION **********************************************************/
    final void submitComment() {
        // Drops the call while a post is in flight, so repeated taps send only one request.
        if (isSharing) {
            return;
        }
        if (!AccountManager.getInstance().isLoggedIn()) {
            // The comment is not sent here, and the editor keeps its text.
            promptLogin();
        } else {
            // The logged-in user's token is sent with the request.
            String token = AccountManager.getInstance().getUserInfo().token;
            String content = getContentText();
            commentManager.postComment(commentListener, newsId, from, content, token, false, "", "", "");
            loadingView.startLoading();
            isSharing = true;
        }
    }

    /**
     * Shows the login tip, opens login with this activity, then slides the new screen in from the
     * right.
     */
    private void promptLogin() {
        AppUtils.showMessage(Integer.valueOf(R.string.comment_login));
        AccountManager.getInstance().login(this);
        overridePendingTransition(R.anim.in_from_right, R.anim.out_staying);
    }

    /**
     * Built with a reference to this activity and passed to postComment to receive the result.
     */
    private CommentListener commentListener = new ShareCommentCallback(this);

    /** END COMMENT FUNCTION **********************************************************/


    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Close keeps the draft rather than discarding it.
        if (id == R.id.close) {
            saveAndClose();
        } else if (id == R.id.share) {
            // An empty editor shows a centered tip instead of posting.
            if (AppUtils.isEmpty(contentEdit.getText().toString())) {
                // The duration 0 is Toast.LENGTH_SHORT.
                Toast toast = Toast.makeText(getApplicationContext(),
                        getString(R.string.comment_content_empty_tip),
                        0);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            } else {
                submitComment();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the default case exists, so no request code gets special handling.
        switch (requestCode) {
            default:
                return;
        }
    }
}
