/*
 * Handles clicks on the message dialog's update-now view, which shows the neutral text. It
 * dismisses the dialog first and then, if the params hold a neutral listener at click time, passes
 * that listener the clicked view.
 */
package com.baidu.news.ui.widget;

import android.view.View;

class ExtraClickListener implements View.OnClickListener {
    final MessageDialog.MessageDialogBuilder builder;
    final MessageDialog dialog;
    final MessageDialog.DialogParams params;

    ExtraClickListener(final MessageDialog.MessageDialogBuilder builder, final MessageDialog dialog,
                           final MessageDialog.DialogParams params) {
        this.builder = builder;
        this.dialog = dialog;
        this.params = params;
    }

    @Override
    public void onClick(final View view) {
        dialog.dismiss();
        if (params.neutralListener != null) {
            params.neutralListener.onClick(view);
        }
    }
}
