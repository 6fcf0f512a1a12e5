/*
 * Shows a download progress dialog with a rope progress bar, a text line and a cancel button. The
 * constructors run createDialog, which inflates the layout, looks up the views, colours them for
 * the current view mode and registers a dismiss hook. Callers drive it with setProgress, setText
 * and setStatus. The status at dismissal decides whether a "still downloading" toast appears, and
 * tipShown limits that toast to one.
 */
package com.baidu.news.ui.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.common.ResourceUtil;
import com.baidu.common.ViewUtils;
import com.baidu.common.ui.ThemeMode;
import com.baidu.common.ui.widget.progressbars.RopeProgressBar;
import com.baidu.news.R;
import com.baidu.news.player.ReaderSettingsProvider;
import com.baidu.news.player.ReaderSettings;
import com.baidu.news.util.AppUtils;

/**
 * App的普通进度窗
 */

public class AppProgressbarDialog extends Dialog implements View.OnClickListener {
    /**
     * Only STATUS_DOWNLOADING is checked by the dismiss hook; the other two values just suppress
     * the tip.
     */
    public static final int STATUS_DOWNLOADING = 0;  //下载中
    public static final int STATUS_DOWNLOADED = 1;   //下载完成
    public static final int STATUS_FAIL = 2;  //下载失败
    private View contentView;
    private Activity activity;
    private RopeProgressBar progressBar;
    private TextView contentText;   //文字描述
    private TextView cancelButton;
    private View divider;           //分割线
    /**
     * Also settable from outside through setTipShown, so a caller can suppress or re-arm the tip.
     */
    private boolean tipShown = false;
    private int status = STATUS_DOWNLOADING; //状态
    ReaderSettings settings;
    int themeRes;

    public AppProgressbarDialog(Activity activity) {
        super(activity);
        this.activity = activity;
        createDialog();
    }

    public AppProgressbarDialog(Activity activity, int theme) {
        super(activity, theme);
        this.activity = activity;
        createDialog();
    }

    /**
     * setupViews must run before setupViewMode, which dereferences progressBar, contentText,
     * divider and cancelButton. Running both at construction means the colours follow the mode
     * read at that moment, not later changes.
     */
    public void createDialog() {
        contentView = View.inflate(activity, R.layout.dialog_layout_progressbar, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        addContentView(contentView, params);
        setOwnerActivity(activity);
        setupViews(contentView);
        settings = ReaderSettingsProvider.getInstance();
        setupViewMode(settings.getViewMode());
        this.setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                // The tip toast appears only when the dialog closes while the status is still
                // STATUS_DOWNLOADING. It shows at most once, as long as tipShown stays true.
                // Dismissing does not change status.
                if (status == STATUS_DOWNLOADING && !tipShown) {
                    AppUtils.showMessage(Integer.valueOf(R.string.download_loading_tips));
                    tipShown = true;
                }
            }
        });
    }

    /**
     * Any mode other than LIGHT, including null, takes the night colours. Both branches recolour
     * the same seven elements, so switching modes fully repaints the dialog.
     */
    public void setupViewMode(ThemeMode mode) {
        themeRes = R.style.DialogStyle;
        if (mode == ThemeMode.LIGHT) {
            themeRes = R.style.DialogStyle;
            contentView.setBackgroundResource(R.drawable.day_dialog_bg);
            progressBar.setTextColor(ResourceUtil.getColor(R.color.day_dialog_down_tts_c7));
            progressBar.setPrimaryColor(ResourceUtil.getColor(R.color.day_dialog_down_tts_c6));
            progressBar.setSecondaryColor(ResourceUtil.getColor(R.color.day_dialog_down_tts_c5));

            contentText.setTextColor(ResourceUtil.getColor(R.color.day_dialog_down_tts_c2));
            divider.setBackgroundColor(ResourceUtil.getColor(R.color.day_dialog_down_tts_c5));
            cancelButton.setTextColor(ResourceUtil.getColor(R.color.day_dialog_down_tts_c1));
            cancelButton.setBackgroundResource(R.drawable.day_dialog_down_tts_btn_bg_selector);
        } else {
            themeRes = R.style.DialogStyle_night;
            contentView.setBackgroundResource(R.drawable.night_dialog_bg);
            progressBar.setTextColor(ResourceUtil.getColor(R.color.night_dialog_down_tts_c7));
            progressBar.setPrimaryColor(ResourceUtil.getColor(R.color.night_dialog_down_tts_c6));
            progressBar.setSecondaryColor(ResourceUtil.getColor(R.color.night_dialog_down_tts_c5));

            contentText.setTextColor(ResourceUtil.getColor(R.color.night_dialog_down_tts_c2));
            divider.setBackgroundColor(ResourceUtil.getColor(R.color.night_dialog_down_tts_c5));
            cancelButton.setTextColor(ResourceUtil.getColor(R.color.night_dialog_down_tts_c1));
            cancelButton.setBackgroundResource(R.drawable.night_dialog_down_tts_btn_bg_selector);
        }
    }

    /**
     * Also registers this dialog as the cancel button's click handler, which onClick relies on.
     */
    public void setupViews(View upViews) {
        progressBar = (RopeProgressBar) ViewUtils.findView(upViews, R.id.dlg_progress_bar);

        contentText = (TextView) ViewUtils.findView(upViews, R.id.content_text_view);
        cancelButton = (TextView) ViewUtils.findView(upViews, R.id.tv_cancel);
        divider = ViewUtils.findView(upViews, R.id.viewVerticalDivider);
        cancelButton.setOnClickListener(this);
    }

    /**
     * Callers should move to STATUS_DOWNLOADED or STATUS_FAIL before dismissing when the download
     * has ended; otherwise the loading tip may still show.
     */
    public void setStatus(int status) {
        this.status = status;
    }


    /**
     * Delegates straight to the bar, and getProgress reads the value back from it; the dialog
     * keeps no copy of its own.
     */
    public void setProgress(int progress) {
        progressBar.setProgress(progress);
    }


    public int getProgress() {
        return progressBar.getProgress();
    }


    public void setText(String msg) {
        contentText.setText(msg);
    }


    public boolean isTipShown() {
        return tipShown;
    }


    /**
     * Returns this so it can be chained right after construction, for example to pass true when
     * the tip was already shown elsewhere.
     */
    public AppProgressbarDialog setTipShown(boolean tipShown) {
        this.tipShown = tipShown;
        return this;
    }


    /**
     * Only the cancel button reaches the dismiss call; clicks from any other view are ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                dismiss();
                break;
            default:
                break;
        }
    }


}
