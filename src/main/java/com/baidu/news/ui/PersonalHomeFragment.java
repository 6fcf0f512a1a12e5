/*
 * Builds the personal home screen: a header that switches between a signed-in view (avatar and
 * greeting) and a sign-in prompt, plus rows for messages, favorites, history, font size, voice
 * reading, settings and feedback. onCreate fetches the settings and stats singletons and
 * subscribes to the event bus and the user-info sync broadcast. onCreateView then inflates the
 * layout, and initViews binds every row to onClick and paints the font size, header and theme.
 * Afterwards, theme, user-info and position events, the sync broadcast and each onResume feed back
 * into applyTheme, loadAvatar, updateFontSizeText and refreshUserInfo. onDestroy drops both
 * subscriptions.
 */
package com.baidu.news.ui;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.common.LogUtil;
import com.baidu.common.ui.ThemeMode;
import com.baidu.common.ui.util.TextViewUtil;
import com.baidu.news.NewsApplication;
import com.baidu.news.R;
import com.baidu.news.account.AccountHelper;
import com.baidu.news.events.UserInfoUpdatedEvent;
import com.baidu.news.ad.StatHelper2;
import com.baidu.news.events.PositionEvent;
import com.baidu.news.events.ThemeEvent;
import com.baidu.news.image.FrescoImageLoader;
import com.baidu.news.player.ReaderSettings;
import com.baidu.news.player.ReaderSettingsProvider;
import com.baidu.news.readhistory.ReadAchievementActivity;
import com.baidu.news.stats.StatsManager;
import com.baidu.news.stats.StatsReporter;
import com.baidu.news.ui.fragactivity.CollectActivity;
import com.baidu.news.util.ActivityUtil;
import com.baidu.news.util.AppUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PersonalHomeFragment extends BaseFragment implements View.OnClickListener {
    private View rootView;

    private View personalLoginLayout;
    private View fontSizeItem;
    private ImageView fontIcon;
    private TextView fontText;
    private ImageView fontArrow;
    private TextView fontSizeValue;

    private View collectItem;
    private ImageView collectIcon;
    private TextView collectText;

    private View historyItem;
    private ImageView historyIcon;
    private TextView historyText;

    private View messageItem;
    private ImageView messageIcon;
    private TextView messageText;

    private View settingItem;
    private ImageView settingIcon;
    private ImageView settingArrow;
    private TextView settingText;

    private View notLoggedInLayout;
    private View loggedInLayout;
    private SimpleDraweeView avatar;
    private TextView userNameText;
    private TextView loginButton;
    private TextView loginTipsText;
    private TextView moreFunctionTipsText;
    private View nightMask;
    /**
     * Set once the signed-in header has been filled; together with cachedUid and cachedToken it
     * lets refreshUserInfo skip reloading the avatar and greeting when the account has not
     * changed.
     */
    private boolean userInfoShown = false;
    /**
     * Uid seen at the last signed-in refresh; reset to empty whenever refreshUserInfo finds no
     * signed-in user.
     */
    private String cachedUid = "";
    /**
     * Holds the value of getNickname() from the last signed-in refresh, compared against the
     * current nickname to detect a change; reset to empty on sign-out.
     */
    private String cachedToken = "";
    private StatsReporter statsLogger = null;
    private ReaderSettings appSettings = null;
    private View feedbackItemBar;
    private ImageView feedbackIcon;
    private ImageView feedbackArrow;
    private TextView feedbackText;

    /**
     * Created in registerEvents and registered on the hosting activity; it stays null if
     * registration never ran.
     */
    private BroadcastReceiver syncReceiver;

    private View ttsItem;
    private ImageView ttsIcon;
    private ImageView ttsArrow;
    private TextView ttsText;


    /**
     * Runs before onCreateView, so appSettings and statsLogger are ready when initViews calls
     * applyTheme and updateFontSizeText. registerEvents calls getActivity(), which relies on the
     * fragment being attached, as it is by the time onCreate runs.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appSettings = ReaderSettingsProvider.getInstance();
        statsLogger = StatsManager.getInstance();
        registerEvents();
    }

    /**
     * The inflated tree is kept in the inherited container field, which initViews searches for
     * every view, so container must be assigned before initViews runs.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.container = (ViewGroup) inflater.inflate(R.layout.personal_home_fragment, null);
        initViews();
        return this.container;
    }

    /**
     * The custom font is applied here rather than in initViews, because TextViewUtil.applyFont
     * takes the activity, which is only certain to exist from this point.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        TextViewUtil.applyFont(getActivity(), userNameText);
        TextViewUtil.applyFont(getActivity(), loginTipsText);
        TextViewUtil.applyFont(getActivity(), moreFunctionTipsText);
    }

    /**
     * Refreshing on every resume picks up sign-ins and sign-outs made in the screens opened from
     * this one, such as the login screen started by openLogin.
     */
    @Override
    public void onResume() {
        super.onResume();
        refreshUserInfo();
    }

    /**
     * Every row's click listener is this fragment, so onClick dispatches by view id. The three
     * calls at the end need the views bound above, and applyTheme also needs appSettings from
     * onCreate.
     */
    private void initViews() {
        rootView = container.findViewById(R.id.layoutPersonalRoot);
        personalLoginLayout = container.findViewById(R.id.login_personal_layout);
        fontSizeItem = container.findViewById(R.id.home_personal_font_size);
        fontIcon = (ImageView) container.findViewById(R.id.iv_font_icon);
        fontArrow = (ImageView) container.findViewById(R.id.iv_font_arrow);
        fontText = (TextView) container.findViewById(R.id.tv_font_text);
        fontSizeValue = (TextView) container.findViewById(R.id.text_font_size);
        fontSizeItem.setOnClickListener(this);

        collectItem = container.findViewById(R.id.personal_collect);
        collectIcon = (ImageView) container.findViewById(R.id.iv_collect_icon);
        collectText = (TextView) container.findViewById(R.id.tv_collect_text);
        collectItem.setOnClickListener(this);

        historyItem = container.findViewById(R.id.personal_history);
        historyIcon = (ImageView) container.findViewById(R.id.iv_history_icon);
        historyText = (TextView) container.findViewById(R.id.tv_history_text);
        historyItem.setOnClickListener(this);

        messageItem = container.findViewById(R.id.personal_message);
        messageIcon = (ImageView) container.findViewById(R.id.iv_message_icon);
        messageText = (TextView) container.findViewById(R.id.tv_message_text);
        messageItem.setOnClickListener(this);
        settingItem = container.findViewById(R.id.home_personal_setting_item_bar);
        settingIcon = (ImageView) container.findViewById(R.id.iv_setting_icon);
        settingArrow = (ImageView) container.findViewById(R.id.iv_setting_arrow);
        settingText = (TextView) container.findViewById(R.id.tv_setting_text);
        settingItem.setOnClickListener(this);

        notLoggedInLayout = container.findViewById(R.id.personal_user_layout_not_login);
        loggedInLayout = container.findViewById(R.id.personal_user_layout_login);
        avatar = (SimpleDraweeView) container.findViewById(R.id.home_personal_user_img_id);
        userNameText = (TextView) container.findViewById(R.id.home_personal_user_name_id);
        loginTipsText = (TextView) container.findViewById(R.id.tips_login);
        moreFunctionTipsText = (TextView) container.findViewById(R.id.tips_more_function);
        nightMask = container.findViewById(R.id.head_night_mask);
        loginButton = (TextView) container.findViewById(R.id.login);
        loginButton.setOnClickListener(this);

        feedbackItemBar = container.findViewById(R.id.feedback_item_bar);
        feedbackIcon = (ImageView) container.findViewById(R.id.iv_feedback_icon);
        feedbackArrow = (ImageView) container.findViewById(R.id.iv_feedback_arrow);
        feedbackText = (TextView) container.findViewById(R.id.tv_feedback_text);
        feedbackItemBar.setOnClickListener(this);

        ttsItem = container.findViewById(R.id.home_personal_tts);
        ttsIcon = (ImageView) container.findViewById(R.id.iv_tts_icon);
        ttsArrow = (ImageView) container.findViewById(R.id.iv_tts_arrow);
        ttsText = (TextView) container.findViewById(R.id.tv_tts_text);
        ttsItem.setOnClickListener(this);

        updateFontSizeText();
        // Cleared so refreshUserInfo fills the freshly inflated avatar and name views even when
        // the uid and nickname still match the cached ones, e.g. after the view has been rebuilt
        // for the same account.
        userInfoShown = false;
        refreshUserInfo();
        applyTheme();
    }

    /**
     * Repaints every themed view from the current mode. LIGHT hides the night mask and uses the
     * day colors and drawables, while any other mode shows the mask and uses the night ones. Each
     * view set in one branch is set in the other as well, so switching modes back and forth leaves
     * no color or icon from the previous mode.
     */
    private void applyTheme() {
        ThemeMode mode = appSettings.getViewMode();
        Resources res = getResources();

        if (mode == ThemeMode.LIGHT) {
            nightMask.setVisibility(View.GONE);
            rootView.setBackgroundColor(res.getColor(R.color.white));
            personalLoginLayout.setBackgroundColor(res.getColor(R.color.color_f8f9fb));
            userNameText.setTextColor(res.getColor(R.color.home_personal_name_text_color_day));
            loginButton.setTextColor(res.getColor(R.color.white));
            loginButton.setBackground(res.getDrawable(R.drawable.day_personal_login_bg));
            loginTipsText.setTextColor(res.getColor(R.color.home_personal_name_text_color_day));
            moreFunctionTipsText.setTextColor(res.getColor(R.color.home_personal_name_text_color_day));
            messageIcon.setImageResource(R.drawable.day_personal_message_icon);
            messageText.setTextColor(res.getColor(R.color.color_999999));
            collectIcon.setImageResource(R.drawable.day_personal_collect_icon);
            collectText.setTextColor(res.getColor(R.color.color_999999));
            historyIcon.setImageResource(R.drawable.day_personal_history_icon);
            historyText.setTextColor(res.getColor(R.color.color_999999));
            ttsItem.setBackground(res.getDrawable(R.drawable.setting_section_item_selector));
            ttsText.setTextColor(res.getColor(R.color.setting_item_title_day));
            ttsIcon.setImageResource(R.drawable.day_personal_tts_icon);
            ttsArrow.setImageResource(R.drawable.day_personal_right_arrow);
            fontSizeItem.setBackground(res.getDrawable(R.drawable.setting_section_item_selector));
            fontText.setTextColor(res.getColor(R.color.setting_item_title_day));
            fontSizeValue.setTextColor(res.getColor(R.color.day_2sessions_cmt_type));
            fontIcon.setImageResource(R.drawable.day_personal_font);
            fontArrow.setImageResource(R.drawable.day_personal_right_arrow);
            settingItem.setBackground(res.getDrawable(R.drawable.setting_section_item_selector));
            settingText.setTextColor(res.getColor(R.color.setting_item_title_day));
            settingIcon.setImageResource(R.drawable.day_personal_setting);
            settingArrow.setImageResource(R.drawable.day_personal_right_arrow);
            feedbackItemBar.setBackground(res.getDrawable(R.drawable.setting_section_item_selector));
            feedbackText.setTextColor(res.getColor(R.color.setting_item_title_day));
            feedbackIcon.setImageResource(R.drawable.day_personal_help_feed);
            feedbackArrow.setImageResource(R.drawable.day_personal_right_arrow);
        } else {
            nightMask.setVisibility(View.VISIBLE);
            rootView.setBackgroundColor(res.getColor(R.color.setting_list_bg_night));
            personalLoginLayout.setBackgroundColor(res.getColor(R.color.dialog_btn_bg_night));
            userNameText.setTextColor(res.getColor(R.color.setting_item_title_night));
            loginButton.setTextColor(res.getColor(R.color.color_c2_day));
            loginButton.setBackground(res.getDrawable(R.drawable.night_personal_login_bg));
            loginTipsText.setTextColor(res.getColor(R.color.setting_item_title_night));
            moreFunctionTipsText.setTextColor(res.getColor(R.color.setting_item_title_night));
            messageIcon.setImageResource(R.drawable.night_personal_message_icon);
            messageText.setTextColor(res.getColor(R.color.setting_item_title_night));
            collectIcon.setImageResource(R.drawable.night_personal_collect_icon);
            collectText.setTextColor(res.getColor(R.color.setting_item_title_night));
            historyIcon.setImageResource(R.drawable.night_personal_history_icon);
            historyText.setTextColor(res.getColor(R.color.setting_item_title_night));
            ttsItem.setBackground(res.getDrawable(R.drawable.setting_section_item_selector_night));
            ttsText.setTextColor(res.getColor(R.color.setting_item_title_night));
            ttsIcon.setImageResource(R.drawable.night_personal_tts_icon);
            ttsArrow.setImageResource(R.drawable.night_personal_right_arrow);
            fontSizeItem.setBackground(res.getDrawable(R.drawable.setting_section_item_selector_night));
            fontText.setTextColor(res.getColor(R.color.setting_item_title_night));
            fontSizeValue.setTextColor(res.getColor(R.color.setting_item_content_night));
            fontIcon.setImageResource(R.drawable.night_personal_font);
            fontArrow.setImageResource(R.drawable.night_personal_right_arrow);
            settingItem.setBackground(res.getDrawable(R.drawable.setting_section_item_selector_night));
            settingText.setTextColor(res.getColor(R.color.setting_item_title_night));
            settingIcon.setImageResource(R.drawable.night_personal_setting);
            settingArrow.setImageResource(R.drawable.night_personal_right_arrow);
            feedbackItemBar.setBackground(res.getDrawable(R.drawable.setting_section_item_selector_night));
            feedbackText.setTextColor(res.getColor(R.color.setting_item_title_night));
            feedbackIcon.setImageResource(R.drawable.night_personal_help_feed);
            feedbackArrow.setImageResource(R.drawable.night_personal_right_arrow);
        }
    }

    @Override
    public void onClick(View v) {
        // Nothing happens while getActivity() returns null, because every handler builds intents and
        // transitions from it.
        if (getActivity() == null) {
            return;
        }

        // Dispatches on the clicked view's id; an id not listed here falls through and does
        // nothing.
        int id = v.getId();
        if (id == R.id.login) {
            openLogin();
        } else if (id == R.id.personal_message) {
            openMessage();
        } else if (id == R.id.home_personal_font_size) {
            openFontSetting();
        } else if (id == R.id.personal_collect) { // 首页 收藏
            openCollect();
        } else if (id == R.id.personal_history) { // 首页 历史
            openReadHistory();
        } else if (id == R.id.home_personal_setting_item_bar) { // 首页 设置
            openSetting();
        } else if (id == R.id.feedback_item_bar) {
            openHelp();
        } else if (id == R.id.home_personal_tts) { // 首页 语音播报设置
            // The voice row is handled inline and needs no sign-in: it opens the voice settings
            // screen through startActivitySafely, like the font row, and logs "voice".
            Intent intent = new Intent(getActivity(), VoiceSettingActivity.class);
            ActivityUtil.startActivitySafely(getActivity(), intent);
            applyActivityTransition();
            statsLogger.logPersonalCenterClick("voice");
        }

    }

    /**
     * Needs no sign-in; AppUtils opens the feedback screen and the "help" stat is logged.
     */
    private void openHelp() {
        AppUtils.openFeedback(getActivity());
        statsLogger.logPersonalCenterClick("help");
    }

    /**
     * Signed-in users go to the favorites screen and also get a "collect" button stat, while
     * others are sent through openLogin. HOME_MORE_COLLECT_CLICK and the "favorite"
     * personal-center stat are logged on both paths.
     */
    private void openCollect() {
        if (AccountHelper.getInstance().isLoggedIn()) {
            Intent intent = new Intent(getActivity(), CollectActivity.class);
            getActivity().startActivity(intent);
            applyActivityTransition();
            statsLogger.logButtonClick("collect");
        } else {
            openLogin();
        }

        StatHelper2.onEvent(appContext, "HOME_MORE_COLLECT_CLICK", "首页收藏点击");
        statsLogger.logPersonalCenterClick("favorite");
    }

    /**
     * Same sign-in gate as openCollect, opening the user comment screen; the "message" stat is
     * logged on both paths.
     */
    private void openMessage() {
        if (AccountHelper.getInstance().isLoggedIn()) {
            Intent intent = new Intent(getActivity(), UserCenterCommentActivity.class);
            getActivity().startActivity(intent);
            applyActivityTransition();
        } else {
            openLogin();
        }

        statsLogger.logPersonalCenterClick("message");
    }

    /**
     * Same sign-in gate as openCollect, opening the reading achievement screen; both stats after
     * the branch are logged whether or not the user is signed in.
     */
    private void openReadHistory() {
        if (AccountHelper.getInstance().isLoggedIn()) {
            Intent in = new Intent(getActivity(), ReadAchievementActivity.class);
            getActivity().startActivity(in);
            applyActivityTransition();
        } else {
            openLogin();
        }

        StatHelper2.onEvent(appContext, "HOME_MORE_READ_HIS_CLICK", "首页阅读记录点击");
        statsLogger.logPersonalCenterClick("history");
    }

    /**
     * Needs no sign-in. Passes the application instance rather than appContext to StatHelper2.
     */
    private void openFontSetting() {
        Intent intent = new Intent(getActivity(), FontSettingActivity.class);
        ActivityUtil.startActivitySafely(getActivity(), intent);
        applyActivityTransition();

        StatHelper2.onEvent(NewsApplication.getInstance(), "HOME_MORE_FONT_CLICK", "首页字体大小点击");
        statsLogger.logPersonalCenterClick("font");
    }

    /**
     * Needs no sign-in. "moresetting" is logged before the screen starts, and the other two stats
     * are logged after it.
     */
    private void openSetting() {
        statsLogger.logButtonClick("moresetting");

        Intent in = new Intent(getActivity(), SettingActivity.class);
        getActivity().startActivity(in);
        applyActivityTransition();

        StatHelper2.onEvent(appContext, "HOME_MORE_SETTING_CLICK", "首页设置按钮点击");
        statsLogger.logPersonalCenterClick("setting");
    }

    /**
     * Called right after each startActivity so the new screen slides in from the right while this
     * one stays in place; overridePendingTransition affects only the transition just requested.
     */
    private void applyActivityTransition() {
        getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_staying);
    }

    /**
     * The sign-in screen opens only if isLoggedIn is still false after logoutIfInvalid. The "login_entry"
     * product and the click stat are recorded whether or not login is shown.
     */
    private void openLogin() {
        statsLogger.logButtonClick("login_entry");
        AccountHelper accountHelper = AccountHelper.getInstance();

        accountHelper.logoutIfInvalid(getContext());

        if (!accountHelper.isLoggedIn()) {
            AppUtils.startLogin(getActivity());
        }

        StatHelper2.onEvent(appContext, "LOGIN_BTN_CLICK", "登陆按钮");
    }

    /**
     * Shows the URL from getPortraitUrl(true). When that URL is null or empty, it falls back to
     * the same resource URI that refreshUserInfo shows on sign-out; a non-empty URL loads through
     * AppUtils with personal_user_not_login as its placeholder. It returns early if called before
     * initViews has bound avatar, e.g. from a UserInfoUpdatedEvent.
     */
    private void loadAvatar() {
        if (avatar == null) {
            return;
        }

        String ur = AccountHelper.getInstance().getPortraitUrl(true);
        if (TextUtils.isEmpty(ur)) {
            // reset avatar placeholder
            FrescoImageLoader.getInstance(NewsApplication.getContext()).displayImageSimple("res://com.baidu.news/2131232586", avatar, null);
        } else {
            AppUtils.loadImage(ur, avatar, R.drawable.personal_user_not_login);
        }
    }

    /**
     * Package-private so SyncUserInfoReceiver can call it; it is also called from initViews and
     * onResume. logoutIfInvalid runs first, and the two header layouts are toggled on the
     * resulting state. A cached uid "a" with a current uid "b" triggers a reload, while two
     * resumes with the same uid and nickname reload only once.
     */
    final void refreshUserInfo() {
        AccountHelper accountHelper = AccountHelper.getInstance();
        accountHelper.logoutIfInvalid(getContext());
        if (accountHelper.isLoggedIn()) {
            loggedInLayout.setVisibility(View.VISIBLE);
            notLoggedInLayout.setVisibility(View.GONE);
            if (!userInfoShown
                    || !TextUtils.equals(cachedUid, accountHelper.getUid())
                    || !TextUtils.equals(cachedToken, accountHelper.getNickname())) {
                loadAvatar();
                String name = accountHelper.getDisplayName();
                // A null or empty display name falls back to the notSetUserName string, so the
                // greeting always has text after "Hi, ".
                if (TextUtils.isEmpty(name)) {
                    name = NewsApplication.getInstance().getResources().getString(R.string.notSetUserName);
                }
                if (userNameText != null) {
                    userNameText.setText("Hi, " + name);
                }
            }
            // The cache is written after the comparison, so the next call compares against what is
            // on screen now.
            userInfoShown = true;
            cachedUid = accountHelper.getUid();
            cachedToken = accountHelper.getNickname();
        } else {
            loggedInLayout.setVisibility(View.GONE);
            notLoggedInLayout.setVisibility(View.VISIBLE);
            // Resets the avatar to the same resource URI that loadAvatar uses when there is no
            // portrait URL.
            if (avatar != null) {
                String ur = "res://com.baidu.news/2131232586";
                FrescoImageLoader.getInstance(NewsApplication.getContext()).displayImageSimple(ur, avatar, null);
            }
            if (userNameText != null) {
                userNameText.setText(R.string.click_to_login);
            }
            // Clearing the cache guarantees the next signed-in refresh repaints, even for the same
            // account as before.
            userInfoShown = false;
            cachedUid = "";
            cachedToken = "";
        }
    }

    /**
     * Pairs with registerEvents in onCreate, so the bus and broadcast subscriptions span the
     * fragment's whole lifetime rather than just its view's.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterEvents();
    }

    private void registerEvents() {
        // Paired with the unregister(this) call in unregisterEvents.
        EventBus.getDefault().register(this);
        // The receiver holds this fragment and calls refreshUserInfo when an action_sync_user_info
        // broadcast arrives.
        IntentFilter syncUserInfo = new IntentFilter("action_sync_user_info");
        syncReceiver = new SyncUserInfoReceiver(this);
        getActivity().registerReceiver(syncReceiver, syncUserInfo);
    }

    private void unregisterEvents() {
        EventBus.getDefault().unregister(this);
        // Skipped when registerEvents never created the receiver.
        if (syncReceiver != null) {
            try {
                getActivity().unregisterReceiver(syncReceiver);
            } catch (IllegalArgumentException e) {
                LogUtil.logNews("unRegistEvents()=e:" + e);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ThemeEvent event) {
        // Skipped while getActivity() is null or isDetached() is true, because applyTheme reads resources and touches
        // views.
        if (getActivity() != null && !isDetached()) {
            applyTheme();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UserInfoUpdatedEvent event) {
        // Reloads only the avatar and leaves the greeting unchanged; it is guarded the same way as
        // the theme handler.
        if (getActivity() != null && !isDetached()) {
            loadAvatar();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PositionEvent event) {
        // No attachment guard is used here, because updateFontSizeText returns early on its own
        // while fontSizeValue is still null.
        updateFontSizeText();
    }

    /**
     * Shows the label from appSettings.getFontSizeText(). The null check covers position events
     * that arrive before initViews has bound the view.
     */
    private void updateFontSizeText() {
        if (fontSizeValue == null) {
            return;
        }
        fontSizeValue.setText(appSettings.getFontSizeText());
    }
}
