/*
 * Lets a logged-in user submit a username through the SAPI account service. setupViews makes this
 * activity the text, focus and click listener of the input field, the clear button and the done
 * area. Every edit strips spaces, shows or hides the clear button, and enables done only while
 * SapiUtils.isValidUsername accepts the text. Tapping done sends the session's bduss and the typed
 * text to fillUsername with a FillUsernameCallbackHandler. That handler reads usernameInput and
 * writes progressDialog directly, which is why those two fields are package-visible.
 */
package com.baidu.news.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.news.account.ResourceIds;
import com.baidu.news.account.ResourceIds.IdRes;
import com.baidu.news.account.ResourceIds.LayoutRes;
import com.baidu.news.account.ResourceIds.StringRes;
import com.baidu.news.home.component.StatusBarUtils;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.sapi2.activity.TitleActivity;
import com.baidu.sapi2.callback.FillUsernameCallback;
import com.baidu.sapi2.utils.SapiUtils;

public class FillUnameActivity extends TitleActivity implements TextWatcher, View.OnFocusChangeListener {
	private TextView loginAccountTip;
    private TextView loginAccount;
	EditText usernameInput;
    private Button clearButton;
    private RelativeLayout doneLayout;
    ProgressDialog progressDialog;
    /**
     * Built with the activity itself, so the handler can reach this activity's fields; the same
     * instance serves every submit.
     */
    private FillUsernameCallback callback = new FillUsernameCallbackHandler(FillUnameActivity.this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutRes.layout_sapi_filluname);
		this.setupViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The account line is filled only when a session exists; otherwise the layout's own text
		// stays.
		if(SapiAccountManager.getInstance().isLogin()) {
            String displayName = SapiAccountManager.getInstance().getSession("displayname");
            loginAccountTip.setText(StringRes.sapi_login_account_tip);
            loginAccount.setText(displayName);
        }
	}

	@Override
	protected void setupViews() {
		super.setupViews();
		this.setBtnVisibility(View.VISIBLE, View.INVISIBLE, View.INVISIBLE);
		this.setTitleText(StringRes.sapi_filluname);

        loginAccountTip = (TextView)findViewById(IdRes.login_account_tip);
        loginAccount = (TextView)findViewById(IdRes.login_account);

		usernameInput = (EditText) findViewById(IdRes.username);
		usernameInput.addTextChangedListener(this);
		usernameInput.setOnFocusChangeListener(this);

        clearButton= (Button) findViewById(IdRes.clear_username);
        clearButton.setOnClickListener(this);

        doneLayout = (RelativeLayout) findViewById(IdRes.done);
        doneLayout.setOnClickListener(this);

		// Runs once at setup so the done area starts disabled when the initial text is not a valid
		// username.
		updateDoneButton();
        StatusBarUtils.applyStatusBar(this, getResources().getColor(ResourceIds.ColorRes.color_ffffff), true);
	}

	@Override
	protected void onLeftBtnClick() {
		super.onLeftBtnClick();
		// Going back reports RESULT_CANCELED so the caller can tell nothing was submitted.
		setResult(RESULT_CANCELED);
		finish();
	}

	@Override
	public void onClick(View v) {
		// The base class handles the click first; only the done and clear views are handled here.
		super.onClick(v);

		if (v.getId() == IdRes.done) {
			submitUsername();
		} else if (v.getId() == IdRes.clear_username) {
			usernameInput.setText("");
		}
	}

	private void submitUsername() {
		// No check is made here; submission is possible only because the done area is enabled
		// while the text is valid.
		String bduss = SapiAccountManager.getInstance().getSession("bduss");
		String fillUsername = usernameInput.getEditableText().toString();
		SapiAccountManager.getInstance().getAccountService().fillUsername(callback, bduss, fillUsername);
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
        if (v.getId() == IdRes.username) {
            if (hasFocus) {
                Editable editable = usernameInput.getEditableText();
                String username = editable != null ? editable.toString() : "";
                // The clear button is shown only while the field is focused and non-empty.
                clearButton.setVisibility(username.length() > 0 ? View.VISIBLE : View.GONE);
            } else {
                clearButton.setVisibility(View.GONE);
            }
        }
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		// do-nothing
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// do-nothing
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Ignores editables other than the username field's.
		if (s == usernameInput.getEditableText()) {
			// setText inside trimSpaces re-enters this method with space-free text; that nested
			// call finds no space, so the nesting stops after one level, for example "ab c"
			// becomes "abc".
			trimSpaces(usernameInput, s);
			String username = s != null ? s.toString() : "";
            // Visibility uses the trimmed length, so text that is only whitespace hides the clear
            // button.
            clearButton.setVisibility(usernameInput.isFocused() && username.trim().length() > 0 ? View.VISIBLE : View.GONE);
            updateDoneButton();
		}
	}

	private void trimSpaces(EditText et, Editable s) {
		String username = s != null ? s.toString() : "";
		// Only the plain space character is removed; tabs and other whitespace stay.
		if (username.contains(" ")) {
			String trim = username.replace(" ", "");
			et.setText(trim);
		}
	}

	private void updateDoneButton() {
	    if(SapiUtils.isValidUsername(usernameInput.getEditableText().toString())) {
            doneLayout.setEnabled(true);
        }else {
            doneLayout.setEnabled(false);
        }
	}
}
