/*
 * Handles the response to a user data upload. It holds the exact tag JSON and logon flag that were
 * sent. On an errorCode 0 response it compares them with the pending entry kept in the service's
 * prefs. It clears that entry and posts an upload event only when both still match. If prefs now
 * hold different content, for example because another sync wrote newer data after this request
 * went out, the entry stays so it can be resent.
 */
package com.baidu.news.usersync;

import com.baidu.news.af.api.NavigateResponse;
import com.baidu.news.af.api.NavigateParser;
import com.baidu.news.gracehttp.internal.HttpCallback;
import com.baidu.news.gracehttp.internal.NewsResponse;
import com.baidu.news.model.NavigateItem;
import com.baidu.news.model.PushBeans;
import com.baidu.news.util.AppUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

class SyncPostCallback extends HttpCallback {
    final String sentTag;
    final boolean sentLogon;
    final UserDataSyncService syncService;

    SyncPostCallback(UserDataSyncService s, String savedTag, boolean savedLogon) {
        syncService = s;
        sentTag = savedTag;
        sentLogon = savedLogon;
    }

    @Override
    public void onResponseSuccess(int statusCode, NewsResponse response) {
        try {
            NavigateParser parser = new NavigateParser();
            NavigateResponse result = (NavigateResponse) parser.parse(response.getContent());
            // A nonzero errorCode leaves the pending entry in prefs, so the service's network
            // listener resends it on a later network change.
            if (result.errorCode == 0) {
                ArrayList<NavigateItem> navs = result.navigateItems;
                ArrayList<PushBeans> pushBeans = result.pushBeans;
                UserDataBundle bundle = new UserDataBundle(navs, pushBeans);
                String storedTag = syncService.prefs.getString(
                        "set_user_tag_content", null);
                boolean storedLogon = syncService.prefs.getBoolean(
                        "set_user_tag_is_logon", false);
                // For example, if true was sent as the logon flag but prefs now hold false,
                // nothing is cleared and no event is posted.
                if (AppUtils.isEmpty(storedTag) == false
                        && sentTag.equals(storedTag)
                        && sentLogon == storedLogon) {

                    syncService.prefs.putString(
                            "set_user_tag_content", (String) null);
                    syncService.prefs.putBoolean(
                            "set_user_tag_is_logon", false);
                    // The cleared keys are committed before the event is posted.
                    syncService.prefs.commit();
                    UserDataSyncEvent newsEvent = new UserDataSyncEvent();
                    newsEvent.logon = sentLogon;
                    newsEvent.data = bundle;
                    newsEvent.upload = true;
                    EventBus.getDefault().post(newsEvent);
                }
            }
        } catch (Throwable e) {
        }
    }

    /**
     * Upload errors leave prefs untouched, so the pending entry remains for retry.
     */
    @Override
    public void onResponseError(int statusCode, Throwable error) {

    }
}
