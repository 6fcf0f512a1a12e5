/*
 * Drives the app's self-update. showUpdateDialog decides from the stored update info whether to
 * show a toast, a forced dialog or a remind-limited optional dialog, and its listeners call
 * updateOrOpenMarket. That either opens the store page or runs startUpdate, which flags a running
 * download, starts DownloadThread, registers UpdateReceiver and posts a progress notification. The
 * receiver updates that notification and calls release on end states. Helper classes use the
 * package-private fields directly, and setUpdateInfo must be called before showing a dialog or
 * starting a download.
 */
package com.baidu.news.update;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.baidu.clientupdate.appinfo.ClientUpdateInfo;
import com.baidu.common.ChannelManager;
import com.baidu.common.LogUtil;
import com.baidu.common.StorageDetector;
import com.baidu.common.ui.ThemeMode;
import com.baidu.news.R;
import com.baidu.news.player.ReaderSettings;
import com.baidu.news.player.ReaderSettingsProvider;
import com.baidu.news.stats.StatsManager;
import com.baidu.news.stats.StatsReporter;
import com.baidu.news.ui.IndexActivity;
import com.baidu.news.ui.SettingActivity;
import com.baidu.news.util.AppUtils;
import com.baidu.news.util.UpdateApkHelper;

import java.io.File;

public class UpdateManager {

    /**
     * Package-private so the dialog listeners can log upgrade clicks through it.
     */
    StatsReporter statsReporter = null;
    Notification notification;// 通知
    /**
     * Set from the hash of the download URL, so the same URL always maps to one notification slot;
     * cancel uses the last value, or 0 if none was set.
     */
    int notificationId;
    NotificationManager notificationManager = null;// 通知管理
    Activity activity;
    private boolean silent;
    private ReaderSettings settings;
    /**
     * Created with this manager at construction; the same instance is registered per download and
     * unregistered in release.
     */
    private BroadcastReceiver receiver = new UpdateReceiver(this);
    ClientUpdateInfo updateInfo;
    /**
     * Current update dialog; listeners clear it, and showUpdateDialog replaces it after dismissing
     * any one still showing.
     */
    Dialog dialog;

    static final String TAG = "b";

    /**
     * 根据本地app信息更新当前应用
     */
    public UpdateManager(Activity activity) {
        statsReporter = StatsManager.getInstance();
        this.activity = activity;
        silent = false;
        //init notification manager
        notificationManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        settings = ReaderSettingsProvider.getInstance();
    }

    public void installApk(File file) {
        try {
            // Makes the file readable by all users so the package installer, running in another
            // process, can open it; a failure is only logged.
            file.setReadable(true, false);
        } catch (Exception e) {
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
        }
        Intent install = new Intent();
        install.setAction(Intent.ACTION_VIEW);
        // NEW_TASK lets the installer activity start in its own task.
        install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        install.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        activity.startActivity(install);
    }


    public Notification createProgressNotification(Context context, int id, String filename) {
        LogUtil.logLong(TAG, "showProgressDialog....");
        Intent action = new Intent(Intent.ACTION_MAIN);
        action.addCategory(Intent.CATEGORY_LAUNCHER);
        action.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        action.addFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
        action.setClass(context, IndexActivity.class);

        // Tapping the notification brings the app's launcher task back to IndexActivity; the
        // notification id doubles as the PendingIntent request code.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, id, action, 0);
        RemoteViews customView = new RemoteViews(context.getPackageName(), R.layout.progress_notification);

        customView.setImageViewResource(R.id.update_notification_imageView, R.drawable.icon);
        // Progress starts at 0 on a 0 to 100 scale, matching the integer percent later written by
        // updateProgress and UpdateReceiver.
        customView.setProgressBar(R.id.update_notification_progress, 100, 0, false);
        customView.setTextViewText(R.id.update_notification_fileName, filename);
        customView.setTextViewText(R.id.update_notification_rate, "0%");
        // From Android O a notification needs a channel, so one is created before building;
        // creating an existing channel again does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = "update_baidu_news";
            String name = "下载进度";
            NotificationChannel mChannel = new NotificationChannel(channelId, name, NotificationManager.IMPORTANCE_HIGH);
            Notification.Builder builder = new Notification.Builder(context, channelId);
            notificationManager.createNotificationChannel(mChannel);
            builder.setSmallIcon(R.drawable.push_icon);
            notification = builder.build();
        } else {
            Notification.Builder builder = new Notification.Builder(context);
            builder.setWhen(System.currentTimeMillis()).setTicker("").setPriority(Notification.PRIORITY_DEFAULT)
                    .setOngoing(true).setSmallIcon(R.drawable.push_icon);
            notification = builder.build();
        }
        // The custom layout and tap action are set on the built object in both branches, so later
        // code can change contentView in place and re-notify.
        notification.contentView = customView;
        notification.contentIntent = pendingIntent;
        notification.sound = null;

