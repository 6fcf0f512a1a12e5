/*
 * Builds themed message dialogs with up to three buttons from a DialogParams object. The builder
 * picks the dialog style from params.style and the reader's view mode, inflates one shared layout,
 * and applies the button mode, the colors and any texts from the params. It then attaches one
 * click listener to each button. Each listener dismisses the dialog before it calls the matching
 * listener from the params.
 */
package com.baidu.news.ui.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.common.ui.ThemeMode;
import com.baidu.news.R;
import com.baidu.news.player.ReaderSettings;
import com.baidu.news.player.ReaderSettingsProvider;

public class MessageDialog extends Dialog {

    /**
     * Private, so dialogs are made only through MessageDialogBuilder.create, which also builds
     * their content view.
     */
    private MessageDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class MessageDialogBuilder {

        public MessageDialogBuilder(Context context) {
            this.context = context;
        }

        Context context;
        ReaderSettings themeController;
        int styleRes;

        public MessageDialog create(DialogParams params) {
            // The view mode is read on each create call, so every dialog matches the mode that is
            // current when it is built.
            themeController = ReaderSettingsProvider.getInstance();
            ThemeMode mode = themeController.getViewMode();

            // A style of 1 selects the picture style. Night mode then overrides either choice, so
            // a night dialog never uses the picture style.
            if (params != null && params.style == 1) {
                //图集专用
                styleRes = R.style.DialogPicStyle;
            } else {
                styleRes = R.style.DialogStyle;
            }
            // 夜间模式
            if (mode == ThemeMode.NIGHT) {
                styleRes = R.style.DialogStyle_night;
            }
            MessageDialog dialog = new MessageDialog(context, styleRes);
            setupView(dialog, mode, params);
            return dialog;
        }

        /**
         * The content view starts with default texts: notUpdateTextView and retryTextView get the
         * dialog_operate_ok string and updateNowTextView gets dialog_operate_cancel. The later
         * steps hide views, restyle them and override these texts.
         */
        private void setupView(final MessageDialog dialog, ThemeMode mode,
                final DialogParams params) {
            View v = LayoutInflater.from(context)
                    .inflate(R.layout.dialog_layout, null);
            TextView contentTextView = (TextView) v
                    .findViewById(R.id.content_text_view);

            TextView notUpdateTextView = (TextView) v
                    .findViewById(R.id.not_update_text_view);
            notUpdateTextView.setText(R.string.dialog_operate_ok);
            TextView updateNowTextView = (TextView) v
                    .findViewById(R.id.update_now_text_view);
            updateNowTextView.setText(R.string.dialog_operate_cancel);
            TextView retryTextView = (TextView) v
                    .findViewById(R.id.ok_text_view);
            retryTextView.setText(R.string.dialog_operate_ok);

            LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            dialog.addContentView(v, p);
            // context must be an Activity; for any other Context this cast throws
            // ClassCastException.
            dialog.setOwnerActivity((Activity)context);

            View verticalDividerView = v.findViewById(R.id.viewVerticalDivider);
            // BUTTON_MODE_DOUBLE shows the retry view beside the negative view, which says 取消 unless
            // negativeText is set. TRIPLE hides only the retry view. Any other value leaves every
            // button visible.
            if (params.buttonMode == DialogParams.BUTTON_MODE_DOUBLE) {
                updateNowTextView.setVisibility(View.GONE);
                notUpdateTextView.setText(R.string.dialog_operate_cancel);
            } else if (params.buttonMode == DialogParams.BUTTON_MODE_TRIPLE) {
                retryTextView.setVisibility(View.GONE);
            }
            // set the bg color
            Resources rs = context.getApplicationContext().getResources();
            // Colors come from the application resources. Night mode ignores params.style. In day
            // mode, style 1 sets no color or background on retryTextView.
            if (mode == ThemeMode.NIGHT) {
                v.setBackgroundResource(R.drawable.night_dialog_bg);
                contentTextView.setTextColor(rs.getColor(R.color.night_dialog_c1));
                retryTextView.setTextColor(rs.getColor(R.color.night_dialog_c1));
                retryTextView.
                        setBackgroundResource(R.drawable.night_dialog_double_corner_btn_bg_selector);
                notUpdateTextView.setTextColor(rs.getColor(R.color.night_dialog_c1));
                notUpdateTextView.
                        setBackgroundResource(R.drawable.night_dialog_right_corner_btn_bg_selector);
                updateNowTextView.
                        setBackgroundResource(R.drawable.night_dialog_left_corner_btn_bg_selector);
                updateNowTextView.setTextColor(rs.getColor(R.color.night_dialog_c1));
                verticalDividerView.setBackgroundColor(rs.getColor(R.color.night_dialog_c5));
            } else {
                if (params.style == 1) {
                    //图集专用
                    v.setBackgroundResource(R.drawable.day_dialog_pic_bg);
                    contentTextView.setTextColor(rs.getColor(R.color.color_313138));
                    notUpdateTextView.setTextColor(rs.getColor(R.color.color_313138));
                    notUpdateTextView.
                            setBackgroundResource(R.drawable.day_dialog_pic_right_corner_btn_bg_selector);
                    updateNowTextView.
                            setBackgroundResource(R.drawable.day_dialog_pic_left_corner_btn_bg_selector);
                    updateNowTextView.setTextColor(rs.getColor(R.color.color_313138));
                    verticalDividerView.setBackgroundColor(rs.getColor(R.color.day_dialog_pic_c5));
                } else {
                    v.setBackgroundResource(R.drawable.day_dialog_bg);
                    contentTextView.setTextColor(rs.getColor(R.color.color_313138));
                    retryTextView.setTextColor(rs.getColor(R.color.color_313138));
                    retryTextView
                            .setBackgroundResource(R.drawable.day_dialog_double_corner_btn_bg_selector);
                    notUpdateTextView.setTextColor(rs.getColor(R.color.color_313138));
                    notUpdateTextView
                            .setBackgroundResource(R.drawable.day_dialog_right_corner_btn_bg_selector);
                    updateNowTextView
                            .setBackgroundResource(R.drawable.day_dialog_left_corner_btn_bg_selector);
                    updateNowTextView.setTextColor(rs.getColor(R.color.color_313138));
                    verticalDividerView.setBackgroundColor(rs.getColor(R.color.day_dialog_c5));
                }

            }

            // Each text is applied only when it is non-empty, so a null or empty string keeps the
            // default set above. This includes the cancel string that double mode gives
            // notUpdateTextView.
            if (!TextUtils.isEmpty(params.content)) {
                contentTextView.setText(params.content);
            }
            if (!TextUtils.isEmpty(params.positiveText)) {
                retryTextView.setText(params.positiveText);
            }

            // retryTextView fires the positive listener, notUpdateTextView the negative one and
            // updateNowTextView the neutral one.
            retryTextView.setOnClickListener(new PositiveClickListener(this, dialog, params));

            if (!TextUtils.isEmpty(params.negativeText)) {
                notUpdateTextView.setText(params.negativeText);

            }
            notUpdateTextView.setOnClickListener(new NegativeClickListener(this, dialog, params));

            if (!TextUtils.isEmpty(params.neutralText)) {
                updateNowTextView.setText(params.neutralText);
            }

            updateNowTextView.setOnClickListener(new ExtraClickListener(this, dialog, params));
        }// end of setupView

    }

    /**
     * A plain holder. setupView reads it once, but the click listeners keep the same instance and
     * read the listener fields at click time, so listeners assigned after create still take
     * effect.
     */
    public static class DialogParams {
        public final static int BUTTON_MODE_DOUBLE = 1;
        public final static int BUTTON_MODE_TRIPLE = 2;

        public String content;
        public String positiveText;
        public String negativeText;
        public String neutralText;
        public View.OnClickListener positiveListener;
        public View.OnClickListener negativeListener;
        public View.OnClickListener neutralListener;

        /**
         * Double mode unless the caller sets another value before create.
         */
        public int buttonMode = BUTTON_MODE_DOUBLE;
        /**
         * A value of 1 selects the picture variant of the style and of the day colors. The default
         * of 0, like any other value, uses the standard look.
         */
        public int style;
    }

}
