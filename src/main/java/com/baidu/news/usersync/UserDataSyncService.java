/*
 * Keeps the user's channel list in step with cloud storage through the setuserdata and getuserdata
 * POST endpoints. Before each upload, the tag JSON and logon flag are written into prefs as a
 * pending entry. SyncPostCallback clears that entry only when the server accepts the same content,
 * and onNetworkChanged resends any entry still left once the network is reachable. sync chooses
 * between resending pending data, uploading the local channels with subscriptions, or downloading
 * cloud data. A download ends in SyncGetCallback, which posts an event and calls saveInitialData.
 * The constructor registers a network listener and a broadcast receiver, and release removes both.
 */
package com.baidu.news.usersync;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

import com.baidu.common.LogUtil;
import com.baidu.news.NewsApplication;
import com.baidu.news.NewsApplication;
import com.baidu.news.account.AccountHelper;
import com.baidu.news.af.api.AccountParams;
import com.baidu.news.af.api.NewsJsonUtil;
import com.baidu.news.af.api.TagPostParams;
import com.baidu.news.api.ApiBase;
import com.baidu.news.version.AppVersionInfo;
import com.baidu.news.version.AppVersionManager;
import com.baidu.news.gracehttp.NewsHttpUtils;
import com.baidu.news.gracehttp.internal.HttpCallback;
import com.baidu.news.gracehttp.internal.HttpParams;
import com.baidu.news.model.CategoryInfo;
import com.baidu.news.model.NavigateItem;
import com.baidu.news.model.PushBeanUtils;
import com.baidu.news.navigate.NavigateManager;
import com.baidu.news.navigate.NavigateStore;
import com.baidu.news.stats.StatsManager;
import com.baidu.news.storage2.PrefStore;
import com.baidu.news.storage2.PrefStoreProvider;
import com.baidu.news.subscribe.SubscribeManagerProvider;
import com.baidu.news.util.AppUtils;
import com.baidu.news.util.PushSubscribeUploader;
import com.baidu.network.state.NetworkListener;
import com.baidu.network.state.NetworkType;
import com.baidu.network.state.UserSession;
import com.baidu.network.state.ConfigManager;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户数据同步推送服务
 * 
 */
public class UserDataSyncService extends ApiBase implements NetworkListener, UserDataSync {

    private static final String TAG = "d";

    /**
     * Set when the object is built, before initSync uses it to register the receiver.
     */
    private Context context = NewsApplication.getContext();

    private UserSession networkMonitor = null;

    /**
     * Package-visible so that SyncPostCallback can read and clear the pending upload keys.
     */
    PrefStore prefs = null;

    private NavigateStore navigateStore = null;

    private BroadcastReceiver syncReceiver;

    /**
     * Package-private; UserDataSyncManager.getInstance is the shown creator.
     */
    UserDataSyncService() {
        initSync();
    }

    private void initSync() {
        networkMonitor = ConfigManager.getInstance();
        networkMonitor.addListener(this);
        prefs = PrefStoreProvider.getPrefStore();
        navigateStore = (NavigateStore) NavigateManager.getInstance();
        syncReceiver = new SyncReceiver(this);
        // The receiver calls syncUserData for every broadcast with this action that carries an
        // isCheck extra.
        context.registerReceiver(syncReceiver, new IntentFilter(
                "com.baidu.news.SYNC_USER_DATA"));
    }

