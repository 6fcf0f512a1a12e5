/*
 * Builds the personal tab: a header that switches between a logged-in view (avatar and "Hi, name"
 * greeting) and a logged-out view with a login button, plus rows for messages, favourites, read
 * history, font size, voice, feedback and settings. onCreate fetches the reader-settings and stats
 * singletons and subscribes to the event bus and a user-info broadcast. onCreateView inflates the
 * layout, and initViews binds every view and then fills in the font label, login state and theme
 * colours. Taps go through onClick to helpers that start a screen, apply a slide transition and
 * record stats; messages, favourites and history start login instead when no account is signed in.
 * The header is refreshed on resume, on the broadcast, and on avatar, theme and font-size events,
 * with cached user fields keeping reloads down.
 */
package com.baidu.news.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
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

import com.baidu.common.Logger;
import com.baidu.common.ui.ThemeMode;
import com.baidu.common.ui.utils.MarqueeUtils;
import com.baidu.news.NewsApplication;
import com.baidu.news.R;
import com.baidu.news.account.AccountManager;
import com.baidu.news.events.AvatarChangedEvent;
import com.baidu.news.analytics.Analytics;
import com.baidu.news.events.FontSizeChangedEvent;
import com.baidu.news.events.ThemeEvent;
import com.baidu.news.image.FrescoImageLoader;
import com.baidu.news.readhistory.ReadAchievementActivity;
import com.baidu.news.player.ReaderSettingsProvider;
import com.baidu.news.player.ReaderSettings;
import com.baidu.news.stats.CommentStatManager;
import com.baidu.news.stats.NewsReporter;
import com.baidu.news.util.AppUtils;
import com.baidu.news.ui.fragactivity.CollectActivity;
import com.facebook.drawee.view.SimpleDraweeView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The fragment is its own click listener, so one onClick dispatches every row by view id, and it
 * stays subscribed to the event bus from onCreate until onDestroy.
 */
