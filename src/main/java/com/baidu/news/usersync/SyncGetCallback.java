/*
 * Handles the response to a user data download. It parses the body as a navigation result and, on
 * errorCode 0, posts the channel and push lists on the default EventBus as a sync event with logon
 * and upload both false. It then passes the channel list back to the service that created it,
 * which reports it at most once per app version.
 */
package com.baidu.news.usersync;

import com.baidu.news.af.api.NavigationResponse;
import com.baidu.news.af.api.NavigationParser;
import com.baidu.news.gracehttp.internal.HttpCallback;
import com.baidu.news.gracehttp.internal.NewsResponse;
import com.baidu.news.model.NavigateItem;
import com.baidu.news.model.PushBeans;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

class SyncGetCallback extends HttpCallback {
    final UserDataSyncService syncService;

    SyncGetCallback(UserDataSyncService s) {
        syncService = s;
    }

    @Override
    public void onResponseSuccess(int statusCode, NewsResponse response) {
        NavigationResponse result = null;
        // Any Throwable thrown while parsing is swallowed and leaves result null.
        try {
            NavigationParser parser = new NavigationParser();
            result = (NavigationResponse) parser.parse(response.getContent());
        } catch (Throwable e) {
        }
        // A null result or a nonzero errorCode ends the call quietly, so no event is posted and
        // nothing is reported.
        if (result == null || result.errorCode != 0) {
            // 去云存储拉取获取数据失败
            return;
        }
        ArrayList<NavigateItem> navs = result.navigateItems;
        ArrayList<PushBeans> pushBeans = result.pushBeans;
        UserDataBundle bundle = new UserDataBundle(navs, pushBeans);
        UserDataSyncEvent newsEvent = new UserDataSyncEvent();
        newsEvent.logon = false;
        newsEvent.data = bundle;
        newsEvent.upload = false;
        // The event is posted before saveInitialData runs, so subscribers get the data even when
        // the report step is skipped.
        EventBus.getDefault().post(newsEvent);
        // 保存原始数据
        syncService.saveInitialData(navs);
    }

    /**
     * Download errors are ignored, so no event reaches subscribers.
     */
    @Override
    public void onResponseError(int statusCode, Throwable error) {

    }
}