    @Override
    public void release() {
        // Each removal has its own try, so a failure removing the network listener does not stop
        // the receiver from being unregistered.
        if (networkMonitor != null) {
            try {
                networkMonitor.removeListener(this);
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
        if (null != syncReceiver && context != null) {
            try {
                context.unregisterReceiver(syncReceiver);
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
    }

    @Override
    public void onNetworkChanged(NetworkType status) {
        // With no network nothing is sent, and the pending entry waits for the next change.
        if (status == NetworkType.NotReachable) {
            return;
        }
        // 网络恢复后重新上传上次未完成的数据
        String tag = prefs.getString("set_user_tag_content", null);
        boolean logon = prefs.getBoolean("set_user_tag_is_logon",
                false);
        if (AppUtils.isEmpty(tag)) {
            return;
        }
        try {
            // The pending entry must be a JSON object holding a "tag" array. A null parse result
            // or a JSONException discards the entry, so malformed content is not resent on every
            // network change.
            ArrayList<NavigateItem> items = NewsJsonUtil.parseNavigateItems(
                    new JSONObject(tag), "tag");
            if (null == items) {
                prefs.putString("set_user_tag_content", (String) null);
                prefs.putBoolean("set_user_tag_is_logon", false);
                prefs.commit();
                return;
            }
            UserDataBundle info = new UserDataBundle(items, null);
            // Passport is the current account's bduss when logged in and an empty string
            // otherwise; the same rule is used in every request this class sends.
            String passport = AccountHelper.getInstance().isLoggedIn() ? AccountHelper
                    .getInstance().getCurrentAccount().bduss
                    : "";
            TagPostParams postParams = new TagPostParams(passport,
                    com.baidu.news.util.AppUtils
                            .getCuid(context),
                    tag, logon);
            // The callback receives the same tag string and logon flag that are sent, so it can
            // match them against prefs when the reply arrives.
            NewsHttpUtils.post(loadValue(getBaseUrl() + "setuserdata"))
                    .setPostParams(new HttpParams(postParams.getBody()))
                    .tag("tag_user_data").build()
                    .execute(createPostCallback(info, tag, logon));
        } catch (JSONException e) {
            prefs.putString("set_user_tag_content", (String) null);
            prefs.putBoolean("set_user_tag_is_logon", false);
            prefs.commit();
        }
    }

    // 保存待上传的频道数据并上传到云端
    private boolean syncUserDataIfChanged(boolean isCheck, boolean sycSubs) {
        LogUtil.logLong(TAG, "syncUserData isCheck = " + isCheck
                + ",addSubscribe = " + sycSubs);
        // Nothing is uploaded when the store has no channels, and the prefs are left unchanged.
        if (navigateStore.getNavigates() == null
                || navigateStore.getNavigates().size() == 0) {
            return false;
        }

        // Builds a new list holding the store's items, so the bundle and the JSON are built from
        // the same snapshot.
        ArrayList<NavigateItem> navs = new ArrayList<>();
        navs.addAll(navigateStore.getNavigates());

        String contentToCheck;
        try {
            JSONObject object = new JSONObject();
            JSONArray channelArray = PushBeanUtils.navigateItemsToJson(navs);
            // Subscriptions are appended only when sycSubs is true and the channel JSON is not
            // null; for example, 5 channels plus 2 subscriptions give a tag array of 7 entries.
            if (null != channelArray && sycSubs) {
                ArrayList<CategoryInfo> subInfos = SubscribeManagerProvider.getInstance().getSubscribeItems();
                if (null != subInfos && subInfos.size() > 0) {
                    JSONArray subsArray = PushBeanUtils.typedItemsToJson(PushBeanUtils
                            .toTypedItems(subInfos));
                    for (int i = 0; i < subsArray.length(); i++) {
                        channelArray.put(subsArray.get(i));
                    }
                }
            }
            LogUtil.logLong(TAG, "channelArray = " + channelArray);
            // The {"tag": [...]} shape is what onNetworkChanged parses back when it resends a
            // pending entry.
            object.put("tag", channelArray);

            contentToCheck = object.toString();
            if (AppUtils.isEmpty(contentToCheck)) {
                return false;
            }
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
            return false;
        }
        // 这才是我们必须要同步用户数据的时候，这时候失败了会重试
        prefs.putBoolean("set_user_tag_is_logon", isCheck);
        // isCheck is stored as the logon flag, and SyncPostCallback compares against these exact
        // values before clearing them.
        prefs.putString("set_user_tag_content", contentToCheck);
        prefs.commit();
        UserDataBundle info = new UserDataBundle(navs, null);
        String passport = AccountHelper.getInstance().isLoggedIn() ? AccountHelper
                .getInstance().getCurrentAccount().bduss
                : "";
        TagPostParams postParams = new TagPostParams(passport,
                com.baidu.news.util.AppUtils
                        .getCuid(context),
                contentToCheck, isCheck);
        NewsHttpUtils.post(loadValue(getBaseUrl() + "setuserdata"))
                .setPostParams(new HttpParams(postParams.getBody()))
                .tag("tag_user_data").build()
                .execute(createPostCallback(info, contentToCheck, isCheck));
        // True means the request was dispatched, not that the server accepted it.
        return true;
    }

    @Override
    public boolean syncUserData(boolean isCheck) {
        // The public upload path never appends subscriptions.
        return syncUserDataIfChanged(isCheck, false);
    }

    private HttpCallback createPostCallback(final UserDataBundle info,
            final String savedTag,
            final boolean savedLogon) {
        return new SyncPostCallback(this, savedTag, savedLogon);
    }

    private boolean fetchUserData() {
        // Push status is refreshed before the download request is sent.
        new PushSubscribeUploader(context)
                .refreshPushStatus();
        ArrayList<NavigateItem> items = navigateStore.getNavigates();
        UserDataBundle info = new UserDataBundle(items, null);
        String passport = AccountHelper.getInstance().isLoggedIn() ? AccountHelper
                .getInstance().getCurrentAccount().bduss
                : "";
        AccountParams postParams = new AccountParams(passport,
                com.baidu.news.util.AppUtils
                        .getCuid(context));
        // The download sends only the passport and the value from AppUtils.getCuid, with no tag
        // content.
        NewsHttpUtils.post(loadValue(getBaseUrl() + "getuserdata"))
                .setPostParams(new HttpParams(postParams.getBody()))
                .tag("tag_user_data").build()
                .execute(createGetCallback(info));
        return true;
    }

    private HttpCallback createGetCallback(final UserDataBundle info) {
        return new SyncGetCallback(this);
    }

    @Override
    public boolean sync() {
        // A pending entry means an earlier upload is unconfirmed, so it is resent through
        // syncUserData(false), which rebuilds the content from the current channels whatever logon
        // flag was stored.
        String tag = prefs.getString("set_user_tag_content", null);
        if (AppUtils.isEmpty(tag)) {
            // If the app was not updated this launch, the cloud data is simply downloaded.
            if (AppVersionManager.getInstance().isUpdateThisTime()) {
                ArrayList<AppVersionInfo> infos = AppVersionManager
                        .getInstance().getVersionList();
                int count = infos.size();
                if (count > 1) {
                    // Every entry except the last is scanned, from count-2 down to 0, for a
                    // versionCode of 300 or more. For example, codes [250, 280, 310] check 280 and
                    // 250, find none, and upload the local channels with subscriptions. Codes
                    // [310, 320] check 310 and fetch instead.
                    int pre = count - 2;
                    boolean pushHide = false;
                    for (int i = pre; i >= 0; i--) {
                        if (infos.get(i).versionCode >= 300) {
                            pushHide = true;
                            break;
                        }
                    }

                    LogUtil.logLong(TAG, "hasAfter300 = " + pushHide);
                    if (pushHide) {
                        return fetchUserData();
                    } else {
                        return syncUserDataIfChanged(false, true);
                    }

                } else {
                    // With one entry or none, there is no earlier entry to check, so the cloud
                    // data is fetched.
                    return fetchUserData();
                }
            }
            return fetchUserData();
        } else {
            // do sync ignore the logon status
            return syncUserData(false);
        }
    }

    void saveInitialData(ArrayList<NavigateItem> navigateItems) {
        // A null or empty channel list is never reported, and the flag and version are left as
        // they were.
        if (null == navigateItems || navigateItems.size() == 0) {
            // 然而订阅为0
            return;
        }

        // 每个版本只上报一次初始订阅数据
        PrefStore prefStore = PrefStoreProvider.getPrefStore();
        // A report is made when the init flag is not yet set or the stored version name differs
        // from the current one. Storing both afterwards makes later calls skip until the version
        // name changes; for example, a flag of true plus a matching name means no report.
        if (!prefStore.getBoolean(
                "key_user_data_init_log", false)
                || !prefStore.getString("key_news_version", "")
                        .equals(AppUtils.getVersionName(NewsApplication.getInstance()))) {
            StatsManager.getInstance().report(navigateItems);
            prefStore.putBoolean(
                    "key_user_data_init_log", true);
            prefStore.putString("key_news_version",
                    AppUtils.getVersionName(NewsApplication.getInstance()));
            prefStore.commit();
        }
    }
}
