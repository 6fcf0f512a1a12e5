package com.baidu.news.vspush;

import com.baidu.news.api.ReleasableService;

/**
 * Opens or cancels push messages. release is inherited from ReleasableService.
 */
public interface PushNotificationManager extends ReleasableService {
    /**
     * cancle message
     * 
     * @param id push msg id
     */
    void cancelNotification(final int id);

    /** counts a push notification shown */
    void countNotification();

    /**
     * open the page for a push message
     * 
     * @param title push title
     * @param message PushMessage.
     */
    void showNotification(String title, final PushMessage message);
}
