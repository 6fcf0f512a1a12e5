package com.baidu.news.media;

import com.baidu.news.NewsApplication;
import com.baidu.news.ad.StatHelper2;

import java.util.HashMap;
import java.util.Map;

/**
 * The radio player's statistics: what was played, and how long a radio was listened to, through the
 * app's statistics helper.
 */
public class AudioStatistics {

    /** A listen record: the radio, its channel, and the time played of its total (ms). */
    public static void logListenRecord(String channelName, String channelId, String nid, String title,
                                       int playedTime, int totalTime, String from, String type) {
        Map<String, String> record = new HashMap<String, String>();
        record.put("channel_name", channelName);
        record.put("channel_id", channelId);
        record.put("title", title);
        record.put("total_time", String.valueOf(totalTime));
        record.put("from", from);
        record.put("type", type);
        StatHelper2.onEventDuration(NewsApplication.getContext(), "radio_listen", nid, playedTime, record);
    }

    public static void logPlay(String nid) {
        StatHelper2.onEvent(NewsApplication.getContext(), "radio_play", nid);
    }
}
