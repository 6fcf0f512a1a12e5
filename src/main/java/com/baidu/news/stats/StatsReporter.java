/*
 * Declares the reporting surface for user-action statistics: dozens of report overloads, named log
 * methods and getHeaders. Overloads are chosen purely by the static argument types at compile
 * time, so callers must match a signature exactly or rely on Java's widening rules. Passing a bare
 * null where several overloads differ only in one reference type makes the call ambiguous and it
 * will not compile without a cast. StatsManager hands out the shared instance.
 */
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

    public void report();

    public void report(int type, String tag);

    /**
     * This and the (int, String, String) overload differ only in the third type; an int third
     * argument picks this one.
     */
    public void report(int column, String imageUrl, int target);

    public void report(int type, String tag, int startIndex, int endIndex);

    /**
     * Int and String versions of this first-argument, tag and timing signature both exist; only the
     * static type of the first argument chooses between them.
     */
    public void report(int column, String tag, long duration, long startTime, long endTime);

    public void report(int type, String tag, String nId);

    /**
     * An int fourth argument selects this overload, while a long one selects the duration variant
     * below. A null fourth argument is ambiguous among the String, JSONObject and ArrayList<News>
     * variants and needs a cast.
     */
    public void report(int type, String tag, String nId, int pos);

    /**
     * Pass duration as a long, such as 1500L or a long variable, to land here; a plain int literal
     * like 1500 binds to the pos overload above.
     */
    public void report(int type, String tag, String nid, long duration);

    /** How long a news item's video played (ms), with its channel, URL and content type. */
    public void reportVideoPlay(String topic, String newsId, long playTime, String videoUrl, String contentType);

    /**
     * StatsHelper calls this with type 0 and the status as text for events, 1 with a stack trace
     * for errors, and 2 or 3 for failures with the network up or down; param arrives as
     * Map.toString() or an empty string.
     */
    public void report(int type, String reason, String requestUrl, String param);

    public void report(int type, String tag, String nId, String ext, int target);

    public void report(int type, String tag, String nId, String ext, boolean isLike, String from);

    public void report(int type, String tag, String nId, String ext, boolean isCollect, String url,
            String from, String site, JSONObject contentType);

    /**
     * Takes ArrayList<News>, not List<News>, so a List from elsewhere needs copying or a cast.
     */
    public void report(int type, String tag, String nid, ArrayList<News> list);

    public void report(int type, String tag, String nId, JSONObject ads);

    public void report(int type, String action, JSONObject data);

    /**
     * Distinguished from the (int, String, String, String) overload only by the boolean third
     * argument.
     */
    public void report(int target, String uId, boolean isBind, String from);

    /**
     * An int argument such as report(0) widens to long and lands here, since no overload takes a
     * single int.
     */
    public void report(long cacheSize);

    /**
     * Duration comes last here but first in the four-argument long overload below; with all-long
     * parameters the compiler cannot catch a swapped order.
     */
    public void report(long stime, long etime, long duration);

    public void report(long duration, long stime, long etime, String status);

    public void report(long duration, String nid, String ext, long startTime, long endTime);

    public void report(NavigateSentiTopicItem item);

    public void report(NavigateSentiTopicItem item, String pos, String fromName, String fromType, String from);

    public void report(News news, String feed, String showType, String tag, String extraPlay);

    /**
     * report(null) is ambiguous among this, the NavigateSentiTopicItem overload and
     * report(ArrayList<NavigateItem>), so a null needs a cast.
     */
    public void report(String playDialog);

    public void report(String feed, int column, String tag, String nId, String ext, long startTime, long endTime,
            long duration, String displayType, JSONObject contentType, String progress, String where);

    /**
     * StatsHelper.getListRealShow and getListDisplay build JSONArrays that can fill realShow and
     * display; both builders return null for a null or empty list, so these arguments may arrive
     * null when filled from them.
     */
    public void report(String feed, int unreadCount, JSONArray realShow, boolean auto, JSONArray display);

    /**
     * Takes duration as a String, unlike the (long, long, long) overload, which takes it as the
     * last long.
     */
    public void report(String duration, long startTime, long endTime);

    public void report(String feed, News news, String tag, String extraPlay);

    public void report(String prevValue, String afterValue);

    /**
     * An int third argument picks this push overload; three Strings pick the action, from and
     * triggerWay one.
     */
    public void report(String nid, String title, int pushType);

    public void report(String feed, String nid, int mark, String displayType, String site, JSONObject contentType);

    /**
     * The three feed, tag and column overloads form a chain that adds a display list and then an
     * auto flag; arrays from StatsHelper's builders may be null here.
     */
    public void report(String feed, String tag, int column, JSONArray realList);

    public void report(String feed, String tag, int column, JSONArray realList, JSONArray displayList);

    public void report(String feed, String tag, int column, JSONArray realList, JSONArray displayList,
            boolean isAuto);

    public void report(String feed, String tag, long stime, long etime, long duration);

    public void report(String nid, String title, long duration, long startTime, long endTime,
            int pushType);

    public void report(String nid, String site, News news);

    public void report(String nid, String site, News news, String commentId, String cmd, String tag);

    public void report(String nid, String site, News news, boolean isReply, String tag);

    public void report(String action, String from, String triggerWay);

    public void report(String feed, String from, String tag, int pos, int index, News news, String extraPlay);

    public void report(String feed, String from, String tag, int pos, int index, String nid,
            String extraPlay, boolean delayed);

    public void report(String nid, String feed, String tag, int pos, String mark, String site,
            long duration, long startTm, long endTm, String displayType, JSONObject contentType, String ext);

    public void report(String feed, String from, String tag, News news, int adType, long originTime, String adLocate,
            String extraParam);

    /**
     * Among the five-argument overloads led by four Strings, an int last argument picks this one
     * and a boolean picks the isReply one.
     */
    public void report(String type, String imageUrl, String nid, String zid, int target);

    public void report(String feed, String tag, String nid, String ext, long duration, long startTm,
            long endTm, String displayType, JSONObject contentType);

    /**
     * A null last argument is ambiguous between this and the (String, String, String, String,
     * JSONObject) overload.
     */
    public void report(String tagName, String tagType, String fromName, String fromType, String from);

    public void report(String tag, String nid, String site, String contentType, String ext, String cmd);

    /**
     * Location snapshot with thirteen positional values, eleven Strings in a row, so a swapped
     * pair such as latitude and longitude compiles without warning.
     */
    public void report(String loc, String locName, String province, String city, String district, String circle,
            String country, String latitude, String longitude, String coorType, String wifi, boolean gpsOn, boolean pushOn);

    public void report(String tag, String nid, String ext, String site, JSONObject contentType);

    public void report(String nid, String ext, String name, String type, boolean isReply);

    /**
     * contentType moves position across these overloads: fourth, after nid, from and site, here,
     * and third, after nid and site, in the next two.
     */
    public void report(String nid, String from, String site, JSONObject contentType, String ext);

    public void report(String nid, String site, JSONObject contentType, String ext);

    public void report(String nid, String site, JSONObject contentType, String ext, String isPublish);

    public void report(ArrayList<NavigateItem> items);

    public void report(boolean isNight);

    public void report(boolean encrypt, String payload);

    public JSONObject getHeaders();

    /**
     * Shares its parameter types with the int-column timing report overload but is reached by
     * name, which avoids overload mix-ups.
     */
    public void logTtsActiveDuration(int column, String tag, long duration, long startTime, long endTime);

    public void logBrowserLargeImage(int column, String tag, String nid);

    public void logNewsSupport(int column, String tag, String nid, String type);

    public void logMediaJoin(String showType, String mediaName, String siteUrl, String userName, String userPhone);

    public void logSubscribe(int type, String id, String name, boolean subscribe);

    /**
     * logSubscribe(null, ...) with five arguments is ambiguous between the String and NavigateItem
     * variants.
     */
    public void logSubscribe(String name, String serType, String channel, String fromType, String from);

    public void logSubscribe(NavigateItem item, String serType, String channel, String fromType, String from);

    /**
     * Same parameter types as report(int, String, String, JSONObject), but picked by name rather
     * than by argument types.
     */
    public void logAdDisplay(int type, String tag, String nId, JSONObject ads);

    public void logSearchDuration(long startTime, long endTime, long period);

    /**
     * Same parameter types as report(News, String, String, String, String).
     */
    public void logDetailContentDetail(News news, String feed, String cardShow, String tag,
            String cmd);

    public void logVoiceCmd(String action);

    public void logVoiceSinkDurationShowScript(String duration, long startTime, long endTime);

    public void logVoiceBtnClick(String from, String act);

    /**
     * Same parameter types as the nid, title and pushType report overload.
     */
    public void logPushOpened(String nid, String title, int pushType);

    public void logCommentGetMore(String nid, String site, News news);

    public void logSettingUpgrade(String oldVersion, String newVersion, String from);

    /**
     * Same parameter types as the report overload taking feed, from, tag, News, adType,
     * originTime, adLocate and extraParam.
     */
    public void logAfdAdShow(String feed, String from, String tag, News news, int adType,
            long originTime, String adLocate, String extraParam);

    public void logListFeedback(String cmd, String feed, String nid, String source, String tagDetail);

    public void logDetailShare(String tag, String nid, String platform, String site, JSONObject contentType);

    public void logEmojiPublish(String nid, String site, JSONObject contentType, String ext, String cmd);

    public void logSetUserData(ArrayList<NavigateItem> items);

    public void logSettingVoiceToTurnPage(boolean status);

    public void logLargeImageSave(int column, String tag, String nid);

    public void logVoiceHardBootStatus(String status);

    public void logDetailImageLoadFail(String imageUrl, String reason);

    public void logReport(String type, String nid, String tag);

    public void logDetailFrameShare(String tag, String nid, String site, String contentType, String ext);

    public void logSettingSlideInContent(boolean status);

    public void logVoiceLastListClick();

    public void logVoicePlayerSection(String section);

    public void logFeedSlide(String from, String to);

    public void logDetailFrameMore(String tag, String nid, String site, String contentType, String ext);

    public void logSettingPush(boolean status);

    public void logListClickValid();

    public void logVoiceSinkAction(String clickType);

    public void logChangeTopic(String from, String to);

    public void logFeedBottomGoto();

    public void logVoiceSinkIndexAction(String action);

    public void logLocReset(String loc, String locName);

    public void logVoiceShareClick(String from);

    public void logVoicePlayRecover(String triggerWay, String playDialog);

    public void logSetFont(String font);

    public void logButtonClick(String name);

    public void logLoadTimePeriod(String duration);

    public void addDisplayedNewsId(String newsId);

    public void logRemindPushOpen(String op);

    public void logSearchQuery(String query);

    public void logPersonalCenterClick(String cmd);

}
