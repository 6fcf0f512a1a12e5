/*
 * Shows a dialog fragment for typing a news comment, with a rating bar and a publish button, and
 * colors it for light or night mode. show() puts the hint and any earlier draft into the
 * arguments, onCreate reads them back, and onViewCreated binds the views and applies the theme. A
 * publish click goes through submitComment, which checks the text and the login state and then
 * reports through CommentListener. The shared submitted flag decides whether onDestroy passes the
 * unsent text and rating back as a draft, and every dismissal posts a CommentInputDismissEvent on
 * the EventBus.
 */
package com.baidu.news.ui.common.input;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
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
import com.baidu.news.video.CommentInputDismissEvent;

import org.greenrobot.eventbus.EventBus;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 评论输入框
 */
public class CommentInputFragment extends BaseInputDialog implements View.OnClickListener {
    public static final String KEY_COMMENT_HINT = "key_comment_hint";//输入框提示语句
    public static final String KEY_PAY_NEWS = "key_pay_news";//是否是付费新闻
    public static final String KEY_HAS_MARK = "key_has_mark";//是否已经评价过了
    public static final String KEY_SCORE = "key_score";//评分
    public static final String KEY_COMMENT_CONTENT = "key_comment_content";//已有评论内容
    protected ViewGroup mViewGroup;
    private ReaderSettings settingManager;
    private View commentLayout = null;
    private View contentLayout = null;
    private TextView commentTextView;
    private RatingBar ratingBar;
    private EditText contentEditText = null;
    private Button publishButton = null;
    private TextView syncTextView = null;

    private String hintText;
    private String contentText;

    private CommentListener listener;
    /**
     * Holds the theme that applyTheme last painted. It starts null, so the first applyTheme call
     * always sets every color.
     */
    private ThemeMode currentViewMode;

    /**
     * Set by a publish or a login redirect. Once true, onDestroy no longer reports a draft.
     */
    private boolean submitted;//是否提交