public class PersonalFragment extends AbstractFragment implements View.OnClickListener {
    public static final String KEY_ENTRY_MY = "my";
    private ImageView fontIcon;
    private ImageView fontArrow;
    private View settingItem;
    private TextView settingText;
    private ImageView settingArrow;
    private ImageView settingIcon;
    private View feedbackItem;
    private TextView feedbackText;
    private ImageView feedbackArrow;
    private ImageView feedbackIcon;
    /**
     * Created and registered with the host activity in registerEvents, and kept so
     * unregisterEvents can remove the same instance.
     */
    private BroadcastReceiver userInfoReceiver;
    private View personalRoot;
    /**
     * Background of the login header area, recoloured in both theme branches.
     */
    private View loginLayout;
    // 未登录布局
    private View notLoginLayout;
    // 登陆后头部布局
    private View loginStateLayout;
    private SimpleDraweeView userAvatar;
    private TextView userName;
    /**
     * loginTips and moreFunctionTips get marquee handling in onActivityCreated and theme colours
     * in applyThemeColors.
     */
    private TextView loginTips;
    private TextView moreFunctionTips;
    private TextView loginButton;
    /**
     * Login flag, user id and user name seen on the last logged-in refreshLoginState pass. They
     * are compared there to skip reloading the avatar and greeting, and they are reset to false
     * and empty strings on logout.
     */
    private boolean loggedInCached = false;
    private String cachedUserId = "";
    private String cachedUserName = "";
    // 遮罩，仅在夜间模式下显示
    private View nightMask;
    // 消息
    private View messageItem;
    private ImageView messageIcon;
    private TextView messageText;
    // 收藏
    private View collectItem;
    private ImageView collectIcon;
    private TextView collectText;
    // 历史
    private View historyItem;
    private ImageView historyIcon;
    private TextView historyText;
    // tts
    private View ttsItem;
    private TextView ttsText;
    private ImageView ttsArrow;
    private ImageView ttsIcon;
    // font
    private View fontSizeItem;
    private TextView fontSizeText;
    private TextView fontText;
    /**
     * Both are assigned in onCreate before registerEvents, so event callbacks and later lifecycle
     * methods never see them null.
     */
    private NewsReporter statsTracker = null;
    private ReaderSettings settingsStore = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        settingsStore = ReaderSettingsProvider.getInstance();
        statsTracker = CommentStatManager.getInstance();
        // Registration happens before any view exists, so events can arrive early; each handler
        // guards on a view being non-null or on detached state for that case.
        registerEvents();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent means the root's layout attributes are not resolved against
        // container; the result is stored in mViewGroup, which initViews reads.
        mViewGroup = (ViewGroup) inflater.inflate(R.layout.personal_home_fragment, null);
        // Must run before the return because it binds the fields that onActivityCreated and
        // onResume use.
        initViews();
        return mViewGroup;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs here because it needs both the activity and the header text views bound in
        // initViews.
        MarqueeUtils.apply(getActivity(), userName);
        MarqueeUtils.apply(getActivity(), loginTips);
        MarqueeUtils.apply(getActivity(), moreFunctionTips);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads account state each time the fragment resumes, so a login or logout done in
        // another screen, such as the flow startLogin opens, shows up when the user returns.
        refreshLoginState();
    }

    /**
     * Each clickable row and the login button get this fragment as listener. Their ids must match
     * the cases in onClick, or a tap does nothing.
     */
    private void initViews() {
        personalRoot = mViewGroup.findViewById(R.id.layoutPersonalRoot);
        loginLayout = mViewGroup.findViewById(R.id.login_personal_layout);
        // font
        fontSizeItem = mViewGroup.findViewById(R.id.home_personal_font_size);
        fontIcon = (ImageView) mViewGroup.findViewById(R.id.iv_font_icon);
        fontArrow = (ImageView) mViewGroup.findViewById(R.id.iv_font_arrow);
        fontText = (TextView) mViewGroup.findViewById(R.id.tv_font_text);
        fontSizeText = (TextView) mViewGroup.findViewById(R.id.text_font_size);
        fontSizeItem.setOnClickListener(this);
        // collect
        collectItem = mViewGroup.findViewById(R.id.personal_collect);
        collectIcon = (ImageView) mViewGroup.findViewById(R.id.iv_collect_icon);
        collectText = (TextView) mViewGroup.findViewById(R.id.tv_collect_text);
        collectItem.setOnClickListener(this);
        // history
        historyItem = mViewGroup.findViewById(R.id.personal_history);
        historyIcon = (ImageView) mViewGroup.findViewById(R.id.iv_history_icon);
        historyText = (TextView) mViewGroup.findViewById(R.id.tv_history_text);
        historyItem.setOnClickListener(this);
        // message
        messageItem = mViewGroup.findViewById(R.id.personal_message);
        messageIcon = (ImageView) mViewGroup.findViewById(R.id.iv_message_icon);
        messageText = (TextView) mViewGroup.findViewById(R.id.tv_message_text);
        messageItem.setOnClickListener(this);
        // setting
        settingItem = mViewGroup.findViewById(R.id.home_personal_setting_item_bar);
        settingIcon = (ImageView) mViewGroup.findViewById(R.id.iv_setting_icon);
        settingArrow = (ImageView) mViewGroup.findViewById(R.id.iv_setting_arrow);
        settingText = (TextView) mViewGroup.findViewById(R.id.tv_setting_text);
        settingItem.setOnClickListener(this);

        // 未登录布局
        notLoginLayout = mViewGroup.findViewById(R.id.personal_user_layout_not_login);
        // 登陆后头部布局
        loginStateLayout = mViewGroup.findViewById(R.id.personal_user_layout_login);
        userAvatar = (SimpleDraweeView) mViewGroup.findViewById(R.id.home_personal_user_img_id);
        userName = (TextView) mViewGroup.findViewById(R.id.home_personal_user_name_id);
        loginTips = (TextView) mViewGroup.findViewById(R.id.tips_login);
        moreFunctionTips = (TextView) mViewGroup.findViewById(R.id.tips_more_function);
        nightMask = mViewGroup.findViewById(R.id.head_night_mask);
        loginButton = (TextView) mViewGroup.findViewById(R.id.login);
        loginButton.setOnClickListener(this);

        // feedback
        feedbackItem = mViewGroup.findViewById(R.id.feedback_item_bar);
        feedbackIcon = (ImageView) mViewGroup.findViewById(R.id.iv_feedback_icon);
        feedbackArrow = (ImageView) mViewGroup.findViewById(R.id.iv_feedback_arrow);
        feedbackText = (TextView) mViewGroup.findViewById(R.id.tv_feedback_text);
        feedbackItem.setOnClickListener(this);

        // tts
        ttsItem = mViewGroup.findViewById(R.id.home_personal_tts);
        ttsIcon = (ImageView) mViewGroup.findViewById(R.id.iv_tts_icon);
        ttsArrow = (ImageView) mViewGroup.findViewById(R.id.iv_tts_arrow);
        ttsText = (TextView) mViewGroup.findViewById(R.id.tv_tts_text);
        ttsItem.setOnClickListener(this);

        // These three calls come after every lookup because they write to the fields bound above;
        // applyThemeColors touches nearly every view and would throw a NullPointerException on any
        // field still null.
        updateFontSizeText();
        refreshLoginState();
        applyThemeColors();
    }

    /**
     * Only ThemeMode.LIGHT gets the day palette; any other mode falls to the night branch. Both
     * branches set the same views, so switching modes repaints everything and leaves no colour
     * from the previous mode.
     */
    private void applyThemeColors() {
        ThemeMode mode = settingsStore.getViewMode();
        Resources resources = this.getResources();
        if (mode == ThemeMode.LIGHT) {
            nightMask.setVisibility(View.GONE);
            personalRoot.setBackgroundColor(resources.getColor(R.color.white));
            loginLayout.setBackgroundColor(resources.getColor(R.color.color_f8f9fb));
            userName.setTextColor(resources.getColor(R.color.home_personal_name_text_color_day));
            loginButton.setTextColor(resources.getColor(R.color.white));
            loginButton.setBackground(resources.getDrawable(R.drawable.day_personal_login_bg));
            loginTips.setTextColor(resources.getColor(R.color.home_personal_name_text_color_day));
            moreFunctionTips.setTextColor(resources.getColor(R.color.home_personal_name_text_color_day));
            // Shortcut icons are swapped as whole day or night drawables rather than tinted.
            messageIcon.setImageResource(R.drawable.day_personal_message_icon);
            messageText.setTextColor(resources.getColor(R.color.color_999999));
            collectIcon.setImageResource(R.drawable.day_personal_collect_icon);
            collectText.setTextColor(resources.getColor(R.color.color_999999));
            historyIcon.setImageResource(R.drawable.day_personal_history_icon);
            historyText.setTextColor(resources.getColor(R.color.color_999999));
            // tts
            ttsItem.setBackground(resources.getDrawable(R.drawable.setting_section_item_selector));
            ttsText.setTextColor(resources.getColor(R.color.setting_item_title_day));
            ttsIcon.setImageResource(R.drawable.day_personal_tts_icon);
            ttsArrow.setImageResource(R.drawable.day_personal_right_arrow);
            // font
            fontSizeItem.setBackground(resources.getDrawable(R.drawable.setting_section_item_selector));
            fontText.setTextColor(resources.getColor(R.color.setting_item_title_day));
            fontSizeText.setTextColor(resources.getColor(R.color.day_2sessions_cmt_type));
            fontIcon.setImageResource(R.drawable.day_personal_font);
            fontArrow.setImageResource(R.drawable.day_personal_right_arrow);
            // setting
            settingItem.setBackground(resources.getDrawable(R.drawable.setting_section_item_selector));
            settingText.setTextColor(resources.getColor(R.color.setting_item_title_day));
            settingIcon.setImageResource(R.drawable.day_personal_setting);
            settingArrow.setImageResource(R.drawable.day_personal_right_arrow);
            // feedback
            feedbackItem.setBackground(resources.getDrawable(R.drawable.setting_section_item_selector));
            feedbackText.setTextColor(resources.getColor(R.color.setting_item_title_day));
            feedbackIcon.setImageResource(R.drawable.day_personal_help_feed);
            feedbackArrow.setImageResource(R.drawable.day_personal_right_arrow);
        } else {
            nightMask.setVisibility(View.VISIBLE);
            personalRoot.setBackgroundColor(resources.getColor(R.color.setting_list_bg_night));
            loginLayout.setBackgroundColor(resources.getColor(R.color.dialog_btn_bg_night));
            userName.setTextColor(resources.getColor(R.color.setting_item_title_night));
            loginButton.setTextColor(resources.getColor(R.color.color_c2_day));
            loginButton.setBackground(resources.getDrawable(R.drawable.night_personal_login_bg));
            loginTips.setTextColor(resources.getColor(R.color.setting_item_title_night));
            moreFunctionTips.setTextColor(resources.getColor(R.color.setting_item_title_night));
            messageIcon.setImageResource(R.drawable.night_personal_message_icon);
            messageText.setTextColor(resources.getColor(R.color.setting_item_title_night));
            collectIcon.setImageResource(R.drawable.night_personal_collect_icon);
            collectText.setTextColor(resources.getColor(R.color.setting_item_title_night));
            historyIcon.setImageResource(R.drawable.night_personal_history_icon);
            historyText.setTextColor(resources.getColor(R.color.setting_item_title_night));
            // tts
            ttsItem.setBackground(resources.getDrawable(R.drawable.setting_section_item_selector_night));
            ttsText.setTextColor(resources.getColor(R.color.setting_item_title_night));
            ttsIcon.setImageResource(R.drawable.night_personal_tts_icon);
            ttsArrow.setImageResource(R.drawable.night_personal_right_arrow);
            // font
            fontSizeItem.setBackground(resources.getDrawable(R.drawable.setting_section_item_selector_night));
            fontText.setTextColor(resources.getColor(R.color.setting_item_title_night));
            fontSizeText.setTextColor(resources.getColor(R.color.setting_item_content_night));
            fontIcon.setImageResource(R.drawable.night_personal_font);
            fontArrow.setImageResource(R.drawable.night_personal_right_arrow);
            // setting
            settingItem.setBackground(resources.getDrawable(R.drawable.setting_section_item_selector_night));
            settingText.setTextColor(resources.getColor(R.color.setting_item_title_night));
            settingIcon.setImageResource(R.drawable.night_personal_setting);
            settingArrow.setImageResource(R.drawable.night_personal_right_arrow);
            // feedback
            feedbackItem.setBackground(resources.getDrawable(R.drawable.setting_section_item_selector_night));
            feedbackText.setTextColor(resources.getColor(R.color.setting_item_title_night));
            feedbackIcon.setImageResource(R.drawable.night_personal_help_feed);
            feedbackArrow.setImageResource(R.drawable.night_personal_right_arrow);
        }
    }


    @Override
    public void onClick(View v) {
        // Every handler builds intents from getActivity() or calls methods on it, so taps after
        // detaching are ignored.
        if (getActivity() == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.login:
                startLogin();
                break;
            case R.id.personal_message:
                openMessages();
                break;
            case R.id.personal_collect:
                openCollect();
                break;
            case R.id.personal_history:
                openReadHistory();
                break;
            case R.id.home_personal_font_size:
                openFontSettings();
                break;
            case R.id.home_personal_tts:
                // The voice row is handled inline: it starts VoiceSettingActivity without a login
                // check, applies the slide transition and records a "voice" click.
                AppUtils.startActivitySafely(getActivity(), new Intent(getActivity(), VoiceSettingActivity.class));
                overrideTransitionAnimation();
                statsTracker.trackPersonalClick("voice");
                break;
            case R.id.feedback_item_bar:
                openFeedback();
                break;
            case R.id.home_personal_setting_item_bar:
                openSettings();
        }
    }

    /**
     * No login check applies; the "help" click is recorded after handing off to
     * AppUtils.openFeedback.
     */
    private void openFeedback(){
        AppUtils.openFeedback(getActivity());
        statsTracker.trackPersonalClick("help");
    }

    /**
     * Logged-out taps go to startLogin instead of the favourites screen. The Analytics event and
     * the "favorite" click are recorded on both paths, while trackEntry("collect") fires only when
     * CollectActivity actually starts.
     */
    private void openCollect() {
        if (AccountManager.getInstance().isLoggedIn()) {
            //已经登录
            Intent intent = new Intent(getActivity(), CollectActivity.class);
            getActivity().startActivity(intent);
            overrideTransitionAnimation();
            statsTracker.trackEntry("collect");
        } else {
            // 弹出登录框
            startLogin();
        }
        Analytics.onEvent(mContext, "HOME_MORE_COLLECT_CLICK", "首页收藏点击");
        statsTracker.trackPersonalClick("favorite");
    }

    /**
     * Same gate as openCollect. Only the "message" click is recorded, and it is recorded on both
     * paths.
     */
    private void openMessages() {
        if (AccountManager.getInstance().isLoggedIn()) {
            // 进入评论界面
            Intent intent = new Intent(getActivity(), UserCenterCommentActivity.class);
            getActivity().startActivity(intent);
            overrideTransitionAnimation();
        } else {
            // 弹出登录框
            startLogin();
        }
        statsTracker.trackPersonalClick("message");
    }

    /**
     * Same gate as openCollect. The Analytics event and the "history" click are recorded whether
     * the history screen or the login flow starts.
     */
    private void openReadHistory() {
        if (AccountManager.getInstance().isLoggedIn()) {
            // 进入阅读记录界面
            Intent intent = new Intent(getActivity(), ReadAchievementActivity.class);
            getActivity().startActivity(intent);
            overrideTransitionAnimation();
        } else {
            // 弹出登录框
            startLogin();
        }
        Analytics.onEvent(mContext, "HOME_MORE_READ_HIS_CLICK", "首页阅读记录点击");
        statsTracker.trackPersonalClick("history");
    }

    /**
     * Opens without a login check. fontSizeText is not refreshed on return here; it changes only
     * through FontSizeChangedEvent.
     */
    private void openFontSettings() {
        AppUtils.startActivitySafely(getActivity(), new Intent(getActivity(), FontSettingActivity.class));
        overrideTransitionAnimation();

        Analytics.onEvent(
                NewsApplication.getInstance(),
                "HOME_MORE_FONT_CLICK", "首页字体大小点击");

        statsTracker.trackPersonalClick("font");
    }

    /**
     * Records "moresetting" as an entry before SettingActivity starts, then sends the Analytics
     * event and the "setting" click afterwards; no login is needed.
     */
    private void openSettings() {
        // 进入设置界面
        statsTracker.trackEntry("moresetting");

        Intent intent = new Intent(getActivity(), SettingActivity.class);
        getActivity().startActivity(intent);
        overrideTransitionAnimation();
        Analytics.onEvent(mContext,
                "HOME_MORE_SETTING_CLICK", "首页设置按钮点击");
        statsTracker.trackPersonalClick("setting");
    }

    /**
     * overridePendingTransition takes effect only right after a start call, so every caller
     * invokes this immediately after starting its screen. The new screen enters with in_from_right
     * while the current one uses out_staying.
     */
    private void overrideTransitionAnimation() {
        getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_staying);
    }

    /**
     * syncState runs before isLoggedIn is read, the same order refreshLoginState uses. login is
     * launched only while still logged out, but login_entry and LOGIN_BTN_CLICK are recorded on
     * every call, including calls from the gated rows.
     */
    private void startLogin() {
        statsTracker.trackEntry("login_entry");
        AccountManager accountManager = AccountManager.getInstance();
        accountManager.syncState(getContext());
        if (!accountManager.isLoggedIn()) {
            accountManager.login(this.getActivity());
        }

        Analytics.onEvent(mContext, "LOGIN_BTN_CLICK", "登陆按钮");
    }

    /**
     * 加载用户头像
     */
    private void loadUserAvatar() {
        // The guard covers an AvatarChangedEvent arriving before onCreateView has bound the view.
        if (userAvatar != null) {
            String avatarUrl = AccountManager.getInstance().getAvatarUrl(true);
            if (TextUtils.isEmpty(avatarUrl)) {
                FrescoImageLoader.getInstance(NewsApplication.getContext())
                        .displayImage("res://com.baidu.news/2130839357", userAvatar, null);
            } else {
                AppUtils.loadImage(avatarUrl, userAvatar, R.drawable.personal_user_not_login);
            }
        }
    }

    /**
     * Called from initViews, onResume and the user-info broadcast. When logged in, the avatar and
     * greeting are rebuilt only on the first logged-in pass or when the id or name differs from
     * the cached pair. Example: cached id "a" and name "x", and the account now reports "a" and
     * "y", so the avatar reloads and the greeting becomes "Hi, " plus the display name.
     */
    private void refreshLoginState() {
        AccountManager accountManager = AccountManager.getInstance();
        accountManager.syncState(getContext());
        if (accountManager.isLoggedIn()) {
            loginStateLayout.setVisibility(View.VISIBLE);
            notLoginLayout.setVisibility(View.GONE);

            if (loggedInCached) {
                // The check compares getUserName while the greeting shows getDisplayName, so a
                // change to the display name alone does not refresh the text on this path.
                if (!TextUtils.equals(cachedUserId, accountManager.getUserId())
                        || !TextUtils.equals(cachedUserName, accountManager.getUserName())) {
                    // 账号或用户名改变
                    loadUserAvatar();
                    String curUserName = accountManager.getDisplayName();
                    // A null or empty display name falls back to the notSetUserName string, so the
                    // greeting never ends right after "Hi, ".
                    if (TextUtils.isEmpty(curUserName)) {
                        curUserName = NewsApplication.getInstance()
                                .getResources().getString(R.string.notSetUserName);

                    }
                    if (userName != null) {
                        userName.setText("Hi, " + curUserName);
                    }
                }
            } else {
                // 首次设置
                loadUserAvatar();
                String curUserName = accountManager.getDisplayName();
                if (TextUtils.isEmpty(curUserName)) {
                    curUserName = NewsApplication.getInstance()
                            .getResources().getString(R.string.notSetUserName);
                }
                if (userName != null) {
                    userName.setText("Hi, " + curUserName);
                }
            }
            // The cache is written on every logged-in pass, even when nothing changed, so the next
            // comparison is always against the latest account values.
            loggedInCached = true;
            cachedUserId = accountManager.getUserId();
            cachedUserName = accountManager.getUserName();

        } else {
            // Resetting the cache here makes the next login count as a first setup, which reloads
            // the avatar and greeting whatever the previous user was.
            loginStateLayout.setVisibility(View.GONE);
            notLoginLayout.setVisibility(View.VISIBLE);
            if (userAvatar != null) {
                FrescoImageLoader.getInstance(NewsApplication.getContext())
                        .displayImage("res://com.baidu.news/2130839357", userAvatar, null);
            }
            if (userName != null) {
                userName.setText(R.string.click_to_login);
            }
            loggedInCached = false;
            cachedUserId = "";
            cachedUserName = "";
        }
    }

    @Override
    public void onDestroy() {
        // Unsubscribing here pairs with registerEvents in onCreate. EventBus throws if the same
        // subscriber registers twice, so moving only one of the two calls to another lifecycle
        // method would break that pairing.
        super.onDestroy();
        unregisterEvents();
    }

    private void registerEvents() {
        // The default bus finds the public @Subscribe methods below; each one receives events on
        // the main thread.
        EventBus.getDefault().register(this);
        // The receiver checks the action again and skips the refresh until loginStateLayout
        // exists, because the broadcast can arrive between onCreate and onCreateView.
        IntentFilter filter = new IntentFilter("action_sync_user_info");
        userInfoReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent == null) {
                    return;
                }
                if ("action_sync_user_info".equals(intent.getAction()) && loginStateLayout != null) {
                    refreshLoginState();
                }

            }
        };
        // The receiver is registered on the activity, so unregisterEvents removes it through
        // getActivity() too.
        getActivity().registerReceiver(userInfoReceiver, filter);
    }

    private void unregisterEvents() {
        EventBus.getDefault().unregister(this);
        if (userInfoReceiver != null) {
            // unregisterReceiver throws IllegalArgumentException for a receiver the activity does
            // not hold; the exception is logged and swallowed so onDestroy completes.
            try {
                getActivity().unregisterReceiver(userInfoReceiver);
            } catch (IllegalArgumentException e) {
                Logger.log("unRegistEvents()=e:" + e);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ThemeEvent themeChangedEvent) {
        // nightMask is bound in initViews together with every view applyThemeColors touches, so a
        // non-null mask means the repaint can run.
        if (getActivity() == null || isDetached() || nightMask == null) {
            return;
        }
        applyThemeColors();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AvatarChangedEvent event) {
        if (getActivity() == null || isDetached()) {
            return;
        }
        loadUserAvatar();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FontSizeChangedEvent event) {
        updateFontSizeText();
    }

    /**
     * Shows settingsStore.getFontSizeText(). It runs from initViews and on each
     * FontSizeChangedEvent, the only two places that set this label.
     */
    private void updateFontSizeText() {
        if (fontSizeText != null) {
            fontSizeText.setText(settingsStore.getFontSizeText());
        }
    }
}
