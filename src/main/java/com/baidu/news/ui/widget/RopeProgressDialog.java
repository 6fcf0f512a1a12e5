/*
 * Shows a themed progress dialog with a message and a cancel button. The constructor inflates the
 * layout, binds the child views, applies day or night colors from the reader settings and installs
 * a dismiss listener. Callers then update the dialog through setProgress and setMessage. Any
 * dismissal, by the cancel button or otherwise, lets DismissTipListener show a loading tip once,
 * depending on dismissMode and showTipOnDismiss.
 */
package com.baidu.news.ui.widget;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.common.ResourceUtil;
import com.baidu.common.ViewUtils;
import com.baidu.common.ui.ThemeMode;
import com.baidu.common.ui.widget.progressbars.RopeProgressBar;
import com.baidu.news.R;
import com.baidu.news.player.ReaderSettings;
import com.baidu.news.player.ReaderSettingsProvider;

/**
 * 自定义样式的ProgressDialog，界面初始化由该类完成
 */
public class RopeProgressDialog extends Dialog implements
        View.OnClickListener {
    private View contentView;
    private RopeProgressBar progressBar;
    private TextView messageText;
    private TextView cancelText;
    private View divider;
    private Activity activity;
    ReaderSettings readerSettings;
    /**
     * Becomes true once the tip has been shown, or when a caller sets it to suppress the tip.
     * While it is true, no tip appears on dismiss.
     */
    boolean showTipOnDismiss = false;
    int themeRes;
    /**
     * With 0, the first dismissal shows the loading tip; any other value suppresses the tip.
     */
    int dismissMode = 0;
    // 构造方法

    public RopeProgressDialog(Activity context,
            int theme) {
        super(context, theme);
        this.activity = context;
        // Runs inside the constructor, so every view field is set before any public method can be
        // called.
        initView();

    }

    public void initView() {
        contentView = View.inflate(activity, R.layout.dialog_layout_progressbar, null);
        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        addContentView(contentView, p);
        setOwnerActivity(activity);
        // Must come before applyTheme, which writes to the bound views and would throw
        // NullPointerException if the fields were still null.
        bindViews(contentView);
        readerSettings = ReaderSettingsProvider.getInstance();

        applyTheme(readerSettings.getViewMode());
        setOnDismissListener(new DismissTipListener(this));
    }

    /**
     * Only LIGHT gets the day colors; any other mode, night included, gets the night colors.
     * themeRes only records the matching style, because the window theme was already fixed by the
     * constructor's theme argument.
     */
    public void applyTheme(ThemeMode themeMode) {
        themeRes = R.style.DialogStyle;
        if (themeMode == ThemeMode.LIGHT) {
            themeRes = R.style.DialogStyle;
            contentView.setBackgroundResource(R.drawable.day_dialog_bg);
            progressBar.setTextColor(ResourceUtil
                    .getColor(R.color.day_dialog_down_tts_c7));
            progressBar.setPrimaryColor(ResourceUtil
                    .getColor(R.color.day_dialog_down_tts_c6));
            progressBar.setSecondaryColor(ResourceUtil
                    .getColor(R.color.day_dialog_down_tts_c5));
            messageText.setTextColor(ResourceUtil
                    .getColor(R.color.day_dialog_down_tts_c2));
            divider.setBackgroundColor(ResourceUtil
                    .getColor(R.color.day_dialog_down_tts_c5));
            cancelText.setTextColor(ResourceUtil
                    .getColor(R.color.day_dialog_down_tts_c1));
            cancelText
                    .setBackgroundResource(R.drawable.day_dialog_down_tts_btn_bg_selector);
        } else {
            themeRes = R.style.DialogStyle_night;
            contentView.setBackgroundResource(R.drawable.night_dialog_bg);
            progressBar.setTextColor(ResourceUtil
                    .getColor(R.color.night_dialog_down_tts_c7));
            progressBar.setPrimaryColor(ResourceUtil
                    .getColor(R.color.night_dialog_down_tts_c6));
            progressBar.setSecondaryColor(ResourceUtil
                    .getColor(R.color.night_dialog_down_tts_c5));
            messageText.setTextColor(ResourceUtil
                    .getColor(R.color.night_dialog_down_tts_c2));
            divider.setBackgroundColor(ResourceUtil
                    .getColor(R.color.night_dialog_down_tts_c5));
            cancelText.setTextColor(ResourceUtil
                    .getColor(R.color.night_dialog_down_tts_c1));
            cancelText
                    .setBackgroundResource(R.drawable.night_dialog_down_tts_btn_bg_selector);
        }
    }

    // 查找子控件并设置取消按钮的点击监听
    public void bindViews(View view) {
        progressBar = (RopeProgressBar) ViewUtils.findView(view, R.id.dlg_progress_bar);
        messageText = (TextView) ViewUtils.findView(view,
                R.id.content_text_view);
        cancelText = (TextView) ViewUtils
                .findView(view, R.id.tv_cancel);
        divider = ViewUtils.findView(view, R.id.viewVerticalDivider);

        // The dialog handles the click itself, and onClick reacts only to the cancel view's id.
        cancelText.setOnClickListener(this);
    }

    public void setDismissMode(int mode) {
        this.dismissMode = mode;
    }

    public void setProgress(int progress) {
        progressBar.setProgress(progress);
    }

    public void setMessage(String s) {
        messageText.setText(s);
    }

    /**
     * Returns this for chaining. Passing true before the dialog is dismissed keeps the tip from
     * showing.
     */
    public RopeProgressDialog setShowTipOnDismiss(boolean show) {
        showTipOnDismiss = show;
        return this;
    }

    //覆写onClick
    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.tv_cancel) {
            // dismiss fires the dismiss listener, so cancelling can also show the loading tip.
            dismiss();
        }
    }

}