    // 用户信息同步后，提交当前输入内容
    private BroadcastReceiver syncUserInfoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Acts only on the "action_sync_user_info" action and only when a listener is set. It
            // reads the EditText, so initViews must already have run.
            if (intent != null && "action_sync_user_info".equals(intent.getAction())
                    && listener != null) {
                String content = contentEditText.getText().toString();
                listener.onPublish(content);
            }
        }
    };

    /**
     * @param activity  上下文
     * @param content   评论框已有的内容
     * @param hintText  提示语句
     * @param listener  监听事件
     */
    public static void show(FragmentActivity activity, String hintText, String content, CommentListener listener) {
        // Adds the fragment without a container under its simple class name.
        // commitAllowingStateLoss lets this run even after the activity has saved its state. The
        // listener is kept only as a field, not in the arguments.
        final FragmentManager fm = activity.getSupportFragmentManager();
        CommentInputFragment fragment = new CommentInputFragment();
        Bundle args = new Bundle();
        args.putString(KEY_COMMENT_HINT, hintText);
        args.putString(KEY_COMMENT_CONTENT, content);
        fragment.setArguments(args);
        fragment.setOnCommentListener(listener);
        final FragmentTransaction ft = fm.beginTransaction();
        ft.add(fragment, CommentInputFragment.class.getSimpleName());
        ft.commitAllowingStateLoss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each new instance starts unsubmitted, so a dismissal that publishes nothing still leads
        // to a draft report.
        submitted = false;
        settingManager = ReaderSettingsProvider.getInstance();

        Bundle args = getArguments();
        if (args != null) {
            hintText = args.getString(KEY_COMMENT_HINT);
            contentText = args.getString(KEY_COMMENT_CONTENT);
            // Null strings become empty here so initViews can pass them straight to setHint and
            // setText.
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
        // Runs on every dismissal: after publishing, after a touch outside, or after a cancel.
        super.onDismiss(dialog);
        //通知评论框已关闭
        EventBus.getDefault().post(new CommentInputDismissEvent());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mViewGroup = (ViewGroup) view;
        // Returning false leaves the event unconsumed. A touch-down that reaches the root, and is
        // not taken by a child view, closes the dialog.
        mViewGroup.setOnTouchListener(new View.OnTouchListener() { //对话框外边拦截响应点击事件
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        dismissAllowingStateLoss();
                        break;
                }
                return false;
            }
        });
        // initViews already calls applyTheme. This second call only repaints the root background,
        // because currentViewMode already matches and the method returns early.
        initViews();
        applyTheme();
    }

    @Override
    public int getLayoutId() {
        return R.layout.comment_menu;
    }

    @Override
    public View findContentView(View rootView) {
        // Returns the EditText with id content to the base dialog class.
        return rootView.findViewById(R.id.content);
    }

    private void initViews() {
        commentLayout = mViewGroup.findViewById(R.id.comment_layout);
        contentLayout = mViewGroup.findViewById(R.id.content_layout);
        contentEditText = (EditText) mViewGroup.findViewById(R.id.content);
        contentEditText.setHint(hintText);
        contentEditText.setText(contentText);
        commentTextView = (TextView) mViewGroup.findViewById(R.id.comment_tv);
        ratingBar = (RatingBar) mViewGroup.findViewById(R.id.rating_bar);

        // The cast assumes contentLayout sits inside a RelativeLayout. Any other parent throws
        // ClassCastException.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) contentLayout.getLayoutParams();
        layoutParams.topMargin = ResourceUtil.getDimenOffset(R.dimen.dimens_17dp);

        // 将光标移动到输入框末尾
        contentEditText.setSelection(contentEditText.getText().length());

        publishButton = (Button) mViewGroup.findViewById(R.id.publish);
        syncTextView = (TextView) mViewGroup.findViewById(R.id.sync);

        publishButton.setOnClickListener(this);

        // Must come after publishButton is found. A non-empty draft enables the button right away.
        updatePublishButton(contentEditText.getText());//初始加载时触发一次

        //输入框输入内容改变监听
        contentEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // onTextChanged gets the whole new text, so the button is updated on every edit.
                // For example, deleting the last character disables it.
                updatePublishButton(charSequence);
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        applyTheme();
    }

    /**
     * 更新“发布”按钮的状态和文字颜色
     */
    private void updatePublishButton(CharSequence content) {
        // Four cases: light mode or night mode, each with empty or non-empty text. Empty or null
        // text always disables the button, and each of the four cases sets its own text color.
        if (ReaderSettingsProvider.getInstance().getViewMode() == ThemeMode.LIGHT) {
            if (content == null || content.length() == 0) {
                publishButton.setEnabled(false);
                publishButton.setTextColor(getResources().getColor(R.color.comment_publish_text_color));
            } else {
                publishButton.setEnabled(true);
                publishButton.setTextColor(getResources().getColor(R.color.color_ffffffff));
            }
        } else {
            if (content == null || content.length() == 0) {
                publishButton.setEnabled(false);
                publishButton.setTextColor(getResources().getColor(R.color.color_333333));
            } else {
                publishButton.setEnabled(true);
                publishButton.setTextColor(getResources().getColor(R.color.color_999999));
            }
        }

    }


    /**
     * 设置评论框光标颜色
     */
    private void setCursorDrawable(EditText view, int resId) {
        Field f;
        try {
            // Writes the private TextView field through reflection. If this fails, the exception
            // goes to CrabSDK and the cursor keeps its default drawable.
            f = TextView.class.getDeclaredField("mCursorDrawableRes");
            f.setAccessible(true);
            f.set(view, resId);
        } catch (Exception e) {
            CrabSDK.uploadException(e);
        }
    }

    private void applyTheme() {
        if (settingManager.getViewMode() == ThemeMode.LIGHT) {
            // ARGB translucent black: alpha 0x4D is about 30% in light mode and 0x80 is about 50%
            // at night. The dim is set on every call, before the early return.
            mViewGroup.setBackgroundColor(0x4D000000);
        } else {
            mViewGroup.setBackgroundColor(0x80000000);
        }

        ThemeMode viewMode = ReaderSettingsProvider.getInstance().getViewMode();
        // Skips recoloring when the theme has not changed since the last call.
        if (viewMode == currentViewMode) {
            return;
        }
        currentViewMode = viewMode;

        //日夜间切换
        if (currentViewMode == ThemeMode.LIGHT) {
            commentLayout.setBackgroundColor(getResources().getColor(R.color.color_ffffffff));
            contentEditText.setTextColor(getResources().getColor(R.color.color_313138));
            contentEditText.setHintTextColor(getResources().getColor(R.color.color_bbbbbb));
            setCursorDrawable(contentEditText, R.drawable.text_cursor_drawable_day);
            publishButton.setBackgroundResource(R.drawable.btn_comment_publish);
            syncTextView.setTextColor(getResources().getColor(R.color.comment_sync_text_color));
            commentTextView.setTextColor(ResourceUtil.getColor(R.color.day_deep_comment_c20));
            // Swaps the star image for the rating bar and keeps it tiled, so each star repeats.
            setProgressDrawable(ratingBar, R.drawable.day_deep_rating_bar);

        } else {
            commentLayout.setBackgroundColor(getResources().getColor(R.color.comment_menu_bg_color_night));
            contentEditText.setTextColor(getResources().getColor(R.color.comment_content_text_color_night));
            contentEditText.setHintTextColor(getResources().getColor(R.color.comment_content_text_hint_color_night));
            setCursorDrawable(contentEditText, R.drawable.text_cursor_drawable_night);
            publishButton.setBackgroundResource(R.drawable.btn_comment_publish_night);
            syncTextView.setTextColor(getResources().getColor(R.color.comment_sync_text_color_night));
            commentTextView.setTextColor(ResourceUtil.getColor(R.color.night_deep_comment_c20));
            setProgressDrawable(ratingBar, R.drawable.night_deep_rating_bar);


        }
    }


    public static void setProgressDrawable(RatingBar ratingBar, int id) {
        Drawable repeatDrawable = ratingBar.getResources().getDrawable(id);
        // Below API 21 the star drawable is tiled by calling the hidden ProgressBar
        // tileify(Drawable, boolean). If that returns null, the old drawable stays. API 21 and
        // later use the public setProgressDrawableTiled.
        if (Build.VERSION.SDK_INT < 21) {
            final Drawable newDrawable = invokeProgressBarMethod("tileify", ratingBar,
                    new Object[]{repeatDrawable, false});
            if (newDrawable != null) {
                ratingBar.setProgressDrawable(newDrawable);
            }
        } else {
            ratingBar.setProgressDrawableTiled(repeatDrawable);
        }

    }

    private static Drawable invokeProgressBarMethod(final String methodName, Object target,
                                                    final Object[] args) {
        Drawable result = null;
        try {
            Method method = null;
            // The lookup signature is fixed to (Drawable, boolean), so methodName must name a
            // method with exactly those parameters. Any failure is printed and the method returns
            // null.
            method = ProgressBar.class.getDeclaredMethod(methodName, new Class[]{Drawable.class, boolean.class});
            method.setAccessible(true);
            result = (Drawable) method.invoke(target, args);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }



    /**
     * 获取输入的评论内容：外部调用接口
     *
     * @return String
     */
    public String getContent() {
        // Only works after initViews has bound contentEditText.
        return contentEditText.getText().toString();
    }

    public float getScore() {
        // Returns 0 when the rating bar was never bound.
        if (ratingBar != null) {
            return ratingBar.getRating();
        }
        return 0;
    }

    public void setOnCommentListener(CommentListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The text is read on every click, but only the publish branch uses it.
        String content = contentEditText.getText().toString();
        switch (id) {
            case R.id.publish:
                submitComment(content);
                break;
            default:
                break;
        }
    }

    /**
     * 提交评论
     */
    private void submitComment(String content) {
        // Checks run in order: empty text, then length, then login. For example, 401 characters
        // shows the too-long tip while 400 passes on.
        if (AppUtils.isEmpty(content)) {
            AppUtils.showMessage(R.string.comment_content_empty_tip);
        } else if ((content != null) && (content.length() > 400)) {
            AppUtils.showMessage(R.string.comment_exceed_tip);
        } else {
            //登陆校验
            if (!AccountHelper.getInstance().isLoggedIn()) {
                // starting login activity
                AppUtils.startLogin(getActivity());
                // show toast
                showLoginPrompt();
                // Marked as submitted even though nothing was published, so onDestroy does not
                // also report a draft. The text reaches the caller through onLoginRequired
                // instead, and the dialog stays open.
                submitted = true;
            } else {
                // With no listener nothing happens and the dialog stays open. The empty check
                // repeats the one above.
                if (listener != null && !AppUtils.isEmpty(content)) {
                    submitted = true;
                    listener.onPublish(content);
                    // Closes only after onPublish has returned, which also posts the dismiss
                    // event.
                    dismissAllowingStateLoss();
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        //未提交时保存已编辑的评论内容
        if (!submitted && listener != null) {
            listener.onDraftSaved(getContent(), getScore());
        }
    }

    /**
     * 显示登陆提示
     */
    private void showLoginPrompt() {
        AppUtils.showMessage(R.string.comment_login);
        if (listener != null) {
            // Passes the current text so the caller can resubmit it once login completes.
            listener.onLoginRequired(getContent());
        }
    }



    /**
     * Callbacks to the screen that opened the dialog. onPublish gets text that passed the checks,
     * onLoginRequired gets the text when a login is needed, and onDraftSaved gets the unsent text
     * and rating.
     */
    public interface CommentListener {
        public void onPublish(String content);

        public void onLoginRequired(String content);

        public void onDraftSaved(String content, float score);
    }
}
