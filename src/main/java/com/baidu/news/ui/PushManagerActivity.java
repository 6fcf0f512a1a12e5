/*
 * Shows the push settings screen: switches for comment tips, push ring and news push, a
 * notification-permission row, and a list of push channels under a select-all header. onCreate
 * must run initViews before initPushItems, because the list header and ListView are created there.
 * initPushItems must in turn run before updateNotificationPermissionState, which calls into the
 * adapter. Checkbox changes go straight to SettingController in onCheckedChanged, while channel
 * subscriptions are only edited in the shared pushBeans list and are handed to
 * PushUtil.saveAndSync on back press. onResume reapplies the day/night theme and re-reads the
 * system notification permission, so coming back from app settings refreshes the screen.
 */
package com.baidu.news.ui;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.common.LogUtil;
import com.baidu.common.ui.ThemeMode;
import com.baidu.news.R;
import com.baidu.news.base.ui.component.TopBar;
import com.baidu.news.detail.ui.component.CommonBottomBar;
import com.baidu.news.events.LoginEvent;
import com.baidu.news.events.ValueEvent;
import com.baidu.news.home.SlidingBackActivity;
import com.baidu.news.model.PushBeans;
import com.baidu.news.util.AppUtils;
import com.baidu.news.util.PushUtil;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * One activity instance listens for view clicks, list item clicks and checkbox changes; each
 * handler dispatches on the view id.
 */
