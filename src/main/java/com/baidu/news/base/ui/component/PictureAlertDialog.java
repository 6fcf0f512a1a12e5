/*
 * A Dialog that always shows the pic_detail_long_item layout in a window sized to its content.
 * Every constructor calls init, so the content and window size are set before the dialog can be
 * shown. The nested Builder only holds a dialog reference and passes dismiss on to it.
 */
package com.baidu.news.base.ui.component;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Window;
import android.view.WindowManager;

import com.baidu.news.R;

public class PictureAlertDialog extends Dialog {

    private Builder builder;

    public PictureAlertDialog(Context context) {
        super(context);
        init();
    }

    public PictureAlertDialog(Context context, int theme) {
        super(context, theme);
        init();
    }

    public PictureAlertDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init();
    }

    public Builder getBuilder() {
        return builder;
    }

    protected void init() {
        setContentView(R.layout.pic_detail_long_item);
        Window dialogWindow = getWindow();
        // WRAP_CONTENT in both directions sizes the window by its content rather than by the
        // theme's default dialog width.
        dialogWindow.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }


    public static class Builder {

        protected PictureAlertDialog dialog;

        /**
         * The protected dialog field must be assigned before this is called, because it is used
         * without a check.
         */
        public void dismiss() {
            dialog.dismiss();
        }
    }
}
