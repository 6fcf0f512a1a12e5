/*
 * Handles the time picker's cancel button. It dismisses the dialog and, if the params hold a
 * negative listener when clicked, passes that listener the clicked view without reading the
 * wheels.
 */
package com.baidu.news.ui.widget;

import android.view.View;

class TimePickerCancelListener implements View.OnClickListener {
    final TimePickerDialog.TimePickerBuilder builder;
    final TimePickerDialog dialog;
    final TimePickerDialog.TimePickerParams params;

    TimePickerCancelListener(final TimePickerDialog.TimePickerBuilder builder, final TimePickerDialog dialog,
                    final TimePickerDialog.TimePickerParams params) {
        this.builder = builder;
        this.dialog = dialog;
        this.params = params;
    }

    @Override
    public void onClick(final View v) {
        dialog.dismiss();
        if (params.negativeListener != null) {
            params.negativeListener.onClick(v);
        }
    }
}
