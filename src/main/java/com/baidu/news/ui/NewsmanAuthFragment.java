/*
 * Shows the personal authentication form (name, phone, address and verification code), fills it
 * from the stored record and submits it. The NewsmanAuthApi is built around uiHandler, and results
 * are handled as Handler messages. Message 111 carries a NewsmanAuthInfo that fills the form and
 * sets the state title. Message 100 toasts the submission outcome, and 101 drives the
 * once-a-second countdown on the get-code button. The submitting flag tells a reply to a
 * submission apart from the first load, so only submissions raise a toast. The hosting activity
 * must supply a TitleListener before any reply is handled.
 */
package com.baidu.news.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.common.ui.ThemeMode;
import com.baidu.news.R;
import com.baidu.news.gracehttp.NewsHttpUtils;
import com.baidu.news.player.ReaderSettings;
import com.baidu.news.player.ReaderSettingsProvider;
import com.baidu.news.util.AppUtils;

/**
 * 申请个人认证的fragment
 * 
 */
public class NewsmanAuthFragment extends AbstractFragment implements
        View.OnClickListener, View.OnTouchListener {

    private ReaderSettings settings = null;
    private NewsmanAuthenticateActivity.TitleListener titleListener;
    /**
     * Seconds left before the get-code button can be tapped again. Message 101 counts it down, and
     * it is put back to 60 when the count ends.
     */
    int countdownSeconds = 60;
    /**
     * Last NewsmanAuthInfo taken from a 111 message. Message 100 reads its state for the toast;
     * the field stays null until the first reply.
     */
    private NewsmanAuthApi.NewsmanAuthInfo authInfo;
    /**
     * Set by submitAuth just before sending. The next 111 message clears it and posts 100, so only
     * the reply that follows a submission shows a toast.
     */
    private boolean submitting = false;

    private TextView nameTitleText; // 名字的标题
    private TextView phoneTitleText;// 手机号码的标题
    private TextView addressTitleText;// 现居地和工作单位的标题
    private TextView codeTitleText; // 验证码的标题
    private TextView markTitleText; // 认证的标题
    private TextView principalTitleText;// 认证特权的标题
    private TextView rankTitleText; // 排行榜相关的标题
    private TextView followTitleText; // 粉丝
    private TextView markDescText; // 认证的版块描述
    private TextView principalDescText; // 认证特权的版块描述
    private TextView rankDescText; // 排行榜相关的版块描述
    private TextView followDescText; // 粉丝的版块描述

    private EditText phoneEdit;
    private EditText nameEdit;
    private EditText addressEdit;
    private EditText codeEdit;
    private TextView getCodeButton;

    private TextView stateInfoText;
    private ImageView markIcon; // 认证的图标
    private ImageView principalIcon; // 认证特权的图标
    private ImageView rankIcon; // 排行榜相关的图标
    private ImageView followIcon; // 粉丝的图标

    /**
     * Selectors for validateField. Any other value makes validateField return true without
     * checking a field.
     */
    int checkName = 1;
    int checkPhone = 2;
    int checkAddress = 3;
    int checkCode = 4;
    int checkAll = 5;
    private NewsmanAuthApi authApi; // api

    /**
     * Compared against NewsmanAuthInfo.state. showStateMessage only tells -3 and -2 apart, while
     * updateStateView maps all six values to title and description strings.
     */
    private final String stateCodeErrorValue = "-3";
    private final String stateFailValue = "-2";
    private final String stateNotAuthValue = "-1";
    private final String stateAuthingValue = "0";
    private final String stateAuthSuccValue = "1";
    private final String stateAuthFailValue = "2";
    /**
     * The no-argument constructor binds this Handler to the looper of the thread that creates the
     * fragment. onCreate hands it to authApi.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Drops any message once the fragment has no activity, such as a pending countdown
            // tick after leaving the page. getResources would throw on a detached fragment.
            if (getActivity()==null){
                return ;
            }
            switch (msg.what) {
                case 100:
                    // Sent once the submission's answer is kept in authInfo.
                    if (authInfo != null) {
                        showStateMessage(authInfo.state);
                    }
                    break;
                case 101:
                    // Trace: requestAuthCode shows 60 and posts 101 at once, so the label turns to
                    // 59 immediately, then drops by one each second. The tick that finds 1 resets
                    // the button, about 59 seconds after the tap.
                    if (countdownSeconds > 1) {
                        countdownSeconds--;
                        getCodeButton.setText(countdownSeconds + "秒后再次获取");
                        uiHandler.sendMessageDelayed(uiHandler
                                .obtainMessage(101), 1000);
                    } else {
                        // Puts back the size 14 that requestAuthCode shrank to 11, and re-enables
                        // the button for a new request.
                        countdownSeconds = 60;
                        getCodeButton.setTextSize(14);
                        getCodeButton.setEnabled(true);
                        getCodeButton
                                .setText(getResources().getString(R.string.newsman_auth_get_code));
                    }

                    break;
                case 111:
                    // The form is filled before authInfo is stored. If a submission is pending,
                    // 100 is posted so the toast reads this reply's state.
                    NewsmanAuthApi.NewsmanAuthInfo info = (NewsmanAuthApi.NewsmanAuthInfo) msg.obj;
                    fillAuthInfo(info);
                    authInfo = info;
                    if (submitting) {
                        submitting = false;
                        uiHandler.sendMessage(uiHandler.obtainMessage(100));
                    }
                    break;
                default:
                    break;
            }

        }

    };
    

    /**
     * Creates the settings and the API before onCreateView, which uses both.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        settings = ReaderSettingsProvider.getInstance();
        authApi = new NewsmanAuthApi(uiHandler);
    }


    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        mViewGroup = (ViewGroup) inflater.inflate(R.layout.newsman_auth_frag, null);
    	// Views must be bound before theming, and before the load request whose reply writes into
    	// them.
    	bindViews();
        applyThemeColors();
        loadAuthInfo();
        return mViewGroup;
    }

    /**
     * Loads the current auth info.
     */
    private void loadAuthInfo() {
        // uiHandler handles the answer. Because submitting is still false, a 111 reply fills the
        // form and title without a toast.
        authApi.requestAuthInfo();
    }

    /**
     * 皮肤颜色渲染
     */
    private void applyThemeColors() {
        // Only ThemeMode.LIGHT gets the day selector and colors; every other mode takes the night
        // branch.
        if (settings.getViewMode() == ThemeMode.LIGHT) {
            getCodeButton.setTextColor(getResources().getColor(
                    R.color.newsman_auth_name_color));
            getCodeButton
                    .setBackgroundResource(R.drawable.newsman_auth_getcode_btn_selector);
            nameTitleText.setTextColor(getResources().getColor(
                    R.color.newsman_auth_name_color));
            phoneTitleText.setTextColor(getResources().getColor(
                    R.color.newsman_auth_name_color));
            addressTitleText.setTextColor(getResources().getColor(
                    R.color.newsman_auth_name_color));
            codeTitleText.setTextColor(getResources().getColor(
                    R.color.newsman_auth_name_color));
            // 认证
            markTitleText.setTextColor(getResources().getColor(
                    R.color.newsman_auth_name_color));
            principalTitleText.setTextColor(getResources().getColor(
                    R.color.newsman_auth_name_color));
            rankTitleText.setTextColor(getResources().getColor(
                    R.color.newsman_auth_name_color));
            followTitleText.setTextColor(getResources().getColor(
                    R.color.newsman_auth_name_color));
            markDescText.setTextColor(getResources().getColor(
                    R.color.newsman_auth_name_color_night));
            principalDescText.setTextColor(getResources().getColor(
                    R.color.newsman_auth_name_color_night));
            rankDescText.setTextColor(getResources().getColor(
                    R.color.newsman_auth_name_color_night));
            followDescText.setTextColor(getResources().getColor(
                    R.color.newsman_auth_name_color_night));
            markIcon.setBackgroundResource(R.drawable.icon_reporter_authentication);
            principalIcon.setBackgroundResource(R.drawable.icon_reporter_privilege);
            rankIcon.setBackgroundResource(R.drawable.icon_reporter_list);
            followIcon.setBackgroundResource(R.drawable.icon_reporter_readers);

            phoneEdit.setTextColor(getResources().getColor(
                    R.color.newsman_auth_name_color_night));
            nameEdit.setTextColor(getResources().getColor(
                    R.color.newsman_auth_name_color_night));
            addressEdit.setTextColor(getResources().getColor(
                    R.color.newsman_auth_name_color_night));
            codeEdit.setTextColor(getResources().getColor(
                    R.color.newsman_auth_name_color_night));
            stateInfoText.setTextColor(getResources().getColor(
                    R.color.newsman_auth_name_color));
        } else {
            getCodeButton
                    .setBackgroundResource(R.drawable.newsman_auth_getcode_btn_selector_night);
            nameTitleText.setTextColor(getResources().getColor(
                    R.color.newsman_auth_name_color_night));
            phoneTitleText.setTextColor(getResources().getColor(
                    R.color.newsman_auth_name_color_night));
            addressTitleText.setTextColor(getResources().getColor(
                    R.color.newsman_auth_name_color_night));
            codeTitleText.setTextColor(getResources().getColor(
                    R.color.newsman_auth_name_color_night));
            getCodeButton.setTextColor(getResources().getColor(
                    R.color.newsman_auth_name_color_night));
            // 认证
            markTitleText.setTextColor(getResources().getColor(
                    R.color.newsman_auth_name_color_night));
            principalTitleText.setTextColor(getResources().getColor(
                    R.color.newsman_auth_name_color_night));
            rankTitleText.setTextColor(getResources().getColor(
                    R.color.newsman_auth_name_color_night));
            followTitleText.setTextColor(getResources().getColor(
                    R.color.newsman_auth_name_color_night));
            markDescText.setTextColor(getResources().getColor(
                    R.color.newsman_auth_name_color_30_night));
            principalDescText.setTextColor(getResources().getColor(
                    R.color.newsman_auth_name_color_30_night));
            rankDescText.setTextColor(getResources().getColor(
                    R.color.newsman_auth_name_color_30_night));
            followDescText.setTextColor(getResources().getColor(
                    R.color.newsman_auth_name_color_30_night));

            markIcon.setBackgroundResource(R.drawable.night_icon_reporter_authentication);
            principalIcon.setBackgroundResource(R.drawable.night_icon_reporter_privilege);
            rankIcon.setBackgroundResource(R.drawable.night_icon_reporter_list);
            followIcon.setBackgroundResource(R.drawable.night_icon_reporter_readers);

            phoneEdit.setTextColor(getResources().getColor(
                    R.color.newsman_auth_name_color_30_night));
            nameEdit.setTextColor(getResources().getColor(
                    R.color.newsman_auth_name_color_30_night));
            addressEdit.setTextColor(getResources().getColor(
                    R.color.newsman_auth_name_color_30_night));
            codeEdit.setTextColor(getResources().getColor(
                    R.color.newsman_auth_name_color_30_night));
            stateInfoText.setTextColor(getResources().getColor(
                    R.color.newsman_auth_name_color_night));

        }

    }

    /**
     * 绑定页面的控件
     */
    private void bindViews() {
        // Only the code button and the state text get listeners here. Submission is started from
        // the activity.
        getCodeButton = (TextView) mViewGroup.findViewById(R.id.btn_get_code);
        getCodeButton.setOnClickListener(this);
        phoneEdit = (EditText) mViewGroup.findViewById(R.id.edit_phone);
        nameEdit = (EditText) mViewGroup.findViewById(R.id.edit_name);
        addressEdit = (EditText) mViewGroup.findViewById(R.id.edit_address);
        codeEdit = (EditText) mViewGroup.findViewById(R.id.edit_code);
        stateInfoText = (TextView) mViewGroup.findViewById(R.id.auth_state_info_tx);
        // Touching the state text hides the soft keyboard; see onTouch.
        stateInfoText.setOnTouchListener(this);

        nameTitleText = (TextView) mViewGroup.findViewById(R.id.newsman_auth_name_title);
        phoneTitleText = (TextView) mViewGroup.findViewById(R.id.newsman_auth_name_phone);
        addressTitleText = (TextView) mViewGroup.findViewById(R.id.newsman_auth_address_title);
        codeTitleText = (TextView) mViewGroup.findViewById(R.id.newsman_auth_name_code);
        markTitleText = (TextView) mViewGroup.findViewById(R.id.auth_mark_title_id);
        principalTitleText = (TextView) mViewGroup.findViewById(R.id.auth_prin_title_id);
        rankTitleText = (TextView) mViewGroup.findViewById(R.id.auth_rank_title_id);
        followTitleText = (TextView) mViewGroup.findViewById(R.id.auth_follow_title_id);

        markIcon = (ImageView) mViewGroup.findViewById(R.id.imgMark);
        principalIcon = (ImageView) mViewGroup.findViewById(R.id.imgPrin);
        rankIcon = (ImageView) mViewGroup.findViewById(R.id.imgRank);
        followIcon = (ImageView) mViewGroup.findViewById(R.id.imgFollow);

        markDescText = (TextView) mViewGroup.findViewById(R.id.auth_mark_title_dis);
        principalDescText = (TextView) mViewGroup.findViewById(R.id.auth_prin_title_dis);
        rankDescText = (TextView) mViewGroup.findViewById(R.id.auth_rank_title_dis);
        followDescText = (TextView) mViewGroup.findViewById(R.id.auth_follow_title_dis);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v.getId() == R.id.auth_state_info_tx) {
            AppUtils.hideSoftInput(getActivity());
        }
        // Returning false leaves the event unconsumed, so the view's normal touch handling still
        // runs.
        return false;
    }

    /**
     * On click.
     * 
     * @param v
     *            the clicked view
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The keyboard is hidden before branching, so every click closes it.
        AppUtils.hideSoftInput(getActivity());
        if (id == R.id.btn_get_code) {
            requestAuthCode();
        } else if (id == R.id.newsman_auth_submit) {
            // Unlike submitAuth, this path leaves submitting false, so its reply fills the form
            // without a toast.
            if (validateField(checkAll)) {
                authApi.submitAuth(getNameText(), getPhoneText(), getAddressText(), getCodeText());
            }

        }
    }

    /**
     * Requests a verification code for the entered phone number and starts the countdown.
     */
    private void requestAuthCode() {
        // Trimmed here, so spaces typed around the number do not reach isPhoneNumber or
        // requestAuthCode.
        String phone = phoneEdit.getText().toString().trim();
        if (!AppUtils.isPhoneNumber(phone)) {
            AppUtils.showMessage(mContext,
                    (Object) getResources().getString(R.string.auth_phone_empty_toast));
        } else {
            // Sends the request, shrinks the text to fit the countdown label, disables the button
            // and posts 101 with no delay to start the countdown.
            authApi.requestAuthCode(phone);
            getCodeButton.setTextSize(11);
            getCodeButton.setText(countdownSeconds + "秒后再次获取");
            getCodeButton.setEnabled(false);
            uiHandler.sendMessage(uiHandler.obtainMessage(101));
        }
    }

    /**
     * On destroy.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Asks NewsHttpUtils to cancel work under the tag newsmanprofile, and closes the keyboard
        // as the fragment goes away.
        NewsHttpUtils.cancel("newsmanprofile");
        AppUtils.hideSoftInput(getActivity());
    }

    /**
     * Called by the activity when its submit button is tapped. The result toast follows the
     * submission's answer.
     */
    public void submitAuth(){
        // Validation runs first. submitting is set only when a request is actually sent, so a
        // failed check leaves the flag false.
        if (validateField(checkAll)) {
            submitting = true;
            authApi.submitAuth(getNameText(), getPhoneText(), getAddressText(), getCodeText());
        }
    }

    /**
     * The getters return raw text. Name, address and code are only checked for emptiness, so a
     * value made only of spaces passes.
     */
    private String getCodeText() {
        return codeEdit.getText().toString();
    }

    private String getAddressText() {
        return addressEdit.getText().toString();
    }

    private String getPhoneText() {
        return phoneEdit.getText().toString();
    }

    private String getNameText() {
        return nameEdit.getText().toString();
    }

    /**
     * Check field if right
     * 
     * @param type
     *            the type
     * @return true, if successful
     */
    private boolean validateField(int type) {
        // Starts true, so an unknown type passes unchecked.
        boolean flag = true;
        if (type == checkAddress) {
            flag = isAddressValid();
        } else if (type == checkName) {
            flag = isNameValid();
        } else if (type == checkCode) {
            flag = isCodeValid();
        } else if (type == checkPhone) {
            flag = isPhoneValid();
        } else if (type == checkAll) {
            // The || chain stops at the first failing check, in the order address, name, phone,
            // code, so at most one toast appears. For example, with the address filled and the
            // name empty, only the name toast shows and phone and code are not examined.
            if (!isAddressValid() || !isNameValid() || !isPhoneValid()
                    || !isCodeValid()) {
                flag = false;
            }
        }
        return flag;
    }

    private boolean isCodeValid() {
        String code = getCodeText();
        if (TextUtils.isEmpty(code)) {
            AppUtils.showMessage(mContext,
                    (Object) getResources().getString(R.string.auth_code_empty));
            return false;
        } else {
            return true;
        }
    }

    private boolean isPhoneValid() {
        String phone = getPhoneText();
        // Uses the untrimmed field, so surrounding spaces reach AppUtils.isPhoneNumber as typed.
        if (!AppUtils.isPhoneNumber(phone)) {
            AppUtils.showMessage(mContext,
                    (Object) getResources().getString(R.string.auth_phone_empty));
            return false;
        } else {
            return true;
        }
    }

    private boolean isNameValid() {
        String name = getNameText();
        if (TextUtils.isEmpty(name)) {
            AppUtils.showMessage(mContext,
                    (Object) getResources().getString(R.string.auth_name_empty));
            return false;
        } else {
            return true;
        }
    }

    private boolean isAddressValid() {
        String address = getAddressText();
        if (TextUtils.isEmpty(address)) {
            AppUtils.showMessage(mContext,
                    (Object) getResources().getString(R.string.auth_address_empty));
            return false;
        } else {
            return true;
        }
    }

    /**
     * @param info
     *            the loaded auth info
     */
    private void fillAuthInfo(NewsmanAuthApi.NewsmanAuthInfo info) {
        // Only non-empty fields overwrite the form, so text the user typed stays when the server
        // sends an empty value. The code field is never filled from the record.
        if (!TextUtils.isEmpty(info.name)) {
            nameEdit.setText(info.name);
        }
        if (!TextUtils.isEmpty(info.phone)) {
            phoneEdit.setText(info.phone);
        }
        if (!TextUtils.isEmpty(info.address)) {
            addressEdit.setText(info.address);
        }
        updateStateView(info.state);
    }

    private void showStateMessage(String state) {
        // -3 and -2 get their own toasts. Any other state, including null, shows the success text.
        if (stateCodeErrorValue.equals(state)) {
            showToast(getResources().getString(R.string.newsman_auth_state_code_error_discribe));
        } else if (stateFailValue.equals(state)) {
            showToast(getResources().getString(R.string.newsman_auth_state_fail));
        } else {
            showToast(getResources().getString(R.string.newsman_auth_state_success));
        }
    }

    /**
     * Sets the activity title through titleListener, which is used without a null check and so
     * must already be set. -1 changes the title only, and values outside the six known states
     * change nothing.
     */
    private void updateStateView(String state) {
        if (stateNotAuthValue.equals(state)) {
            titleListener.onTitleChanged(getResources().getString(
                    R.string.newsman_auth_state_not_auth));

        } else if (stateAuthingValue.equals(state)) {
            titleListener.onTitleChanged(getResources().getString(
                    R.string.newsman_auth_state_authing));
            stateInfoText.setText(getResources().getString(
                    R.string.newsman_auth_state_authing_discribe));
        } else if (stateAuthSuccValue.equals(state)) {
            titleListener.onTitleChanged(getResources().getString(
                    R.string.newsman_auth_state_auth_succ));
            stateInfoText.setText(getResources().getString(
                    R.string.newsman_auth_state_auth_succ_discribe));
        } else if (stateAuthFailValue.equals(state)) {
            titleListener.onTitleChanged(getResources().getString(
                    R.string.newsman_auth_state_auth_fail));
            stateInfoText.setText(getResources().getString(
                    R.string.newsman_auth_state_auth_fail_discribe));
        } else if (stateCodeErrorValue.equals(state)
                || stateFailValue.equals(state)) {
            // -3 and -2 reuse the failure title of state 2.
            titleListener.onTitleChanged(getResources().getString(
                    R.string.newsman_auth_state_auth_fail));
            stateInfoText.setText(getResources().getString(
                    R.string.newsman_auth_state_auth_fail_discribe));
            stateInfoText.setText("");

        }

    }

    /**
     * @param message
     *            the text to show
     */
    private void showToast(String message) {

        AppUtils.showMessage(mContext, (Object) message);
    }

    /**
     * Must be called before the first reply is handled. The activity does this right after
     * constructing the fragment.
     */
    public void setTitleListener(NewsmanAuthenticateActivity.TitleListener setTitleListener) {

        this.titleListener = setTitleListener;

    }

}
