/*
 * Shows a bottom comment box with a rating bar, enables its publish button only for non-empty
 * text, and reports the outcome through CommentListener. show attaches it with arguments for hint
 * and prefilled text; onCreate reads them, onViewCreated binds and themes the views, and
 * CommentTextWatcher keeps the button state in step with each edit. Publishing checks emptiness, a
 * 400-character limit and login before calling onSubmit. The submitted flag decides whether
 * onDestroy hands the text and rating to onDraftSaved instead, and every dismissal posts
 * CommentPostedEvent.
 */
package com.baidu.news.ui.common.input;

import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.common.ResourceUtil;
import com.baidu.common.ui.ThemeMode;
import com.baidu.crabsdk.CrabSDK;
import com.baidu.news.R;
import com.baidu.news.account.AccountHelper;
import com.baidu.news.player.ReaderSettings;
import com.baidu.news.player.ReaderSettingsProvider;
import com.baidu.news.util.AppUtils;
import com.baidu.news.video.CommentPostedEvent;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import org.greenrobot.eventbus.EventBus;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class CommentInputDialog extends BaseInputDialog implements View.OnClickListener {
    // UI references
    private View commentLayout = null;
    private View contentLayout = null;
    /**
     * Package-visible because SyncUserInfoReceiver reads its text directly.
     */
    EditText contentInput = null;
    private TextView commentLabel;
    private Button publishButton = null;
    private TextView syncText = null;
    private RatingBar ratingBar;

    // logic data
    private String hintText, contentText;
    private ReaderSettings themeManager;
    private ThemeMode currentTheme;

    protected ViewGroup rootView;

    /**
     * May be null; every caller in these files checks it first.
     */
    CommentListener listener;

    /**
     * True once the text was handed off or a login prompt was raised; onDestroy saves a draft only
     * while it is false.
     */
    private boolean submitted;

    private BroadcastReceiver syncReceiver = new SyncUserInfoReceiver(this);

    /**
     * Commits allowing state loss so it can be shown even after the activity saved its state. The
     * listener lives in a field rather than in the arguments, so a dialog recreated by the system
     * starts without one.
     */
    public static void show(FragmentActivity activity, String hint, String content, CommentListener listener) {
        FragmentManager fm = activity.getSupportFragmentManager();
        CommentInputDialog dialog = new CommentInputDialog();
        Bundle data = new Bundle();
        data.putString("key_comment_hint", hint);
        data.putString("key_comment_content", content);
        dialog.setArguments(data);
        dialog.setListener(listener);
        FragmentTransaction beginTransaction = fm.beginTransaction();
        beginTransaction.add(dialog, "CommentInputFragment");
        beginTransaction.commitAllowingStateLoss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reset on each creation, so a draft is saved unless this instance submits.
        submitted = false;
        themeManager = ReaderSettingsProvider.getInstance();

        Bundle bundle = getArguments();
        if (bundle != null) {
            hintText = bundle.getString("key_comment_hint");
            contentText = bundle.getString("key_comment_content");
            if (hintText == null) {
                hintText = "";
            }

            if (contentText == null) {
                contentText = "";
            }
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Posted on every dismissal, whether after publishing, a touch on the backdrop or the
        // keyboard closing.
        EventBus.getDefault().post(new CommentPostedEvent());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        rootView = (ViewGroup) view;
        rootView.setOnTouchListener(new DismissTouchListener(this));

        bindViews();

        // applyTheme already ran inside bindViews; this call only repaints the root backdrop,
        // because currentTheme matches and it returns early.
        applyTheme();
    }

    @Override
    public View findContentView(View contentView) {
        return contentView.findViewById(R.id.content);
    }

    @SuppressWarnings("deprecation")
    private void bindViews() {

        commentLayout = rootView.findViewById(R.id.comment_layout);
        contentLayout = rootView.findViewById(R.id.content_layout);

        contentInput = (EditText) rootView.findViewById(R.id.content);
        contentInput.setHint(hintText);
        contentInput.setText(contentText);

        commentLabel = (TextView) rootView.findViewById(R.id.comment_tv);
        ratingBar = (RatingBar) rootView.findViewById(R.id.rating_bar);

        RelativeLayout.LayoutParams contentLayoutParam = (RelativeLayout.LayoutParams) contentLayout.getLayoutParams();
        contentLayoutParam.topMargin = ResourceUtil.getDimenOffset(R.dimen.dimens_17dp);

        // Put the cursor at the end of the text.
        contentInput.setSelection(contentInput.getText().length());

        publishButton = (Button) rootView.findViewById(R.id.publish);
        syncText = (TextView) rootView.findViewById(R.id.sync);

        publishButton.setOnClickListener(this);

        // Sets the button state for any prefilled text before the watcher starts tracking edits.
        updatePublishButton(contentInput.getText());

        contentInput.addTextChangedListener(new CommentTextWatcher(this));

        applyTheme();
    }

    /**
     * Disabled for null or empty text and enabled otherwise. The mode is read fresh on each call,
     * so the colors follow the current theme. Whitespace-only text still enables the button;
     * submit runs its own emptiness check.
     */
    void updatePublishButton(CharSequence text) {
        ThemeMode mode = ReaderSettingsProvider.getInstance().getViewMode();
        if (mode == ThemeMode.LIGHT) {
            if (text == null || text.length() == 0) {
                publishButton.setEnabled(false);
                publishButton.setTextColor(getResources().getColor(R.color.comment_publish_text_color));
            } else {
                publishButton.setEnabled(true);
                publishButton.setTextColor(getResources().getColor(R.color.color_ffffffff));
            }
        } else {
            if (text == null || text.length() == 0) {
                publishButton.setEnabled(false);
                publishButton.setTextColor(getResources().getColor(R.color.color_333333));
            } else {
                publishButton.setEnabled(true);
                publishButton.setTextColor(getResources().getColor(R.color.color_999999));
            }
        }
    }

    /**
     * Writes TextView's private cursor drawable field by reflection; any failure goes to the crash
     * reporter and the cursor keeps its previous look.
     */
    private void setCursorDrawable(EditText edit, int drawableId) {
        try {
            Field f = TextView.class.getDeclaredField("mCursorDrawableRes");
            f.setAccessible(true);
            f.set(edit, drawableId);
        } catch (Exception crashReporter) {
            CrabSDK.uploadException(crashReporter);
        }
    }

    @SuppressWarnings("deprecation")
    private void applyTheme() {
        // The root backdrop is set on every call, before the early return.
        if (themeManager.getViewMode() == ThemeMode.LIGHT) {
            rootView.setBackgroundColor(0x4d000000);
        } else {
            rootView.setBackgroundColor(0x80000000);
        }
        ThemeMode newTheme = ReaderSettingsProvider.getInstance().getViewMode();
        // Skips restyling the inner views when the mode matches the one last applied; currentTheme
        // starts null, so the first call always styles them.
        if (newTheme == currentTheme) {
            return;
        }
        currentTheme = newTheme;
        if (newTheme == ThemeMode.LIGHT) {
            commentLayout.setBackgroundColor(getResources().getColor(R.color.color_ffffffff));
            contentInput.setTextColor(getResources().getColor(R.color.color_313138));
            contentInput.setHintTextColor(getResources().getColor(R.color.color_bbbbbb));
            setCursorDrawable(contentInput, R.drawable.text_cursor_drawable_day);

            publishButton.setBackgroundResource(R.drawable.btn_comment_publish);
            syncText.setTextColor(getResources().getColor(R.color.comment_sync_text_color));
            commentLabel.setTextColor(ResourceUtil.getColor(R.color.day_deep_comment_c20));

            setRatingBarDrawable(ratingBar, R.drawable.day_deep_rating_bar);

        } else {
            commentLayout.setBackgroundColor(getResources().getColor(R.color.comment_menu_bg_color_night));
            contentInput.setTextColor(getResources().getColor(R.color.comment_content_text_color_night));
            contentInput.setHintTextColor(getResources().getColor(R.color.comment_content_text_hint_color_night));
            setCursorDrawable(contentInput, R.drawable.text_cursor_drawable_night);

            publishButton.setBackgroundResource(R.drawable.btn_comment_publish_night);
            syncText.setTextColor(getResources().getColor(R.color.comment_sync_text_color_night));
            commentLabel.setTextColor(ResourceUtil.getColor(R.color.night_deep_comment_c20));

            setRatingBarDrawable(ratingBar, R.drawable.night_deep_rating_bar);
        }

    }

    /**
     * Below API 21 the drawable goes through ProgressBar's tileify method by reflection, and on
     * failure the bar keeps its old drawable; newer versions tile it through the public setter.
     */
    public static void setRatingBarDrawable(RatingBar ratingBar, int resId) {
        Drawable resDrawable = ratingBar.getResources().getDrawable(resId);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            Object[] args = {resDrawable, false};
            Drawable drawable = invokeProgressBarMethod("tileify", ratingBar, args);
            if (drawable != null) {
                ratingBar.setProgressDrawable(drawable);
            }
        } else {
            ratingBar.setProgressDrawableTiled(resDrawable);
        }
    }

    /**
     * Looks up the named method taking a Drawable and a boolean; any reflection failure is printed
     * and yields null.
     */
    private static Drawable invokeProgressBarMethod(String methodName, Object receiver, Object[] args) {
        Drawable drawable = null;
        try {
            Class<ProgressBar> clazz = ProgressBar.class;
            Method method = clazz.getDeclaredMethod(methodName, Drawable.class, boolean.class);
            method.setAccessible(true);
            drawable = (Drawable) method.invoke(receiver, args);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return drawable;
    }

    public String getContent() {
        return contentInput.getText().toString();
    }

    public float getRating() {
        // Falls back to 0 when the rating bar was never bound.
        return (ratingBar != null) ? ratingBar.getRating() : 0.0f;
    }

    public void setListener(CommentListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        String value = contentInput.getText().toString();
        if (id == R.id.publish) {
            submit(value);
        }
    }

    /**
     * Checks run in order, and each one returns with the dialog still open: empty text shows a
     * tip, text over 400 characters shows a limit tip (401 is refused, 400 passes), and a
     * logged-out user gets a login prompt.
     */
    private void submit(String value) {
        if (AppUtils.isEmpty(value)) {
            AppUtils.showMessage(R.string.comment_content_empty_tip);
            return;
        }

        if (value != null && value.length() > 400) {
            AppUtils.showMessage(R.string.comment_exceed_tip);
            return;
        }

        if (!AccountHelper.getInstance().isLoggedIn()) {
            AppUtils.hideSoftInput(getActivity());
            notifyLoginRequired();
            // Marks the flow as handled so onDestroy does not also save the text as a draft, since
            // onLoginRequired has already received it.
            submitted = true;
            return;
        }

        // With no listener nothing happens, and the dialog stays open with submitted still false.
        if (listener != null && !AppUtils.isEmpty(value)) {
            submitted = true;
            listener.onSubmit(value);
            dismiss();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Text and rating become a draft only when neither a submit nor the login prompt consumed
        // them.
        if (!submitted && listener != null) {
            listener.onDraftSaved(getContent(), getRating());
        }
    }

    private void notifyLoginRequired() {
        AppUtils.showMessage(R.string.comment_login);
        if (listener != null) {
            listener.onLoginRequired(getContent());
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.comment_menu;
    }

    /**
     * onSubmit receives the text to post, onDraftSaved the unsent text and rating, and
     * onLoginRequired the text entered before login was requested.
     */
    public interface CommentListener {
        void onSubmit(String title);

        void onDraftSaved(String title, float rating);

        void onLoginRequired(String title);
    }
}
