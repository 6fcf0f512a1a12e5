/*
 * Dismisses the owning input dialog as soon as the keyboard is detected closing; keyboard showing
 * is ignored.
 */
package com.baidu.news.ui.common.input;

class DialogKeyboardCallback implements KeyboardHelper.KeyboardVisibilityListener {
    final BaseInputDialog dialog;

    DialogKeyboardCallback(BaseInputDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onKeyboardShown() {
    }

    @Override
    public void onKeyboardHidden() {
        dialog.dismiss();
    }
}
