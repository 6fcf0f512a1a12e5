package com.baidu.news.ui;

/** Hears that the user confirmed a ConfirmDialog. */
public interface OnConfirmDialogListener {
    void onDialogConfirmed();
}
