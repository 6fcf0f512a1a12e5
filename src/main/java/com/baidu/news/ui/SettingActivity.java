/*
 * Runs the settings screen: it binds every settings row in the layout, fills each checkbox from
 * SettingController, and turns row taps and checkbox changes into controller calls, dialogs or
 * launches of other screens. onCreate must run its steps in order, since later methods all read
 * the controller, the handler given to it and the bound views. Each resume re-reads state that can
 * change elsewhere (the version notice, the login, the font label, the theme and the system
 * notification permission) and registers a user-info broadcast receiver, which onPause removes. It
 * also subscribes to EventBus for theme changes, logout and three update download events, and
 * updateRequested and updateManager gate those last three.
 */
package com.baidu.news.ui;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.NotificationManagerCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.clientupdate.appinfo.ClientUpdateInfo;
import com.baidu.common.ui.ThemeMode;
import com.baidu.common.ui.tips.TipsHelper;
import com.baidu.news.R;
import com.baidu.news.account.AccountHelper;
import com.baidu.news.events.LogoutEvent;
import com.baidu.news.ad.StatHelper2;
import com.baidu.news.base.ui.component.CommonTopBar;
import com.baidu.news.developer.DebugMainActivity;
import com.baidu.news.developer.DebugUnlockHelper;
import com.baidu.news.events.EnabledHolder;
import com.baidu.news.events.FileEvent;
import com.baidu.news.events.OffsetEvent;
import com.baidu.news.events.QueryEvent;
import com.baidu.news.events.ThemeEvent;
import com.baidu.news.home.SlidingBackActivity;
import com.baidu.news.interest.InterestChoiceActivity;
import com.baidu.news.permission.PermissionHelper;
import com.baidu.news.player.ReaderSettingsProvider;
import com.baidu.news.stats.StatsManager;
import com.baidu.news.tts.ThemedNewsItem;
import com.baidu.news.ui.widget.MessageDialog;
import com.baidu.news.ui.widget.MessageDialog.DialogParams;
import com.baidu.news.ui.widget.MessageDialog.MessageDialogBuilder;
import com.baidu.news.update.UpdateManager;
import com.baidu.news.util.ActivityUtil;
import com.baidu.news.util.AppUtils;
import com.baidu.news.util.UpdateApkHelper;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 设置界面
 */
