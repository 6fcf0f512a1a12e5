package com.baidu.news.stats;

import com.baidu.news.api.ReleasableService;
import com.baidu.news.model.NavigateItem;
import com.baidu.news.model.NavigateSentiTopicItem;
import com.baidu.news.model.News;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reports user action statistics.
 */
public interface StatsReporter extends ReleasableService {

    /**
     * Every report overload shares one name, so the compiler picks by argument types alone; a
     * literal null where two overloads take different reference types will not compile without a
     * cast.
     */
    public void report();

    public void report(int type, String optype);

    public void report(int type, String channelId, int count);

    public void report(int type, String channelId, int index, int count);

    /**
     * Int and String versions of this locate, channel and timing signature both exist; only the
     * static type of the first argument chooses between them.
     */
    public void report(int locate, String channelId, long start, long end, long duration);

    public void report(int locate, String channelId, String type);

    public void report(int locate, String click, String data, int hasThumb);

    public void report(int locate, String channelId, String newsId, long duration);

    /**
     * StatsHelper calls this with level 0 and the status as text for events, 1 with a stack trace
     * for errors, and 2 or 3 for failures with the network up or down; params arrive as
     * Map.toString() or an empty string.
     */
    public void report(int level, String message, String method, String params);

    public void report(int locate, String channelId, String newsId, String type, int index);

    public void report(int locate, String channelId, String newsId, String type, boolean isThumb, String extra);

    public void report(int locate, String channelId, String newsId, String type, boolean isThumb, String extra,
            String source, String page, JSONObject data);

    /**
     * Only an ArrayList matches here; a List of another type will not. A null fourth argument is
     * ambiguous with the JSONObject overload below.
     */
    public void report(int locate, String channelId, String type, ArrayList<News> newsList);

    public void report(int locate, String channelId, String type, JSONObject data);

    public void report(int locate, String channelId, JSONObject data);

    public void report(int locate, String channelId, boolean isThumb, String type);

    /**
     * An int argument widens to long and binds here.
     */
    public void report(long duration);

    public void report(long start, long end, long duration);

    public void report(long start, long end, long duration, String type);

    public void report(long time, String channelId, String type, long start, long end);

    public void report(NavigateSentiTopicItem topic);

    public void report(NavigateSentiTopicItem topic, String locate, String type, String source, String extra);

    public void report(News news, String locate, String type, String source, String extra);

    /**
     * A bare null argument is ambiguous among this, the NavigateSentiTopicItem and the ArrayList
     * single-argument overloads.
     */
    public void report(String type);

    public void report(String page, int status, String locate, String type, String source, long start, long end,
            long duration, String mode, JSONObject data, String extra, String detail);

    public void report(String page, int status, JSONArray ids, boolean isEventByTime, JSONArray extraIds);

    public void report(String mode, long start, long duration);

    public void report(String locate, News news, String type, String source);

    public void report(String locate, String reason);

    public void report(String click, String objType, int height);

    public void report(String locate, String channelId, int index, String type, String source, JSONObject data);

    public void report(String locate, String channelId, int count, JSONArray ids);

    public void report(String locate, String channelId, int count, JSONArray ids, JSONArray extraIds);

    public void report(String locate, String channelId, int count, JSONArray ids, JSONArray extraIds,
            boolean isEventByTime);

    public void report(String locate, String channelId, long start, long end, long duration);

    public void report(String locate, String requestCount, long gpsDuration, long netDuration, long total,
            int status);

    public void report(String locate, String channelId, News news);

    public void report(String locate, String channelId, News news, String type, String source, String extra);

    public void report(String locate, String channelId, News news, boolean isThumb, String type);

    public void report(String locate, String url, String name);

    public void report(String locate, String channelId, String type, int index, int count, News news, String extra);

    public void report(String locate, String channelId, String type, int index, int count, String source,
            String extra, boolean isThumb);

    public void report(String locate, String channelId, String type, int status, String source, String mode,
            long start, long end, long duration, String extra, JSONObject data, String detail);

    public void report(String locate, String channelId, String type, News news, int index, long start, String status,
            String extra);

