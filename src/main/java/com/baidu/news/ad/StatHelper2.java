/*
 * Wraps StatService analytics calls, writing an "MTJStat" log line for each call except in
 * trackSearch and reportPageState. The track* methods pair an event start (pageType 0) with its
 * end (pageType 1) under a fixed event id, with the end call repeating the start's label; any
 * other pageType does nothing. The onEvent overloads that take from/type strings, and onEventNew,
 * build a map with the build* helpers and pass it to the Map overload, which always sends 1 as its
 * fourth argument.
 */
package com.baidu.news.ad;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.common.LogUtil;
import com.baidu.mobstat.StatService;

import java.util.HashMap;
import java.util.Map;

public class StatHelper2 {

    public static void trackFeedList(Context context, int pageType,
                                     String id) {

        // A null or empty id is replaced by one fixed fallback label, so start and end calls with
        // no id still share a label and the log line never prints null.
        if (TextUtils.isEmpty(id)) {
            id = "\u5176\u5b83";
        }
        switch (pageType) {
        case 0:
            LogUtil.logLong("MTJStat", id + "==" + "start");
            StatService.onEventStart(context, "FEED_LIST", id);
            break;
        case 1:
            LogUtil.logLong("MTJStat", id + "==" + "end");
            StatService.onEventEnd(context, "FEED_LIST", id);
            break;
        default:
            break;
        }
    }

    public static void trackFeedDetail(Context context, int pageType,
                                       String newsLinkPath) {
        // Unlike trackFeedList, newsLinkPath is not checked, so a null path goes to StatService as
        // is and logs as "nullstart" or "nullend".
        switch (pageType) {
        case 0:
            LogUtil.logLong("MTJStat", newsLinkPath + "start");
            StatService.onEventStart(context, "FEED_DETAIL_USE_TIME",
                    newsLinkPath);
            break;
        case 1:
            LogUtil.logLong("MTJStat", newsLinkPath + "end");
            StatService.onEventEnd(context, "FEED_DETAIL_USE_TIME",
                    newsLinkPath);
            break;
        default:
            break;
        }
    }

    public static void trackWorldCup(Context context, int pageType,
                                     String newsLinkPath) {
        // Same start/end pairing as trackFeedDetail, under its own event id.
        switch (pageType) {
            case 0:
                LogUtil.logLong("MTJStat", newsLinkPath + "start");
                StatService.onEventStart(context, "WorldCup_KingKong_time",
                        newsLinkPath);
                break;
            case 1:
                LogUtil.logLong("MTJStat", newsLinkPath + "end");
                StatService.onEventEnd(context, "WorldCup_KingKong_time",
                        newsLinkPath);
                break;
            default:
                break;
        }
    }

    public static void onEventDuration(Context context, String eventId, String eventLabel,
                              long millis, Map<String, String> acc) {
        // The extras map is appended through its toString only when present; a null map adds
        // nothing to the log and is still passed to StatService as null.
        LogUtil.logLong("MTJStat", "eventId = " + eventId + " , label = " + eventLabel + " , time = " + millis
            + ((acc != null)? (" " + acc.toString()) : "") );
        StatService.onEventDuration(context, eventId, eventLabel, millis, acc);
    }

    public static void onEvent(Context context, String eventId, String eventLabel) {
        LogUtil.logLong("MTJStat", "eventId = " + eventId + ", eventLabel = " + eventLabel);
        StatService.onEvent(context, eventId, eventLabel);
    }


    /**
     * Here acc is an int passed straight through as StatService's fourth argument, not a map of
     * extras.
     */
    public static void onEvent(Context context, String eventId, String eventLabel, int acc) {
        LogUtil.logLong("MTJStat", "eventId = " + eventId + ", eventLabel = " + eventLabel + "=acc=" + acc);
        StatService.onEvent(context, eventId, eventLabel, acc);
    }


    public static void onEvent(Context context, String eventId, String eventLabel,String fromSource) {
        // fromSource becomes the single "type" extra; for example "push" gives {type=push}.
        Map<String, String> acc = buildTypeParams(fromSource);
        onEvent(context, eventId, eventLabel, acc);
    }

    public static void onEvent(Context context, String eventId, String eventLabel, String from, String fromSource) {
        // Builds two extras, so from "home" and fromSource "push" give {from=home, type=push}.
        Map<String, String> acc = buildFromTypeParams(from, fromSource);
        onEvent(context, eventId, eventLabel, acc);
    }

    public static void onEvent(Context context, String eventId, String eventLabel, Map<String, String> acc) {
        LogUtil.logLong("MTJStat", "eventId = " + eventId + " , label = " + eventLabel + ((acc != null)? (" " + acc.toString()) : ""));
        // The fourth argument is fixed at 1 for every map-based event, including those from the
        // string overloads and onEventNew.
        StatService.onEvent(context, eventId, eventLabel, 1, acc);
    }

    public static void onEventNew(Context context, String eventId, String eventLabel,
                               String key, String value) {
        onEvent(context, eventId, eventLabel, buildPair(key, value));
    }

    public static Map<String, String> buildPair(String key, String value) {
        // Each build* helper returns a new HashMap, so callers can add more extras without
        // affecting other calls.
        Map<String, String> acc = new HashMap<String, String>();
        acc.put(key, value);
        return acc;
    }

    public static Map<String, String> buildTypeParams(String fromSource) {
        Map<String, String> acc = new HashMap<String, String>();
        acc.put("type", fromSource);
        return acc;
    }

    public static Map<String, String> buildFromTypeParams(String from, String fromSource) {
        Map<String, String> acc = new HashMap<String, String>();
        // "from" holds the first argument and "type" the second, the same key that buildTypeParams
        // uses for its one argument.
        acc.put("from", from);
        acc.put("type", fromSource);
        return acc;
    }

    public static void trackSearch(Context context, int startEnd, String fromSource) {

        // Start and end use one fixed label; only the end call carries the type extra, so
        // fromSource is read only when startEnd is 1, and nothing is logged.
        switch (startEnd) {
        case 0:
            StatService.onEventStart(context, "SEARCH_USE_TIME",
                    "\u65b0\u95fb\u641c\u7d22\u4f7f\u7528\u65f6\u957f");
            break;
        case 1:
            StatService.onEventEnd(context, "SEARCH_USE_TIME",
                    "\u65b0\u95fb\u641c\u7d22\u4f7f\u7528\u65f6\u957f", buildTypeParams(fromSource));
            break;
        default:
            break;
        }
    }

    /** A page came to the front (state 0) or left it (state 1). */
    public static void reportPageState(Context context, int state) {
        // Any state other than 0, not only 1, is treated as leaving and calls onPause.
        if (state == 0) {
            StatService.onResume(context);
        } else {
            StatService.onPause(context);
        }
    }

    /** How long a chat video played, in milliseconds. */
    public static void record(Context context, long millis) {
        // A null map is passed, so only the event id, label and duration are logged and sent.
        onEventDuration(context, "im_video_play", "聊新闻视频播放", millis, null);
    }
}