public class PushManagerActivity extends SlidingBackActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener,
        CompoundButton.OnCheckedChangeListener {

    /**
     * Root container; it takes the themed background and is scrolled to the top once setup is
     * done.
     */
    private ScrollView rootScrollView;

    private TopBar topBar;

    private View titleBarDivider;

    private CommonBottomBar bottomBar;

    private View settingDivider0; // 分组间的分界线
    private View settingDivider1;
    private View settingDivider2;
    private View settingDivider3;

    private LinearLayout commentTipsLayout;
    private TextView commentTipsTitle;
    private TextView commentTipsSubText;
    private CheckBox commentTipsCheckBox;

    /**
     * Row that is clickable only while notifications are disabled; a click then opens the app's
     * system settings.
     */
    private LinearLayout notiPermissionItem;
    private TextView notiPermissionTitle;
    private TextView notiPermissionContent;
    private TextView notiPermissionSubText;

    private View pushRingBar; // 推送响铃栏
    private CheckBox pushRingCheckBox; // 推送响铃checkbox

    /**
     * Row whose click flips newsPushCheckBox; it and its texts are enabled only while
     * notifications are allowed.
     */
    private View offlineCountLayout;
    private TextView offlineTypeText;
    private CheckBox newsPushCheckBox;
    private TextView offlineCountText;

    private TextView offlineAllText; // 全部标签
    private CheckBox selectAllCheckBox; // 全选按钮

    /**
     * Source of the stored switch states and the theme mode; built in onCreate with this
     * activity's handler, and its stopPush is called from onStop and on each news-push change.
     */
    private SettingController settings;

    private ListView listTopicItems = null; // 栏目列表
    private PushManageAdapter adapter = null; // 适配器类

    /**
     * The same list instance is given to the adapter, so edits made in onItemClick or by
     * select-all appear after notifyDataSetChanged; it is set to null in onDestroy.
     */
    ArrayList<PushBeans> pushBeans = new ArrayList<PushBeans>(); // 推送数据列表
    /**
     * Used only to ask whether the app may post notifications.
     */
    private android.support.v4.app.NotificationManagerCompat fragmentManager;

    Context appContext;

    /**
     * Created with the activity, so it is bound to the thread that builds the activity; it is
     * passed to SettingController.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.push_manager_act);

        // The activity itself, not the application context; it is later passed to
        // PushUtil.saveAndSync.
        appContext = this;
        settings = new SettingController(appContext, handler);

        fragmentManager = android.support.v4.app.NotificationManagerCompat.from(this);

        // Must come first: it inflates headerView and finds listTopicItems, both of which
        // initPushItems needs.
        initViews();

        // Creates the adapter, which updateNotificationPermissionState uses without a null check.
        initPushItems();

        updateNotificationPermissionState();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Times the theme and permission refresh and logs the elapsed milliseconds.
        long start = System.currentTimeMillis();

        getContentView();
        // Permission is read again because the user may have changed it in system settings after
        // tapping the permission row.
        updateNotificationPermissionState();

        if (adapter != null) {
            // 刷新列表
            adapter.notifyDataSetChanged();
        }
        long end = System.currentTimeMillis();
        LogUtil.logLong("OfflineUtils", "saveOfflineItems_time:" + (end -
                start));
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onStop() {
        super.onStop();

        // Runs every time the screen stops being visible, not only when it closes.
        settings.stopPush();
    }

    /**
     * Finds views, wires listeners and sets starting states from SettingController; the adapter
     * does not exist yet, so nothing here touches it.
     */
    protected void initViews() {

        rootScrollView = (ScrollView) findViewById(R.id.layoutRoot);

        // top bar
        topBar = (TopBar) findViewById(R.id.top_bar_push_manager);
        topBar.setTitle(getString(R.string.push_manager));
        titleBarDivider = findViewById(R.id.title_bar_divider);

        // bottom bar
        bottomBar = (CommonBottomBar) findViewById(R.id.common_bottom_bar);
        bottomBar.setBottomBarClickListener(new PushManagerCloseAction(this));

        // 分割线
        settingDivider0 = findViewById(R.id.setting_diliver_0);
        settingDivider1 = findViewById(R.id.setting_diliver_1);
        settingDivider2 = findViewById(R.id.setting_diliver_2);
        settingDivider3 = findViewById(R.id.setting_diliver_3);

        // 点击弹出评论提示
        commentTipsLayout = (LinearLayout) findViewById(R.id.comment_tips_layout_id);
        commentTipsTitle = (TextView) findViewById(R.id.comment_tips_textview_id);
        commentTipsCheckBox = (CheckBox) findViewById(R.id.comment_tips_checkbox_id);
        commentTipsSubText = (TextView) findViewById(R.id.comment_tips_sub_txt_id);
        commentTipsLayout.setOnClickListener(this);
        // The stored state is set before the listener is attached, so restoring it does not fire
        // onCheckedChanged and write the same value back.
        commentTipsCheckBox.setChecked(settings.isCommentTipsEnabled());
        commentTipsCheckBox.setOnCheckedChangeListener(this);
        // The sub text names the opposite action, e.g. the "close" text while tips are enabled.
        commentTipsSubText.setText(settings.isCommentTipsEnabled()
                ? R.string.setting_comment_close_content
                : R.string.setting_comment_open_content);

        // 通知权限
        notiPermissionItem = (LinearLayout) findViewById(R.id.noti_permission_item_id);
        notiPermissionTitle = (TextView) findViewById(R.id.noti_permission_txt_id);
        notiPermissionContent = (TextView) findViewById(R.id.noti_permission_content_id);
        notiPermissionSubText = (TextView) findViewById(R.id.noti_permission_sub_txt_id);

        // 推送响铃栏，仅在新闻推送开启时可用
        pushRingBar = findViewById(R.id.layoutPushRingBar);
        pushRingBar.setOnClickListener(this);
        pushRingCheckBox = (CheckBox) findViewById(R.id.push_ring_check_box);
        // Checked state is read with isPicModeEnabled and written back with setPicModeEnabled in
        // onCheckedChanged.
        pushRingCheckBox.setChecked(settings.isPicModeEnabled());
        // Enabled state follows isSoundEnabled here, but updateNotificationPermissionState runs
        // later in onCreate and resets it from the notification permission.
        if (settings.isSoundEnabled()) {
            pushRingCheckBox.setEnabled(true);
        } else {
            pushRingCheckBox.setEnabled(false);
        }
        pushRingCheckBox.setOnCheckedChangeListener(this);

        // 离线类型
        offlineTypeText = (TextView) findViewById(R.id.txtOfflineType);

        // 离线新闻条目数
        offlineCountLayout = findViewById(R.id.layoutOfflineCount);
        offlineCountLayout.setOnClickListener(this);
        newsPushCheckBox = (CheckBox) findViewById(R.id.news_push_check_box);
        // Checked state is read with isSoundEnabled; changes are stored with setVibrateEnabled in
        // onCheckedChanged.
        newsPushCheckBox.setChecked(settings.isSoundEnabled());
        newsPushCheckBox.setOnCheckedChangeListener(this);
        offlineCountText = (TextView) findViewById(R.id.txtOfflineCount);

        // 说明和全选按钮
        LayoutInflater inflater = this.getLayoutInflater();
        // Inflated with no parent and added to the list in initPushItems, which shifts every list
        // position by the header count.
        headerView = inflater.inflate(R.layout.push_manage_item_header, null);
        selectAllCheckBox = (CheckBox) headerView
                .findViewById(R.id.chxSelectAll);
        // A click listener rather than a checked-change listener, so setSelectAllChecked calls
        // from code never trigger the bulk update in onClick.
        selectAllCheckBox.setOnClickListener(this);
        offlineAllText = (TextView) headerView.findViewById(R.id.txtOfflineAll);

        // 栏目列表
        listTopicItems = (ListView) findViewById(R.id.listTopicItems);
        listTopicItems.setVisibility(View.GONE);
        listTopicItems.setOnItemClickListener(this);

        // Scrolls to the top once the layout is set up.
        rootScrollView.smoothScrollTo(0, 0);

    }

    /**
     * 根据通知权限刷新各项状态
     */
    private void updateNotificationPermissionState() {
        // Returns quietly if either object has not been set yet.
        if (fragmentManager == null || settings == null) {
            return;
        }
        boolean notiEnabled = fragmentManager.areNotificationsEnabled();
        ThemeMode themeMode = settings.getViewMode();

        // With permission on, the listener is removed so the row does nothing; with it off,
        // onClick sends the user to app settings.
        notiPermissionItem.setOnClickListener(notiEnabled ? null : this);
        notiPermissionContent.setText(notiEnabled
                ? R.string.setting_noti_premission_open
                : R.string.setting_noti_premission_close);
        // A trailing arrow appears only while permission is off, picked by theme; 0 means no
        // drawable.
        notiPermissionContent.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                notiEnabled ? 0
                        : (themeMode == ThemeMode.LIGHT ?
                        R.drawable.settings_list_arrow :
                        R.drawable.night_personal_right_arrow), 0);
        notiPermissionSubText.setText(notiEnabled
                ? R.string.setting_noti_premission_open_content
                : R.string.setting_noti_premission_close_content);

        // Every push control follows the permission, e.g. with it off the ring, news-push,
        // select-all and channel rows are all disabled.
        pushRingBar.setEnabled(notiEnabled);
        offlineTypeText.setEnabled(notiEnabled);
        pushRingCheckBox.setEnabled(notiEnabled);
        offlineCountLayout.setEnabled(notiEnabled);
        offlineCountText.setEnabled(notiEnabled);
        newsPushCheckBox.setEnabled(notiEnabled);
        offlineAllText.setEnabled(notiEnabled);
        selectAllCheckBox.setEnabled(notiEnabled);
        listTopicItems.setEnabled(notiEnabled);
        adapter.setItemsEnabled(notiEnabled);
    }

    /**
     * 加载推送项并初始化列表
     */
    private void initPushItems() {

        // 装载推送项
        if (pushBeans != null) {
            // Clearing before adding keeps a repeated call from doubling the entries.
            pushBeans.clear();
            pushBeans.addAll(PushUtil.loadPushItems());
        }

        // The adapter gets the same list, not a copy made here.
        adapter = new PushManageAdapter(getApplicationContext(), pushBeans);

        // 添加头布局
        listTopicItems.addHeaderView(headerView);
        listTopicItems.setAdapter(adapter);

        // Sets the select-all box from the subscriptions just loaded.
        updateSelectAllState();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // After this, handlers that check pushBeans for null return early.
        pushBeans.clear();
        pushBeans = null;
        adapter = null;

    }

    /**
     * Set in initViews and added as the list header in initPushItems.
     */
    private View headerView = null;

    /**
     * 点击推送响铃项，使此项checkBox为取反状态
     */
    private void togglePushRing() {

        boolean isPicEnabledAfter = !pushRingCheckBox.isChecked();

        // setChecked fires onCheckedChanged, which stores the value, so a row click and a direct
        // tap on the box take the same path.
        pushRingCheckBox.setChecked(isPicEnabledAfter);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {

        LogUtil.logNews("onItemClick_position:" + position);

        // Positions include the header rows; with one header, a tap at position 3 maps to index 2,
        // and a tap on the header maps to -1 and returns.
        position = position - listTopicItems.getHeaderViewsCount();
        if (pushBeans == null || position < 0 ||
                position > pushBeans.size() - 1) {
            return;
        }

        // 获取点击项
        PushBeans channel = pushBeans.get(position);

        // 取反
        channel.setSubscribe(!channel.isSubscribed());

        // 立即刷新数据
        adapter.notifyDataSetChanged();

        // After subscribing, the whole list is checked again because it may now be fully selected;
        // after unsubscribing, select-all cannot hold, so it is cleared directly.
        if (channel.isSubscribed()) {
            // 选中订阅
            updateSelectAllState();
        } else {
            setSelectAllChecked(false);
        }

    }

    /**
     * The label shows what the next tap does: "select none" while checked, "select all" while
     * unchecked.
     */
    private void setSelectAllChecked(boolean checked) {
        if (selectAllCheckBox == null) {
            return;
        }

        selectAllCheckBox.setChecked(checked);
        selectAllCheckBox.setText(checked
                ? R.string.offline_channel_select_none
                : R.string.offline_channel_select_all);
    }

    /**
     * 判断是否所有订阅项都被选中
     */
    private void updateSelectAllState() {

        // Only the first element of the returned array is read; a null or empty array leaves
        // select-all unchecked.
        boolean[] itemStates = PushUtil.getSubscribeState(pushBeans);

        if (itemStates == null || itemStates.length <= 0) {
            setSelectAllChecked(false);
        } else if (itemStates[0] == true) {
            setSelectAllChecked(true);
        } else {
            setSelectAllChecked(false);
        }

    }

    /**
     * 控件的点击事件
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            // CompoundButton flips its checked state before calling the click listener, so
            // isChecked here is the new state: true subscribes every channel and false clears them
            // all. With an empty list nothing changes.
            case R.id.chxSelectAll: // 点击全选按钮
                // 全选或者全不选
                boolean selectAll = false;

                if (pushBeans != null && pushBeans.size() > 0) {

                    int channelCount = pushBeans.size();
                    selectAll = selectAllCheckBox.isChecked();

                    if (selectAll) {
                        for (int idx = 0; idx < channelCount; idx++) {
                            PushBeans channel = pushBeans.get(idx);

                            channel.setSubscribe(true);
                        }
                    } else {
                        for (int idx = 0; idx < channelCount; idx++) {
                            PushBeans channel = pushBeans.get(idx);

                            channel.setSubscribe(false);
                        }
                    }

                    // 刷新列表
                    adapter.notifyDataSetChanged();
                    // Derives the box and its label again from the list after the bulk edit.
                    updateSelectAllState();
                }
                break;

            // Row clicks only flip the checkbox; the value is stored in onCheckedChanged.
            case R.id.layoutPushRingBar: // 点击推送时响铃
                togglePushRing();
                break;

            case R.id.layoutOfflineCount: // 点击新闻推送项
                toggleNewsPush();
                break;
            case R.id.comment_tips_layout_id:
                toggleCommentTips();
                break;
            case R.id.noti_permission_item_id:
                // Reached only while notifications are off, since the listener is removed
                // otherwise.
                AppUtils.openAppSettings(this);
                break;

            default:
                break;
        }

    }

    /**
     * 按日夜模式刷新界面
     */
    @Override
    public void getContentView() {

        // The base class runs its own theme work first.
        super.getContentView();
        ThemeMode themeMode = settings.getViewMode();
        Resources resources = getResources();

        // title bar
        if (topBar != null) {
            topBar.setupViewMode(themeMode);
        }

        // bottom bar
        if (bottomBar != null) {
            bottomBar.updateTheme();
        }

        // LIGHT takes the day resources; any other mode takes the night branch.
        if (themeMode == ThemeMode.LIGHT) {

            // 主背景
            rootScrollView
                    .setBackgroundColor(resources
                            .getColor(R.color.setting_list_bg_day));

            // 标题bar下面的分割线
            titleBarDivider
                    .setBackgroundResource(R.drawable.title_bar_divider_day);

            // 分组间
            settingDivider0.setBackgroundColor(resources
                    .getColor(R.color.setting_item_div_day));
            settingDivider1.setBackgroundColor(resources
                    .getColor(R.color.setting_item_div_day));
            settingDivider2.setBackgroundColor(resources
                    .getColor(R.color.setting_item_div_day));
            settingDivider3.setBackgroundColor(resources
                    .getColor(R.color.setting_item_div_day));

            // 评论弹出
            commentTipsLayout
                    .setBackgroundResource(R.drawable.setting_section_item_selector);
            commentTipsTitle.setTextColor(resources
                    .getColor(R.color.setting_item_title_day));
            commentTipsCheckBox
                    .setBackgroundResource(R.drawable.setting_checkbox_selector);
            commentTipsSubText.setTextColor(resources
                    .getColor(R.color.setting_item_dec_day));

            // 通知权限
            notiPermissionItem
                    .setBackgroundResource(R.drawable.setting_section_item_selector);
            notiPermissionTitle.setTextColor(resources
                    .getColor(R.color.setting_item_title_day));
            notiPermissionContent.setTextColor(resources
                    .getColor(R.color.setting_item_content_day));
            notiPermissionSubText.setTextColor(resources
                    .getColor(R.color.setting_item_dec_day));

            // 推送响铃
            pushRingBar
                    .setBackgroundResource(R.drawable.setting_section_item_selector);
            pushRingCheckBox
                    .setBackgroundResource(R.drawable.setting_checkbox_selector);

            // 离线类型
            offlineTypeText.setTextColor(resources
                    .getColor(R.color.setting_item_title_day));

            // 离线
            offlineCountLayout
                    .setBackgroundResource(R.drawable.setting_section_item_selector);
            newsPushCheckBox
                    .setBackgroundResource(R.drawable.setting_checkbox_selector);
            offlineCountText.setTextColor(resources
                    .getColor(R.color.setting_item_title_day));

            // offline 全部标签
            offlineAllText.setTextColor(resources
                    .getColor(R.color.setting_item_group_day));
            selectAllCheckBox.setTextColor(resources
                    .getColor(R.color.setting_item_group_oper_day));

        } else {

            // 主背景
            rootScrollView
                    .setBackgroundColor(resources
                            .getColor(R.color.setting_list_bg_night));

            // 标题bar下面的分割线
            titleBarDivider
                    .setBackgroundResource(R.drawable.title_bar_divider_night);

            // 分组间
            settingDivider0.setBackgroundColor(resources
                    .getColor(R.color.setting_item_div_night));
            settingDivider1.setBackgroundColor(resources
                    .getColor(R.color.setting_item_div_night));
            settingDivider2.setBackgroundColor(resources
                    .getColor(R.color.setting_item_div_night));
            settingDivider3.setBackgroundColor(resources
                    .getColor(R.color.setting_item_div_night));

            // 评论弹出
            commentTipsLayout
                    .setBackgroundResource(R.drawable.setting_section_item_selector_night);
            commentTipsTitle.setTextColor(resources
                    .getColor(R.color.setting_item_title_night));
            commentTipsCheckBox
                    .setBackgroundResource(R.drawable.setting_checkbox_selector_night);
            commentTipsSubText.setTextColor(resources
                    .getColor(R.color.setting_item_dec_night));

            // 通知权限
            notiPermissionItem
                    .setBackgroundResource(R.drawable.setting_section_item_selector_night);
            notiPermissionTitle.setTextColor(resources
                    .getColor(R.color.setting_item_title_night));
            notiPermissionContent.setTextColor(resources
                    .getColor(R.color.setting_item_content_night));
            notiPermissionSubText.setTextColor(resources
                    .getColor(R.color.setting_item_dec_night));

            // 推送响铃
            pushRingBar
                    .setBackgroundResource(R.drawable.setting_section_item_selector_night);
            pushRingCheckBox
                    .setBackgroundResource(R.drawable.setting_checkbox_selector_night);

            // 离线类型
            offlineTypeText.setTextColor(resources
                    .getColor(R.color.setting_item_title_night));

            // 离线
            offlineCountLayout
                    .setBackgroundResource(R.drawable.setting_section_item_selector_night);
            newsPushCheckBox
                    .setBackgroundResource(R.drawable.setting_checkbox_selector_night);
            offlineCountText.setTextColor(resources
                    .getColor(R.color.setting_item_title_night));

            // offline 全部标签
            offlineAllText.setTextColor(resources
                    .getColor(R.color.setting_item_group_night));
            selectAllCheckBox.setTextColor(resources
                    .getColor(R.color.setting_item_group_oper_night));
        }

        // The adapter themes the channel rows itself; it is null before initPushItems and after
        // onDestroy.
        if (adapter != null) {
            adapter.setThemeMode(themeMode);
        }
    }

    @Override
    public void onBackPressed() {
        // The list is still intact here because onDestroy has not run yet.
        super.onBackPressed();

        // 保存推送设置
        PushUtil.saveAndSync(pushBeans, appContext);

        // Posts a LoginEvent to all EventBus subscribers once the settings are saved.
        EventBus.getDefault().post(new LoginEvent());

        // The exit animation is set after the default back handling.
        overridePendingTransition(R.anim.stay, R.anim.out_to_right);

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Reached by direct taps on a box and by the toggle helpers calling setChecked.
        final int id = buttonView.getId();
        if (id == R.id.push_ring_check_box) {
            settings.setPicModeEnabled(isChecked);
        } else if (id == R.id.news_push_check_box) {
            // The news-push state is stored with setVibrateEnabled, then stopPush is called on
            // each change.
            settings.setVibrateEnabled(isChecked);

            settings.stopPush();
        } else if (id == R.id.comment_tips_checkbox_id) {
            // The comment-tips state is stored with setSilentInstall; unchecking also posts a
            // ValueEvent whose value is 0.
            settings.setSilentInstall(isChecked);
            if (!isChecked) {
                ValueEvent event = new ValueEvent();
                event.value = 0;
                EventBus.getDefault().post(event);
            }
        }

    }

    /**
     * 点击新闻推送项，使checkbox为取反状态
     */
    private void toggleNewsPush() {

        boolean isPushEnableAfter = !newsPushCheckBox.isChecked();

        // setChecked routes the new value through onCheckedChanged for storage.
        newsPushCheckBox.setChecked(isPushEnableAfter);
    }

    private void toggleCommentTips() {
        final boolean before = commentTipsCheckBox.isChecked();
        final boolean after = !before;
        LogUtil.logLong("PushManagerActivity",
                "doActionCommentTipsTurn." + after);
        commentTipsCheckBox.setChecked(after);
        // The sub text is updated here; the stored value is written by onCheckedChanged when
        // setChecked fires.
        commentTipsSubText.setText(after
                ? R.string.setting_comment_close_content
                : R.string.setting_comment_open_content);
    }
}
