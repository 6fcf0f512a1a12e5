/*
 * Hosts the crossword web game in a CrosswordFragment and turns the game's appointment requests
 * into system calendar reminders. onCreate stops with a message when there is no network.
 * Otherwise it builds the top bar, applies the reader theme and swaps in the fragment with the
 * launch extras. An appointment arrives through onAppointment and is kept in eventInfo. It then
 * passes through the WRITE_CALENDAR check, the system permission prompt or the settings dialog,
 * and ends in addCalendarEvent. The outcome goes back to the page through sendAppointmentState,
 * which drops it unless the fragment is added.
 */
package com.baidu.news.game.crossword;

import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;

import com.baidu.network.state.ConfigManager;
import com.baidu.network.state.UserSession;
import com.baidu.common.ui.ThemeMode;
import com.baidu.news.R;
import com.baidu.news.base.ui.component.CommonTopBar;
import com.baidu.news.events.ThemeEvent;
import com.baidu.news.game.crossword.helper.CalendarEvents;
import com.baidu.news.home.component.StatusBarUtils;
import com.baidu.news.player.ReaderSettingsProvider;
import com.baidu.news.tts.BaseTTSActivity;
import com.baidu.news.ui.widget.FakeStatusBar;
import com.baidu.news.util.AppUtils;
import com.baidu.news.util.NavigationHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 填字游戏Activity
 */
