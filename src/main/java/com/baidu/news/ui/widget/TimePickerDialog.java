/*
 * Builds a themed dialog with two cyclic wheels for hour and minute. The builder reads the view
 * mode, creates the dialog with the day or night style and inflates the wheel layout. It
 * preselects the time from params.initialTime or the current clock, wires the OK and cancel
 * buttons, and then applies colors and optional button texts. The chosen time reaches the caller
 * only through TimePickerOkListener, which formats the wheel positions.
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
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import kankan.wheel.widget.NumericWheelAdapter;
import kankan.wheel.widget.WheelView;

public class TimePickerDialog extends Dialog {

    /**
     * Private, so dialogs are made only through TimePickerBuilder.create.
     */
    private TimePickerDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class TimePickerBuilder {

        public TimePickerBuilder(Context context) {
            this.context = context;
        }

        Context context;
        ReaderSettings themeController;
        int styleRes;

        public TimePickerDialog create(final TimePickerParams params) {
            themeController = ReaderSettingsProvider.getInstance();
            ThemeMode mode = themeController.getViewMode();

            // Any mode other than NIGHT keeps this day style.
            styleRes = R.style.DialogStyle;

            // 夜间模式
            if (mode == ThemeMode.NIGHT) {
                styleRes = R.style.DialogStyle_night;
            }
            TimePickerDialog dialog = new TimePickerDialog(context, styleRes);
            setupView(dialog, mode, params);
            return dialog;
        }

        private void setupView(final TimePickerDialog dialog, ThemeMode mode,
                final TimePickerParams params) {
            View v = LayoutInflater.from(context).inflate(R.layout.timer_picker_layout, null);
            final WheelView hours = (WheelView) v.findViewById(R.id.hour);
            hours.setViewMode(mode);
            // Item index equals the value because both adapters start at 0, so positions can be
            // read as hours and minutes. %02d pads to two digits, so 7 shows as 07.
            NumericWheelAdapter hourAdapter = new NumericWheelAdapter(0, 23, "%02d");
            hours.setAdapter(hourAdapter);
            // A cyclic wheel wraps when scrolled, so 23 rolls over to 00 and 59 to 00.
            hours.setCyclic(true);

            final WheelView mins = (WheelView) v.findViewById(R.id.mins);
            mins.setViewMode(mode);
            NumericWheelAdapter minAdapter = new NumericWheelAdapter(0, 59, "%02d");
            mins.setAdapter(minAdapter);
            mins.setCyclic(true);

            //default value
            Calendar calendar = Calendar.getInstance();
            // A null or empty initialTime keeps the current clock time. An HH:mm text such as
            // 07:45 preselects hour 7 and minute 45. A parse failure prints the stack trace and
            // also leaves the current time.
            if (!TextUtils.isEmpty(params.initialTime)) {
                SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
                try {
                    calendar.setTime(sdf.parse(params.initialTime));
                } catch (ParseException e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            int minute = calendar.get(Calendar.MINUTE);
            hours.setCurrentItem(hour);
            mins.setCurrentItem(minute);

            final View divider = v.findViewById(R.id.viewDividerHorizion);
            final View buttonBar = v.findViewById(R.id.layoutButton);
            final TextView okText = (TextView)v.findViewById(R.id.btnOk);
            okText.setText(R.string.version_dialog_ok_label);

            // The listener keeps both wheels and reads their positions when OK is pressed, not at
            // this point.
            okText.setOnClickListener(new TimePickerOkListener(this, dialog, params, hours, mins));

            final View verticalDividerView = v.findViewById(R.id.viewVerticalDivider);
            TextView cancelText = (TextView) v.findViewById(R.id.btnCancel);
            cancelText.setText(R.string.cancel);

            cancelText.setOnClickListener(new TimePickerCancelListener(this, dialog, params));

            // set the bg color
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            dialog.addContentView(v, layoutParams);
            // context must be an Activity; for any other Context this cast throws
            // ClassCastException.
            dialog.setOwnerActivity((Activity)context);

            // Only NIGHT gets the night colors; any other mode uses the day colors.
            Resources rs = context.getApplicationContext().getResources();
            if (mode == ThemeMode.NIGHT) {
                v.setBackgroundColor(rs.getColor(R.color.version_dialog_bg_color_night));
                divider.setBackgroundColor(rs.getColor(R.color.version_dialog_bg_color_night));
                buttonBar.setBackgroundColor(rs.getColor(R.color.version_dialog_btn_bg_color_night));
                okText.setTextColor(rs.getColor(R.color.version_dialog_content_text_color_night));
                okText.setBackgroundResource(R.drawable.dialog_btn_selector_night);
                verticalDividerView.setBackgroundColor(rs.getColor(R.color.version_dialog_bg_color_night));
                cancelText.setBackgroundResource(R.drawable.dialog_btn_selector_night);
                cancelText.setTextColor(rs.getColor(R.color.version_dialog_content_text_color_night));
            } else {
                v.setBackgroundColor(rs.getColor(R.color.list_bg_color));
                divider.setBackgroundColor(rs.getColor(R.color.version_dialog_divider_color));
                buttonBar.setBackgroundColor(rs.getColor(R.color.version_dialog_btn_bg_color));
                okText.setTextColor(rs.getColor(R.color.version_dialog_content_text_color));
                okText.setBackgroundResource(R.drawable.dialog_btn_selector);
                verticalDividerView.setBackgroundColor(rs.getColor(R.color.version_dialog_divider_color));
                cancelText.setBackgroundResource(R.drawable.dialog_btn_selector);
                cancelText.setTextColor(rs.getColor(R.color.version_dialog_content_text_color));
            }

            // The button texts replace the defaults only when they are non-empty.
            if (!TextUtils.isEmpty(params.positiveText)) {
                okText.setText(params.positiveText);
            }

            if (!TextUtils.isEmpty(params.negativeText)) {
                cancelText.setText(params.negativeText);
            }

        }// end of setupView

    }

    /**
     * The builder reads this object once, and the button listeners read it at click time, so
     * listener fields set after create still take effect.
     */
    public static class TimePickerParams {
        public String positiveText;
        public String negativeText;
        public View.OnClickListener positiveListener;
        public View.OnClickListener negativeListener;

        public int style = 1;
        public String initialTime;
    }

}
