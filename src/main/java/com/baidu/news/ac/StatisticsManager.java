package com.baidu.news.ac;

import com.baidu.mobstat.StatService;
import com.baidu.news.NewsApplication;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's statistics reports, handed to the statistics SDK: one shared instance.
 */
public class StatisticsManager {
    private static StatisticsManager instance;

    public static synchronized StatisticsManager getInstance() {
        if (instance == null) {
            instance = new StatisticsManager();
        }
        return instance;
    }

    /** How long a video of a news item was played, in ms, with its channel, URL and content type. */
    public void reportVideoPlay(String topic, String newsId, long playTime, String videoUrl, String contentType) {
        Map<String, String> attributes = new HashMap<String, String>();
        attributes.put("topic", topic);
        attributes.put("nid", newsId);
        attributes.put("url", videoUrl);
        attributes.put("type", contentType);
        StatService.onEventDuration(NewsApplication.getContext(), "video_play", newsId, playTime, attributes);
    }
}
