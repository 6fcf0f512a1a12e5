/*
 * Gives the join page the reader's day or night mode. The constructor keeps neither its context
 * nor its handler.
 */
package com.baidu.news.ui;

import android.content.Context;
import android.os.Handler;

import com.baidu.common.ui.ThemeMode;
import com.baidu.news.player.ReaderSettingsProvider;

/**
 * 入驻申请页的设置来源：页面按它给出的日夜模式着色。
 */
public class JoinManager {

    public JoinManager(Context context, Handler handler) {
    }

    public ThemeMode getViewMode() {
        return ReaderSettingsProvider.getInstance().getViewMode();
    }
}