public class CrosswordActivity extends BaseTTSActivity implements
        CrosswordFragment.CrosswordListener, View.OnClickListener {

    private CommonTopBar topBar;

    private View rootView;

    /**
     * Last theme applied; it starts as null, so the first applyViewMode call always applies a
     * theme.
     */
    private ThemeMode themeMode;

    /**
     * Stays null when the layout has no fake status bar view, so each use checks it.
     */
    public FakeStatusBar statusBar;

    private CrosswordFragment fragment;

    /**
     * The pending appointment is kept here across the asynchronous permission prompt so that
     * onRequestPermissionsResult can still add it. Each new appointment overwrites it.
     */
    private JSONObject eventInfo;

    private UserSession netChecker;

    /**
     * Package-private so TopBarListener can share. It is set last in onCreate and stays null when
     * onCreate stops early for lack of network.
     */
    NavigationHelper shareHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        netChecker = ConfigManager.getInstance();
        // Finishing before setContentView means no views, fragment or shareHelper are created, and
        // those fields stay null.
        if (!netChecker.isNetworkAvailable()) {
            AppUtils.showMessage(R.string.net_error);
            finish();
            return;
        }
        setContentView(R.layout.activity_crossword);
        rootView = findViewById(R.id.rl_crossword);
        // Dark status-bar text is chosen for the LIGHT theme so it stays readable on a light
        // background. It is only set on Lollipop and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ThemeMode theme = ReaderSettingsProvider.getInstance().getViewMode();
            StatusBarUtils.setDarkFontMode(this, theme == ThemeMode.LIGHT);
        }
        statusBar = (FakeStatusBar) findViewById(R.id.fake_status_bar);
        if (statusBar != null) {
            statusBar.updateHeight();
        }
        initTopBar();
        // Must come after initTopBar, because applyViewMode calls topBar.setupViewMode.
        applyViewMode();
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        // The fragment gets the activity's launch extras as they are; it reads display_url and
        // news_from from them.
        fragment = (CrosswordFragment)CrosswordFragment.newInstance(getIntent().getExtras());
        transaction.replace(R.id.content_crossword, fragment);
        // Unlike commit, this does not throw if the activity state was already saved, but then the
        // transaction can be lost on restore.
        transaction.commitAllowingStateLoss();

        shareHelper = NavigationHelper.getInstance(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ThemeEvent event) {
        // The early return in applyViewMode makes repeated events with an unchanged theme do
        // nothing.
        applyViewMode();
    }

    private void initTopBar() {
        topBar = (CommonTopBar) findViewById(R.id.top_bar);
        topBar.setOnTopBarClickListener(new TopBarListener(this));
    }

    private void applyViewMode() {
        ThemeMode theme = ReaderSettingsProvider.getInstance().getViewMode();
        // Skips all view work when the theme has not changed since the last call.
        if (theme == themeMode) {
            return;
        }
        themeMode = theme;
        topBar.setupViewMode(themeMode);
        if (statusBar != null) {
            statusBar.applyStatusBarStyle(this, theme == ThemeMode.LIGHT);
        }
        if (theme == ThemeMode.LIGHT) {
            rootView.setBackgroundColor(getResources().getColor(R.color.im_list_background));
        } else {
            rootView.setBackgroundColor(getResources().getColor(R.color.im_list_background_night));
        }
    }

    /**
     * 打开填字游戏
     */
    public static void start(Context context, Bundle bundle) {
        // A null context is ignored. A null bundle starts the game without extras, so the fragment
        // has no URL and its WebView loads nothing.
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, CrosswordActivity.class);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        context.startActivity(intent);
    }

    @Override
    public void onAppointment(JSONObject object) {
        if (object == null) {
            return;
        }
        eventInfo = object;
        // Request code 0 is the only code onRequestPermissionsResult handles, so a prompt raised
        // with another code is never answered.
        requestCalendarPermission(0);
    }

    public void requestCalendarPermission(int permissionRequestCode) {
        com.tbruyelle.rxpermissions.RxPermissions checker = new com.tbruyelle.rxpermissions.RxPermissions(this);
        boolean hasCalendarPermission = checker.isGranted("android.permission.WRITE_CALENDAR");
        // A false result from addCalendarEvent also leads to the settings dialog, including a
        // missing eventInfo or an unparsable time, even though permission is held.
        if (hasCalendarPermission) {
            // 已经获取到写日历权限
            // 添加日历提醒
            if (!addCalendarEvent()) {
                // 提示前往权限设置
                showPermissionDialog();
            }
        } else {
            // 未获取到写日历权限
            // 如果曾经拒绝过授权
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.WRITE_CALENDAR")) {
                // The user has denied the permission before, so the dialog points to settings and
                // failure is reported at once, with no system prompt.
                showPermissionDialog();
                sendAppointmentState(false);
            } else {
                // 第一次弹出权限请求
                ActivityCompat.requestPermissions(this, new String[]{
                        "android.permission.WRITE_CALENDAR",
                        "android.permission.READ_CALENDAR"
                }, permissionRequestCode);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // grantResults[0] is the WRITE_CALENDAR result, the first permission requested; the
        // READ_CALENDAR result is not checked. An empty array, from an interrupted request, counts
        // as denied.
        if (requestCode == 0) {
            //说明权限请求返回
            //先判断有没有获取到写日历的权限，如果获取到了就直接添加帮他添加了，没获取到就做下一步的处理
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                addCalendarEvent();
            } else {
                //这里就是获取失败的情况
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.WRITE_CALENDAR")) {
                    // If the system will still show its rationale, the dialog offers settings.
                    // Otherwise the prompt can no longer appear, so the settings page opens
                    // directly.
                    showPermissionDialog();
                } else {
                    openAppSettings();
                }
                // Failure is reported in both denial branches.
                sendAppointmentState(false);
            }
        }
    }

    /**
     * The positive button opens app settings through SettingsDialogListener; the negative button
     * only dismisses.
     */
    private void showPermissionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("晨光资讯将访问您的日历，以便您及时获取通知");
        builder.setNegativeButton("取消", null);
        builder.setPositiveButton("前往设置", new SettingsDialogListener(this));
        builder.setCancelable(true);
        AlertDialog dialog = builder.create();
        dialog.show();
        // AlertDialog buttons only exist once the dialog is shown, so the colours are set after
        // show().
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.DKGRAY);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.DKGRAY);
    }

    /**
     * 跳转到系统权限管理页面
     */
    final void openAppSettings() {
        // Package-private and final so SettingsDialogListener can call it. It opens the system
        // details screen for this app through a "package" URI built from getPackageName().
        Intent intent = new Intent();
        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivity(intent);
    }

    /**
     * Reports its own result to the page before returning it, so callers do not report again.
     * Times are read as decimal strings: a missing key gives "" and so 0, while "abc" throws
     * NumberFormatException and reports failure.
     */
    private boolean addCalendarEvent() {
        if (eventInfo == null) {
            sendAppointmentState(false);
            return false;
        }
        try {
            String beginStr = eventInfo.optString("starttime");
            long startTime = TextUtils.isEmpty(beginStr) ? 0 : Long.parseLong(beginStr);
            String endStr = eventInfo.optString("endtime");
            long endTime = TextUtils.isEmpty(endStr) ? 0 : Long.parseLong(endStr);
            // The result comes from the calendar helper; title and content default to "" when
            // absent.
            boolean result = CalendarEvents.addEvent(this, eventInfo.optString("title"), eventInfo.optString("content"),
                    startTime, endTime);
            sendAppointmentState(result);
            return result;
        } catch (NumberFormatException e) {
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
            // An unparsable start or end time reaches here, and the method then returns false.
            sendAppointmentState(false);
        }
        return false;
    }

    private void sendAppointmentState(boolean success) {
        if (fragment != null && fragment.isAdded()) {
            // Maps success to 0 and failure to 1, the states the page expects for "appointment".
            fragment.sendAppointmentState(success ? 0 : 1);
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onBackPressed() {
        // super is not called, so the activity only closes through the fragment's goBackOrFinish,
        // which first steps back in the WebView history.
        if (fragment != null) {
            fragment.goBackOrFinish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
