/*
 * Raises the soft keyboard for the dialog's input view once it runs after layout. If the input
 * method is not already serving that view, focus is cleared and requested again first.
 */
package com.baidu.news.ui.common.input;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class ShowKeyboardRunnable implements Runnable {
    final BaseInputDialog dialog;
    final View view;
    final View input;

    ShowKeyboardRunnable(BaseInputDialog dialog, View view, View input) {
        this.dialog = dialog;
        this.view = view;
        this.input = input;
    }

    @Override
    public void run() {
        Context context = view.getContext();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Does nothing when the input method service is unavailable.
        if (imm != null) {
            boolean result = imm.isActive(input);
            if (!result) {
                input.clearFocus();
                input.requestFocus();
            }
            imm.showSoftInput(input, 0);
        }
    }
}
