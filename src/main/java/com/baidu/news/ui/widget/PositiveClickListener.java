/*
 * Handles clicks on the message dialog's retry view. It dismisses the dialog first and then, when
 * the params hold a positive listener at that moment, passes that listener the clicked view.
 */
package com.baidu.news.ui.widget;

import android.view.View;

class PositiveClickListener implements View.OnClickListener {
    final MessageDialog.MessageDialogBuilder builder;
    final MessageDialog dialog;
    final MessageDialog.DialogParams params;

    PositiveClickListener(final MessageDialog.MessageDialogBuilder builder, final MessageDialog dialog,
                    final MessageDialog.DialogParams params) {
        this.builder = builder;
        this.dialog = dialog;
        this.params = params;
    }

    @Override
    public void onClick(final View view) {
        dialog.dismiss();
        if (params.positiveListener != null) {
            params.positiveListener.onClick(view);
        }
    }
}