public class SettingActivity extends SlidingBackActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private View rootView;
    private Context context;
    ClientUpdateInfo clientUpdateInfo;
    private CommonTopBar topBar;
    private LinearLayout voicePageTurnItem;
    private TextView voicePageTurnText;
    private CheckBox voicePageTurnCheckBox;

    private LinearLayout slippingItem;
    private TextView slippingText;
    private CheckBox slippingCheckBox;

    private LinearLayout notificationPermissionItem;
    private TextView notificationPermissionText;
    CheckBox notificationPermissionCheckBox;

    private TextView notificationPermissionSubText;
    private CheckBox closeIndividualCheckBox;

    private TextView closeIndividualText;

    private LinearLayout closeIndividualItem;
    private ImageView closeAdArrow;
    private TextView closeAdText;

    private LinearLayout closeAdItem;

    private LinearLayout voiceSettingItem;
    private TextView voiceSettingText;
    private ImageView voiceSettingArrow;

    private LinearLayout accountCenterItem;
    private TextView accountCenterText;
    private ImageView accountCenterArrow;

    LinearLayout emptyCacheItem;
    private TextView emptyCacheText;
    TextView cacheSizeText;
    private ImageView cacheArrow;

    private LinearLayout commentItem;
    private TextView commentText;
    private ImageView commentArrow;

    private LinearLayout versionItem;

    private TextView versionText;
    private ImageView newVersionNotice;
    private TextView versionCodeText;

    private LinearLayout debugItem;
    private TextView debugText;
    private ImageView debugArrow;

    private LinearLayout wifiPredownloadItem;
    private TextView wifiPredownloadText;
    private CheckBox wifiPredownloadCheckBox;

    private LinearLayout userProtocolItem;

    private TextView userProtocolText;
    private ImageView userProtocolArrow;

    private LinearLayout privacyPolicyItem;
    private TextView privacyPolicyText;
    private ImageView privacyPolicyArrow;

    private LinearLayout permissionItem;
    private TextView permissionText;
    private ImageView permissionArrow;

    private LinearLayout noPicItem;
    private TextView noPicText;
    private CheckBox noPicCheckBox;

    private LinearLayout dayNightItem;
    private TextView dayNightText;
    private CheckBox dayNightCheckBox;

    private LinearLayout autoPlayVideoItem;
    private TextView autoPlayVideoText;

    private CheckBox autoPlayVideoCheckBox;

    private View fontSizeLayout;
    private TextView fontSizeTitle;
    private TextView fontSizeText;
    private ImageView fontSizeArrow;

    private ImageView interestChoiceArrow;
    private TextView interestChoiceText;

    private LinearLayout interestChoiceItem;

    /**
     * Reads and writes the persisted settings shown on this screen. onCreate builds it with
     * handler, and onDestroy releases it and sets it to null, so the guards in
     * initNotificationPermission and refreshFontSizeText see null after teardown.
     */
    private SettingController settingController;

    /**
     * Both are fetched in onCreate. The compat one reports whether the system lets this app post
     * notifications, and the platform one posts the notification built in showNotification.
     */
    NotificationManagerCompat notificationManagerCompat;
    NotificationManager notificationManager;
    /**
     * Gates the three update download event handlers. Only enableUpdateEvents sets it and nothing
     * in this class clears it, so once set it stays true for the life of the activity.
     */
    private boolean updateRequested = false;

    private TextView logoutButton; // 退出登陆 按钮

    /**
     * onResume makes a new receiver each time and the field then points to it; onPause unregisters
     * whichever receiver the field holds.
     */
    private BroadcastReceiver userInfoReceiver;// 用户信息监听器

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Any Throwable while inflating the layout ends the screen: finish and then return, so
        // none of the bindings below run and no view field is set.
        try {
            setContentView(R.layout.setting);
        } catch (Throwable e) {
            finish();
            return;
        }

        // EventBus throws if the same subscriber registers twice, hence the isRegistered check
        // before registering.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
        // The order below matters. The controller is built and loaded before bindListeners reads
        // its state into the checkboxes, and initTopBar and initViews bind the views that
        // the later steps touch.
        context = this;
        notificationManager = (NotificationManager) getSystemService(
                Context.NOTIFICATION_SERVICE);
        // The controller is handed the same handler that initViews later uses to post the delayed
        // cache clear.
        settingController = new SettingController(context, handler);
        notificationManagerCompat = NotificationManagerCompat.from(this);

        // 初始化设置状态
        settingController.requestCacheSize();

        // Created here and released in onDestroy. The update event handlers test it for null as
        // well as testing updateRequested.
        updateManager = new UpdateManager(this);

        // 绑定View
        initTopBar();
        initViews();
        bindListeners();

        // Runs after initViews because it writes to the notification row views. It sets that
        // checkbox from the system's current permission state.
        initNotificationPermission();
        /**
         * 绑定debug解锁点击事件
         */
        DebugUnlockHelper.bindUnlockListener(topBar, debugItem, this);
    }

    /**
     * Sets the top bar's click listener and title. getContentView applies the top bar's day or
     * night look later and checks topBar for null first.
     */
    private void initTopBar() {
        topBar = (CommonTopBar) findViewById(R.id.top_bar);
        topBar.setOnTopBarClickListener(new SettingTopBarListener(this));
        topBar.setTitle(getString(R.string.setting_title_label));
    }

    private void initViews() {

        // rootView is the view whose background getContentView paints with the day or night list
        // color.
        rootView = findViewById(R.id.layoutSettingRoot);

        voicePageTurnItem = (LinearLayout) findViewById(R.id.voiceBtnPageTurn);
        voicePageTurnText = (TextView) findViewById(R.id.txtVoiceBtnPageTurn);
        voicePageTurnCheckBox = (CheckBox) findViewById(R.id.chxVoiceBtnPageTurn);

        slippingItem = (LinearLayout) findViewById(R.id.slipping_item_bar);
        slippingText = (TextView) findViewById(R.id.slipping_text_view);
        slippingCheckBox = (CheckBox) findViewById(R.id.slipping_check_box);

        voiceSettingItem = (LinearLayout) findViewById(R.id.voice_setting_item_bar);
        voiceSettingText = (TextView) findViewById(R.id.voice_setting_text_view);
        voiceSettingArrow = (ImageView) findViewById(R.id.imgViewVoiceSettingArrow);

        accountCenterItem = (LinearLayout) findViewById(R.id.account_center_item_bar);
        accountCenterText = (TextView) findViewById(R.id.account_center_text_view);
        accountCenterArrow = (ImageView) findViewById(R.id.imgViewAccountCenterArrow);

        closeIndividualItem = (LinearLayout) findViewById(R.id.ll_is_close_individual);
        closeIndividualText = (TextView) findViewById(R.id.tv_is_close_individual);
        closeIndividualCheckBox = (CheckBox) findViewById(R.id.is_close_individual);

        closeAdItem = (LinearLayout) findViewById(R.id.ll_is_close_ad);
        closeAdText = (TextView) findViewById(R.id.tv_is_close_ad);
        closeAdArrow = (ImageView) findViewById(R.id.is_close_ad_arrow);

        // A logged-out user does not see the account center row. It is only hidden, and
        // bindListeners still gives it a click listener. After this point only the LogoutEvent
        // handler changes its visibility.
        if (!AccountHelper.getInstance().isLoggedIn()) {
            accountCenterItem.setVisibility(View.GONE);
        }

        logoutButton = (TextView) findViewById(R.id.setting_logout_id);

        notificationPermissionItem = (LinearLayout) findViewById(R.id.noti_permission_item_id);
        notificationPermissionText = (TextView) findViewById(R.id.noti_permission_txt_id);
        notificationPermissionCheckBox = (CheckBox) findViewById(R.id.noti_permission_checkbox_id);
        notificationPermissionSubText = (TextView) findViewById(R.id.noti_permission_sub_txt_id);

        fontSizeLayout = findViewById(R.id.title_size_layout);
        fontSizeTitle = (TextView) findViewById(R.id.set_title_fontsize);
        fontSizeText = (TextView) findViewById(R.id.setting_font_size_txt_id);
        fontSizeArrow = (ImageView) findViewById(R.id.imgFontSizeArrow);

        emptyCacheItem = (LinearLayout) findViewById(R.id.empty_cache_item_bar);
        emptyCacheText = (TextView) findViewById(R.id.empty_cache_text_view);
        cacheSizeText = (TextView) findViewById(R.id.cache_size_text_view);
        cacheArrow = (ImageView) findViewById(R.id.cache_arrow_image_view);

        commentItem = (LinearLayout) findViewById(R.id.comment_item_bar);
        commentText = (TextView) findViewById(R.id.comment_text_view);
        commentArrow = (ImageView) findViewById(R.id.imgViewCommentArrow);

        versionItem = (LinearLayout) findViewById(R.id.version_item_bar);

        autoPlayVideoItem = (LinearLayout) findViewById(R.id.auto_play_video_item_id);
        autoPlayVideoText = (TextView) findViewById(R.id.auto_play_video_txt_id);
        autoPlayVideoCheckBox = (CheckBox) findViewById(R.id.auto_play_video_checkbox_id);

        versionText = (TextView) findViewById(R.id.version_text_view);
        newVersionNotice = (ImageView) findViewById(R.id.new_version_notice_image_view);
        versionCodeText = (TextView) findViewById(R.id.version_code_text_view);

        // wifi预下载
        wifiPredownloadItem = (LinearLayout) findViewById(R.id.wifi_predownload_apk_item_id);
        wifiPredownloadText = (TextView) findViewById(R.id.wifi_predownload_apk_txt_id);
        wifiPredownloadCheckBox = (CheckBox) findViewById(R.id.wifi_predownload_apk_ckb_id);

        // 无图模式
        noPicItem = (LinearLayout) findViewById(R.id.no_pic_item_id);
        noPicText = (TextView) findViewById(R.id.no_pic_txt_id);
        noPicCheckBox = (CheckBox) findViewById(R.id.no_pic_checkbox_id);

        // 日夜间模式
        dayNightItem = (LinearLayout) findViewById(R.id.day_night_item_id);
        dayNightText = (TextView) findViewById(R.id.day_night_txt_id);
        dayNightCheckBox = (CheckBox) findViewById(R.id.day_night_checkbox_id);

        userProtocolItem = (LinearLayout) findViewById(R.id.user_protocol_item_bar);
        userProtocolText = (TextView) findViewById(R.id.user_protocol_title);
        userProtocolArrow = (ImageView) findViewById(R.id.user_protocol_arrow);

        privacyPolicyItem = (LinearLayout) findViewById(R.id.privacy_policy_item_bar);
        privacyPolicyText = (TextView) findViewById(R.id.privacy_policy_title);
        privacyPolicyArrow = (ImageView) findViewById(R.id.privacy_policy_arrow);

        interestChoiceItem = (LinearLayout) findViewById(R.id.interest_choice_item_bar);
        interestChoiceText = (TextView) findViewById(R.id.interest_choice_title);
        interestChoiceArrow = (ImageView) findViewById(R.id.interest_choice_arrow);

        permissionItem = (LinearLayout) findViewById(R.id.permission_item_bar);
        permissionText = (TextView) findViewById(R.id.permission_title);
        permissionArrow = (ImageView) findViewById(R.id.permission_arrow);

        debugItem = (LinearLayout) findViewById(R.id.debug_item_bar);
        debugText = (TextView) findViewById(R.id.debug_text_view);
        debugArrow = (ImageView) findViewById(R.id.debug_item_arrow);

        // The debug row is made visible and clickable only when the debug switch is on. Otherwise
        // it keeps its layout visibility and gets no listener from this code, though onCreate
        // still passes it to DebugUnlockHelper.
        if (DebugUnlockHelper.isDebugEnabled()) {
            debugItem.setVisibility(View.VISIBLE);
            debugItem.setOnClickListener(this);
        }

        //调用清除缓存时，弹出对话框显示缓存信息
        Bundle bundle = getIntent().getExtras();
        // A caller can open the clear-cache flow by passing the int extra key_action with value 1.
        // For example, extras with key_action set to 1 post ClearCacheRunnable to run one second
        // later through handler. A missing key, or any other value such as 0 or 2, does nothing.
        if (bundle != null) {
            if (bundle.containsKey("key_action")) {
                int action = bundle.getInt("key_action");
                if (action == 1) {
                    handler.postDelayed(new ClearCacheRunnable(this), 1000);
                }
            }
        }
    }

    /**
     * Each checkbox gets its stored state through setChecked before its OnCheckedChangeListener is
     * attached. If that order were swapped, the initial fill would fire onCheckedChanged and write
     * every value straight back to the controller. For the no-picture and day/night boxes it would
     * also post events and show a tip.
     */
    private void bindListeners() {
        logoutButton.setOnClickListener(this);
        voicePageTurnItem.setOnClickListener(this);
        slippingItem.setOnClickListener(this);
        voiceSettingItem.setOnClickListener(this);
        accountCenterItem.setOnClickListener(this);
        // Row taps on checkbox rows save nothing themselves. They flip the checkbox, and the
        // checkbox's change listener, onCheckedChanged, is what calls the controller.
        slippingCheckBox.setChecked(settingController.isSlippingEnabled());
        voicePageTurnCheckBox.setChecked(settingController.isAutoUpdateEnabled());
        voicePageTurnCheckBox.setOnCheckedChangeListener(this);
        // Shown inverted: the box is checked when settingController.isFlowAlertEnabled() returns
        // false. onCheckedChanged inverts as well, passing !isChecked to setPushNotify.
        closeIndividualCheckBox.setChecked(!settingController.isFlowAlertEnabled());
        closeIndividualCheckBox.setOnCheckedChangeListener(this);
        closeIndividualItem.setOnClickListener(this);
        closeAdItem.setOnClickListener(this);
        slippingCheckBox.setOnCheckedChangeListener(this);
        // 视频自动播放
        autoPlayVideoItem.setOnClickListener(this);
        autoPlayVideoCheckBox.setChecked(settingController.isFontLargeEnabled());
        autoPlayVideoCheckBox.setOnCheckedChangeListener(this);
        // wifi预下载
        wifiPredownloadItem.setOnClickListener(this);
        wifiPredownloadCheckBox.setChecked(settingController.isAutoDownloadEnabled());
        wifiPredownloadCheckBox.setOnCheckedChangeListener(this);
        // 用户协议
        userProtocolItem.setOnClickListener(this);
        // 隐私政策
        privacyPolicyItem.setOnClickListener(this);
        // 权限管理
        permissionItem.setOnClickListener(this);
        fontSizeLayout.setOnClickListener(this);
        emptyCacheItem.setOnClickListener(this);
        commentItem.setOnClickListener(this);
        versionItem.setOnClickListener(this);
        // 无图模式
        noPicItem.setOnClickListener(this);
        noPicCheckBox.setChecked(settingController.isCacheEnabled());
        noPicCheckBox.setOnCheckedChangeListener(this);
        // 日夜间模式
        dayNightItem.setOnClickListener(this);
        // Checked exactly when the stored view mode is NIGHT; any other mode shows the box
        // unchecked.
        dayNightCheckBox.setChecked(settingController.getViewMode() == ThemeMode.NIGHT);
        dayNightCheckBox.setOnCheckedChangeListener(this);
        // 兴趣
        interestChoiceItem.setOnClickListener(this);
        // 推送管理
        findViewById(R.id.push_manager_item_bar).setOnClickListener(this);
    }

    /**
     * Everything here re-reads state that can change while the screen is covered: the new-version
     * flag, the login, the font label, the theme and the system notification permission.
     * showVersion(false) also restores the version text if startVersionUpdate left the updating
     * label there.
     */
    @Override
    public void onResume() {
        super.onResume();
        // 获取新版本信息
        refreshVersionNotice();
        showVersion(false);
        refreshLogoutVisibility();
        refreshFontSizeText();
        getContentView();
        // The checkbox still shows the permission as of the last sync, so comparing it with the
        // system's current answer tells whether the user changed it outside this screen. For
        // example, the box is unchecked, the user enables notifications in system settings and
        // comes back: enabled is true, the two differ, and report(true) is sent once.
        // initNotificationPermission then checks the box, so a later resume with no change reports
        // nothing. This comparison must come before initNotificationPermission, which overwrites
        // the old state.
        boolean enabled = notificationManagerCompat.areNotificationsEnabled();
        if (notificationPermissionCheckBox.isChecked() != enabled) {
            StatsManager.getInstance().report(enabled);
        }
        initNotificationPermission();
        registerUserInfoReceiver();
        // Counts a page view on every resume, not only when the screen is created.
        StatHelper2.onEvent(getApplicationContext(), "SETTING_PV", "设置界面PV");
    }


    /**
     * 注册广播接收者
     */
    private void registerUserInfoReceiver() {
        // The receiver listens for the action_sync_user_info broadcast. It is registered here in
        // onResume and removed in onPause, so it is only active while the screen is in front.
        IntentFilter filter = new IntentFilter("action_sync_user_info");
        userInfoReceiver = new UserInfoReceiver(this);
        registerReceiver(userInfoReceiver, filter);
    }

    /**
     * unregisterReceiver throws IllegalArgumentException for a receiver that is not registered,
     * such as one already removed; the exception is logged and dropped. The field is not reset to
     * null afterwards.
     */
    private void unregisterUserInfoReceiver() {
        if (userInfoReceiver != null) {
            try {
                unregisterReceiver(userInfoReceiver);
            } catch (IllegalArgumentException e) {
                ThrowableExtension.printStackTrace(e);
            }

        }
    }

    /**
     * This activity also receives the ThemeEvent it posts itself from onCheckedChanged, so
     * toggling day/night repaints this screen through the bus along with any other subscriber.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ThemeEvent event) {
        getContentView();
    }

    /**
     * Update events are ignored until enableUpdateEvents sets updateRequested, and after onDestroy
     * clears updateManager.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(OffsetEvent event) {
        // Only offsets greater than zero reach the update manager. A null event, or an offset of
        // zero or less, is dropped.
        if (updateRequested && updateManager != null) {
            if (event != null && event.offset > 0) {
                updateManager.updateProgress(event.offset);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FileEvent event) {
        // A delivered file that exists on disk is handed to updateManager to install. Once the
        // gate passes, the update notification is cancelled even for a null event or a missing
        // file.
        if (updateRequested && updateManager != null) {
            if (event != null) {
                File apkFile = event.file;
                if (apkFile.exists()) {
                    updateManager.installApk(apkFile);
                }
            }
            updateManager.cancelNotification();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(QueryEvent event) {
        // Shows the event's text when it is neither null nor empty. In every case that passes the
        // gate, it then cancels the update notification.
        if (updateRequested && updateManager != null) {
            if (event != null && !TextUtils.isEmpty(event.query)) {
                AppUtils.showMessage((Object) event.query);
            }
            updateManager.cancelNotification();
        }
    }

    /**
     * The null check covers an event delivered before initViews bound the row.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LogoutEvent event) {
        if (accountCenterItem != null) {
            accountCenterItem.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Removes the receiver registered in onResume, so it stops receiving while the screen is
        // not in front.
        unregisterUserInfoReceiver();
    }

    /**
     * The exit animation is set right after super.onBackPressed closes the activity, because
     * overridePendingTransition must follow the finish it styles.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransitionOut();
    }

    @Override
    protected void onDestroy() {
        // Both are released and then set to null. The update event handlers and the guards in
        // initNotificationPermission and refreshFontSizeText test these fields, so any later call
        // sees null and does nothing.
        super.onDestroy();
        if (updateManager != null) {
            updateManager.release();
            updateManager = null;
        }
        if (settingController != null) {
            settingController.release();
            settingController = null;
        }
        // EventBus unregistration comes last, so event handlers can still run until this line;
        // those handlers are the ones that check updateManager for null.
        EventBus.getDefault().unregister(this);

    }

    /**
     * One listener serves every clickable row, and the view id picks the action. Checkbox rows
     * call a toggle method that only flips the box, rows that lead to other screens start an
     * activity, mostly with the slide-in animation, and ids with no case fall through to default
     * and do nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.slipping_item_bar:
                toggleSlipping();
                break;
            case R.id.ll_is_close_ad:
                // Started with plain startActivity and no transition override, unlike the
                // sub-screens that slide in.
                startActivity(new Intent(this, AdSettingActivity.class));
                break;
            case R.id.setting_logout_id:
                // logout 按钮点击效果
                showLogoutDialog();
                break;
            case R.id.voice_setting_item_bar:
                // Started through ActivityUtil with the slide-in animation, like most of the
                // sub-screens launched here.
                ActivityUtil.startActivitySafely(this, new Intent(this, VoiceSettingActivity.class));
                overridePendingTransitionIn();
                break;
            case R.id.account_center_item_bar:
                AccountHelper.getInstance().openAccountCenter();
                break;
            case R.id.ll_is_close_individual:
                // performClick flips the checkbox just as a direct tap would, which then runs
                // onCheckedChanged for is_close_individual.
                closeIndividualCheckBox.performClick();
                break;
            // The row id and the checkbox id both open the same dialog. The permission itself
            // lives in the system setting, not in this screen.
            case R.id.noti_permission_item_id:
            case R.id.noti_permission_checkbox_id:
                showNotificationPermissionDialog();
                break;
            case R.id.title_size_layout:
                // The font size is chosen on its own screen. The label here is refreshed by
                // refreshFontSizeText on the next onResume, when the user comes back.
                ActivityUtil.startActivitySafely(this, new Intent(this, FontSettingActivity.class));
                overridePendingTransitionIn();
                break;
            case R.id.comment_item_bar:
                openCommentPage();
                break;
            case R.id.empty_cache_item_bar:
                showClearCacheDialog();
                break;
            case R.id.voiceBtnPageTurn:
                toggleVoicePageTurn();
                break;
            case R.id.auto_play_video_item_id:
                toggleAutoPlayVideo();
                break;
            case R.id.wifi_predownload_apk_item_id:
                // wifi预下载
                toggleWifiPredownload();
                break;
            case R.id.no_pic_item_id:
                toggleNoPic();
                break;
            case R.id.day_night_item_id:
                toggleDayNight();
                break;
            case R.id.version_item_bar:
                // The version check does not start here. It first asks for storage permission, and
                // SettingPermissionCallback receives the result.
                PermissionHelper.requestStoragePermission(this, new SettingPermissionCallback(this));
                break;
            case R.id.privacy_policy_item_bar:
                // Both document links open inside LightBrowserActivity through openUrl rather than
                // in an outside browser.
                String privacyProtocolUrl = "https://portal.example/snstatic/hybrid/privacy.html";
                openUrl(privacyProtocolUrl);
                break;
            case R.id.user_protocol_item_bar:
                String protocolUrl = "https://cdn.example/mvideo/news_protocol.html";
                openUrl(protocolUrl);
                break;
            case R.id.permission_item_bar:
                ActivityUtil.startActivitySafely(this, new Intent(this, PermissionActivity.class));
                overridePendingTransitionIn();
                break;
            // This case is reachable only when debug mode was on in initViews, since that is the
            // only place the row gets this listener.
            case R.id.debug_item_bar:
                startActivity(new Intent(this, DebugMainActivity.class));
                overridePendingTransitionIn();
                break;
            case R.id.push_manager_item_bar:
                ActivityUtil.startActivitySafely(this, new Intent(this, PushManagerActivity.class));
                overridePendingTransitionIn();
                break;
            case R.id.interest_choice_item_bar:
                // Unlike the other screens started here, this one opens without the slide-in
                // animation.
                ActivityUtil.startActivitySafely(this, new Intent(this, InterestChoiceActivity.class));
                break;
            default:
                break;
        }

    }

    /**
     * Flipping the box fires onCheckedChanged, which saves the value and posts the no-picture
     * event. When the box goes from unchecked to checked, a tip also appears.
     */
    private void toggleNoPic() {
        boolean isPicEnable = !noPicCheckBox.isChecked();
        noPicCheckBox.setChecked(isPicEnable);
    }

    /**
     * Flipping the box fires onCheckedChanged, which stores NIGHT or LIGHT and posts ThemeEvent.
     * This activity repaints itself when that event reaches it.
     */
    private void toggleDayNight() {
        boolean dayOrNight = !dayNightCheckBox.isChecked();
        dayNightCheckBox.setChecked(dayOrNight);
    }

    /**
     * A null or empty URL is ignored. Otherwise the URL travels in the extra named url, and the
     * new screen slides in from the right.
     */
    private void openUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Intent protocolIntent = new Intent(this, LightBrowserActivity.class);
        protocolIntent.putExtra("url", url);
        startActivity(protocolIntent);

        overridePendingTransitionIn();
    }

    /**
     * Called after starting another screen: the new screen enters from the right while this one
     * stays in place.
     */
    private void overridePendingTransitionIn() {
        overridePendingTransition(R.anim.in_from_right, R.anim.out_staying);
    }

    /**
     * Called when leaving: the screen underneath holds still while this one slides out to the
     * right.
     */
    private void overridePendingTransitionOut() {
        overridePendingTransition(R.anim.stay, R.anim.out_to_right);
    }

    /**
     * 创建语音播放页的音量键翻页勾选事件
     */
    private void toggleVoicePageTurn() {
        // The box's listener saves the value, so this only has to flip it. Tapping the row and
        // tapping the box both end in onCheckedChanged for chxVoiceBtnPageTurn.
        boolean voicePageChecked = !voicePageTurnCheckBox.isChecked();
        voicePageTurnCheckBox.setChecked(voicePageChecked);
    }

    /**
     * 创建语音播放页的滑动变速勾选事件
     */
    private void toggleSlipping() {
        // Same pattern: the flip triggers onCheckedChanged for slipping_check_box, and that
        // callback does the saving.
        boolean isChecked = !slippingCheckBox.isChecked();
        slippingCheckBox.setChecked(isChecked);
    }

    /**
     * 显示通知
     *
     * @param message 消息内容
     */
    @SuppressWarnings("deprecation")
    void showNotification(CharSequence message, boolean autoRemove) {
        // The content intent names no component and only carries FLAG_ACTIVITY_CLEAR_TOP. With
        // request code 0 and FLAG_UPDATE_CURRENT, each call reuses the same PendingIntent and
        // updates it rather than creating another.
        Intent notificationIntent = new Intent();
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent im = PendingIntent.getActivity(this, 0,
                notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        // The message serves as both the ticker and the title, and auto-cancel removes the
        // notification when it is tapped.
        Notification.Builder builder = new Notification.Builder(getApplicationContext());
        builder.setTicker(message);
        builder.setContentTitle(message);
        builder.setContentIntent(im);
        builder.setAutoCancel(true);
        builder.setSmallIcon(R.drawable.push_icon);
        builder.setWhen(System.currentTimeMillis());
        // The id is fixed, so each call replaces the previous notification from this method
        // instead of adding another. getNotification is the deprecated builder call that the
        // SuppressWarnings annotation covers.
        notificationManager.notify(2013082618, builder.getNotification());
        if (autoRemove) {
            // With autoRemove, CancelNotifyRunnable runs two seconds later on a new Handler. That
            // Handler takes the calling thread's looper, so this path needs a thread with a
            // looper, such as the main thread.
            new Handler().postDelayed(new CancelNotifyRunnable(this), 2000);
        }
    }

    /**
     * The flip fires onCheckedChanged for auto_play_video_checkbox_id, which passes the new value
     * to setAutoPlayVideo.
     */
    private void toggleAutoPlayVideo() {
        boolean autoPlayVideoChecked = !autoPlayVideoCheckBox.isChecked();
        autoPlayVideoCheckBox.setChecked(autoPlayVideoChecked);
    }

    final void finishWithAnimation() {
        // finish comes first, because the exit animation only applies when it is set right after
        // the finish call.
        finish();
        overridePendingTransitionOut();
    }

    final void startEmptyCache() {
        // The row is disabled before the clear starts, so further taps on it are ignored.
        emptyCacheItem.setEnabled(false);
        settingController.startClearCache();
    }

    /**
     * 评论
     */
    private void openCommentPage() {
        AppUtils.openMarket(context);
    }

    /**
     * 更新APK
     */
    UpdateManager updateManager;

    final void startVersionUpdate() {
        // With no network, the user sees the net_error message and the version label stays as it
        // is. Otherwise the label switches to the updating text first, and then the controller
        // checks the version; showVersion(false) in onResume later restores the normal label.
        if (!AppUtils.isNetworkAvailableApp()) {
            AppUtils.showMessage(R.string.net_error);
            return;
        }
        showVersion(true);
        settingController.checkAppVersion();
    }

    final void clearVersionNotice() {
        // The stored new-version flag is cleared before the marker is hidden, so the next
        // refreshVersionNotice keeps it hidden too. The null check lets this run before initViews.
        UpdateApkHelper.clearHasNewVersion();
        if (newVersionNotice != null) {
            newVersionNotice.setVisibility(View.GONE);
        }
    }

    /**
     * 更新新的版本提示信息
     */
    final void refreshVersionNotice() {
        // This has no null check on newVersionNotice. It relies on being called only after
        // initViews, as onResume is.
        boolean isNew = UpdateApkHelper.getHasNewVersion();
        newVersionNotice.setVisibility(isNew ? View.VISIBLE : View.GONE);
    }

    /**
     * 显示当前版本号，或正在更新的提示
     */
    void showVersion(boolean isUpdating) {
        // Does nothing until versionCodeText is bound. When not updating, it shows the app's
        // version name followed directly by the current_version_label text, with no separator;
        // when updating, it shows version_update_label instead.
        if (versionCodeText != null) {
            if (isUpdating) {
                versionCodeText.setText(getString(R.string.version_update_label));
            } else {
                versionCodeText.setText(AppUtils.getVersionName(context)
                        + getString(R.string.current_version_label));

            }
        }

    }

    /**
     * Repaints every row for the current theme. The mode comes from ReaderSettingsProvider, not
     * from settingController: LIGHT picks the day colors and drawables, and any other mode picks
     * the night set. Only topBar is null-checked, so this must run after initViews, as it does
     * from onResume and the ThemeEvent handler. A new row needs entries in both branches, or it
     * keeps the previous theme's look.
     */
    @Override
    public void getContentView() {
        super.getContentView();

        ThemeMode themeMode = ReaderSettingsProvider.getInstance().getViewMode();
        Resources res = getResources();
        if (topBar != null) {
            topBar.setupViewMode(themeMode);
        }
        if (themeMode == ThemeMode.LIGHT) {
            // Day branch: the root background first, then each row's selector, title color and
            // checkbox selector or arrow.
            rootView.setBackgroundColor(res
                    .getColor(R.color.setting_list_bg_day));

            // 字体大小
            fontSizeLayout.setBackgroundResource(R.drawable.setting_section_item_selector);
            fontSizeTitle.setTextColor(res
                    .getColor(R.color.setting_item_title_day));
            fontSizeText.setTextColor(res
                    .getColor(R.color.setting_item_content_day));
            fontSizeArrow.setImageResource(R.drawable.day_personal_right_arrow);


            noPicItem.setBackgroundResource(R.drawable.setting_section_item_selector);
            noPicText.setTextColor(res
                    .getColor(R.color.setting_item_title_day));
            noPicCheckBox.setBackgroundResource(R.drawable.setting_checkbox_selector);

            // 日夜间模式
            dayNightItem.setBackgroundResource(R.drawable.setting_section_item_selector);
            dayNightText.setTextColor(res
                    .getColor(R.color.setting_item_title_day));
            dayNightCheckBox.setBackgroundResource(R.drawable.setting_checkbox_selector);

            // 清除缓存
            emptyCacheItem.setBackgroundResource(R.drawable.setting_section_item_selector);
            emptyCacheText.setTextColor(res
                    .getColor(R.color.setting_item_title_day));
            cacheSizeText.setTextColor(res
                    .getColor(R.color.setting_item_content_day));
            cacheArrow.setImageResource(R.drawable.day_personal_right_arrow);

            // 评论
            commentItem.setBackgroundResource(R.drawable.setting_section_item_selector);
            commentText.setTextColor(res
                    .getColor(R.color.setting_item_title_day));
            commentArrow.setImageResource(R.drawable.day_personal_right_arrow);

            // 升级
            versionItem.setBackgroundResource(R.drawable.setting_section_item_selector);
            versionText.setTextColor(res
                    .getColor(R.color.setting_item_title_day));
            versionCodeText.setTextColor(res
                    .getColor(R.color.setting_item_content_day));
            newVersionNotice.setImageResource(R.drawable.settingsversion_notice_day);

            // 视频自动播放
            autoPlayVideoItem.setBackgroundResource(R.drawable.setting_section_item_selector);
            autoPlayVideoText.setTextColor(res
                    .getColor(R.color.setting_item_title_day));
            autoPlayVideoCheckBox.setBackgroundResource(R.drawable.setting_checkbox_selector);

            // 音量减加号控制翻页
            voicePageTurnItem.setBackgroundResource(R.drawable.setting_section_item_selector);
            voicePageTurnText.setTextColor(res
                    .getColor(R.color.setting_item_title_day));
            voicePageTurnCheckBox.setBackgroundResource(R.drawable.setting_checkbox_selector);

            // debug
            debugItem.setBackgroundResource(R.drawable.setting_section_item_selector);
            debugText.setTextColor(res
                    .getColor(R.color.setting_item_title_day));
            debugArrow.setImageResource(R.drawable.day_personal_right_arrow);

            // 听说模式滑动友变速
            slippingItem.setBackgroundResource(R.drawable.setting_section_item_selector);
            slippingText.setTextColor(res
                    .getColor(R.color.setting_item_title_day));
            slippingCheckBox.setBackgroundResource(R.drawable.setting_checkbox_selector);

            // 通知权限
            notificationPermissionItem.setBackgroundResource(R.drawable.setting_section_item_selector);
            notificationPermissionText.setTextColor(res
                    .getColor(R.color.setting_item_title_day));
            notificationPermissionCheckBox.setBackgroundResource(R.drawable.setting_checkbox_selector);
            notificationPermissionSubText.setTextColor(res
                    .getColor(R.color.setting_item_dec_day));

            // 关闭个性化推荐服务
            closeIndividualItem.setBackgroundResource(R.drawable.setting_section_item_selector);
            closeIndividualText.setTextColor(res
                    .getColor(R.color.setting_item_title_day));
            closeIndividualCheckBox.setBackgroundResource(R.drawable.setting_checkbox_selector);

            // 关闭广告
            closeAdItem.setBackgroundResource(R.drawable.setting_section_item_selector);
            closeAdText.setTextColor(res
                    .getColor(R.color.setting_item_title_day));
            closeAdArrow.setImageResource(R.drawable.day_personal_right_arrow);

            // 更改听书模式
            voiceSettingItem.setBackgroundResource(R.drawable.setting_section_item_selector);
            voiceSettingText.setTextColor(res
                    .getColor(R.color.setting_item_title_day));
            voiceSettingArrow.setImageResource(R.drawable.day_personal_right_arrow);

            // 个人中心
            accountCenterItem.setBackgroundResource(R.drawable.setting_section_item_selector);
            accountCenterText.setTextColor(res
                    .getColor(R.color.setting_item_title_day));
            accountCenterArrow.setImageResource(R.drawable.day_personal_right_arrow);

            // 退出登陆
            logoutButton.setTextColor(res.getColor(R.color.setting_item_logout));
            logoutButton.setBackgroundResource(R.drawable.bg_setting_logout_day_selector);

            // wifi预下载
            wifiPredownloadItem.setBackgroundResource(R.drawable.setting_section_item_selector);
            wifiPredownloadText.setTextColor(res.getColor(R.color.setting_item_title_day));
            wifiPredownloadCheckBox.setBackgroundResource(R.drawable.setting_checkbox_selector);

            //用户协议
            userProtocolItem.setBackgroundResource(R.drawable.setting_section_item_selector);
            userProtocolText.setTextColor(res.getColor(R.color.setting_item_title_day));
            userProtocolArrow.setImageResource(R.drawable.day_personal_right_arrow);

            //隐私政策
            privacyPolicyItem.setBackgroundResource(R.drawable.setting_section_item_selector);
            privacyPolicyText.setTextColor(res.getColor(R.color.setting_item_title_day));
            privacyPolicyArrow.setImageResource(R.drawable.day_personal_right_arrow);

            //兴趣
            interestChoiceItem.setBackgroundResource(R.drawable.setting_section_item_selector);
            interestChoiceText.setTextColor(res.getColor(R.color.setting_item_title_day));
            interestChoiceArrow.setImageResource(R.drawable.day_personal_right_arrow);

            //权限管理
            permissionItem.setBackgroundResource(R.drawable.setting_section_item_selector);
            permissionText.setTextColor(res.getColor(R.color.setting_item_title_day));
            permissionArrow.setImageResource(R.drawable.day_personal_right_arrow);

        } else {
            // Night branch, taken for any mode other than LIGHT: it styles the same views with
            // their night variants.
            rootView.setBackgroundColor(res
                    .getColor(R.color.setting_list_bg_night));

            // 字体大小
            fontSizeLayout.setBackgroundResource(R.drawable.setting_section_item_selector_night);
            fontSizeTitle.setTextColor(res
                    .getColor(R.color.setting_item_title_night));
            fontSizeText.setTextColor(res
                    .getColor(R.color.setting_item_content_night));
            fontSizeArrow.setImageResource(R.drawable.night_personal_right_arrow);

            // 无图模式
            noPicItem.setBackgroundResource(R.drawable.setting_section_item_selector_night);
            noPicText.setTextColor(res
                    .getColor(R.color.setting_item_title_night));
            noPicCheckBox.setBackgroundResource(R.drawable.setting_checkbox_selector_night);

            // 日夜间模式
            dayNightItem.setBackgroundResource(R.drawable.setting_section_item_selector_night);
            dayNightText.setTextColor(res
                    .getColor(R.color.setting_item_title_night));
            dayNightCheckBox.setBackgroundResource(R.drawable.setting_checkbox_selector_night);

            // 清除缓存
            emptyCacheItem.setBackgroundResource(R.drawable.setting_section_item_selector_night);
            emptyCacheText.setTextColor(res
                    .getColor(R.color.setting_item_title_night));
            cacheSizeText.setTextColor(res
                    .getColor(R.color.setting_item_content_night));
            cacheArrow.setImageResource(R.drawable.night_personal_right_arrow);

            // 评论
            commentItem.setBackgroundResource(R.drawable.setting_section_item_selector_night);
            commentText.setTextColor(res
                    .getColor(R.color.setting_item_title_night));
            commentArrow.setImageResource(R.drawable.night_personal_right_arrow);

            // 升级
            versionItem.setBackgroundResource(R.drawable.setting_section_item_selector_night);
            versionText.setTextColor(res
                    .getColor(R.color.setting_item_title_night));
            versionCodeText.setTextColor(res
                    .getColor(R.color.setting_item_content_night));
            newVersionNotice.setImageResource(R.drawable.settingsversion_notice_night);

            // 视频自动播放
            autoPlayVideoItem.setBackgroundResource(R.drawable.setting_section_item_selector_night);
            autoPlayVideoText.setTextColor(res
                    .getColor(R.color.setting_item_title_night));
            autoPlayVideoCheckBox.setBackgroundResource(R.drawable.setting_checkbox_selector_night);

            // 音量减加号控制翻页
            voicePageTurnItem.setBackgroundResource(R.drawable.setting_section_item_selector_night);
            voicePageTurnText.setTextColor(res
                    .getColor(R.color.setting_item_title_night));
            voicePageTurnCheckBox.setBackgroundResource(R.drawable.setting_checkbox_selector_night);

            // debug
            debugItem.setBackgroundResource(R.drawable.setting_section_item_selector_night);
            debugText.setTextColor(res
                    .getColor(R.color.setting_item_title_night));
            debugArrow.setImageResource(R.drawable.night_personal_right_arrow);

            // 听说模式滑动友变速
            slippingItem.setBackgroundResource(R.drawable.setting_section_item_selector_night);
            slippingText.setTextColor(res
                    .getColor(R.color.setting_item_title_night));
            slippingCheckBox.setBackgroundResource(R.drawable.setting_checkbox_selector_night);

            // 通知权限
            notificationPermissionItem.setBackgroundResource(R.drawable.setting_section_item_selector_night);
            notificationPermissionText.setTextColor(res
                    .getColor(R.color.setting_item_title_night));
            notificationPermissionCheckBox.setBackgroundResource(R.drawable.setting_checkbox_selector_night);
            notificationPermissionSubText.setTextColor(res
                    .getColor(R.color.setting_item_content_night));

            // 关闭个性化推荐服务
            closeIndividualItem.setBackgroundResource(R.drawable.setting_section_item_selector_night);
            closeIndividualText.setTextColor(res
                    .getColor(R.color.setting_item_title_night));
            closeIndividualCheckBox.setBackgroundResource(R.drawable.setting_checkbox_selector_night);

            // 关闭广告
            closeAdItem.setBackgroundResource(R.drawable.setting_section_item_selector_night);
            closeAdText.setTextColor(res
                    .getColor(R.color.setting_item_title_night));
            closeAdArrow.setImageResource(R.drawable.night_personal_right_arrow);

            // 更改听书模式
            voiceSettingItem.setBackgroundResource(R.drawable.setting_section_item_selector_night);
            voiceSettingText.setTextColor(res
                    .getColor(R.color.setting_item_title_night));
            voiceSettingArrow.setImageResource(R.drawable.night_personal_right_arrow);

            // 个人中心
            accountCenterItem.setBackgroundResource(R.drawable.setting_section_item_selector_night);
            accountCenterText.setTextColor(res
                    .getColor(R.color.setting_item_title_night));
            accountCenterArrow.setImageResource(R.drawable.night_personal_right_arrow);

            // 退出登陆
            logoutButton.setTextColor(res.getColor(R.color.setting_item_title_night));
            logoutButton.setBackgroundResource(R.drawable.bg_setting_logout_night_selector);
            // wifi预下载
            wifiPredownloadItem.setBackgroundResource(R.drawable.setting_section_item_selector_night);
            wifiPredownloadText.setTextColor(res.getColor(R.color.setting_item_title_night));
            wifiPredownloadCheckBox.setBackgroundResource(R.drawable.setting_checkbox_selector_night);

            //用户协议
            userProtocolItem.setBackgroundResource(R.drawable.setting_section_item_selector_night);
            userProtocolText.setTextColor(res.getColor(R.color.setting_item_title_night));
            userProtocolArrow.setImageResource(R.drawable.night_personal_right_arrow);

            //隐私政策
            privacyPolicyItem.setBackgroundResource(R.drawable.setting_section_item_selector_night);
            privacyPolicyText.setTextColor(res.getColor(R.color.setting_item_title_night));
            privacyPolicyArrow.setImageResource(R.drawable.night_personal_right_arrow);

            //兴趣
            interestChoiceItem.setBackgroundResource(R.drawable.setting_section_item_selector_night);
            interestChoiceText.setTextColor(res.getColor(R.color.setting_item_title_night));
            interestChoiceArrow.setImageResource(R.drawable.night_personal_right_arrow);

            //权限管理
            permissionItem.setBackgroundResource(R.drawable.setting_section_item_selector_night);
            permissionText.setTextColor(res.getColor(R.color.setting_item_title_night));
            permissionArrow.setImageResource(R.drawable.night_personal_right_arrow);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Runs for user taps on a box and for every setChecked that actually changes a box's state
        // once bindListeners has attached this listener, which covers all the row toggle methods.
        // A setChecked to the state a box already has fires nothing.
        int id = buttonView.getId();
        if (id == R.id.chxVoiceBtnPageTurn) {
            settingController.setNotifyEnabled(isChecked);
        } else if (id == R.id.slipping_check_box) {
            settingController.setWifiAutoUpdate(isChecked);
        } else if (id == R.id.news_push_check_box) { // 推荐消息
            settingController.setVibrateEnabled(isChecked);
            settingController.stopPush();
        } else if (id == R.id.wifi_predownload_apk_ckb_id) {
            // 修改配置
            settingController.setImageLoadOnWifi(isChecked);
        } else if (id == R.id.auto_play_video_checkbox_id) { // 视频自动播放
            settingController.setAutoPlayVideo(isChecked);
        } else if (id == R.id.no_pic_checkbox_id) { // 无图模式
            // The value is saved first and then announced on EventBus as an EnabledHolder carrying
            // it. The tip shows only when the mode is turned on and uses the current view mode for
            // its look; turning the mode off is silent.
            settingController.setReadModeEnabled(isChecked);
            EnabledHolder event = new EnabledHolder(isChecked);
            EventBus.getDefault().post(event);
            if (isChecked) {
                TipsHelper.show(this, settingController.getViewMode(), R.string.setting_is_picture_mode);
            }
        } else if (id == R.id.day_night_checkbox_id) { // 日夜间模式
            // The mode is set before either event is built, so ThemeEvent and ThemedNewsItem both
            // carry the new mode read back from the controller: checked gives NIGHT, unchecked
            // LIGHT. ThemeEvent also reaches this activity and repaints it.
            settingController.setViewMode(isChecked ? ThemeMode.NIGHT : ThemeMode.LIGHT);
            ThemeEvent changeThemeEvent = new ThemeEvent(settingController.getViewMode());
            EventBus.getDefault().post(changeThemeEvent);
            ThemedNewsItem themedItem = new ThemedNewsItem(settingController.getViewMode());
            EventBus.getDefault().post(themedItem);
        } else if (id == R.id.is_close_individual) { // 关闭个性化推荐
            // Inverted: a checked box passes false to setPushNotify, which matches the inverted
            // fill in bindListeners.
            settingController.setPushNotify(!isChecked);
        }
    }

    /**
     * The field is initialized at construction, before onCreate, so it is available to
     * SettingController and to postDelayed in initViews.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = //
            new SettingMessageHandler(SettingActivity.this);

    /**
     * Initial Notification Permission Current version
     */
    private void initNotificationPermission() {
        // Does nothing until onCreate has set both fields, and nothing after onDestroy clears the
        // controller. Apart from that it can run any number of times, since each call replaces the
        // row's listener, resyncs the box with the system and resets the sub text.
        if (notificationManagerCompat == null || settingController == null) return;

        notificationPermissionItem.setOnClickListener(this);
        // This setChecked fires no callback, because bindListeners gives this box no change
        // listener.
        notificationPermissionCheckBox.setChecked(notificationManagerCompat.areNotificationsEnabled());
        notificationPermissionSubText.setText(R.string.setting_noti_premission_content);

    }

    /**
     * 显示通知权限对话框
     */
    private void showNotificationPermissionDialog() {
        // The box is flipped to the state the user is asking for before the dialog opens. With
        // notifications on, checked is true, the box is unchecked and the dialog uses the close
        // texts; with them off, the box is checked and the open texts are used. This method does
        // not change the system setting.
        boolean checked = notificationManagerCompat.areNotificationsEnabled();
        notificationPermissionCheckBox.setChecked(!checked);
        DialogParams dialogParams = new DialogParams();
        // Style 2 is the same dialog style that the logout and clear-cache dialogs use.
        dialogParams.style = 2;
        dialogParams.positiveListener = new CacheDirClickListener(this);
        if (checked) {
            dialogParams.content = context.getResources().getString(R.string.close_sys_push_title);
            dialogParams.positiveText = context.getResources().getString(R.string.close_sys_push_confirm);
            dialogParams.negativeText = context.getResources().getString(R.string.close_sys_push_cancle);
        } else {
            dialogParams.content = context.getResources().getString(R.string.open_sys_push_title);
            dialogParams.positiveText = context.getResources().getString(R.string.open_sys_push_confirm);
            dialogParams.negativeText = context.getResources().getString(R.string.open_sys_push_cancle);
        }
        MessageDialog messageDialog = new MessageDialogBuilder(context).create(dialogParams);

        messageDialog.show();
        // The dismiss listener is attached after show. Of the three dialogs built in this class,
        // this is the only one that gets one.
        messageDialog.setOnDismissListener(new SettingDismissListener(this));
    }

    /**
     * 显示登出对话框
     */
    private void showLogoutDialog() {
        // Only the content and the positive button text are set here; the negative button text is
        // not.
        DialogParams dialogParams = new DialogParams();
        dialogParams.style = 2;
        dialogParams.positiveListener = new LogoutClickListener(this);
        Resources r = context.getResources();
        dialogParams.content = r.getString(R.string.dialog_content_login_out);
        dialogParams.positiveText = r.getString(R.string.dialog_operate_login_out_do);

        MessageDialog messageDialog = new MessageDialogBuilder(this).create(dialogParams);
        messageDialog.show();
        // The click statistic is sent when the dialog opens, whether or not the user then
        // confirms.
        StatHelper2.onEvent(context, "LOGOUT_BTN_CLICK", "退出登陆");
    }

    /**
     * 显示清除缓存
     */
    private void showClearCacheDialog() {
        DialogParams dialogParams = new DialogParams();
        dialogParams.style = 2;
        // Built the same way as the logout dialog; a confirmation goes to EmptyCacheClickListener.
        dialogParams.positiveListener = new EmptyCacheClickListener(this);
        Resources r = context.getResources();
        dialogParams.content = r.getString(R.string.dialog_content_clear_cache);
        dialogParams.positiveText = r.getString(R.string.dialog_operate_clear_cache_do);

        MessageDialog messageDialog = new MessageDialogBuilder(this).create(dialogParams);
        messageDialog.show();
    }

    /**
     * 刷新登出是否可见 两种状态
     */
    final void refreshLogoutVisibility() {
        // The null check allows calls before initViews has bound the button.
        if (logoutButton == null) return;

        AccountHelper accountHelper = AccountHelper.getInstance();
        // An invalid login is dropped first, so the visibility below matches the state after that
        // check: a stale session hides the button.
        accountHelper.logoutIfInvalid(getApplicationContext());
        if (accountHelper.isLoggedIn()) {
            logoutButton.setVisibility(View.VISIBLE);
        } else {
            logoutButton.setVisibility(View.GONE);
        }
    }

    /**
     * 刷新字体大小
     */
    private void refreshFontSizeText() {
        // Skips when the controller or the label is missing, for example after onDestroy. The
        // label shows whatever string settingController.getCacheDirPath() returns.
        if (settingController == null || fontSizeText == null) return;

        String fontSizeName = settingController.getCacheDirPath();
        fontSizeText.setText(fontSizeName);
    }

    /**
     * 切换 wifi预下载
     */
    private void toggleWifiPredownload() {
        // The flip fires onCheckedChanged for wifi_predownload_apk_ckb_id, which saves the new
        // value.
        boolean checked = !wifiPredownloadCheckBox.isChecked();
        wifiPredownloadCheckBox.setChecked(checked);
    }

    // Lets the update download events below be handled from now on.
    public void enableUpdateEvents() {
        updateRequested = true;
    }
}
