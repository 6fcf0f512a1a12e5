/*
 * A Dialog subclass with a nested controller: the controller's dismissDialog closes the dialog
 * held in its protected field, and getController returns the dialog's controller.
 */
package com.baidu.news.base.ui.component;

import android.app.Dialog;

public class CustomDialog extends Dialog {


    public static class DialogController {
        
        protected CustomDialog dialog;

        public void dismissDialog() {
            dialog.dismiss();
        }

    }

    public DialogController getController() {
        return controller;
    }

    private DialogController controller;

    protected CustomDialog() {
        super(null);
    }
}
