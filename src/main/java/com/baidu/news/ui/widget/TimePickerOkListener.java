/*
 * Handles the time picker's OK button. It dismisses the dialog and, when a positive listener is
 * set, tags the clicked view with the chosen time as an HH:mm string before passing the view to
 * that listener.
 */
package com.baidu.news.ui.widget;

import android.view.View;

import kankan.wheel.widget.WheelView;

class TimePickerOkListener implements View.OnClickListener {
    final TimePickerDialog.TimePickerBuilder builder;
    final TimePickerDialog dialog;
    final TimePickerDialog.TimePickerParams params;
    final WheelView hourWheel;
    final WheelView minsWheel;

    TimePickerOkListener(final TimePickerDialog.TimePickerBuilder builder, final TimePickerDialog dialog, final
                    TimePickerDialog.TimePickerParams params, final WheelView hourWheel, final WheelView minsWheel) {
        this.builder = builder;
        this.dialog = dialog;
        this.params = params;
        this.hourWheel = hourWheel;
        this.minsWheel = minsWheel;
    }

    @Override
    public void onClick(final View v) {
        dialog.dismiss();
        if (params.positiveListener != null) {
            // Positions equal values because the adapters start at 0, so hour 7 and minute 5 give
            // the tag 07:05. No tag is set when there is no listener.
            v.setTag(String.format("%02d", hourWheel.getCurrentItem()) + ":"
                        + String.format("%02d", minsWheel.getCurrentItem()));
            params.positiveListener.onClick(v);
        }
    }
}
