/*
 * Shows a push message as a status-bar notification and cancels notifications by id.
 */
package com.baidu.news.vspush;

import com.baidu.news.api.ReleasableService;

public interface PushNotifier extends ReleasableService {

    public void cancelNotification(int id);

    public void showNotification(PushMessage message, boolean playSound);

}
