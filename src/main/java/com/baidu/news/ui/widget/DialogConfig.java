package com.baidu.news.ui.widget;

import android.view.View;

import com.baidu.news.ui.OnConfirmDialogListener;

/**
 * What a ConfirmDialog shows: its title and text (message or content), how many buttons (type or
 * buttonCount: 1 one, 2 confirm and cancel), and who hears the confirmation (clickListener with the
 * clicked button, listener without it).
 */
public class DialogConfig {
    public int type;
    public int buttonCount;
    public String title;
    public String message;
    public String content;
    public View.OnClickListener clickListener;
    public OnConfirmDialogListener listener;
}
