package com.baidu.news.vspush;

import com.baidu.news.base.BaseManager;

public interface PushNotifier extends BaseManager {

    public void cancelNotification(int id);

    public void showNotification(PushMessage message, boolean playSound);

}
