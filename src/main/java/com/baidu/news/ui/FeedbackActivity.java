/*
 * Feedback screen: the user types feedback and an optional contact, and Send hands both, trimmed,
 * to FeedbackSubmitter. The submitter reports through resultHandler: what 3 shows a success toast
 * and closes the screen, and what 4 shows a failure toast. Colours follow the submitter's theme
 * mode and are applied again on each resume.
 */
package com.baidu.news.ui;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.common.ui.ThemeMode;
import com.baidu.news.R;
import com.baidu.news.cover.CoverManager;
import com.baidu.news.home.BaseGestureActivity;
import com.baidu.news.util.AppUtils;

/**
 * 意见反馈界面
 */
public class FeedbackActivity extends BaseGestureActivity {

    private View feedbackRootView;
    private View titleBarView;
    private TextView backTextView;
    private TextView titleTextView;
    private TextView sendTextView;

    private EditText contentEditText;
    private EditText contactEditText;
    private View rootBodyView;
    /**
     * The application context is the one handed to the submitter.
     */
    private Context appContext;
    private FeedbackSubmitter feedbackSubmitter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedback_layout);
        appContext = getApplicationContext();
        // Gestures are turned off for this screen. Both edit texts share a watcher whose callbacks
        // do nothing.
        isNeedGesture(false);
        rootBodyView = findViewById(R.id.root_body);
        feedbackRootView = findViewById(R.id.layoutFeedbackRoot);
        feedbackRootView.setBackgroundDrawable(CoverManager.getInstance().getBackgroundDrawable());
        titleBarView = findViewById(R.id.layoutSettingTitle);
        backTextView = (TextView) findViewById(R.id.back_text_view);
        titleTextView = (TextView) findViewById(R.id.title_text_view);
        sendTextView = (TextView) findViewById(R.id.send_text_view);
        contentEditText = (EditText) findViewById(R.id.content_edit_text);
        contactEditText = (EditText) findViewById(R.id.contact_edit_text);
        contentEditText.addTextChangedListener(textWatcher);
        contactEditText.addTextChangedListener(textWatcher);

        backTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                hideKeyboardAndExit();
            }
        });

        sendTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                submitFeedback();
            }
        });

        // resultHandler is a field initializer, so it already exists when onCreate passes it to
        // the submitter.
        feedbackSubmitter = new FeedbackSubmitter(appContext, resultHandler);
    }

    /**
     * Hides the keyboard using the content field's window token, then closes the screen 30 ms
     * later through resultHandler.
     */
    private void hideKeyboardAndExit() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(contentEditText.getWindowToken(), 0);
        resultHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                onBackPressed();
            }
        }, 30);
    }

    /**
     * Built during construction of the activity, so it uses that thread's Looper; message codes
     * other than 3 and 4 are ignored.
     */
    private Handler resultHandler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            switch (msg.what) {
                case 3:
                    AppUtils.showMessage(R.string.send_feedback_success);
                    // A successful send closes the screen the same way the back button does.
                    hideKeyboardAndExit();
                    break;
                case 4:
                    AppUtils.showMessage(R.string.send_feedback_fail);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, after onCreate has created the submitter it reads the theme from.
        applyThemeColors();
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onBackPressed() {
        // An exception from the base back handling is printed instead of thrown, and the
        // slide-down transition is then skipped.
        try {
            super.onBackPressed();
            overridePendingTransition(R.anim.stay, R.anim.out_to_bottom);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void submitFeedback() {
        // The content is trimmed first, so whitespace-only input such as "   " becomes "" and only
        // shows the empty-feedback toast. The contact field may be empty.
        if (TextUtils.isEmpty(contentEditText.getText().toString().trim())) {
            AppUtils.showMessage(R.string.send_feedback_empty_fail);
            return;
        }
        feedbackSubmitter.submit(contentEditText.getText().toString().trim(), contactEditText.getText()
                .toString().trim());
    }

    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void afterTextChanged(final Editable s) {
        }

        @Override
        public void beforeTextChanged(final CharSequence s, final int start,
                                      final int count, final int after) {
        }

        @Override
        public void onTextChanged(final CharSequence s, final int start,
                                  final int before, final int count) {
        }
    };

    private void applyThemeColors() {
        // The theme mode comes from the submitter, not from the activity.
        final ThemeMode viewMode = feedbackSubmitter.getViewMode();
        final Resources res = getResources();
        // Only ThemeMode.LIGHT selects the light palette. Every other mode uses the night colours.
        if (viewMode == ThemeMode.LIGHT) {
            rootBodyView.setBackgroundColor(res.getColor(R.color.list_bg_color));
            titleBarView.setBackgroundColor(res.getColor(R.color.transparent));
            backTextView.setBackgroundResource(R.drawable.setting_page_title_bar_close_selector);
            titleTextView.setTextColor(res.getColor(R.color.color_white));
            sendTextView.setTextColor(res.getColor(R.color.title_bar_title_color));

            // EditText
            this.contentEditText.setTextColor(res.getColor(R.color.color_black));
            this.contentEditText.setHintTextColor(res.getColor(R.color.search_edittext_light_hiht));

            this.contactEditText.setTextColor(res.getColor(R.color.color_black));
            this.contactEditText.setHintTextColor(res.getColor(R.color.search_edittext_light_hiht));
        } else {
            rootBodyView.setBackgroundColor(res.getColor(R.color.list_bg_color_night));
            titleBarView.setBackgroundColor(res.getColor(R.color.title_bar_backgroud_night_color));
            backTextView
                    .setBackgroundResource(R.drawable.setting_page_title_bar_close_night_selector);
            titleTextView.setTextColor(res.getColor(R.color.home_title_txt_night));
            sendTextView.setTextColor(res.getColor(R.color.title_bar_title_night_color));

            // EditText
            this.contentEditText.setTextColor(res.getColor(R.color.fun_list_title_color_night));
            this.contentEditText.setHintTextColor(res.getColor(R.color.search_edittext_night_hiht));
            // Only the night branch swaps the edit-text background drawables; the light branch
            // changes their text and hint colours alone.
            this.contentEditText.setBackgroundResource(R.drawable.edit_selector_night);

            this.contactEditText.setTextColor(res.getColor(R.color.fun_list_title_color_night));
            this.contactEditText.setHintTextColor(res.getColor(R.color.search_edittext_night_hiht));
            this.contactEditText.setBackgroundResource(R.drawable.edit_selector_night);
        }
    }
}
