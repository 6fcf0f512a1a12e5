/*
 * Turns the stored DialogConfig into AppDialog.Params and shows the dialog. setConfig must run
 * before show, which reads the config's fields directly.
 */
package com.baidu.news.ui.widget;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

/** A dialog that asks the user to confirm what a DialogConfig says, shown as the app's AppDialog. */
public class ConfirmDialog {
    private final Activity activity;
    private DialogConfig config;

    public ConfirmDialog(Activity activity) {
        this.activity = activity;
    }

    public ConfirmDialog setConfig(DialogConfig config) {
        this.config = config;
        return this;
    }

    public AppDialog show() {
        final DialogConfig c = config;
        AppDialog.Params params = new AppDialog.Params();
        // A non-empty message wins over content; a title goes above the text on its own line, so
        // title "Delete?" and content "Cannot undo" give "Delete?\nCannot undo".
        String text = TextUtils.isEmpty(c.message) ? c.content : c.message;
        params.content = TextUtils.isEmpty(c.title) ? text : c.title + "\n" + text;
        // buttonCount overrides type unless it is 0.
        params.buttonMode = c.buttonCount != 0 ? c.buttonCount : c.type;
        View.OnClickListener confirm = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (c.clickListener != null) {
                    c.clickListener.onClick(v);
                }
                if (c.listener != null) {
                    c.listener.onDialogConfirmed();
                }
            }
        };
        // AppDialog's two-button bar confirms with the button its cancelListener hears ("OK").
        params.confirmListener = confirm;
        params.cancelListener = confirm;
        AppDialog dialog = new AppDialog.Builder(activity).create(params);
        dialog.show();
        return dialog;
    }
}
