/*
 * Builds and styles a one- or two-button message dialog for the app. Callers fill a Params object
 * and pass it to Builder.create, which picks a window theme from the current view mode and
 * Params.style, and then hands off to bindDialog. bindDialog inflates the shared dialog layout and
 * shows either the single button or the two-button bar. It then applies night, picture or plain
 * day colours, copies any non-empty texts over the default labels, and wires each button to
 * dismiss the dialog before calling its listener.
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
import com.baidu.news.player.ReaderSettingsProvider;
import com.baidu.news.player.ReaderSettings;

/**
 * Instances come only from Builder.create, because the constructor is private.
 */
public class AppDialog extends Dialog {

    private AppDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Plain holder of the caller's settings; bindDialog reads it directly and keeps a reference to
     * it in the click handlers, so later changes to its listener fields are seen on click.
     */
    public static class Params {
        public String content;
        public String confirmText;
        public String cancelText;
        public String neutralText; //取消按钮
        public View.OnClickListener confirmListener;
        public View.OnClickListener cancelListener;
        public View.OnClickListener neutralListener;
        /**
         * Any value other than 1 or 2 hides neither the single button nor the two-button bar, so
         * both show.
         */
        public int buttonMode = 1; //1表示单按钮，2表示双按钮
        /**
         * 1 selects the picture theme and picture day colours; every other value uses the plain
         * dialog look.
         */
        public int style;
    }

    public static class Builder {
        Context context;
        ReaderSettings settings;
        int themeRes;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * The theme and colors follow the view mode read from ReaderSettingsProvider at this call, so a
         * mode change later does not restyle a dialog already built.
         */
        public AppDialog create(Params params) {
            settings = ReaderSettingsProvider.getInstance();
            ThemeMode viewMode = settings.getViewMode();


            // Night mode overrides the style choice: style 1 in NIGHT still ends up as
            // DialogStyle_night, and style 1 in day mode gives DialogPicStyle.
            if (params != null && params.style == 1) {
                themeRes = R.style.DialogPicStyle;
            } else {
                themeRes = R.style.DialogStyle;
            }
            if (viewMode == ThemeMode.NIGHT) {
                themeRes = R.style.DialogStyle_night;
            }

            AppDialog dialog = new AppDialog(context, themeRes);

            bindDialog(dialog, viewMode, params);
            return dialog;
        }

        /**
         * Expects a non-null params, because its fields are read without a check. The Context must
         * also be an Activity, or the cast below throws ClassCastException.
         */
        private void bindDialog(final AppDialog dialog, ThemeMode viewMode, final Params params) {
            View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_layout, null);
            TextView contentTextView = (TextView) contentView.findViewById(R.id.content_text_view);

            View updateBar = contentView.findViewById(R.id.update_bar);
            TextView notUpdateTextView = (TextView) contentView.findViewById(R.id.not_update_text_view);
            // Default labels are set first so that a null or empty text in Params leaves them in
            // place.
            notUpdateTextView.setText(R.string.dialog_operate_ok);
            TextView updateNowTextView = (TextView) contentView.findViewById(R.id.update_now_text_view);
            updateNowTextView.setText(R.string.dialog_operate_cancel);

            TextView okTextView = (TextView) contentView.findViewById(R.id.ok_text_view);
            okTextView.setText(R.string.dialog_operate_cancel);


            dialog.addContentView(contentView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            dialog.setOwnerActivity((Activity) context);
            View viewVerticalDivider = contentView.findViewById(R.id.viewVerticalDivider);
            // Mode 1 leaves only okTextView, which carries confirmText and confirmListener. Mode 2
            // leaves the bar, where notUpdateTextView takes the cancel fields and
            // updateNowTextView takes the neutral fields.
            if (params.buttonMode == 1) {
                updateBar.setVisibility(View.GONE);
            } else if (params.buttonMode == 2) {
                okTextView.setVisibility(View.GONE);
            }

            Resources rs = context.getApplicationContext().getResources();
            // The night colours apply to both styles, so style 1 has no separate night look.
            if (viewMode == ThemeMode.NIGHT) {
                contentView.setBackgroundResource(R.drawable.night_dialog_bg);
                contentTextView.setTextColor(rs.getColor(R.color.night_dialog_c1));
                okTextView.setTextColor(rs.getColor(R.color.night_dialog_c1));
                okTextView.setBackgroundResource(R.drawable.night_dialog_double_corner_btn_bg_selector);
                notUpdateTextView.setTextColor(rs.getColor(R.color.night_dialog_c1));
                notUpdateTextView.setBackgroundResource(R.drawable.night_dialog_right_corner_btn_bg_selector);
                updateNowTextView.setBackgroundResource(R.drawable.night_dialog_left_corner_btn_bg_selector);
                updateNowTextView.setTextColor(rs.getColor(R.color.night_dialog_c1));
                viewVerticalDivider.setBackgroundColor(rs.getColor(R.color.night_dialog_c5));
            } else {
                // The picture day branch does not restyle okTextView, so that button keeps the
                // layout's own colours under style 1.
                if (params.style == 1) {
                    contentView.setBackgroundResource(R.drawable.day_dialog_pic_bg);
                    contentTextView.setTextColor(rs.getColor(R.color.color_313138));
                    notUpdateTextView.setTextColor(rs.getColor(R.color.color_313138));
                    notUpdateTextView.setBackgroundResource(R.drawable.day_dialog_pic_right_corner_btn_bg_selector);
                    updateNowTextView.setBackgroundResource(R.drawable.day_dialog_pic_left_corner_btn_bg_selector);
                    updateNowTextView.setTextColor(rs.getColor(R.color.color_313138));
                    viewVerticalDivider.setBackgroundColor(rs.getColor(R.color.day_dialog_pic_c5));
                } else {
                    contentView.setBackgroundResource(R.drawable.day_dialog_bg);
                    contentTextView.setTextColor(rs.getColor(R.color.color_313138));
                    okTextView.setTextColor(rs.getColor(R.color.color_313138));
                    okTextView.setBackgroundResource(R.drawable.day_dialog_double_corner_btn_bg_selector);
                    notUpdateTextView.setTextColor(rs.getColor(R.color.color_313138));
                    notUpdateTextView.setBackgroundResource(R.drawable.day_dialog_right_corner_btn_bg_selector);
                    updateNowTextView.setBackgroundResource(R.drawable.day_dialog_left_corner_btn_bg_selector);
                    updateNowTextView.setTextColor(rs.getColor(R.color.color_313138));
                    viewVerticalDivider.setBackgroundColor(rs.getColor(R.color.day_dialog_c5));
                }
            }

            if (!TextUtils.isEmpty(params.content)) {
                contentTextView.setText(params.content);
            }


            if (!TextUtils.isEmpty(params.confirmText)) {
                okTextView.setText(params.confirmText);
            }
            // Each handler dismisses first and then calls the listener, which is optional; with a
            // null listener the button only closes the dialog.
            okTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    if (params.confirmListener != null) {
                        params.confirmListener.onClick(view);
                    }
                }
            });


            if (!TextUtils.isEmpty(params.cancelText)) {
                notUpdateTextView.setText(params.cancelText);
            }
            notUpdateTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    if (params.cancelListener != null) {
                        params.cancelListener.onClick(view);
                    }
                }
            });


            if (!TextUtils.isEmpty(params.neutralText)) {
                updateNowTextView.setText(params.neutralText);
            }
            updateNowTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    if (params.neutralListener != null) {
                        params.neutralListener.onClick(view);
                    }
                }
            });
        }
    }
}