        notificationManager.notify(id, notification);
        return notification;
    }

    public void updateProgress(int progress) {

        // Recreates the notification if none exists; updateInfo must be non-null here because its
        // URL hash gives the id.
        if (notification == null) {
            // 通知栏通知没显示出来情况下，重新显示通知
            notificationId = updateInfo.mDownurl.hashCode();
            notification = createProgressNotification(activity, notificationId,
                    activity.getString(R.string.baidu_news));
        }

        // 重设progress
        notification.contentView.setProgressBar(R.id.update_notification_progress, 100, progress, false);
        notification.contentView.setTextViewText(R.id.update_notification_rate, progress + "%");
        // Re-posting with the same id replaces the shown notification instead of adding another.
        notificationManager.notify(notificationId, notification);

    }

    /**
     * 消除进度条Notification
     */
    public void cancelNotification() {
        if (notificationManager != null)
            notificationManager.cancel(notificationId);

    }

    public void setUpdateInfo(ClientUpdateInfo updateInfo) {
        this.updateInfo = updateInfo;
    }

    /**
     * 是否升级主APP的DIALOG
     */
    public void showDialog(String type) {
        showUpdateDialog(type, null);
    }

    public void showUpdateDialog(String type, final File file) {
        // Keeps only one update dialog at a time.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
        ThemeMode themeMode = settings.getViewMode();
        int dialogStyle = themeMode == ThemeMode.NIGHT ? R.style.DialogStyle_night : R.style.DialogStyle;
        dialog = new Dialog(activity, dialogStyle);
        LinearLayout dialogLayout = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.dialog_layout, null);
        TextView contentTextView = (TextView) dialogLayout.findViewById(R.id.content_text_view);
        contentTextView.setGravity(Gravity.LEFT);
        LinearLayout bar = (LinearLayout) dialogLayout.findViewById(R.id.update_bar);
        TextView cancelTextView = (TextView) dialogLayout.findViewById(R.id.not_update_text_view);
        TextView okTextView = (TextView) dialogLayout.findViewById(R.id.update_now_text_view);
        TextView confirmTextView = (TextView)dialogLayout.findViewById(R.id.ok_text_view);
        View vLine = dialogLayout.findViewById(R.id.viewVerticalDivider);
        Resources res = activity.getApplicationContext().getResources();
        // Night mode only recolours the views; day mode keeps the layout's own colours.
        if(themeMode == ThemeMode.NIGHT){
            dialogLayout.setBackgroundResource(R.drawable.night_dialog_bg);
            vLine.setBackgroundColor(res.getColor(R.color.night_dialog_c5));
            contentTextView.setTextColor(res.getColor(R.color.night_dialog_c1));

            confirmTextView.setTextColor(res.getColor(R.color.night_dialog_c1));
            confirmTextView.setBackgroundResource(R.drawable.night_dialog_double_corner_btn_bg_selector);

            cancelTextView.setTextColor(res.getColor(R.color.night_dialog_c1));
            cancelTextView.setBackgroundResource(R.drawable.night_dialog_right_corner_btn_bg_selector);

            okTextView.setTextColor(res.getColor(R.color.night_dialog_c1));
            okTextView.setBackgroundResource(R.drawable.night_dialog_left_corner_btn_bg_selector);

        }
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        dialog.addContentView(dialogLayout, lp);
        dialog.setOwnerActivity(activity);
        // The dialog is built before these checks, so on an early return the field holds a dialog
        // that was never shown. Missing info gives a network-failure toast unless silent.
        if (updateInfo == null) {
            if (silent) {
                return;
            }
            AppUtils.showMessage(R.string.version_dialog_net_fail_prompt);
            return;
        } else if (TextUtils.isEmpty(updateInfo.mVername) || TextUtils.isEmpty(updateInfo.mDownurl)
                || TextUtils.isEmpty(updateInfo.mSize)) {
            UpdateApkHelper.clearHasNewVersion();
            if (silent) {
                return;
            }
            AppUtils.showMessage(R.string.toast_current_version_new);
            return;
        }
        UpdateApkHelper.setHasNewVersion();
        // Forced update: only the single confirm button is shown, and the dialog cannot be
        // cancelled by back press or outside touch.
        if ("1".equals(updateInfo.mIsForceUpdate)) {
            contentTextView.setText(updateInfo.mChangelog);
            bar.setVisibility(View.GONE);
            confirmTextView.setOnClickListener(new ConfirmUpdateListener(this, type));
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
            return;
        }
        // Counts how often the same version has been offered. Example: offering 2.1 four times in
        // a row leaves the count at 4; a different version resets it to 1.
        if (settings.getLatestVersion().equals(updateInfo.mVername)) {
            settings.setUpdateRemindCount(settings.getUpdateRemindCount() + 1);
        } else {
            settings.setLatestVersion(updateInfo.mVername);
            settings.setUpdateRemindCount(1);
        }
        // After three reminders an "alert" trigger shows nothing, while other types still show the
        // dialog; type must be non-null here. Example: the fourth offer of one version with
        // "alert" gives 4 > 3 and returns.
        if (settings.getUpdateRemindCount() > 3 && type.equals("alert")) {
            return;
        }
        contentTextView.setText(activity.getString(R.string.dialog_content_version_update, updateInfo.mVername)
                + "\n" + updateInfo.mChangelog);
        confirmTextView.setVisibility(View.GONE);
        // Optional update: the two-button bar is used and the single confirm button is hidden; the
        // given file, possibly null, decides between install and download on confirm.
        cancelTextView.setOnClickListener(new DismissListener(this));
        okTextView.setOnClickListener(new InstallOrDownloadListener(this, file, type));
        dialog.show();
    }

    /**
     * 升级
     */
    final void updateOrOpenMarket() {
        // One specific channel is sent to the store listing instead of downloading in-app.
        if ("1086v".equals(ChannelManager.getInstance(activity.getApplicationContext()).getChannel())) {
            openMarket();
        } else {
            startUpdate();
        }
    }

    private void openMarket() {
        Uri uri = Uri.parse("market://details?id=com.baidu.news");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        activity.startActivity(intent);
    }

    /**
     * 是否静默更新（不会进行提示）
     *
     * @param silent 静默下载
     */
    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    public void startUpdate() {
        // The download goes ahead when external storage is mounted or StorageDetector reports a
        // storage path; only when both fail is the user told storage is unavailable.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)
                && StorageDetector.getInstance().getStoragePath(false) == null) {
            AppUtils.showMessage(R.string.sd_card_inavaliable);
        } else {
            LogUtil.logLong("update", "startUpdate");
            // A running download blocks a second one; in SettingActivity its update controls are
            // re-enabled before the toast.
            if (settings.isDownloading()) {
                if (activity != null && activity instanceof SettingActivity) {
                    ((SettingActivity) activity).enableUpdateEvents();
                }
                AppUtils.showMessage(R.string.already_download);
                return;
            }
            // The flag is set before the thread starts so a repeated call sees it; release clears
            // it again.
            settings.setDownloading(true);
            new DownloadThread(this).start();
            // regist the system broadcast receiver
            registerReceiver();
            // Requires updateInfo with a download URL. The receiver is already registered, and
            // UpdateReceiver ignores progress broadcasts that arrive before this notification
            // exists.
            notificationId = updateInfo.mDownurl.hashCode();
            notification = createProgressNotification(activity, notificationId, activity.getString(R.string.baidu_news));
        }
    }

    public void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        // Actions broadcast by the client update library during a download; UpdateReceiver
        // switches on these same strings.
        filter.addAction("com.baidu.clientupdate.download.PROGRESS_CHANGE");
        filter.addAction("com.baidu.clientupdate.download.STATUS_CHANGE");
        filter.addAction("com.baidu.clientupdate.download.STATUS_MERGE");
        filter.addAction("com.baidu.clientupdate.RSA.STATUS_FAIL");
        if (activity != null) {
            activity.registerReceiver(receiver, filter);
        }
    }

    private void unregisterReceiver() {
        if (receiver != null && activity != null) {
            // Unregistering a receiver that is not registered throws, for example when release
            // runs twice, so the exception is only logged.
            try {
                activity.unregisterReceiver(receiver);
            } catch (Exception e) {
                LogUtil.logInfo(TAG, "=unRegistReceiver()=e=" + e);
            }
        }
    }

    /**
     * Ends an update session and is called by UpdateReceiver on final download states; afterwards
     * startUpdate can run again.
     */
    public void release() {
        unregisterReceiver();
        if (notificationManager != null) {
            notificationManager.cancel(notificationId);
        }
        if (settings != null) {
            settings.setDownloading(false);
        }
    }
}