    public void report(String locate, String channelId, String newsId, String type, int index);

    public void report(String locate, String channelId, String newsId, String type, long start, long end,
            long duration, String extra, JSONObject data);

    public void report(String locate, String channelId, String newsId, String type, String extra);

    public void report(String locate, String channelId, String newsId, String type, String source, String extra);

    public void report(String locate, String channelId, String newsId, String type, String source, String page,
            String url, String title, String mode, String extra, String detail, boolean isThumb, boolean isAuto);

    public void report(String locate, String channelId, String newsId, String type, JSONObject data);

    public void report(String locate, String channelId, String newsId, String type, boolean isThumb);

    /**
     * Differs from the five-String overload only by the JSONObject fourth parameter, so a null
     * there needs a cast.
     */
    public void report(String locate, String channelId, String type, JSONObject data, String extra);

    public void report(String channelId, String source, JSONObject clickInfo, String cateId);

    /**
     * Same parameter count as the five-String overload; the third argument's type alone selects
     * this one.
     */
    public void report(String locate, String channelId, JSONObject data, String type, String extra);

    public void report(ArrayList<NavigateItem> customDatas);

    public void report(boolean isvoice);

    public void report(boolean voiceEnabled, String sdkVersion);

    public JSONObject getHeaders();

    public void logTtsActiveDuration(int locate, String text, long start, long end, long duration);

    public void logBrowserLargeImage(int newsId, String newsTitle, String newsUrl);

    public void logNewsSupport(int newsRowId, String channelId, String newsId, String newsTitle);

    public void logMediaJoin(String showType, String mediaName, String siteUrl, String userName, String userPhone);

    public void logSubscribe(int type, String id, String name, boolean subscribe);

    public void logSubscribe(String name, String serType, String channel, String fromType, String from);

    public void logSubscribe(NavigateItem item, String serType, String channel, String fromType, String from);

    public void logAdDisplay(int adType, String adHost, String adKeywords, JSONObject adInfo);

    public void logSearchDuration(long startTime, long endTime, long elapse);

    public void logDetailContentDetail(News news, String newsId, String pldPos, String contentType,
            String transcodeSrc);

    public void logVoiceCmd(String command);

    public void logVoiceSinkDurationShowScript(String command, long beginTime, long duration);

    public void logVoiceBtnClick(String source, String result);

    public void logPushOpened(String command, String wid, int feedback);

    public void logCommentGetMore(String locate, String newsId, News state);

    public void logSettingUpgrade(String locate, String state, String slotState);

    public void logAfdAdShow(String locate, String adActType, String adLocation, News news, int channelId,
            long start, String type, String pre);

    public void logListFeedback(String locate, String tagName, String newsId, String url, String imageUrl);

    public void logDetailShare(String command, String url, String newsId, String feedback, JSONObject shareLinkInfo);

    public void logEmojiPublish(String newsId, String channelId, JSONObject emojiId, String locate, String pageType);

    public void logSetUserData(ArrayList<NavigateItem> data);

    public void logSettingVoiceToTurnPage(boolean open);

    /**
     * Distinct from send(String, String, String) only by the type of the first argument.
     */
    public void send(int status, String errorCode, String type);

    public void send(String event);

    public void send(String event, String tag);

    public void send(String event, String tag, String params);

    public void send(String event, String tag, String params, String duration, String size);

    public void send(boolean enabled);

    public void flush();

    public void flush(String event);

    public void flush(String event, String tag);

    public void flush(String status, String errorCode, String type, String duration, String size);

    /**
     * A boolean argument picks this over flush(String); flush() with no argument is yet another
     * overload.
     */
    public void flush(boolean syncFlush);

    public void cancel();

    public void cancel(String errorCode);

    public void cancel(String errorCode, String type);

    public void start();

    public void start(String event);

    public void start(String event, String tag);

    public void setTag(String tag);

    public void setTag(String val1, String val2);

    public void setChannel(String channel);

    public void setProduct(String val);

    public void setVersion(String val);

    public void setDevice(String val);

    public void setNetwork(String val);

    public void setCuid(String val);

    public void setSession(String val);

}
