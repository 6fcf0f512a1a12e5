/*
 * Declares the logging operations offered by the user-action logger, from counters and name-value
 * pairs to news-list, channel, push and upload records. UserActionLogger implements it, since
 * ReadRecordProvider returns one as this type. Extending ReleasableService makes the store
 * releasable like the app's other services.
 */
package com.baidu.news.log;

import com.baidu.news.api.ReleasableService;
import com.baidu.news.model.News;

import java.util.ArrayList;

import org.json.JSONObject;

public interface ReadRecordStore extends ReleasableService {
    /**
     * LogThread calls this from its run, on a thread set to maximum priority.
     */
    public void flushLogs();

    public void logCount(int type, String name, int count);

    public void logCountRange(int type, String name, int first, int second);

    public void logPair(int type, String name, String value);

    public void logSearch(int requestType, String search, String channelId, int newsType);

    public void logPosition(int type, String channelId, String nid, int position, int count);

    /**
     * logItem and the variants below share the type, channelId, nid and item arguments and differ
     * in the extra value each one carries: news type, position and count, time, or result.
     */
    public void logItem(int type, String channelId, String nid, String item);

    public void logItemType(int type, String channelId, String nid, String item, int newsType);

    public void logItemPosition(int type, String channelId, String nid, String item, int position, int count);

    public void logItemTime(int type, String channelId, String nid, String item, long time);

    public void logDetail(int type, String channelId, String nid, String url, String item, int position, int count);

    public void logResult(int type, String channelId, String nid, String item, boolean success, String result);

    public void logResultInfo(int type, String channelId, String nid, String item, boolean success, String result,
            String info);

    public void logCacheState(int type, String channelId, String name, boolean isCache);

    /**
     * Nids arrive as strings, while lpNids and mpNids are integer lists.
     */
    public void logCachedNews(int requestType, String type, ArrayList<String> cachedNids,
            ArrayList<Integer> lpNids, ArrayList<Integer> mpNids);

    public void logChannelNews(int requestType, String type, ArrayList<String> cachedNids,
            ArrayList<String> finalChannelIds,
            ArrayList<Integer> lpNewsCount, ArrayList<Integer> mpNewsCount);

    public void logChannelNewsMix(int requestType, String type, ArrayList<String> cachedNids,
            ArrayList<String> finalChannelIds,
            ArrayList<Integer> lpNewsCount, ArrayList<Integer> mpNewsCount, boolean isMix);

    public void logRecommendNews(int requestType, String type, ArrayList<String> lpList, ArrayList<Integer> fpNidList, ArrayList<Integer> lpNidList, boolean isRecommend);

    /**
     * PushOpenedTask and PushReceivedTask call this with type 1, the action names user_push_opened
     * or user_push_received, and a JSON object of push fields.
     */
    public void logAction(int type, String action, JSONObject data);

    public void logSubscribeRequest(int requestType, String type, boolean isCache, String subscribeNames);

    public void logIds(int type, ArrayList<String> ids);

    public void logNewsId(long newsId);

    public void logEvent(String value);

    public void logNetworkReason(String networkType, String reason);

    public void logRange(String channelId, String first, String last);

    public void logLink(String nid, String url, String source, String channelId);

    public void logClick(String channelId, String nid, String url, String pType, int click);

    public void logShareState(String shareState, String nid, String item, String key, String channelId);

    /**
     * Every argument is passed as a String, including flag-like values such as isRoot, redPoint
     * and isMy.
     */
    public void logAppState(String pushOrigin, String displayDays, String appBackground, String isRoot, String networkType, String nid, String item, String versionName, String redPoint, String isMy,
            String selectType);

    /**
     * Paths are plain strings, the same form in which OfflineLogTask holds the file it uploads.
     */
    public void addLogFiles(ArrayList<String> paths);

    public void logNewsList(ArrayList<News> newsList, int requestType, String networkType);

    public void logNewsListMix(ArrayList<News> newsList, int requestType, String networkType, boolean isMix);

    /**
     * logSwitch, logStatus and logMode each take a single on or off flag.
     */
    public void logSwitch(boolean on);

    /**
     * hasData is a boolean, and appendLog is extra text supplied as a String.
     */
    public void prepareLogs(boolean hasData, String appendLog);

    public void sendLogs();

    public void logSubscribe(int requestType, String channelId, String subscribeNames);

    public void logItemChannel(int type, String nid, String item, String channelId);

    public void logItemIndex(int type, String channelId, String nid, String item, int index);

    public void logReadNewsId(long newsId);

    public void logMessage(String value);

    public void logNetworkError(String networkType, String reason);

    public void logChannelBounds(String channelId, String first, String last);

    public void logInput(String type, String channelId, String nid, String index, String inputBox);

    public void logStatus(boolean on);

    public void logNid(int type, String nid, String item);

    public void logInfo(int type, String nid, String item, String value);

    /** A push message that reached the device: what it opens, its text, the user signed in. */
    public void addPushRecord(String target, String message, String userId);

    /**
     * The id is a long, like the ids taken by logNewsId and logReadNewsId.
     */
    public void logSecurityId(long securityId);

    public void logText(String value);

    public void logKeyValue(String key, String value);

    public void logChannelNid(String channelId, String nid, String type);

    public void logCategory(String id, String type, String position, String category, String newsId);

    public void prepareUpload(boolean hasData);

    public void closeLogs();

    /**
     * Takes the count as an int, while the names and the cache type are strings.
     */
    public void logSubscribeCount(int subscribeCount, String subscribeNames, String cacheType);

    public void logNameValue(String name, String value);

    public void logNetwork(String netWorkType, String latestTime, String newsCount);

    public void logCategoryItem(String id, String type, String item, String category, String channelId);

    public void logMode(boolean on);

    public void logCachedSubscribe(int subscribeCount, String subscribeNames, String cacheType);

    public void logPhone(boolean hasPhone);

    public void logObtain(int obtainNum, String subscribeNames, String pType);
}
