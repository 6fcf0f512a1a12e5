/*
 * Bridges user-info loading results to the CommentListLoader's handler. Every callback first
 * clears the owner's loading flag. Then, if a handler is present, it posts a message whose what
 * code tells the results apart: 1 load failed, 2 info updated, 3 info loaded, 4 read news loaded,
 * 5 update failed.
 */
package com.baidu.news.ui;

import com.baidu.news.events.ValueEvent;
import com.baidu.news.model.News;
import com.baidu.news.model.UserInfoBeans;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

class UserInfoCallback implements com.baidu.news.userinfo.UserInfoCallback {

    final CommentListLoader owner;

    UserInfoCallback(final CommentListLoader loader){
        owner = loader;
    }

    @Override
    public void onUserInfoLoaded(final UserInfoBeans userInfo, boolean fromCache) {
        owner.loading = false;
        if (null != owner.handler) {
            // arg1 carries the boolean as 1 or 0, here whether the data came from cache; the user
            // info itself travels as obj.
            owner.handler.sendMessage(
                    owner.handler.obtainMessage(
                            3,
                            fromCache ? 1 : 0, 0, userInfo));
        }
    }

    @Override
    public void onUserInfoUpdated(final UserInfoBeans userInfo, boolean success) {
        owner.loading = false;
        if (null != owner.handler) {
            owner.handler.sendMessage(
                    owner.handler.obtainMessage(
                            2,
                            success ? 1 : 0, 0, userInfo));
        }

        // The unread comment count is posted on EventBus in a ValueEvent whenever userInfo is not
        // null, even when the handler is null.
        if (userInfo != null) {
            ValueEvent event = new ValueEvent();
            event.value = userInfo.unreadComment;
            EventBus.getDefault().post(event);
        }
    }

    @Override
    public void onLoadFailed(final Throwable error) {
        owner.loading = false;
        if (null != owner.handler) {
            // Failures send the Throwable as obj and set no arg flag.
            owner.handler.sendMessage(
                    owner.handler.obtainMessage(
                            1, error));
        }
    }

    @Override
    public void onReadNewsLoaded(ArrayList<News> list, boolean fromCache) {
        owner.loading = false;
        if (null != owner.handler) {
            owner.handler.sendMessage(
                    owner.handler.obtainMessage(4,
                            fromCache ? 1 : 0, 0, list));
        }
    }

    @Override
    public void onUpdateFailed(Throwable error) {
        owner.loading = false;
        if (null != owner.handler) {
            owner.handler.sendMessage(
                    owner.handler.obtainMessage(
                            5, error));
        }

    }
}
